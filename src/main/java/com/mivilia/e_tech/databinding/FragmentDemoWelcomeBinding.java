/*
 * Binds the fragment_demo_welcome layout, exposing four children (two ImageViews and two
 * TextViews) beside the RelativeLayout root. Both inflate overloads hand the built tree to bind,
 * which resolves the ids in the order bg, message, title, x. It builds the instance only when all
 * four are found, and otherwise throws a NullPointerException naming the first absent id.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

public final class FragmentDemoWelcomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bg;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView x;

  private FragmentDemoWelcomeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bg,
      @NonNull TextView message, @NonNull TextView title, @NonNull ImageView x) {
    this.rootView = rootView;
    this.bg = bg;
    this.message = message;
    this.title = title;
    this.x = x;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDemoWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the tree is built detached with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDemoWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root itself, which bind requires. Attaching
    // afterwards uses addView, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_demo_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDemoWelcomeBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so at the throw it names the failing view. For example,
    // with bg and message found but title missing, the message names R.id.title, and x is never
    // looked up.
    missingId: {
      id = R.id.bg;
      ImageView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.x;
      ImageView x = ViewBindings.findChildViewById(rootView, id);
      if (x == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The root must be a RelativeLayout for the
      // cast.
      return new FragmentDemoWelcomeBinding((RelativeLayout) rootView, bg, message, title, x);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

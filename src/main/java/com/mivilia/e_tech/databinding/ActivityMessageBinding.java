/*
 * Binds the activity_message layout, whose LinearLayout root holds a records container, and hands
 * that container out as a final field. inflate delegates to bind, which fails with a
 * NullPointerException naming records if it is absent beneath the root.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

public final class ActivityMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout records;

  /**
   * Reached only from bind after records was found, so the field is never null.
   */
  private ActivityMessageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout records) {
    this.rootView = rootView;
    this.records = records;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root's size attributes have no parent to
    // turn them into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.records;
      LinearLayout records = ViewBindings.findChildViewById(rootView, id);
      if (records == null) {
        break missingId;
      }

      return new ActivityMessageBinding((LinearLayout) rootView, records);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

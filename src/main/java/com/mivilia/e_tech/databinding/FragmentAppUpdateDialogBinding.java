/*
 * Gives typed, direct access to the views of the app update dialog layout. Either inflate overload
 * inflates the layout and passes the root to bind. bind looks up seven required children by ID,
 * stops at the first one that is absent and throws naming it, and otherwise wraps them with the
 * RelativeLayout root. Every field is final and set once by the private constructor, so an
 * instance does not change after bind returns it.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

/**
 * Binds fragment_app_update_dialog: the background, the texts and the two buttons.
 */
public final class FragmentAppUpdateDialogBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which returns it already typed as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bg;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView dialogDesc;

  @NonNull
  public final TextView dialogDetail;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final Button negative;

  @NonNull
  public final Button positive;

  private FragmentAppUpdateDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bg,
      @NonNull LinearLayout container, @NonNull TextView dialogDesc, @NonNull TextView dialogDetail,
      @NonNull TextView dialogTitle, @NonNull Button negative, @NonNull Button positive) {
    this.rootView = rootView;
    this.bg = bg;
    this.container = container;
    this.dialogDesc = dialogDesc;
    this.dialogDetail = dialogDetail;
    this.dialogTitle = dialogTitle;
    this.negative = negative;
    this.positive = positive;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passing no parent means the layout_* attributes on the layout's root are not turned into
   * layout params; they come from whatever container the view is added to later.
   */
  @NonNull
  public static FragmentAppUpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppUpdateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so parent only supplies layout params. Attaching happens on
    // the next line, and a true flag with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_app_update_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppUpdateDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the first ID not found,
    // and later lookups are skipped.
    missingId: {
      id = R.id.bg;
      ImageView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.dialog_desc;
      TextView dialogDesc = ViewBindings.findChildViewById(rootView, id);
      if (dialogDesc == null) {
        break missingId;
      }

      id = R.id.dialog_detail;
      TextView dialogDetail = ViewBindings.findChildViewById(rootView, id);
      if (dialogDetail == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.negative;
      Button negative = ViewBindings.findChildViewById(rootView, id);
      if (negative == null) {
        break missingId;
      }

      id = R.id.positive;
      Button positive = ViewBindings.findChildViewById(rootView, id);
      if (positive == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless rootView is a RelativeLayout, for example when a
      // child view is passed instead of the layout root.
      return new FragmentAppUpdateDialogBinding((RelativeLayout) rootView, bg, container,
          dialogDesc, dialogDetail, dialogTitle, negative, positive);
    }
    // getResourceName returns package:type/entry, so if bg and container are found but dialog_desc
    // is absent, the message ends with id/dialog_desc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

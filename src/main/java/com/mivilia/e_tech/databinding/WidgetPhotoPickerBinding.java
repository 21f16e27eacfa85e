/*
 * Gives typed fields for the nine views of the photo picker layout (the root and eight image
 * views), so callers need no lookups by id. Both inflate overloads build the view tree through the
 * layout inflater and then pass its root to bind. bind finds the four photo slots and then the
 * four delete buttons, and builds the binding only when all eight are present; otherwise it
 * throws, naming the first missing id. The fields are final and set once, so a binding always
 * matches the tree it was bound to.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

/**
 * Binds widget_photo_picker: four photo slots and the delete button of each.
 */
public final class WidgetPhotoPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView img1;

  @NonNull
  public final ImageView img2;

  @NonNull
  public final ImageView img3;

  @NonNull
  public final ImageView img4;

  @NonNull
  public final ImageView delete1;

  @NonNull
  public final ImageView delete2;

  @NonNull
  public final ImageView delete3;

  @NonNull
  public final ImageView delete4;

  /**
   * Private, so bind is the only way to get an instance, and bind passes no null view here.
   */
  private WidgetPhotoPickerBinding(@NonNull LinearLayout rootView, @NonNull ImageView img1, @NonNull ImageView img2, @NonNull ImageView img3, @NonNull ImageView img4, @NonNull ImageView delete1, @NonNull ImageView delete2, @NonNull ImageView delete3, @NonNull ImageView delete4) {
    this.rootView = rootView;
    this.img1 = img1;
    this.img2 = img2;
    this.img3 = img3;
    this.img4 = img4;
    this.delete1 = delete1;
    this.delete2 = delete2;
    this.delete3 = delete3;
    this.delete4 = delete4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPhotoPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes have no parent to resolve against, so the
    // inflater drops them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPhotoPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself: a parent is used here only to resolve layout
    // params, and the view is added below. attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_photo_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPhotoPickerBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first view not
    // found. With img3 missing, for example, the block stops at the third check and img4 to
    // delete4 are never looked up.
    missingId: {
      id = R.id.img1;
      ImageView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.img2;
      ImageView img2 = ViewBindings.findChildViewById(rootView, id);
      if (img2 == null) {
        break missingId;
      }

      id = R.id.img3;
      ImageView img3 = ViewBindings.findChildViewById(rootView, id);
      if (img3 == null) {
        break missingId;
      }

      id = R.id.img4;
      ImageView img4 = ViewBindings.findChildViewById(rootView, id);
      if (img4 == null) {
        break missingId;
      }

      id = R.id.delete1;
      ImageView delete1 = ViewBindings.findChildViewById(rootView, id);
      if (delete1 == null) {
        break missingId;
      }

      id = R.id.delete2;
      ImageView delete2 = ViewBindings.findChildViewById(rootView, id);
      if (delete2 == null) {
        break missingId;
      }

      id = R.id.delete3;
      ImageView delete3 = ViewBindings.findChildViewById(rootView, id);
      if (delete3 == null) {
        break missingId;
      }

      id = R.id.delete4;
      ImageView delete4 = ViewBindings.findChildViewById(rootView, id);
      if (delete4 == null) {
        break missingId;
      }

      // The cast holds only while the layout's root element is a LinearLayout; any other root
      // throws ClassCastException here.
      return new WidgetPhotoPickerBinding((LinearLayout) rootView, img1, img2, img3, img4, delete1, delete2, delete3, delete4);
    }
    // getResourceName gives the full "package:id/name" form, which is clearer in the message than
    // the bare int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed fields for the search bar layout's root, its text field and its two icons. Views are
 * found by id in bind, which both inflate overloads call after inflating. A layout lacking any of
 * the three views fails at bind with the id of the first one missing, so a field is never null.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

/**
 * Binds widget_search_view: the search field with its scan and clear icons.
 */
public final class WidgetSearchViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText text;

  @NonNull
  public final ImageView icScan;

  @NonNull
  public final ImageView icCancel;

  /**
   * Reached only from bind, after every view has been found.
   */
  private WidgetSearchViewBinding(@NonNull LinearLayout rootView, @NonNull EditText text, @NonNull ImageView icScan, @NonNull ImageView icCancel) {
    this.rootView = rootView;
    this.text = text;
    this.icScan = icScan;
    this.icCancel = icCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation, so parent may be null only when attachToParent is
    // false.
    View root = inflater.inflate(R.layout.widget_search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSearchViewBinding bind(@NonNull View rootView) {
    int id;
    // The ids are checked in the order text, ic_scan, ic_cancel, and the first one missing ends
    // the block with id still set to it.
    missingId: {
      id = R.id.text;
      EditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.ic_scan;
      ImageView icScan = ViewBindings.findChildViewById(rootView, id);
      if (icScan == null) {
        break missingId;
      }

      id = R.id.ic_cancel;
      ImageView icCancel = ViewBindings.findChildViewById(rootView, id);
      if (icCancel == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new WidgetSearchViewBinding((LinearLayout) rootView, text, icScan, icCancel);
    }
    // The message carries the resource name, such as "package:id/ic_scan", of the view that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the screen confirming an unregister request. It exposes a back Button and two TextViews,
 * one holding a title and one a message, under a ConstraintLayout root. inflate builds the tree
 * and hands it to bind, which checks the three ids in order.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

public final class ActivityUnregisterAppliedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView msgTitle;

  private ActivityUnregisterAppliedBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBack, @NonNull TextView message, @NonNull TextView msgTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.message = message;
    this.msgTitle = msgTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUnregisterAppliedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnregisterAppliedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; when attachToParent is true, addView does it afterwards and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_unregister_applied, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnregisterAppliedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups go btn_back, then message, then msg_title. When several are missing, only the
      // first in this order is reported.
      id = R.id.btn_back;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // Every assignment to id happens before its lookup, so a break here leaves id as
      // R.id.message.
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.msg_title;
      TextView msgTitle = ViewBindings.findChildViewById(rootView, id);
      if (msgTitle == null) {
        break missingId;
      }

      // All three views were confirmed non-null above. Only the root cast can still fail, if the
      // root is not a ConstraintLayout.
      return new ActivityUnregisterAppliedBinding((ConstraintLayout) rootView, btnBack, message,
          msgTitle);
    }
    // The resource name turns the numeric id into a readable package:id/entry string for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

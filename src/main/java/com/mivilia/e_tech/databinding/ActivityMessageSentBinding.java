/*
 * Binds the activity_message_sent layout and exposes its message text and two buttons as final
 * fields over a LinearLayout root. Instances come only from bind, which both inflate overloads
 * call. bind looks up the three ids in order and throws a NullPointerException naming the first
 * one missing, so no partly filled binding can exist.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

public final class ActivityMessageSentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnDetail;

  @NonNull
  public final TextView message;

  private ActivityMessageSentBinding(@NonNull LinearLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnDetail, @NonNull TextView message) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDetail = btnDetail;
    this.message = message;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessageSentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessageSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here keeps the inflater from attaching; parent only supplies layout params, and
    // attaching is left to addView, which needs parent non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_message_sent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessageSentBinding bind(@NonNull View rootView) {
    int id;
    // If btn_back and message are both absent, btn_back is checked first and is the one named in
    // the exception.
    missingId: {
      id = R.id.btn_back;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_detail;
      Button btnDetail = ViewBindings.findChildViewById(rootView, id);
      if (btnDetail == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // A non-LinearLayout root fails here with ClassCastException, after every lookup has passed.
      return new ActivityMessageSentBinding((LinearLayout) rootView, btnBack, btnDetail, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

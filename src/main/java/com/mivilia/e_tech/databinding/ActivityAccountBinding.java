/*
 * Wraps the account screen's views. inflate creates the layout, bind finds the two rows, their
 * text views and the unregister entry under the root, and the private constructor stores them in
 * final fields. The rows are typed as LinearLayout and the unregister entry as TextView, so the
 * layout must use those view classes or the assignment after the generic lookup fails with
 * ClassCastException.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

/**
 * Binds activity_account: the nickname, phone and unregister rows.
 */
public final class ActivityAccountBinding implements ViewBinding {
  /**
   * The root as given to bind, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnNickname;

  @NonNull
  public final LinearLayout btnPhone;

  @NonNull
  public final TextView btnUnregister;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final TextView phone;

  private ActivityAccountBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnNickname,
      @NonNull LinearLayout btnPhone, @NonNull TextView btnUnregister, @NonNull TextView nickname,
      @NonNull TextView phone) {
    this.rootView = rootView;
    this.btnNickname = btnNickname;
    this.btnPhone = btnPhone;
    this.btnUnregister = btnUnregister;
    this.nickname = nickname;
    this.phone = phone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against the parent without attaching, so the parent's layout params
    // apply. The root is added only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.activity_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountBinding bind(@NonNull View rootView) {
    int id;
    // On the first id not found, the break skips the constructor and falls through to the throw
    // below, with id still set to that view.
    missingId: {
      id = R.id.btn_nickname;
      LinearLayout btnNickname = ViewBindings.findChildViewById(rootView, id);
      if (btnNickname == null) {
        break missingId;
      }

      id = R.id.btn_phone;
      LinearLayout btnPhone = ViewBindings.findChildViewById(rootView, id);
      if (btnPhone == null) {
        break missingId;
      }

      id = R.id.btn_unregister;
      TextView btnUnregister = ViewBindings.findChildViewById(rootView, id);
      if (btnUnregister == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      return new ActivityAccountBinding((LinearLayout) rootView, btnNickname, btnPhone,
          btnUnregister, nickname, phone);
    }
    // The numeric id is turned into its resource name, so the exception names the layout entry and
    // not a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

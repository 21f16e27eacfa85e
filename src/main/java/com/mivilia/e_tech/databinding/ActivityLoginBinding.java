/*
 * Collects the login form's eight views from an inflated activity_login tree into final fields.
 * Both inflate overloads inflate without attaching, attach by hand when asked and then defer to
 * bind, which is the only place instances are made. bind looks the ids up in a fixed order and
 * refuses to build a binding unless every one is found, so callers can use any field without a
 * null check.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

/**
 * Binds activity_login: phone, code, consent and the two buttons, inside a scroll view.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnGetStarted;

  @NonNull
  public final Button btnSendCode;

  @NonNull
  public final CheckBox checkAgree;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Spinner spinnerPhonePrefix;

  @NonNull
  public final TextView tipReadTos;

  /**
   * Private so that only bind, after all eight lookups have succeeded, can create an instance.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btnGetStarted,
      @NonNull Button btnSendCode, @NonNull CheckBox checkAgree, @NonNull EditText etCode,
      @NonNull EditText etPhone, @NonNull ScrollView scrollView,
      @NonNull Spinner spinnerPhonePrefix, @NonNull TextView tipReadTos) {
    this.rootView = rootView;
    this.btnGetStarted = btnGetStarted;
    this.btnSendCode = btnSendCode;
    this.checkAgree = checkAgree;
    this.etCode = etCode;
    this.etPhone = etPhone;
    this.scrollView = scrollView;
    this.spinnerPhonePrefix = spinnerPhonePrefix;
    this.tipReadTos = tipReadTos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed through; the inflater gets false and only uses parent for the
    // root's layout params, while addView below does the attaching, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order written below, starting with btn_get_started; the first null ends
    // the block with id still set to that view's id.
    missingId: {
      id = R.id.btn_get_started;
      Button btnGetStarted = ViewBindings.findChildViewById(rootView, id);
      if (btnGetStarted == null) {
        break missingId;
      }

      id = R.id.btn_send_code;
      Button btnSendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSendCode == null) {
        break missingId;
      }

      id = R.id.check_agree;
      CheckBox checkAgree = ViewBindings.findChildViewById(rootView, id);
      if (checkAgree == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.spinner_phone_prefix;
      Spinner spinnerPhonePrefix = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPhonePrefix == null) {
        break missingId;
      }

      id = R.id.tip_read_tos;
      TextView tipReadTos = ViewBindings.findChildViewById(rootView, id);
      if (tipReadTos == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only now, so a root of another type throws
      // ClassCastException after every child was found.
      return new ActivityLoginBinding((LinearLayout) rootView, btnGetStarted, btnSendCode,
          checkAgree, etCode, etPhone, scrollView, spinnerPhonePrefix, tipReadTos);
    }
    // Reached only through a break; the name comes from the resources, so a missing et_phone is
    // reported by its full resource name rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Turns an inflated fragment_address_area_select tree into an object with final fields over its
 * RelativeLayout root. Callers reach bind through either inflate overload or directly. bind looks
 * up the five ids in a fixed order and builds the binding only when every one is found, so no
 * field is null once an instance exists. The first id not found ends binding with a
 * NullPointerException that names it.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aigestudio.wheelpicker.WheelPicker;
import com.mivilia.e_tech.R;

/**
 * Binds fragment_address_area_select: the two buttons and the province, city and district wheels.
 */
public final class FragmentAddressAreaSelectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final WheelPicker wheel0;

  @NonNull
  public final WheelPicker wheel1;

  @NonNull
  public final WheelPicker wheel2;

  /**
   * Only bind calls this; wheel0, wheel1 and wheel2 arrive in that order and land in the fields of
   * the same names.
   */
  private FragmentAddressAreaSelectBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnOk, @NonNull WheelPicker wheel0,
      @NonNull WheelPicker wheel1, @NonNull WheelPicker wheel2) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.wheel0 = wheel0;
    this.wheel1 = wheel1;
    this.wheel2 = wheel2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddressAreaSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddressAreaSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only sets the root's layout params; attachToParent true needs
    // a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_address_area_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddressAreaSelectBinding bind(@NonNull View rootView) {
    int id;
    // The buttons are checked before the wheels, so with btn_ok and wheel2 both absent, btn_ok is
    // named.
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.wheel0;
      WheelPicker wheel0 = ViewBindings.findChildViewById(rootView, id);
      if (wheel0 == null) {
        break missingId;
      }

      id = R.id.wheel1;
      WheelPicker wheel1 = ViewBindings.findChildViewById(rootView, id);
      if (wheel1 == null) {
        break missingId;
      }

      id = R.id.wheel2;
      WheelPicker wheel2 = ViewBindings.findChildViewById(rootView, id);
      if (wheel2 == null) {
        break missingId;
      }

      // The cast to RelativeLayout comes after all five lookups; a root of another type throws
      // ClassCastException here.
      return new FragmentAddressAreaSelectBinding((RelativeLayout) rootView, btnCancel, btnOk,
          wheel0, wheel1, wheel2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

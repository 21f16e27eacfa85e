/*
 * Exposes the views of the birthday selection layout: two TextView controls plus a generic
 * WheelPicker and a WheelDayPicker from the aigestudio WheelPicker library. bind looks the four up
 * in a fixed order under the RelativeLayout root and throws naming the first one that is missing.
 * The inflate overloads inflate the layout and then call bind.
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
import com.aigestudio.wheelpicker.widgets.WheelDayPicker;
import com.mivilia.e_tech.R;

/**
 * Binds fragment_birthday_select: the two buttons and the month and day wheels.
 */
public final class FragmentBirthdaySelectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as TextView, not Button, so only TextView methods are available on the two action
   * controls.
   */
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final WheelDayPicker dayPicker;

  /**
   * Declared as the base WheelPicker class, unlike dayPicker, which is the WheelDayPicker
   * subclass.
   */
  @NonNull
  public final WheelPicker monthPicker;

  private FragmentBirthdaySelectBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnOk, @NonNull WheelDayPicker dayPicker,
      @NonNull WheelPicker monthPicker) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.dayPicker = dayPicker;
    this.monthPicker = monthPicker;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBirthdaySelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBirthdaySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching. When attachToParent is true the root is added to parent next, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_birthday_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBirthdaySelectBinding bind(@NonNull View rootView) {
    int id;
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

      id = R.id.day_picker;
      // findChildViewById returns a type inferred from the target variable, so a view with this ID
      // but of another class fails with ClassCastException here rather than returning null.
      WheelDayPicker dayPicker = ViewBindings.findChildViewById(rootView, id);
      if (dayPicker == null) {
        break missingId;
      }

      id = R.id.month_picker;
      WheelPicker monthPicker = ViewBindings.findChildViewById(rootView, id);
      if (monthPicker == null) {
        break missingId;
      }

      return new FragmentBirthdaySelectBinding((RelativeLayout) rootView, btnCancel, btnOk,
          dayPicker, monthPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the activity_permissions layout and exposes its two required child views as final fields
 * over a LinearLayout root. Every instance is built by bind, which both inflate overloads call,
 * and only when both ids are found beneath the root. Otherwise bind throws a NullPointerException
 * naming the first id missing.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

/**
 * Binds activity_permissions: the list the rows go into and the system-settings button.
 */
public final class ActivityPermissionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnOpenSettings;

  @NonNull
  public final LinearLayout permissionList;

  /**
   * Private, so a binding can't exist without both views having been found by bind.
   */
  private ActivityPermissionsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnOpenSettings, @NonNull LinearLayout permissionList) {
    this.rootView = rootView;
    this.btnOpenSettings = btnOpenSettings;
    this.permissionList = permissionList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root unattached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionsBinding bind(@NonNull View rootView) {
    int id;
    // btn_open_settings is checked first; if only permission_list is missing, id already points at
    // it when the break runs.
    missingId: {
      id = R.id.btn_open_settings;
      Button btnOpenSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenSettings == null) {
        break missingId;
      }

      id = R.id.permission_list;
      LinearLayout permissionList = ViewBindings.findChildViewById(rootView, id);
      if (permissionList == null) {
        break missingId;
      }

      // The cast to LinearLayout comes last, so a wrong root type throws ClassCastException rather
      // than the missing-view error.
      return new ActivityPermissionsBinding((LinearLayout) rootView, btnOpenSettings,
          permissionList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

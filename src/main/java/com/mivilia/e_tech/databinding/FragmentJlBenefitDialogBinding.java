/*
 * Binds the fragment_jl_benefit_dialog layout, exposing six looked-up descendants beside the
 * RelativeLayout root. These are two Buttons, an ImageView, two TextViews and a LinearLayout. A
 * dialog field holds the root itself. The inflate overloads inflate unattached, optionally attach
 * the view, and call bind. bind resolves btn_call_service, btn_close, btn_livechat, desc,
 * dialog_block and title in order. The first absent id is named in a NullPointerException.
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

public final class FragmentJlBenefitDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCallService;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final Button btnLivechat;

  @NonNull
  public final TextView desc;

  /**
   * Not found by id: bind assigns the root view here, so dialog and getRoot() return the same
   * object.
   */
  @NonNull
  public final RelativeLayout dialog;

  @NonNull
  public final LinearLayout dialogBlock;

  @NonNull
  public final TextView title;

  private FragmentJlBenefitDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnCallService, @NonNull ImageView btnClose,
      @NonNull Button btnLivechat, @NonNull TextView desc, @NonNull RelativeLayout dialog,
      @NonNull LinearLayout dialogBlock, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnCallService = btnCallService;
    this.btnClose = btnClose;
    this.btnLivechat = btnLivechat;
    this.desc = desc;
    this.dialog = dialog;
    this.dialogBlock = dialogBlock;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJlBenefitDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the tree stays detached until the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJlBenefitDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root for bind. parent must be non-null when
    // attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_jl_benefit_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJlBenefitDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each break carries id out of the block unchanged. If btn_livechat is missing, the first two
    // buttons were found and the message names R.id.btn_livechat.
    missingId: {
      id = R.id.btn_call_service;
      Button btnCallService = ViewBindings.findChildViewById(rootView, id);
      if (btnCallService == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_livechat;
      Button btnLivechat = ViewBindings.findChildViewById(rootView, id);
      if (btnLivechat == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      // This cast sits between lookups, so if the root is not a RelativeLayout, ClassCastException
      // is thrown after desc resolves and before dialog_block is checked. id still holds R.id.desc
      // at that point.
      RelativeLayout dialog = (RelativeLayout) rootView;

      id = R.id.dialog_block;
      LinearLayout dialogBlock = ViewBindings.findChildViewById(rootView, id);
      if (dialogBlock == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root object is passed twice, as the private rootView and as the public dialog field.
      return new FragmentJlBenefitDialogBinding((RelativeLayout) rootView, btnCallService, btnClose,
          btnLivechat, desc, dialog, dialogBlock, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

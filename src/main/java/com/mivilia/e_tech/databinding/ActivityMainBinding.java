/*
 * Exposes the home and first-run consent views of the activity_main layout as final fields over
 * its FrameLayout root. Every route to an instance passes through bind, which checks the five ids
 * in turn and throws on the first one it cannot find. A binding therefore either holds all five
 * views or is never created.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

/**
 * Binds activity_main: the home block (toolbar and pager) and the first-run consent block.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnAgree;

  @NonNull
  public final Button btnDeny;

  @NonNull
  public final LinearLayout readyBlock;

  @NonNull
  public final TextView tipReadTos;

  @NonNull
  public final LinearLayout welcomeBlock;

  /**
   * Only bind reaches this, with every argument already known to be non-null.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull Button btnAgree,
      @NonNull Button btnDeny, @NonNull LinearLayout readyBlock, @NonNull TextView tipReadTos,
      @NonNull LinearLayout welcomeBlock) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.btnDeny = btnDeny;
    this.readyBlock = readyBlock;
    this.tipReadTos = tipReadTos;
    this.welcomeBlock = welcomeBlock;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent forced to false so that parent only sets the root's layout
    // params; the explicit addView after it is what attaches, and it requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Both blocks must be present: if btn_agree is found but welcome_block is not, the break still
    // happens and welcome_block is the id reported.
    missingId: {
      id = R.id.btn_agree;
      Button btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btn_deny;
      Button btnDeny = ViewBindings.findChildViewById(rootView, id);
      if (btnDeny == null) {
        break missingId;
      }

      id = R.id.ready_block;
      LinearLayout readyBlock = ViewBindings.findChildViewById(rootView, id);
      if (readyBlock == null) {
        break missingId;
      }

      id = R.id.tip_read_tos;
      TextView tipReadTos = ViewBindings.findChildViewById(rootView, id);
      if (tipReadTos == null) {
        break missingId;
      }

      id = R.id.welcome_block;
      LinearLayout welcomeBlock = ViewBindings.findChildViewById(rootView, id);
      if (welcomeBlock == null) {
        break missingId;
      }

      // Casting last means a wrong root type surfaces as ClassCastException, never as a
      // missing-view message.
      return new ActivityMainBinding((FrameLayout) rootView, btnAgree, btnDeny, readyBlock,
          tipReadTos, welcomeBlock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

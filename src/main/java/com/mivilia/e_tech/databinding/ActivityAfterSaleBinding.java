/*
 * Holds the views of the after-sale screen: a frame container and a list. inflate loads
 * activity_after_sale and hands the root to bind. bind requires both ids under that root and then
 * builds the binding around the LinearLayout root.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

/**
 * Binds activity_after_sale: the fragment container, over the list of a house's brands.
 */
public final class ActivityAfterSaleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The FrameLayout found by the id container. bind checks it before recyclerView, so it is the
   * one reported when both are absent.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityAfterSaleBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout container,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.container = container;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAfterSaleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAfterSaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params. The root is attached by addView below
    // when asked.
    View root = inflater.inflate(R.layout.activity_after_sale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAfterSaleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ActivityAfterSaleBinding((LinearLayout) rootView, container, recyclerView);
    }
    // The name of the first missing id goes into the NullPointerException, so the message ends in
    // id/container when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

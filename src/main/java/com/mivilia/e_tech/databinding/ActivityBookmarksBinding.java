/*
 * Binds the activity_bookmarks layout: a LinearLayout root holding a RecyclerView and a
 * RadioGroup. Either inflate overload creates the views and passes the root to bind. bind requires
 * both children, checks recyclerView first, and returns an instance only when both exist.
 * Otherwise it throws a NullPointerException naming the first ID it could not find.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

public final class ActivityBookmarksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RadioGroup rgCategories;

  private ActivityBookmarksBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull RadioGroup rgCategories) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.rgCategories = rgCategories;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBookmarksBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates unattached and without parent LayoutParams, so the caller must place getRoot in the
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookmarksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_bookmarks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookmarksBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order matters only for the error. If both views are missing, the message names
      // recyclerView, because the block is left at the first null.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rg_categories;
      RadioGroup rgCategories = ViewBindings.findChildViewById(rootView, id);
      if (rgCategories == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ActivityBookmarksBinding((LinearLayout) rootView, recyclerView, rgCategories);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

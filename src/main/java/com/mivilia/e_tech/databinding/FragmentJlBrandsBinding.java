/*
 * Inflates the brands fragment layout and keeps typed references to its magnify text view, two
 * recycler views and swipe-refresh layout. Both inflate overloads end in bind, which looks up each
 * child by id in a fixed order and fails fast, naming the first view it cannot find. The root
 * RelativeLayout is exposed twice, through getRoot and through the public root field, and both
 * point at the same object. Instances are built only inside bind, so every field is non-null once
 * a binding exists.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

public final class FragmentJlBrandsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView magnify;

  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final RecyclerView rvData;

  @NonNull
  public final RecyclerView rvIndex;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  private FragmentJlBrandsBinding(@NonNull RelativeLayout rootView, @NonNull TextView magnify,
      @NonNull RelativeLayout root, @NonNull RecyclerView rvData, @NonNull RecyclerView rvIndex,
      @NonNull SwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.magnify = magnify;
    this.root = root;
    this.rvData = rvData;
    this.rvIndex = rvIndex;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJlBrandsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJlBrandsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed while attaching is refused, so the inflater can build layout params
    // from the parent. Attaching by hand afterwards keeps root as the inflated view rather than
    // the parent, which is the view bind needs. When attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_jl_brands, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJlBrandsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.magnify;
      TextView magnify = ViewBindings.findChildViewById(rootView, id);
      if (magnify == null) {
        break missingId;
      }

      // The root field is the root view itself, with no lookup, so this cast throws
      // ClassCastException if the layout's top element is not a RelativeLayout.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.rv_data;
      RecyclerView rvData = ViewBindings.findChildViewById(rootView, id);
      if (rvData == null) {
        break missingId;
      }

      id = R.id.rv_index;
      RecyclerView rvIndex = ViewBindings.findChildViewById(rootView, id);
      if (rvIndex == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      return new FragmentJlBrandsBinding((RelativeLayout) rootView, magnify, root, rvData, rvIndex,
          swiperefresh);
    }
    // This is reached only through a break, and id holds the last id tried. For example, if
    // magnify and rv_data are found but rv_index is not, id is R.id.rv_index.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

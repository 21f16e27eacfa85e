/*
 * Binds the fragment_filter_brands layout, exposing a TextView and two RecyclerViews, plus a root
 * field. bind casts the root to RelativeLayout rather than looking it up, so the root field and
 * getRoot() return the same object. Both inflate overloads inflate unattached and defer to bind.
 * bind throws a NullPointerException naming the first of magnify, rv_data or rv_index that cannot
 * be found.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

public final class FragmentFilterBrandsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView magnify;

  /**
   * Not found by id: bind stores the root view itself here, so it is the same instance that
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final RecyclerView rvData;

  @NonNull
  public final RecyclerView rvIndex;

  private FragmentFilterBrandsBinding(@NonNull RelativeLayout rootView, @NonNull TextView magnify,
      @NonNull RelativeLayout root, @NonNull RecyclerView rvData, @NonNull RecyclerView rvIndex) {
    this.rootView = rootView;
    this.magnify = magnify;
    this.root = root;
    this.rvData = rvData;
    this.rvIndex = rvIndex;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilterBrandsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilterBrandsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root for bind. Attaching by hand requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_filter_brands, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilterBrandsBinding bind(@NonNull View rootView) {
    int id;
    // If magnify is absent, the throw happens before the root cast; otherwise a non-RelativeLayout
    // root fails the cast at the next step.
    missingId: {
      id = R.id.magnify;
      TextView magnify = ViewBindings.findChildViewById(rootView, id);
      if (magnify == null) {
        break missingId;
      }

      // No lookup, so no missing-id break is possible here; id still holds R.id.magnify.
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

      // The same root object fills both the private rootView and the public root field.
      return new FragmentFilterBrandsBinding((RelativeLayout) rootView, magnify, root, rvData,
          rvIndex);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates the category list layout, whose top element is a SwipeRefreshLayout with a
 * RelativeLayout, an empty-state LinearLayout and a RecyclerView beneath it. The roles here are
 * the reverse of the brand and category bindings: root is a child found by id, while swiperefresh
 * is the root view itself. As a result, getRoot and swiperefresh return the same object. bind
 * checks three ids in order and throws NullPointerException naming the first one it cannot find.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

public final class FragmentJlCategoryListBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  private FragmentJlCategoryListBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout emptyView, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout root, @NonNull SwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.root = root;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJlCategoryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJlCategoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Refusing to attach here means root is always the inflated SwipeRefreshLayout. Attaching is
    // then done explicitly, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_jl_category_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJlCategoryListBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The RelativeLayout with id root is not the top element in this layout, so it needs a
      // lookup like the other children.
      id = R.id.root;
      RelativeLayout root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      // Assigned from rootView with no lookup, after all three lookups have passed. The cast
      // throws ClassCastException when bind is given a view that is not a SwipeRefreshLayout.
      SwipeRefreshLayout swiperefresh = (SwipeRefreshLayout) rootView;

      return new FragmentJlCategoryListBinding((SwipeRefreshLayout) rootView, emptyView,
          recyclerView, root, swiperefresh);
    }
    // Reached only through a break. For example, if recyclerView is found but root is not, id
    // equals R.id.root and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

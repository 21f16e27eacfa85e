/*
 * Inflates the category fragment layout and binds a ViewPager2, a TabLayout with its LinearLayout
 * tab block, and a SearchView from the app's aftersales widget package, all under a RelativeLayout
 * root. Each inflate overload routes through bind. bind finds each child by id and throws
 * NullPointerException naming the first one it cannot find. The root field is the root view
 * itself, not a child found by lookup.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.widget.SearchView;

public final class FragmentJlCategoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final RelativeLayout root;

  /**
   * This is the app's own SearchView class, not the platform or AndroidX widget, so its methods
   * come from that package.
   */
  @NonNull
  public final SearchView searchView;

  @NonNull
  public final LinearLayout tabBlock;

  @NonNull
  public final TabLayout tabLayout;

  private FragmentJlCategoryBinding(@NonNull RelativeLayout rootView, @NonNull ViewPager2 pager,
      @NonNull RelativeLayout root, @NonNull SearchView searchView, @NonNull LinearLayout tabBlock,
      @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.pager = pager;
    this.root = root;
    this.searchView = searchView;
    this.tabBlock = tabBlock;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJlCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller adds getRoot to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJlCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView keeps the returned view as the inflated layout, not
    // the parent. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_jl_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJlCategoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The cast runs after the pager lookup but before the searchView and tab lookups. If the top
      // element is not a RelativeLayout, ClassCastException is thrown before those ids are
      // checked.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tab_block;
      LinearLayout tabBlock = ViewBindings.findChildViewById(rootView, id);
      if (tabBlock == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      return new FragmentJlCategoryBinding((RelativeLayout) rootView, pager, root, searchView,
          tabBlock, tabLayout);
    }
    // id still holds the failing lookup's value. For example, if the pager and searchView are
    // found but tab_block is not, the message names tab_block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

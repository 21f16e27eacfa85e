/*
 * Binds activity_curation, exposing a LinearLayout with ID indicator, a ViewPager2 and a
 * RecyclerView under a LinearLayout root. Construction goes from inflate to bind to the private
 * constructor. bind looks up indicator, pager and recyclerView in that order and throws a
 * NullPointerException naming the first one missing, so no field of a returned instance is null.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.mivilia.e_tech.R;

public final class ActivityCurationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout indicator;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityCurationBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout indicator,
      @NonNull ViewPager2 pager, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.pager = pager;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build LayoutParams suited to that container. Attaching is
    // left to the branch below, so the inflated root is what gets bound either way.
    View root = inflater.inflate(R.layout.activity_curation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCurationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The same id variable is reused for each lookup, so after a break it names exactly the view
      // that was missing.
      id = R.id.indicator;
      LinearLayout indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new ActivityCurationBinding((LinearLayout) rootView, indicator, pager, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

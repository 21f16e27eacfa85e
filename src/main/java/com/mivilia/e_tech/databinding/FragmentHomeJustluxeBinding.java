/*
 * Binds the fragment_home_justluxe layout, exposing five looked-up descendants beside the
 * RelativeLayout root. These are a TextView, a FrameLayout, an ImageView, a ViewPager2 and a
 * LinearLayout. A root field holds the root itself. The inflate overloads inflate unattached,
 * optionally attach the view, and call bind. bind resolves birthday, birthday_hint, birthday_x,
 * jl_pager and jl_tabs in that order, then casts the root. The first absent id is named in a
 * NullPointerException.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.mivilia.e_tech.R;

public final class FragmentHomeJustluxeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView birthday;

  @NonNull
  public final FrameLayout birthdayHint;

  @NonNull
  public final ImageView birthdayX;

  @NonNull
  public final ViewPager2 jlPager;

  @NonNull
  public final LinearLayout jlTabs;

  /**
   * Assigned from the root view in bind, not found by id, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout root;

  private FragmentHomeJustluxeBinding(@NonNull RelativeLayout rootView, @NonNull TextView birthday,
      @NonNull FrameLayout birthdayHint, @NonNull ImageView birthdayX,
      @NonNull ViewPager2 jlPager, @NonNull LinearLayout jlTabs,
      @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.birthday = birthday;
    this.birthdayHint = birthdayHint;
    this.birthdayX = birthdayX;
    this.jlPager = jlPager;
    this.jlTabs = jlTabs;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeJustluxeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeJustluxeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root instead of parent. addView then
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_home_justluxe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeJustluxeBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the failing lookup. For example, if jl_pager is missing, the three
    // birthday views were found, and jl_tabs is never checked, so the message names R.id.jl_pager.
    missingId: {
      id = R.id.birthday;
      TextView birthday = ViewBindings.findChildViewById(rootView, id);
      if (birthday == null) {
        break missingId;
      }

      id = R.id.birthday_hint;
      FrameLayout birthdayHint = ViewBindings.findChildViewById(rootView, id);
      if (birthdayHint == null) {
        break missingId;
      }

      id = R.id.birthday_x;
      ImageView birthdayX = ViewBindings.findChildViewById(rootView, id);
      if (birthdayX == null) {
        break missingId;
      }

      id = R.id.jl_pager;
      ViewPager2 jlPager = ViewBindings.findChildViewById(rootView, id);
      if (jlPager == null) {
        break missingId;
      }

      id = R.id.jl_tabs;
      LinearLayout jlTabs = ViewBindings.findChildViewById(rootView, id);
      if (jlTabs == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed, so a root that is not a RelativeLayout fails
      // here with ClassCastException rather than a missing-id error.
      RelativeLayout root = (RelativeLayout) rootView;

      return new FragmentHomeJustluxeBinding((RelativeLayout) rootView, birthday, birthdayHint,
          birthdayX, jlPager, jlTabs, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

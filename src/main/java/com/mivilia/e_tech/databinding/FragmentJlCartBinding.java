/*
 * Inflates the cart fragment layout and binds its twelve child views under a ConstraintLayout
 * root. They include the checkout and go-home buttons, the select-all checkbox, the total and
 * saved text views, the item list and the swipe-refresh layout. Callers either use one of the
 * inflate overloads or pass an already inflated view to bind. bind resolves the twelve ids in a
 * fixed sequence and stops at the first one it cannot find, so one call reports only one absent
 * view even when several are absent. No child field refers to the root; it is reachable only
 * through getRoot.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

public final class FragmentJlCartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomBlock;

  @NonNull
  public final Button btnCheckout;

  @NonNull
  public final LinearLayout checkoutBlock;

  /**
   * The emptyView id maps to different view types across these layouts; in this layout it is a
   * FrameLayout, so the field has that type.
   */
  @NonNull
  public final FrameLayout emptyView;

  @NonNull
  public final Button goHome;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView saved;

  @NonNull
  public final LinearLayout selectBlock;

  @NonNull
  public final CheckBox selectCartAll;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  @NonNull
  public final TextView total;

  @NonNull
  public final TextView tvSelectAll;

  private FragmentJlCartBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomBlock, @NonNull Button btnCheckout,
      @NonNull LinearLayout checkoutBlock, @NonNull FrameLayout emptyView, @NonNull Button goHome,
      @NonNull RecyclerView recyclerView, @NonNull TextView saved,
      @NonNull LinearLayout selectBlock, @NonNull CheckBox selectCartAll,
      @NonNull SwipeRefreshLayout swiperefresh, @NonNull TextView total,
      @NonNull TextView tvSelectAll) {
    this.rootView = rootView;
    this.bottomBlock = bottomBlock;
    this.btnCheckout = btnCheckout;
    this.checkoutBlock = checkoutBlock;
    this.emptyView = emptyView;
    this.goHome = goHome;
    this.recyclerView = recyclerView;
    this.saved = saved;
    this.selectBlock = selectBlock;
    this.selectCartAll = selectCartAll;
    this.swiperefresh = swiperefresh;
    this.total = total;
    this.tvSelectAll = tvSelectAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJlCartBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until something
    // adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJlCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand so that bind always receives the inflated view and not the parent.
    // A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_jl_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJlCartBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in order of field name. Changing the order only changes which absent id is
      // reported first; when every view is present, the result is the same.
      id = R.id.bottom_block;
      LinearLayout bottomBlock = ViewBindings.findChildViewById(rootView, id);
      if (bottomBlock == null) {
        break missingId;
      }

      id = R.id.btn_checkout;
      Button btnCheckout = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckout == null) {
        break missingId;
      }

      id = R.id.checkout_block;
      LinearLayout checkoutBlock = ViewBindings.findChildViewById(rootView, id);
      if (checkoutBlock == null) {
        break missingId;
      }

      id = R.id.emptyView;
      FrameLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.go_home;
      Button goHome = ViewBindings.findChildViewById(rootView, id);
      if (goHome == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.saved;
      TextView saved = ViewBindings.findChildViewById(rootView, id);
      if (saved == null) {
        break missingId;
      }

      id = R.id.select_block;
      LinearLayout selectBlock = ViewBindings.findChildViewById(rootView, id);
      if (selectBlock == null) {
        break missingId;
      }

      id = R.id.select_cart_all;
      CheckBox selectCartAll = ViewBindings.findChildViewById(rootView, id);
      if (selectCartAll == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      id = R.id.tv_select_all;
      TextView tvSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAll == null) {
        break missingId;
      }

      // The cast runs only after all twelve lookups succeed. It throws ClassCastException if the
      // view passed to bind is not a ConstraintLayout.
      return new FragmentJlCartBinding((ConstraintLayout) rootView, bottomBlock, btnCheckout,
          checkoutBlock, emptyView, goHome, recyclerView, saved, selectBlock, selectCartAll,
          swiperefresh, total, tvSelectAll);
    }
    // getResourceName turns the int id into a full package:type/entry name. For example, an absent
    // select_cart_all is reported as com.mivilia.e_tech:id/select_cart_all rather than as a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

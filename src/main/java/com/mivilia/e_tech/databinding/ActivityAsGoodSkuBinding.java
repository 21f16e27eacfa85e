/*
 * Holds typed references to the views of the activity_as_good_sku layout so callers don't have to
 * look each one up again. Either inflate overload builds the layout from the resource and passes
 * its root to bind. bind finds each of the seventeen named children, stops at the first one that
 * is absent, and otherwise hands them all to the private constructor. Only bind creates instances,
 * so every object that is returned holds all of the views, and its final fields never change after
 * that.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

/**
 * Implements ViewBinding, so code that works with any binding can still reach the root through
 * getRoot. The public fields expose the children directly.
 */
public final class ActivityAsGoodSkuBinding implements ViewBinding {
  /**
   * Kept private and handed out only by getRoot, which narrows the return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottom;

  @NonNull
  public final TextView brand;

  @NonNull
  public final Button btnAddToCart;

  @NonNull
  public final Button btnBuyNow;

  @NonNull
  public final LinearLayout goodBlock;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView minus;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView number;

  @NonNull
  public final LinearLayout numberBlock;

  @NonNull
  public final ImageView plus;

  @NonNull
  public final TextView price;

  @NonNull
  public final LinearLayout qty;

  /**
   * Declared as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View qtyLine;

  @NonNull
  public final LinearLayout skuContainer;

  @NonNull
  public final TextView stock;

  @NonNull
  public final TextView vipPrice;

  /**
   * Private, and bind is its only caller, so the non-null checks in bind are what make every field
   * non-null.
   */
  private ActivityAsGoodSkuBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout bottom,
      @NonNull TextView brand, @NonNull Button btnAddToCart, @NonNull Button btnBuyNow,
      @NonNull LinearLayout goodBlock, @NonNull ImageView image, @NonNull ImageView minus,
      @NonNull TextView name, @NonNull TextView number, @NonNull LinearLayout numberBlock,
      @NonNull ImageView plus, @NonNull TextView price, @NonNull LinearLayout qty,
      @NonNull View qtyLine, @NonNull LinearLayout skuContainer, @NonNull TextView stock,
      @NonNull TextView vipPrice) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.brand = brand;
    this.btnAddToCart = btnAddToCart;
    this.btnBuyNow = btnBuyNow;
    this.goodBlock = goodBlock;
    this.image = image;
    this.minus = minus;
    this.name = name;
    this.number = number;
    this.numberBlock = numberBlock;
    this.plus = plus;
    this.price = price;
    this.qty = qty;
    this.qtyLine = qtyLine;
    this.skuContainer = skuContainer;
    this.stock = stock;
    this.vipPrice = vipPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. Without a parent, LayoutInflater cannot turn the root's layout_
   * attributes into LayoutParams.
   */
  @NonNull
  public static ActivityAsGoodSkuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used during inflation only to build the root's layout parameters. Attaching is a
   * separate step, so bind always gets the inflated root rather than the parent. Passing
   * attachToParent true with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static ActivityAsGoodSkuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, inflate returns the layout's own root. With true it would return
    // parent, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.activity_as_good_sku, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // When attachToParent is true, the root is already in parent at this point, so an exception
    // from bind leaves it attached.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, and each listed id must be found by
   * ViewBindings.findChildViewById under it. Otherwise this method throws instead of returning.
   */
  @NonNull
  public static ActivityAsGoodSkuBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out and is reported.
    int id;
    // id always holds the most recent id tried, so leaving the block through a break leaves it set
    // to the missing view's id.
    missingId: {
      id = R.id.bottom;
      // The generic result is cast when it is assigned. A view with this id but of another type
      // throws ClassCastException here, not the missing-view error.
      LinearLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.brand;
      TextView brand = ViewBindings.findChildViewById(rootView, id);
      if (brand == null) {
        break missingId;
      }

      id = R.id.btn_add_to_cart;
      Button btnAddToCart = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToCart == null) {
        break missingId;
      }

      id = R.id.btn_buy_now;
      Button btnBuyNow = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyNow == null) {
        break missingId;
      }

      id = R.id.good_block;
      LinearLayout goodBlock = ViewBindings.findChildViewById(rootView, id);
      if (goodBlock == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.minus;
      ImageView minus = ViewBindings.findChildViewById(rootView, id);
      if (minus == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.number_block;
      LinearLayout numberBlock = ViewBindings.findChildViewById(rootView, id);
      if (numberBlock == null) {
        break missingId;
      }

      id = R.id.plus;
      ImageView plus = ViewBindings.findChildViewById(rootView, id);
      if (plus == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.qty;
      LinearLayout qty = ViewBindings.findChildViewById(rootView, id);
      if (qty == null) {
        break missingId;
      }

      id = R.id.qty_line;
      View qtyLine = ViewBindings.findChildViewById(rootView, id);
      if (qtyLine == null) {
        break missingId;
      }

      id = R.id.sku_container;
      LinearLayout skuContainer = ViewBindings.findChildViewById(rootView, id);
      if (skuContainer == null) {
        break missingId;
      }

      id = R.id.stock;
      TextView stock = ViewBindings.findChildViewById(rootView, id);
      if (stock == null) {
        break missingId;
      }

      id = R.id.vip_price;
      TextView vipPrice = ViewBindings.findChildViewById(rootView, id);
      if (vipPrice == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded. A root that has all the children but
      // is not a ConstraintLayout fails here with ClassCastException.
      return new ActivityAsGoodSkuBinding((ConstraintLayout) rootView, bottom, brand, btnAddToCart,
          btnBuyNow, goodBlock, image, minus, name, number, numberBlock, plus, price, qty, qtyLine,
          skuContainer, stock, vipPrice);
    }
    // Reached only through a break. The numeric id is turned into its full resource name, in the
    // form package:id/entry, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups run in a fixed order, so if both brand and stock are absent, only brand is named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the R.layout.activity_product layout. inflate builds the view
 * tree and passes its root to bind; bind finds each required child by ID and hands them all to the
 * private constructor. Callers can also call bind directly on a tree inflated elsewhere. Either
 * path ends with every public field set, or with a NullPointerException naming the first ID it
 * could not find. The object keeps no state beyond these final references, and the views stay part
 * of the hierarchy under rootView. The toolbar field differs from the others: it holds a nested
 * binding for the included toolbar layout rather than a view.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.widget.ImageSliderView;

public final class ActivityProductBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which satisfies the ViewBinding contract; bind
   * casts the inflated root to ConstraintLayout before storing it here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final LinearLayout bottomBlock;

  @NonNull
  public final TextView brand;

  @NonNull
  public final LinearLayout brandGoods;

  @NonNull
  public final TextView brandOtherGoods;

  @NonNull
  public final TextView brandOtherGoodsView;

  @NonNull
  public final LinearLayout brandStore;

  @NonNull
  public final TextView browseGoodsTitle;

  @NonNull
  public final Button btnAddToCart;

  @NonNull
  public final Button btnBuyNow;

  @NonNull
  public final LinearLayout contact;

  @NonNull
  public final TextView desc;

  @NonNull
  public final LinearLayout descSections;

  @NonNull
  public final LinearLayout detailsContainer;

  @NonNull
  public final TextView hiddenPrice;

  /**
   * Typed as the app's own ImageSliderView, so bind fails with a ClassCastException if the layout
   * puts a different view class under R.id.images.
   */
  @NonNull
  public final ImageSliderView images;

  @NonNull
  public final ImageView ivContact;

  @NonNull
  public final LinearLayout likeBlock;

  @NonNull
  public final GridLayout likeGoods;

  @NonNull
  public final ImageView minus;

  @NonNull
  public final TextView moreSpecsAvailable;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout noneSkuBlock;

  @NonNull
  public final FrameLayout numSkuBlock;

  @NonNull
  public final TextView number;

  @NonNull
  public final LinearLayout numberBlock;

  @NonNull
  public final ImageView plus;

  @NonNull
  public final View policyLine;

  @NonNull
  public final TextView price;

  @NonNull
  public final LinearLayout priceBlock;

  @NonNull
  public final LinearLayout returnPolicyBlock;

  @NonNull
  public final RecyclerView rvBrowseGoods;

  @NonNull
  public final LinearLayout skuBlock;

  @NonNull
  public final TextView skuHint;

  @NonNull
  public final TextView skuSelection;

  @NonNull
  public final TextView stock;

  /**
   * Holds the binding produced by ToolbarFlatWithLeftHomeBinding.bind on the view found under
   * R.id.toolbar, so the toolbar's children are reached as toolbar.<field> instead of being looked
   * up again.
   */
  @NonNull
  public final ToolbarFlatWithLeftHomeBinding toolbar;

  @NonNull
  public final TextView tvBrandStore;

  @NonNull
  public final TextView tvContact;

  @NonNull
  public final TextView vipPrice;

  private ActivityProductBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrow,
      @NonNull LinearLayout bottomBlock, @NonNull TextView brand, @NonNull LinearLayout brandGoods,
      @NonNull TextView brandOtherGoods, @NonNull TextView brandOtherGoodsView,
      @NonNull LinearLayout brandStore, @NonNull TextView browseGoodsTitle,
      @NonNull Button btnAddToCart, @NonNull Button btnBuyNow, @NonNull LinearLayout contact,
      @NonNull TextView desc, @NonNull LinearLayout descSections,
      @NonNull LinearLayout detailsContainer, @NonNull TextView hiddenPrice,
      @NonNull ImageSliderView images, @NonNull ImageView ivContact,
      @NonNull LinearLayout likeBlock, @NonNull GridLayout likeGoods, @NonNull ImageView minus,
      @NonNull TextView moreSpecsAvailable, @NonNull TextView name,
      @NonNull LinearLayout noneSkuBlock, @NonNull FrameLayout numSkuBlock,
      @NonNull TextView number, @NonNull LinearLayout numberBlock, @NonNull ImageView plus,
      @NonNull View policyLine, @NonNull TextView price, @NonNull LinearLayout priceBlock,
      @NonNull LinearLayout returnPolicyBlock, @NonNull RecyclerView rvBrowseGoods,
      @NonNull LinearLayout skuBlock, @NonNull TextView skuHint, @NonNull TextView skuSelection,
      @NonNull TextView stock, @NonNull ToolbarFlatWithLeftHomeBinding toolbar,
      @NonNull TextView tvBrandStore, @NonNull TextView tvContact, @NonNull TextView vipPrice) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.bottomBlock = bottomBlock;
    this.brand = brand;
    this.brandGoods = brandGoods;
    this.brandOtherGoods = brandOtherGoods;
    this.brandOtherGoodsView = brandOtherGoodsView;
    this.brandStore = brandStore;
    this.browseGoodsTitle = browseGoodsTitle;
    this.btnAddToCart = btnAddToCart;
    this.btnBuyNow = btnBuyNow;
    this.contact = contact;
    this.desc = desc;
    this.descSections = descSections;
    this.detailsContainer = detailsContainer;
    this.hiddenPrice = hiddenPrice;
    this.images = images;
    this.ivContact = ivContact;
    this.likeBlock = likeBlock;
    this.likeGoods = likeGoods;
    this.minus = minus;
    this.moreSpecsAvailable = moreSpecsAvailable;
    this.name = name;
    this.noneSkuBlock = noneSkuBlock;
    this.numSkuBlock = numSkuBlock;
    this.number = number;
    this.numberBlock = numberBlock;
    this.plus = plus;
    this.policyLine = policyLine;
    this.price = price;
    this.priceBlock = priceBlock;
    this.returnPolicyBlock = returnPolicyBlock;
    this.rvBrowseGoods = rvBrowseGoods;
    this.skuBlock = skuBlock;
    this.skuHint = skuHint;
    this.skuSelection = skuSelection;
    this.stock = stock;
    this.toolbar = toolbar;
    this.tvBrandStore = tvBrandStore;
    this.tvContact = tvContact;
    this.vipPrice = vipPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that bind received, so code that inflated through this
    // class passes this view to setContentView or adds it to a parent.
    return rootView;
  }

  @NonNull
  public static ActivityProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the layout's root gets no layout params from a container
    // and is left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false even when a parent is given; the parent is used only
    // to build layout params. This keeps the returned root equal to the layout's own root view,
    // which bind needs so that its ConstraintLayout cast holds.
    View root = inflater.inflate(R.layout.activity_product, parent, false);
    // Attaching is done by hand after inflation. parent must be non-null whenever attachToParent
    // is true, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The same lookup path as a direct bind call, so an inflated layout missing a required ID
    // fails here in the same way.
    return bind(root);
  }

  @NonNull
  public static ActivityProductBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Leaving this labeled block with break skips the constructor call and falls through to the
    // throw below, with id still holding the ID that was just searched for. Because id is
    // reassigned before each lookup, the order of the lookups decides which ID is reported when
    // several are absent.
    missingId: {
      id = R.id.arrow;
      // findChildViewById searches the descendants of rootView and returns null when nothing
      // carries the ID. The generic result is cast to the declared type here, so a view of the
      // wrong class fails with a ClassCastException rather than with a null.
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.bottom_block;
      LinearLayout bottomBlock = ViewBindings.findChildViewById(rootView, id);
      if (bottomBlock == null) {
        break missingId;
      }

      id = R.id.brand;
      TextView brand = ViewBindings.findChildViewById(rootView, id);
      if (brand == null) {
        break missingId;
      }

      id = R.id.brandGoods;
      LinearLayout brandGoods = ViewBindings.findChildViewById(rootView, id);
      if (brandGoods == null) {
        break missingId;
      }

      id = R.id.brand_other_goods;
      TextView brandOtherGoods = ViewBindings.findChildViewById(rootView, id);
      if (brandOtherGoods == null) {
        break missingId;
      }

      id = R.id.brand_other_goods_view;
      TextView brandOtherGoodsView = ViewBindings.findChildViewById(rootView, id);
      if (brandOtherGoodsView == null) {
        break missingId;
      }

      id = R.id.brand_store;
      LinearLayout brandStore = ViewBindings.findChildViewById(rootView, id);
      if (brandStore == null) {
        break missingId;
      }

      id = R.id.browseGoodsTitle;
      TextView browseGoodsTitle = ViewBindings.findChildViewById(rootView, id);
      if (browseGoodsTitle == null) {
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

      id = R.id.contact;
      LinearLayout contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.desc_sections;
      LinearLayout descSections = ViewBindings.findChildViewById(rootView, id);
      if (descSections == null) {
        break missingId;
      }

      id = R.id.details_container;
      LinearLayout detailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailsContainer == null) {
        break missingId;
      }

      id = R.id.hidden_price;
      TextView hiddenPrice = ViewBindings.findChildViewById(rootView, id);
      if (hiddenPrice == null) {
        break missingId;
      }

      id = R.id.images;
      ImageSliderView images = ViewBindings.findChildViewById(rootView, id);
      if (images == null) {
        break missingId;
      }

      id = R.id.iv_contact;
      ImageView ivContact = ViewBindings.findChildViewById(rootView, id);
      if (ivContact == null) {
        break missingId;
      }

      id = R.id.like_block;
      LinearLayout likeBlock = ViewBindings.findChildViewById(rootView, id);
      if (likeBlock == null) {
        break missingId;
      }

      id = R.id.like_goods;
      GridLayout likeGoods = ViewBindings.findChildViewById(rootView, id);
      if (likeGoods == null) {
        break missingId;
      }

      id = R.id.minus;
      ImageView minus = ViewBindings.findChildViewById(rootView, id);
      if (minus == null) {
        break missingId;
      }

      id = R.id.more_specs_available;
      TextView moreSpecsAvailable = ViewBindings.findChildViewById(rootView, id);
      if (moreSpecsAvailable == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.none_sku_block;
      LinearLayout noneSkuBlock = ViewBindings.findChildViewById(rootView, id);
      if (noneSkuBlock == null) {
        break missingId;
      }

      id = R.id.num_sku_block;
      FrameLayout numSkuBlock = ViewBindings.findChildViewById(rootView, id);
      if (numSkuBlock == null) {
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

      id = R.id.policy_line;
      // Declared as a plain View, so any view class under R.id.policy_line is accepted.
      View policyLine = ViewBindings.findChildViewById(rootView, id);
      if (policyLine == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.price_block;
      LinearLayout priceBlock = ViewBindings.findChildViewById(rootView, id);
      if (priceBlock == null) {
        break missingId;
      }

      id = R.id.return_policy_block;
      LinearLayout returnPolicyBlock = ViewBindings.findChildViewById(rootView, id);
      if (returnPolicyBlock == null) {
        break missingId;
      }

      id = R.id.rv_browseGoods;
      RecyclerView rvBrowseGoods = ViewBindings.findChildViewById(rootView, id);
      if (rvBrowseGoods == null) {
        break missingId;
      }

      id = R.id.sku_block;
      LinearLayout skuBlock = ViewBindings.findChildViewById(rootView, id);
      if (skuBlock == null) {
        break missingId;
      }

      id = R.id.sku_hint;
      TextView skuHint = ViewBindings.findChildViewById(rootView, id);
      if (skuHint == null) {
        break missingId;
      }

      id = R.id.sku_selection;
      TextView skuSelection = ViewBindings.findChildViewById(rootView, id);
      if (skuSelection == null) {
        break missingId;
      }

      id = R.id.stock;
      TextView stock = ViewBindings.findChildViewById(rootView, id);
      if (stock == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Found as a plain View because the nested binding below, not this class, decides which of
      // the toolbar's children it needs.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Wraps the included toolbar root in its own binding before the remaining lookups run, so
      // any failure inside that nested bind happens at this point in the sequence.
      ToolbarFlatWithLeftHomeBinding binding_toolbar = ToolbarFlatWithLeftHomeBinding.bind(toolbar);

      id = R.id.tv_brand_store;
      TextView tvBrandStore = ViewBindings.findChildViewById(rootView, id);
      if (tvBrandStore == null) {
        break missingId;
      }

      id = R.id.tv_contact;
      TextView tvContact = ViewBindings.findChildViewById(rootView, id);
      if (tvContact == null) {
        break missingId;
      }

      id = R.id.vip_price;
      TextView vipPrice = ViewBindings.findChildViewById(rootView, id);
      if (vipPrice == null) {
        break missingId;
      }

      // Reached only when no lookup broke out of the block. The cast requires the root of the
      // bound tree to be a ConstraintLayout, otherwise a ClassCastException is thrown instead of a
      // binding being returned.
      return new ActivityProductBinding((ConstraintLayout) rootView, arrow, bottomBlock, brand,
          brandGoods, brandOtherGoods, brandOtherGoodsView, brandStore, browseGoodsTitle,
          btnAddToCart, btnBuyNow, contact, desc, descSections, detailsContainer, hiddenPrice,
          images, ivContact, likeBlock, likeGoods, minus, moreSpecsAvailable, name, noneSkuBlock,
          numSkuBlock, number, numberBlock, plus, policyLine, price, priceBlock, returnPolicyBlock,
          rvBrowseGoods, skuBlock, skuHint, skuSelection, stock, binding_toolbar, tvBrandStore,
          tvContact, vipPrice);
    }
    // Turns the numeric ID into its full resource name in the package:type/entry form, so a
    // missing stock view gives a message ending in something like com.mivilia.e_tech:id/stock.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying the resource name, which tells the caller that the
    // layout and this class disagree on a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

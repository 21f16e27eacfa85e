/*
 * Holds typed references to the views of the activity_as_order_details layout. bind looks up
 * thirty-one children in a fixed order and throws on the first one it cannot find. Two of these,
 * comment_line and receipt_line, are not stored as views. Each is passed to Line2Binding.bind, and
 * the field holds the binding that comes back. Both inflate overloads inflate the resource without
 * attaching it, attach the root to parent only on request, and then call bind. The private
 * constructor stores every result, so the public final fields are fixed once bind returns.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.widget.InfoView;

/**
 * All view fields are public and final, and only bind creates instances, so every field has been
 * checked as non-null.
 */
public final class ActivityAsOrderDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actualPriceBlock;

  @NonNull
  public final TextView actualTotal;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView brand;

  /**
   * Declared as a TextView, so the assignment in bind accepts a TextView or any subclass of it
   * found under this id.
   */
  @NonNull
  public final TextView btnLivechat;

  @NonNull
  public final TextView cartBrand;

  @NonNull
  public final LinearLayout cartItems;

  @NonNull
  public final TextView comment;

  @NonNull
  public final LinearLayout commentBlock;

  /**
   * Holds a Line2Binding built from the view with id comment_line, not that view itself. Reach the
   * included views through this object.
   */
  @NonNull
  public final Line2Binding commentLine;

  @NonNull
  public final TextView giftcardDeduction;

  @NonNull
  public final LinearLayout giftcardDeductionBlock;

  @NonNull
  public final TextView goodsPrice;

  @NonNull
  public final LinearLayout goodsPriceBlock;

  /**
   * InfoView comes from the aftersales widget package. ivDate, ivOrderNo, ivPayment and ivReceipt
   * all use this type, so a view of another type under their ids throws ClassCastException in
   * bind.
   */
  @NonNull
  public final InfoView ivDate;

  @NonNull
  public final InfoView ivOrderNo;

  @NonNull
  public final InfoView ivPayment;

  @NonNull
  public final InfoView ivReceipt;

  @NonNull
  public final TextView namePhone;

  @NonNull
  public final LinearLayout notificationBlock;

  @NonNull
  public final LinearLayout orderBottom;

  /**
   * Like commentLine, this holds the Line2Binding for the view with id receipt_line.
   */
  @NonNull
  public final Line2Binding receiptLine;

  @NonNull
  public final TextView status;

  @NonNull
  public final LinearLayout statusBlock;

  @NonNull
  public final TextView tierDiscount;

  @NonNull
  public final LinearLayout tierDiscountBlock;

  @NonNull
  public final TextView tierDiscountTitle;

  @NonNull
  public final TextView tvNotification;

  @NonNull
  public final TextView tvStatusDetail;

  @NonNull
  public final TextView tvStatusTime;

  @NonNull
  public final TextView tvStatusTitle;

  /**
   * Arguments are matched to fields by position. Most share the types TextView or LinearLayout, so
   * swapping two of them in the call in bind still compiles but binds the wrong views. Adding a
   * view means updating the field, this parameter list, the assignment, the lookup and that call
   * together.
   */
  private ActivityAsOrderDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actualPriceBlock, @NonNull TextView actualTotal,
      @NonNull TextView address, @NonNull TextView brand, @NonNull TextView btnLivechat,
      @NonNull TextView cartBrand, @NonNull LinearLayout cartItems, @NonNull TextView comment,
      @NonNull LinearLayout commentBlock, @NonNull Line2Binding commentLine,
      @NonNull TextView giftcardDeduction, @NonNull LinearLayout giftcardDeductionBlock,
      @NonNull TextView goodsPrice, @NonNull LinearLayout goodsPriceBlock,
      @NonNull InfoView ivDate, @NonNull InfoView ivOrderNo, @NonNull InfoView ivPayment,
      @NonNull InfoView ivReceipt, @NonNull TextView namePhone,
      @NonNull LinearLayout notificationBlock, @NonNull LinearLayout orderBottom,
      @NonNull Line2Binding receiptLine, @NonNull TextView status,
      @NonNull LinearLayout statusBlock, @NonNull TextView tierDiscount,
      @NonNull LinearLayout tierDiscountBlock, @NonNull TextView tierDiscountTitle,
      @NonNull TextView tvNotification, @NonNull TextView tvStatusDetail,
      @NonNull TextView tvStatusTime, @NonNull TextView tvStatusTitle) {
    this.rootView = rootView;
    this.actualPriceBlock = actualPriceBlock;
    this.actualTotal = actualTotal;
    this.address = address;
    this.brand = brand;
    this.btnLivechat = btnLivechat;
    this.cartBrand = cartBrand;
    this.cartItems = cartItems;
    this.comment = comment;
    this.commentBlock = commentBlock;
    this.commentLine = commentLine;
    this.giftcardDeduction = giftcardDeduction;
    this.giftcardDeductionBlock = giftcardDeductionBlock;
    this.goodsPrice = goodsPrice;
    this.goodsPriceBlock = goodsPriceBlock;
    this.ivDate = ivDate;
    this.ivOrderNo = ivOrderNo;
    this.ivPayment = ivPayment;
    this.ivReceipt = ivReceipt;
    this.namePhone = namePhone;
    this.notificationBlock = notificationBlock;
    this.orderBottom = orderBottom;
    this.receiptLine = receiptLine;
    this.status = status;
    this.statusBlock = statusBlock;
    this.tierDiscount = tierDiscount;
    this.tierDiscountBlock = tierDiscountBlock;
    this.tierDiscountTitle = tierDiscountTitle;
    this.tvNotification = tvNotification;
    this.tvStatusDetail = tvStatusDetail;
    this.tvStatusTime = tvStatusTime;
    this.tvStatusTitle = tvStatusTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAsOrderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes are not turned into LayoutParams
    // during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAsOrderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that inflate returns the layout root, which bind needs, rather than
    // parent.
    View root = inflater.inflate(R.layout.activity_as_order_details, parent, false);
    // A true flag with a null parent throws NullPointerException in addView before bind runs. With
    // a valid parent, the root stays attached even if bind later throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAsOrderDetailsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out and is reported.
    int id;
    // Each step sets id before its lookup, so on a break, id names the first view that was not
    // found.
    missingId: {
      id = R.id.actual_price_block;
      LinearLayout actualPriceBlock = ViewBindings.findChildViewById(rootView, id);
      if (actualPriceBlock == null) {
        break missingId;
      }

      id = R.id.actual_total;
      TextView actualTotal = ViewBindings.findChildViewById(rootView, id);
      if (actualTotal == null) {
        break missingId;
      }

      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.brand;
      TextView brand = ViewBindings.findChildViewById(rootView, id);
      if (brand == null) {
        break missingId;
      }

      id = R.id.btn_livechat;
      TextView btnLivechat = ViewBindings.findChildViewById(rootView, id);
      if (btnLivechat == null) {
        break missingId;
      }

      id = R.id.cart_brand;
      TextView cartBrand = ViewBindings.findChildViewById(rootView, id);
      if (cartBrand == null) {
        break missingId;
      }

      id = R.id.cart_items;
      LinearLayout cartItems = ViewBindings.findChildViewById(rootView, id);
      if (cartItems == null) {
        break missingId;
      }

      id = R.id.comment;
      TextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.comment_block;
      LinearLayout commentBlock = ViewBindings.findChildViewById(rootView, id);
      if (commentBlock == null) {
        break missingId;
      }

      id = R.id.comment_line;
      // Looked up only as a View, because it is used only as the input to Line2Binding.bind.
      View commentLine = ViewBindings.findChildViewById(rootView, id);
      if (commentLine == null) {
        break missingId;
      }
      // Runs right after comment_line is found and before any later id is checked. Anything
      // Line2Binding.bind throws surfaces before the lookups that follow.
      Line2Binding binding_commentLine = Line2Binding.bind(commentLine);

      id = R.id.giftcard_deduction;
      TextView giftcardDeduction = ViewBindings.findChildViewById(rootView, id);
      if (giftcardDeduction == null) {
        break missingId;
      }

      id = R.id.giftcard_deduction_block;
      LinearLayout giftcardDeductionBlock = ViewBindings.findChildViewById(rootView, id);
      if (giftcardDeductionBlock == null) {
        break missingId;
      }

      id = R.id.goods_price;
      TextView goodsPrice = ViewBindings.findChildViewById(rootView, id);
      if (goodsPrice == null) {
        break missingId;
      }

      id = R.id.goods_price_block;
      LinearLayout goodsPriceBlock = ViewBindings.findChildViewById(rootView, id);
      if (goodsPriceBlock == null) {
        break missingId;
      }

      id = R.id.iv_date;
      // The generic lookup is cast to InfoView when it is assigned.
      InfoView ivDate = ViewBindings.findChildViewById(rootView, id);
      if (ivDate == null) {
        break missingId;
      }

      id = R.id.iv_order_no;
      InfoView ivOrderNo = ViewBindings.findChildViewById(rootView, id);
      if (ivOrderNo == null) {
        break missingId;
      }

      id = R.id.iv_payment;
      InfoView ivPayment = ViewBindings.findChildViewById(rootView, id);
      if (ivPayment == null) {
        break missingId;
      }

      id = R.id.iv_receipt;
      InfoView ivReceipt = ViewBindings.findChildViewById(rootView, id);
      if (ivReceipt == null) {
        break missingId;
      }

      id = R.id.name_phone;
      TextView namePhone = ViewBindings.findChildViewById(rootView, id);
      if (namePhone == null) {
        break missingId;
      }

      id = R.id.notification_block;
      LinearLayout notificationBlock = ViewBindings.findChildViewById(rootView, id);
      if (notificationBlock == null) {
        break missingId;
      }

      id = R.id.order_bottom;
      LinearLayout orderBottom = ViewBindings.findChildViewById(rootView, id);
      if (orderBottom == null) {
        break missingId;
      }

      id = R.id.receipt_line;
      View receiptLine = ViewBindings.findChildViewById(rootView, id);
      if (receiptLine == null) {
        break missingId;
      }
      // The result goes into the receiptLine field. The raw receiptLine View found above is not
      // kept.
      Line2Binding binding_receiptLine = Line2Binding.bind(receiptLine);

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.status_block;
      LinearLayout statusBlock = ViewBindings.findChildViewById(rootView, id);
      if (statusBlock == null) {
        break missingId;
      }

      id = R.id.tier_discount;
      TextView tierDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tierDiscount == null) {
        break missingId;
      }

      id = R.id.tier_discount_block;
      LinearLayout tierDiscountBlock = ViewBindings.findChildViewById(rootView, id);
      if (tierDiscountBlock == null) {
        break missingId;
      }

      id = R.id.tier_discount_title;
      TextView tierDiscountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tierDiscountTitle == null) {
        break missingId;
      }

      id = R.id.tv_notification;
      TextView tvNotification = ViewBindings.findChildViewById(rootView, id);
      if (tvNotification == null) {
        break missingId;
      }

      id = R.id.tv_status_detail;
      TextView tvStatusDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusDetail == null) {
        break missingId;
      }

      id = R.id.tv_status_time;
      TextView tvStatusTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusTime == null) {
        break missingId;
      }

      id = R.id.tv_status_title;
      TextView tvStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusTitle == null) {
        break missingId;
      }

      // Passes the two Line2Binding objects, not the looked-up Views, in the commentLine and
      // receiptLine positions. The root is cast to ConstraintLayout only after all thirty-one
      // lookups succeed.
      return new ActivityAsOrderDetailsBinding((ConstraintLayout) rootView, actualPriceBlock,
          actualTotal, address, brand, btnLivechat, cartBrand, cartItems, comment, commentBlock,
          binding_commentLine, giftcardDeduction, giftcardDeductionBlock, goodsPrice,
          goodsPriceBlock, ivDate, ivOrderNo, ivPayment, ivReceipt, namePhone, notificationBlock,
          orderBottom, binding_receiptLine, status, statusBlock, tierDiscount, tierDiscountBlock,
          tierDiscountTitle, tvNotification, tvStatusDetail, tvStatusTime, tvStatusTitle);
    }
    // Reached only by a break. If several views are absent, for example address and status, the
    // message names address, because that lookup comes first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

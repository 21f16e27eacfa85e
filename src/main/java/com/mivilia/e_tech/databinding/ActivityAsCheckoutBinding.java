/*
 * Holds typed references to the views the checkout layout exposes by ID, so screen code can reach
 * the address, invoice, discount, payment and total views without doing its own lookups. A caller
 * gets an instance from one of the two inflate methods, or from bind on a view that is already
 * inflated. Both inflate methods end in bind, which finds each view by ID under the root and
 * passes all of them to the private constructor. Bind throws rather than returning a partial
 * binding, so every field is final and non-null once an instance exists. The pay divider is held
 * as its own Line2Binding, built from the matching included view.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.widget.EditView;
import com.mivilia.e_tech.widget.GeneralItemView;

/**
 * Instances exist only through bind, since the constructor is private. The references are assigned
 * once and never replaced, so a new binding is needed whenever the layout is inflated again.
 */
public final class ActivityAsCheckoutBinding implements ViewBinding {
  /**
   * The view passed to bind, returned by getRoot. Bind stores this same object in the public root
   * field as well, so both refer to one ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView actualTotal;

  @NonNull
  public final TextView address;

  @NonNull
  public final RelativeLayout addressBlock;

  @NonNull
  public final TextView addressHint;

  @NonNull
  public final GeneralItemView alipay;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final LinearLayout bottomBlock;

  @NonNull
  public final Button btnPay;

  @NonNull
  public final LinearLayout businessBlock;

  @NonNull
  public final LinearLayout cartItems;

  @NonNull
  public final LinearLayout editAddressBlock;

  /**
   * The nine EditView fields from evDepositBank to evTaxId are looked up in bind in the same order
   * as they are declared here. If several are absent, the first in that order is the one the
   * exception names.
   */
  @NonNull
  public final EditView evDepositBank;

  @NonNull
  public final EditView evDepositNumber;

  @NonNull
  public final EditView evDesignation;

  @NonNull
  public final EditView evRegisterAddress;

  @NonNull
  public final EditView evRegisterNumber;

  @NonNull
  public final EditView evSraDetailedAddress;

  @NonNull
  public final EditView evSraPhoneNumber;

  @NonNull
  public final EditView evSraRecipient;

  @NonNull
  public final EditView evTaxId;

  @NonNull
  public final CheckBox giftcardDeduction;

  @NonNull
  public final LinearLayout giftcardDeductionBlock;

  @NonNull
  public final TextView giftcardDeductionTitle;

  @NonNull
  public final TextView goodsPrice;

  @NonNull
  public final LinearLayout goodsPriceBlock;

  @NonNull
  public final TextView name;

  /**
   * This is not a view but a nested binding. Bind finds the view with ID pay_divider and wraps it
   * with Line2Binding.bind, so callers reach that included layout through Line2Binding rather than
   * through a plain View.
   */
  @NonNull
  public final Line2Binding payDivider;

  @NonNull
  public final TextView phone;

  @NonNull
  public final RadioButton rbBusiness;

  @NonNull
  public final RadioButton rbPersonal;

  @NonNull
  public final RadioButton rbVat;

  @NonNull
  public final LinearLayout receiptBlock;

  @NonNull
  public final CheckBox receiptToggle;

  @NonNull
  public final RadioGroup rgType;

  /**
   * The root view itself, cast to ConstraintLayout in bind rather than searched for by ID. It is
   * the same reference as rootView.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearLayout separateReceiptAddressBlock;

  @NonNull
  public final CheckBox separateToggle;

  @NonNull
  public final ImageView shadow;

  @NonNull
  public final TextView tierDiscount;

  @NonNull
  public final LinearLayout tierDiscountBlock;

  @NonNull
  public final TextView tierDiscountTitle;

  @NonNull
  public final TextView total;

  @NonNull
  public final LinearLayout vatBlock;

  @NonNull
  public final GeneralItemView wechatPay;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so each argument is non-null.
   * The parameter order must match the argument order in bind's return statement: many parameters
   * share a type, so a swap would still compile but would wire the wrong view to a field.
   */
  private ActivityAsCheckoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView actualTotal, @NonNull TextView address,
      @NonNull RelativeLayout addressBlock, @NonNull TextView addressHint,
      @NonNull GeneralItemView alipay, @NonNull ImageView arrow, @NonNull LinearLayout bottomBlock,
      @NonNull Button btnPay, @NonNull LinearLayout businessBlock, @NonNull LinearLayout cartItems,
      @NonNull LinearLayout editAddressBlock, @NonNull EditView evDepositBank,
      @NonNull EditView evDepositNumber, @NonNull EditView evDesignation,
      @NonNull EditView evRegisterAddress, @NonNull EditView evRegisterNumber,
      @NonNull EditView evSraDetailedAddress, @NonNull EditView evSraPhoneNumber,
      @NonNull EditView evSraRecipient, @NonNull EditView evTaxId,
      @NonNull CheckBox giftcardDeduction, @NonNull LinearLayout giftcardDeductionBlock,
      @NonNull TextView giftcardDeductionTitle, @NonNull TextView goodsPrice,
      @NonNull LinearLayout goodsPriceBlock, @NonNull TextView name, @NonNull Line2Binding payDivider,
      @NonNull TextView phone, @NonNull RadioButton rbBusiness, @NonNull RadioButton rbPersonal,
      @NonNull RadioButton rbVat, @NonNull LinearLayout receiptBlock,
      @NonNull CheckBox receiptToggle, @NonNull RadioGroup rgType, @NonNull ConstraintLayout root,
      @NonNull NestedScrollView scrollView, @NonNull LinearLayout separateReceiptAddressBlock,
      @NonNull CheckBox separateToggle, @NonNull ImageView shadow, @NonNull TextView tierDiscount,
      @NonNull LinearLayout tierDiscountBlock, @NonNull TextView tierDiscountTitle,
      @NonNull TextView total, @NonNull LinearLayout vatBlock, @NonNull GeneralItemView wechatPay) {
    this.rootView = rootView;
    this.actualTotal = actualTotal;
    this.address = address;
    this.addressBlock = addressBlock;
    this.addressHint = addressHint;
    this.alipay = alipay;
    this.arrow = arrow;
    this.bottomBlock = bottomBlock;
    this.btnPay = btnPay;
    this.businessBlock = businessBlock;
    this.cartItems = cartItems;
    this.editAddressBlock = editAddressBlock;
    this.evDepositBank = evDepositBank;
    this.evDepositNumber = evDepositNumber;
    this.evDesignation = evDesignation;
    this.evRegisterAddress = evRegisterAddress;
    this.evRegisterNumber = evRegisterNumber;
    this.evSraDetailedAddress = evSraDetailedAddress;
    this.evSraPhoneNumber = evSraPhoneNumber;
    this.evSraRecipient = evSraRecipient;
    this.evTaxId = evTaxId;
    this.giftcardDeduction = giftcardDeduction;
    this.giftcardDeductionBlock = giftcardDeductionBlock;
    this.giftcardDeductionTitle = giftcardDeductionTitle;
    this.goodsPrice = goodsPrice;
    this.goodsPriceBlock = goodsPriceBlock;
    this.name = name;
    this.payDivider = payDivider;
    this.phone = phone;
    this.rbBusiness = rbBusiness;
    this.rbPersonal = rbPersonal;
    this.rbVat = rbVat;
    this.receiptBlock = receiptBlock;
    this.receiptToggle = receiptToggle;
    this.rgType = rgType;
    this.root = root;
    this.scrollView = scrollView;
    this.separateReceiptAddressBlock = separateReceiptAddressBlock;
    this.separateToggle = separateToggle;
    this.shadow = shadow;
    this.tierDiscount = tierDiscount;
    this.tierDiscountBlock = tierDiscountBlock;
    this.tierDiscountTitle = tierDiscountTitle;
    this.total = total;
    this.vatBlock = vatBlock;
    this.wechatPay = wechatPay;
  }

  /**
   * Required by ViewBinding. It returns the view that bind received, already cast to
   * ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, so the layout's root gets no layout params from a
   * parent until the caller adds it somewhere.
   */
  @NonNull
  public static ActivityAsCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is non-null, LayoutInflater uses it to build layout params for the root even
   * though attachment is handled separately. If attachToParent is true and parent is null, addView
   * fails with a NullPointerException.
   */
  @NonNull
  public static ActivityAsCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view afterwards makes the returned view
    // always the layout's own root, which is what bind needs. Had attachment been requested here,
    // LayoutInflater would return the parent instead.
    View root = inflater.inflate(R.layout.activity_as_checkout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Bind runs after the optional addView. If a required view is missing, the exception comes
    // only after the root has already been added to parent.
    return bind(root);
  }

  /**
   * Looks up each required view under rootView in declaration order and returns a complete
   * binding, or throws a NullPointerException naming the first missing ID. rootView must be a
   * ConstraintLayout, or the cast further down throws a ClassCastException.
   */
  @NonNull
  public static ActivityAsCheckoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block; id then holds the missing view's ID.
    int id;
    missingId: {
      // Example: if actual_total is found but address is absent, id is R.id.address when the break
      // runs. The exception message then ends with the full name that getResourceName gives for
      // that ID, in the package:id/address form.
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

      id = R.id.address_block;
      RelativeLayout addressBlock = ViewBindings.findChildViewById(rootView, id);
      if (addressBlock == null) {
        break missingId;
      }

      id = R.id.address_hint;
      TextView addressHint = ViewBindings.findChildViewById(rootView, id);
      if (addressHint == null) {
        break missingId;
      }

      id = R.id.alipay;
      GeneralItemView alipay = ViewBindings.findChildViewById(rootView, id);
      if (alipay == null) {
        break missingId;
      }

      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.bottom_block;
      LinearLayout bottomBlock = ViewBindings.findChildViewById(rootView, id);
      if (bottomBlock == null) {
        break missingId;
      }

      id = R.id.btn_pay;
      Button btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.business_block;
      LinearLayout businessBlock = ViewBindings.findChildViewById(rootView, id);
      if (businessBlock == null) {
        break missingId;
      }

      id = R.id.cart_items;
      LinearLayout cartItems = ViewBindings.findChildViewById(rootView, id);
      if (cartItems == null) {
        break missingId;
      }

      id = R.id.edit_address_block;
      LinearLayout editAddressBlock = ViewBindings.findChildViewById(rootView, id);
      if (editAddressBlock == null) {
        break missingId;
      }

      id = R.id.ev_deposit_bank;
      EditView evDepositBank = ViewBindings.findChildViewById(rootView, id);
      if (evDepositBank == null) {
        break missingId;
      }

      id = R.id.ev_deposit_number;
      EditView evDepositNumber = ViewBindings.findChildViewById(rootView, id);
      if (evDepositNumber == null) {
        break missingId;
      }

      id = R.id.ev_designation;
      EditView evDesignation = ViewBindings.findChildViewById(rootView, id);
      if (evDesignation == null) {
        break missingId;
      }

      id = R.id.ev_register_address;
      EditView evRegisterAddress = ViewBindings.findChildViewById(rootView, id);
      if (evRegisterAddress == null) {
        break missingId;
      }

      id = R.id.ev_register_number;
      EditView evRegisterNumber = ViewBindings.findChildViewById(rootView, id);
      if (evRegisterNumber == null) {
        break missingId;
      }

      id = R.id.ev_sra_detailed_address;
      EditView evSraDetailedAddress = ViewBindings.findChildViewById(rootView, id);
      if (evSraDetailedAddress == null) {
        break missingId;
      }

      id = R.id.ev_sra_phone_number;
      EditView evSraPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (evSraPhoneNumber == null) {
        break missingId;
      }

      id = R.id.ev_sra_recipient;
      EditView evSraRecipient = ViewBindings.findChildViewById(rootView, id);
      if (evSraRecipient == null) {
        break missingId;
      }

      id = R.id.ev_tax_id;
      EditView evTaxId = ViewBindings.findChildViewById(rootView, id);
      if (evTaxId == null) {
        break missingId;
      }

      id = R.id.giftcard_deduction;
      CheckBox giftcardDeduction = ViewBindings.findChildViewById(rootView, id);
      if (giftcardDeduction == null) {
        break missingId;
      }

      id = R.id.giftcard_deduction_block;
      LinearLayout giftcardDeductionBlock = ViewBindings.findChildViewById(rootView, id);
      if (giftcardDeductionBlock == null) {
        break missingId;
      }

      id = R.id.giftcard_deduction_title;
      TextView giftcardDeductionTitle = ViewBindings.findChildViewById(rootView, id);
      if (giftcardDeductionTitle == null) {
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

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // pay_divider is fetched as a plain View because it is the root of another layout. It is
      // then handed to Line2Binding.bind below.
      id = R.id.pay_divider;
      View payDivider = ViewBindings.findChildViewById(rootView, id);
      if (payDivider == null) {
        break missingId;
      }
      // Line2Binding.bind does its own lookups on the included view. Anything it throws propagates
      // straight out of this method and bypasses the missingId path.
      Line2Binding binding_payDivider = Line2Binding.bind(payDivider);

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.rb_business;
      RadioButton rbBusiness = ViewBindings.findChildViewById(rootView, id);
      if (rbBusiness == null) {
        break missingId;
      }

      id = R.id.rb_personal;
      RadioButton rbPersonal = ViewBindings.findChildViewById(rootView, id);
      if (rbPersonal == null) {
        break missingId;
      }

      id = R.id.rb_vat;
      RadioButton rbVat = ViewBindings.findChildViewById(rootView, id);
      if (rbVat == null) {
        break missingId;
      }

      id = R.id.receipt_block;
      LinearLayout receiptBlock = ViewBindings.findChildViewById(rootView, id);
      if (receiptBlock == null) {
        break missingId;
      }

      id = R.id.receipt_toggle;
      CheckBox receiptToggle = ViewBindings.findChildViewById(rootView, id);
      if (receiptToggle == null) {
        break missingId;
      }

      id = R.id.rg_type;
      RadioGroup rgType = ViewBindings.findChildViewById(rootView, id);
      if (rgType == null) {
        break missingId;
      }

      // The root comes from rootView itself and is not looked up, so it has no ID check. The cast
      // sits among the lookups, so a non-ConstraintLayout root throws a ClassCastException only if
      // every earlier view was found.
      ConstraintLayout root = (ConstraintLayout) rootView;

      // This ID is camel case, unlike the others here, so the layout and this lookup must keep
      // exactly the spelling scrollView.
      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.separate_receipt_address_block;
      LinearLayout separateReceiptAddressBlock = ViewBindings.findChildViewById(rootView, id);
      if (separateReceiptAddressBlock == null) {
        break missingId;
      }

      id = R.id.separate_toggle;
      CheckBox separateToggle = ViewBindings.findChildViewById(rootView, id);
      if (separateToggle == null) {
        break missingId;
      }

      id = R.id.shadow;
      ImageView shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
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

      id = R.id.total;
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      id = R.id.vat_block;
      LinearLayout vatBlock = ViewBindings.findChildViewById(rootView, id);
      if (vatBlock == null) {
        break missingId;
      }

      id = R.id.wechat_pay;
      GeneralItemView wechatPay = ViewBindings.findChildViewById(rootView, id);
      if (wechatPay == null) {
        break missingId;
      }

      // Reached only when no lookup broke out of the block. rootView is cast again here, so the
      // private rootView field and the public root field hold the same instance.
      return new ActivityAsCheckoutBinding((ConstraintLayout) rootView, actualTotal, address,
          addressBlock, addressHint, alipay, arrow, bottomBlock, btnPay, businessBlock, cartItems,
          editAddressBlock, evDepositBank, evDepositNumber, evDesignation, evRegisterAddress,
          evRegisterNumber, evSraDetailedAddress, evSraPhoneNumber, evSraRecipient, evTaxId,
          giftcardDeduction, giftcardDeductionBlock, giftcardDeductionTitle, goodsPrice,
          goodsPriceBlock, name, binding_payDivider, phone, rbBusiness, rbPersonal, rbVat,
          receiptBlock, receiptToggle, rgType, root, scrollView, separateReceiptAddressBlock,
          separateToggle, shadow, tierDiscount, tierDiscountBlock, tierDiscountTitle, total,
          vatBlock, wechatPay);
    }
    // Runs only after a break, when id holds the ID of the absent view. getResourceName turns that
    // integer into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so callers never receive a
    // binding with empty fields. The message names only the first absent ID, even when several
    // views are missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

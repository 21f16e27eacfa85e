/*
 * Wraps the fragment_jl_loyalty layout in an object that holds a typed reference to each of its
 * required views. The inflate overloads create the view tree and hand it to bind. bind finds each
 * child by resource id in a fixed order, stops at the first id that is absent and throws, and
 * otherwise passes every view to the private constructor. Callers then use the public final fields
 * and getRoot; the binding keeps no other state.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.mivilia.e_tech.R;

/**
 * The constructor is private, so bind is the only way to obtain an instance. Each field is final
 * and is checked non-null before construction.
 */
public final class FragmentJlLoyaltyBinding implements ViewBinding {
  /**
   * Same object as the root field below, returned by getRoot and typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView birthdayDoublePoints;

  @NonNull
  public final MaterialCardView cardBottom;

  @NonNull
  public final FrameLayout cardBottomBg;

  @NonNull
  public final TextView customerService;

  /**
   * Typed as plain View, so any view class carrying the dot_gold id satisfies bind. The same holds
   * for dotOrdinary and dotPlatinum.
   */
  @NonNull
  public final View dotGold;

  @NonNull
  public final View dotOrdinary;

  @NonNull
  public final View dotPlatinum;

  @NonNull
  public final TextView expire;

  @NonNull
  public final TextView giftCardNum;

  @NonNull
  public final TextView info;

  @NonNull
  public final MaterialCardView jlFeatures;

  @NonNull
  public final TextView level;

  @NonNull
  public final RelativeLayout memberCard;

  @NonNull
  public final TextView memberDiscount;

  @NonNull
  public final TextView myPoints;

  @NonNull
  public final TextView nextLevel;

  /**
   * Filled from R.id.no_ in bind; the field name drops the trailing underscore of the resource id.
   */
  @NonNull
  public final TextView no;

  @NonNull
  public final TextView numPoints;

  @NonNull
  public final TextView orders;

  @NonNull
  public final TextView phoneCall;

  @NonNull
  public final LinearLayout points;

  @NonNull
  public final TextView pointsGiftCard;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout progressBlock;

  @NonNull
  public final TextView reservation;

  /**
   * Not found by id lookup: bind casts the root it was given to RelativeLayout, so this field and
   * getRoot() return the same object.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView textGold;

  @NonNull
  public final TextView textPlatinum;

  @NonNull
  public final TextView tryout;

  @NonNull
  public final TextView upgradeRule;

  @NonNull
  public final MaterialCardView vipServices;

  @NonNull
  public final TextView vipTermsRules;

  /**
   * Pure assignment with no checks of its own; it relies on bind having already confirmed each
   * view exists, so it must never be called with lookups skipped.
   */
  private FragmentJlLoyaltyBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView birthdayDoublePoints, @NonNull MaterialCardView cardBottom,
      @NonNull FrameLayout cardBottomBg, @NonNull TextView customerService, @NonNull View dotGold,
      @NonNull View dotOrdinary, @NonNull View dotPlatinum, @NonNull TextView expire,
      @NonNull TextView giftCardNum, @NonNull TextView info, @NonNull MaterialCardView jlFeatures,
      @NonNull TextView level, @NonNull RelativeLayout memberCard, @NonNull TextView memberDiscount,
      @NonNull TextView myPoints, @NonNull TextView nextLevel, @NonNull TextView no,
      @NonNull TextView numPoints, @NonNull TextView orders, @NonNull TextView phoneCall,
      @NonNull LinearLayout points, @NonNull TextView pointsGiftCard, @NonNull ProgressBar progress,
      @NonNull RelativeLayout progressBlock, @NonNull TextView reservation,
      @NonNull RelativeLayout root, @NonNull TextView textGold, @NonNull TextView textPlatinum,
      @NonNull TextView tryout, @NonNull TextView upgradeRule, @NonNull MaterialCardView vipServices,
      @NonNull TextView vipTermsRules) {
    this.rootView = rootView;
    this.birthdayDoublePoints = birthdayDoublePoints;
    this.cardBottom = cardBottom;
    this.cardBottomBg = cardBottomBg;
    this.customerService = customerService;
    this.dotGold = dotGold;
    this.dotOrdinary = dotOrdinary;
    this.dotPlatinum = dotPlatinum;
    this.expire = expire;
    this.giftCardNum = giftCardNum;
    this.info = info;
    this.jlFeatures = jlFeatures;
    this.level = level;
    this.memberCard = memberCard;
    this.memberDiscount = memberDiscount;
    this.myPoints = myPoints;
    this.nextLevel = nextLevel;
    this.no = no;
    this.numPoints = numPoints;
    this.orders = orders;
    this.phoneCall = phoneCall;
    this.points = points;
    this.pointsGiftCard = pointsGiftCard;
    this.progress = progress;
    this.progressBlock = progressBlock;
    this.reservation = reservation;
    this.root = root;
    this.textGold = textGold;
    this.textPlatinum = textPlatinum;
    this.tryout = tryout;
    this.upgradeRule = upgradeRule;
    this.vipServices = vipServices;
    this.vipTermsRules = vipTermsRules;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, so the inflated root has no parent-derived layout
   * parameters. Adding it to a container is left to the caller.
   */
  @NonNull
  public static FragmentJlLoyaltyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJlLoyaltyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the loyalty layout's own root,
    // which bind needs, rather than the parent. Attaching is then done by hand just below.
    View root = inflater.inflate(R.layout.fragment_jl_loyalty, parent, false);
    // With attachToParent true, parent must not be null, or addView is called on null and throws
    // before binding.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the view has already been added to the parent, so if an id is missing the
    // exception comes with the view still attached.
    return bind(root);
  }

  /**
   * Accepts any root whose descendants carry these ids. It must be a RelativeLayout, or the cast
   * below throws ClassCastException once every lookup before it has succeeded.
   */
  @NonNull
  public static FragmentJlLoyaltyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A single labeled block replaces per-view error handling. Any failed lookup jumps past the
    // return to the throw below, and falling through to the return means all views were found.
    missingId: {
      // Setting id before each lookup keeps it pointing at the view being searched for. After a
      // break it names the failure; for example, if birthday_double_points and card_bottom are
      // found but card_bottom_bg is not, id ends as R.id.card_bottom_bg.
      id = R.id.birthday_double_points;
      // The generic return type is taken from the local variable. A view with this id but a
      // different class fails with ClassCastException at this assignment, not as null.
      TextView birthdayDoublePoints = ViewBindings.findChildViewById(rootView, id);
      if (birthdayDoublePoints == null) {
        break missingId;
      }

      id = R.id.card_bottom;
      MaterialCardView cardBottom = ViewBindings.findChildViewById(rootView, id);
      if (cardBottom == null) {
        break missingId;
      }

      id = R.id.card_bottom_bg;
      FrameLayout cardBottomBg = ViewBindings.findChildViewById(rootView, id);
      if (cardBottomBg == null) {
        break missingId;
      }

      id = R.id.customer_service;
      TextView customerService = ViewBindings.findChildViewById(rootView, id);
      if (customerService == null) {
        break missingId;
      }

      id = R.id.dot_gold;
      View dotGold = ViewBindings.findChildViewById(rootView, id);
      if (dotGold == null) {
        break missingId;
      }

      id = R.id.dot_ordinary;
      View dotOrdinary = ViewBindings.findChildViewById(rootView, id);
      if (dotOrdinary == null) {
        break missingId;
      }

      id = R.id.dot_platinum;
      View dotPlatinum = ViewBindings.findChildViewById(rootView, id);
      if (dotPlatinum == null) {
        break missingId;
      }

      id = R.id.expire;
      TextView expire = ViewBindings.findChildViewById(rootView, id);
      if (expire == null) {
        break missingId;
      }

      id = R.id.gift_card_num;
      TextView giftCardNum = ViewBindings.findChildViewById(rootView, id);
      if (giftCardNum == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.jl_features;
      MaterialCardView jlFeatures = ViewBindings.findChildViewById(rootView, id);
      if (jlFeatures == null) {
        break missingId;
      }

      id = R.id.level;
      TextView level = ViewBindings.findChildViewById(rootView, id);
      if (level == null) {
        break missingId;
      }

      id = R.id.member_card;
      RelativeLayout memberCard = ViewBindings.findChildViewById(rootView, id);
      if (memberCard == null) {
        break missingId;
      }

      id = R.id.member_discount;
      TextView memberDiscount = ViewBindings.findChildViewById(rootView, id);
      if (memberDiscount == null) {
        break missingId;
      }

      id = R.id.my_points;
      TextView myPoints = ViewBindings.findChildViewById(rootView, id);
      if (myPoints == null) {
        break missingId;
      }

      id = R.id.next_level;
      TextView nextLevel = ViewBindings.findChildViewById(rootView, id);
      if (nextLevel == null) {
        break missingId;
      }

      id = R.id.no_;
      TextView no = ViewBindings.findChildViewById(rootView, id);
      if (no == null) {
        break missingId;
      }

      id = R.id.num_points;
      TextView numPoints = ViewBindings.findChildViewById(rootView, id);
      if (numPoints == null) {
        break missingId;
      }

      id = R.id.orders;
      TextView orders = ViewBindings.findChildViewById(rootView, id);
      if (orders == null) {
        break missingId;
      }

      id = R.id.phone_call;
      TextView phoneCall = ViewBindings.findChildViewById(rootView, id);
      if (phoneCall == null) {
        break missingId;
      }

      id = R.id.points;
      LinearLayout points = ViewBindings.findChildViewById(rootView, id);
      if (points == null) {
        break missingId;
      }

      id = R.id.points_gift_card;
      TextView pointsGiftCard = ViewBindings.findChildViewById(rootView, id);
      if (pointsGiftCard == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_block;
      RelativeLayout progressBlock = ViewBindings.findChildViewById(rootView, id);
      if (progressBlock == null) {
        break missingId;
      }

      id = R.id.reservation;
      TextView reservation = ViewBindings.findChildViewById(rootView, id);
      if (reservation == null) {
        break missingId;
      }

      // Placed between reservation and text_gold, so a root of the wrong type is only reported
      // when every id checked before this point is present.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.text_gold;
      TextView textGold = ViewBindings.findChildViewById(rootView, id);
      if (textGold == null) {
        break missingId;
      }

      id = R.id.text_platinum;
      TextView textPlatinum = ViewBindings.findChildViewById(rootView, id);
      if (textPlatinum == null) {
        break missingId;
      }

      id = R.id.tryout;
      TextView tryout = ViewBindings.findChildViewById(rootView, id);
      if (tryout == null) {
        break missingId;
      }

      id = R.id.upgrade_rule;
      TextView upgradeRule = ViewBindings.findChildViewById(rootView, id);
      if (upgradeRule == null) {
        break missingId;
      }

      id = R.id.vip_services;
      MaterialCardView vipServices = ViewBindings.findChildViewById(rootView, id);
      if (vipServices == null) {
        break missingId;
      }

      id = R.id.vip_terms_rules;
      TextView vipTermsRules = ViewBindings.findChildViewById(rootView, id);
      if (vipTermsRules == null) {
        break missingId;
      }

      return new FragmentJlLoyaltyBinding((RelativeLayout) rootView, birthdayDoublePoints,
          cardBottom, cardBottomBg, customerService, dotGold, dotOrdinary, dotPlatinum, expire,
          giftCardNum, info, jlFeatures, level, memberCard, memberDiscount, myPoints, nextLevel, no,
          numPoints, orders, phoneCall, points, pointsGiftCard, progress, progressBlock, reservation,
          root, textGold, textPlatinum, tryout, upgradeRule, vipServices, vipTermsRules);
    }
    // Maps the remembered numeric id back to a resource name of the form
    // package:id/card_bottom_bg, which is appended to the message so the missing entry can be
    // found in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

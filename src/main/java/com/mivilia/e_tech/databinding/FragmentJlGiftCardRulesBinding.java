/*
 * Inflates the gift card rules layout and binds two TextViews, anchor and giftCardRules, plus a
 * plain View named triangle, under a RelativeLayout root. bind looks up the ids in the order
 * anchor, gift_card_rules, triangle and throws NullPointerException naming the first one it cannot
 * find. The root field is the root view itself. Each inflate overload funnels into bind, and a
 * view passed to bind directly must contain these ids.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

public final class FragmentJlGiftCardRulesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView anchor;

  @NonNull
  public final TextView giftCardRules;

  @NonNull
  public final RelativeLayout root;

  /**
   * Typed only as View, so only base View methods are available on it without a cast.
   */
  @NonNull
  public final View triangle;

  private FragmentJlGiftCardRulesBinding(@NonNull RelativeLayout rootView, @NonNull TextView anchor,
      @NonNull TextView giftCardRules, @NonNull RelativeLayout root, @NonNull View triangle) {
    this.rootView = rootView;
    this.anchor = anchor;
    this.giftCardRules = giftCardRules;
    this.root = root;
    this.triangle = triangle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJlGiftCardRulesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJlGiftCardRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching after inflation keeps the RelativeLayout as the view passed to bind. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_jl_gift_card_rules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJlGiftCardRulesBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.anchor;
      TextView anchor = ViewBindings.findChildViewById(rootView, id);
      if (anchor == null) {
        break missingId;
      }

      id = R.id.gift_card_rules;
      TextView giftCardRules = ViewBindings.findChildViewById(rootView, id);
      if (giftCardRules == null) {
        break missingId;
      }

      // The cast sits between the lookups, so a root of the wrong type throws ClassCastException
      // before triangle is checked.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.triangle;
      View triangle = ViewBindings.findChildViewById(rootView, id);
      if (triangle == null) {
        break missingId;
      }

      return new FragmentJlGiftCardRulesBinding((RelativeLayout) rootView, anchor, giftCardRules,
          root, triangle);
    }
    // id names the failing lookup. For example, if anchor and gift_card_rules are found but
    // triangle is not, the message reports triangle's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

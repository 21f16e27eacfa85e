/*
 * Wraps an inflated activity_points_history tree and hands out two TextViews and a LinearLayout
 * container as final fields over its LinearLayout root. Both inflate overloads end in bind, which
 * checks the three ids in order and builds the object only when all are found beneath the root.
 * The first absent id stops binding with a NullPointerException.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

public final class ActivityPointsHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView points;

  @NonNull
  public final TextView pointsGiftCardHint;

  @NonNull
  public final LinearLayout years;

  /**
   * Only bind calls this, after all three lookups succeed.
   */
  private ActivityPointsHistoryBinding(@NonNull LinearLayout rootView, @NonNull TextView points,
      @NonNull TextView pointsGiftCardHint, @NonNull LinearLayout years) {
    this.rootView = rootView;
    this.points = points;
    this.pointsGiftCardHint = pointsGiftCardHint;
    this.years = years;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPointsHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPointsHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; parent only shapes the root's layout params, and
    // addView below attaches, needing a non-null parent.
    View root = inflater.inflate(R.layout.activity_points_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPointsHistoryBinding bind(@NonNull View rootView) {
    int id;
    // When points_gift_card_hint and years are both missing, the hint is checked first and is the
    // id named.
    missingId: {
      id = R.id.points;
      TextView points = ViewBindings.findChildViewById(rootView, id);
      if (points == null) {
        break missingId;
      }

      id = R.id.points_gift_card_hint;
      TextView pointsGiftCardHint = ViewBindings.findChildViewById(rootView, id);
      if (pointsGiftCardHint == null) {
        break missingId;
      }

      id = R.id.years;
      LinearLayout years = ViewBindings.findChildViewById(rootView, id);
      if (years == null) {
        break missingId;
      }

      return new ActivityPointsHistoryBinding((LinearLayout) rootView, points, pointsGiftCardHint,
          years);
    }
    // The id is turned into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

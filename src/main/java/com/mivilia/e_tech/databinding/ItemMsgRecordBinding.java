/*
 * Binds the message record layout so a caller can fill one service message row through six typed
 * fields instead of repeated findViewById calls. Inflation goes through either inflate overload
 * into bind. bind requires all six views under the LinearLayout root and throws with the resource
 * name of the first missing ID; otherwise it returns an immutable binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

/**
 * Binds item_msg_record: title, logo, further-contact button, text, image row and time of one service message.
 */
public final class ItemMsgRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final Button btnFurtherContact;

  @NonNull
  public final TextView tvDetail;

  /**
   * Found below the root, so it is a different LinearLayout from rootView.
   */
  @NonNull
  public final LinearLayout images;

  @NonNull
  public final TextView time;

  private ItemMsgRecordBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull ImageView logo, @NonNull Button btnFurtherContact, @NonNull TextView tvDetail, @NonNull LinearLayout images, @NonNull TextView time) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.logo = logo;
    this.btnFurtherContact = btnFurtherContact;
    this.tvDetail = tvDetail;
    this.images = images;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMsgRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment: layout_* attributes on the root are ignored until it is
    // placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMsgRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. A true attachToParent triggers the addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_msg_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMsgRecordBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null; id keeps that view's ID for the error
    // path.
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.btn_further_contact;
      Button btnFurtherContact = ViewBindings.findChildViewById(rootView, id);
      if (btnFurtherContact == null) {
        break missingId;
      }

      id = R.id.tv_detail;
      TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.images;
      LinearLayout images = ViewBindings.findChildViewById(rootView, id);
      if (images == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      return new ItemMsgRecordBinding((LinearLayout) rootView, tvTitle, logo, btnFurtherContact, tvDetail, images, time);
    }
    // getResourceName returns package:type/entry, so a missing time view yields a message ending
    // in id/time after the other five were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives callers final references to eight required views of the message detail layout under its
 * LinearLayout root: seven TextViews and one LinearLayout. The inflate overloads inflate
 * item_msg_detail and pass the root to bind. bind looks the views up by ID in declaration order
 * and throws on the first one not found; otherwise it passes all nine references to the private
 * constructor.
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

/**
 * Binds item_msg_detail: the fields of one service request and the row of its image thumbnails.
 */
public final class ItemMsgDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvServicingCaseId;

  @NonNull
  public final TextView tvRequesterName;

  @NonNull
  public final TextView tvRequesterPhone;

  @NonNull
  public final TextView tvRequesterAddress;

  @NonNull
  public final TextView tvContactName;

  @NonNull
  public final TextView tvContactPhone;

  @NonNull
  public final TextView tvDetail;

  /**
   * Distinct from rootView even though both are LinearLayouts: it is found by findChildViewById,
   * which searches only below the root.
   */
  @NonNull
  public final LinearLayout images;

  /**
   * Private, so bind is the only route to an instance, and every argument has passed its null
   * check first.
   */
  private ItemMsgDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView tvServicingCaseId, @NonNull TextView tvRequesterName, @NonNull TextView tvRequesterPhone, @NonNull TextView tvRequesterAddress, @NonNull TextView tvContactName, @NonNull TextView tvContactPhone, @NonNull TextView tvDetail, @NonNull LinearLayout images) {
    this.rootView = rootView;
    this.tvServicingCaseId = tvServicingCaseId;
    this.tvRequesterName = tvRequesterName;
    this.tvRequesterPhone = tvRequesterPhone;
    this.tvRequesterAddress = tvRequesterAddress;
    this.tvContactName = tvContactName;
    this.tvContactPhone = tvContactPhone;
    this.tvDetail = tvDetail;
    this.images = images;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMsgDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMsgDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params during inflation. Attachment, when requested, is the
    // addView call below and requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_msg_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMsgDetailBinding bind(@NonNull View rootView) {
    int id;
    // Because id is assigned before each lookup, breaking out of this block always leaves it equal
    // to the ID of the view that was not found.
    missingId: {
      id = R.id.tv_servicing_case_id;
      TextView tvServicingCaseId = ViewBindings.findChildViewById(rootView, id);
      if (tvServicingCaseId == null) {
        break missingId;
      }

      id = R.id.tv_requester_name;
      TextView tvRequesterName = ViewBindings.findChildViewById(rootView, id);
      if (tvRequesterName == null) {
        break missingId;
      }

      id = R.id.tv_requester_phone;
      TextView tvRequesterPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvRequesterPhone == null) {
        break missingId;
      }

      id = R.id.tv_requester_address;
      TextView tvRequesterAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvRequesterAddress == null) {
        break missingId;
      }

      id = R.id.tv_contact_name;
      TextView tvContactName = ViewBindings.findChildViewById(rootView, id);
      if (tvContactName == null) {
        break missingId;
      }

      id = R.id.tv_contact_phone;
      TextView tvContactPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvContactPhone == null) {
        break missingId;
      }

      // If tv_detail were missing, the six earlier lookups succeed, the break here leaves id as
      // R.id.tv_detail, and images is never searched.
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

      // rootView must be a LinearLayout; otherwise this cast throws ClassCastException.
      return new ItemMsgDetailBinding((LinearLayout) rootView, tvServicingCaseId, tvRequesterName, tvRequesterPhone, tvRequesterAddress, tvContactName, tvContactPhone, tvDetail, images);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

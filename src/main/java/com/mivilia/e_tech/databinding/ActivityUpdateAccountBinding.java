/*
 * Binds the account update screen. It holds the birthday row, name entry, phone change with prefix
 * spinner, code entry, send code and confirm buttons, an unregister section and a WebView, all
 * under a ConstraintLayout root. inflate creates the tree and passes it to bind, which looks up
 * all eighteen child ids in a fixed order and stops at the first absent one. The private
 * constructor only stores the results, so every exposed field is non-null and fixed for the life
 * of the instance.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

public final class ActivityUpdateAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Shown as a TextView, not an EditText, so the displayed value is read-only text that the caller
   * sets.
   */
  @NonNull
  public final TextView birthday;

  @NonNull
  public final ImageView birthdayArrow;

  /**
   * The birthday row is split across three fields: this block, birthdayOption and birthdayArrow.
   * Each is looked up separately, so all three ids must exist.
   */
  @NonNull
  public final LinearLayout birthdayBlock;

  @NonNull
  public final LinearLayout birthdayOption;

  @NonNull
  public final LinearLayout blockCode;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final Button btnSendCode;

  @NonNull
  public final LinearLayout changePhoneBlock;

  @NonNull
  public final TextView changePhoneTip;

  @NonNull
  public final TextView changePhoneTitle;

  /**
   * One of three EditText fields, along with etName and etPhone. Their text is read through these
   * references.
   */
  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final LinearLayout nameBlock;

  @NonNull
  public final LinearLayout numberBlock;

  /**
   * Spinner that sits beside etPhone; its adapter and items are not set by this binding.
   */
  @NonNull
  public final Spinner spinnerPhonePrefix;

  @NonNull
  public final LinearLayout unregisterBlock;

  /**
   * Uses the same webview id as the terms screen binding. Because lookups search only under the
   * given root, the two do not conflict.
   */
  @NonNull
  public final WebView webview;

  /**
   * Private and reached only from bind, which guarantees non-null arguments. The order of
   * parameters must match the argument list in bind.
   */
  private ActivityUpdateAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView birthday, @NonNull ImageView birthdayArrow,
      @NonNull LinearLayout birthdayBlock, @NonNull LinearLayout birthdayOption,
      @NonNull LinearLayout blockCode, @NonNull Button btnConfirm, @NonNull Button btnSendCode,
      @NonNull LinearLayout changePhoneBlock, @NonNull TextView changePhoneTip,
      @NonNull TextView changePhoneTitle, @NonNull EditText etCode, @NonNull EditText etName,
      @NonNull EditText etPhone, @NonNull LinearLayout nameBlock, @NonNull LinearLayout numberBlock,
      @NonNull Spinner spinnerPhonePrefix, @NonNull LinearLayout unregisterBlock,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.birthday = birthday;
    this.birthdayArrow = birthdayArrow;
    this.birthdayBlock = birthdayBlock;
    this.birthdayOption = birthdayOption;
    this.blockCode = blockCode;
    this.btnConfirm = btnConfirm;
    this.btnSendCode = btnSendCode;
    this.changePhoneBlock = changePhoneBlock;
    this.changePhoneTip = changePhoneTip;
    this.changePhoneTitle = changePhoneTitle;
    this.etCode = etCode;
    this.etName = etName;
    this.etPhone = etPhone;
    this.nameBlock = nameBlock;
    this.numberBlock = numberBlock;
    this.spinnerPhonePrefix = spinnerPhonePrefix;
    this.unregisterBlock = unregisterBlock;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null or addView throws NullPointerException.
   */
  @NonNull
  public static ActivityUpdateAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned root equal to the layout's own ConstraintLayout root, even
    // when a parent is given for layout params.
    View root = inflater.inflate(R.layout.activity_update_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing id throws while the tree is already in parent.
    return bind(root);
  }

  /**
   * Checks ids in the order birthday through webview. For example, if etName and webview are both
   * absent, the search stops at et_name and the message names only that id.
   */
  @NonNull
  public static ActivityUpdateAccountBinding bind(@NonNull View rootView) {
    // Updated just before each lookup, so on the error path it identifies the failing view.
    int id;
    // A break from any check jumps past the return to the exception code that follows the block.
    missingId: {
      id = R.id.birthday;
      // findChildViewById yields null instead of throwing for an absent id, which is what the
      // following check relies on.
      TextView birthday = ViewBindings.findChildViewById(rootView, id);
      if (birthday == null) {
        break missingId;
      }

      id = R.id.birthday_arrow;
      ImageView birthdayArrow = ViewBindings.findChildViewById(rootView, id);
      if (birthdayArrow == null) {
        break missingId;
      }

      id = R.id.birthday_block;
      LinearLayout birthdayBlock = ViewBindings.findChildViewById(rootView, id);
      if (birthdayBlock == null) {
        break missingId;
      }

      id = R.id.birthday_option;
      LinearLayout birthdayOption = ViewBindings.findChildViewById(rootView, id);
      if (birthdayOption == null) {
        break missingId;
      }

      id = R.id.block_code;
      LinearLayout blockCode = ViewBindings.findChildViewById(rootView, id);
      if (blockCode == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btn_send_code;
      Button btnSendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSendCode == null) {
        break missingId;
      }

      id = R.id.change_phone_block;
      LinearLayout changePhoneBlock = ViewBindings.findChildViewById(rootView, id);
      if (changePhoneBlock == null) {
        break missingId;
      }

      id = R.id.change_phone_tip;
      TextView changePhoneTip = ViewBindings.findChildViewById(rootView, id);
      if (changePhoneTip == null) {
        break missingId;
      }

      id = R.id.change_phone_title;
      TextView changePhoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (changePhoneTitle == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.name_block;
      LinearLayout nameBlock = ViewBindings.findChildViewById(rootView, id);
      if (nameBlock == null) {
        break missingId;
      }

      id = R.id.number_block;
      LinearLayout numberBlock = ViewBindings.findChildViewById(rootView, id);
      if (numberBlock == null) {
        break missingId;
      }

      id = R.id.spinner_phone_prefix;
      // The null check applies to the Spinner the same way; a layout with no spinner_phone_prefix
      // fails here even if every other view exists.
      Spinner spinnerPhonePrefix = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPhonePrefix == null) {
        break missingId;
      }

      id = R.id.unregister_block;
      LinearLayout unregisterBlock = ViewBindings.findChildViewById(rootView, id);
      if (unregisterBlock == null) {
        break missingId;
      }

      id = R.id.webview;
      // This is the last lookup. Reaching the return means every field below is non-null.
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout and throws ClassCastException
      // otherwise.
      return new ActivityUpdateAccountBinding((ConstraintLayout) rootView, birthday, birthdayArrow,
          birthdayBlock, birthdayOption, blockCode, btnConfirm, btnSendCode, changePhoneBlock,
          changePhoneTip, changePhoneTitle, etCode, etName, etPhone, nameBlock, numberBlock,
          spinnerPhonePrefix, unregisterBlock, webview);
    }
    // Converts the numeric id left over from the failed lookup into its package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout mismatch surfaces as NullPointerException carrying the resource name, rather than
    // as a distinct exception type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the contact form's views: the name, phone, address and message fields,
 * two optional contact fields, a PhotoPicker, the labels and a send button. The inflate methods
 * inflate the layout and hand its root to bind. Bind finds each view by ID in a fixed order and
 * builds one instance through the private constructor, or throws a NullPointerException naming the
 * first missing ID. The public root field and getRoot both refer to the view bind received, cast
 * to ConstraintLayout.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.widget.PhotoPicker;

public final class ActivityAsContactBinding implements ViewBinding {
  /**
   * The view passed to bind. getRoot returns it, and the public root field holds the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSendMessage;

  @NonNull
  public final TextView businessHours;

  @NonNull
  public final EditText etAddress;

  @NonNull
  public final EditText etMessage;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etOptionalName;

  @NonNull
  public final EditText etOptionalPhoneNumber;

  @NonNull
  public final EditText etPhoneNumber;

  @NonNull
  public final PhotoPicker photoPicker;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView scheduleHint;

  @NonNull
  public final TextView titleInformation;

  @NonNull
  public final TextView titleMessage;

  @NonNull
  public final TextView titleOptionalContact;

  /**
   * Only bind calls this, after all lookups succeed. Eleven parameters are TextView or EditText,
   * so the argument order in bind must match this order exactly or fields receive the wrong views
   * without any compile error.
   */
  private ActivityAsContactBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSendMessage, @NonNull TextView businessHours, @NonNull EditText etAddress,
      @NonNull EditText etMessage, @NonNull EditText etName, @NonNull EditText etOptionalName,
      @NonNull EditText etOptionalPhoneNumber, @NonNull EditText etPhoneNumber,
      @NonNull PhotoPicker photoPicker, @NonNull ConstraintLayout root,
      @NonNull TextView scheduleHint, @NonNull TextView titleInformation,
      @NonNull TextView titleMessage, @NonNull TextView titleOptionalContact) {
    this.rootView = rootView;
    this.btnSendMessage = btnSendMessage;
    this.businessHours = businessHours;
    this.etAddress = etAddress;
    this.etMessage = etMessage;
    this.etName = etName;
    this.etOptionalName = etOptionalName;
    this.etOptionalPhoneNumber = etOptionalPhoneNumber;
    this.etPhoneNumber = etPhoneNumber;
    this.photoPicker = photoPicker;
    this.root = root;
    this.scheduleHint = scheduleHint;
    this.titleInformation = titleInformation;
    this.titleMessage = titleMessage;
    this.titleOptionalContact = titleOptionalContact;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAsContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAsContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is set to false so that the returned view is the layout root rather than parent. A
    // non-null parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.activity_as_contact, parent, false);
    // If attachToParent is true, parent must be non-null or addView throws. The view is added
    // before bind runs, so it stays in parent even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be a ConstraintLayout holding every listed ID. Otherwise it throws: a
   * NullPointerException for a missing view, or a ClassCastException at the root cast.
   */
  @NonNull
  public static ActivityAsContactBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block; id then holds the missing view's ID.
    int id;
    missingId: {
      // Example: if only title_message were absent, the eleven earlier lookups and the root cast
      // succeed, id ends at R.id.title_message, and the exception names that ID.
      id = R.id.btn_send_message;
      Button btnSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnSendMessage == null) {
        break missingId;
      }

      id = R.id.business_hours;
      TextView businessHours = ViewBindings.findChildViewById(rootView, id);
      if (businessHours == null) {
        break missingId;
      }

      id = R.id.et_address;
      EditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.et_message;
      EditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.et_optional_name;
      EditText etOptionalName = ViewBindings.findChildViewById(rootView, id);
      if (etOptionalName == null) {
        break missingId;
      }

      id = R.id.et_optional_phone_number;
      EditText etOptionalPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (etOptionalPhoneNumber == null) {
        break missingId;
      }

      id = R.id.et_phone_number;
      EditText etPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.photo_picker;
      PhotoPicker photoPicker = ViewBindings.findChildViewById(rootView, id);
      if (photoPicker == null) {
        break missingId;
      }

      // No lookup is done for root; rootView is cast in place, so it needs no ID of its own in the
      // layout.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.schedule_hint;
      TextView scheduleHint = ViewBindings.findChildViewById(rootView, id);
      if (scheduleHint == null) {
        break missingId;
      }

      id = R.id.title_information;
      TextView titleInformation = ViewBindings.findChildViewById(rootView, id);
      if (titleInformation == null) {
        break missingId;
      }

      id = R.id.title_message;
      TextView titleMessage = ViewBindings.findChildViewById(rootView, id);
      if (titleMessage == null) {
        break missingId;
      }

      id = R.id.title_optional_contact;
      TextView titleOptionalContact = ViewBindings.findChildViewById(rootView, id);
      if (titleOptionalContact == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; root and the first argument are the same
      // instance.
      return new ActivityAsContactBinding((ConstraintLayout) rootView, btnSendMessage, businessHours,
          etAddress, etMessage, etName, etOptionalName, etOptionalPhoneNumber, etPhoneNumber,
          photoPicker, root, scheduleHint, titleInformation, titleMessage, titleOptionalContact);
    }
    // Only reached through a break, with id naming the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

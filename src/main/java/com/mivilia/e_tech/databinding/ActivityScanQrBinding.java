/*
 * Gives typed access to the views of the R.layout.activity_scan_qr layout. inflate creates the
 * tree and passes its root to bind. bind finds each required child by ID and builds the object, or
 * it throws with the name of the first ID it could not find. The instance holds only final view
 * references and no other state.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.widget.ViewPort;

public final class ActivityScanQrBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnScanFromPhoto;

  /**
   * Typed as the app's ViewPort widget, so bind fails with a ClassCastException if R.id.frame is a
   * different view class.
   */
  @NonNull
  public final ViewPort frame;

  @NonNull
  public final FrameLayout frame2;

  @NonNull
  public final FrameLayout qrCodeReaderFrame;

  /**
   * A nested ConstraintLayout that is distinct from rootView; it is looked up by its own ID like
   * any other child.
   */
  @NonNull
  public final ConstraintLayout qrCodeScanner;

  @NonNull
  public final View redLine;

  @NonNull
  public final View shade;

  private ActivityScanQrBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnScanFromPhoto, @NonNull ViewPort frame, @NonNull FrameLayout frame2,
      @NonNull FrameLayout qrCodeReaderFrame, @NonNull ConstraintLayout qrCodeScanner,
      @NonNull View redLine, @NonNull View shade) {
    this.rootView = rootView;
    this.btnScanFromPhoto = btnScanFromPhoto;
    this.frame = frame;
    this.frame2 = frame2;
    this.qrCodeReaderFrame = qrCodeReaderFrame;
    this.qrCodeScanner = qrCodeScanner;
    this.redLine = redLine;
    this.shade = shade;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here. Attaching happens on the next lines,
    // so the root passed to bind is the layout's own ConstraintLayout.
    View root = inflater.inflate(R.layout.activity_scan_qr, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanQrBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.btn_scan_from_photo;
      TextView btnScanFromPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnScanFromPhoto == null) {
        break missingId;
      }

      id = R.id.frame;
      // A view of the wrong class under an ID fails on this cast with a ClassCastException, while
      // a missing ID returns null and breaks out of the block.
      ViewPort frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.frame2;
      FrameLayout frame2 = ViewBindings.findChildViewById(rootView, id);
      if (frame2 == null) {
        break missingId;
      }

      id = R.id.qr_code_reader_frame;
      FrameLayout qrCodeReaderFrame = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeReaderFrame == null) {
        break missingId;
      }

      id = R.id.qr_code_scanner;
      ConstraintLayout qrCodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeScanner == null) {
        break missingId;
      }

      id = R.id.red_line;
      View redLine = ViewBindings.findChildViewById(rootView, id);
      if (redLine == null) {
        break missingId;
      }

      id = R.id.shade;
      View shade = ViewBindings.findChildViewById(rootView, id);
      if (shade == null) {
        break missingId;
      }

      // Runs only after all seven lookups have succeeded, and requires the bound root to be a
      // ConstraintLayout.
      return new ActivityScanQrBinding((ConstraintLayout) rootView, btnScanFromPhoto, frame, frame2,
          qrCodeReaderFrame, qrCodeScanner, redLine, shade);
    }
    // id still holds the last ID searched for, which is the one that returned null, so the message
    // names that view by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

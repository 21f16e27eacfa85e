/*
 * Wraps the views of the about screen in one object. inflate builds the layout and hands its root
 * to bind, which looks up each required child by id and passes them to the private constructor, so
 * every public field is set once and is not null afterwards. A layout lacking any of these ids
 * makes bind throw rather than return a partial binding.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

/**
 * Binds activity_about: name, version and the download block.
 */
public final class ActivityAboutBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot. bind casts the view it is given to LinearLayout,
   * so a root of another type fails there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appNameText;

  @NonNull
  public final Button btnInstall;

  @NonNull
  public final LinearLayout downloadBlock;

  @NonNull
  public final TextView downloadStatus;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView version;

  private ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull TextView appNameText,
      @NonNull Button btnInstall, @NonNull LinearLayout downloadBlock,
      @NonNull TextView downloadStatus, @NonNull ProgressBar progressBar,
      @NonNull TextView progressText, @NonNull TextView version) {
    this.rootView = rootView;
    this.appNameText = appNameText;
    this.btnInstall = btnInstall;
    this.downloadBlock = downloadBlock;
    this.downloadStatus = downloadStatus;
    this.progressBar = progressBar;
    this.progressText = progressText;
    this.version = version;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the layout gets no parent layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed here even when attaching, so the inflater returns the layout's own root
    // rather than the parent. Adding it by hand afterwards keeps the returned view the same in
    // both cases.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so when a view is missing the break leaves id
    // naming that view. Lookups run in this order, and only the first missing one is reported.
    missingId: {
      id = R.id.app_name_text;
      TextView appNameText = ViewBindings.findChildViewById(rootView, id);
      if (appNameText == null) {
        break missingId;
      }

      id = R.id.btn_install;
      Button btnInstall = ViewBindings.findChildViewById(rootView, id);
      if (btnInstall == null) {
        break missingId;
      }

      id = R.id.download_block;
      LinearLayout downloadBlock = ViewBindings.findChildViewById(rootView, id);
      if (downloadBlock == null) {
        break missingId;
      }

      id = R.id.download_status;
      TextView downloadStatus = ViewBindings.findChildViewById(rootView, id);
      if (downloadStatus == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      return new ActivityAboutBinding((LinearLayout) rootView, appNameText, btnInstall,
          downloadBlock, downloadStatus, progressBar, progressText, version);
    }
    // getResourceName gives the full resource name, so the message ends in id/btn_install when
    // that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

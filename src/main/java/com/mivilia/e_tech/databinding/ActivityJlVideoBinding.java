/*
 * Wraps an inflated activity_jl_video view tree and exposes its player views as final fields. Both
 * inflate overloads end in bind, which looks up each required id beneath the root and stops at the
 * first one it cannot find. Only when all lookups succeed does bind call the private constructor,
 * so a built binding always holds all seven views and stays tied to that one tree.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

/**
 * Binds activity_jl_video. frame is a direct child of the FrameLayout root, so its layout params
 * are FrameLayout ones.
 */
public final class ActivityJlVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView fullScreenOff;

  @NonNull
  public final ImageView fullScreenOn;

  @NonNull
  public final ImageView play;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final VideoView video;

  /**
   * Reached only from bind once every lookup has succeeded, which is what keeps the NonNull fields
   * true.
   */
  private ActivityJlVideoBinding(@NonNull FrameLayout rootView, @NonNull ImageView cover,
      @NonNull FrameLayout frame, @NonNull ImageView fullScreenOff, @NonNull ImageView fullScreenOn,
      @NonNull ImageView play, @NonNull ProgressBar progress, @NonNull VideoView video) {
    this.rootView = rootView;
    this.cover = cover;
    this.frame = frame;
    this.fullScreenOff = fullScreenOff;
    this.fullScreenOn = fullScreenOn;
    this.play = play;
    this.progress = progress;
    this.video = video;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityJlVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJlVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent only supply layout params for the root; attaching happens below,
    // so attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_jl_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJlVideoBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id holding the last id tried, so the message names the first missing view
    // in checking order; with cover and video both absent, cover is reported.
    missingId: {
      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.full_screen_off;
      ImageView fullScreenOff = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenOff == null) {
        break missingId;
      }

      id = R.id.full_screen_on;
      ImageView fullScreenOn = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenOn == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.video;
      VideoView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      // This cast runs only after all lookups succeed; a root that is not a FrameLayout throws
      // ClassCastException here rather than the missing-view error.
      return new ActivityJlVideoBinding((FrameLayout) rootView, cover, frame, fullScreenOff,
          fullScreenOn, play, progress, video);
    }
    // getResourceName turns the int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

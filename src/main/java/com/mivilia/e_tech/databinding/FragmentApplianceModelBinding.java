/*
 * Collects seven required child views of the appliance model layout under its ScrollView root. The
 * inflate overloads build the view tree and delegate to bind. bind checks the seven children in a
 * fixed order and either returns one immutable binding or throws naming the first missing ID.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

/**
 * Binds fragment_appliance_model: the video frame (video, cover, progress, full screen buttons) above the FAQ list.
 */
public final class FragmentApplianceModelBinding implements ViewBinding {
  /**
   * Typed as ScrollView so getRoot can hand callers the scroll container without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final LinearLayout faqContainer;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView fullScreenOff;

  @NonNull
  public final ImageView fullScreenOn;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final VideoView video;

  private FragmentApplianceModelBinding(@NonNull ScrollView rootView, @NonNull ImageView cover,
      @NonNull LinearLayout faqContainer, @NonNull FrameLayout frame,
      @NonNull ImageView fullScreenOff, @NonNull ImageView fullScreenOn,
      @NonNull ProgressBar progress, @NonNull VideoView video) {
    this.rootView = rootView;
    this.cover = cover;
    this.faqContainer = faqContainer;
    this.frame = frame;
    this.fullScreenOff = fullScreenOff;
    this.fullScreenOn = fullScreenOn;
    this.progress = progress;
    this.video = video;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentApplianceModelBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToParent false, so the root
    // receives no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentApplianceModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. When attachToParent is true the root is added to parent
    // right after, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_appliance_model, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentApplianceModelBinding bind(@NonNull View rootView) {
    int id;
    // A labelled block replaces nested ifs: any failed lookup breaks to the shared error path with
    // id still set to the ID that was being sought.
    missingId: {
      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.faq_container;
      LinearLayout faqContainer = ViewBindings.findChildViewById(rootView, id);
      if (faqContainer == null) {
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

      // If full_screen_on were absent, control would not reach this point: the break at the
      // previous step leaves id equal to R.id.full_screen_on, and progress and video are never
      // searched.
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

      // The cast requires the passed view to be the layout's ScrollView root; any other view type
      // raises ClassCastException.
      return new FragmentApplianceModelBinding((ScrollView) rootView, cover, faqContainer, frame,
          fullScreenOff, fullScreenOn, progress, video);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

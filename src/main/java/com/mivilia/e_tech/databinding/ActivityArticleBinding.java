/*
 * Inflates or wraps the activity_article layout and returns typed, non-null references to its root
 * and nine child views. Both inflate overloads lead into bind, which looks up each ID below the
 * root in a fixed order and only then calls the private constructor, so an instance exists only
 * when every view was found. The first missing ID ends the lookup with a NullPointerException that
 * names that resource. A root that is not a FrameLayout fails the cast instead.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.widget.ETNestedScrollView;

/**
 * Binds activity_article: a FrameLayout root holding the scrolling article, the full-screen video
 * holder and the toolbar.
 */
public final class ActivityArticleBinding implements ViewBinding {
  /**
   * Returned by getRoot, the one member the ViewBinding interface requires.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RoundedImageView logo;

  @NonNull
  public final ETNestedScrollView scrollView;

  @NonNull
  public final View shadow;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final FrameLayout videoView;

  @NonNull
  public final WebView webview;

  /**
   * Private so that instances come only from bind, after every argument has been checked for null.
   */
  private ActivityArticleBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contentContainer, @NonNull TextView desc, @NonNull ImageView image,
      @NonNull RoundedImageView logo, @NonNull ETNestedScrollView scrollView, @NonNull View shadow,
      @NonNull TextView tvTitle, @NonNull FrameLayout videoView, @NonNull WebView webview) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.desc = desc;
    this.image = image;
    this.logo = logo;
    this.scrollView = scrollView;
    this.shadow = shadow;
    this.tvTitle = tvTitle;
    this.videoView = videoView;
    this.webview = webview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityArticleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without container-derived LayoutParams and is
    // left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams for the root. Attachment is
    // done by hand below, so root stays the inflated layout itself rather than the parent, which
    // is what inflate returns when asked to attach.
    View root = inflater.inflate(R.layout.activity_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityArticleBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives every lookup one exit. A break leaves id holding the ID that
    // failed, for the message built after the block. For example, if desc is absent, id is
    // R.id.desc and the logo and later lookups never run.
    missingId: {
      id = R.id.content_container;
      // findChildViewById searches the views beneath rootView and yields null when none has this
      // ID. The local variable's type decides the cast of the result.
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.logo;
      RoundedImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ETNestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.video_view;
      FrameLayout videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout. Another root type throws ClassCastException here
      // even though every child was found.
      return new ActivityArticleBinding((FrameLayout) rootView, contentContainer, desc, image, logo,
          scrollView, shadow, tvTitle, videoView, webview);
    }
    // getResourceName turns the numeric ID into its resource name, so the exception names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

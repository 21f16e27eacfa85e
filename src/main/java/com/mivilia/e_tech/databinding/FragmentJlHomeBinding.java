/*
 * Builds a typed holder for the views of the fragment_jl_home layout, either by inflating that
 * layout or by wrapping a view tree that already exists. Both inflate overloads end in bind, which
 * looks up each required child by resource id in a fixed order and passes the results to the
 * private constructor. Every field is therefore set once and is non-null. If an id has no matching
 * descendant, bind stops at the first one and throws, so a partly filled binding is never
 * returned.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.widget.MediaSliderView;
import com.mivilia.e_tech.widget.TopCropImage;

/**
 * Instances only come from bind, because the constructor is private. Callers read the public final
 * fields and getRoot; nothing can be replaced after construction.
 */
public final class FragmentJlHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView allCategories;

  @NonNull
  public final TextView allCollections;

  @NonNull
  public final TextView allMagazines;

  @NonNull
  public final TextView allVideos;

  @NonNull
  public final TextView browseGoodsTitle;

  @NonNull
  public final GridLayout categories;

  @NonNull
  public final TextView categoriesTitle;

  @NonNull
  public final TextView collectionsTitle;

  @NonNull
  public final TopCropImage jlHomePlaceHolder;

  @NonNull
  public final TextView magazinesTitle;

  @NonNull
  public final MediaSliderView mediaSlider;

  @NonNull
  public final TextView picksTitle;

  /**
   * Not looked up by id: bind casts the root view itself to FrameLayout, so this field and
   * getRoot() refer to the same object.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final NestedScrollView rootScrollView;

  @NonNull
  public final RecyclerView rvBrowseGoods;

  @NonNull
  public final RecyclerView rvCollections;

  @NonNull
  public final RecyclerView rvMagazines;

  @NonNull
  public final RecyclerView rvPicks;

  @NonNull
  public final RecyclerView rvVideos;

  @NonNull
  public final TextView sliderTitle;

  @NonNull
  public final TextView videosTitle;

  @NonNull
  public final LinearLayout videosTitleBlock;

  /**
   * Only stores references; every null check happens in bind before this is called, which is what
   * lets each parameter be marked NonNull.
   */
  private FragmentJlHomeBinding(@NonNull FrameLayout rootView, @NonNull TextView allCategories,
      @NonNull TextView allCollections, @NonNull TextView allMagazines,
      @NonNull TextView allVideos, @NonNull TextView browseGoodsTitle,
      @NonNull GridLayout categories, @NonNull TextView categoriesTitle,
      @NonNull TextView collectionsTitle, @NonNull TopCropImage jlHomePlaceHolder,
      @NonNull TextView magazinesTitle, @NonNull MediaSliderView mediaSlider,
      @NonNull TextView picksTitle, @NonNull FrameLayout root, @NonNull NestedScrollView rootScrollView,
      @NonNull RecyclerView rvBrowseGoods, @NonNull RecyclerView rvCollections,
      @NonNull RecyclerView rvMagazines, @NonNull RecyclerView rvPicks,
      @NonNull RecyclerView rvVideos, @NonNull TextView sliderTitle, @NonNull TextView videosTitle,
      @NonNull LinearLayout videosTitleBlock) {
    this.rootView = rootView;
    this.allCategories = allCategories;
    this.allCollections = allCollections;
    this.allMagazines = allMagazines;
    this.allVideos = allVideos;
    this.browseGoodsTitle = browseGoodsTitle;
    this.categories = categories;
    this.categoriesTitle = categoriesTitle;
    this.collectionsTitle = collectionsTitle;
    this.jlHomePlaceHolder = jlHomePlaceHolder;
    this.magazinesTitle = magazinesTitle;
    this.mediaSlider = mediaSlider;
    this.picksTitle = picksTitle;
    this.root = root;
    this.rootScrollView = rootScrollView;
    this.rvBrowseGoods = rvBrowseGoods;
    this.rvCollections = rvCollections;
    this.rvMagazines = rvMagazines;
    this.rvPicks = rvPicks;
    this.rvVideos = rvVideos;
    this.sliderTitle = sliderTitle;
    this.videosTitle = videosTitle;
    this.videosTitleBlock = videosTitleBlock;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout attributes produce no layout parameters and
   * the view is attached nowhere; the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static FragmentJlHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJlHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes become layout parameters for that
    // parent. Attaching is done separately below, so inflate returns the inflated root rather than
    // the parent, and bind receives that root.
    View root = inflater.inflate(R.layout.fragment_jl_home, parent, false);
    // When attachToParent is true, parent must be non-null; otherwise addView is called on null
    // and throws before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any FrameLayout whose subtree holds this layout's ids, not only on one inflated here.
   * A root of another class makes the cast below throw ClassCastException, but only once the
   * lookups before it have succeeded.
   */
  @NonNull
  public static FragmentJlHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every failed lookup breaks out of this labeled block to the single throw after it. Reaching
    // the return at the block's end means all lookups succeeded.
    missingId: {
      // id is assigned before each lookup so that after a break it still holds the id that failed.
      // For example, if all_categories is found but all_collections is not, id ends as
      // R.id.all_collections.
      id = R.id.all_categories;
      // The result type is inferred from the local variable, so a view that has this id but is of
      // another class fails with ClassCastException here instead of yielding null.
      TextView allCategories = ViewBindings.findChildViewById(rootView, id);
      if (allCategories == null) {
        break missingId;
      }

      id = R.id.all_collections;
      TextView allCollections = ViewBindings.findChildViewById(rootView, id);
      if (allCollections == null) {
        break missingId;
      }

      id = R.id.all_magazines;
      TextView allMagazines = ViewBindings.findChildViewById(rootView, id);
      if (allMagazines == null) {
        break missingId;
      }

      id = R.id.all_videos;
      TextView allVideos = ViewBindings.findChildViewById(rootView, id);
      if (allVideos == null) {
        break missingId;
      }

      id = R.id.browseGoodsTitle;
      TextView browseGoodsTitle = ViewBindings.findChildViewById(rootView, id);
      if (browseGoodsTitle == null) {
        break missingId;
      }

      id = R.id.categories;
      GridLayout categories = ViewBindings.findChildViewById(rootView, id);
      if (categories == null) {
        break missingId;
      }

      id = R.id.categories_title;
      TextView categoriesTitle = ViewBindings.findChildViewById(rootView, id);
      if (categoriesTitle == null) {
        break missingId;
      }

      id = R.id.collections_title;
      TextView collectionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (collectionsTitle == null) {
        break missingId;
      }

      id = R.id.jl_home_place_holder;
      TopCropImage jlHomePlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (jlHomePlaceHolder == null) {
        break missingId;
      }

      id = R.id.magazines_title;
      TextView magazinesTitle = ViewBindings.findChildViewById(rootView, id);
      if (magazinesTitle == null) {
        break missingId;
      }

      id = R.id.media_slider;
      MediaSliderView mediaSlider = ViewBindings.findChildViewById(rootView, id);
      if (mediaSlider == null) {
        break missingId;
      }

      id = R.id.picks_title;
      TextView picksTitle = ViewBindings.findChildViewById(rootView, id);
      if (picksTitle == null) {
        break missingId;
      }

      // Because this cast comes after picks_title, a root of the wrong class is only detected when
      // every earlier id exists.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.root_scrollView;
      NestedScrollView rootScrollView = ViewBindings.findChildViewById(rootView, id);
      if (rootScrollView == null) {
        break missingId;
      }

      id = R.id.rv_browseGoods;
      RecyclerView rvBrowseGoods = ViewBindings.findChildViewById(rootView, id);
      if (rvBrowseGoods == null) {
        break missingId;
      }

      id = R.id.rv_collections;
      RecyclerView rvCollections = ViewBindings.findChildViewById(rootView, id);
      if (rvCollections == null) {
        break missingId;
      }

      id = R.id.rv_magazines;
      RecyclerView rvMagazines = ViewBindings.findChildViewById(rootView, id);
      if (rvMagazines == null) {
        break missingId;
      }

      id = R.id.rv_picks;
      RecyclerView rvPicks = ViewBindings.findChildViewById(rootView, id);
      if (rvPicks == null) {
        break missingId;
      }

      id = R.id.rv_videos;
      RecyclerView rvVideos = ViewBindings.findChildViewById(rootView, id);
      if (rvVideos == null) {
        break missingId;
      }

      id = R.id.slider_title;
      TextView sliderTitle = ViewBindings.findChildViewById(rootView, id);
      if (sliderTitle == null) {
        break missingId;
      }

      id = R.id.videos_title;
      TextView videosTitle = ViewBindings.findChildViewById(rootView, id);
      if (videosTitle == null) {
        break missingId;
      }

      id = R.id.videos_title_block;
      LinearLayout videosTitleBlock = ViewBindings.findChildViewById(rootView, id);
      if (videosTitleBlock == null) {
        break missingId;
      }

      return new FragmentJlHomeBinding((FrameLayout) rootView, allCategories, allCollections,
          allMagazines, allVideos, browseGoodsTitle, categories, categoriesTitle,
          collectionsTitle, jlHomePlaceHolder, magazinesTitle, mediaSlider, picksTitle, root,
          rootScrollView, rvBrowseGoods, rvCollections, rvMagazines, rvPicks, rvVideos, sliderTitle,
          videosTitle, videosTitleBlock);
    }
    // Converts the failing numeric id back to its resource name, of the form
    // package:id/all_collections in the example above, so the message names the missing layout
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the view tree built from the fragment_brand_about layout and exposes five of its
 * descendants as typed final fields beside the RelativeLayout root. Either inflate overload builds
 * the tree and passes it to bind. bind looks up each child by id in a fixed order and builds the
 * instance only when every lookup succeeds. The first absent id ends the search and is reported by
 * resource name in a NullPointerException. Once built, the instance never changes, so callers read
 * the fields directly.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.widget.cards.CarouselView;

public final class FragmentBrandAboutBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot. The cast in bind requires the layout's top element to
   * be a RelativeLayout, or a ClassCastException is thrown instead.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout brandBlock;

  @NonNull
  public final CarouselView cardsContainer;

  @NonNull
  public final RoundedImageView logo;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView slogan;

  private FragmentBrandAboutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout brandBlock, @NonNull CarouselView cardsContainer,
      @NonNull RoundedImageView logo, @NonNull TextView name, @NonNull TextView slogan) {
    this.rootView = rootView;
    this.brandBlock = brandBlock;
    this.cardsContainer = cardsContainer;
    this.logo = logo;
    this.name = name;
    this.slogan = slogan;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBrandAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrandAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root rather than
    // parent, which is the view bind needs; parent still supplies layout params. The view is then
    // added by hand, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_brand_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrandAboutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to the failing resource. For example, if
    // logo is absent after brand_block and cards_container were found, id equals R.id.logo and the
    // message names that resource.
    missingId: {
      id = R.id.brand_block;
      RelativeLayout brandBlock = ViewBindings.findChildViewById(rootView, id);
      if (brandBlock == null) {
        break missingId;
      }

      id = R.id.cards_container;
      CarouselView cardsContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardsContainer == null) {
        break missingId;
      }

      id = R.id.logo;
      RoundedImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.slogan;
      TextView slogan = ViewBindings.findChildViewById(rootView, id);
      if (slogan == null) {
        break missingId;
      }

      return new FragmentBrandAboutBinding((RelativeLayout) rootView, brandBlock, cardsContainer,
          logo, name, slogan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

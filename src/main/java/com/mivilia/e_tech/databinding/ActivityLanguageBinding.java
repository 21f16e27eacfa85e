/*
 * Holds the three LanguageOptionView rows of the activity_language layout under its LinearLayout
 * root. Inflating or binding always goes through bind, which requires all three ids to be found
 * beneath the root before the private constructor runs. The first absent id aborts binding with a
 * NullPointerException naming it.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.widget.LanguageOptionView;

/**
 * Binds activity_language: one option per supported language.
 */
public final class ActivityLanguageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LanguageOptionView optionEn;

  @NonNull
  public final LanguageOptionView optionZhCn;

  @NonNull
  public final LanguageOptionView optionZhTw;

  /**
   * Only bind calls this, so the three option fields are never null once a binding exists.
   */
  private ActivityLanguageBinding(@NonNull LinearLayout rootView,
      @NonNull LanguageOptionView optionEn, @NonNull LanguageOptionView optionZhCn,
      @NonNull LanguageOptionView optionZhTw) {
    this.rootView = rootView;
    this.optionEn = optionEn;
    this.optionZhCn = optionZhCn;
    this.optionZhTw = optionZhTw;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own width and height attributes are not turned into layout
    // params, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in the order en, zh_cn, zh_tw; a break skips the constructor, and id then holds
    // the id that failed.
    missingId: {
      id = R.id.option_en;
      LanguageOptionView optionEn = ViewBindings.findChildViewById(rootView, id);
      if (optionEn == null) {
        break missingId;
      }

      id = R.id.option_zh_cn;
      LanguageOptionView optionZhCn = ViewBindings.findChildViewById(rootView, id);
      if (optionZhCn == null) {
        break missingId;
      }

      id = R.id.option_zh_tw;
      LanguageOptionView optionZhTw = ViewBindings.findChildViewById(rootView, id);
      if (optionZhTw == null) {
        break missingId;
      }

      // Casts after the lookups, so a non-LinearLayout root fails with ClassCastException only
      // when all options were found.
      return new ActivityLanguageBinding((LinearLayout) rootView, optionEn, optionZhCn, optionZhTw);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the settings screen's views: its action rows, logout button, house
 * header and scroll container. Callers get an instance from inflate, which inflates the layout and
 * passes its root to bind, or by calling bind on a tree that already exists. bind looks up every
 * required child by id, and the private constructor only stores what bind found. Three separator
 * rows are included sub-layouts, so they are exposed as nested Line2Binding objects rather than
 * plain views. Every reference is final and fixed once bind returns.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

public final class ActivitySettingBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind casts the incoming view to LinearLayout, so a root of any other
   * type fails with ClassCastException before an instance exists.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final TextView btnAboutUs;

  /**
   * Unlike the other btn fields this is a RelativeLayout container rather than a TextView, so text
   * setters cannot be called on it directly.
   */
  @NonNull
  public final RelativeLayout btnAccountSafety;

  @NonNull
  public final TextView btnAddressBook;

  @NonNull
  public final TextView btnAutomation;

  @NonNull
  public final TextView btnLanguage;

  /**
   * btnLogout is the only field typed as Button; the other actions are TextViews or, for account
   * safety, a RelativeLayout.
   */
  @NonNull
  public final Button btnLogout;

  @NonNull
  public final TextView btnMaintenance;

  @NonNull
  public final TextView btnName;

  @NonNull
  public final TextView btnPersonalDataCollected;

  @NonNull
  public final TextView btnPersonalDataShared;

  @NonNull
  public final TextView btnPrivacyPolicy;

  @NonNull
  public final TextView btnPrivacySettings;

  @NonNull
  public final TextView btnReturnPolicy;

  @NonNull
  public final TextView btnTos;

  @NonNull
  public final LinearLayout controlsBlock;

  @NonNull
  public final RelativeLayout houseBlock;

  /**
   * Nested binding for an included sub-layout. It is built by Line2Binding.bind on the view found
   * under line_address_book, and its children are reached through its own fields.
   */
  @NonNull
  public final Line2Binding lineAddressBook;

  @NonNull
  public final Line2Binding lineLanguage;

  @NonNull
  public final Line2Binding lineReturnPolicy;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvHouseName;

  @NonNull
  public final TextView tvHouseRole;

  /**
   * Private, and called only at the end of bind. It assigns without checks because bind has
   * already rejected every null lookup.
   */
  private ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrow,
      @NonNull TextView btnAboutUs, @NonNull RelativeLayout btnAccountSafety,
      @NonNull TextView btnAddressBook, @NonNull TextView btnAutomation,
      @NonNull TextView btnLanguage, @NonNull Button btnLogout, @NonNull TextView btnMaintenance,
      @NonNull TextView btnName, @NonNull TextView btnPersonalDataCollected,
      @NonNull TextView btnPersonalDataShared, @NonNull TextView btnPrivacyPolicy,
      @NonNull TextView btnPrivacySettings, @NonNull TextView btnReturnPolicy,
      @NonNull TextView btnTos, @NonNull LinearLayout controlsBlock,
      @NonNull RelativeLayout houseBlock, @NonNull Line2Binding lineAddressBook,
      @NonNull Line2Binding lineLanguage, @NonNull Line2Binding lineReturnPolicy,
      @NonNull ScrollView scrollView, @NonNull TextView tvHouseName, @NonNull TextView tvHouseRole) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.btnAboutUs = btnAboutUs;
    this.btnAccountSafety = btnAccountSafety;
    this.btnAddressBook = btnAddressBook;
    this.btnAutomation = btnAutomation;
    this.btnLanguage = btnLanguage;
    this.btnLogout = btnLogout;
    this.btnMaintenance = btnMaintenance;
    this.btnName = btnName;
    this.btnPersonalDataCollected = btnPersonalDataCollected;
    this.btnPersonalDataShared = btnPersonalDataShared;
    this.btnPrivacyPolicy = btnPrivacyPolicy;
    this.btnPrivacySettings = btnPrivacySettings;
    this.btnReturnPolicy = btnReturnPolicy;
    this.btnTos = btnTos;
    this.controlsBlock = controlsBlock;
    this.houseBlock = houseBlock;
    this.lineAddressBook = lineAddressBook;
    this.lineLanguage = lineLanguage;
    this.lineReturnPolicy = lineReturnPolicy;
    this.scrollView = scrollView;
    this.tvHouseName = tvHouseName;
    this.tvHouseRole = tvHouseRole;
  }

  /**
   * Returns the same view that bind received. This is the view to pass to setContentView or to add
   * to a container.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout params are resolved without one and the tree
   * stays detached.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, otherwise parent.addView
   * throws NullPointerException.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so root is always the layout's own root and
    // never the parent. Passing parent still lets the inflater build layout params for it.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing id throws while the view is already inside parent.
    return bind(root);
  }

  /**
   * Looks up the required ids in a fixed order, from arrow through tv_house_role. The first absent
   * id stops the search, and only that id is reported.
   */
  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Always holds the id most recently tried, so after a break it names exactly the view that was
    // missing.
    int id;
    // The labeled block acts as a forward jump: any break skips the constructor call and falls
    // through to the error path after the block.
    missingId: {
      id = R.id.arrow;
      // findChildViewById returns null rather than throwing when the id is absent. That is why
      // each lookup is followed by a null check.
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.btn_about_us;
      TextView btnAboutUs = ViewBindings.findChildViewById(rootView, id);
      if (btnAboutUs == null) {
        break missingId;
      }

      id = R.id.btn_account_safety;
      RelativeLayout btnAccountSafety = ViewBindings.findChildViewById(rootView, id);
      if (btnAccountSafety == null) {
        break missingId;
      }

      id = R.id.btn_address_book;
      TextView btnAddressBook = ViewBindings.findChildViewById(rootView, id);
      if (btnAddressBook == null) {
        break missingId;
      }

      id = R.id.btn_automation;
      TextView btnAutomation = ViewBindings.findChildViewById(rootView, id);
      if (btnAutomation == null) {
        break missingId;
      }

      id = R.id.btn_language;
      TextView btnLanguage = ViewBindings.findChildViewById(rootView, id);
      if (btnLanguage == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btn_maintenance;
      TextView btnMaintenance = ViewBindings.findChildViewById(rootView, id);
      if (btnMaintenance == null) {
        break missingId;
      }

      id = R.id.btn_name;
      TextView btnName = ViewBindings.findChildViewById(rootView, id);
      if (btnName == null) {
        break missingId;
      }

      id = R.id.btn_personal_data_collected;
      TextView btnPersonalDataCollected = ViewBindings.findChildViewById(rootView, id);
      if (btnPersonalDataCollected == null) {
        break missingId;
      }

      id = R.id.btn_personal_data_shared;
      TextView btnPersonalDataShared = ViewBindings.findChildViewById(rootView, id);
      if (btnPersonalDataShared == null) {
        break missingId;
      }

      id = R.id.btn_privacy_policy;
      TextView btnPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.btn_privacy_settings;
      TextView btnPrivacySettings = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacySettings == null) {
        break missingId;
      }

      id = R.id.btn_return_policy;
      TextView btnReturnPolicy = ViewBindings.findChildViewById(rootView, id);
      if (btnReturnPolicy == null) {
        break missingId;
      }

      id = R.id.btn_tos;
      TextView btnTos = ViewBindings.findChildViewById(rootView, id);
      if (btnTos == null) {
        break missingId;
      }

      id = R.id.controls_block;
      LinearLayout controlsBlock = ViewBindings.findChildViewById(rootView, id);
      if (controlsBlock == null) {
        break missingId;
      }

      id = R.id.house_block;
      RelativeLayout houseBlock = ViewBindings.findChildViewById(rootView, id);
      if (houseBlock == null) {
        break missingId;
      }

      id = R.id.line_address_book;
      View lineAddressBook = ViewBindings.findChildViewById(rootView, id);
      if (lineAddressBook == null) {
        break missingId;
      }
      // Runs only after the null check passes. For example, if line_address_book is found but
      // line_language is not, this nested bind has already run, the search still aborts, and the
      // message names line_language.
      Line2Binding binding_lineAddressBook = Line2Binding.bind(lineAddressBook);

      id = R.id.line_language;
      View lineLanguage = ViewBindings.findChildViewById(rootView, id);
      if (lineLanguage == null) {
        break missingId;
      }
      Line2Binding binding_lineLanguage = Line2Binding.bind(lineLanguage);

      id = R.id.line_return_policy;
      View lineReturnPolicy = ViewBindings.findChildViewById(rootView, id);
      if (lineReturnPolicy == null) {
        break missingId;
      }
      Line2Binding binding_lineReturnPolicy = Line2Binding.bind(lineReturnPolicy);

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_house_name;
      TextView tvHouseName = ViewBindings.findChildViewById(rootView, id);
      if (tvHouseName == null) {
        break missingId;
      }

      id = R.id.tv_house_role;
      TextView tvHouseRole = ViewBindings.findChildViewById(rootView, id);
      if (tvHouseRole == null) {
        break missingId;
      }

      // Every local here is non-null because each lookup above would otherwise have broken out.
      // The cast needs the root itself to be a LinearLayout.
      return new ActivitySettingBinding((LinearLayout) rootView, arrow, btnAboutUs,
          btnAccountSafety, btnAddressBook, btnAutomation, btnLanguage, btnLogout, btnMaintenance,
          btnName, btnPersonalDataCollected, btnPersonalDataShared, btnPrivacyPolicy,
          btnPrivacySettings, btnReturnPolicy, btnTos, controlsBlock, houseBlock,
          binding_lineAddressBook, binding_lineLanguage, binding_lineReturnPolicy, scrollView,
          tvHouseName, tvHouseRole);
    }
    // getResourceName returns the full package:type/entry form, such as
    // com.mivilia.e_tech:id/btn_tos. This makes the message identify the view unambiguously.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout mismatch surfaces as NullPointerException, not a dedicated exception type, so
    // handlers that catch NullPointerException will also catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

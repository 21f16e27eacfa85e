/*
 * Common base for the after-sales fragments. On attach it stores the app language and a Prefs
 * instance for subclasses. Its helpers pass title, navigation, action bar, cart and VIP tag
 * changes to the host activity: the setTitle pair casts the host to BaseActivity and most other
 * helpers cast it to AfterSaleActivity, so each one requires a host of that type.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.aftersales.activity.AfterSaleActivity;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.app.Prefs;

public abstract class BaseFragment extends Fragment {
  /**
   * Set only in onAttach, so it holds the language as it was at the last attach.
   */
  protected String mLanguage;

  protected Prefs mPrefs;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mLanguage = Application.getLanguage();
    mPrefs = Prefs.get(context);
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  public void setTitle(int stringId) {
    ((BaseActivity) getActivity()).setTitle(stringId);
  }

  public void setTitle(final String title) {
    ((BaseActivity) getActivity()).setTitle(title);
  }

  public void disableNavBack(final String title) {
    ((AfterSaleActivity) getActivity()).disableNavBack(title);
  }

  public void enableNav() {
    ((AfterSaleActivity) getActivity()).enableNavBack();
  }

  public void enableCustomNavBack(CustomNavBackListener listener) {
    ((AfterSaleActivity) getActivity()).enableCustomNavBack(listener);
  }

  public void showActionBar() {
    ((AfterSaleActivity) getActivity()).showActionBar();
  }

  public void hideActionBar() {
    ((AfterSaleActivity) getActivity()).hideActionBar();
  }

  /**
   * Does nothing here; ArticlesFragment overrides it to show or hide the cart depending on its
   * brand.
   */
  public void checkAndShowCart() {
  }

  public void hideVipTag() {
    ((AfterSaleActivity) getActivity()).hideVipTag();
  }

  public void hideCart() {
    ((AfterSaleActivity) getActivity()).showCart(false);
  }

  /**
   * Does nothing, unlike hideVipTag, which forwards to the host.
   */
  public void showVipTag() {
  }

  /**
   * A condition and an action handed to the host through enableCustomNavBack.
   */
  public interface CustomNavBackListener {
    boolean customCondition();

    void customAction();
  }
}

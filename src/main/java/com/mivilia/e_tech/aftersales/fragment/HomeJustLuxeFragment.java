/*
 * Hosts a five-page area: a ViewPager2 of child fragments driven by a hand-built tab bar, plus a
 * birthday hint and a cart badge on the bag tab. onViewCreated builds the pager and tabs before
 * registering on the default EventBus, since several subscribers switch pages by clicking tab
 * views. The bag and me tabs need a login first. They start the login screen with the tab index as
 * request code, so onActivityResult can click that tab again on success. Each resume posts the
 * menu icon state for the current page and, when logged in, refreshes the user and the cart count
 * from the API.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.activity.LoginActivity;
import com.mivilia.e_tech.activity.UpdateAccountActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.CartGood;
import com.mivilia.e_tech.aftersales.domain.CartItem;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.app.Prefs;
import com.mivilia.e_tech.databinding.FragmentHomeJustluxeBinding;
import com.mivilia.e_tech.event.BirthdayEventMsg;
import com.mivilia.e_tech.event.CartBadgeUpdate;
import com.mivilia.e_tech.event.CategoriesBrandsEvent;
import com.mivilia.e_tech.event.EmptyCart;
import com.mivilia.e_tech.event.GoCart;
import com.mivilia.e_tech.event.MenuIconsChange;
import com.mivilia.e_tech.event.RecreateToolbarFix;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeJustLuxeFragment extends Fragment {
	public static final String EXTRA_LAST_PAGE = "extra_last_page";

	private FragmentHomeJustluxeBinding binding;

	/**
	 * Badge view inside the bag tab, set by newTab and updated by the cart events and
	 * checkCartGoodCount.
	 */
	private TextView tvBagBadge;

	/**
	 * Tab index restored from saved state and marked selected when the tabs are built; 0 by
	 * default.
	 */
	private int lastPage;

	/**
	 * Kept across view recreation; setUpUI does its setup only while this is null.
	 */
	private PagerAdapter adapter;

	private boolean userVisible;
	/** The offline retry from onResume; onPause cancels it. */
	private Timer timer;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		binding = FragmentHomeJustluxeBinding.inflate(inflater);

		binding.birthdayHint.setOnClickListener(v -> showBirthdaySetting());
		binding.birthdayX.setOnClickListener(v -> hideBirthdayHint());

		return binding.getRoot();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (savedInstanceState != null) {
			lastPage = savedInstanceState.getInt(EXTRA_LAST_PAGE);
		}
		setUpUI();
		// Registered only after the tabs exist, because sticky events are delivered during
		// registration and their handlers click the tab views.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		// Saves the visible page so the matching tab can be marked selected after recreation.
		outState.putInt(EXTRA_LAST_PAGE, binding.jlPager.getCurrentItem());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		// Pairs with the register call in onViewCreated.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		Log.d("JUSTLUXE", "onResume: ");
		super.onResume();
		// Same three flags as onPageSelected: first page, any page but the bag, and the me page.
		EventBus.getDefault().post(new MenuIconsChange(
				binding.jlPager.getCurrentItem() == 0,
				binding.jlPager.getCurrentItem() != 2,
				binding.jlPager.getCurrentItem() == 4
		));
		// Offline, the check runs once more after 200 ms on a Timer thread instead of being
		// dropped, unless the fragment pauses first.
		if (Application.isNetworkConnected()) checkState();
		else (timer = new Timer()).schedule(new TimerTask() {
			@Override
			public void run() {
				checkState();
			}
		}, 200);
	}

	@Override
	public void onPause() {
		// Stops a pending offline retry so it cannot run after the pause.
		if (timer != null) timer.cancel();
		super.onPause();
	}

	private void checkState() {
		// Guests get neither the user refresh nor the cart count.
		if (Prefs.get(getContext()).isLoggedIn()) {
			// 需要更改生日时显示Hint
			ASApi.getApi(getContext()).getUser()
					.subscribe(user -> {
						if (user != null) {
							Prefs p = Prefs.get(getContext());
							p.setJLUser(user);

							// The hint shows while no birthday is stored and it was dismissed
							// fewer than 3 times, so after the third tap on its close button it
							// stays hidden.
							binding.birthdayHint.setVisibility(TextUtils.isEmpty(user.getUserVip().getBirthday())
									&& p.getBirthdayHintIgnoreCount() < 3 ? View.VISIBLE : View.GONE);
						}
					}, Throwable::printStackTrace);

			checkCartGoodCount();
		}
	}

	private class PagerAdapter extends FragmentStateAdapter {
		public PagerAdapter(FragmentManager fragmentMgr, Lifecycle lifecycle) {
			super(fragmentMgr, lifecycle);
		}

		public Fragment getFragment(int position) {
			// FragmentStateAdapter tags its fragments "f" plus the item id, which by default is
			// the position, so this finds a page only once it has been created.
			return getChildFragmentManager().findFragmentByTag("f" + position);
		}

		@NonNull
		@Override
		public Fragment createFragment(int position) {
			// Each index matches one tab in setUpUI's name array.
			switch (position) {
				case 0:
					return new JLHomeFragment();
				case 1:
					return new JLCategoryFragment();
				case 2:
					return JLCartFragment.newInstance(true);
				case 3:
					return new JLEventsFragment();
				case 4:
					return new JLLoyaltyFragment();
			}

			return null;
		}

		@Override
		public int getItemCount() {
			// Must stay equal to the tab count and the offscreen limit in setUpUI.
			return 5;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// requestCode is the tab index the login screen was started with; clicking the tab again
		// now passes the login check.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 2) { // bag
				binding.jlTabs.getChildAt(2).performClick();
			} else if (requestCode == 4) { // me
				binding.jlTabs.getChildAt(4).performClick();
			}
		}
	}

	private void setUpUI() {
		// Pages change only through the tab bar: swiping and the page transformer are off.
		binding.jlPager.setUserInputEnabled(false);
		binding.jlPager.setPageTransformer(null);

		if (adapter == null) {
			adapter = new PagerAdapter(getChildFragmentManager(), getLifecycle());

			// Lets all five pages stay alive once created.
			binding.jlPager.setOffscreenPageLimit(5);
			binding.jlPager.setAdapter(adapter);

			LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			tabParams.weight = 1;

			// Each name must exist as both a string and a drawable resource, since newTab looks
			// them up by name.
			String[] namesName = {"jl_discover", "jl_categories", "jl_bag", "jl_events", "jl_me"};
			binding.jlTabs.removeAllViews();

			for (int i = 0; i < namesName.length; i++) {
				// Index 2, the bag, gets the layout with a badge.
				View tabView = newTab(namesName[i], i == 2);
				tabView.setTag(i);
				if (i == lastPage) {
					tabView.setSelected(true);
				}
				tabView.setOnClickListener(v -> {
					int index = (int) v.getTag();
					// For a guest, tabs 2 and 4 open the login screen instead of switching, and
					// the tab selection is left unchanged.
					if (index == 2 || index == 4) { // bag / me should check
						if (!Prefs.get(getContext()).isLoggedIn()) {
							Intent intent = new Intent(getContext(), LoginActivity.class);
							intent.putExtra("from_jl", true);
							startActivityForResult(intent, index);
							return;
						} else if (index == 2) {
							MobclickAgent.onEvent(getContext(), "cart_from_home");
						}
					}

					// Keeps exactly one tab selected, then jumps to the page without smooth
					// scrolling.
					v.setSelected(true);
					for (int j = 0; j < binding.jlTabs.getChildCount(); j++) {
						if (j != index && binding.jlTabs.getChildAt(j).isSelected()) {
							binding.jlTabs.getChildAt(j).setSelected(false);
						}
					}

					binding.jlPager.setCurrentItem(index, false);
				});
				binding.jlTabs.addView(tabView, tabParams);
			}

			binding.jlPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
				@Override
				public void onPageSelected(int position) {
					super.onPageSelected(position);
					// The bag and events pages get their own titles; every other page calls
					// setTitleJustLuxe.
					if (position == 2) {
						((BaseActivity) getActivity()).setTitle(R.string.shopping_cart);
					} else if (position == 3) {
						((BaseActivity) getActivity()).setTitle(R.string.jl_events);
					} else {
						((BaseActivity) getActivity()).setTitleJustLuxe();
					}

					if (position == 0) {
						// The home page may not exist yet; then the title is reset as on the other
						// pages.
						Fragment fragment = adapter.getFragment(position);
						if (fragment instanceof JLHomeFragment) {
							((JLHomeFragment) fragment).adjustColor();
						} else {
							((BaseActivity) getActivity()).resetTitle();
						}
					} else {
						((BaseActivity) getActivity()).resetTitle();
					}

					EventBus.getDefault().post(new MenuIconsChange(
							position == 0,
							position != 2,
							position == 4
					));
				}
			});
		}
	}

	private View newTab(String name, boolean badge) {
		// getIdentifier returns 0 when no resource has that name.
		int nameId = getResources().getIdentifier(name, "string", getContext().getPackageName());
		int drawableId = getResources().getIdentifier(name, "drawable", getContext().getPackageName());

		// Inflated without a parent; setUpUI supplies the layout params through addView.
		View v = LayoutInflater.from(getContext()).inflate(badge ? R.layout.widget_jl_bag_tab_item : R.layout.widget_jl_tab_item, null);

		TextView tvName = v.findViewById(R.id.name);

		// A thin stroke over the fill makes the tab label look slightly bolder.
		tvName.getPaint().setStrokeWidth(0.5f);
		tvName.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);

		tvName.setText(nameId);
		((ImageView) v.findViewById(R.id.icon)).setImageResource(drawableId);
		if (badge) tvBagBadge = v.findViewById(R.id.badge);

		return v;
	}

	private void checkShowWelcome() {
		Prefs p = Prefs.get(getContext());
		int times = p.getJustLuxeTimes();
		// Shows the welcome dialog only while the stored count is 0; commitAllowingStateLoss lets
		// the add go through even after state was saved.
		if (times == 0) {
			WelcomeDialogFragment dialog = WelcomeDialogFragment.newInstance();
			getFragmentManager().beginTransaction().add(dialog, "welcome").commitAllowingStateLoss();
		}
	}

	private void showBirthdaySetting() {
		Intent intent = new Intent(getContext(), UpdateAccountActivity.class);
		intent.putExtra("extra_type", 1);
		startActivity(intent);
	}

	private void hideBirthdayHint() {
		// Raises the count that checkState compares against 3.
		Prefs.get(getContext()).addBirthdayHintIgnoreCount();
		binding.birthdayHint.setVisibility(View.GONE);
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onBirthdayChange(BirthdayEventMsg event) {
		// Removed once handled, so later registrations do not get the same sticky event again.
		EventBus.getDefault().removeStickyEvent(event);

		binding.birthdayHint.setVisibility(View.GONE);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCartBadgeUpdate(CartBadgeUpdate event) {
		Log.d("CART", "onCartBadgeUpdate: " + event.getType() + " " + event.getNum());
		// CHECK refetches the count from the API; ADD and REMOVE adjust the number shown on the
		// badge.
		if (event.getType() == CartBadgeUpdate.Type.CHECK) checkCartGoodCount();
		else if (event.getType() == CartBadgeUpdate.Type.ADD) {
			// A hidden badge counts as zero, so it shows only the added amount; a visible "3" with
			// 2 added becomes "5".
			if (tvBagBadge.getVisibility() == View.GONE)  {
				tvBagBadge.setVisibility(View.VISIBLE);

				tvBagBadge.setText(String.valueOf(event.getNum()));
			} else {
				int num = Integer.parseInt(tvBagBadge.getText().toString());
				num += event.getNum();
				tvBagBadge.setText(String.valueOf(num));
			}
		} else if (event.getType() == CartBadgeUpdate.Type.REMOVE) {
			int num = Integer.parseInt(tvBagBadge.getText().toString());
			// Removing as many as shown, or more, hides the badge: "3" minus 3 hides it, while "3"
			// minus 1 shows "2".
			if (num > event.getNum()) {
				num -= event.getNum();
				tvBagBadge.setText(String.valueOf(num));
			} else {
				tvBagBadge.setVisibility(View.GONE);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void goToShop(EmptyCart event) {
		// An emptied cart sends the user to the first tab.
		binding.jlTabs.getChildAt(0).performClick();
	}

	/**
	 * Sticky with the default thread mode, so it runs on the posting thread, or during
	 * registration in onViewCreated for a stored event.
	 */
	@Subscribe(sticky = true)
	public void goToCart(GoCart event) {
		binding.jlTabs.getChildAt(2).performClick();
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onCategoriesBrands(CategoriesBrandsEvent event) {
		// Sticky, so an event posted before this fragment registered still switches to the
		// categories tab.
		binding.jlTabs.getChildAt(1).performClick();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRecreateToolbarFix(RecreateToolbarFix event) {
		((BaseActivity) getActivity()).resetTitle();
	}

	/**
	 * Sums every good's count across all cart items; goods of 1 and 2 in one item plus 3 in
	 * another show 6.
	 */
	private void checkCartGoodCount() {
		if (!Prefs.get(getContext()).isLoggedIn()) return;

		ASApi.getApi(getContext()).getCartItems()
				.subscribe(items -> {
					// An empty cart leaves the badge as it was.
					if (items.length > 0) {
						int count = 0;
						for (CartItem item : items) {
							for (CartGood good : item.getGoods()) {
								count += good.getCount();
							}
						}
						tvBagBadge.setVisibility(View.VISIBLE);
						tvBagBadge.setText(String.valueOf(count));
					}
				}, Throwable::printStackTrace);
	}
}

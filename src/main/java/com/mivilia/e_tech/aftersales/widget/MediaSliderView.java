/*
 * Shows a banner carousel built from a ViewPager fed by MediaSliderAdapter, with a row of
 * indicator dots, an optional overlay and timed auto-scroll. setupContent installs the adapter and
 * builds the dots, then plays media on page 0. Each page selection moves the selected dot and
 * calls checkPage, which starts the GIF or video on the chosen page and pauses the others. It then
 * reports the page's data to the slide listener. A Handler message 0 advances the pager every
 * mSpeed seconds while isRunning is true.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.JLBanner;
import com.mivilia.e_tech.utils.ViewUtils;

import pl.droidsonroids.gif.GifDrawable;

public class MediaSliderView extends RelativeLayout {
	private ViewPager viewPager;

	private LinearLayout pointLayout;

	private boolean isRunning = false;
	private Handler handler;
	/**
	 * Number of dots, set by setPoint only for counts of two or more. It also serves as the
	 * modulus for page indexes.
	 */
	private int num = 0;
	/**
	 * Index of the dot that is currently selected, so it can be cleared on the next selection.
	 */
	private int lastPosition = 0;
	private int mSpeed;
	private Listener listener;
	private OnSlideChangeListener slideListener;

	public MediaSliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor creates the pager. The one-argument constructor leaves viewPager
		// null.
		viewPager = new ViewPagerTransformer(getContext());
		FixedSpeedScroller.setViewPagerScrollSpeed(viewPager);
		viewPager.setLayoutParams(new LayoutParams(-1, -1));
		// Keeps up to five pages on each side of the current one attached, so their cached views
		// stay alive.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int index) {
				// Dots exist only when num > 1. The index is reduced modulo num, so with 4 dots
				// page 6 selects dot 2.
				if (num > 1) {
					index = index % num;
					pointLayout.getChildAt(index).setSelected(true);
					pointLayout.getChildAt(lastPosition).setSelected(false);
					lastPosition = index;
				}
				checkPage(index);
				if (slideListener!=null){
					MediaSliderAdapter adapter = (MediaSliderAdapter) viewPager.getAdapter();
					if (adapter!=null){
						View[] pages = adapter.getPages();
						// The index is used as-is into the adapter's pages, and unbuilt pages are
						// skipped.
						if (pages[index]!=null){
							slideListener.onSlide((JLBanner.Data) pages[index].getTag());
						}
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		addView(viewPager);
	}

	/**
	 * The overlay is added after the pager and covers it at full size. It lies under any dots
	 * added later.
	 */
	public void setShader(@DrawableRes int resId) {
		View view = new View(getContext());
		view.setBackgroundResource(resId);
		addView(view, new RelativeLayout.LayoutParams(-1, -1));
	}

	/**
	 * Runs over every cached page rather than only the visible one, so that all pages except index
	 * are paused. Passing -1 pauses them all. A video page must be a RelativeLayout whose first
	 * child is the VideoView.
	 */
	private void checkPage(int index) {
		MediaSliderAdapter adapter = (MediaSliderAdapter) viewPager.getAdapter();
		if (adapter == null) {
			return;
		}
		View[] pages = adapter.getPages();

		for (int i = 0; i < pages.length; i++) {
			View page = pages[i];
			if (page == null) {
				continue;
			}
			JLBanner.Data data = (JLBanner.Data) page.getTag();
			String type = data.getType();
			if ("gif".equalsIgnoreCase(type)) {
				ImageView imageView = (ImageView) pages[i];
				if (imageView.getDrawable() instanceof GifDrawable) {
					GifDrawable drawable = (GifDrawable) imageView.getDrawable();
					if (i == index) {
						drawable.start();
					} else {
						drawable.pause();
					}
				}
			} else if ("video".equalsIgnoreCase(type)) {
				RelativeLayout vg = (RelativeLayout) pages[i];
				VideoView videoView = (VideoView) vg.getChildAt(0);

				if (i == index) {
					videoView.start();
				} else {
					videoView.pause();
				}
			}
		}


	}

	public MediaSliderView(Context context) {
		super(context);
	}

	private void addPointLayout() {
		// Full width with wrap-content height, pinned to the bottom with 20dp margins on the
		// bottom and sides.
		LayoutParams layoutParams = new LayoutParams(-1, -2);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		int margin = ViewUtils.dp2px(getContext(), 20);
		layoutParams.bottomMargin = margin;
		layoutParams.leftMargin = margin;
		layoutParams.rightMargin = margin;
		pointLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		pointLayout.setLayoutParams(layoutParams);
		addView(pointLayout);
	}

	private void removePointLayout() {
		if (pointLayout ==  null){
			return;
		}
		removeView(pointLayout);
	}

	public void setPoint(int count) {
		// The old row is removed first. A count below 2 then leaves no indicator.
		removePointLayout();
		if (count < 2) {
			return;
		}
		this.num = count;
		lastPosition = 0;
		pointLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams pParams = new LinearLayout.LayoutParams(-2, -2);
		// Weight 1 lets the dots share the row's width equally.
		pParams.weight = 1;

		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(pParams);
			imageView.setImageResource(R.drawable.point_bg_1);
			// Dot 0 starts selected to match lastPosition 0.
			if (i == 0) {
				imageView.setSelected(true);
			} else {
				imageView.setSelected(false);
			}
			pointLayout.addView(imageView);
		}
		addPointLayout();
	}

	public void startAutoScroll() {
		// Falls back to 3 seconds when no speed has been set.
		startAutoScroll(mSpeed == 0 ? 3 : mSpeed);
	}

	public void setScrollSpeed(int seconds) {
		this.mSpeed = seconds;
	}

	public void startAutoScroll(int seconds) {
		this.mSpeed = seconds;
		// Starts media on the current page at once, without waiting for the first tick.
		checkPage(viewPager.getCurrentItem());
		if (handler == null) {
			// Built once with the no-argument constructor, so it runs on the calling thread's
			// looper. Each tick moves one page forward and wraps to 0 past the last page. It
			// reschedules itself from mSpeed, so setScrollSpeed takes effect on the next tick.
			handler = new Handler() {
				@Override
				public void handleMessage(@NonNull Message msg) {
					int currentPager = viewPager.getCurrentItem() + 1;
					if (viewPager.getAdapter() == null || currentPager >= viewPager.getAdapter().getCount()) {
						currentPager = 0;
					}
					viewPager.setCurrentItem(currentPager);
					if (isRunning) {
						handler.sendEmptyMessageDelayed(0, mSpeed * 1000);
					}

				}
			};
		}
		// The guard stops a repeated start from queueing a second chain of ticks.
		if (!isRunning) {
			handler.sendEmptyMessageDelayed(0, seconds * 1000);
			isRunning = true;
		}
	}

	public void stopAutoScroll() {
		// -1 matches no page, so every GIF and video is paused.
		checkPage(-1);
		isRunning = false;
		if (handler != null) {
			handler.removeMessages(0);
		}
	}

	public void setupContent(JLBanner banner) {
		// A new adapter is made on each call, and its click listener relays to this view's
		// listener.
		MediaSliderAdapter adapter = new MediaSliderAdapter(getContext());
		adapter.setBanner(banner);
		adapter.setListener(data -> {
				if (listener != null) {
					listener.onClick(data);
				}
		});
		viewPager.setAdapter(adapter);
		setPoint(banner.getData().length);
		// checkPage skips pages that are still null, so the call is posted 100 ms later to give
		// the pager time to build page 0.
		viewPager.postDelayed(() -> {
			checkPage(0);
		}, 100);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public interface Listener {
		void onClick(JLBanner.Data data);
	}

	public void setOnSlideChangeListener(OnSlideChangeListener slideListener){
		this.slideListener = slideListener;
	}

	public interface OnSlideChangeListener{
		void onSlide(JLBanner.Data data);
	}

}

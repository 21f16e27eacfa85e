/*
 * Shows a banner carousel on a ViewPager2 fed by MediaSliderAdapter2, whose item count is the data
 * size times LOOPS. setupContent jumps to the middle of that range, so the user can swipe either
 * way. Page indexes are reduced modulo the item count to pick the dot and the cached page.
 * Selecting a page moves the dot, starts the chosen page's GIF or video through checkPage, pauses
 * the rest and reports the data to the slide listener. Auto-scroll runs on Handler message 0. A
 * user drag cancels the pending tick, and settling after that drag queues a new one.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.JLBanner;
import com.mivilia.e_tech.utils.ViewUtils;

import pl.droidsonroids.gif.GifDrawable;

public class MediaSliderView2 extends RelativeLayout {
	private ViewPager2 viewPager;

	private LinearLayout pointLayout;

	private boolean isRunning = false;
	/**
	 * Set when the user starts dragging. It is cleared on settling, so programmatic scrolls that
	 * settle without a drag do not requeue a tick.
	 */
	private boolean dragging;
	private Handler handler;
	private int num = 0;
	private int lastPosition = 0;
	private int speed;
	private Listener listener;
	private OnSlideChangeListener slideListener;
	public MediaSliderView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager2(context);
		viewPager.setLayoutParams(new LayoutParams(-1, -1));
		viewPager.setOffscreenPageLimit(5);
		viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			@Override
			public void onPageSelected(int index) {
				super.onPageSelected(index);
				Log.d("Slider", "onPageSelected: " + index);
				// With 3 items, page 16 becomes index 1. The index is not reduced when there is
				// one item.
				if (num > 1) {
					index = index % num;
					pointLayout.getChildAt(index).setSelected(true);
					pointLayout.getChildAt(lastPosition).setSelected(false);
					lastPosition = index;
				}
				Log.d("Slider", "position: " + index);
				checkPage(index);
				if (slideListener!=null){
					MediaSliderAdapter2 adapter = (MediaSliderAdapter2) viewPager.getAdapter();
					if (adapter!=null){
						View[] pages = adapter.getPages();
						// With one item, num stays 0 and index can reach LOOPS - 1. The length
						// check keeps the lookup inside the single-entry array.
						if (index < pages.length && pages[index]!=null){
							slideListener.onSlide((JLBanner.Data) pages[index].getTag());
						}
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				super.onPageScrollStateChanged(state);
				Log.d("STATE", "onPageScrollStateChanged: " + state);
				// 当拖动手指滚动viewPager时自动轮播停止； 当确认滚动发生时, 重设自动轮播
				if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
					dragging = true;
					if (isRunning && handler != null) {
						Log.d("STATE", "onPageScrollStateChanged: pause autoScroll");
						// Only the pending tick is dropped and isRunning stays true. The loop
						// resumes only when the settling branch sends a new message.
						handler.removeMessages(0);
					}
				} else if (state == ViewPager2.SCROLL_STATE_SETTLING) {
					if (dragging) {
						dragging = false;
						// 当确认滚动发生时, 重设自动轮播
						if (isRunning && handler != null) {
							Log.d("STATE", "onPageScrollStateChanged: resume autoScroll");
							// The resume delay reads the speed field.
							handler.sendEmptyMessageDelayed(0, speed * 1000);
						}
					}
				}
			}
		});
		addView(viewPager);
	}

	public void setShader(@DrawableRes int resId) {
		View view = new View(getContext());
		view.setBackgroundResource(resId);
		addView(view, new RelativeLayout.LayoutParams(-1, -1));
	}

	/**
	 * Same pass as in MediaSliderView, over MediaSliderAdapter2's cache. Every page except index
	 * is paused, and -1 pauses them all.
	 */
	private void checkPage(int index) {
		Log.d("Slider", "checkPage: " + index);
		MediaSliderAdapter2 adapter = (MediaSliderAdapter2) viewPager.getAdapter();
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

	public MediaSliderView2(Context context) {
		super(context);
	}

	private void addPointLayout() {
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
		removePointLayout();
		if (count < 2) {
			return;
		}
		this.num = count;
		lastPosition = 0;
		pointLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams pParams = new LinearLayout.LayoutParams(-2, -2);
		// Weight 1 spreads the dots evenly across the row.
		pParams.weight = 1;

		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageResource(R.drawable.point_bg_1);
			pointLayout.addView(imageView, pParams);
		}
		addPointLayout();
		// Dot 0 is selected after a 100 ms post, matching lastPosition 0.
		pointLayout.postDelayed(() -> pointLayout.getChildAt(0).setSelected(true), 100);
	}

	public void startAutoScroll() {
		// Falls back to 3 seconds when speed is unset.
		startAutoScroll(speed == 0 ? 3 : speed);
	}

	public void setScrollSpeed(int seconds) {
		this.speed = seconds;
	}

	public void startAutoScroll(int seconds) {
		this.speed = seconds;
		checkPage(viewPager.getCurrentItem());
		if (handler == null) {
			// Built only on the first call. Its rescheduling uses the seconds captured from that
			// call, while the drag-resume path uses the speed field.
			handler = new Handler() {
				@Override
				public void handleMessage(@NonNull Message msg) {
					Log.d("Slider", "handleMessage: position: " + viewPager.getCurrentItem()
							+ " count: " + viewPager.getAdapter().getItemCount());
					int currentPager = viewPager.getCurrentItem() + 1;
					// Past the last position it wraps to 0. With 3 items it goes from 29 back to
					// 0.
					if (currentPager >= viewPager.getAdapter().getItemCount()) {
						currentPager = 0;
					}
					viewPager.setCurrentItem(currentPager);
					if (isRunning) {
						handler.sendEmptyMessageDelayed(0, seconds * 1000);
					}

				}
			};
		}
		if (!isRunning) {
			handler.sendEmptyMessageDelayed(0, seconds * 1000);
			isRunning = true;
		}
	}

	public void stopAutoScroll() {
		checkPage(-1);
		isRunning = false;
		if (handler != null) {
			handler.removeMessages(0);
		}
	}

	public void setupContent(JLBanner banner) {
		MediaSliderAdapter2 adapter = new MediaSliderAdapter2(getContext());
		adapter.setBanner(banner);
		adapter.setListener(data -> {
			if (listener != null) {
				listener.onClick(data);
			}
		});
		viewPager.setAdapter(adapter);
		setPoint(banner.getData().length);
		viewPager.postDelayed(() -> {
			// The start position is the middle of the range, 3 * 10 / 2 = 15 with 3 items, which
			// maps to item 0 and dot 0. Passing false makes the jump without a smooth scroll.
			viewPager.setCurrentItem(banner.getData().length * MediaSliderAdapter2.LOOPS / 2, false);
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

/*
 * A RecyclerView that always lays out through its own CarouselLayoutManager, created in init and
 * kept in place because the public setLayoutManager throws. Most settings (infinite mode, extra
 * visible children, gravity, raw scrolling) are forwarded to that manager. Item clicks reported by
 * the manager scroll to the clicked item and notify the selection listener. The adapter's item
 * count is pushed to the manager in setAdapter, and scroll requests are dropped unless the manager
 * accepts the position.
 */
package com.mivilia.e_tech.aftersales.widget.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

public class CarouselView extends RecyclerView {
	/**
	 * Assigned once, in init, and never null after it; every forwarding method dereferences it.
	 */
	private CarouselLayoutManager mLayoutManager;
	private OnItemSelectedListener mOnItemSelectedListener;
	/**
	 * Mirrored into the manager both when the manager is created and in setInfinite.
	 */
	private boolean mIsInfinite;
	/**
	 * Read on each finger-up in onTouchEvent; init sets it true.
	 */
	private boolean mEnableFling;
	private boolean mClickToScroll;
	/**
	 * Static, so one flag is shared by every CarouselView; setDebug changes it for all of them.
	 */
	private static boolean sIsDebug;

	static {
		sIsDebug = true;
	}

	public CarouselView(Context context) {
		super(context);

		init();
	}

	public CarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public CarouselView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	/**
	 * Every constructor calls this after super, so the carousel manager replaces any manager set
	 * up during RecyclerView construction.
	 */
	private void init() {

		mIsInfinite = false;
		mEnableFling = true;
		mClickToScroll = true;
		
		// The flags must be set first because setLayoutManagerInternal reads mIsInfinite.
		setLayoutManagerInternal(new CarouselLayoutManager());
	}

	public static boolean isDebug() {
		return sIsDebug;
	}

	public static void setDebug(boolean isDebug) {
		CarouselView.sIsDebug = isDebug;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public final void setLayoutManager(LayoutManager layout) {
		// Refused so that the manager installed in RecyclerView and mLayoutManager stay the same
		// object, which getLayoutManager depends on.
		throw new UnsupportedOperationException("CarouselView doesn't support setLayoutManager(LayoutManager)");
	}

	private void setLayoutManagerInternal(CarouselLayoutManager layout) {
		if (layout == null) {
			throw new NullPointerException("CarouselLayoutManager cannot be null");
		}
		// The call goes to super because this class's own override always throws.
		super.setLayoutManager(layout);
		mLayoutManager = layout;
		mLayoutManager.setInfinite(mIsInfinite);
		// This must come after the field is assigned, since setExtraVisibleChilds forwards to
		// mLayoutManager.
		setExtraVisibleChilds(1);
		
		// The click scroll goes through the overridden smoothScrollToPosition, so a position the
		// manager rejects does not move the carousel, but the selection listener is still
		// notified.
		mLayoutManager.setOnItemClickListener((adapter, view, position, id) -> {
			if (mClickToScroll) {
				smoothScrollToPosition(position);
			}
			if (null != mOnItemSelectedListener) {
				// The listener gets both the raw position and the manager's translatePosition of
				// it; the adapter passed on may be null.
				mOnItemSelectedListener.onItemSelected(this, position, mLayoutManager.translatePosition(position), getAdapter());
			}
		});
	}

	public void scrollDy(int dy) {
		mLayoutManager.scrollDy(dy);
	}

	@Override
	public void setAdapter(Adapter adapter) {
		super.setAdapter(adapter);
		// This class hands the item count to the layout manager only here; no adapter counts 0.
		mLayoutManager.setChildCount(adapter == null ? 0 : adapter.getItemCount());
	}

	@Override
	public CarouselLayoutManager getLayoutManager() {
		return mLayoutManager;
	}

	@Override
	public void smoothScrollToPosition(int position) {
		// An invalid position returns silently, with no exception and no scroll.
		if (!mLayoutManager.isValidPosition(position)) {
			return;
		}
		super.smoothScrollToPosition(position);
	}

	@Override
	public void scrollToPosition(int position) {
		if (!mLayoutManager.isValidPosition(position)) {
			return;
		}
		super.scrollToPosition(position);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// prevent fling from scrolling to the next page
		if (MotionEventCompat.getActionMasked(e) == MotionEvent.ACTION_UP) {
			if (!mEnableFling) {
				// The same event object is changed before super sees it, so RecyclerView handles a
				// cancel instead of a release and no fling starts.
				e.setAction(MotionEvent.ACTION_CANCEL);
			}

			// The manager is told about every release, whether or not fling is enabled.
			mLayoutManager.setUp();
		}
		return super.onTouchEvent(e);
	}

	@Override
	@Deprecated
	public void setOnScrollListener(OnScrollListener listener) {
		throw new UnsupportedOperationException(
				"setOnScrollListener(RecyclerView.OnScrollListener) is not supported, use setOnScrollListener(CarouselView.OnScrollListener) instead.");
	}

	public CarouselView setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		mOnItemSelectedListener = onItemSelectedListener;
		return this;
	}

	/**
	 * The value is forwarded at once, and it is also kept so that it survives into a new manager.
	 */
	public CarouselView setInfinite(boolean infinite) {
		mIsInfinite = infinite;
		mLayoutManager.setInfinite(mIsInfinite);
		return this;
	}

	public CarouselView setExtraVisibleChilds(int extraVisibleChilds) {
		mLayoutManager.setExtraVisibleChilds(this, extraVisibleChilds);
		return this;
	}

	public void setGravity(int gravity) {
		mLayoutManager.setGravity(gravity);
	}

	public int getGravity(){
		return mLayoutManager.getGravity();
	}

	/**
	 * originalPosition is the clicked position after mLayoutManager.translatePosition.
	 */
	public interface OnItemSelectedListener {
		void onItemSelected(CarouselView parent, int position, int originalPosition,
		                    RecyclerView.Adapter adapter);
	}

	/**
	 * Matches the arguments of the click lambda registered on the layout manager.
	 */
	public interface OnItemClickListener {
		void onItemClick(RecyclerView.Adapter adapter, View view, int position, int id);
	}
}

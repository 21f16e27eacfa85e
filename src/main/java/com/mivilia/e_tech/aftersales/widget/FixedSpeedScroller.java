package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * Scroller that always takes the same time, whatever distance the pager asks it to cover. Set
 * into a ViewPager so that page changes (auto-scroll as well as setCurrentItem) glide at one
 * steady pace.
 */
public class FixedSpeedScroller extends Scroller {
    private static final int DEFAULT_DURATION = 600;

    private final int mDuration = DEFAULT_DURATION;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    /**
     * Replaces the pager's own scroller (its private mScroller) with a fixed speed one. When the
     * field cannot be reached the pager keeps its default scroller.
     */
    public static void setViewPagerScrollSpeed(ViewPager viewPager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), new DecelerateInterpolator());
            field.set(viewPager, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}

package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for the sliders that installs its own page transformer: while a page slides out it
 * shrinks a little and fades, and the incoming page grows back to full size.
 */
public class ViewPagerTransformer extends ViewPager {
    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.6f;

    public ViewPagerTransformer(@NonNull Context context) {
        this(context, null);
    }

    public ViewPagerTransformer(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new ZoomOutTransformer());
    }

    private static class ZoomOutTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            if (position < -1 || position > 1) {
                // Off screen: leave the page at rest.
                page.setScaleX(1f);
                page.setScaleY(1f);
                page.setAlpha(1f);
                return;
            }
            float fraction = 1f - Math.abs(position);
            float scale = MIN_SCALE + (1f - MIN_SCALE) * fraction;
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(MIN_ALPHA + (1f - MIN_ALPHA) * fraction);
        }
    }
}

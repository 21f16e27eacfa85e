/*
 * Hosts a ViewPager (a ViewPagerTransformer with its speed set by FixedSpeedScroller) that fills
 * this RelativeLayout, plus a row of indicator dots along the bottom. setupImages wraps the URLs
 * in an ImageSliderAdapter and forwards its clicks to this view's Listener. onPageSelected folds
 * the adapter's unbounded page index back onto the dots by modulo num. setPoint rebuilds the dots
 * and resets the selected index.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.utils.ViewUtils;

public class ImageSliderView extends RelativeLayout {
    private ViewPager viewPager;
    private LinearLayout pointLayout;
    private boolean isRunning = false;
    private Handler handler;
    private int num = 0;
    private int lastPosition = 0;
    private Listener listener;

    /**
     * Creates no ViewPager, so getViewPager returns null for a view built with this constructor.
     */
    public ImageSliderView(Context context) {
        super(context);
    }

    public ImageSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor builds the pager.
        addViewPager();
    }

    private void addViewPager() {
        viewPager = new ViewPagerTransformer(getContext());
        FixedSpeedScroller.setViewPagerScrollSpeed(viewPager);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(params);
        addView(viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Dots exist only after setPoint accepted two or more images, so this guard skips
                // indicator updates otherwise.
                if (num > 1) {
                    // Folds the page index onto a dot index, e.g. page 8 with 3 images selects dot
                    // 2.
                    position = position % num;
                    pointLayout.getChildAt(position).setSelected(true);
                    pointLayout.getChildAt(lastPosition).setSelected(false);
                    lastPosition = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private void addPointLayout() {
        LayoutParams pointLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pointLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        // Bottom margin of 10dp; the side margins are double that, 20dp.
        pointLayoutParams.bottomMargin = ViewUtils.dp2px(getContext(), 10.0F);
        pointLayoutParams.rightMargin = pointLayoutParams.bottomMargin *2;
        pointLayoutParams.leftMargin = pointLayoutParams.bottomMargin *2;
        pointLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        pointLayout.setLayoutParams(pointLayoutParams);
        addView(pointLayout);
    }

    private void removePointLayout() {
        if (pointLayout == null) return;
        removeView(pointLayout);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Replaces the indicator row with num dots, the first selected. With fewer than 2 images the
     * row is removed and num and lastPosition keep their old values.
     */
    public void setPoint(int num) {
        removePointLayout();
        if (num < 2) return;
        this.num = num;
        lastPosition = 0;
        pointLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Equal weights split the row width evenly among the dots.
        pointParams.weight = 1.0f;
        for (int i = 0; i < num; i++) {
            ImageView img = new ImageView(getContext());
            img.setLayoutParams(pointParams);
            img.setBackgroundResource(R.drawable.point_bg_1);
            if (i == 0) img.setSelected(true);
           else img.setSelected(false);
            pointLayout.addView(img);
        }
        addPointLayout();
    }

    public void stop() {
        isRunning = false;
    }

    /**
     * A null array leaves the current adapter and dots unchanged.
     */
    public void setupImages(String[] urls) {
        if (urls == null) return;
        ImageSliderAdapter adapter = new ImageSliderAdapter(getContext(), urls);
        // The lambda reads listener at click time, so setListener may be called before or after
        // setupImages.
        adapter.setListener((url)->{
            if (listener != null) listener.onClick(url);
        });
        getViewPager().setAdapter(adapter);
        // Dots are rebuilt after the adapter is set, and lastPosition resets to 0 to match page 0.
        setPoint(urls.length);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onClick(String url);
    }
}

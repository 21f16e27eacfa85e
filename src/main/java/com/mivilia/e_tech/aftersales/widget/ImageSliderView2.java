/*
 * Endless image carousel on ViewPager2. setupImages pads the URL list with a copy of the last
 * image in front and a copy of the first image at the end, hands it to ImageSliderAdapter2, and
 * starts at index 1, the first real image. When a scroll settles on either padding page,
 * onPageScrolled jumps without animation to the matching real page, so swiping past either end
 * wraps around. onPageSelected drops the front pad from the index and moves the selected indicator
 * dot built by setPoint. Only the AttributeSet constructor creates the pager.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.utils.ViewUtils;

public class ImageSliderView2 extends RelativeLayout {
    private ViewPager2 viewPager;
    private LinearLayout pointLayout;
    private boolean isRunning = false;
    private Handler handler;
    private int num = 0;
    private int lastPosition = 0;
    private Listener listener;

    public ImageSliderView2(Context context) {
        // Creates no ViewPager2, so getViewPager returns null for a view built this way.
        super(context);
    }

    public ImageSliderView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        addViewPager();
    }

    private void addViewPager() {
        viewPager = new ViewPager2(getContext());

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(params);
        addView(viewPager);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // jump from the padding pages at both ends back to the matching real page
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Acts only once the page has fully settled at zero pixel offset, so the jump
                // never cuts into a swipe in progress.
                if (positionOffsetPixels != 0) return;
                if (position == 0) {
                    // Index 0 shows the copy of the last image, so jump to the real last image at
                    // count - 2, e.g. 3 urls give a padded count of 5 and a jump to 3.
                    viewPager.setCurrentItem(viewPager.getAdapter().getItemCount() - 2, false);
                }
                else if (position == viewPager.getAdapter().getItemCount() - 1) {
                    // The final index shows the copy of the first image, whose real page is index
                    // 1.
                    viewPager.setCurrentItem(1, false);
                }
            }

            boolean first = false;
            boolean last = false;

            @Override
            public void onPageSelected(int position) {
                if (num > 1) {
                    // Subtracts the front pad and wraps, e.g. for num 3: index 1 gives dot 0,
                    // index 3 gives dot 2, index 4 gives dot 0.
                    position = (position - 1 + num) % num;
                    Log.d("Slider", "onPageSelected: " + lastPosition + " -> " + position);
                    // The wrap jumps land on the same dot index, e.g. 0 → 3 gives 2 → 2 for num 3.
                    // Selecting then deselecting the same dot would clear it, so unchanged
                    // positions are skipped.
                    if (position != lastPosition) {
                        pointLayout.getChildAt(position).setSelected(true);
                        pointLayout.getChildAt(lastPosition).setSelected(false);
                        lastPosition = position;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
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

    public ViewPager2 getViewPager() {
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
            img.setBackgroundResource(R.drawable.point_bg);
            if (i == 0) img.setSelected(true);
           else img.setSelected(false);
            pointLayout.addView(img);
        }
        addPointLayout();
    }

    public void stop() {
        isRunning = false;
    }

    public void setupImages(String[] urls) {
        // Returns early on empty input, since the padding reads urls[urls.length-1]; the previous
        // adapter then stays.
        if (urls == null || urls.length == 0) return;
        // pad with the last image in front and the first image at the end for endless scrolling
        String[] images = new String[urls.length + 2];
        images[0] = urls[urls.length-1];
        images[images.length - 1] = urls[0];
        // Real images occupy indices 1 to urls.length, shifted right by the front pad.
        for (int i = 0; i < urls.length; i++) {
            images[i+1] = urls[i];
        }
        Log.d("Slider", "setupImages: hacked: " + new Gson().toJson(images));

        ImageSliderAdapter2 adapter = new ImageSliderAdapter2(getContext(), images);
        // The lambda reads listener at click time, so setListener may be called before or after
        // setupImages.
        adapter.setListener((url)->{
            if (listener != null) listener.onClick(url);
        });
        viewPager.setAdapter(adapter);
        // Starts on the first real image without animating away from the front padding page.
        viewPager.setCurrentItem(1, false);
        // lastPosition resets to 0, matching dot 0 for index 1.
        setPoint(urls.length);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onClick(String url);
    }
}

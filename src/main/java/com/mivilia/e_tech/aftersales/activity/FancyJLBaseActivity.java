/*
 * Base screen for a header image above a RecyclerView. The toolbar starts transparent with a white
 * back arrow and a hidden title; as the list scrolls, the summed scroll offset becomes an alpha
 * that fades in a white toolbar, darkens the arrow and shows the title. Subclass layouts must
 * contain R.id.recyclerView and R.id.header_container. Subclasses can correct the tracked offset
 * or turn the effect off, which forces the fully opaque state.
 */
package com.mivilia.e_tech.aftersales.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.utils.ViewUtils;

public abstract class FancyJLBaseActivity extends BaseActivity {

    private int imageHeight;
    protected int statusHeight, titleHeight;
    protected int screenWidth;
    protected RecyclerView mRecyclerView;
    protected FrameLayout headerContainer;

    public static final String TAG = "FANCYJL";

    private Drawable navDrawable;
    /**
     * Summed from onScrolled deltas, since RecyclerView gives no absolute offset here; subclasses
     * correct it through adjustScrollY and resetScrollY when the list changes.
     */
    private int scrollY;
    /**
     * Last alpha applied, reused by onResume to restore the tint that onPause cleared.
     */
    private float toolbarAlpha = 0.0F;
    protected boolean fancyEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this).transparentStatusBar().titleBar(R.id.toolbar, true).init();
        enableNavBack();
        getToolbar().setBackgroundColor(Color.TRANSPARENT);
        navDrawable = getToolbar().getNavigationIcon();
        navDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        getTitleView().setAlpha(0);

        mRecyclerView = findViewById(R.id.recyclerView);
        headerContainer = findViewById(R.id.header_container);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollY += dy;

                // Fade span is the header height less toolbar and status bar. For example, with
                // screenWidth 1080, imageHeight is 720; a 168 toolbar and 72 status bar give
                // limitY 480, so scrollY 240 gives alpha 0.5 and anything past 480 gives 1.
                int limitY = imageHeight - titleHeight - statusHeight;
                int newY = scrollY;
                if (newY > limitY) {
                    newY = limitY;
                }
                if (newY < 0) {
                    newY = 0;
                }
                float alpha = newY / (float) limitY;
                // The toolbar is recoloured only when the alpha changes, and only while the effect
                // is enabled, though toolbarAlpha is tracked either way.
                if (alpha != toolbarAlpha) {
                    toolbarAlpha = alpha;
                    if (fancyEnabled) {
                        changeColor(toolbarAlpha);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        screenWidth = ViewUtils.getScreenWidth(this);
        // Header height keeps a 750:500 width-to-height ratio.
        imageHeight = screenWidth * 500 / 750;
        // Read once the toolbar is laid out; during onCreate it has no height yet.
        getToolbar().post(() -> titleHeight = getToolbar().getMeasuredHeight());
        statusHeight = ViewUtils.getStatusBarHeight(this);

    }

    @Override
    protected void onPause() {

        if (navDrawable != null) {
            navDrawable.setColorFilter(null);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (fancyEnabled) {
            changeColor(toolbarAlpha);
        }
        super.onResume();
    }

    protected void adjustScrollY(int deltaY) {
        scrollY -= deltaY;
    }
    protected void resetScrollY() {
        scrollY = 0;
    }

    /**
     * Disabling forces the opaque state; enabling does not recolour until the next scroll or
     * onResume.
     */
    protected void setFancyEnabled(boolean enabled) {
        fancyEnabled = enabled;
        if (!enabled) {
            changeColor(1);
        }
    }

    private void adjustColor() {
        if (mRecyclerView == null || navDrawable == null) {
            return;
        }

        int scrollY = mRecyclerView.getScrollY();
        int color = 0;
        if (scrollY > imageHeight - titleHeight) {
            color = scrollY - imageHeight + titleHeight;
            if (scrollY > imageHeight) {
                color = titleHeight;
            }
        }
        float alphaLevel = color / (float) titleHeight;
        changeColor(alphaLevel);
    }

    /**
     * Protected so subclasses can override or call it. At alpha 0.5 the background is white with
     * alpha 127 and the back arrow is grey 127, and the status bar font switches only at exactly 0
     * or 1.
     */
    protected void changeColor(float alphaLevel) {
        int color = Color.argb((int) (alphaLevel * 255), 255, 255, 255);
        getToolbar().setBackgroundColor(color);
        int grey = (int) ((1 - alphaLevel) * 255);
        color = Color.argb(255, grey, grey, grey);
        navDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        getTitleView().setAlpha(alphaLevel);
        if (alphaLevel == 0) {
            ImmersionBar.with(this).statusBarDarkFont(false).init();
        } else if (alphaLevel == 1) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }
}

/*
 * Plays one video passed as Gson JSON in EXTRA_VIDEO, showing its title and cover until playback
 * starts. The activity finishes at once when the extra is missing or parses to null. Tapping the
 * cover or the play button plays the video through the URL returned by Application.getProxy(). In
 * portrait the frame is kept at 16:9 of its width; a landscape configuration change stretches it
 * over the whole display and hides the toolbar and status bar, and portrait restores both.
 * fullScreenOn records which of the two layouts is showing, and exitFullScreen uses it.
 */
package com.mivilia.e_tech.aftersales.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.aftersales.domain.Video;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.databinding.ActivityJlVideoBinding;
import com.mivilia.e_tech.utils.ScreenOrientationHelper;
import com.squareup.picasso.Picasso;

public class ViewVideoActivity extends BaseActivity {
    public static final String EXTRA_VIDEO = "extra_video";
    private Video mVideo;
    private ActivityJlVideoBinding binding;
    /**
     * The portrait frame height, width times 9/16: a 1080-pixel-wide frame gives 607. onPortrait
     * reuses it.
     */
    private int actualHeight;
    private MediaController controller;
    private ScreenOrientationHelper orientationHelper;
    /**
     * Set by onLandscape and cleared by onPortrait; exitFullScreen reads it.
     */
    private boolean fullScreenOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar is made transparent and the toolbar is padded below it.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .titleBar(R.id.toolbar, true)
                .init();

        enableCustomNav(R.mipmap.back_white, view -> finish());
        getTitleView().setTextColor(Color.WHITE);
        getToolbar().setBackgroundColor(Color.BLACK);

        String video = getIntent().getStringExtra(EXTRA_VIDEO);
        if (video != null) {
            mVideo = new Gson().fromJson(video, Video.class);
        }

        // Finishing and returning here keeps every later step from touching a null video.
        if (mVideo == null) {
            finish();
            return;
        }

        enableFullscreen();

        // Posted because the frame's width is only known after layout.
        binding.frame.post(() -> {
            actualHeight = (int) (binding.frame.getWidth() * 9 / 16f);
            binding.frame.getLayoutParams().height = actualHeight;
            binding.frame.requestLayout();
        });


        setTitle(mVideo.getTitle());
        Picasso.get().load(mVideo.getCover()).stableKey(Util.stableUrl(mVideo.getCover())).into(binding.cover);

        binding.cover.setOnClickListener(view -> play());
        binding.play.setOnClickListener(view -> play());
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityJlVideoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    private void play() {
        playVideo(mVideo.getVideo());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onLandscape();
        } else {
            onPortrait();
        }
    }

    /**
     * Returns whether it switched back to portrait, so a caller can tell whether full screen was
     * handled here.
     */
    public boolean exitFullScreen() {
        if (fullScreenOn) {
            orientationHelper.portrait();
            return true;
        }
        return false;
    }

    private void enableFullscreen() {
        orientationHelper = new ScreenOrientationHelper(this, binding.fullScreenOn, binding.fullScreenOff);
    }

    private void onLandscape() {
        int w, h;
        DisplayMetrics metrics = new DisplayMetrics();
        // The display's full pixel size becomes the frame size in landscape.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        w = metrics.widthPixels;
        h = metrics.heightPixels;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.frame.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(w, h);
            binding.frame.setLayoutParams(params);
        } else {
            params.width = w;
            params.height = h;
            // The margins are cleared so the frame covers the display edge to edge.
            params.topMargin = 0;
            params.leftMargin = 0;
            params.rightMargin = 0;
        }

        binding.fullScreenOff.setVisibility(View.VISIBLE);
        binding.fullScreenOn.setVisibility(View.GONE);
        getToolbar().setVisibility(View.GONE);

        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();

        fullScreenOn = true;
    }

    private void onPortrait() {
        // New params on each call: full width, the 16:9 height saved in onCreate, centred.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, actualHeight);
        params.gravity = Gravity.CENTER;
        binding.frame.setLayoutParams(params);

        binding.fullScreenOn.setVisibility(View.VISIBLE);
        binding.fullScreenOff.setVisibility(View.GONE);
        getToolbar().setVisibility(View.VISIBLE);
        ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR).init();

        fullScreenOn = false;
    }

    private void playVideo(String video) {
        binding.progress.setVisibility(View.VISIBLE);
        binding.play.setVisibility(View.GONE);

        // One controller is made and reused across plays, anchored to the video view each time.
        if (controller == null) {
            controller = new MediaController(this);
        }

        controller.setAnchorView(binding.video);
        binding.video.setMediaController(controller);

        try {
            binding.video.setVideoPath(Application.getProxy().getProxyUrl(video));
            binding.video.setOnPreparedListener(mp -> {
                // Starts from the beginning and shows the controls briefly; the cover and spinner
                // stay 200 ms longer so they come down after the first frames rather than over a
                // blank view.
                binding.video.seekTo(0);
                controller.show(500);
                binding.video.start();
                binding.video.postDelayed(() -> {
                    binding.progress.setVisibility(View.GONE);
                    binding.cover.setVisibility(View.GONE);
                }, 200);

                // The controller is anchored again whenever the video size changes, so its anchor
                // follows the view's new size.
                mp.setOnVideoSizeChangedListener((mp1, width, height) -> controller.setAnchorView(binding.video));
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows an appliance model's FAQ list and an optional video, loaded by category id. The first FAQ
 * result gives the title, one FAQItem per top-level question, and the video URL and screenshot.
 * Tapping a sub-question pauses playback and stacks a SolutionFragment over this one. Tapping the
 * cover streams the video through the application's proxy. Orientation changes switch between a
 * 16:9 inline frame and a full-screen frame. exitFullScreen lets the host use back to leave
 * landscape first.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;

import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.FAQ;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.aftersales.widget.FAQItem;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.databinding.FragmentApplianceModelBinding;
import com.mivilia.e_tech.utils.ScreenOrientationHelper;
import com.squareup.picasso.Picasso;

public class ApplianceModelFragment extends BaseFragment {

    public static final String EXTRA_CATEGORY_ID = "extra_category_id";
    public static final String EXTRA_BRAND = "extra_brand";

    private FragmentApplianceModelBinding binding;
    private FAQ faq;
    private long categoryId;
    private MediaController controller;
    private ScreenOrientationHelper orientationHelper;
    /**
     * True only between onLandscape and onPortrait; exitFullScreen reads it.
     */
    private boolean fullScreenOn;
    private String brandJson;
    /**
     * Portrait frame height in pixels, measured once after the frame appears and reused by
     * onPortrait.
     */
    private int actualHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentApplianceModelBinding.inflate(inflater);
        enableFullscreen();

        ASApi.getApi(getContext()).getFAQ(categoryId)
                .subscribe(faqs -> {
                    // Only the first model returned is shown.
                    faq = faqs[0];
                    setTitle(faq.getModelName());
                    for (FAQ.FAQ1 f1 : faq.getFaq1s()) {
                        FAQItem item = new FAQItem(getContext());
                        item.setFAQ(f1);
                        item.setListener(f2 -> showSolutions(f2));
                        binding.faqContainer.addView(item);
                    }
                    // The video frame is revealed only for a non-empty video URL. Playback starts
                    // from the cover, which shows the screenshot when one exists.
                    if (faq.getVideoUrl() != null && !faq.getVideoUrl().isEmpty()) {
                        TransitionManager.beginDelayedTransition(binding.frame, new AutoTransition());
                        binding.frame.setVisibility(View.VISIBLE);
                        binding.frame.post(() -> {
                            // Height is 9/16 of the laid-out width, e.g. 1000 px wide gives 562.
                            actualHeight = (int) (binding.frame.getWidth() / 16f * 9);
                            binding.frame.getLayoutParams().height = actualHeight;
                            binding.frame.requestLayout();
                        });
                        if (faq.getVideoScreenShot() != null) {
                            Picasso.get()
                                    .load(faq.getVideoScreenShot())
                                    .stableKey(Util.stableUrl(faq.getVideoScreenShot()))
                                    .into(binding.cover);
                        }
                        binding.cover.setOnClickListener(v -> {
                            playVideo(faq.getVideoUrl());
                        });
                    }
                }, Throwable::printStackTrace);
        return binding.getRoot();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape is treated as portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onLandscape();
        } else {
            onPortrait();
        }
    }

    /**
     * Returns true when it has asked the helper to go back to portrait, so the caller should
     * consume the back press.
     */
    public boolean exitFullScreen() {
        if (fullScreenOn) {
            orientationHelper.portrait();
            return true;
        }
        return false;
    }

    public static ApplianceModelFragment newInstance(String brandJson, long categoryId) {
        ApplianceModelFragment fragment = new ApplianceModelFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_BRAND, brandJson);
        args.putLong(EXTRA_CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            categoryId = args.getLong(EXTRA_CATEGORY_ID);
            brandJson = args.getString(EXTRA_BRAND);
        }
    }

    private void showSolutions(FAQ.FAQ2 q) {
        if (binding.video.isPlaying()) {
            binding.video.pause();
        }
        if (controller != null && controller.isShowing()) {
            controller.hide();
        }

        SolutionFragment fragment = SolutionFragment.newInstance(brandJson, q);
        // Added rather than replaced, so this fragment's view and paused video stay underneath.
        getFragmentManager().beginTransaction()
                .add(R.id.container, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    private void enableFullscreen() {
        if (getActivity() != null) {
            // Needs the binding's toggle buttons, so it runs after inflation; without an activity
            // the helper stays null.
            orientationHelper = new ScreenOrientationHelper(getActivity(), binding.fullScreenOn, binding.fullScreenOff);
        }
    }

    private void onLandscape() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full screen stretches the frame to the display size and drops its margins.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.frame.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
            binding.frame.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = dm.widthPixels;
            layoutParams.height = dm.heightPixels;
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
        }
        binding.faqContainer.setVisibility(View.GONE);
        binding.fullScreenOff.setVisibility(View.VISIBLE);
        binding.fullScreenOn.setVisibility(View.GONE);
        hideActionBar();
        fullScreenOn = true;
    }

    private void onPortrait() {
        // Rebuilds the inline layout: saved height, 12 dp side margins and a 10 dp top margin,
        // e.g. 24 px and 20 px at density 2.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actualHeight);
        float density = getResources().getDisplayMetrics().density;
        layoutParams.leftMargin = (int) (12 * density);
        layoutParams.topMargin = (int) (10 * density);
        layoutParams.rightMargin = (int) (12 * density);
        binding.frame.setLayoutParams(layoutParams);
        binding.faqContainer.setVisibility(View.VISIBLE);
        binding.fullScreenOn.setVisibility(View.VISIBLE);
        binding.fullScreenOff.setVisibility(View.GONE);
        showActionBar();
        fullScreenOn = false;
    }

    private boolean isOnTop() {
        // With an empty back stack this returns false, so the controller is not shown.
        int count = getFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            return false;
        }
        // AppliancesFragment pushes this screen under its class name. When a SolutionFragment sits
        // on top, the last entry has another name.
        return getFragmentManager().getBackStackEntryAt(count - 1).getName().equals(ApplianceModelFragment.class.getName());
    }

    private void playVideo(String url) {
        binding.progress.setVisibility(View.VISIBLE);
        // One controller is reused across plays and anchored to the video view.
        if (controller == null) {
            controller = new MediaController(getActivity());
        }
        controller.setAnchorView(binding.video);

        binding.video.setMediaController(controller);
        try {
            // Plays through the proxy's URL instead of the remote one.
            String proxyUrl = Application.getProxy().getProxyUrl(url);
            binding.video.setVideoPath(proxyUrl);
            binding.video.setOnPreparedListener(mp -> {
                // Playback starts at the beginning, and controls appear only when this screen is
                // topmost.
                binding.video.seekTo(0);
                if (isOnTop()) {
                    controller.show();
                }
                binding.video.start();
                // The cover and spinner are removed 200 ms after start, which hides the first
                // blank frames.
                binding.video.postDelayed(() -> {
                    binding.progress.setVisibility(View.GONE);
                    binding.cover.setVisibility(View.GONE);
                }, 200);
                mp.setOnVideoSizeChangedListener((mp1, width, height) -> {
                    // Re-anchors after a size change so the controls stay aligned with the resized
                    // video.
                    controller.setAnchorView(binding.video);
                });
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

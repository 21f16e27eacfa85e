/*
 * Shows the gift card rules as a dialog at the top of the window, lined up with a screen Y
 * position given by the caller. newInstance puts anchorY and showAnchor in the arguments bundle,
 * and onCreate reads them back. onActivityCreated sets the window animation and gravity. It then
 * places the anchor view once layout has run, because the view's measured height is needed.
 * Tapping the root view closes the dialog.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.databinding.FragmentJlGiftCardRulesBinding;

public class JLGiftCardRulesFragment extends DialogFragment {

    private final static String ANCHOR_Y = "extra_anchor_y";
    private final static String SHOW_ANCHOR = "extra_show_anchor";

    private FragmentJlGiftCardRulesBinding binding;

    private int anchorY;
    private boolean showAnchor;
    /**
     * Reads the platform's status_bar_height dimension; returns 0 when no such resource exists,
     * because getIdentifier then returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Layer);

        Bundle bundle = getArguments();
        // Without arguments, anchorY stays 0 and showAnchor stays false.
        if (bundle != null) {
            anchorY = bundle.getInt(ANCHOR_Y);
            showAnchor = bundle.getBoolean(SHOW_ANCHOR);
        }
    }

    public static JLGiftCardRulesFragment newInstance(int anchorY, boolean showAnchor) {

        JLGiftCardRulesFragment fragment = new JLGiftCardRulesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ANCHOR_Y, anchorY);
        bundle.putBoolean(SHOW_ANCHOR, showAnchor);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentJlGiftCardRulesBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Window window = getDialog().getWindow();
        window.getAttributes().windowAnimations = R.style.JLRulesAnimation;
        window.setGravity(Gravity.TOP);

        int statusBar = getStatusBarHeight();
        // post runs after layout, so getMeasuredHeight gives the anchor's real height instead of
        // 0.
        binding.anchor.post(() -> {
            // A shown anchor puts its top at anchorY, and a hidden one puts its bottom there.
            // Example: anchorY 800, status bar 60 and a hidden 40 px anchor give topMargin 800 -
            // 60 - 40 = 700.
            int actualAnchorHeight = showAnchor ? 0 : binding.anchor.getMeasuredHeight();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.anchor.getLayoutParams();
            params.topMargin = anchorY - statusBar - actualAnchorHeight;
            binding.anchor.setLayoutParams(params);
            // INVISIBLE rather than GONE keeps the anchor's space, so views laid out around it
            // keep their places.
            binding.anchor.setVisibility(showAnchor ? View.VISIBLE : View.INVISIBLE);
        });

        binding.root.setOnClickListener(v -> {
            dismiss();
        });
    }
}

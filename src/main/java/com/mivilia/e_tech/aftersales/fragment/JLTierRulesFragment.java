/*
 * Dialog pinned to the top of the window that lines up a progress bar, a tip, a triangle, a dot
 * and a label with positions the caller measured, and shows two rule texts with an emphasized
 * substring. newInstance carries the bar's y position and the gold marker's x distance. onCreate
 * reads them, and onActivityCreated places the views. The back key, a cancel and a tap on the root
 * each notify the optional Listener before the dialog closes.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.databinding.FragmentJlTierRulesBinding;
import com.mivilia.e_tech.utils.ViewUtils;

public class JLTierRulesFragment extends DialogFragment {

    private FragmentJlTierRulesBinding binding;

    private static final String BAR_Y = "extra_bar_y";

    private static final String GOLD_DISTANCE = "extra_gold_distance";

    private int barY;

    private int goldDistance;

    /**
     * Optional; set through setListener before showing. Every close path checks it for null.
     */
    private Listener mListener;

    public interface Listener{
        void onDismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Overriding onBackPressed replaces the default cancel, so back notifies the listener and
        // dismisses without passing through onCancel.
        return new Dialog(getActivity(), getTheme()) {
                @Override
                public void onBackPressed() {
                if (mListener != null) mListener.onDismiss();
                dismiss();
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Layer);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys read as 0, which leaves the markers at the window's top-left offsets.
            barY = bundle.getInt(BAR_Y);
            goldDistance = bundle.getInt(GOLD_DISTANCE);
        }
    }

    public static JLTierRulesFragment newInstance(int barY, int goldDistance) {
        JLTierRulesFragment f = new JLTierRulesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BAR_Y, barY);
        bundle.putInt(GOLD_DISTANCE, goldDistance);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentJlTierRulesBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Animation and gravity are set here because the dialog's window exists only after
        // onCreateDialog.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.JLRulesAnimation;
        getDialog().getWindow().setGravity(Gravity.TOP);
        int statusBarHeight = getStatusBarHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.progressBar.getLayoutParams();
        // Subtracts the status bar height from barY: for example, 300 − 72 gives a 228 px margin.
        // The tip and triangle get the same offset so they line up with the bar.
        params.topMargin = barY - statusBarHeight;
        binding.progressBar.setLayoutParams(params);
        binding.goldTip.setTranslationY(barY - statusBarHeight);
        binding.goldTriangle.setTranslationY(barY - statusBarHeight);
        // Places the triangle 6dp left of goldDistance, where the dot is placed.
        binding.goldTriangle.setTranslationX(goldDistance - ViewUtils.dp2px(getContext(), 6));
        binding.tvRuleGold.setText(getSpan(R.string.upgrade_rule_golden, R.string.upgrade_rule_golden_num));
        binding.tvRulePlatinum.setText(getSpan(R.string.upgrade_rule_platinum, R.string.upgrade_rule_platinum_num));

        binding.dotGold.setTranslationX(goldDistance);

        // Delayed by 100 ms so the label has a measured width. It is then centered on
        // goldDistance: for example, 400 − 120/2 = 340.
        binding.textGold.postDelayed(() -> binding.textGold.setTranslationX(goldDistance - binding.textGold.getMeasuredWidth() / 2f), 100);

        binding.root.setOnClickListener(v -> onRoot());
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Covers cancels that don't come through the back key, so the listener hears about those
        // closes too.
        if (mListener != null) mListener.onDismiss();
        super.onCancel(dialog);
    }

    private void onRoot() {
        if (mListener != null) mListener.onDismiss();
        dismiss();
    }

    /**
     * Makes the first occurrence of the hint string inside the text bold and 1.33× larger. The
     * hint must occur in the text; otherwise pos is −1 and setSpan rejects the range. Example:
     * text "Reach 500 points" with hint "500" gives pos 6 and a span of 6 to 9.
     */
    private SpannableStringBuilder getSpan(int rText, int rHint) {
        SpannableStringBuilder sb;
        sb = new SpannableStringBuilder(getString(rText));
        String blackStr = getString(rText);
        String blueStr = getString(rHint);
        int pos = blackStr.indexOf(blueStr);
        sb.setSpan(new StyleSpan(Typeface.BOLD), pos, pos + blueStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(new RelativeSizeSpan(1.33f), pos, pos + blueStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * 获取状态栏高度
     *
     * @return 实际系统状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimen by name and falls back to 0 when it isn't found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}

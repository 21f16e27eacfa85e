/*
 * Shows a confirmation dialog built in two stages: title, message and optional icon go through the
 * arguments Bundle, while button texts, the tricky-buttons flag, the visual style and the listener
 * are plain fields set by setters. onCreateView fills texts and icon and applies the style;
 * updateButtons then sets button texts and colors, run from onActivityCreated or at once when
 * setButtonsListener is called on an added fragment. Only the arguments live in the Bundle, so the
 * fields must be set on each new instance.
 */
package com.mivilia.e_tech.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.databinding.FragmentDialogBinding;

public class ConfirmDialogFragment extends DialogFragment {
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_MESSAGE = "extra_message";
    private static final String EXTRA_ICON = "extra_icon";

    private FragmentDialogBinding binding;

    private String title;
    private String message;
    private int iconRes;
    private String positiveText, negativeText;
    private boolean trickyButtons;
    private Listener mListener;

    /**
     * Read only in onCreateView and updateButtons, so setStyle must be called before the view is
     * built to affect the layout; null leaves the layout unchanged.
     */
    private Style style;

    public enum Style {
        NORMAL, CHANGE_LOG, JUST_LUXE
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);

        Bundle args = getArguments();
        if (args != null) {
            title = args.getString(EXTRA_TITLE);
            message = args.getString(EXTRA_MESSAGE);
            // getInt returns 0 when the key is absent, which onCreateView treats as no icon.
            iconRes = args.getInt(EXTRA_ICON);
        }
    }

    public static ConfirmDialogFragment newInstance(String title,
                                                    String message) {
        // Passes icon 0, so no icon entry is written to the arguments.
        return newInstance(title, message, 0);
    }

    public static ConfirmDialogFragment newInstance(String title,
                                                    String message,
                                                    int iconRes) {
        ConfirmDialogFragment f = new ConfirmDialogFragment();

        Bundle b = new Bundle();
        b.putString(EXTRA_TITLE, title);
        b.putString(EXTRA_MESSAGE, message);
        // Only positive resource ids are stored; for example iconRes 0 or -1 leaves the key out,
        // and onCreate then reads 0.
        if (iconRes > 0)
            b.putInt(EXTRA_ICON, iconRes);
        f.setArguments(b);

        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Outside touches do not cancel, while back still does because cancelability keeps its
        // default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDialogBinding.inflate(inflater);
        binding.container.post(() -> {
            binding.bg.setImageResource(R.mipmap.dialog_bg);
            binding.bg.getLayoutParams().height = binding.container.getHeight();
        });

        if (title != null)
            binding.dialogTitle.setText(title);
        else
            binding.dialogTitle.setVisibility(View.GONE);

        if (message != null)
            binding.dialogMessage.setText(message);
        else
            binding.dialogMessage.setVisibility(View.GONE);

        // Visibility is set in both branches, so the icon does not depend on the layout's default.
        if (iconRes != 0) {
            binding.dialogIcon.setImageResource(iconRes);
            binding.dialogIcon.setVisibility(View.VISIBLE);
        } else {
            binding.dialogIcon.setVisibility(View.GONE);
        }

        if (style != null) {
            switch (style) {
                case NORMAL:
                    break;
                case CHANGE_LOG:
                    binding.dialogMessage.setGravity(Gravity.LEFT);
                    // Converts 20dp to pixels for the current density; for example at density 2.0
                    // this gives 40 px of side padding.
                    int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, getResources().getDisplayMetrics());
                    binding.dialogMessage.setPadding(p, 0, p, 0);
                    break;
                // Sets both button backgrounds here; with trickyButtons, updateButtons later swaps
                // these two backgrounds between the buttons.
                case JUST_LUXE:
                    binding.positive.setBackgroundResource(R.drawable.btn_black_rounded);
                    binding.negative.setBackgroundResource(R.drawable.btn_white_border_jl);
                    break;
            }
        }

        binding.positive.setOnClickListener(view -> onPositiveClick());
        binding.negative.setOnClickListener(view -> onNegativeClick());

        return binding.getRoot();
    }

    /**
     * Runs after onCreateView, so binding is set when updateButtons reads it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateButtons();
    }

    /**
     * With a listener the dialog stays open until the listener dismisses it; without one the click
     * just closes it.
     */
    private void onPositiveClick() {
        if (mListener != null) {
            mListener.onPositive(this);
        } else {
            dismiss();
        }
    }

    /**
     * Dismissal is requested before the listener is told, whatever the listener then does.
     */
    private void onNegativeClick() {
        dismiss();
        if (mListener != null) mListener.onNegative(this);
    }

    /**
     * Stores the flag before delegating so the update triggered there already sees it.
     */
    public void setButtonsListener(String positiveText, String negativeText, boolean trickyButtons, Listener listener) {
        this.trickyButtons = trickyButtons;
        setButtonsListener(positiveText, negativeText, listener);
    }

    public void setButtonsListener(String positiveText, String negativeText, Listener listener) {
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.mListener = listener;

        // When not yet added, onActivityCreated applies these values later; when added, they are
        // applied now.
        if (isAdded()) {
            updateButtons();
        }
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    /**
     * Only shows and restyles buttons: if both texts are null nothing changes, and a null text
     * leaves that one button as the layout defines it.
     */
    private void updateButtons() {
        if (positiveText != null || negativeText != null) {
            binding.buttons.setVisibility(View.VISIBLE);
            if (positiveText != null) {
                binding.positive.setVisibility(View.VISIBLE);
                binding.positive.setText(positiveText);
                // Tricky mode gives the positive button a grey background and black text, and
                // under JUST_LUXE the grey is replaced by the bordered background.
                if (trickyButtons) {
                    binding.positive.setBackgroundResource(R.drawable.btn_grey);
                    binding.positive.setTextColor(getResources().getColor(R.color.textBlack));
                    if (Style.JUST_LUXE == style) {
                        binding.positive.setBackgroundResource(R.drawable.btn_white_border_jl);
                        binding.positive.setTextColor(getResources().getColor(R.color.textBlack));
                    }
                }
            }
            if (negativeText != null) {
                binding.negative.setVisibility(View.VISIBLE);
                binding.negative.setText(negativeText);
                // Tricky mode gives the negative button a black background with white text, the
                // rounded variant under JUST_LUXE; tricky plus JUST_LUXE thus ends with
                // btn_black_rounded here.
                if (trickyButtons) {
                    binding.negative.setBackgroundResource(R.drawable.btn_black);
                    binding.negative.setTextColor(getResources().getColor(R.color.white));
                    if (Style.JUST_LUXE == style) {
                        binding.negative.setBackgroundResource(R.drawable.btn_black_rounded);
                        binding.negative.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }
        }
    }

    public interface Listener {
        void onPositive(ConfirmDialogFragment dialog);
        void onNegative(ConfirmDialogFragment dialog);
    }
}

/*
 * Shows an update prompt whose title, description, detail and force flag travel in the arguments
 * Bundle: newInstance writes them, onCreate reads them back and sets cancelability, and
 * onCreateView fills the layout, hiding any view whose text is null. A forced prompt cannot be
 * cancelled by back or by an outside touch and has no negative button. Button clicks go to a
 * Listener held in a field, which callers attach through setButtonsListener after creating the
 * instance.
 */
package com.mivilia.e_tech.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.databinding.FragmentAppUpdateDialogBinding;

public class AppUpdateDialogFragment extends DialogFragment {
    /**
     * Keys into the arguments Bundle; newInstance and onCreate must use the same ones.
     */
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_DESC = "extra_desc";
    private static final String EXTRA_DETAIL = "extra_detail";
    private static final String EXTRA_FORCE_UPGRADE = "extra_force_upgrade";

    private FragmentAppUpdateDialogBinding binding;

    private String title;
    private String desc;
    private String detail;
    private boolean forceUpgrade;
    /**
     * Held only in a field, not in the arguments, so a newly built instance has no listener until
     * setButtonsListener is called.
     */
    private Listener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);

        // Read here because onCreateView depends on these fields; with no arguments every text
        // stays null and forceUpgrade stays false.
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString(EXTRA_TITLE);
            desc = args.getString(EXTRA_DESC);
            detail = args.getString(EXTRA_DETAIL);
            forceUpgrade = args.getBoolean(EXTRA_FORCE_UPGRADE);
        }

        // A forced upgrade disables back-button cancel; onCreateDialog adds the matching
        // outside-touch rule.
        setCancelable(!forceUpgrade);
    }

    public static AppUpdateDialogFragment newInstance(String title,
                                                      String desc,
                                                      String detail,
                                                      boolean forceUpgrade) {
        AppUpdateDialogFragment f = new AppUpdateDialogFragment();

        Bundle b = new Bundle();
        b.putString(EXTRA_TITLE, title);
        b.putString(EXTRA_DESC, desc);
        b.putString(EXTRA_DETAIL, detail);
        b.putBoolean(EXTRA_FORCE_UPGRADE, forceUpgrade);
        f.setArguments(b);

        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(!forceUpgrade);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentAppUpdateDialogBinding.inflate(inflater);
        // Posted so it runs after layout, when the container has a measured height for the
        // background image to match.
        binding.container.post(() -> {
            binding.bg.setImageResource(R.mipmap.dialog_bg);
            binding.bg.getLayoutParams().height = binding.container.getHeight();
        });

        if (title != null)
            binding.dialogTitle.setText(title);
        else
            binding.dialogTitle.setVisibility(View.GONE);

        if (desc != null)
            binding.dialogDesc.setText(desc);
        else
            binding.dialogDesc.setVisibility(View.GONE);

        if (detail != null)
            binding.dialogDetail.setText(detail);
        else
            binding.dialogDetail.setVisibility(View.GONE);

        // With forceUpgrade the positive button is the only one left visible.
        if (forceUpgrade)
            binding.negative.setVisibility(View.GONE);

        binding.positive.setOnClickListener(view -> onPositiveClick());
        binding.negative.setOnClickListener(view -> onNegativeClick());

        return binding.getRoot();
    }

    /**
     * Does not dismiss; the listener decides whether the dialog closes, and without a listener the
     * click does nothing.
     */
    private void onPositiveClick() {
        if (mListener != null) mListener.onPositive(this);
    }

    /**
     * Dismissal is requested before the listener is notified.
     */
    private void onNegativeClick() {
        dismiss();
        if (mListener != null) mListener.onNegative(this);
    }

    public void setButtonsListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onPositive(AppUpdateDialogFragment dialog);
        void onNegative(AppUpdateDialogFragment dialog);
    }
}

/*
 * Shows a policy-update notice whose detail text holds a clickable link that opens TosActivity on
 * the privacy policy document. onCreateView builds the span over the link substring, and the
 * positive and negative buttons report to a Listener set through setButtonsListener; outside
 * touches do not close the dialog.
 */
package com.mivilia.e_tech.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.DocType;
import com.mivilia.e_tech.activity.TosActivity;
import com.mivilia.e_tech.databinding.FragmentNewPolicyDialogBinding;
import com.mivilia.e_tech.utils.ViewUtils;

public class NewPolicyDialogFragment extends DialogFragment {

    private Listener mListener;
    private FragmentNewPolicyDialogBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
    }

    public static NewPolicyDialogFragment newInstance() {

        return new NewPolicyDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentNewPolicyDialogBinding.inflate(inflater);

        String cont = getString(R.string.privacy_policy_updates_detail);
        String link = getString(R.string.link_privacy_policy);
        // The detail string must contain the link string: otherwise indexOf returns -1 and setSpan
        // rejects the negative start. Example: detail "Read our Privacy Policy now" with link
        // "Privacy Policy" gives start 9 and end 23.
        int start = cont.indexOf(link);
        SpannableStringBuilder spb = new SpannableStringBuilder(cont);
        spb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showPP();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setTypeface(ViewUtils.getBoldFont(getContext()));
                ds.setColor(0xFF404040);
                ds.setUnderlineText(true);
            }
        }, start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        binding.updatesDetail.setText(spb);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        binding.updatesDetail.setMovementMethod(LinkMovementMethod.getInstance());

        binding.positive.setOnClickListener(view -> onPositiveClick());
        binding.negative.setOnClickListener(view -> onNegativeClick());

        return binding.getRoot();
    }

    private void showPP() {
        Intent i = new Intent(getContext(), TosActivity.class);
        // The document type is passed under this key as the enum constant's name string.
        i.putExtra("extra_doc_Type", DocType.PRIVACY_POLICY.name());
        startActivity(i);
    }

    /**
     * With a listener the dialog stays open until the listener closes it; without one the click
     * dismisses it.
     */
    private void onPositiveClick() {
        if (mListener != null) {
            mListener.onPositive(this);
        } else {
            dismiss();
        }
    }

    /**
     * Always requests dismissal before notifying the listener.
     */
    private void onNegativeClick() {
        dismiss();
        if (mListener != null) mListener.onNegative(this);
    }

    public void setButtonsListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onPositive(NewPolicyDialogFragment dialog);
        void onNegative(NewPolicyDialogFragment dialog);
    }
}

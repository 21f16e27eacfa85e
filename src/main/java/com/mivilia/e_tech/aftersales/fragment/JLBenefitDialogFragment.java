/*
 * A cancelable, untitled dialog that shows a title and body text passed in as arguments and offers
 * close, live-chat and call-service buttons. newInstance packs the two strings into the arguments,
 * onCreate reads them back into fields, and onCreateView writes them into the inflated layout. The
 * live-chat and call-service buttons forward to a Listener that the host supplies through
 * setListener, while the close button and the back key both dismiss the dialog.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.databinding.FragmentJlBenefitDialogBinding;

public class JLBenefitDialogFragment extends DialogFragment {

    /**
     * Argument keys, written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_CONTENT = "extra_content";

    private FragmentJlBenefitDialogBinding binding;

    public interface Listener {
        void onLiveChat();
        void onCallService();
    }

    /**
     * Stays null until setListener is called, and while it is null the two action buttons do
     * nothing.
     */
    private Listener mListener;

    private String title;
    private String content;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if it runs before the dialog is built, which is why it is
        // called here in onCreate and not in onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key leaves the field null, and onCreateView then passes null to setText,
            // which shows empty text.
            title = bundle.getString(EXTRA_TITLE, null);
            content = bundle.getString(EXTRA_CONTENT, null);
        }

        setCancelable(true);
    }

    public static JLBenefitDialogFragment newInstance(String title, String content) {
        JLBenefitDialogFragment fragment = new JLBenefitDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_CONTENT, content);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentJlBenefitDialogBinding.inflate(inflater);
        binding.title.setText(title);
        binding.desc.setText(content);
        View view = binding.getRoot();
        // The root must be focusable in touch mode and hold focus, or the key listener below never
        // receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> {
            // Only the key-down of back is consumed and dismisses the dialog. Every other key and
            // action returns false, so default handling still runs.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onClose();
                    return true;
                }
            }
            return false;
        });

        binding.btnClose.setOnClickListener(view1 -> {onClose();});
        binding.btnLivechat.setOnClickListener((v) -> onLiveChat());
        binding.btnCallService.setOnClickListener((v) -> onCallService());
        return view;
    }

    private void onClose() {
        // dismiss() rather than cancel(), so a close through this path does not trigger onCancel.
        dismiss();
    }

    private void onLiveChat() {
        if (mListener != null) mListener.onLiveChat();
    }

    private void onCallService() {
        if (mListener != null) mListener.onCallService();
    }

    /**
     * The listener is a plain field and not an argument, so a fragment that the system recreates
     * has none until the host sets it again.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }
}

/*
 * Cancelable welcome dialog that posts a WelcomeMsg on the default EventBus when it closes. The
 * three buttons and the back key go through onClose, which posts and then dismisses. Other cancels
 * post through onCancel, so subscribers hear of each close.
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
import com.mivilia.e_tech.databinding.FragmentWelcomeDialogBinding;
import com.mivilia.e_tech.event.WelcomeMsg;

import org.greenrobot.eventbus.EventBus;

public class WelcomeDialogFragment extends DialogFragment {

    private FragmentWelcomeDialogBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Layer);
        Bundle bundle = getArguments();
        // Being cancelable lets outside touches cancel the dialog, which reaches onCancel.
        setCancelable(true);
    }

    public static WelcomeDialogFragment newInstance() {
        WelcomeDialogFragment f = new WelcomeDialogFragment();
        Bundle bundle = new Bundle();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        EventBus.getDefault().post(new WelcomeMsg());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentWelcomeDialogBinding.inflate(inflater);
        View root = binding.getRoot();
        // The root is made focusable and focused so that the key listener receives the back key.
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        root.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    // Consuming the down event keeps the back key from reaching the dialog's
                    // default cancel, so only onClose posts.
                    case KeyEvent.KEYCODE_BACK:
                        onClose();
                        return true;
                    default:
                        break;
                }
            }
            return false;
        });
        binding.btnNext.setOnClickListener(view -> onClose());
        binding.btnClose.setOnClickListener(view -> onClose());
        binding.dialogClose.setOnClickListener(view -> onClose());
        return root;
    }

    /**
     * Posts first and then dismisses.
     */
    private void onClose() {
        EventBus.getDefault().post(new WelcomeMsg());
        dismiss();
    }
}

/*
 * Dialog with two buttons: one opens the phone dialer prefilled with a fixed service number and
 * then closes, the other only closes the dialog.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.databinding.FragmentCallServiceBinding;

public class CallServiceFragment extends DialogFragment {

    private FragmentCallServiceBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is created, to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Layer);
        getArguments();
    }

    /**
     * Attaches an empty bundle; the fragment reads no arguments.
     */
    public static CallServiceFragment newInstance() {
        CallServiceFragment fragment = new CallServiceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentCallServiceBinding.inflate(inflater);
        binding.btnCallService.setOnClickListener(v -> {
            callService();
        });
        binding.btnCancel.setOnClickListener(v -> {
            dismiss();
        });
        return binding.getRoot();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call, so
     * no call permission is needed.
     */
    private void callService() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000-123-456"));
        startActivity(intent);
        dismiss();
    }


}

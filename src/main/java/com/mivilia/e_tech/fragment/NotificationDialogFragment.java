/*
 * Shows one Notification in a dialog: newInstance serializes it to JSON with Gson into the
 * arguments, onCreate parses it back into a separate object, and onCreateView writes title, time
 * and content into the layout. Outside touches do not close it; the close button dismisses it.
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

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Notification;
import com.mivilia.e_tech.databinding.FragmentNotificationDialogBinding;

public class NotificationDialogFragment extends DialogFragment {
    private static final String EXTRA_NOTIFICATION = "extra_notification";

    private FragmentNotificationDialogBinding binding;

    private Notification notification;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);

        Bundle args = getArguments();
        if (args != null) {
            // A null Notification passed to newInstance is stored as the JSON text null, which
            // fromJson turns back into null, and the views then keep their layout text.
            String notificationJson = args.getString(EXTRA_NOTIFICATION);
            if (notificationJson != null) {
                notification = new Gson().fromJson(notificationJson, Notification.class);
            }

        }

    }

    public static NotificationDialogFragment newInstance(Notification notification) {
        NotificationDialogFragment f = new NotificationDialogFragment();

        Bundle b = new Bundle();
        b.putString(EXTRA_NOTIFICATION, new Gson().toJson(notification));
        f.setArguments(b);

        return f;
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
        binding = FragmentNotificationDialogBinding.inflate(inflater);
        // Posted to run after layout so the background image can match the container's measured
        // height.
        binding.container.post(() -> {
            binding.bg.setImageResource(R.mipmap.dialog_bg);
            binding.bg.getLayoutParams().height = binding.container.getHeight();
        });

        if (notification != null) {
            // Example: brand "B" and title "T" give "B T"; without a brand only the title is
            // shown.
            if (notification.getBrandName() != null) {
                binding.dialogTitle.setText(notification.getBrandName() + " " + notification.getTitle());
            } else {
                binding.dialogTitle.setText(notification.getTitle());
            }
            binding.dialogTime.setText(notification.getUpdatedAt());
            binding.dialogMessage.setText(notification.getContent());
        }

        binding.btnClose.setOnClickListener(view -> dismiss());

        return binding.getRoot();
    }
}

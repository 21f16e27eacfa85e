package com.mivilia.e_tech.utils;

import android.app.Dialog;
import android.widget.ProgressBar;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.fragment.ConfirmDialogFragment;

import java.lang.ref.WeakReference;

/**
 * Builds and shows the app's ConfirmDialogFragment: the plain style, or the shop's (JUST_LUXE)
 * with its rounded black and bordered buttons. A null button text hides that button; without a
 * listener a tap only closes the dialog.
 */
public class DialogUtils {

    private static final String TAG = "confirm_dialog";

    private static WeakReference<Dialog> sendingDialog;

    public static ConfirmDialogFragment get(String title, String message, String positive, String negative,
                                            ConfirmDialogFragment.Listener listener) {
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(title, message);
        dialog.setStyle(ConfirmDialogFragment.Style.NORMAL);
        dialog.setButtonsListener(positive, negative, listener);
        return dialog;
    }

    public static ConfirmDialogFragment getJL(String title, String message, String positive, String negative,
                                              boolean trickyButtons, ConfirmDialogFragment.Listener listener) {
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(title, message);
        dialog.setStyle(ConfirmDialogFragment.Style.JUST_LUXE);
        dialog.setButtonsListener(positive, negative, trickyButtons, listener);
        return dialog;
    }

    /**
     * Shows a plain dialog with an icon. Back does not close it: one of its buttons must be
     * chosen.
     */
    public static ConfirmDialogFragment show(FragmentActivity activity, @DrawableRes int icon, String title, String message,
                                             String positive, String negative, ConfirmDialogFragment.Listener listener) {
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(title, message, icon);
        dialog.setStyle(ConfirmDialogFragment.Style.NORMAL);
        dialog.setButtonsListener(positive, negative, listener);
        dialog.setCancelable(false);
        return show(activity, dialog);
    }

    public static ConfirmDialogFragment showJL(FragmentActivity activity, String title, String message, String positive,
                                               String negative, boolean trickyButtons, ConfirmDialogFragment.Listener listener) {
        return show(activity, getJL(title, message, positive, negative, trickyButtons, listener));
    }

    /**
     * A "Sending…" dialog that cannot be closed by the user; dismissSendingDialog closes it.
     */
    public static void showSendingDialog(FragmentActivity activity) {
        dismissSendingDialog();
        if (activity == null || activity.isFinishing()) return;
        ProgressBar progressBar = new ProgressBar(activity);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.core_sending)
                .setView(progressBar)
                .setCancelable(false)
                .create();
        dialog.show();
        sendingDialog = new WeakReference<>(dialog);
    }

    public static void dismissSendingDialog() {
        Dialog dialog = sendingDialog != null ? sendingDialog.get() : null;
        sendingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window is already gone with its activity
            }
        }
    }

    /**
     * Adds the dialog even after the activity saved its state, as replies of the network may
     * arrive then; nothing is shown once the activity is finishing.
     */
    private static ConfirmDialogFragment show(FragmentActivity activity, ConfirmDialogFragment dialog) {
        if (activity == null || activity.isFinishing()) return dialog;
        activity.getSupportFragmentManager()
                .beginTransaction()
                .add(dialog, TAG)
                .commitAllowingStateLoss();
        return dialog;
    }
}

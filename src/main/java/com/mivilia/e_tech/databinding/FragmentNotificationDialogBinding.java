/*
 * Gives typed access to the views of the fragment_notification_dialog layout, which has a
 * RelativeLayout root. The inflate overloads build the view tree and pass it to bind. bind
 * resolves six required children by id in declaration order, then builds the object with the cast
 * root. A missing child ends the search and leads to a NullPointerException that names it.
 * Otherwise every field is set and non-null.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

@SuppressWarnings("Unused")
public final class FragmentNotificationDialogBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView bg;

    @NonNull
    public final Button btnClose;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView dialogMessage;

    @NonNull
    public final TextView dialogTime;

    @NonNull
    public final TextView dialogTitle;

    private FragmentNotificationDialogBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView bg, @NonNull Button btnClose, @NonNull LinearLayout container,
            @NonNull TextView dialogMessage, @NonNull TextView dialogTime,
            @NonNull TextView dialogTitle) {
        this.rootView = rootView;
        this.bg = bg;
        this.btnClose = btnClose;
        this.container = container;
        this.dialogMessage = dialogMessage;
        this.dialogTime = dialogTime;
        this.dialogTitle = dialogTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNotificationDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNotificationDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root takes LayoutParams from parent but is not attached by the inflater. It is added
        // to parent only when attachToParent is true, and then parent must not be null.
        View root = inflater.inflate(R.layout.fragment_notification_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup either yields the child or breaks to the throw below, so later ids are never
     * searched once one is missing.
     */
    @NonNull
    public static FragmentNotificationDialogBinding bind(@NonNull View rootView) {
        // Each lookup sets id first, so the first missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.bg;
            ImageView bg = ViewBindings.findChildViewById(rootView, id);
            if (bg == null) {
                break missingId;
            }

            id = R.id.btn_close;
            Button btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.dialog_message;
            TextView dialogMessage = ViewBindings.findChildViewById(rootView, id);
            if (dialogMessage == null) {
                break missingId;
            }

            id = R.id.dialog_time;
            TextView dialogTime = ViewBindings.findChildViewById(rootView, id);
            if (dialogTime == null) {
                break missingId;
            }

            id = R.id.dialog_title;
            TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (dialogTitle == null) {
                break missingId;
            }

            // The RelativeLayout cast happens only after all six lookups succeed. A tree with
            // another root type therefore fails here with ClassCastException rather than with the
            // missing-view message.
            return new FragmentNotificationDialogBinding((RelativeLayout) rootView, bg, btnClose,
                    container, dialogMessage, dialogTime, dialogTitle);
        }
        // id holds the first id not found. For instance, a tree lacking dialog_time produces
        // "Missing required view with ID: com.mivilia.e_tech:id/dialog_time".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

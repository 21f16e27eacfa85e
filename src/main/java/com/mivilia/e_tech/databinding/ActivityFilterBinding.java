/*
 * Binds activity_filter, which holds two Buttons, a FrameLayout and a LinearLayout with ID tabs
 * under a LinearLayout root. Either inflate overload builds the view tree and passes its root to
 * bind, which resolves btn_confirm, btn_reset, filter_container and tabs in that order. A null
 * from any lookup breaks out to a single NullPointerException naming that ID. Callers therefore
 * get either a fully populated binding or an exception.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

@SuppressWarnings("Unused")
public final class ActivityFilterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final Button btnReset;

    @NonNull
    public final FrameLayout filterContainer;

    @NonNull
    public final LinearLayout tabs;

    /**
     * Private, because bind is the only caller and it passes only non-null views.
     */
    private ActivityFilterBinding(@NonNull LinearLayout rootView, @NonNull Button btnConfirm,
            @NonNull Button btnReset, @NonNull FrameLayout filterContainer,
            @NonNull LinearLayout tabs) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.btnReset = btnReset;
        this.filterContainer = filterContainer;
        this.tabs = tabs;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFilterBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is used, so the root's layout params come from the layout alone and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFilterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is kept apart from inflation, so root is the inflated layout whether or not
        // it is then added to parent.
        View root = inflater.inflate(R.layout.activity_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFilterBinding bind(@NonNull View rootView) {
        int id;
        // Example: with btn_reset absent, btnConfirm resolves and id is set to R.id.btn_reset. The
        // break then jumps past filter_container and tabs, and the message names btn_reset.
        missingId: {
            id = R.id.btn_confirm;
            Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.btn_reset;
            Button btnReset = ViewBindings.findChildViewById(rootView, id);
            if (btnReset == null) {
                break missingId;
            }

            id = R.id.filter_container;
            FrameLayout filterContainer = ViewBindings.findChildViewById(rootView, id);
            if (filterContainer == null) {
                break missingId;
            }

            id = R.id.tabs;
            LinearLayout tabs = ViewBindings.findChildViewById(rootView, id);
            if (tabs == null) {
                break missingId;
            }

            // Throws ClassCastException here if the layout root is not a LinearLayout.
            return new ActivityFilterBinding((LinearLayout) rootView, btnConfirm, btnReset,
                    filterContainer, tabs);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}


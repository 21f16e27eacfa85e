/*
 * Binds the toolbar_flat_with_left_home layout, whose root is an AppCompat Toolbar holding one
 * ImageView. The inflate overloads inflate it and call bind. bind requires btn_home below the root
 * and throws naming that ID if it is missing.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

/**
 * Instances come only from bind through the private constructor; btnHome is final and non-null
 * once built.
 */
@SuppressWarnings("Unused")
public final class ToolbarFlatWithLeftHomeBinding implements ViewBinding {
    @NonNull
    private final Toolbar rootView;

    @NonNull
    public final ImageView btnHome;

    private ToolbarFlatWithLeftHomeBinding(@NonNull Toolbar rootView, @NonNull ImageView btnHome) {
        this.rootView = rootView;
        this.btnHome = btnHome;
    }

    @Override
    @NonNull
    public Toolbar getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarFlatWithLeftHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarFlatWithLeftHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached; the addView below attaches only when asked and requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.toolbar_flat_with_left_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolbarFlatWithLeftHomeBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btn_home;
            ImageView btnHome = ViewBindings.findChildViewById(rootView, id);
            if (btnHome == null) {
                break missingId;
            }

            // Casting to the AppCompat Toolbar throws ClassCastException if the root is any other
            // view, including the framework android.widget.Toolbar.
            return new ToolbarFlatWithLeftHomeBinding((Toolbar) rootView, btnHome);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}


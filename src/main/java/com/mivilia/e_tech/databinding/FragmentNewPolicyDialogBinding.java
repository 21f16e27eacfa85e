/*
 * Gives typed access to the views of the fragment_new_policy_dialog layout, whose LinearLayout
 * root is also exposed as the dialog field. The inflate overloads create the tree and delegate to
 * bind. bind searches each required child by id in a fixed order and throws a NullPointerException
 * naming the first one missing. Once construction succeeds, no field is null.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

@SuppressWarnings("Unused")
public final class FragmentNewPolicyDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout buttons;

    /**
     * Same object as rootView and getRoot(): bind fills it by casting the root, not by searching
     * for a child.
     */
    @NonNull
    public final LinearLayout dialog;

    @NonNull
    public final Button negative;

    @NonNull
    public final Button positive;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView updatesDetail;

    @NonNull
    public final LinearLayout welcomeBlock;

    private FragmentNewPolicyDialogBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout buttons, @NonNull LinearLayout dialog, @NonNull Button negative,
            @NonNull Button positive, @NonNull TextView title, @NonNull TextView updatesDetail,
            @NonNull LinearLayout welcomeBlock) {
        this.rootView = rootView;
        this.buttons = buttons;
        this.dialog = dialog;
        this.negative = negative;
        this.positive = positive;
        this.title = title;
        this.updatesDetail = updatesDetail;
        this.welcomeBlock = welcomeBlock;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNewPolicyDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNewPolicyDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against parent without attaching, so the root's LayoutParams fit parent.
        // Attaching is done only when asked. With attachToParent true, parent must be non-null or
        // addView throws.
        View root = inflater.inflate(R.layout.fragment_new_policy_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNewPolicyDialogBinding bind(@NonNull View rootView) {
        // Each lookup sets id first, so the first missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.buttons;
            LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
            if (buttons == null) {
                break missingId;
            }

            // The cast sits between lookups. If the root is not a LinearLayout, ClassCastException
            // is thrown after buttons was found but before negative is searched.
            LinearLayout dialog = (LinearLayout) rootView;

            id = R.id.negative;
            Button negative = ViewBindings.findChildViewById(rootView, id);
            if (negative == null) {
                break missingId;
            }

            id = R.id.positive;
            Button positive = ViewBindings.findChildViewById(rootView, id);
            if (positive == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.updates_detail;
            TextView updatesDetail = ViewBindings.findChildViewById(rootView, id);
            if (updatesDetail == null) {
                break missingId;
            }

            id = R.id.welcome_block;
            LinearLayout welcomeBlock = ViewBindings.findChildViewById(rootView, id);
            if (welcomeBlock == null) {
                break missingId;
            }

            return new FragmentNewPolicyDialogBinding((LinearLayout) rootView, buttons, dialog,
                    negative, positive, title, updatesDetail, welcomeBlock);
        }
        // Runs only after a break, with id set to the first missing view. For example, a layout
        // without the positive button yields "Missing required view with ID:
        // com.mivilia.e_tech:id/positive".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

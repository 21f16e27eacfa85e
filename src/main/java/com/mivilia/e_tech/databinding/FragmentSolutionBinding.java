/*
 * Gives typed access to the views of the fragment_solution layout, whose root is a FrameLayout.
 * The inflate overloads create the tree and hand it to bind. bind searches eight required children
 * by id in a fixed order and passes them with the cast root to the private constructor. The first
 * child not found stops the search and causes a NullPointerException naming it. Every field is
 * non-null on any returned instance.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

@SuppressWarnings("Unused")
public final class FragmentSolutionBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Button btnCall;

    @NonNull
    public final Button btnMessage;

    @NonNull
    public final LinearLayout contactBlock;

    /**
     * A child LinearLayout found by id, distinct from the FrameLayout root returned by getRoot.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView issue;

    @NonNull
    public final ImageView no;

    @NonNull
    public final TextView text;

    @NonNull
    public final ImageView yes;

    private FragmentSolutionBinding(@NonNull FrameLayout rootView, @NonNull Button btnCall,
            @NonNull Button btnMessage, @NonNull LinearLayout contactBlock,
            @NonNull LinearLayout container, @NonNull TextView issue, @NonNull ImageView no,
            @NonNull TextView text, @NonNull ImageView yes) {
        this.rootView = rootView;
        this.btnCall = btnCall;
        this.btnMessage = btnMessage;
        this.contactBlock = contactBlock;
        this.container = container;
        this.issue = issue;
        this.no = no;
        this.text = text;
        this.yes = yes;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSolutionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSolutionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for LayoutParams here. The root joins parent on the next step
        // only when attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_solution, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Searches btn_call through yes in order through ViewBindings.findChildViewById. A null result
     * breaks out of the labeled block, so the constructor is called only when all eight were
     * found.
     */
    @NonNull
    public static FragmentSolutionBinding bind(@NonNull View rootView) {
        // Each lookup sets id first, so the first missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.btn_call;
            Button btnCall = ViewBindings.findChildViewById(rootView, id);
            if (btnCall == null) {
                break missingId;
            }

            id = R.id.btn_message;
            Button btnMessage = ViewBindings.findChildViewById(rootView, id);
            if (btnMessage == null) {
                break missingId;
            }

            id = R.id.contact_block;
            LinearLayout contactBlock = ViewBindings.findChildViewById(rootView, id);
            if (contactBlock == null) {
                break missingId;
            }

            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.issue;
            TextView issue = ViewBindings.findChildViewById(rootView, id);
            if (issue == null) {
                break missingId;
            }

            id = R.id.no;
            ImageView no = ViewBindings.findChildViewById(rootView, id);
            if (no == null) {
                break missingId;
            }

            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            id = R.id.yes;
            ImageView yes = ViewBindings.findChildViewById(rootView, id);
            if (yes == null) {
                break missingId;
            }

            // The root is cast only here, after every lookup succeeded, so a non-FrameLayout root
            // surfaces as ClassCastException at this point.
            return new FragmentSolutionBinding((FrameLayout) rootView, btnCall, btnMessage,
                    contactBlock, container, issue, no, text, yes);
        }
        // id still holds the first missing id. A tree without contact_block, for example, reports
        // "Missing required view with ID: com.mivilia.e_tech:id/contact_block".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Gives typed access to the views of the item_address layout, whose root is a RelativeLayout. The
 * inflate overloads build the tree and hand it to bind. bind finds five required children by id
 * and wraps them with the cast root. A missing child ends the search and raises a
 * NullPointerException naming it. Any returned instance therefore has all fields set and non-null.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

@SuppressWarnings("Unused")
public final class ItemAddressBinding implements ViewBinding {
    /**
     * The RelativeLayout at the top of the item tree, returned by getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView address;

    @NonNull
    public final TextView defaultTag;

    @NonNull
    public final ImageView edit;

    @NonNull
    public final TextView name;

    @NonNull
    public final TextView phone;

    private ItemAddressBinding(@NonNull RelativeLayout rootView, @NonNull TextView address,
            @NonNull TextView defaultTag, @NonNull ImageView edit, @NonNull TextView name,
            @NonNull TextView phone) {
        this.rootView = rootView;
        this.address = address;
        this.defaultTag = defaultTag;
        this.edit = edit;
        this.name = name;
        this.phone = phone;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAddressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAddressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root gets LayoutParams from parent but is attached only by the addView below. That
        // call happens when attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.item_address, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves address, default_tag, edit, name and phone in that order. The first null result
     * breaks to the throw, so later ids are not searched.
     */
    @NonNull
    public static ItemAddressBinding bind(@NonNull View rootView) {
        // Each lookup sets id first, so the first missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.address;
            TextView address = ViewBindings.findChildViewById(rootView, id);
            if (address == null) {
                break missingId;
            }

            id = R.id.default_tag;
            TextView defaultTag = ViewBindings.findChildViewById(rootView, id);
            if (defaultTag == null) {
                break missingId;
            }

            id = R.id.edit;
            ImageView edit = ViewBindings.findChildViewById(rootView, id);
            if (edit == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.phone;
            TextView phone = ViewBindings.findChildViewById(rootView, id);
            if (phone == null) {
                break missingId;
            }

            // The root cast comes last, after all five lookups. A root that is not a
            // RelativeLayout fails here with ClassCastException.
            return new ItemAddressBinding((RelativeLayout) rootView, address, defaultTag, edit, name,
                    phone);
        }
        // Reached only through a break with id set to the missing view. For example, a tree
        // without default_tag yields "Missing required view with ID:
        // com.mivilia.e_tech:id/default_tag".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

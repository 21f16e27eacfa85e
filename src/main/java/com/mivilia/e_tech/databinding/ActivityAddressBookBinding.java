/*
 * Holds the views of the address book screen: an add button and a list. inflate loads
 * activity_address_book, bind finds both children under the root, and the final fields keep them
 * for the caller. getRoot returns the RelativeLayout that wraps them.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

@SuppressWarnings("Unused")
public final class ActivityAddressBookBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button btnAdd;

    @NonNull
    public final RecyclerView recyclerView;

    private ActivityAddressBookBinding(@NonNull RelativeLayout rootView, @NonNull Button btnAdd,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.btnAdd = btnAdd;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAddressBookBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddressBookBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used here only for layout params. Attaching happens on the next lines when
        // asked.
        View root = inflater.inflate(R.layout.activity_address_book, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAddressBookBinding bind(@NonNull View rootView) {
        int id;
        // btn_add is checked before recyclerView, so if both are missing the exception names
        // btn_add.
        missingId: {
            id = R.id.btn_add;
            Button btnAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnAdd == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root passed to bind must itself be a RelativeLayout, or this cast fails.
            return new ActivityAddressBookBinding((RelativeLayout) rootView, btnAdd, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}


/*
 * Binds activity_jl_search: a LinearLayout root with a RecyclerView and a SearchView from the
 * app's own widget package rather than android.widget. inflate and bind follow a single path. bind
 * finds recyclerView, then searchView, and returns a binding only when both exist; otherwise it
 * throws a NullPointerException with the missing ID's resource name.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.widget.SearchView;

@SuppressWarnings("Unused")
public final class ActivityJlSearchBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SearchView searchView;

    private ActivityJlSearchBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView recyclerView, @NonNull SearchView searchView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.searchView = searchView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityJlSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates unattached and with no parent, so the root gets no parent-derived LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityJlSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root, not parent, is what reaches bind, because attachment is done by addView
        // instead of by the inflater.
        View root = inflater.inflate(R.layout.activity_jl_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityJlSearchBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.searchView;
            // The result is typed by this assignment. A view with this ID but of another class
            // fails with ClassCastException instead of returning null.
            SearchView searchView = ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }

            return new ActivityJlSearchBinding((LinearLayout) rootView, recyclerView, searchView);
        }
        // Reached only by a break, which leaves id holding the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}


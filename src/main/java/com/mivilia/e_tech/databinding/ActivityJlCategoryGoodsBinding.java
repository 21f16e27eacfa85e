/*
 * Binds activity_jl_category_goods: a FrameLayout root containing a FrameLayout header_container,
 * a RecyclerView and a SwipeRefreshLayout. These are the same IDs and field types as in
 * ActivityJlArticlesBinding. Inflation routes into bind, which checks header_container,
 * recyclerView and swiperefresh in that order. On the first one it cannot find, it throws a
 * NullPointerException naming it; otherwise it hands all four views to the private constructor.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

@SuppressWarnings("Unused")
public final class ActivityJlCategoryGoodsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout headerContainer;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout swiperefresh;

    /**
     * Private, so every instance carries views that bind has already checked.
     */
    private ActivityJlCategoryGoodsBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout headerContainer, @NonNull RecyclerView recyclerView,
            @NonNull SwipeRefreshLayout swiperefresh) {
        this.rootView = rootView;
        this.headerContainer = headerContainer;
        this.recyclerView = recyclerView;
        this.swiperefresh = swiperefresh;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityJlCategoryGoodsBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityJlCategoryGoodsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view. When attachToParent is true, the root is added
        // afterwards, so root is still the view passed to bind.
        View root = inflater.inflate(R.layout.activity_jl_category_goods, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityJlCategoryGoodsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.header_container;
            FrameLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
            if (headerContainer == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // swiperefresh is checked last. If header_container and recyclerView are found but
            // this view is not, the message names swiperefresh.
            id = R.id.swiperefresh;
            SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
            if (swiperefresh == null) {
                break missingId;
            }

            return new ActivityJlCategoryGoodsBinding((FrameLayout) rootView, headerContainer,
                    recyclerView, swiperefresh);
        }
        // Only reached by a break, so id holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}


/*
 * Lists a brand's appliance categories in a three-column grid and opens the chosen category's
 * model screen. newInstance stores the brand as JSON. onCreate reads back only its id for the
 * category request. The same JSON string is passed on unchanged to ApplianceModelFragment. Each
 * cell's button gets a pressed/normal background built from mipmap resources named after the
 * category's icon id.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Brand;
import com.mivilia.e_tech.aftersales.domain.Category;
import com.mivilia.e_tech.databinding.FragmentAppliancesBinding;

public class AppliancesFragment extends BaseFragment {

    public static final String EXTRA_BRAND = "extra_brand";
    private FragmentAppliancesBinding binding;
    private CategoryAdapter mAdapter;
    /**
     * Parsed from the brand JSON in onCreate and used as the category request key.
     */
    private long mBrandId;
    private String brandJson;

    public static AppliancesFragment newInstance(Brand brand) {
        AppliancesFragment fragment = new AppliancesFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_BRAND, new Gson().toJson(brand));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            brandJson = args.getString(EXTRA_BRAND);
            // Parses the JSON made by newInstance; no arguments leaves the id at 0.
            Brand brand = new Gson().fromJson(brandJson, Brand.class);
            mBrandId = brand.getId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentAppliancesBinding.inflate(inflater);
        setTitle(R.string.appliance_category);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        mAdapter = new CategoryAdapter();
        binding.recyclerView.setAdapter(mAdapter);

        // The adapter starts empty, so the grid shows nothing until this response arrives; errors
        // are only printed.
        ASApi.getApi(getContext()).getCategories(mBrandId)
                .subscribe(categorys -> {
                    mAdapter.setCategories(categorys);
                }, Throwable::printStackTrace);

        return binding.getRoot();
    }

    private void showApplianceCategory(Category c) {
        ApplianceModelFragment fragment = ApplianceModelFragment.newInstance(brandJson, c.getId());
        // Replaces the list, and the back-stack entry name is the class name that
        // ApplianceModelFragment.isOnTop checks.
        getFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(ApplianceModelFragment.class.getName())
                .commit();
    }

    /**
     * Looks up resources by name, e.g. icon id 5 gives asac_5 and asac_5_p. getIdentifier returns
     * 0 for a missing name, and that state is skipped.
     */
    private Drawable getDrawable(Context c, int id) {
        int resId = getResources().getIdentifier("asac_" + id, "mipmap", c.getPackageName());
        int resPressed = getResources().getIdentifier("asac_" + id + "_p", "mipmap", c.getPackageName());

        StateListDrawable drawable = new StateListDrawable();
        // The pressed state goes in first because StateListDrawable uses the first matching entry.
        // The wildcard added next matches every state.
        if (resPressed != 0) {
            Drawable statePressed = ContextCompat.getDrawable(c, resPressed);
            drawable.addState(new int[]{android.R.attr.state_pressed}, statePressed);
        }

        if (resId != 0) {
            Drawable state = ContextCompat.getDrawable(c, resId);
            drawable.addState(StateSet.WILD_CARD, state);
        }

        // With both resources missing, the drawable has no states and draws nothing.
        return drawable.mutate();
    }

    private class CategoryAdapter extends RecyclerView.Adapter<VH> {
        /**
         * Empty until setCategories, so getItemCount is 0 before loading.
         */
        Category[] categories = new Category[0];

        public void setCategories(Category[] categories) {
            this.categories = categories;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_appliance_category, parent, false);
            return new VH(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            Category c = categories[position];
            // Builds a new state drawable on every bind.
            holder.btn.setBackgroundDrawable(getDrawable(getContext(), c.getIconId()));
            holder.label.setText(c.getName());
            // The category name is also stored as the label's tag.
            holder.label.setTag(c.getName());
            holder.btn.setOnClickListener(v -> showApplianceCategory(c));
        }

        @Override
        public int getItemCount() {
            return categories.length;
        }
    }

    private class VH extends RecyclerView.ViewHolder {

        Button btn;
        TextView label;

        public VH(@NonNull View itemView) {
            super(itemView);
            btn = itemView.findViewById(R.id.btn);
            label = itemView.findViewById(R.id.label);
        }
    }
}

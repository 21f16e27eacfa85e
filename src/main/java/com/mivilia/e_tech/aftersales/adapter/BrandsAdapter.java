/*
 * Lists brands in a RecyclerView with a logo, a name and a follow toggle, optionally narrowed to
 * one category. realbrands holds every brand given to setBrands and brands holds the ones shown;
 * filter rebuilds the shown list from the full one, and setBrands re-applies the last filter.
 * updateBrand changes both lists, while addBrand and removeBrand work on the shown list only. Logo
 * taps and follow changes go to the Listener.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Brands;
import com.mivilia.e_tech.aftersales.domain.Category;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

public class BrandsAdapter extends RecyclerView.Adapter<BrandsAdapter.VH> {

    /**
     * Backs getItemCount and binding; every adapter position refers to this list.
     */
    ArrayList<Brands.BrandBrief> brands = new ArrayList<>();
    ArrayList<Brands.BrandBrief> realbrands = new ArrayList<>();

    private Listener mListener;
    /**
     * Last category passed to filter; zero means no filter has been set, so setBrands shows every
     * brand.
     */
    private long categoryId;

    public interface Listener {
        void onSelect(Brands.BrandBrief brand);
        void onFollowChanged(Brands.BrandBrief brand, boolean following);
    }

    public void setBrands(Brands.BrandBrief[] brands) {
        // Two separate copies are needed: filter clears brands, and a shared list would also empty
        // the source it refills from.
        this.brands = new ArrayList<>(Arrays.asList(brands));
        this.realbrands = new ArrayList<>(Arrays.asList(brands));
        notifyDataSetChanged();
        if (categoryId != 0) filter(categoryId);
    }

    public void filter(long categoryId) {
        this.categoryId = categoryId;
        brands.clear();
        // A brand is added at most once thanks to the break. Example: brands A with categories 1
        // and 2 and B with category 3, then filter(2) shows only A.
        for(Brands.BrandBrief brand: realbrands) {
            Category[] categories = brand.getCategories();
            for(Category category : categories) {
                if (category.getId() == categoryId) {
                    brands.add(brand);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.widget_brand_follow, viewGroup, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final Brands.BrandBrief brand = brands.get(position);
        holder.item.setTag(brand);
        String coverUrl = brand.getCoverImage();
        if (coverUrl == null || coverUrl.isEmpty()) {
            Picasso.get().cancelRequest(holder.logo);
            holder.logo.setImageDrawable(null);
        } else {
            Picasso.get().load(coverUrl).stableKey(Util.stableUrl(coverUrl)).fit().centerCrop().into(holder.logo);
        }
        holder.logo.setOnClickListener((v) -> {
            if (mListener != null) mListener.onSelect(brand);
        });
        holder.name.setText(brand.getName());
        // Removing the listener before setChecked keeps a recycled holder from reporting this bind
        // as a follow change.
        holder.follow.setOnCheckedChangeListener(null);
        holder.follow.setChecked(brand.hasFollowed());
        holder.follow.setOnCheckedChangeListener((compoundButton, b) -> {
            if (mListener != null) mListener.onFollowChanged(brand, b);
        });
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    public class VH extends RecyclerView.ViewHolder{
        View item;
        RoundedImageView logo;
        TextView name;
        ToggleButton follow;

        public VH(View itemView) {
            super(itemView);
            item = itemView;
            logo = itemView.findViewById(R.id.logo);
            name = itemView.findViewById(R.id.name);
            follow = itemView.findViewById(R.id.btn_follow);
        }
    }

    public void updateBrand(Brands.BrandBrief brand) {
        for (int i = 0; i < brands.size(); i++) {
            if (brands.get(i).getId() == brand.getId()) {
                brands.set(i, brand);
                // Passing the brand as payload rebinds only this row; realbrands is updated below
                // so a later filter shows the new data too.
                notifyItemChanged(i, brand);
                break;
            }
        }
        for (int i = 0; i < realbrands.size(); i++) {
            if (realbrands.get(i).getId() == brand.getId()) {
                realbrands.set(i, brand);
                break;
            }
        }
    }

    /**
     * Inserts at the top only if no shown brand has the same id; an empty list simply gets it as
     * its single item.
     */
    public void addBrand(Brands.BrandBrief brand) {
        if (brands.isEmpty()) brands.add(brand);
        else {
            boolean exist = false;
            for(Brands.BrandBrief x : brands) {
                if (x.getId() == brand.getId()) {
                    exist = true;
                    break;
                }
            }
            if (!exist) brands.add(0, brand);
        }
        notifyDataSetChanged();
    }

    public void removeBrand(Brands.BrandBrief brand) {
        for(Brands.BrandBrief x: brands) {
            if (x.getId() == brand.getId()) {
                // The break right after the removal keeps the for-each iterator from being used on
                // the changed list.
                brands.remove(x);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setListener(Listener l) {
        this.mListener = l;
    }
}

/*
 * Shows a brand list grouped under letter headers, with a fast-scroll index and an optional
 * multi-select mode. setBrands stores the full list in realbrands. Both setBrands and filter
 * rebuild brands through wrapData, which adds one header Wrap for each first-letter key and sorts
 * the result. getIndexMap then records where each header sits. getItemViewType, onCreateViewHolder
 * and onBindViewHolder all read brands by position, so brands and indexMap are replaced together
 * before notifying. setSelectBrands switches brand rows to a selectable name row; each tap toggles
 * an id in selectBrands and reports the whole selection to the Listener.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Brands;
import com.mivilia.e_tech.aftersales.domain.Category;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

public class JLBrandsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Listener mListener;

    /**
     * Keys are single characters, so contains acts as an A–Z membership test.
     */
    private final String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * This is the unfiltered list. filter always starts again from it, so successive filters do
     * not narrow each other.
     */
    private ArrayList<Brands.BrandBrief> realbrands = new ArrayList<>();
    private ArrayList<Wrap> brands = new ArrayList<>();
    /**
     * Maps each header key to the position of its header row in brands. Insertion follows display
     * order.
     */
    private LinkedHashMap<String, Integer> indexMap = new LinkedHashMap<>();
    /**
     * Set only by setSelectBrands. Once true, brand rows use view type 3 and index rows use the
     * filter layout.
     */
    private boolean isFilter = false;
    private ArrayList<Long> selectBrands = new ArrayList<>();
    /**
     * Zero means no category filter, because setBrands reapplies filter only for a non-zero id.
     */
    private long categoryId;

    /**
     * Rebuilds everything from items. If a category was chosen earlier, the filter is applied
     * again so new data keeps the same selection.
     */
    public void setBrands(Brands.BrandBrief[] items) {
        this.realbrands = new ArrayList<>(Arrays.asList(items));
        this.brands = wrapData(realbrands);
        this.indexMap = getIndexMap(brands);
        notifyDataSetChanged();
        if (categoryId != 0) {
            filter(categoryId);
        }
    }

    /**
     * Keeps the brands that have at least one category with this id. The break stops a brand from
     * being added twice when several of its categories match.
     */
    public void filter(long categoryId) {
        this.categoryId = categoryId;
        this.brands.clear();
        ArrayList<Brands.BrandBrief> list = new ArrayList<>();
        for (Brands.BrandBrief realbrand : realbrands) {
            Category[] categories = realbrand.getCategories();
            for (Category category : categories) {
                if (category.getId() == categoryId) {
                    list.add(realbrand);
                    break;
                }
            }
        }
        brands = wrapData(list);
        this.indexMap = getIndexMap(brands);
        notifyDataSetChanged();
    }

    /**
     * A header Wrap is added only the first time a key appears, so keys are unique. Example:
     * Apple, Avon and 3M sort to A, Apple, Avon, #, 3M.
     */
    private ArrayList<Wrap> wrapData(ArrayList<Brands.BrandBrief> items) {
        ArrayList<Wrap> list = new ArrayList<>();
        Set<String> set = new HashSet<>();
        for (Brands.BrandBrief item : items) {
            list.add(new Wrap(item));
            String key = getKey(item.getName());
            if (!set.contains(key)) {
                set.add(key);
                list.add(new Wrap(key));
            }
        }
        // Letter rows compare as key followed by name. A header such as "AA" is a prefix of brand
        // strings such as "AApple", so it sorts before the brands of its letter. A Chinese name
        // gets its pinyin letter prepended and joins that letter's group.
        Collections.sort(list, new Comparator<Wrap>() {
            @Override
            public int compare(Wrap o1, Wrap o2) {
                String s1 = getKey(o1.getName());
                String s2 = getKey(o2.getName());
                if (alphabet.contains(s1) && alphabet.contains(s2)) {
                    return (s1 + o1.getName()).compareToIgnoreCase((s2 + o2.getName()));
                } else if (alphabet.contains(s1)) {
                    return -1;
                } else if (alphabet.contains(s2)) {
                    return 1;
                } else {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            }
        });
        return list;
    }

    /**
     * Uses the uppercased first character when it is A–Z. Otherwise a Chinese character maps to
     * the first letter of its pinyin, and anything else maps to "#". The name must be non-empty,
     * because substring(0, 1) throws on an empty string.
     */
    private String getKey(String name) {
        String key = name.substring(0, 1).toUpperCase();
        if (!alphabet.contains(key)) {
            char key0 = name.charAt(0);
            if (Pinyin.isChinese(key0)) {
                key = Pinyin.toPinyin(key0).substring(0, 1).toUpperCase();
            } else {
                key = "#";
            }
        }
        return key;
    }

    /**
     * Works for header rows and brand rows alike, because a header's name is its own key and
     * getKey maps a key to itself.
     */
    public String getPositionIndex(int position) {
        return getKey(brands.get(position).getName());
    }

    /**
     * Only header Wraps carry an index, so the null check skips brand rows.
     */
    private LinkedHashMap<String, Integer> getIndexMap(ArrayList<Wrap> field) {
        LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < field.size(); i++) {
            Wrap wrap = field.get(i);
            String index = wrap.getIndex();
            if (index != null) {
                if (map.get(index) == null) {
                    map.put(index, i);
                }
            }
        }
        return map;
    }

    /**
     * Logs and returns -1 for a key with no header in the current list, for example after
     * filtering has removed all its brands.
     */
    public int getIndexPosition(String index) throws NullPointerException {
        if (indexMap.get(index) == null) {
            Log.e(JLBrandsAdapter.class.getSimpleName(), "getIndexPosition: INDEX NOT FOUND");
            return -1;
        }
        return indexMap.get(index);
    }

    /**
     * Keys come out in display order, with "#" last when present.
     */
    public String[] getIndices() {
        return indexMap.keySet().toArray(new String[0]);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 builds an index row, 1 a brand card and 2 a header with a tips view. Any other
        // type, including 3 from filter mode, builds a plain name row.
        if (viewType == 2) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand_header, parent, false);
            return new VH3(inflate);
        } else if (viewType == 0) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(isFilter ? R.layout.item_index_filter : R.layout.item_index, parent, false);
            return new VH2(inflate);
        } else if (viewType == 1) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand, parent, false);
            return new VH(inflate);
        } else {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand_filter, parent, false);
            return new VH4(inflate);
        }
    }

    public class VH extends RecyclerView.ViewHolder {
        View item;

        RoundedImageView logo;

        TextView name;

        TextView slogan;

        public VH(@NonNull View item) {
            super(item);
            this.item = item;
            logo = item.findViewById(R.id.logo);
            name = item.findViewById(R.id.name);
            slogan = item.findViewById(R.id.slogan);
        }

    }

    public class VH3 extends RecyclerView.ViewHolder {
        View item;

        TextView tips;

        public VH3(@NonNull View item) {
            super(item);
            this.item = item;
            tips = item.findViewById(R.id.tips);
        }
    }

    public class VH2 extends RecyclerView.ViewHolder {
        View item;

        TextView index;

        public VH2(@NonNull View item) {
            super(item);
            this.item = item;
            index = item.findViewById(R.id.tv_index);
        }
    }

    public class VH4 extends RecyclerView.ViewHolder {
        View item;

        TextView name;

        public VH4(@NonNull View item) {
            super(item);
            this.item = item;
            name = item.findViewById(R.id.name);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 2) {
            VH3 vh3 = (VH3) holder;
        } else if (getItemViewType(position) == 0) {
            VH2 vh2 = (VH2) holder;
            Wrap wrap = brands.get(position);
            vh2.index.setText(wrap.getIndex());
        } else if (getItemViewType(position) == 1) {
            VH vh = (VH) holder;
            Brands.BrandBrief item = brands.get(position).getBrand();
            vh.item.setTag(item);
            String coverImage = item.getCoverImage();
            // Picasso caches the logo under the key that Util.stableUrl derives from the URL.
            // fit() defers the load until the view has a size.
            Picasso.get().load(coverImage).stableKey(Util.stableUrl(coverImage)).fit().centerCrop().into(vh.logo);
            vh.item.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onSelect(item);
                }
            });
            vh.name.setText(item.getName());
            vh.slogan.setText(item.getEvaluation());
        } else {
            VH4 vh4 = (VH4) holder;
            Brands.BrandBrief item = brands.get(position).getBrand();
            // Selected rows are tinted grey and others white. The colour is set on every bind
            // because holders are recycled.
            vh4.itemView.setBackgroundColor(selectBrands.contains(item.getId()) ? 0xffe5e5e5 : 0xffffffff);
            vh4.item.setTag(item);
            vh4.name.setText(item.getName());
            vh4.item.setOnClickListener(v -> {
                if (selectBrands.contains(item.getId())) {
                    // Long.valueOf selects remove(Object), so the id is deleted by value.
                    selectBrands.remove(Long.valueOf(item.getId()));
                } else {
                    selectBrands.add(Long.valueOf(item.getId()));
                }
                // Rebinds only this row so its tint follows the new state.
                notifyItemChanged(position);
                if (mListener != null) {
                    // The listener receives the live list itself, the same one getSelectBrands
                    // returns.
                    mListener.onSelect(selectBrands);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows are type 0 in both modes. Brand rows are type 3 with filtering on and type 1
        // otherwise.
        if (brands.get(position).getIndex() != null) {
            return 0;
        } else if (isFilter) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * Replaces the brand with the same id in the displayed list and in realbrands, so the change
     * survives a later filter. The payload is passed to notifyItemChanged, but only the
     * two-argument onBindViewHolder is overridden, so the row is rebound in full.
     */
    public void updateBrand(Brands.BrandBrief brand) {
        for (int i = 0; i < brands.size(); i++) {
            if (brands.get(i).getBrand() != null) {
                if (brands.get(i).getBrand().getId() == (brand.getId())) {
                    brands.get(i).setBrand(brand);
                    notifyItemChanged(i, brand);
                    break;
                }
            }
        }
        for (int i = 0; i < realbrands.size(); i++) {
            if (realbrands.get(i).getId() == (brand.getId())) {
                realbrands.set(i, brand);
                break;
            }
        }
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * Plain brand rows call onSelect with the tapped brand, while filter rows call it with the
     * whole selection list.
     */
    public interface Listener {
        void onFollowChanged(Brands.BrandBrief brand, boolean followed);

        void onSelect(Brands.BrandBrief brand);

        void onSelect(ArrayList<Long> selectBrands);
    }


    /**
     * A Wrap is either a header (index set, brand null) or a brand row (brand set, index null),
     * depending on which constructor built it.
     */
    public class Wrap {
        private String index;
        private Brands.BrandBrief brand;

        public Wrap(String index) {
            this.index = index;
        }

        public Wrap(Brands.BrandBrief brand) {
            this.brand = brand;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public Brands.BrandBrief getBrand() {
            return brand;
        }

        public void setBrand(Brands.BrandBrief brand) {
            this.brand = brand;
        }

        /**
         * Headers report their key as their name, which lets the comparator and getKey treat both
         * kinds alike.
         */
        public String getName() {
            if (index != null) {
                return index;
            } else {
                return brand.getName();
            }
        }
    }

    public ArrayList<Long> getSelectBrands() {
        return selectBrands;
    }

    /**
     * Turns filter mode on. A null list is replaced by a new empty one. A given list is kept by
     * reference, so later taps change the caller's list.
     */
    public void setSelectBrands(ArrayList<Long> selectBrands) {
        isFilter = true;
        if (selectBrands == null) {
            this.selectBrands = new ArrayList<>();
        } else {
            this.selectBrands = selectBrands;
        }
        notifyDataSetChanged();
    }
}

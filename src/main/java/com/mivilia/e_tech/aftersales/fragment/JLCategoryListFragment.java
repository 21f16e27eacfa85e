/*
 * Shows parent categories in a two-column grid, loaded from ASApi ten per page, with endless
 * scrolling and pull-to-refresh. getData fetches a page and hands it to the inner CategoryAdapter,
 * either replacing the list for page 1 or appending otherwise. The loading, reachTheEnd and page
 * fields decide when the scroll listener may ask for the next page. The adapter sizes each cell
 * from the grid's measured width. Tapping a cell logs an analytics event and opens
 * CategoryGoodsActivity with the category as JSON.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.activity.CategoryGoodsActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.CategoryV2;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.aftersales.widget.ItemOffsetDecoration;
import com.mivilia.e_tech.databinding.FragmentJlCategoryListBinding;
import com.mivilia.e_tech.utils.ViewUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class JLCategoryListFragment extends Fragment {

    private FragmentJlCategoryListBinding binding;

    private GridLayoutManager llm;
    private CategoryAdapter adapter;
    /**
     * loading is true from subscribe until complete or error. reachTheEnd is set once a page
     * returns fewer than 10 items and is cleared only by refresh.
     */
    private boolean loading;
    private boolean reachTheEnd;
    /**
     * The last page number that returned data, starting at 1.
     */
    private int page = 1;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentJlCategoryListBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        llm = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
        binding.recyclerView.addItemDecoration(new ItemOffsetDecoration(getContext(), R.dimen.good_margin));
        binding.recyclerView.setLayoutManager(llm);
        adapter = new CategoryAdapter();
        binding.recyclerView.setAdapter(adapter);

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page when the last visible item is within two of the end. For
                // example, with 20 items and the last visible at position 18, 20-18=2 fetches
                // page+1. The check runs on scroll-state changes, not on every scrolled pixel.
                if (adapter.getItemCount() - llm.findLastVisibleItemPosition() <= 2 && !loading && !reachTheEnd) {
                    getData(page + 1);
                }
            }
        });
        // Posting waits for layout, so the measured width is known. Until this runs, the adapter's
        // width stays 0.
        binding.recyclerView.post(() -> {
            adapter.setWidth(binding.recyclerView.getMeasuredWidth());
        });
        binding.swiperefresh.setOnRefreshListener(() -> refresh());
        getData(page);
    }

    private void refresh() {
        // Clearing reachTheEnd and resetting page reopens paging before page 1 is fetched again.
        reachTheEnd = false;
        page = 1;
        getData(1);
    }

    /**
     * The parameter page shadows the field. The field advances only when the page is non-empty.
     * For example, if page 3 returns 4 items, reachTheEnd becomes true and page becomes 3. If it
     * returns 0 items, reachTheEnd is set but page stays 2.
     */
    private void getData(final int page) {
        ASApi.getApi(getContext()).getParentCategories(10, page)
                .doOnComplete(() -> loading = false)
                .doOnError((e) -> loading = false)
                .doOnSubscribe((disposable) -> loading = true)
                .subscribe((paginate) -> {
                    binding.swiperefresh.setRefreshing(false);
                    if (paginate.getData().length < 10) reachTheEnd = true;
                    if (paginate.getData().length > 0) this.page = page;
                    adapter.setCategories(paginate.getData(), page == 1);
                    // The empty view follows the adapter's total count, not the size of the latest
                    // page.
                    binding.emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    if (page == 1) {
                        smoothScrollToPosition(0);
                    }
                }, (e) -> {
                    binding.swiperefresh.setRefreshing(false);
                    e.printStackTrace();
                });
    }

    private void smoothScrollToPosition(int position) {
        // The reply can arrive after the fragment is detached, when there is no context for the
        // scroller.
        if (!isAdded()) return;
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        smoothScroller.setTargetPosition(position);
        llm.startSmoothScroll(smoothScroller);
    }

    private void goToCategory(CategoryV2 category) {
        HashMap map = new HashMap<String, String>();
        map.put("category_id", String.valueOf(category.getId()));

        MobclickAgent.onEvent(getContext(), "Good_Category_Clicks", map);

        Intent intent = new Intent(getContext(), CategoryGoodsActivity.class);
        intent.putExtra("extra_category", new Gson().toJson(category));
        startActivity(intent);
    }

    private class CategoryAdapter extends RecyclerView.Adapter<VH> {

        private ArrayList<CategoryV2> categories = new ArrayList<>();
        private int width;

        /**
         * With ref true, the list is replaced and fully redrawn. Otherwise the old size marks
         * where the insert starts. For example, 10 existing items plus 10 new ones gives
         * notifyItemRangeInserted(10, 10).
         */
        public void setCategories(CategoryV2[] categories, boolean ref) {
            if (ref) this.categories.clear();
            int count = this.categories.size();
            this.categories.addAll(Arrays.asList(categories));
            if (ref) notifyDataSetChanged();
            else notifyItemRangeInserted(count, categories.length);
        }

        public void setWidth(int width) {
            this.width = width;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
            VH vh = new VH(itemView);
            // A fill-and-stroke paint with a 0.5 stroke makes the name look heavier without a bold
            // font.
            vh.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            vh.name.getPaint().setStrokeWidth(0.5f);
            vh.name.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            final CategoryV2 category = categories.get(position);
            holder.item.setTag(category);

            // Two columns share the width left after three 15dp gaps, and the image is square. For
            // example, with width 1080 and 15dp equal to 45px, w is 472, the image is 472x472 and
            // the cell is 472x572 from the 200:165 ratio.
            float w = (width - ViewUtils.dp2px(getContext(), 15) * 3) / 2;
            holder.image.setLayoutParams(new LinearLayout.LayoutParams((int)w, (int)w));
            holder.item.setLayoutParams(new RecyclerView.LayoutParams((int)w, (int)(w * 200 / 165)));

            if (!TextUtils.isEmpty(category.getThumbnails())) {
                // Picasso caches the image under the key from Util.stableUrl instead of the raw
                // URL.
                Picasso.get().load(category.getThumbnails())
                        .stableKey(Util.stableUrl(category.getThumbnails()))
                        .fit().centerCrop().placeholder(R.mipmap.as_holder_2)
                        .into(holder.image);
            } else {
                // Cancelling stops a load started for a recycled holder's previous category from
                // landing on this one.
                Picasso.get().cancelRequest(holder.image);
                holder.image.setImageResource(R.mipmap.as_holder_2);
            }
            // The click listener is set on each bind, so it always captures the category currently
            // shown.
            holder.item.setOnClickListener((v) -> goToCategory(category));
            holder.name.setText(category.getName());
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }

    /**
     * Keeps the cell root, image and name so binding does not repeat findViewById.
     */
    private class VH extends RecyclerView.ViewHolder {

        View item;
        ImageView image;
        TextView name;

        public VH(View view) {
            super(view);
            item = view;
            image = view.findViewById(R.id.image);
            name = view.findViewById(R.id.name);
        }
    }
}

/*
 * Provides a FlexibleAdapter header row of category chips: an all-categories chip followed by one
 * chip per category, rebuilt from scratch on every bind. The checked chip id lives in the item
 * rather than the holder, so the choice survives rebinding and recycling. newCategory restyles the
 * chip matching it, and a click stores the new id, restyles all chips and tells the Listener. On
 * the first bind nothing is checked yet, so the all chip is clicked in code, which also sends its
 * id to the Listener.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Category;
import com.mivilia.e_tech.utils.ViewUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ArticleCategoryHeader extends AbstractFlexibleItem<ArticleCategoryHeader.VH> implements IHeader<ArticleCategoryHeader.VH>  {

    private Category[] categories;
    private Listener mListener;
    /**
     * Zero means nothing chosen yet; otherwise it is the view id of the chosen chip, which for the
     * all chip is the R.id.categories_ll resource id rather than a category id.
     */
    private int checkedId;

    public ArticleCategoryHeader(Listener listener) {
        mListener = listener;
    }

    public void setCategories(Category[] categories) {
        this.categories = categories;
    }

    @Override
    public VH createViewHolder(View view, FlexibleAdapter adapter) {
        return new VH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads) {
        holder.bind(categories);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_header_article_categories;
    }

    @Override
    public boolean equals(Object inObject) {
        // Identity equality makes FlexibleAdapter treat only this very instance as the same item.
        return this == inObject;
    }

    public class VH extends FlexibleViewHolder {
        LinearLayout llCategories;

        public VH(View view, FlexibleAdapter adapter) {
            // The true flag marks the holder as a sticky header in FlexibleAdapter.
            super(view, adapter, true);
            llCategories = view.findViewById(R.id.categories_ll);
        }

        public void bind(Category[] categories) {
            // Before setCategories runs there is nothing to draw, so any old chips stay as they
            // are.
            if (categories == null) return;

            final Context context = itemView.getContext();
            // Collects every chip of this bind so the click handler can restyle them all.
            final ArrayList<TextView> chips = new ArrayList<>();

            View.OnClickListener chipClicked = (view) -> {
                checkedId = view.getId();
                for (TextView chip : chips) {
                    if (chip.getId() == checkedId) {
                        chip.setSelected(true);
                        chip.setTypeface(ViewUtils.getBoldFont(context));
                        chip.setTextColor(0xff404040);
                    } else {
                        chip.setSelected(false);
                        chip.setTypeface(ViewUtils.getRegularFont(context));
                        chip.setTextColor(0xff999999);
                    }
                }

                if (mListener != null) mListener.onClick(checkedId);
            };

            llCategories.removeAllViews();

            int margin = ViewUtils.dp2px(context, 16);
            final LinearLayout
                    .LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // All category chips share this params object, so a weight of 1 splits the row's spare
            // width equally among them; the all chip gets its own params with a 20dp left margin
            // and no weight.
            lp.weight = 1;
            TextView kv = newCategory(context, null, margin);
            kv.setOnClickListener(chipClicked);
            chips.add(kv);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp1.leftMargin = ViewUtils.dp2px(context, 20);
            llCategories.addView(kv, lp1);

            for (int i = 0; i < categories.length; i++){
                TextView tv = newCategory(context, categories[i], margin);
                tv.setOnClickListener(chipClicked);
                chips.add(tv);
                llCategories.addView(tv, lp);
            }

            // Runs only on the first bind: performClick sets checkedId to the all chip and
            // notifies the Listener, while later binds restore the choice through newCategory.
            if (checkedId == 0) chips.get(0).performClick();
        }

        private TextView newCategory(Context context, Category category, int margin) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(0xff999999);
            tv.setTypeface(ViewUtils.getRegularFont(context));
            tv.setPadding(margin, 0, margin, 0);
            tv.setBackgroundResource(R.drawable.tab_indicator_3);
            if (category != null) {
                tv.setText(category.getName());
                tv.setTag(category.getId());
                // The category id, cast to int, becomes the view id the click handler compares
                // against checkedId.
                tv.setId((int) category.getId());
            } else {
                tv.setText(context.getString(R.string.all_categories));
                tv.setTag(R.id.categories_ll);
                tv.setId(R.id.categories_ll);
            }

            // Re-applies the selected look for the stored choice, since the chips are new views on
            // each bind.
            if (checkedId != 0 && tv.getId() == checkedId) {
                tv.setSelected(true);
                tv.setTypeface(ViewUtils.getBoldFont(context));
                tv.setTextColor(0xff404040);
            }

            return tv;
        }
    }

    public interface Listener {
        void onClick(long id);
    }
}

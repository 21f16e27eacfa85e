/*
 * Section header placed above GoodSearchMoreItem products in search results, drawn from a fixed
 * layout. Binding only makes the tvMore text bolder. Equality is by identity, so each header
 * instance is its own section.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mivilia.e_tech.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class GoodSearchMore extends AbstractHeaderItem<GoodSearchMore.VH> {

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads) {
        holder.bind();
    }

    @Override
    public VH createViewHolder(View view, FlexibleAdapter adapter) {
        return new VH(view, adapter);
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_header_search_more;
    }

    public class VH extends FlexibleViewHolder {
        TextView tvMore;

        public VH(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
            tvMore = itemView.findViewById(R.id.tv_more);
        }

        public void bind() {
            Log.d("GoodSearchAdapter", "GoodSearchEmpty.bind: ");
            // A stroke width of 0.5 with FILL_AND_STROKE thickens the glyphs slightly.
            tvMore.getPaint().setStrokeWidth(0.5f);
            tvMore.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        }
    }
}

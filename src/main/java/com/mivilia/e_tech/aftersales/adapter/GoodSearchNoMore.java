/*
 * Footer row marking the end of search results, built from a fixed layout with no data. Identity
 * equality keeps each instance a separate row, and bindViewHolder leaves the inflated view as it
 * is.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.util.Log;
import android.view.View;

import com.mivilia.e_tech.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class GoodSearchNoMore extends AbstractFlexibleItem<GoodSearchNoMore.VH> {
    @Override
    public VH createViewHolder(View view, FlexibleAdapter adapter) {
        return new VH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads) {
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_foot_search_no_more;
    }

    public class VH extends FlexibleViewHolder {
        public VH(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
        }

        /**
         * Only writes a debug log line.
         */
        public void bind() {
            Log.d("GoodSearchAdapter", "GoodSearchNoMore.bind: ");
        }
    }
}

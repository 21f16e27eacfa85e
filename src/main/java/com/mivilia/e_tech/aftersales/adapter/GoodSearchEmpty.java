/*
 * Row shown when a search returns nothing, built from a fixed layout with no data. Equality is by
 * identity, so each instance is a separate row. bindViewHolder leaves the inflated view as it is.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.util.Log;
import android.view.View;

import com.mivilia.e_tech.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class GoodSearchEmpty extends AbstractFlexibleItem<GoodSearchEmpty.VH> {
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
        return R.layout.item_header_search_empty;
    }

    public class VH extends FlexibleViewHolder {
        public VH(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
        }

        /**
         * Only writes a debug log line.
         */
        public void bind() {
            Log.d("GoodSearchAdapter", "GoodSearchEmpty.bind: ");
        }
    }
}

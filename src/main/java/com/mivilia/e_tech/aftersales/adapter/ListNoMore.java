/*
 * A fixed end-of-list footer for FlexibleAdapter that inflates item_no_more and binds no data.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.view.View;

import com.mivilia.e_tech.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class ListNoMore extends AbstractFlexibleItem<ListNoMore.VH> {

    public ListNoMore() {
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_no_more;
    }

    @Override
    public VH createViewHolder(View view, FlexibleAdapter adapter) {
        return new VH(view, adapter);
    }

    /**
     * Nothing is bound because the layout is static.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads) {

    }

    /**
     * Identity equality makes every instance a distinct item, so two footers are never treated as
     * the same entry.
     */
    @Override
    public boolean equals(Object o) {
        return this==o;
    }

    public class VH extends FlexibleViewHolder {

        public VH(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }

        public void bind() {
        }
    }
}

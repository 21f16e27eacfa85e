/*
 * Provides a FlexibleAdapter item that only inflates item_header_invisible and binds no data.
 * Equality is by identity, so every instance counts as a separate item.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.mivilia.e_tech.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class InvisibleHeader extends AbstractFlexibleItem<InvisibleHeader.VH> {

    @Override
    public VH createViewHolder(View view, FlexibleAdapter adapter) {
        return new VH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads) {
        holder.bind();
    }

    public class VH extends FlexibleViewHolder {

        public VH(@NonNull View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
        }

        /**
         * The layout carries no data, so there is nothing to bind.
         */
        public void bind() {

        }
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.item_header_invisible;
    }
}

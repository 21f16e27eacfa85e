/*
 * A FlexibleAdapter item that shows a brand's cover image in a row of a fixed width at a 750:500
 * aspect ratio, with a learn-brand caption. The brand and width are fixed at construction and
 * applied again on every bind.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Brand;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.squareup.picasso.Picasso;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class GoodBrandHeader extends AbstractFlexibleItem<GoodBrandHeader.VH> {

    private Brand brand;
    private int width;

    public GoodBrandHeader(Brand brand, int width) {
        this.brand = brand;
        this.width = width;
    }

    @Override
    public VH createViewHolder(View view, FlexibleAdapter adapter) {
        return new VH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads) {
        holder.bind(brand, width);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_header_brand;
    }

    /**
     * Identity equality, so the adapter treats each header instance as distinct even when two hold
     * the same brand.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    public class VH extends FlexibleViewHolder {

        View item;
        TextView learnMore;
        ImageView image;

        public VH(View item, FlexibleAdapter adapter) {
            super(item, adapter);
            this.item = item;
            image = item.findViewById(R.id.image);
            learnMore = item.findViewById(R.id.learn_more);

        }

        public void bind(Brand brand, int width) {
            // Keeps a 750:500 ratio using integer division, e.g. width 1080 gives height 720.
            int height = width * 500 / 750;
            item.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            learnMore.setText(R.string.learn_brand);
            String coverImageUrl = brand.getInformation().getCoverImage();
            // Shows the placeholder until the cover loads, then scales the image to fill the view
            // and crops the overflow; stableKey takes the cache key from Util.stableUrl rather
            // than the raw URL.
            Picasso.get().load(coverImageUrl).stableKey(Util.stableUrl(coverImageUrl))
                .placeholder(R.mipmap.as_holder_2).fit().centerCrop().into(image);
        }
    }
}

/*
 * A FlexibleAdapter item showing a category name over an image of a fixed width at a 750:500
 * ratio. Its values come from the constructor and are applied again on each bind, and the image
 * falls back to a placeholder when no URL is given.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.squareup.picasso.Picasso;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class GoodCategoryHeader extends AbstractFlexibleItem<GoodCategoryHeader.VH> {

    private String category;
    private String imgUrl;
    private int width;

    public GoodCategoryHeader(String category, String imgUrl, int width) {
        this.category = category;
        this.imgUrl = imgUrl;
        this.width = width;
    }

    @Override
    public VH createViewHolder(View view, FlexibleAdapter adapter) {
        return new VH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads) {
        holder.bind(category, imgUrl, width);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_header_category;
    }

    /**
     * Identity equality, so two headers with the same category still count as different items.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    public class VH extends FlexibleViewHolder {

        ImageView image;
        TextView name;
        TextView learnMore;

        public VH(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            image = view.findViewById(R.id.image);
            name = view.findViewById(R.id.name);
            learnMore = view.findViewById(R.id.learn_more);
        }

        public void bind(String category, String imgUrl, int width) {
            Log.d("GoodAdapter", "CategoryHeader.bind: ");

            // The size is read from the enclosing item's width field, which is the same value
            // bindViewHolder passes in; integer division means width 1000 gives height 666.
            int height = GoodCategoryHeader.this.width * 500 / 750;
            image.setLayoutParams(new FrameLayout.LayoutParams(GoodCategoryHeader.this.width, height));
            // The placeholder is set first, so a recycled view does not keep an earlier category's
            // image when imgUrl is empty.
            image.setImageResource(R.mipmap.as_holder_2);

            name.setText(category);
            if(!TextUtils.isEmpty(imgUrl)) {
                // Scales the image to fill the view and crops the overflow; the cache key comes
                // from Util.stableUrl.
                Picasso.get().load(imgUrl).stableKey(Util.stableUrl(imgUrl)).fit().centerCrop().into(image);
            }

        }
    }

}

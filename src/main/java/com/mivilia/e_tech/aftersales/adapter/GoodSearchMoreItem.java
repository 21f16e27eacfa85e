/*
 * Product cell matching GoodFlexibleItem, but sectionable: each item belongs to the GoodSearchMore
 * header passed to its constructor. getLayoutRes picks the layout from the type, createViewHolder
 * wraps it in a VH, and bindViewHolder passes the Good to VH.bind. VH.bind sizes the cell, loads
 * the cover with Picasso, marks sold-out goods, and fills in the name, price, VIP price and brand.
 * Each bind sets visibilities both ways, so recycled views show only the current product.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Brands;
import com.mivilia.e_tech.aftersales.domain.Good;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.app.Prefs;
import com.squareup.picasso.Picasso;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * Good item flexible style
 */
public class GoodSearchMoreItem extends AbstractSectionableItem<GoodSearchMoreItem.VH, GoodSearchMore> {
    /**
     * Product shown by this cell; equals reads its id, so it must not be null.
     */
    private Good good;
    /**
     * Cell width in pixels; also the side of the square cover and the Picasso target size.
     */
    private int width;
    private int height;
    /**
     * Layout selector: 0 and 3 use the layout with a price block and brand line, other values the
     * compact layout, and 2 also limits the name to one line.
     */
    private int type;

    public GoodSearchMoreItem(GoodSearchMore header, final Good brand, int type, int width, int height) {
        // The header goes to AbstractSectionableItem so the adapter can group this item under it.
        super(header);
        this.good = brand;
        this.type = type;
        this.width = width;
        this.height = height;
    }

    public Good getGood() {
        return good;
    }

    /**
     * Items are equal when their goods share an id, whatever the header, type or size.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GoodSearchMoreItem item = (GoodSearchMoreItem) o;

        return good.getId() == item.good.getId();
    }

    @Override
    public int getLayoutRes() {
        switch (type) {
            case 0:
            case 3:
                return R.layout.item_good_2;
            default:
                return R.layout.widget_editors_pick;
        }
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads) {
        holder.bind(good);
    }

    @Override
    public VH createViewHolder(View view, FlexibleAdapter adapter) {
        return new VH(view, adapter);
    }

    @Override
    public int getItemViewType() {
        return R.layout.item_good_3;
    }

    public class VH extends FlexibleViewHolder {
        View item;
        ImageView image;
        TextView brand;
        TextView name;
        TextView price;
        TextView vipPrice;
        TextView priceUponRequest;
        LinearLayout priceBlock;
        TextView soldOut;

        public VH(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
            item = itemView;
            image = itemView.findViewById(R.id.image);
            brand = itemView.findViewById(R.id.brand);
            name = itemView.findViewById(R.id.name);
            price = itemView.findViewById(R.id.price);
            priceBlock = itemView.findViewById(R.id.price_block);
            vipPrice = itemView.findViewById(R.id.vip_price);
            priceUponRequest = itemView.findViewById(R.id.price_upon_request);
            soldOut = itemView.findViewById(R.id.sold_out);
        }

        public void bind(Good good) {
            Context context = item.getContext();
            // Tags the root view with the item's Good so click handlers can read it back.
            item.setTag(GoodSearchMoreItem.this.good);

            /**
             * Square image sized to the item width
             */
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width);
            image.setLayoutParams(lp);

            // The row size is reset on every bind. For example, width 360 and height 520 give a
            // 360x520 cell with a 360x360 image.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, height);
            item.setLayoutParams(layoutParams);

            // With a cover URL, Picasso loads it under a cache key from Util.stableUrl, shrinks it
            // to width by width only if it is larger, and shows the placeholder meanwhile.
            if (!TextUtils.isEmpty(good.getCover())) {
                Picasso.get()
                        .load(good.getCover())
                        .stableKey(Util.stableUrl(good.getCover()))
                        .resize(width, width)
                        .onlyScaleDown()
                        .placeholder(R.mipmap.as_holder_2)
                        .into(image);
            } else {
                // Cancelling first stops an earlier request for this recycled ImageView from
                // replacing the placeholder later.
                Picasso.get().cancelRequest(image);
                image.setImageResource(R.mipmap.as_holder_2);
            }

            /**
             * Process out of stock
             */
            if (good.getStocks() == 0) {
                // Only a stock of exactly zero counts as sold out.
                soldOut.setVisibility(View.VISIBLE);
            } else {
                soldOut.setVisibility(View.GONE);
            }

            // Sold-out covers are dimmed to 30% opacity; all others are set back to full opacity.
            image.setAlpha(good.getStocks() == 0 ? 0.3f : 1.0f);
            name.setText(good.getName());

            /**
             * Price upon request process
             */
            if (good.isSpecial()) {
                // Types 0 and 3 hide the whole price block, other layouts only the price text, and
                // the on-request label takes their place.
                if (type == 0 || type == 3) {
                    priceBlock.setVisibility(View.GONE);
                } else {
                    price.setVisibility(View.GONE);
                }
                priceUponRequest.setVisibility(View.VISIBLE);
            } else {
                // Goods that are not special show the price rounded up, e.g. 19.2 becomes 20.0 in
                // the price string.
                priceUponRequest.setVisibility(View.GONE);

                /**
                 * Display regular price
                 */
                price.setText(context.getString(R.string.price, Math.ceil(good.getPrice().floatValue())));
                if (type == 0 || type == 3) {
                    priceBlock.setVisibility(View.VISIBLE);
                    /**
                     * Display VIP price when login
                     */
                    if (Prefs.get(context).isLoggedIn() && good.getVipPrice() != null) {
                        vipPrice.setVisibility(View.VISIBLE);
                        // Shown only to a logged-in user when a VIP price exists, rounded up like
                        // the regular price.
                        vipPrice.setText(context.getString(R.string.vip_price_num, Math.ceil(good.getVipPrice().floatValue())));
                    } else {
                        vipPrice.setVisibility(View.GONE);
                    }
                } else {
                    price.setVisibility(View.VISIBLE);
                }
            }
            // Type 2 limits the name to one line; other types keep the layout's setting.
            if (type == 2) {
                name.setLines(1);
            }
            if (type == 0 || type == 3) {
                // Without a brand name on the good, the name is looked up by brand id in Prefs. If
                // none is found, the brand text is left unchanged.
                if (TextUtils.isEmpty(good.getBrandName())) {
                    Brands.BrandBrief brandBrief = Prefs.get(context).getBrand(good.getBrandId());
                    if (brandBrief != null) {
                        brand.setText(brandBrief.getName());
                    }
                } else {
                    brand.setText(good.getBrandName());
                }
            }
        }
    }
}

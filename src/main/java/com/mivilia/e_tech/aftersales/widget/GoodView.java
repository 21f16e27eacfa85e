/*
 * A product tile for a Good whose layout and extras depend on Style. Like uses its own layout and
 * adds a brand line, a price block and a VIP price; Pick and Other share one layout, and Other
 * limits the name to one line. The cover is made square in a posted runnable, so a width of 0 can
 * fall back to the image's measured width. Stock and the special flag choose between sold-out
 * dimming and price or price-on-request text. Taps on the item report the Good to the Listener,
 * which is read at click time.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Brands;
import com.mivilia.e_tech.aftersales.domain.Good;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.app.Prefs;
import com.squareup.picasso.Picasso;

public class GoodView extends LinearLayout {
    private Listener mListener;
    private int width;

    public enum Style {
        Pick,
        Other,
        Like
    }

    public GoodView(Context context, Good good, Style style, int width) {
        super(context);

        int layoutRes = R.layout.widget_editors_pick;
        if (style == Style.Like) layoutRes = R.layout.item_good_2;

        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this);
        view.findViewById(R.id.item).setOnClickListener(v -> {
            if (mListener != null) mListener.onClick(good);
        });

        TextView name = view.findViewById(R.id.name);
        TextView price = view.findViewById(R.id.price);
        ImageView image = view.findViewById(R.id.image);
        TextView priceUponRequest = view.findViewById(R.id.price_upon_request);
        TextView soldOut = view.findViewById(R.id.sold_out);
        TextView tvBrand = view.findViewById(R.id.brand);
        View priceBlock = view.findViewById(R.id.price_block);
        TextView vipPrice = view.findViewById(R.id.vip_price);

        if (style == Style.Other) {
            name.setLines(1);
        }
        if (style == Style.Like) {
            if (TextUtils.isEmpty(good.getBrandName())) {
                // Falls back to the brand stored in Prefs under this id; if none is found, the
                // brand text stays as the layout left it.
                Brands.BrandBrief brand = Prefs.get(context).getBrand(good.getBrandId());
                if (brand != null) tvBrand.setText(brand.getName());
            } else {
                tvBrand.setText(good.getBrandName());
            }
        }

        this.width = width;

        image.post(() -> {
            // Posted so the measured width exists; the image is then sized and resized to a
            // width-by-width square.
            if (this.width == 0) this.width = image.getMeasuredWidth();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.width, this.width);
            image.setLayoutParams(params);
            Picasso.get().load(good.getCover()).stableKey(Util.stableUrl(good.getCover()))
                    .placeholder(R.mipmap.as_holder_2)
                    .resize(this.width, this.width).onlyScaleDown().into(image);
        });
        name.setText(good.getName());
        // Zero stock dims the image to 30% and shows the sold-out label; any other stock value
        // restores full opacity.
        if (good.getStocks() == 0) {
            image.setAlpha(0.3f);
            soldOut.setVisibility(VISIBLE);
        } else {
            image.setAlpha(1.0f);
            soldOut.setVisibility(GONE);
        }

        if (good.isSpecial()) {
            price.setVisibility(GONE);
            priceUponRequest.setVisibility(VISIBLE);
            // For special goods in the Like layout, the whole price block is hidden, not just the
            // price.
            if (style == Style.Like) priceBlock.setVisibility(GONE);
        } else {
            priceUponRequest.setVisibility(GONE);
            price.setVisibility(VISIBLE);
            // The price is rounded up before formatting, so 12.3 becomes 13.0.
            price.setText(getContext().getString(R.string.price, Math.ceil(good.getPrice().floatValue())));

            if (style == Style.Like) {
                priceBlock.setVisibility(VISIBLE);
                // The VIP price is shown only to logged-in users, and only when the Good has one.
                if (Prefs.get(context).isLoggedIn() && good.getVipPrice() != null) {
                    vipPrice.setVisibility(VISIBLE);
                    vipPrice.setText(context.getString(R.string.vip_price_num, Math.ceil(good.getVipPrice().floatValue())));
                } else {
                    vipPrice.setVisibility(GONE);
                }
            }
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }


    public interface Listener {
        void onClick(Good good);
    }
}

/*
 * A product tile showing a cover image, brand name and product name. The (Context, Good, width)
 * constructor inflates the layout and fills it, and a tap on the root view reports the product to
 * the listener.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Good;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.squareup.picasso.Picasso;

public class SimpleProductView extends LinearLayout {

    private Listener listener;
    private Good good;

    public SimpleProductView(Context context) {
        this(context, null);
    }

    public SimpleProductView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * These constructors inflate no layout; only the Good constructor builds the tile's content.
     */
    public SimpleProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SimpleProductView(Context context, Good good, int width) {
        super(context);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.widget_simple_product, this);

        this.good = good;

        ImageView ivImage = findViewById(R.id.image);
        TextView tvBrand = findViewById(R.id.brand);
        TextView tvName = findViewById(R.id.name);

        tvBrand.setText(good.getBrandName());
        tvName.setText(good.getName());

        // The cover is a square of width by width pixels.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width);
        ivImage.setLayoutParams(lp);

        // Picasso caches the cover under the key from Util.stableUrl instead of the raw URL. The
        // placeholder shows while the image loads, then the image is fitted and center-cropped.
        Picasso.get().load(good.getCover())
                .stableKey(Util.stableUrl(good.getCover()))
                .placeholder(R.mipmap.as_holder_2)
                .fit()
                .centerCrop()
                .into(ivImage);

        // The listener is read at tap time, so setListener can be called after construction.
        root.findViewById(R.id.root).setOnClickListener(v -> {
            if (listener != null) listener.onGood(good);
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onGood(Good good);
    }
}

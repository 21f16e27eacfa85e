/*
 * Supplies a FlexibleAdapter header holding a square MediaSliderView and a title that tracks the
 * shown slide. The banner arrives through setBanner and the side length through the constructor.
 * Binding before a banner is set returns early, leaving the slider with only its placeholder
 * background.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.JLBanner;
import com.mivilia.e_tech.aftersales.widget.MediaSliderView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class ArticlesHeader extends AbstractFlexibleItem<ArticlesHeader.VH> {

    private int width;
    private MediaSliderView.Listener listener;
    private JLBanner banner;

    public ArticlesHeader(int width, MediaSliderView.Listener listener) {
        this.width = width;
        this.listener = listener;
    }

    @Override
    public VH createViewHolder(View view, FlexibleAdapter adapter) {
        return new VH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads) {
        holder.bind(banner, width);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_header_articles;
    }

    @Override
    public boolean equals(Object inObject) {
        return this == inObject;
    }

    public void setBanner(JLBanner banner) {
        this.banner = banner;
    }

    public class VH extends FlexibleViewHolder {
        MediaSliderView mediaSlider;
        TextView title;

        public VH(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            this.mediaSlider = view.findViewById(R.id.images);
            // Set once per holder, this background shows until the slider has content over it.
            mediaSlider.setBackgroundResource(R.mipmap.as_holder_2);
            title = view.findViewById(R.id.title);
        }

        public void bind(JLBanner banner, int width) {
            if (banner == null) return;

            // Shows the first entry's title until the slider reports a slide change.
            title.setText(banner.getData()[0].getTitle());
            // Both sides use the item's width field, so the slider is square.
            mediaSlider.setLayoutParams(new RelativeLayout.LayoutParams(ArticlesHeader.this.width, ArticlesHeader.this.width));
            mediaSlider.setShader(R.drawable.home_magazine_mask);
            mediaSlider.setupContent(banner);
            mediaSlider.setScrollSpeed(banner.getSpeed());
            mediaSlider.setListener(listener);
            // From here on, each slide change replaces the title with that slide's title.
            mediaSlider.setOnSlideChangeListener((data) -> title.setText(data.getTitle()));
        }
    }
}

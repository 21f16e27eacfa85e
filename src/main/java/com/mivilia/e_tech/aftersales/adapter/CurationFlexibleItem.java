/*
 * Renders one Curation as a FlexibleAdapter item: a cover image and shade sized to the given width
 * and height, the title, and a row of at most three goods. The type chosen at construction decides
 * whether goods appear as plain square cover images or as SimpleProductView cards. Taps on either
 * kind report the good through the Listener set with setListener. The product row is emptied and
 * rebuilt on every bind.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Curation;
import com.mivilia.e_tech.aftersales.domain.Good;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.aftersales.widget.SimpleProductView;
import com.mivilia.e_tech.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class CurationFlexibleItem extends AbstractFlexibleItem<CurationFlexibleItem.VH> {

    private Curation curation;
    private Listener listener;

    private int type; // 0: square cover images, 1: product views
    private int width;
    private int height;

    public interface Listener {
        void onGood(Good good);
    }

    public CurationFlexibleItem(Curation curation, int type, int width, int height) {
        this.curation = curation;
        this.type = type;
        this.width = width;
        this.height = height;
    }

    @Override
    public VH createViewHolder(View view, FlexibleAdapter adapter) {
        return new VH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads) {
        holder.bind(curation);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_curation;
    }

    @Override
    public boolean equals(Object inObject) {
        return this == inObject;
    }

    public Curation getCuration() {
        return curation;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public class VH extends FlexibleViewHolder {
        ImageView image;
        TextView title;
        LinearLayout products;
        View root;
        View shade;

        public VH(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            products = view.findViewById(R.id.products);
            root = view.findViewById(R.id.root);
            shade = view.findViewById(R.id.shade);
        }

        public void bind(Curation curation) {
            Context c = itemView.getContext();
            title.setText(curation.getTitle());
            products.removeAllViews();
            // Image and shade get the same exact pixel size, so the shade covers the whole cover
            // image.
            image.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            shade.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            Picasso.get()
                    .load(curation.getCover())
                    .stableKey(Util.stableUrl(curation.getCover()))
                    .placeholder(R.mipmap.as_holder_2)
                    .fit().centerCrop()
                    .into(image);

            int gap = ViewUtils.dp2px(c, 5);
            // Three items take six gaps, since each gets gap/2 margins on both sides. Example:
            // width 330px and gap 10px give itemWidth (330-60)/3 = 90, and the row takes 3×(90+10)
            // = 300px.
            int itemWidth = (width - gap * 6) / 3;
            title.setWidth(width - gap * 4);

            // Square tiles for type 0; for type 1 the height keeps a 105:180 ratio, so itemWidth
            // 90 gives (int)(90/105×180) = 154.
            int h = type == 0 ? itemWidth : (int) (itemWidth / 105f * 180f);
            // This one params object is shared by every view in the row.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, h);
            lp.rightMargin = lp.leftMargin = gap / 2;
            // A curation with fewer than three goods shows only those; goods past the third are
            // left out.
            for (int i = 0; i < Math.min(3, curation.getGoods().length); i++) {
                if (type == 1) {
                    SimpleProductView spv = new SimpleProductView(itemView.getContext(), curation.getGoods()[i], itemWidth);
                    // Product cards report the good they were built with.
                    spv.setListener((good -> {if (listener != null) listener.onGood(good);}));
                    products.addView(spv, lp);
                } else {
                    String url = curation.getGoods()[i].getCover();
                    ImageView product = new ImageView(c);
                    // The index is stored as a tag so the click handler reads the good's position
                    // from the tapped view.
                    product.setTag(i);
                    product.setOnClickListener((v) -> {
                        int index = (int) v.getTag();
                        if (listener != null) listener.onGood(curation.getGoods()[index]);
                    });
                    Picasso.get()
                            .load(url)
                            .stableKey(Util.stableUrl(url))
                            .placeholder(R.mipmap.as_holder_2)
                            .fit().centerCrop()
                            .into(product);
                    products.addView(product, lp);
                }
            }
        }
    }
}

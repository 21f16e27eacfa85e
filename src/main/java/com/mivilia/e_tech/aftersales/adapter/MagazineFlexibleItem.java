/*
 * A FlexibleAdapter item that shows one article as a fixed-size card with title, age, tags and
 * cover image. The item holds the article and the card size, and bindViewHolder hands the article
 * to the holder's bind.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Article;
import com.mivilia.e_tech.aftersales.domain.Tag;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.utils.TimeUtils;
import com.squareup.picasso.Picasso;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class MagazineFlexibleItem extends AbstractFlexibleItem<MagazineFlexibleItem.VH> {
    private Article article;
    private int width;
    private int height;

    public MagazineFlexibleItem(Article article,int width,int height) {
        this.article = article;
        this.width=width;
        this.height=height;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_article;
    }

    @Override
    public VH createViewHolder(View v, FlexibleAdapter adapter) {
        return new VH(v, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads) {
        holder.bind(article);
    }

    /**
     * Identity equality means two items for the same article are still separate entries.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    public Article getArticle() {
        return article;
    }

    /**
     * VH is an inner class, so bind reads width and height from the item that created this holder,
     * not from the article passed in.
     */
    public class VH extends FlexibleViewHolder {
        ImageView image;
        TextView title;
        TextView desc;
        View shade;
        View titleBlock;

        public VH(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            desc = view.findViewById(R.id.desc);
            shade = view.findViewById(R.id.shade);
            titleBlock = view.findViewById(R.id.title_block);
        }


        public void bind(Article item) {
            // The layout params are replaced on every bind, which fixes the card at the given
            // size.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(width, height));
            title.setText(item.getTitle());
            // The relative time comes from the first-published date string, parsed and formatted
            // by TimeUtils.
            String timeAgoString = TimeUtils.getTimeAgoString2(itemView.getContext(), TimeUtils.fromDateString(item.getFirstPublishedAt()));
            String tags="";
            // Each tag appends " #name", so tags sale and new give "<time> #sale #new". getTags()
            // must not return null.
            for (Tag tag : item.getTags()) {
                tags = tags.concat(" #").concat(tag.getName());
            }
            desc.setText(timeAgoString+tags);
            // as_holder_2 shows while the cover loads, and the cache key comes from
            // Util.stableUrl.
            Picasso.get().load(item.getCoverImage()).stableKey(Util.stableUrl(item.getCoverImage())).placeholder(R.mipmap.as_holder_2).fit().centerCrop().into(image);
        }
    }
}

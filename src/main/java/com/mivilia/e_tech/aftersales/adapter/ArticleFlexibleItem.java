/*
 * Wraps one Article as a FlexibleAdapter item whose holder shows its title, a relative
 * first-published time and a Picasso-loaded cover image, or a placeholder when the article has no
 * cover.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Article;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.utils.TimeUtils;
import com.squareup.picasso.Picasso;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class ArticleFlexibleItem extends AbstractFlexibleItem<ArticleFlexibleItem.VH> {

    private Article article;

    public ArticleFlexibleItem(Article article) {
        this.article = article;
    }

    @Override
    public VH createViewHolder(View view, FlexibleAdapter adapter) {
        return new VH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads) {
        holder.bind(article);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_jl_article;
    }

    @Override
    public boolean equals(Object inObject) {
        // Compares by identity, so two items wrapping the same article still count as different.
        return this == inObject;
    }

    public Article getArticle() {
        return article;
    }

    public class VH extends FlexibleViewHolder {
        ImageView image;
        TextView title;
        TextView desc;

        public VH(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            desc = view.findViewById(R.id.desc);
        }

        public void bind(Article article) {
            title.setText(article.getTitle());
            Context c = itemView.getContext();
            // Uses the item view's context, so the time text follows that context's locale.
            String updatedAt = TimeUtils.getTimeAgoString2(c, TimeUtils.fromDateString(article.getFirstPublishedAt()));
            desc.setText(updatedAt);

            if (!TextUtils.isEmpty(article.getCoverImage())) {
                Picasso.get()
                        .load(article.getCoverImage())
                        .stableKey(Util.stableUrl(article.getCoverImage()))
                        .placeholder(R.mipmap.as_holder_2)
                        .fit().centerCrop()
                        .into(image);
            } else {
                // Cancelling any pending load keeps an image requested for an earlier article on
                // this recycled view from replacing the placeholder later.
                Picasso.get().cancelRequest(image);
                image.setImageResource(R.mipmap.as_holder_2);
            }
        }
    }
}

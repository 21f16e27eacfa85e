/*
 * Shows one article as a card with its cover image, its title, and a line holding the publish date
 * plus tags. Taps on the card go to a listener together with the article last bound by setArticle.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Article;
import com.mivilia.e_tech.aftersales.domain.Tag;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.squareup.picasso.Picasso;

public class ArticleView extends RelativeLayout {
    private Article article;

    private ImageView ivImage;
    private TextView tvTitle, tvDesc;
    private Listener mListener;

    public ArticleView(Context context) {
        this(context, null);
    }

    public ArticleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With a root given, inflate returns this view itself, so the click listener covers the
        // whole card; it passes null if setArticle has not run.
        LayoutInflater.from(getContext())
                .inflate(R.layout.item_article, this)
                .setOnClickListener((View v) -> {
                    if (null != mListener) {
                        mListener.onClick(article);
                    }
                });

        ivImage = (ImageView) findViewById(R.id.image);
        tvTitle = (TextView) findViewById(R.id.title);
        tvDesc = (TextView) findViewById(R.id.desc);
    }

    public void setArticle(Article article) {
        this.article = article;
        // The cover loads through Picasso with a stable cache key derived from the URL, and a
        // placeholder shows until it arrives.
        Picasso.get()
                .load(article.getCoverImage())
                .stableKey(Util.stableUrl(article.getCoverImage()))
                .placeholder(R.mipmap.as_holder_2)
                .fit()
                .centerCrop()
                .into(ivImage);
        tvTitle.setText(article.getTitle());
        // Each tag is appended as " #name", and the description keeps the publish timestamp only
        // up to its first space. Example: "D T" with tags A and B yields "D #A #B".
        String tags = "";
        for (Tag t: article.getTags()) {
            tags = tags.concat(" #").concat(t.getName());
        }
        int idx = article.getFirstPublishedAt().indexOf(" ");
        tvDesc.setText(article.getFirstPublishedAt().substring(0, idx).concat(tags));
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public interface Listener{
        void onClick(Article article);
    }
}

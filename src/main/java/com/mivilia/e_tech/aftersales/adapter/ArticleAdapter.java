/*
 * Feeds a RecyclerView with article cards built from one layout: setArticles replaces the whole
 * list, updateArticle swaps in a changed copy by id, and each bind fills the cover image, brand
 * logo, title and a relative publish time. The bookmark check box and the whole card report
 * through the single Listener. When the non-favourite mask is enabled, a mask view covers each
 * card that is not bookmarked, both at bind time and as the box is toggled.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Article;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.app.LocaleContextWrapper;
import com.mivilia.e_tech.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder>{

    private ArrayList<Article> items = new ArrayList<>();
    private Listener listener;

    /**
     * When false, bind and toggle leave the mask's visibility untouched, so it keeps whatever
     * state the layout or an earlier bind gave it.
     */
    private boolean nonFavMaskEnabled;

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_article_2, viewGroup, false);
        return new ArticleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int i) {
        Article article = items.get(i);

        Util.loadOrClear(article.getCoverImage(), holder.image);
        Util.loadOrClear(article.getBrand().getCoverImage(), holder.logo);
        holder.title.setText(article.getTitle());

        // Wraps the application context with the app's chosen language, so the time-ago text
        // follows that language rather than the device's.
        Context c = LocaleContextWrapper.wrap(Application.getContext(), Application.getLanguage());
        String updatedAt = TimeUtils.getTimeAgoString2(c, TimeUtils.fromDateString(article.getFirstPublishedAt()));
        holder.desc.setText(updatedAt);
        holder.item.setOnClickListener(v -> {
            if (listener != null) listener.onClick(article);
        });

        // An empty state-list drawable takes the place of the check box's default check mark.
        holder.bookmark.setButtonDrawable(new StateListDrawable());
        // Detaching the old listener before setChecked keeps a recycled holder from reporting this
        // bind as a toggle of the article it showed before.
        holder.bookmark.setOnCheckedChangeListener(null);
        holder.bookmark.setChecked(article.isFavorite());
        if (nonFavMaskEnabled) holder.mask.setVisibility(article.isFavorite() ? View.GONE : View.VISIBLE);
        // Keeps the mask in step with the box while the user toggles it, then reports the change.
        holder.bookmark.setOnCheckedChangeListener((button, checked) -> {
            if (nonFavMaskEnabled) holder.mask.setVisibility(checked ? View.GONE : View.VISIBLE);
            if (listener != null) listener.onToggleBookmark(article, checked);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public void setArticles(Article[] articles) {
        items.clear();
        items.addAll(Arrays.asList(articles));
        notifyDataSetChanged();
    }

    /**
     * Replaces only the first item whose id matches; a null article, an empty list or an unknown
     * id changes nothing. The whole list is redrawn, not just the one row.
     */
    public void updateArticle(Article article) {
        if (items.isEmpty() || article == null) return;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == article.getId()) {
                items.set(i, article);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void setNonFavMaskEnabled(boolean nonFavMaskEnabled) {
        this.nonFavMaskEnabled = nonFavMaskEnabled;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    class ArticleViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView logo;
        CheckBox bookmark;
        TextView title;
        TextView desc;
        View mask;
        View item;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            item = itemView;
            image = itemView.findViewById(R.id.image);
            logo = itemView.findViewById(R.id.logo);
            bookmark = itemView.findViewById(R.id.bookmark);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
            mask = itemView.findViewById(R.id.mask);
        }
    }

    public interface Listener {
        void onToggleBookmark(Article book, boolean marked);
        void onClick(Article article);
    }
}

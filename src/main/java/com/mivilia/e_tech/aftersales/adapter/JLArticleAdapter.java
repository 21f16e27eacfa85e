/*
 * Shows a list of articles as cards using the item_entity layout, each with a cover, a brand logo,
 * the first-publish date plus tags and an optional nested goods grid. setArticles replaces or
 * extends the list, addArticle appends one article, and updateArticle swaps an article in place by
 * id. Card, logo and grid clicks all go to one Listener, and grid clicks arrive through this
 * adapter's SimpleGoodAdapter.Listener methods.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Article;
import com.mivilia.e_tech.aftersales.domain.Good;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.utils.TimeUtils;

import dev.b3nedikt.app_locale.AppLocale;

import java.util.ArrayList;
import java.util.Arrays;

public class JLArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SimpleGoodAdapter.Listener {
    public interface Listener {
        void onClick(Article article);
        void onClickGood(long brandId, long goodId);
        void onClickBrand(long brandId);
        void onClickMore(long brandId);
        void onToggleBookmark(Article article, boolean bookmarked);
    }

    private boolean nonFavMaskEnabled;
    private ArrayList<Article> items = new ArrayList<>();
    private Listener listener;
    private Context mContext = AppLocale.wrap(Application.getContext());;

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, so onCreateViewHolder always builds an
        // ArticleViewHolder.
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ArticleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_entity, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Article article = items.get(position);
        ((ArticleViewHolder) holder).bind(article);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addArticle(Article article) {
        // An article whose id is 0 is dropped and never shown.
        if (article.getId() == 0) {
            return;
        }
        int start = items.size();
        items.add(article);
        notifyItemRangeInserted(start, 1);
    }

    /**
     * With reset, the list is cleared and then redrawn in full, so a null array with reset empties
     * it. Without reset, the new articles are appended as an inserted range; for example, 5
     * existing rows plus 3 new ones gives range (5, 3). A null array without reset changes
     * nothing.
     */
    public void setArticles(Article[] articles, boolean reset) {
        if (reset) {
            items.clear();
        }

        int start = items.size();

        if (articles != null) {
            items.addAll(Arrays.asList(articles));
        }

        if (reset) {
            notifyDataSetChanged();
        } else if (articles != null){
            notifyItemRangeInserted(start, articles.length);
        }
    }

    /**
     * Only the first row with a matching id is replaced and redrawn; if no row matches, nothing
     * happens.
     */
    public void updateArticle(Article article) {
        if (items.isEmpty() || article == null) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == article.getId()) {
                items.set(i, article);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClickGood(long brandId, long goodId) {
        if (listener != null) {
            listener.onClickGood(brandId, goodId);
        }
    }

    @Override
    public void onClickViewMore(long brandId) {
        if (listener != null) {
            listener.onClickMore(brandId);
        }
    }

    class ArticleViewHolder extends RecyclerView.ViewHolder {
        View item;
        ImageView image;
        ImageView logo;
        TextView title;
        TextView desc;
        View mask;
        RecyclerView grid;

        public ArticleViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView;
            image = itemView.findViewById(R.id.image);
            logo = itemView.findViewById(R.id.logo);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
            mask = itemView.findViewById(R.id.mask);
            image = itemView.findViewById(R.id.image);
            grid = itemView.findViewById(R.id.rv_goods);
        }

        /**
         * Visibility and colours are set on every bind because recycled holders keep what the
         * previous article set.
         */
        void bind(Article article){
            image.setVisibility(View.VISIBLE);
            mask.setVisibility(View.VISIBLE);
            title.setTextColor(Color.WHITE);
            desc.setTextColor(Color.WHITE);

            title.setText(article.getTitle());
            Util.loadOrClear(article.getCoverImage(), image);

            Good[] goods = article.getGoods();
            if (goods != null && goods.length > 0) {
                setUpGoods(goods);
            } else {
                grid.setVisibility(View.GONE);
            }

            // The article's brand must be non-null, since it is read both here and in the logo
            // click handler.
            Util.loadOrClear(article.getBrand().getCoverImage(), logo);
            logo.setOnClickListener((view) -> {
                if (listener != null) {
                    listener.onClickBrand(article.getBrand().getId());
                }
            });

            // The date comes from the first-publish time, not the creation time, and is followed
            // by a space and the article's tag string.
            String dateStr = TimeUtils.getTimeAgoString2(mContext, TimeUtils.fromDateString(article.getFirstPublishedAt()));
            String tagsStr = article.getTagsStr();
            desc.setText(dateStr + " " + tagsStr);

            // Tapping the mask reports the whole Article object, not just its id.
            mask.setOnClickListener((view) -> {
                if (listener != null) {
                    listener.onClick(article);
                }
            });
        }

        /**
         * Same deferred setup as in HomeEntitiesAdapter: the adapter is built in a posted runnable
         * once the grid has a measured width. Articles always pass 1 as SimpleGoodAdapter's second
         * argument.
         */
        private void setUpGoods(Good[] goods) {
            grid.setVisibility(View.VISIBLE);
            grid.setLayoutManager(new GridLayoutManager(Application.getContext(), 3, GridLayoutManager.VERTICAL, false));
            grid.post(() -> {
                grid.setAdapter(new SimpleGoodAdapter(goods, 1, grid.getMeasuredWidth(), JLArticleAdapter.this));
            });
        }
    }
}

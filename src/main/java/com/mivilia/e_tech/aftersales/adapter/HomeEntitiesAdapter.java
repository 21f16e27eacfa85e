/*
 * Feeds a RecyclerView with an optional banner header row at index 0, followed by feed rows that
 * each hold an article or a group of goods. setAdvertisements inserts or replaces the header, and
 * setEntities appends feed rows or, with reset, first drops every non-header row. Each row is
 * wrapped in a Model whose type value doubles as the RecyclerView view type. Both view holders
 * bind from the shared items list, and all clicks go to one Listener. That includes clicks relayed
 * from the nested SimpleGoodAdapter grids through this adapter's own SimpleGoodAdapter.Listener
 * methods.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Entity;
import com.mivilia.e_tech.aftersales.domain.Good;
import com.mivilia.e_tech.aftersales.domain.JLBanner;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.aftersales.widget.MediaSliderView;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.utils.TimeUtils;

import dev.b3nedikt.app_locale.AppLocale;

import java.util.ArrayList;

public class HomeEntitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SimpleGoodAdapter.Listener {
    public interface Listener {
        void onClickArticle(long articleId);
        void onClickGood(long brandId, long goodId);
        void onClickBrand(long brandId);
        void onClickMore(long brandId);
    }

    /**
     * Row order matters: hasAdvertisements and setAdvertisements only look at index 0, so the
     * header row must stay first.
     */
    private ArrayList<Model> items = new ArrayList<>();
    private Listener listener;
    /**
     * Wrapped with AppLocale so the time-ago text built in EntityViewHolder.bind follows the app's
     * chosen locale rather than the system one.
     */
    private Context mContext = AppLocale.wrap(Application.getContext());;
    /**
     * Handed to the slider only inside HeaderViewHolder.bind, so a listener set later reaches an
     * already-bound header only when it is bound again.
     */
    private MediaSliderView.Listener advertisementsListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only view type 1 gets the header layout; every other value, the entity type included,
        // gets the entity layout, so the header type's value must be 1.
        if (viewType != 1) {
            return new EntityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_entity, parent, false));
        } else {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_entity_header, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == Model.Type.HEADER.getType()) {
            Model model = items.get(position);
            // A header row whose banner is null is not bound at all, even though
            // HeaderViewHolder.bind has its own null handling.
            if (model.getAdvertisement() != null) {
                ((HeaderViewHolder) holder).bind(model);
            }
        } else if(getItemViewType(position) == Model.Type.ENTITY.getType()) {
            Model model = items.get(position);
            ((EntityViewHolder) holder).bind(model);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType().getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * When a header already exists it is replaced in place with a change notification carrying the
     * new model as payload; otherwise the header is inserted at 0, pushing every feed row down one
     * position.
     */
    public void setAdvertisements(JLBanner banner) {
        Model model = new Model(Model.Type.HEADER, banner);
        if (hasAdvertisements()) {
            items.set(0, model);
            notifyItemChanged(0, model);
        } else {
            items.add(0, model);
            notifyItemInserted(0);
        }
    }

    public boolean hasAdvertisements() {
        return items.size() > 0 && items.get(0).getType() == Model.Type.HEADER;
    }

    public void setAdvertisementsListener(MediaSliderView.Listener listener) {
        this.advertisementsListener = listener;
    }

    /**
     * Walks backwards so that removing index i never shifts rows not yet visited. For example,
     * [header, e1, e2] with reset removes e2 then e1, counts 1 header and reports the removal as
     * range (1, 2). Without reset nothing is removed and the count is unused. The range math
     * assumes headers come before all feed rows.
     */
    public void setEntities(Entity[] entities, boolean reset) {
        int origin = items.size();
        int topHeaderCount = 0;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getType() != Model.Type.HEADER) {
                if (reset) {
                    items.remove(i);
                }
            } else {
                topHeaderCount++;
            }
        }

        if (reset) {
            notifyItemRangeRemoved(topHeaderCount, origin - topHeaderCount);
        }

        if (!items.isEmpty()) {
            // Rebinds whatever row is now last before new rows are appended after it.
            notifyItemChanged(items.size() - 1);
        }

        // With reset and an empty array, the call simply leaves the list cleared down to its
        // header.
        if (entities.length == 0) {
            return;
        }

        // The inserted range starts after the existing rows. For example, with 1 header and 3
        // incoming entities of which one is skipped, the range reported is (1, 2).
        int start = items.size();
        for (Entity entity : entities) {
            // skip articles without content and goods entries without goods
            if (entity.getType().equals("article") && entity.getArticle() == null ||
                    entity.getType().equals("good") && (entity.getGoods() == null || entity.getGoods().length == 0)) {
                continue;
            }

            // Only "article" and "good" entries are filtered. Any other type string is added and
            // then bound by the article branch of EntityViewHolder.bind.
            items.add(new Model(Model.Type.ENTITY, entity));
        }

        notifyItemRangeInserted(start, items.size() - start);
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

    /**
     * Binds one feed row, which is either a goods group on a white title block or an article card
     * with cover image, dark mask and optional goods grid.
     */
    class EntityViewHolder extends RecyclerView.ViewHolder {
        View item;
        ImageView image;
        ImageView logo;
        TextView title;
        TextView desc;
        View mask;
        RelativeLayout titleBlock;
        RecyclerView grid;

        public EntityViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView;
            image = itemView.findViewById(R.id.image);
            mask = itemView.findViewById(R.id.mask);
            logo = itemView.findViewById(R.id.logo);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
            titleBlock = itemView.findViewById(R.id.title_block);
            grid = itemView.findViewById(R.id.rv_goods);
        }

        /**
         * Every branch sets visibility and colours explicitly because recycled holders keep the
         * state of the last row they showed. A goods row uses a fixed localized title and passes 2
         * to the grid adapter, while an article row passes 1.
         */
        protected void bind(Model model){
            Entity entity = model.getEntity();
            if (entity.getType().equals("good")) {
                image.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
                titleBlock.setBackgroundColor(Color.WHITE);
                title.setTextColor(Application.getContext().getResources().getColor(R.color.textBlack));
                desc.setTextColor(Application.getContext().getResources().getColor(R.color.textBlack));
                title.setText(R.string.new_recommends);
                grid.setVisibility(View.VISIBLE);
                setUpGoods(entity.getGoods(), 2);
            } else {
                image.setVisibility(View.VISIBLE);
                mask.setVisibility(View.VISIBLE);
                titleBlock.setBackgroundColor(Color.TRANSPARENT);
                title.setTextColor(Color.WHITE);
                desc.setTextColor(Color.WHITE);

                title.setText(entity.getArticle().getTitle());
                Util.loadOrClear(entity.getArticle().getCoverImage(), image);

                Good[] goods = entity.getArticle().getGoods();
                if (goods != null && goods.length > 0) {
                    setUpGoods(goods, 1);
                } else {
                    grid.setVisibility(View.GONE);
                }
            }

            // Both row types read the entity's brand, so getBrand() must be non-null for every
            // bound entity.
            Util.loadOrClear(entity.getBrand().getCoverImage(), logo);
            logo.setOnClickListener((view) -> {
                if (listener != null) {
                    listener.onClickBrand(entity.getBrand().getId());
                }
            });

            // Article rows append a space and the article's tag string to the relative date; goods
            // rows show the date alone.
            String dateStr = TimeUtils.getTimeAgoString2(mContext, TimeUtils.fromDateString(entity.getCreatedAt()));
            if (entity.getType().equals("article")) {
                dateStr = dateStr.concat(" ").concat(entity.getArticle().getTagsStr());
            }
            desc.setText(dateStr);

            // On goods rows the mask is GONE, so this listener, which reads getArticle(), can only
            // fire for article rows.
            mask.setOnClickListener((view) -> {
                if (listener != null) {
                    listener.onClickArticle(entity.getArticle().getId());
                }
            });
        }

        /**
         * The grid's width is only known after layout, so the SimpleGoodAdapter is created in a
         * posted runnable that reads getMeasuredWidth(). A new 3-column vertical layout manager
         * and adapter are created on each bind. The int is forwarded unchanged as
         * SimpleGoodAdapter's second argument.
         */
        private void setUpGoods(Good[] goods, int i) {
            grid.setVisibility(View.VISIBLE);
            grid.setLayoutManager(new GridLayoutManager(Application.getContext(), 3, GridLayoutManager.VERTICAL, false));
            grid.post(() -> {
                grid.setAdapter(new SimpleGoodAdapter(goods, i, grid.getMeasuredWidth(), HomeEntitiesAdapter.this));
            });
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        MediaSliderView mediaSlider;
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            mediaSlider = itemView.findViewById(R.id.mediaSlider);
        }

        /**
         * Hides the slider when there is nothing to show. Otherwise it sizes the slider to the
         * full screen width at a 375:150 aspect; for example, 1080 px wide gives 1080 * 150 / 375
         * = 432 px high, using integer division.
         */
        void bind(Model model) {
            JLBanner banner = model.getAdvertisement();
            if (banner == null || banner.getData() == null || banner.getData().length <= 0) {
                mediaSlider.setVisibility(View.GONE);
                return;
            }
            DisplayMetrics displayMetrics = Application.getContext().getResources().getDisplayMetrics();
            int imageWidth = displayMetrics.widthPixels;
            int height = imageWidth * 150 / 375;
            mediaSlider.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, height));
            mediaSlider.setVisibility(View.VISIBLE);
            mediaSlider.setScrollSpeed(banner.getSpeed());
            mediaSlider.setupContent(banner);
            mediaSlider.setListener(advertisementsListener);
        }
    }
}

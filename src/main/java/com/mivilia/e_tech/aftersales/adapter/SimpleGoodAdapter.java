/*
 * A short strip of goods followed by a view-more tile. The constructor keeps the first few goods
 * and appends a null as the tile marker. onBindViewHolder treats that null position as the tile
 * and reports taps through the Listener.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Good;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SimpleGoodAdapter extends RecyclerView.Adapter<SimpleGoodVH> {
    private ArrayList<Good> goods;
    private Listener listener;
    private int width;

    public SimpleGoodAdapter(Good[] goods, int type, int width, Listener listener) {
        // Type 1 keeps at most 2 goods and any other type at most 5. For example, 7 goods with
        // type 1 give 2 goods plus the tile, 3 items in all.
        int count = type == 1 ? 2 : 5;
        this.goods = new ArrayList<>();
        for (int i = 0; i < goods.length; i++) {
            if (i == count) {
                break;
            }
            this.goods.add(goods[i]);
        }
        this.goods.add(null); // Add one for more
        this.width = width;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SimpleGoodVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_good, parent, false);
        // Three tiles share the width minus 18dp. With width 1080 and 54px for 18dp, tiles are
        // 342px wide, the image is 342x289 and the tile is 342x478.
        float size = (width - ViewUtils.dp2px(parent.getContext(), 18f)) / 3;

        ImageView imageView = view.findViewById(R.id.image);
        imageView.setLayoutParams(new LinearLayout.LayoutParams((int) size, (int) (size * 93f / 110f)));

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams((int) size, (int) (size * 154f / 110f));
        view.setLayoutParams(layoutParams);

        return new SimpleGoodVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleGoodVH holder, int position) {
        if (goods.get(position) == null) {
            holder.name.setText(R.string.view_more);
            holder.name.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            holder.image.setImageResource(R.mipmap.jl_view_more);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.item.setOnClickListener(v -> {
                if (listener != null) {
                    // The tile takes its brand id from the first entry, so at least one good must
                    // come before it.
                    listener.onClickViewMore(goods.get(0).getBrandId());
                }
            });
        } else {
            Good good = goods.get(position);
            // Picasso is called only when the cover URL is non-empty.
            if (!TextUtils.isEmpty(good.getCover())) {
                Picasso.get().load(good.getCover()).stableKey(Util.stableUrl(good.getCover())).fit().centerCrop().into(holder.image);
            }
            holder.name.setText(good.getName());
            holder.item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClickGood(good.getBrandId(), good.getId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    public interface Listener {
        void onClickGood(long brandId, long goodId);

        void onClickViewMore(long brandId);
    }
}

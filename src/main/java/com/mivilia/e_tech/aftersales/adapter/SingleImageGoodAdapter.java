/*
 * Shows each good as a bare ImageView of a fixed size and reports taps on it. The goods array is
 * kept as given, and its length is the item count.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Good;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.squareup.picasso.Picasso;

public class SingleImageGoodAdapter extends RecyclerView.Adapter<SingleImageGoodAdapter.VH> {
    private Good[] goods;
    private Listener listener;
    private int width;
    private int height;

    public SingleImageGoodAdapter(Good[] goods, int width, int height, Listener listener) {
        this.goods = goods;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder's view is the ImageView itself, which VH casts back.
        ImageView view = new ImageView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Good good = goods[position];
        if (good != null && !TextUtils.isEmpty(good.getCover())) {

            // Picasso resizes to width by height only when the source is larger, and leaves
            // smaller images at their own size.
            Picasso.get().load(good.getCover()).stableKey(Util.stableUrl(good.getCover())).resize(width, height).onlyScaleDown().into(holder.image);
        } else {
            // A null good or an empty cover shows the placeholder instead.
            holder.image.setImageResource(R.mipmap.as_holder_2);
        }
        holder.image.setOnClickListener(v -> {
            // Taps on a null good are ignored.
            if (listener != null && good != null) {
                listener.onClick(good);
            }
        });

    }

    @Override
    public int getItemCount() {
        return goods.length;
    }

    public class VH extends RecyclerView.ViewHolder {
        ImageView image;

        public VH(@NonNull View itemView) {
            super(itemView);
            image = (ImageView) itemView;
        }
    }

    public interface Listener {
        void onClick(Good good);
    }
}

/*
 * Backs a ViewPager2 (as used by ImageSliderView2) with one item per entry of the URL array,
 * inflating item_slider_image and loading each URL into its img view with Picasso. Each bound
 * image keeps its URL as its tag, which the click handler passes to the Listener. moveFirstToLast
 * and moveLastToFirst rotate the array in place by one slot and rebind every item.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.squareup.picasso.Picasso;

public class ImageSliderAdapter2 extends RecyclerView.Adapter<ImageSliderAdapter2.VH> {
    private Context context;
    private String[] images;
    private Listener listener;
    public static final int LOOPS = 10;

    public ImageSliderAdapter2(Context context, String[] images) {
        this.context = context;
        this.images = images;
    }

    private ImageView createImageView(String url) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setTag(url);
        Picasso.get().load(url).stableKey(Util.stableUrl(url)).into(iv);
        return iv;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slider_image, parent, false);
        return new VH(v);
    }

    @Override
    public int getItemCount() {
        // One item per array entry, with no looping here; the array passed to the constructor is
        // expected to be non-null.
        return images.length;
    }

    @Override
    public void onBindViewHolder(VH holder, int pos) {
        String url = images[pos];
        // Views are recycled, so the tag is rewritten on every bind to keep the click handler
        // reporting the URL now shown.
        Picasso.get().load(url).stableKey(Util.stableUrl(url)).into(holder.iv);
        holder.iv.setTag(url);
        holder.iv.setOnClickListener((view)->{
            if (listener != null) listener.onClick((String)view.getTag());
        });
    }

    /**
     * Rotates left by one: [a,b,c] becomes [b,c,a]. The first element is saved at i == 0 before it
     * is overwritten, and written into the last slot; an empty array skips the loop.
     */
    public void moveFirstToLast() {
        String temp = null;
        for (int i = 0; i < images.length; i++) {
            if (i == 0) temp = images[i];
            if (i < images.length - 1) images[i] = images[i + 1];
            else images[i] = temp;
        }
        // Every position changed, so the whole data set is rebound rather than single items.
        notifyDataSetChanged();
        Log.d("Slider", "moveFirstToLast: " + new Gson().toJson(images));
    }

    /**
     * Rotates right by one: [a,b,c] becomes [c,a,b]. Walking backwards lets each slot copy its
     * left neighbour before that neighbour is overwritten; the saved last element fills slot 0.
     */
    public void moveLastToFirst() {
        String temp = null;
        for (int i = images.length - 1; i >= 0; i--) {
            if (i == images.length - 1) temp = images[images.length - 1];
            if (i == 0) images[i] = temp;
            else images[i] = images[i - 1];
        }
        notifyDataSetChanged();
        Log.d("Slider", "moveLastToFirst: " + new Gson().toJson(images));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Holds the img view from item_slider_image for onBindViewHolder.
     */
    public class VH extends RecyclerView.ViewHolder {
        ImageView iv;
        VH(View v) {
            super(v);
            iv = v.findViewById(R.id.img);
        }
    }

    public interface Listener {
        void onClick(String url);
    }
}

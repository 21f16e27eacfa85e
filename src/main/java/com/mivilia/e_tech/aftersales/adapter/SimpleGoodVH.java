package com.mivilia.e_tech.aftersales.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivilia.e_tech.R;

/**
 * Holder of one cell of {@link SimpleGoodAdapter} (layout item_good): the whole cell, its image
 * and the good's name.
 */
public class SimpleGoodVH extends RecyclerView.ViewHolder {
    View item;
    ImageView image;
    TextView name;

    public SimpleGoodVH(@NonNull View view) {
        super(view);
        item = view;
        image = view.findViewById(R.id.image);
        name = view.findViewById(R.id.name);
    }
}

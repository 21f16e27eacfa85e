/*
 * Backs a strip of one-character index labels, by default A to Z plus #, with a single highlighted
 * position. A selection requested by label is remembered and applied again after setIndices
 * replaces the labels, so it survives a data swap.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivilia.e_tech.R;

public class IndexAdapter extends RecyclerView.Adapter<IndexAdapter.VH> {
    /**
     * Reapplies the last label passed to setSelected(String) against the new labels and then
     * forgets it; a label missing from the new set falls back to position 0.
     */
    public void setIndices(String[] indices) {
        this.indices = indices;
        notifyDataSetChanged();
        if (selectedIdx != null) {
            setSelected(selectedIdx);
            selectedIdx = null;
        }
    }

    private static final String idx = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    /**
     * The lookahead splits before every character except the first, giving 27 one-character
     * strings.
     */
    private String[] indices = idx.split("(?!^)");
    private int selected = 0;

    public interface Listener {
        void onSelect(String idx);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_index_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.tvIndex.setText(indices[position]);
        // The selected label gets a dot background and light text; other rows reset background and
        // colour because holders are recycled.
        if (position == selected) {
            holder.tvIndex.setBackgroundResource(R.drawable.black_dot);
            holder.tvIndex.setTextColor(0xFFFCFCFC);
        } else {
            holder.tvIndex.setBackgroundColor(0);
            holder.tvIndex.setTextColor(0xFF999999);
        }
    }

    @Override
    public int getItemCount() {
        return indices.length;
    }

    private String selectedIdx;

    /**
     * Scans for the first exact match; when none is found the selection goes to position 0.
     */
    public void setSelected(String idx) {
        selectedIdx = idx;
        int i = 0;
        for (int j = 0; j < indices.length; j++) {
            if (indices[j].equals(idx)) {
                i = j;
                break;
            }
        }

        setSelected(i);
    }

    /**
     * Both the old and the new position are redrawn; if they are equal, the same row is notified
     * twice. getSelected reads indices[selected], so the index must be within the current labels.
     */
    public void setSelected(int index) {
        int old = selected;
        selected = index;
        notifyItemChanged(old);
        notifyItemChanged(selected);
    }

    public String getSelected() {
        return indices[selected];
    }

    class VH extends RecyclerView.ViewHolder {
        public TextView tvIndex;
        public VH(View itemView) {
            super(itemView);

            tvIndex = itemView.findViewById(R.id.tv_index);
        }
    }
}

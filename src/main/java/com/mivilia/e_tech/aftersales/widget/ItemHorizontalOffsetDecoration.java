/*
 * Sets horizontal item spacing in a RecyclerView: every item gets mItemOffset on its left, and the
 * first item's left edge and the last item's right edge get mItemOffset plus mExtra. For example,
 * offset 8 and extra 4 with three items give the first item left 12, the middle item left 8, and
 * the last item left 8 and right 12. The one-argument constructor leaves mExtra at 0.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemHorizontalOffsetDecoration extends RecyclerView.ItemDecoration {
    private int mItemOffset;
    private int mExtra;
    public ItemHorizontalOffsetDecoration( int itemOffset){
            mItemOffset = itemOffset;
        }
    public ItemHorizontalOffsetDecoration(int itemOffset, int extra){
        mItemOffset = itemOffset;
        mExtra = extra;
    }
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        boolean isFirst = childAdapterPosition == 0;
        boolean isLast = childAdapterPosition == state.getItemCount()-1;
        // Only the last item gets a right inset; the others rely on the next item's left offset
        // for the gap.
        outRect.set(isFirst ? mItemOffset + mExtra : mItemOffset, 0, isLast ? mItemOffset + mExtra : 0, 0);
    }
}

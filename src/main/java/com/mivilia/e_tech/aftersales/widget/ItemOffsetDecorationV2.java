package com.mivilia.e_tech.aftersales.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a vertical list of cards: the offset on the left, right and below every item, and
 * above the first one too, so the cards are framed evenly.
 */
public class ItemOffsetDecorationV2 extends RecyclerView.ItemDecoration {
    private int mItemOffset;

    public ItemOffsetDecorationV2(int itemOffset) {
        mItemOffset = itemOffset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        outRect.set(mItemOffset, position == 0 ? mItemOffset : 0, mItemOffset, mItemOffset);
    }
}

package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a grid whose headers and footers span the full width: those get no offset, the
 * grid cells get the offset on every side, and the cells of the outer columns get it once more
 * on their outer edge, so the gaps at the edges match the gaps between the cells.
 */
public class GridWithHeaderItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private int mItemOffset;

    public GridWithHeaderItemOffsetDecoration(int itemOffset) {
        mItemOffset = itemOffset;
    }

    public GridWithHeaderItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
        this(context.getResources().getDimensionPixelOffset(itemOffsetId));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)
                || !(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanSize = lp.getSpanSize();
        int spanIndex = lp.getSpanIndex();

        if (spanSize >= spanCount) {
            // A header or footer across the whole width.
            outRect.set(0, 0, 0, 0);
            return;
        }
        int left = spanIndex == 0 ? mItemOffset * 2 : mItemOffset;
        int right = spanIndex + spanSize >= spanCount ? mItemOffset * 2 : mItemOffset;
        outRect.set(left, mItemOffset, right, mItemOffset);
    }
}

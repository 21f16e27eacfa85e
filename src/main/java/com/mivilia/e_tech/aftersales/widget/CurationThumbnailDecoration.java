/*
 * Spaces items in a horizontal thumbnail strip so the first and last items can sit in the middle
 * of the list. The offsets are computed from the parent on first use and then reused.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mivilia.e_tech.utils.ViewUtils;

public class CurationThumbnailDecoration extends RecyclerView.ItemDecoration {
    private int mItemOffset, mItemOffsetSmall, mItemOffsetLarge, mHeadTailOffset;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int widthSmall = ViewUtils.dp2px(parent.getContext(), 100);
        if (mItemOffset == 0) {
            mItemOffset = ViewUtils.dp2px(parent.getContext(), 10);
            mItemOffsetSmall = ViewUtils.dp2px(parent.getContext(), 1.5f);
            mItemOffsetLarge = ViewUtils.dp2px(parent.getContext(), 8.5f);
        }
        if (mHeadTailOffset == 0) {
            // Half the parent width minus half of a 100dp item; for example, a 1080px parent with
            // 300px items gives 390. It is retried while it is still zero, such as before the
            // parent is measured.
            mHeadTailOffset = parent.getMeasuredWidth() / 2 - widthSmall / 2;
        }

        // Items exactly 100dp wide get 8.5dp side gaps and all others get 1.5dp; every item gets
        // 10dp above and below.
        int parentMargin = view.getLayoutParams().width == widthSmall ? mItemOffsetLarge : mItemOffsetSmall;
        int pos = parent.getChildAdapterPosition(view);
        if (pos == 0) {
            outRect.set(mHeadTailOffset, mItemOffset, parentMargin, mItemOffset);
        } else if (pos == state.getItemCount() - 1) {
            outRect.set(parentMargin, mItemOffset, mHeadTailOffset, mItemOffset);
        } else {
            outRect.set(parentMargin, mItemOffset, parentMargin, mItemOffset);
        }
    }
}

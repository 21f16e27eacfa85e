/*
 * Spaces the items of a RecyclerView with the app's divider drawable, reserving a gap its size
 * after each item and also before the first. The stored orientation picks vertical or horizontal
 * gaps, while the parent class draws the drawable.
 */
package com.mivilia.e_tech.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivilia.e_tech.R;

public class Decoration extends DividerItemDecoration {

    private Drawable mDivider;
    private int mOrientation;

    public Decoration(Context context, int orientation) {
        super(context, orientation);
        mOrientation = orientation;
        // Kept in a field so getItemOffsets sizes gaps from the same drawable given to the parent.
        mDivider = ContextCompat.getDrawable(context, R.drawable.divider);
        setDrawable(mDivider);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view without an adapter position yields -1 and gets only the trailing gap.
        int pos = parent.getChildAdapterPosition(view);

        if (mOrientation == LinearLayoutManager.VERTICAL) {
            int decorationHeight = mDivider.getIntrinsicHeight();
            // With a 2px-high divider, item 0 gets 2px above and below, while later items get 2px
            // below only.
            outRect.set(0, pos == 0 ? decorationHeight : 0, 0, decorationHeight);
        } else {
            int decorationWidth = mDivider.getIntrinsicWidth();
            // Mirrors the vertical case, with the leading gap left of item 0 and the trailing gap
            // right of each item.
            outRect.set(pos == 0 ? decorationWidth : 0, 0, decorationWidth, 0);
        }
    }
}

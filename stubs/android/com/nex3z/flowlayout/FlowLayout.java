// Stand-in for the FlowLayout library (com.nex3z.flowlayout), written for this build.
// A ViewGroup that lays its children left to right in rows and starts a new row when the next
// child does not fit. Spacing comes from the attributes itemSpacing / lineSpacing (the FlowLayout
// styleable that Material declares); it defaults to 8dp both ways.
package com.nex3z.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.mivilia.e_tech.R;

/**
 * Lays children left to right and starts a new row when the next child would pass the right
 * padding; onMeasure and onLayout use the same rule for where a row breaks. Unlike the library,
 * this stub measures children with measureChild and places them without their margins. Its spacing
 * also falls back to 8dp, where the library's spacing defaults to 0.
 */
public class FlowLayout extends ViewGroup {

    private static final float DEFAULT_SPACING_DP = 8f;

    private int childSpacing;
    private int rowSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int defaultSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_SPACING_DP, getResources().getDisplayMetrics());
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyleAttr, 0);
        try {
            childSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_itemSpacing, defaultSpacing);
            rowSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_lineSpacing, defaultSpacing);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int available = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int rowWidth = 0;
        int rowHeight = 0;
        int widest = 0;
        int height = 0;
        boolean firstRow = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (rowWidth > 0 && rowWidth + childSpacing + w > available) {
                // this child opens a new row
                height += (firstRow ? 0 : rowSpacing) + rowHeight;
                firstRow = false;
                widest = Math.max(widest, rowWidth);
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? childSpacing : 0) + w;
            rowHeight = Math.max(rowHeight, h);
        }
        if (rowWidth > 0) {
            height += (firstRow ? 0 : rowSpacing) + rowHeight;
            widest = Math.max(widest, rowWidth);
        }

        int width = widest + getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += rowHeight + rowSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + childSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}

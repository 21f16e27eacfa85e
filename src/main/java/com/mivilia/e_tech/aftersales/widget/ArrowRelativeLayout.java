/*
 * Draws a rounded, optionally shadowed panel with a triangular arrow on its top edge, and stacks
 * its visible children vertically below the arrow. The constructor reads sizes and colors from XML
 * attributes. onMeasure and onLayout both reserve the arrow height above the children.
 * dispatchDraw paints the panel, arrow and shadow behind the children, then hands off to the
 * normal child drawing. All sizes are in pixels.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivilia.e_tech.R;

public class ArrowRelativeLayout extends RelativeLayout {

    /**
     * Arrow base width and height in pixels; the arrowWidth and arrowHeight attributes replace
     * them when set.
     */
    private int mArrowWidth = 40;
    private int mArrowHeight = 20;

    private int mRadius = 0;
    private int mBackgroundColor = 0xFFFFFFFF;
    /**
     * Zero centers the arrow horizontally; any other value places the arrow's left corner this
     * many pixels in from the right edge.
     */
    private int mArrowOffset = 0;
    private int mShadowColor = 0xFF000000;
    /**
     * Blur radius of the outer shadow, and also the space reserved for it on the right and bottom;
     * zero draws no shadow.
     */
    private int mShadowThickness = 0;

    public ArrowRelativeLayout(Context context) {
        this(context,null);
    }

    public ArrowRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ArrowRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.ArrowRelativeLayout, defStyleAttr, 0);

        // Iterates only over attributes actually present, so each field keeps its default unless
        // the XML overrides it.
        for (int i = 0; i < ta.getIndexCount(); i++) {
            int attr = ta.getIndex(i);
            switch (attr) {
                case R.styleable.ArrowRelativeLayout_arrowBgColor:
                    mBackgroundColor = ta.getColor(attr, mBackgroundColor);
                    break;
                case R.styleable.ArrowRelativeLayout_arrowHeight:
                    mArrowHeight = ta.getDimensionPixelSize(attr, mArrowHeight);
                    break;
                case R.styleable.ArrowRelativeLayout_arrowWidth:
                    mArrowWidth = ta.getDimensionPixelSize(attr, mArrowWidth);
                    break;
                case R.styleable.ArrowRelativeLayout_arrowRadius:
                    mRadius = ta.getDimensionPixelSize(attr, mRadius);
                    break;
                case R.styleable.ArrowRelativeLayout_arrowOffset:
                    mArrowOffset = ta.getDimensionPixelSize(attr, mArrowOffset);
                    break;
                case R.styleable.ArrowRelativeLayout_arrowShadowColor:
                    mShadowColor = ta.getColor(attr, mShadowColor);
                    break;
                case R.styleable.ArrowRelativeLayout_arrowShadowThickness:
                    mShadowThickness = ta.getDimensionPixelSize(attr, mShadowThickness);
                    break;
            }
        }

        // The TypedArray must be released once reading is done.
        ta.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        // Height starts with room for the arrow and the corner radius, and each visible child adds
        // its height plus vertical margins; width is the widest child plus horizontal margins.
        // Example: arrow 20, radius 10 and children 50 and 30 tall with no margins give 110 before
        // padding and shadow.
        int width = 0, height = mArrowHeight + mRadius;
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            // The cast holds because generateLayoutParams below produces
            // RelativeLayout.LayoutParams, which is a MarginLayoutParams subclass.
            MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
            if (childView.getVisibility() == View.GONE)
                continue;
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            height = height + childView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }

        // The reported size comes only from the children, padding and shadow; the incoming specs
        // reach measureChild but are not applied to this view's own size.
        setMeasuredDimension(width + getPaddingLeft() + getPaddingRight() + mShadowThickness,
                height + getPaddingTop() + getPaddingBottom() + mShadowThickness);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // Children are placed one under another, starting just below the arrow; super.onLayout is
        // not called, so RelativeLayout rules in the children's params do not position them.
        int curT =  mArrowHeight + mRadius / 2;
        for (int i = 0; i < count; i++) {
            final View childView = getChildAt(i);
            if (childView.getVisibility() == View.GONE)
                continue;
            int et = curT;
            int eb = et + childView.getMeasuredHeight();
            curT = eb;
            // Every child starts at x 0 and stretches to the view width less half the radius and
            // the shadow, which keeps the shadow strip clear.
            childView.layout(0, et, r - l - (mRadius / 2) - mShadowThickness, eb);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A software layer is needed because hardware acceleration does not render BlurMaskFilter.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mBackgroundColor);
        mPaint.setStyle(Paint.Style.FILL);
        // DST_OVER puts each new shape behind what is already on the layer, so the shadow drawn
        // later ends up beneath the panel and arrow.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

        mPaint.setColor(mBackgroundColor);
        // The panel body spans from the arrow's base to the bottom and stops short of the right
        // and bottom shadow strip.
        RectF rectTemp = new RectF(0, mArrowHeight, getMeasuredWidth() - mShadowThickness,
                getMeasuredHeight() - mShadowThickness);
        canvas.drawRoundRect(rectTemp, mRadius, mRadius, mPaint);

        Path mPath = new Path();

        int left;
        // Example: with width 300, arrow width 40 and offset 0, left is 130 and the tip is at 150;
        // an offset of 60 gives left 240.
        if (mArrowOffset == 0) {
            left = (getMeasuredWidth() - mArrowWidth) / 2;
        } else {
            left = getMeasuredWidth() - mArrowOffset;
        }
        mPath.moveTo(left, mArrowHeight);
        mPath.lineTo(left + mArrowWidth, mArrowHeight);
        mPath.lineTo(left + mArrowWidth / 2, 0);
        mPath.close();
        canvas.drawPath(mPath, mPaint);

        if(mShadowThickness>0) {
            // OUTER blur paints only outside the rectangle's edge, producing a halo around the
            // panel.
            mPaint.setMaskFilter(new BlurMaskFilter(mShadowThickness, BlurMaskFilter.Blur.OUTER));
            mPaint.setColor(mShadowColor);

            rectTemp = new RectF(mShadowThickness, mArrowHeight + mShadowThickness,
                    getMeasuredWidth() - mShadowThickness, getMeasuredHeight() - mShadowThickness);
            canvas.drawRoundRect(rectTemp, mRadius, mRadius, mPaint);
        }
        // Children are drawn last, over the background shapes.
        super.dispatchDraw(canvas);
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RelativeLayout.LayoutParams(getContext(), attrs);
    }
}

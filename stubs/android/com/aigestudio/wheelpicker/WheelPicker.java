// Stand-in for the WheelPicker library (com.aigestudio.wheelpicker), written for this build.
// A View that lists items in rows, the selected one in the middle between two lines; a drag
// scrolls the list, and on release it settles on the nearest item and reports it. Look from the
// attributes wheelItemTextSize, wheelItemTextColor, wheelSelectedItemTextColor and
// wheelVisibleItemCount (res/values/chat.xml).
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.mivilia.e_tech.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel keeps a pixel offset that touch drags move. On release, or when a position is set with
 * animation, the Scroller carries the offset to a row, and onSettled snaps it there and calls the
 * listener only when the selected position changed. In this stub the two lines around the middle
 * row are always drawn, and rows always fade with distance from the middle. The library draws its
 * indicator and fades rows only when those options are turned on. This stub also has none of the
 * library's cyclic, curved or curtain modes.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private static final int SETTLE_DURATION = 250;

    private final List<Object> data = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;

    private int textColor;
    private int selectedTextColor;
    private int visibleItemCount;
    private int itemHeight;

    /** scroll position in pixels: item i is in the middle at i * itemHeight */
    private int offset;
    private int selectedPosition;
    private OnItemSelectedListener listener;

    private VelocityTracker velocityTracker;
    private float lastY;
    private float downY;
    private boolean dragging;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelPicker);
        float textSize;
        try {
            textSize = a.getDimension(R.styleable.WheelPicker_wheelItemTextSize,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
            textColor = a.getColor(R.styleable.WheelPicker_wheelItemTextColor, 0xFF999999);
            selectedTextColor = a.getColor(R.styleable.WheelPicker_wheelSelectedItemTextColor, 0xFF1A1A1A);
            visibleItemCount = Math.max(1, a.getInt(R.styleable.WheelPicker_wheelVisibleItemCount, 5));
        } finally {
            a.recycle();
        }
        // an odd count keeps the selected row in the middle
        if (visibleItemCount % 2 == 0) {
            visibleItemCount++;
        }
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(Math.max(1f, density));
        itemHeight = (int) (textSize * 2.4f);

        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setData(List data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        scroller.forceFinished(true);
        selectedPosition = Math.max(0, Math.min(selectedPosition, this.data.size() - 1));
        offset = selectedPosition * itemHeight;
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position, boolean animated) {
        if (data.isEmpty()) {
            return;
        }
        position = Math.max(0, Math.min(position, data.size() - 1));
        scroller.forceFinished(true);
        if (animated) {
            settleTo(position);
        } else {
            selectedPosition = position;
            offset = position * itemHeight;
            invalidate();
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The position of the selected item (where the wheel last settled or was set).
     */
    public int getCurrentItemPosition() {
        return selectedPosition;
    }

    /**
     * Reports the selected item to the listener, for subclasses that change the data under it.
     */
    protected void notifyItemSelected() {
        if (listener != null && selectedPosition >= 0 && selectedPosition < data.size()) {
            listener.onItemSelected(this, data.get(selectedPosition), selectedPosition);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widest = 0;
        for (Object item : data) {
            widest = Math.max(widest, (int) Math.ceil(textPaint.measureText(String.valueOf(item))));
        }
        int width = widest + getPaddingLeft() + getPaddingRight() + itemHeight;
        int height = visibleItemCount * itemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = getPaddingTop();
        int contentHeight = getHeight() - top - getPaddingBottom();
        float centerY = top + contentHeight / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;

        // the band of the selected row
        float bandTop = centerY - itemHeight / 2f;
        float bandBottom = centerY + itemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), bandTop, getWidth() - getPaddingRight(), bandTop, linePaint);
        canvas.drawLine(getPaddingLeft(), bandBottom, getWidth() - getPaddingRight(), bandBottom, linePaint);

        if (data.isEmpty()) {
            return;
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        int middle = Math.round(offset / (float) itemHeight);
        int half = visibleItemCount / 2 + 1;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + contentHeight);
        for (int i = middle - half; i <= middle + half; i++) {
            if (i < 0 || i >= data.size()) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            float distance = Math.abs(y - centerY) / (itemHeight * (half + 0.5f));
            boolean selected = Math.abs(y - centerY) < itemHeight / 2f;
            textPaint.setColor(selected ? selectedTextColor : textColor);
            textPaint.setFakeBoldText(selected);
            textPaint.setAlpha((int) (255 * Math.max(0.25f, 1f - distance)));
            canvas.drawText(String.valueOf(data.get(i)), centerX, y + baselineShift, textPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = downY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollByPixels((int) (lastY - event.getY()));
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                int target;
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getYVelocity();
                    // a fling carries on for a fifth of a second at the release speed
                    int travel = Math.abs(velocity) > minFlingVelocity ? (int) (-velocity * 0.2f) : 0;
                    target = Math.round((offset + travel) / (float) itemHeight);
                } else {
                    // a tap selects the row under the finger
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    target = Math.round((offset + event.getY() - centerY) / itemHeight);
                    performClick();
                }
                settleTo(Math.max(0, Math.min(target, data.size() - 1)));
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                settleTo(Math.round(offset / (float) itemHeight));
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            if (scroller.isFinished()) {
                onSettled();
            }
            postInvalidateOnAnimation();
        }
    }

    private void scrollByPixels(int dy) {
        int max = (data.size() - 1) * itemHeight;
        offset = Math.max(0, Math.min(offset + dy, max));
        invalidate();
    }

    private void settleTo(int position) {
        position = Math.max(0, Math.min(position, data.size() - 1));
        int target = position * itemHeight;
        if (target == offset) {
            onSettled();
            invalidate();
            return;
        }
        scroller.startScroll(0, offset, 0, target - offset, SETTLE_DURATION);
        postInvalidateOnAnimation();
    }

    private void onSettled() {
        int position = Math.max(0, Math.min(Math.round(offset / (float) itemHeight), data.size() - 1));
        offset = position * itemHeight;
        if (position != selectedPosition) {
            selectedPosition = position;
            notifyItemSelected();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}

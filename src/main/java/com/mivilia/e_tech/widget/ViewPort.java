/*
 * Draws a scan overlay from geometry computed once per size change, so onDraw only paints: a path
 * with a square hole for the shade, and eight short strokes for the window corners.
 */
package com.mivilia.e_tech.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivilia.e_tech.utils.ViewUtils;

/**
 * Scanner overlay: dims the camera preview except a centred square window, and marks the corners
 * of that window. The window is FRAME_RATIO of the view's shorter side, the size that the scan
 * layout gives the window frame above it.
 */
public class ViewPort extends View {

    /**
     * For a 1080 × 1920 px view the window side is 1080 × 0.7 = 756 px, placed at left 162 and top
     * 582.
     */
    public static final float FRAME_RATIO = 0.7f;

    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path shadePath = new Path();
    private final RectF window = new RectF();
    private float cornerLength;

    public ViewPort(@NonNull Context context) {
        this(context, null);
    }

    public ViewPort(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPort(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Alpha 0x99 is 153 of 255, so the preview shows through the shade at about 40 %.
        shadePaint.setColor(0x99000000);
        shadePaint.setStyle(Paint.Style.FILL);
        cornerPaint.setColor(0xFFFFFFFF);
        cornerPaint.setStyle(Paint.Style.STROKE);
        // Strokes are centred on their lines, so half of this 3 dp width falls outside the window
        // edge.
        cornerPaint.setStrokeWidth(ViewUtils.dp2px(getContext(), 3));
        cornerLength = ViewUtils.dp2px(getContext(), 20);
    }

    /**
     * The window and path stay empty until the first layout, so anything drawn before that shows
     * no shade.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = Math.min(w, h) * FRAME_RATIO;
        float left = (w - side) / 2f;
        float top = (h - side) / 2f;
        window.set(left, top, left + side, top + side);

        shadePath.reset();
        // Under even-odd filling, the window lies inside both rectangles, so its area is left
        // unfilled and the camera shows through the hole.
        shadePath.setFillType(Path.FillType.EVEN_ODD);
        shadePath.addRect(0, 0, w, h, Path.Direction.CW);
        shadePath.addRect(window, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(shadePath, shadePaint);

        // Each corner gets two lines running cornerLength from the vertex along its two edges
        // toward the inside. A window side shorter than two corner lengths makes the lines of
        // neighbouring corners overlap.
        float l = window.left, t = window.top, r = window.right, b = window.bottom, c = cornerLength;
        canvas.drawLine(l, t, l + c, t, cornerPaint);
        canvas.drawLine(l, t, l, t + c, cornerPaint);
        canvas.drawLine(r, t, r - c, t, cornerPaint);
        canvas.drawLine(r, t, r, t + c, cornerPaint);
        canvas.drawLine(l, b, l + c, b, cornerPaint);
        canvas.drawLine(l, b, l, b - c, cornerPaint);
        canvas.drawLine(r, b, r - c, b, cornerPaint);
        canvas.drawLine(r, b, r, b - c, cornerPaint);
    }
}

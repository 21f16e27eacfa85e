package com.mivilia.e_tech.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that draws the bottom part of its drawable, keeping the bottom edge in view.
 */
public class BottomCropImage extends AppCompatImageView {

    public BottomCropImage(@NonNull Context context) {
        super(context);
        setup();
    }

    public BottomCropImage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setup();
    }

    public BottomCropImage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setup();
    }

    private void setup() {
        // The image matrix set in setFrame only takes effect with the MATRIX scale type.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Without a drawable there are no intrinsic sizes to fit, so no matrix is set.
        if(getDrawable() == null)
            return super.setFrame(l, t, r, b);

        Matrix matrix = getImageMatrix();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int sourceWidth = getDrawable().getIntrinsicWidth();
        int sourceHeight = getDrawable().getIntrinsicHeight();
        float scale;
        // Cross-multiplied aspect test; the vertical scale becomes the larger of
        // height/sourceHeight and width/sourceWidth.
        if (sourceWidth * height > width * sourceHeight) {
            scale = (float) height / (float) sourceHeight;
        } else {
            scale = (float) width / (float) sourceWidth;
        }
        // show the part that cropTop picks (here the bottom part)
        float top = cropTop(sourceHeight, height / scale);
        matrix.setRectToRect(new RectF(0, top, sourceWidth, top + height / scale),
                new RectF(0, 0, width, height), Matrix.ScaleToFit.FILL);
        setImageMatrix(matrix);
        return super.setFrame(l, t, r, b);
    }

    /**
     * Where the shown part of the drawable starts, given the drawable's height and the height of
     * the part that fits: here the bottom part, so the bottom edge stays in view.
     */
    protected float cropTop(float sourceHeight, float shownHeight) {
        return sourceHeight - shownHeight;
    }
}

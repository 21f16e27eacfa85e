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
 * Image view that draws the top part of its drawable, keeping the top edge in view.
 */
public class TopCropImage extends AppCompatImageView {

    public TopCropImage(@NonNull Context context) {
        super(context);
        setup();
    }

    public TopCropImage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setup();
    }

    public TopCropImage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setup();
    }

    private void setup() {
        // The image matrix set in setFrame only takes effect with the MATRIX scale type.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if (getDrawable() == null)
            return super.setFrame(l, t, r, b);

        Matrix matrix = getImageMatrix();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int sourceWidth = getDrawable().getIntrinsicWidth();
        int sourceHeight = getDrawable().getIntrinsicHeight();
        float scale;
        if (sourceWidth * height > width * sourceHeight) {
            scale = (float) height / (float) sourceHeight;
        } else {
            scale = (float) width / (float) sourceWidth;
        }
        // show the top part of the image
        matrix.setRectToRect(new RectF(0, 0, sourceWidth, height / scale),
                new RectF(0, 0, width, height), Matrix.ScaleToFit.FILL);
        setImageMatrix(matrix);
        return super.setFrame(l, t, r, b);
    }
}

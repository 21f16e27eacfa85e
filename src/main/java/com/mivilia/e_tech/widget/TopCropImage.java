package com.mivilia.e_tech.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Image view that draws the top part of its drawable, keeping the top edge in view: the mirror of
 * BottomCropImage.
 */
public class TopCropImage extends BottomCropImage {

    public TopCropImage(@NonNull Context context) {
        super(context);
    }

    public TopCropImage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopCropImage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float cropTop(float sourceHeight, float shownHeight) {
        return 0;
    }
}

/*
 * Builds rounded, shadowed view backgrounds, converts dp and sp to pixels, and reads the screen
 * size. generateBackgroundWithShadow resolves colour and dimension resources, insets a rounded
 * ShapeDrawable inside a LayerDrawable so the Paint's shadow has room, and moves the view to a
 * software layer to draw that shadow.
 */
package com.mivilia.e_tech.core.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;

public class ViewUtils {

    /**
     * The view should already be measured, because the side insets scale with its measured width
     * over its measured height.
     */
    public static Drawable generateBackgroundWithShadow(View view, @ColorRes int backgroundColor,
        @DimenRes int cornerRadius, @ColorRes int shadowColor, @DimenRes int elevation, int shadowGravity) {

        float cRadius = view.getContext().getResources().getDimension(cornerRadius);
        int cElevation = (int)view.getContext().getResources().getDimension(elevation);
        int cShadowColor = ContextCompat.getColor(view.getContext(), shadowColor);
        int cBackgroundColor = ContextCompat.getColor(view.getContext(), backgroundColor);

        // RoundRectShape takes an x radius and a y radius for each of the four corners, hence
        // eight equal values.
        float[] outerRadius = new float[] {cRadius, cRadius, cRadius, cRadius, cRadius, cRadius, cRadius, cRadius};

        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setShadowLayer(cRadius, 0.0f, 0.0f, 0);


        Rect rect = new Rect();

        // Side insets grow with the aspect ratio: an elevation of 8 px on a 200 by 100 view gives
        // 8 * 1.5 * 200 / 100 = 24 px on each side.
        rect.left = (int) (cElevation * 1.5 * view.getMeasuredWidth() / view.getMeasuredHeight());
        rect.right = rect.left;


        int dropShadowDy = cElevation / 3;
        // Gravity picks the vertical insets and the shadow offset. With an elevation of 9 px, TOP
        // gives top 18, bottom 9 and offset -3; CENTER gives 13 on both and offset 0; BOTTOM or
        // any other value gives top 9, bottom 18 and offset 3.
        switch (shadowGravity) {
            case Gravity.TOP:
                rect.top = cElevation * 2;
                rect.bottom =cElevation;
                dropShadowDy = -1 * cElevation / 3;
                break;

            case Gravity.CENTER:
                rect.top = (int) (cElevation * 1.5);
                rect.bottom = rect.top;
                dropShadowDy = 0;
                break;

            case Gravity.BOTTOM:
            default:
                rect.top = cElevation;
                rect.bottom = cElevation * 2;
                break;


        }

        final ShapeDrawable drawable = new ShapeDrawable();
        drawable.setPadding(rect);

        drawable.getPaint().setColor(cBackgroundColor);
        drawable.getPaint().setShadowLayer(cRadius / 3, 0, dropShadowDy, cShadowColor);
        // A software layer is used so that the Paint's shadow layer is drawn, which
        // hardware-accelerated drawing of shapes does not do on older Android versions.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, drawable.getPaint());
        drawable.setShape(new RoundRectShape(outerRadius, null, null));

        LayerDrawable ld = new LayerDrawable(new Drawable[] { drawable });
        // The layer insets match the padding, shrinking the drawn shape to leave the margin the
        // shadow falls into.
        ld.setLayerInset(0, rect.left, rect.top, rect.right, rect.bottom);

        return ld;
    }

    public static int dp2px(Context ctx, float dp) {
        // The cast truncates toward zero: 15.5 dp at density 1.5 is 23.25 px, returned as 23.
        return (int)TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context ctx, float sp) {
        return (int)TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, sp, ctx.getResources().getDisplayMetrics());
    }

    public static int getScreenHeight(Context ctx) {
        // Reads the default display's metrics; getScreenWidth reads widthPixels in the same way.
        WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        return metrics.heightPixels;
    }

    public static int getScreenWidth(Context ctx) {
        WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        return metrics.widthPixels;
    }
}

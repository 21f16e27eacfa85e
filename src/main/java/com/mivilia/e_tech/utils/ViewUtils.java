package com.mivilia.e_tech.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's view helpers: those of core.utils.ViewUtils (dp2px, sp2px, screen size) plus the
 * app's fonts, the status bar height and a span that sets a typeface.
 *
 * Fonts are loaded once from assets/fonts/. The caption family is the one the article and event
 * pages name in their HTML; the medium weight shares its bold file.
 */
public class ViewUtils extends com.mivilia.e_tech.core.utils.ViewUtils {

    private static final String FONT_REGULAR = "fonts/REGULAR.ttf";
    private static final String FONT_BOLD = "fonts/BOLD.ttf";
    private static final String FONT_THIN = "fonts/THIN.ttf";
    private static final String FONT_CAPTION_REGULAR = "fonts/PT_SANS_CAPTION_R.ttf";
    private static final String FONT_CAPTION_BOLD = "fonts/PT_SANS_CAPTION_B.ttf";
    private static final String FONT_MEDIUM = FONT_CAPTION_BOLD;

    private static final Map<String, Typeface> fonts = new HashMap<>();

    public static Typeface getRegularFont(Context context) {
        return getFont(context, FONT_REGULAR, Typeface.NORMAL);
    }

    public static Typeface getMediumFont(Context context) {
        return getFont(context, FONT_MEDIUM, Typeface.BOLD);
    }

    public static Typeface getBoldFont(Context context) {
        return getFont(context, FONT_BOLD, Typeface.BOLD);
    }

    public static Typeface getThinFont(Context context) {
        return getFont(context, FONT_THIN, Typeface.NORMAL);
    }

    public static Typeface getPtSanCaptionRegularFont(Context context) {
        return getFont(context, FONT_CAPTION_REGULAR, Typeface.NORMAL);
    }

    public static Typeface getPtSanCaptionBoldFont(Context context) {
        return getFont(context, FONT_CAPTION_BOLD, Typeface.BOLD);
    }

    /**
     * A span that draws and measures its text in the typeface.
     */
    public static MetricAffectingSpan getTypefaceSpan(Typeface typeface) {
        return new TypefaceSpanCompat(typeface);
    }

    /**
     * The height of the system status bar in pixels, 0 when the system does not say.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static synchronized Typeface getFont(Context context, String asset, int fallbackStyle) {
        Typeface typeface = fonts.get(asset);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), asset);
            } catch (RuntimeException e) {
                // a font that cannot be read falls back to the system face of that weight
                Log.w("ViewUtils", "font " + asset + " not loaded", e);
                typeface = Typeface.defaultFromStyle(fallbackStyle);
            }
            fonts.put(asset, typeface);
        }
        return typeface;
    }

    private static class TypefaceSpanCompat extends MetricAffectingSpan {
        private final Typeface typeface;

        TypefaceSpanCompat(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            apply(tp);
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            apply(tp);
        }

        private void apply(Paint paint) {
            paint.setTypeface(typeface);
        }
    }
}

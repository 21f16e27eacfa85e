// Stand-in for the Reword library (dev.b3nedikt.reword), written for this build.
// A ViewPump interceptor: for every inflated view it notes which string resources the layout gave
// its text and hint, so that Reword.reword can set them again after the locale changes.
package dev.b3nedikt.reword;

import android.util.AttributeSet;
import android.view.View;

import dev.b3nedikt.viewpump.InflateResult;
import dev.b3nedikt.viewpump.Interceptor;

public final class RewordInterceptor implements Interceptor {

    public static final RewordInterceptor INSTANCE = new RewordInterceptor();

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private RewordInterceptor() {
    }

    @Override
    public InflateResult intercept(Chain chain) {
        InflateResult result = chain.proceed(chain.request());
        View view = result.getView();
        AttributeSet attrs = result.getAttrs();
        if (view != null && attrs != null) {
            int text = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
            int hint = attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0);
            if (text != 0 || hint != 0) {
                Reword.remember(view, text, hint);
            }
        }
        return result;
    }
}

// Stand-in for the Reword library (dev.b3nedikt.reword), written for this build.
// reword(view) walks the view and its children and sets again every text and hint that came from
// a string resource in the layout (as RewordInterceptor noted), read from the view's current
// resources.
package dev.b3nedikt.reword;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

public final class Reword {

    /** view -> {text resource id, hint resource id}; 0 where the layout gave none */
    private static final Map<View, int[]> RESOURCES = new WeakHashMap<>();

    private Reword() {
    }

    static synchronized void remember(View view, int textId, int hintId) {
        RESOURCES.put(view, new int[]{textId, hintId});
    }

    public static void reword(View view) {
        int[] ids;
        synchronized (Reword.class) {
            ids = RESOURCES.get(view);
        }
        if (ids != null && view instanceof TextView) {
            TextView textView = (TextView) view;
            Resources resources = view.getResources();
            if (ids[0] != 0) {
                textView.setText(resources.getText(ids[0]));
            }
            if (ids[1] != 0) {
                textView.setHint(resources.getText(ids[1]));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                reword(group.getChildAt(i));
            }
        }
    }
}

/*
 * A NestedScrollView that can take over a touch gesture from its children when the gesture begins
 * inside a configured area. On ACTION_DOWN inside nastyArea it intercepts, unless the point also
 * lies in one of the exception areas. In that case, and for every other event or when detection is
 * off, normal NestedScrollView interception decides.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;

public class ETNestedScrollView extends NestedScrollView {
    private boolean detectNastyBehaviour = true;
    /**
     * Null means no area is set, so nothing is intercepted early.
     */
    private Rect nastyArea;
    /**
     * Grows with each addExceptionArea call; nothing here removes entries.
     */
    private ArrayList<Rect> exceptionAreas = new ArrayList<>();

    public ETNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public ETNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ETNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (detectNastyBehaviour) {  // Intercept touches that start inside the nasty area
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (nastyArea != null && nastyArea.contains((int) ev.getX(), (int) ev.getY())) {
                    // Returning true on the down event routes the rest of the gesture to this view
                    // instead of the touched child.
                    if (exceptionAreas.isEmpty()) return true;
                    for (Rect rect : exceptionAreas) {  // Apply exception on nasty situation
                        if (rect.contains((int) ev.getX(), (int) ev.getY())) {
                            // A down event inside an exception area is left to the standard
                            // NestedScrollView logic, so children there behave as usual.
                            return super.onInterceptTouchEvent(ev);
                        }
                    }
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setNastyBehaviourDetection(boolean detectNastyBehaviour) {
        this.detectNastyBehaviour = detectNastyBehaviour;
    }

    public void setNastyArea(Rect nastyArea) {
        this.nastyArea = nastyArea;
    }

    public void addExceptionArea(Rect exceptionArea) {
        exceptionAreas.add(exceptionArea);
    }
}

// Stand-in for the ExpandableLayout library (net.cachapa.expandablelayout), written for this build.
// A FrameLayout whose height animates between zero (collapsed) and that of its content
// (expanded). It starts collapsed unless the attribute expandableExpanded (res/values/chat.xml)
// says otherwise; expandableDuration sets the animation time in ms.
package net.cachapa.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.mivilia.e_tech.R;

public class ExpandableLayout extends FrameLayout {

    public static final class State {
        public static final int COLLAPSED = 0;
        public static final int COLLAPSING = 1;
        public static final int EXPANDING = 2;
        public static final int EXPANDED = 3;

        private State() {
        }
    }

    public interface OnExpansionUpdateListener {
        /**
         * @param expansionFraction 0 collapsed to 1 expanded
         * @param state             one of {@link State}
         */
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private static final int DEFAULT_DURATION = 300;

    private int duration;
    private float expansion;
    private int state;
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout, defStyleAttr, 0);
        try {
            duration = a.getInt(R.styleable.ExpandableLayout_expandableDuration, DEFAULT_DURATION);
            boolean expanded = a.getBoolean(R.styleable.ExpandableLayout_expandableExpanded, false);
            expansion = expanded ? 1f : 0f;
            state = expanded ? State.EXPANDED : State.COLLAPSED;
        } finally {
            a.recycle();
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Private here, while the library makes isExpanded public, alongside toggle and a public
     * setExpanded.
     */
    private boolean isExpanded() {
        return state == State.EXPANDING || state == State.EXPANDED;
    }

    public void expand() {
        setExpanded(true, true);
    }

    public void collapse() {
        setExpanded(false, true);
    }

    /**
     * @param animate false collapses at once
     */
    public void collapse(boolean animate) {
        setExpanded(false, animate);
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    private void setExpanded(boolean expand, boolean animate) {
        if (expand == isExpanded()) {
            return;
        }
        float target = expand ? 1f : 0f;
        if (animator != null) {
            animator.cancel();
        }
        // The library animates whenever animate is true. This stub instead jumps straight to the
        // target when the view is detached or the duration is not positive.
        if (!animate || duration <= 0 || !isAttachedToWindow()) {
            setExpansion(target);
            return;
        }
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(a -> setExpansion((float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    setExpansion(target);
                }
            }
        });
        // The state turns at once, so a tap during the animation sees the target direction.
        state = expand ? State.EXPANDING : State.COLLAPSING;
        animator.start();
    }

    private void setExpansion(float fraction) {
        if (fraction == 0f) {
            state = State.COLLAPSED;
        } else if (fraction == 1f) {
            state = State.EXPANDED;
        } else if (fraction > expansion) {
            state = State.EXPANDING;
        } else if (fraction < expansion) {
            state = State.COLLAPSING;
        }
        expansion = fraction;
        requestLayout();
        if (listener != null) {
            listener.onExpansionUpdate(fraction, state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        int shown = Math.round(height * expansion);
        // Only the height is scaled here. The library also sets the view GONE once it is fully
        // collapsed, and it supports a horizontal orientation.
        setMeasuredDimension(getMeasuredWidth(), shown);
    }
}

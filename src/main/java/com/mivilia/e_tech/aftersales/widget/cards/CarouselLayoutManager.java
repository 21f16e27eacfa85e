/*
 * Lays out a vertically scrolling card stack for a RecyclerView from one pixel scroll offset,
 * which scrolling, position jumps and saved state all read and write. Measurement sizes every card
 * from adapter item 0 and sizes the host from the measure specs. Each fill detaches the children,
 * reattaches or binds the cards whose slots lie near the offset, and recycles the rest. All cards
 * share one rectangle and are placed by translationY, with cards scrolled past shrunk, darkened
 * and slowed into a pile. In finite mode scrolling is clamped, and after setUp a Handler polls
 * every 200 ms to spring the list back when it rests past the last card.
 */
package com.mivilia.e_tech.aftersales.widget.cards;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mivilia.e_tech.aftersales.utils.MultiSparseArray;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 自定义布局管理器类 竖向滚动
 */

public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    private static final String TAG = CarouselLayoutManager.class.getSimpleName();

    /**
     * Receives clicks from cards bound in drawChild; it is checked for null at click time, so it
     * may be set or cleared at any point.
     */
    private CarouselView.OnItemClickListener mOnItemClickListener = null;

    /**
     * When true, positions wrap modulo the item count and scrollVerticallyBy applies no end
     * clamping.
     */
    private boolean mInfinite = true;

    /**
     * The default has no horizontal bits, so updateWindowVariables centres cards horizontally; its
     * vertical result is later overwritten in drawChild.
     */
    private int mGravity = Gravity.CENTER_VERTICAL;

    /**
     * Holds scroll requests that arrive before the card size is known; onLayoutChildren swaps this
     * queue out under a lock and posts the old one to run on the RecyclerView.
     */
    private Queue<Runnable> mPendingTasks = new LinkedList<>();
    /**
     * Set only while attached to a window; while it is null, post returns false and the
     * spring-back and the layout requests in the scroll methods do nothing.
     */
    private RecyclerView mRecyclerView = null;

    private int mDecoratedChildWidth;  //子项的宽度
    private int mDecoratedChildHeight;//子项的高度
    private int mLeftOffset = 0; //左间距
    private int mTopOffset = 0;  //顶部间距
    private int mMeasuredWidth = 0; //控件实际所占宽度
    private int mMeasuredHeight = 0; //控件实际所占高度

    /**
     * Either flag makes onLayoutChildren scrap every attached view once before filling; both are
     * cleared there.
     */
    private boolean mHasDatasetUpdated = false;
    private boolean mScrollPositionUpdated = false;

    /**
     * Spacing used in the scroll end bounds and in the first visible slot, although drawChild
     * places cards at multiples of the card height alone.
     */
    private static final int GAP = 100; //一个item的之间间隔
    private int mScrollOffset = 0;//初始化滚动到顶点，index=0时的偏移量为：0
    /**
     * Spring-back poller bound to the looper of the thread that builds this manager; message 1000
     * re-arms itself every 200 ms until the offset stops changing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //如果，最后的item还没翻倍显示出来，图片被状态栏挡住一部分，则回弹，显示完全
            int offset_end_bottom = mDecoratedChildHeight * (mChildCount - 1);
            // Equal offsets in two checks 200 ms apart mean scrolling has settled. Example: 300px
            // cards and 5 items give an end of 1200, so a settled offset of 1650 scrolls back by
            // -450, but only if setUp has set isUp.
            if (preScrollOffset == mScrollOffset) {//滚动完毕
                if (mScrollOffset > offset_end_bottom) {//滚动最后一个，一定产生回弹
                    //回弹到最后一个item完全显示
                    if (isUp && mRecyclerView != null) {

                        mRecyclerView.smoothScrollBy(0, offset_end_bottom - mScrollOffset);
                    }
                }
                // Cleared on every settled check, so a later spring-back needs another setUp.
                isUp = false;
            } else {
                // Still moving: the current offset becomes the baseline and the check runs again
                // in 200 ms.
                preScrollOffset = mScrollOffset;
                handler.sendEmptyMessageDelayed(1000, 200);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Set only by setUp and read by the handler to allow the spring-back.
     */
    boolean isUp = false;
    int preScrollOffset = 0;

    @Override
    public Parcelable onSaveInstanceState() {
        // Only the scroll offset is persisted; card sizes are recomputed at the next measure.
        SavedState state = new SavedState();
        state.scrollOffset = mScrollOffset;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // States from other sources are ignored, leaving the current offset in place.
        if (!(state instanceof SavedState))//先判断状态值是否是自己的状态类型
            return;

        mScrollOffset = ((SavedState) state).scrollOffset;
    }

    /**
     * 增加缓存
     *
     * @param carouselView     CarouselView
     * @param extraLayoutCount extra visible child count above and below
     * @return this
     */
    public CarouselLayoutManager setExtraVisibleChilds(CarouselView carouselView, int extraLayoutCount) {
        // Two slots plus the extra count on each side, plus the centre one; an extraLayoutCount of
        // 1 gives a cache of 7.
        carouselView.setItemViewCacheSize(2 * (2 + extraLayoutCount) + 1);
        return this;
    }

    public boolean isInfinite() {
        return mInfinite;
    }

    public CarouselLayoutManager setInfinite(boolean infinite) {
        this.mInfinite = infinite;
        return this;
    }

    public void setGravity(int gravity) {
        this.mGravity = gravity;
        // Gravity feeds the offsets computed in updateWindowVariables, so a new layout pass is
        // needed.
        requestLayout();
    }

    public int getGravity() {
        return mGravity;
    }

    public CarouselLayoutManager setOnItemClickListener(CarouselView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
        return this;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    //当前位置
    public int getCurrentPosition() {
        // Rounds to the nearest slot. Slots are spaced by the child height alone, so an offset of
        // 800 with a 300px child gives 2.67, which is position 3.
        int position = mDecoratedChildHeight != 0 ? Math.round((float) mScrollOffset / mDecoratedChildHeight) : 0;
        return position;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With fewer than two cards, as given by setChildCount, no scroll is consumed, so the
        // RecyclerView sees zero movement.
        if (mChildCount < 2) return 0;

        // delta is what gets applied and returned; the RecyclerView treats any shortfall from dy
        // as reaching an edge.
        int delta = dy;
        if (!mInfinite) {
            //滚动到顶端这儿不处理
            if (mScrollOffset + dy < 0) {
                // Stops exactly at offset 0: an offset of 50 with a dy of -80 consumes only -50.
                if (mScrollOffset > 0) delta = -mScrollOffset;
                else delta = 0;
            } else {
                // Example with 300px cards and 5 items: offset_end_top is 400*4-100 = 1500, and
                // offset_end_bottom adds half a card for 1650, the furthest the offset may go.
                int offset_end_top = (mDecoratedChildHeight + GAP) * (mChildCount - 1) - GAP;//关键点，到顶了
                //图片进度条以上遮住，保持静止
                int offset_end_bottom = (mDecoratedChildHeight + GAP) * (mChildCount - 1) + mDecoratedChildHeight / 2 - GAP;
                if (mScrollOffset + dy > offset_end_bottom)//滚到底了
                {
                    // Consumes only the distance left to offset_end_bottom, or nothing once it is
                    // reached.
                    if (mScrollOffset < offset_end_bottom) delta = offset_end_bottom - mScrollOffset;
                    else delta = 0;
                }
                //如果，掉底了，最后的item还没翻倍显示出来，图片被状态栏挡住一部分，则回弹，显示完全
                if (mScrollOffset > offset_end_top) {
                    //重新发送回弹检查消息
                    handler.removeMessages(1000);
                    // Past the last card's top bound, each scroll step restarts the 200 ms settle
                    // check, so it fires only after movement stops.
                    handler.sendEmptyMessageDelayed(1000, 200);
                }
            }
        }
        // Only a nonzero move refills, so a drag held against an edge causes no layout work.
        if (delta != 0) {
            mScrollOffset = mScrollOffset + delta;
            fillChildrenView(recycler, state);
        }

        return delta;
    }

    /**
     * Arms the spring-back: records the current offset as the handler's baseline and, when past
     * the same top bound as scrollVerticallyBy uses, starts the settle check.
     */
    public void setUp() {
        isUp = true;
        preScrollOffset = mScrollOffset;
        int offset_end_bottom = (mDecoratedChildHeight + GAP) * (mChildCount - 1) - GAP;
        if (mScrollOffset > offset_end_bottom) {
            //重新发送回弹检查消息
            handler.removeMessages(1000);
            handler.sendEmptyMessageDelayed(1000, 200);
        }

    }

    /**
     * @param dx px
     * @return position
     */
    protected float pixelToPosition(int dx) {
        // Converts pixels to a fractional slot count using the card height plus GAP; 800px with
        // 300px cards gives 2.0. Returns 0 before the card height is known.
        return mDecoratedChildHeight != 0 ? ((float) dx) / (mDecoratedChildHeight + GAP) : 0;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // Resetting the sizes makes measureChildSize measure item 0 again on every measure pass.
        mDecoratedChildWidth = 0;
        mDecoratedChildHeight = 0;
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        // Replaces the size set by the superclass with one derived from the card size.
        adjustHostDimension(recycler, state, widthSpec, heightSpec);
        if (CarouselView.isDebug()) {
            int widthMode = View.MeasureSpec.getMode(widthSpec);
            int heightMode = View.MeasureSpec.getMode(heightSpec);
            int sizeW = View.MeasureSpec.getSize(widthSpec);
            int sizeH = View.MeasureSpec.getSize(heightSpec);
        }
    }

    void adjustHostDimension(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int sizeW = View.MeasureSpec.getSize(widthSpec);
        int sizeH = View.MeasureSpec.getSize(heightSpec);

        mMeasuredWidth = 0;
        mMeasuredHeight = 0;

        measureChildSize(recycler);
        int paddingHor = getMinimumWidth();
        int paddingVer = getMinimumHeight();
        // A card must fit, so the needed size is the larger of the card size and the view's
        // minimum size.
        int minWidth = Math.max(mDecoratedChildWidth, paddingHor);
        int minHeight = Math.max(mDecoratedChildHeight, paddingVer);

        int resultWidth;
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                resultWidth = sizeW;
                break;
            case View.MeasureSpec.AT_MOST: {
                // AT_MOST takes the needed size but never more than allowed; a 300px card in an
                // AT_MOST 1000 spec gives 300.
                resultWidth = Math.min(minWidth, sizeW);
                break;
            }
            default:
            case View.MeasureSpec.UNSPECIFIED: {
                resultWidth = minWidth;
                break;
            }
        }
        int resultHeight;
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                resultHeight = sizeH;
                break;
            case View.MeasureSpec.AT_MOST: {
                resultHeight = Math.min(minHeight, sizeH);
                break;
            }
            default:
            case View.MeasureSpec.UNSPECIFIED: {
                resultHeight = minHeight;
                break;
            }
        }

        mMeasuredWidth = resultWidth;
        mMeasuredHeight = resultHeight;
        setMeasuredDimension(resultWidth, resultHeight);
    }

    @Override
    public void setMeasuredDimension(int widthSize, int heightSize) {
        super.setMeasuredDimension(widthSize, heightSize);
        // Mirrors the final size into the fields that gravity, the fill range and card scaling
        // read.
        mMeasuredWidth = widthSize;
        mMeasuredHeight = heightSize;
    }

    private void measureChildSize(RecyclerView.Recycler recycler) {
        // Measures only when items exist and either no child is attached or a card dimension is
        // still zero. Item 0 stands for every card, so all cards are treated as the same size.
        if (getItemCount() > 0 && (getChildCount() == 0 || mDecoratedChildWidth * mDecoratedChildHeight == 0)) {//过滤掉无效的adapter
            View view = recycler.getViewForPosition(0);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            mDecoratedChildWidth = getDecoratedMeasuredWidth(view);
            mDecoratedChildHeight = getDecoratedMeasuredHeight(view);
            // Scrapping right after measuring lets the following fill reuse this view instead of
            // binding a new one.
            detachAndScrapView(view, recycler);
        }
    }

    /**
     * 测量子项的大小
     * 分别计算宽和高的MeasureSpec，计入内边距、外边距和装饰的大小，然后调用 child.measure(widthSpec, heightSpec)。
     */
    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        final Rect decorRect = new Rect();
        calculateItemDecorationsForChild(child, decorRect);
        // Uses the RecyclerView's current size while attached, otherwise the last measured size;
        // padding, margins and decoration insets are subtracted, and false bounds the child by
        // that parent size.
        final int widthSpec = getChildMeasureSpec(mRecyclerView != null ? mRecyclerView.getWidth() : mMeasuredWidth,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin
                        + widthUsed + decorRect.left + decorRect.right, lp.width,
                false);
        final int heightSpec = getChildMeasureSpec(mRecyclerView != null ? mRecyclerView.getHeight() : mMeasuredHeight,
                getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin
                        + heightUsed + decorRect.top + decorRect.bottom, lp.height,
                false);
        child.measure(widthSpec, heightSpec);
    }

    private void updateWindowVariables() {
        // Horizontal offset: aligned to the padding for LEFT or RIGHT, otherwise centred in the
        // padded width; 1080px wide with a 900px card and no padding gives 90.
        switch (mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                mLeftOffset = getPaddingLeft();
                break;
            case Gravity.RIGHT:
                mLeftOffset = mMeasuredWidth - getPaddingRight() - mDecoratedChildWidth;
                break;
            case Gravity.CENTER_HORIZONTAL:
            default:
                int remainWidth = mMeasuredWidth - getPaddingLeft() - getPaddingRight() - mDecoratedChildWidth;
                mLeftOffset = remainWidth / 2 + getPaddingLeft();
                break;
        }

        // Vertical offset, which drawChild recomputes for every card, so only the horizontal
        // result reaches child.layout.
        switch (mGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                mTopOffset = mMeasuredHeight - getPaddingBottom() - mDecoratedChildHeight;
                break;
            case Gravity.CENTER_VERTICAL:
                int remainHeight = mMeasuredHeight - getPaddingTop() - getPaddingBottom() - mDecoratedChildHeight;
                mTopOffset = remainHeight / 2 + getPaddingTop();
                break;
            case Gravity.TOP:
            default:
                mTopOffset = getPaddingTop();
                break;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, whatever is attached is scrapped and the fill, which divides by the card
        // height, is skipped.
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            return;
        }
        measureChildSize(recycler);
        updateWindowVariables();
        // A structure change, data change or far jump invalidates the position-keyed reuse in
        // fillChildrenView, so everything is scrapped and rebound.
        if (state.didStructureChange() || mHasDatasetUpdated || mScrollPositionUpdated) {
            detachAndScrapAttachedViews(recycler);
            mHasDatasetUpdated = false;
            mScrollPositionUpdated = false;
        }
        fillChildrenView(recycler, state);
        Queue<Runnable> pendingTasks;
        // The swap under the lock means tasks added while the old batch runs wait for the next
        // layout; the batch runs after this pass via post and is not run if no RecyclerView is
        // attached.
        synchronized (this) {
            pendingTasks = mPendingTasks;
            mPendingTasks = new LinkedList<>();
        }
        post(() -> {
            while (!pendingTasks.isEmpty()) {
                pendingTasks.poll().run();
            }
        });
    }

    public int translatePosition(int childAdapterPosition) {
        if (!mInfinite) {
            return childAdapterPosition;
        }
        int itemCount = getItemCount();
        // Wraps any position into range in infinite mode; -1 with 5 items gives -1 % 5 = -1, then
        // 4.
        int finalIndex = childAdapterPosition % itemCount;
        if (finalIndex < 0) {
            finalIndex += itemCount;
        }
        return finalIndex;
    }

    public boolean isValidPosition(int position) {
        int itemCount = getItemCount();
        if (itemCount == 0) {
            return false;
        }
        // Finite mode accepts only 0 to itemCount-1; infinite mode accepts any position once items
        // exist.
        return mInfinite || (position >= 0 && position < itemCount);
    }

    private void fillChildrenView(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Current children are keyed by adapter position; drawChild pops matching ones to
        // reattach, and whatever is left is recycled at the end.
        MultiSparseArray<View> fetchViews = new MultiSparseArray<>(getChildCount());
        //先full到sparseArray
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            fetchViews.put(getPosition(child), child);
            detachView(child);
        }

        int offset = mScrollOffset;

        int interval = GAP + mDecoratedChildHeight;
        int startPosition;
        if (offset - mTopOffset > 0) {
            // Example: offset 900, mTopOffset 450, 300px cards and a 1200px view give a
            // startPosition of (450+100)/400 = 1 and an endPosition of 4 + 550/300 + 2 = 7.
            startPosition = (offset - mTopOffset + GAP) / interval;
        } else startPosition = 0;//回到第一项之前

        int endPosition = mMeasuredHeight / mDecoratedChildHeight
                + (offset - mTopOffset > 0 ? (offset - mTopOffset + GAP) / mDecoratedChildHeight : 0) + 2;

        //为了加上倾斜角度,扩大缓存源
        startPosition -= 4;

        // The start is pulled back four slots so cards already scrolled past, which stay visible
        // as a shrunken pile, are still drawn; the example above then runs from -3 to 6.
        int position = startPosition;

        do {
            // Only slots from 0 to mChildCount-1 are drawn, so mChildCount rather than the adapter
            // size bounds what appears.
            if (position >= 0 && position < mChildCount)
                drawChild(position, fetchViews, recycler, state);
            position++;
        } while (position != endPosition);

        //回收剩余的view
        for (int i = fetchViews.size() - 1; i >= 0; i--) {
            for (View view : fetchViews.valuesAt(i)) {
                // Views not claimed by any drawn slot were only detached, so they are handed back
                // to the recycler here.
                recycler.recycleView(view);
            }
        }

    }

    /**
     * Sets the card count used for the scroll bounds, the fill range and the vertical centring; it
     * is separate from the adapter's item count.
     */
    public void setChildCount(int mChildCount) {
        this.mChildCount = mChildCount;
    }

    private int mChildCount = 0;

    private void drawChild(final int drawPosition, MultiSparseArray<View> attachCache, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int adapterPosition = translatePosition(drawPosition);
        // Reuses the detached view for this adapter position if one exists, otherwise binds a new
        // one; only newly bound views get the click listener.
        View child = attachCache.pop(adapterPosition);
        if (child == null) {
            child = recycler.getViewForPosition(adapterPosition);
            child.setOnClickListener((v) -> {
                if (mOnItemClickListener != null) {
                    // Reports the slot position and its wrapped adapter position; the first
                    // argument is passed as null.
                    mOnItemClickListener.onItemClick(null, v, drawPosition, translatePosition(drawPosition));
                }
            });
            addView(child);//新创建item的比较少，夹杂着回收的，那个view就在当前位置绘制就Ok了
        } else {//重用的item重新设置位置
            attachView(child);
        }
        // If all cards fit in the padded height, the stack is centred: 1200px, 300px cards and 3
        // cards give (1200-900)/2 = 150. Otherwise one card is centred: (1200-300)/2 = 450.
        if (mChildCount <= (mMeasuredHeight - getPaddingTop() - getPaddingBottom()) / mDecoratedChildHeight) {
            mTopOffset = (mMeasuredHeight - getPaddingTop() - getPaddingBottom() - mDecoratedChildHeight * mChildCount) / 2;
        } else {
            mTopOffset = (mMeasuredHeight - mDecoratedChildHeight) / 2;
        }

        // Measured before the pre-layout return, so every card has a size even in a pass that does
        // not position it.
        measureChildWithMargins(child, 0, 0);
        //I need every child's width and height at the first time
        //So, this judge will delay the real layout branches
        if (state.isPreLayout()) {
            return;
        }

        int verticalSpace = mMeasuredHeight;

        // How far the scroll has moved past this card's own slot, with slots one card height
        // apart; a positive value means the card has been scrolled over.
        float offset = mScrollOffset - (drawPosition) * mDecoratedChildHeight;

        int darg = mScrollOffset - (drawPosition) * mDecoratedChildHeight;
        // 放大缩小的
        if (darg <= 0) {
            child.setScaleX(1);
            child.setScaleY(1);
            if (Build.VERSION.SDK_INT >= 23) {
                child.setForeground(null);
            }
        } else {
            // The shrink grows with the distance scrolled past: 600px past in a 1200px view gives
            // 600/1200/32, about 0.016, so a scale of 0.984; beyond 32 view heights the card
            // collapses to zero.
            float scale = (float) darg / mMeasuredHeight / 32f;

            if (scale <= 1) {
                child.setScaleX(1 - scale);
                child.setScaleY(1 - scale);

                // 当推到底部时，给image添加阴影效果
                if (Build.VERSION.SDK_INT >= 23) {
                    int mask = 8;
                    // Shadow alpha is scale*255*8, so the 0.016 example above gives 31.
                    int color = Color.argb((int) (scale * 255 * mask), 0, 0, 0);
                    child.setForeground(new ColorDrawable(color));
                }
            } else {
                child.setScaleX(0);
                child.setScaleY(0);
            }


        }


        float itemTranslationY = 0;
        if (darg > 0) {
            // Cards scrolled past move up only one sixth of the scroll: 600px past gives -600+500
            // = -100. The clamp keeps them at most the view height minus a card and GAP above
            // their laid-out top, -800 for a 1200px view and 300px cards.
            itemTranslationY = -offset + (int) ((darg) * 5f / 6);
            if (-itemTranslationY >= verticalSpace - mDecoratedChildHeight - GAP) {
                itemTranslationY = -verticalSpace + mDecoratedChildHeight + GAP;
            }
        } else {
            // Cards not yet reached follow the scroll one to one, each sitting one card height
            // lower than the one before.
            itemTranslationY = -offset + (int) 0;
        }

        child.setTranslationY(itemTranslationY);

        // A slight tilt about the X axis is applied only to stacks of more than one card.
        if (mChildCount != 1)
            child.setRotationX(-1.5f);
        else child.setRotationX(0);

        int left = mLeftOffset;
        int top = mTopOffset;
        int right = mLeftOffset + mDecoratedChildWidth;
        int bottom = top + mDecoratedChildHeight;

        // Every card shares this rectangle; translationY alone places it along the stack.
        child.layout(left, top, right, bottom);

    }

    @Override
    public void scrollToPosition(int position) {
        // With the card size unknown while items exist, the call is queued so onLayoutChildren
        // reruns it after measuring.
        if (mDecoratedChildWidth == 0 && getItemCount() > 0) {
            mPendingTasks.add(() -> scrollToPosition(position));
            return;
        }
        // Slots are one card height apart. A jump larger than 1.5 card widths marks the attached
        // views stale; with a 400px width, a 700px jump does.
        int offset = position * mDecoratedChildHeight;
        if (Math.abs(offset - mScrollOffset) > 1.5 * mDecoratedChildWidth) {
            mScrollPositionUpdated = true;
        }
        mScrollOffset = offset;
        // During a layout pass the new offset is picked up by the pass already running.
        if (mRecyclerView != null && !mRecyclerView.isInLayout()) {
            requestLayout();
        }
    }

    public void scrollDy(int dy) {
        // Moves the offset directly, without clamping, and only when there are more than two
        // cards.
        if (mChildCount > 2) {
            mScrollOffset = mScrollOffset + dy;
            if (mRecyclerView != null && !mRecyclerView.isInLayout()) {
                requestLayout();
            }
        }

    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        int itemCount = getItemCount();
        if (mDecoratedChildWidth == 0 && itemCount > 0) {
            mPendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    smoothScrollToPosition(recyclerView, state, position);
                }
            });
            return;
        }
        // There is nothing to aim at when the card height or the item count is zero.
        if (mDecoratedChildHeight * itemCount == 0) {
            return;
        }

        int targetPosition;
        if (!isInfinite()) {
            targetPosition = Math.max(0, Math.min(itemCount - 1, position));
        } else {
            targetPosition = position % itemCount;
        }

        int targetOffset = Integer.MAX_VALUE;
        // In infinite mode the target is tried in the previous, current and next cycle and the
        // shortest distance wins. Example: 300px cards, 5 items, offset 1350, target 0 give
        // distances -2850, -1350 and 150, so it scrolls 150. Finite mode tries only the current
        // cycle.
        for (int i = -1; i <= 1; i++) {
            if (!isInfinite() && i != 0) {
                continue;
            }
            int candidateOffset = targetPosition + i * itemCount;
            int dst = mDecoratedChildHeight * candidateOffset - mScrollOffset % (mDecoratedChildHeight * itemCount);
            if (Math.abs(dst) < Math.abs(targetOffset)) {
                targetOffset = dst;
            }
        }
        recyclerView.smoothScrollBy(0, targetOffset);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        // Views bound by the old adapter are removed so the next layout binds fresh ones.
        removeAllViews();
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
        // Any data change makes the next layout scrap and rebind all attached views.
        mHasDatasetUpdated = true;
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsUpdated(recyclerView, positionStart, itemCount);
        mHasDatasetUpdated = true;
        // Changed items that are attached are marked to re-measure and lay out on the next pass;
        // positions without an attached view are skipped.
        for (int i = 0; i < itemCount; i++) {
            View attachView = findViewByPosition(i + positionStart);
            if (attachView != null) {
                attachView.forceLayout();
            }
        }
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);
        mHasDatasetUpdated = true;
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsRemoved(recyclerView, positionStart, itemCount);
        mHasDatasetUpdated = true;
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        super.onItemsMoved(recyclerView, from, to, itemCount);
        mHasDatasetUpdated = true;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        // Kept so measuring, post, the layout requests and the spring-back can reach the host
        // view.
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        mRecyclerView = null;
    }

    protected CarouselView getCarouselView() {
        // Casts the host view; returns null while detached.
        return (CarouselView) mRecyclerView;
    }

    protected boolean post(Runnable runnable) {
        if (mRecyclerView == null) {
            return false;
        }
        mRecyclerView.post(runnable);
        return true;
    }


    @Override
    public boolean canScrollHorizontally() {
        // Scrolling is vertical only, so all drag input arrives in scrollVerticallyBy.
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    /**
     * Parcels only the scroll offset; writeToParcel and the Parcel constructor must keep the same
     * field order.
     */
    static class SavedState implements Parcelable {
        int scrollOffset;

        SavedState() {

        }

        private SavedState(Parcel in) {
            scrollOffset = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(scrollOffset);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };


    }
}

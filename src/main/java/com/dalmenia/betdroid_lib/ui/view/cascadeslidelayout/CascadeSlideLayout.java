/*
 * Stacks its children vertically. Each child except the last can be slid up by a pixel offset
 * stored in mOffsets, and the last child fills the remaining height. Drags past the touch slop
 * feed slideBy, which spends the distance collapsing children from the top down, or expanding them
 * from the bottom up and then into over-scroll; settle snaps every child on release. Offsets are
 * clamped against each child's measured height plus its height addition, so they only mean
 * something after measuring. Every change reports each child's top and progress to the
 * OnSlideListener.
 */
package com.dalmenia.betdroid_lib.ui.view.cascadeslidelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stacks its children from the top; the last child (the content, e.g. a list) takes the height
 * left. An upward drag collapses the children above the content one after another, from the top
 * down; a downward drag, once the content is scrolled to its top, expands them again from the
 * bottom up, and past that pulls the expanded layout (the over-scroll distance). On release a
 * child that is partly collapsed snaps to the nearer end.
 */
public class CascadeSlideLayout extends ViewGroup {

    /**
     * Duration of the expandAllChildViews animation.
     */
    private static final long ANIMATION_DURATION = 250;

    /** How far each collapsible child is slid up, in pixels (0 = expanded). */
    private final Map<View, Integer> mOffsets = new HashMap<>();
    /**
     * Read by getCollapsibleHeight, so an addition also raises how far its child can collapse.
     */
    private final Map<View, Integer> mHeightAdditions = new HashMap<>();

    private OnSlideListener mOnSlideListener;
    private boolean mCollapsingEnabled = true;
    private boolean mStretchViewsOnOverScroll;
    /**
     * Downward drag distance left over once every child is expanded; it grows only while
     * stretching is enabled and is reset on release.
     */
    private int mOverScroll;

    /**
     * The minimum vertical movement before a drag is claimed from the children.
     */
    private final int mTouchSlop;
    private float mLastY;
    private float mDownY;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public CascadeSlideLayout(Context context) {
        this(context, null);
    }

    public CascadeSlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideListener(OnSlideListener listener) {
        mOnSlideListener = listener;
    }

    public void setCollapsingEnabled(boolean enabled) {
        mCollapsingEnabled = enabled;
    }

    public void setStretchViewsOnOverScroll(boolean stretch) {
        mStretchViewsOnOverScroll = stretch;
    }

    /** Extra height the child takes beyond its own, and that collapses with it. */
    public void setHeightAdditionForChild(View child, int addition) {
        mHeightAdditions.put(child, addition);
        requestLayout();
    }

    public void setExpandedStateForChild(View child, boolean expanded) {
        // Integer.MAX_VALUE means fully collapsed whatever the height; getOffset clamps it when
        // read, so it also works before the child is measured.
        mOffsets.put(child, expanded ? 0 : Integer.MAX_VALUE);
        requestLayout();
        notifyProgress();
    }

    public SlideState getChildViewSlideState(View child) {
        int offset = getOffset(child);
        if (offset == 0) {
            return SlideState.EXPANDED;
        }
        // With a collapsible height of 120, an offset of 0 is expanded, 120 is collapsed, and 60
        // is sliding.
        return offset >= getCollapsibleHeight(child) ? SlideState.COLLAPSED : SlideState.SLIDING;
    }

    public boolean isAnyOfChildViewCollapsed() {
        // Every loop of this form stops before the last child, so the content itself never counts
        // as collapsible.
        for (int i = 0; i < getChildCount() - 1; i++) {
            if (getOffset(getChildAt(i)) > 0) {
                return true;
            }
        }
        return false;
    }

    public void expandAllChildViewsWithoutAnimation() {
        cancelAnimation();
        for (int i = 0; i < getChildCount() - 1; i++) {
            setOffset(getChildAt(i), 0);
        }
        notifyProgress();
    }

    public void expandAllChildViews() {
        cancelAnimation();
        // Starting offsets are snapshotted so each frame scales from them; a child at 80 is at 40
        // when the fraction is 0.5.
        final Map<View, Integer> start = new HashMap<>();
        for (int i = 0; i < getChildCount() - 1; i++) {
            start.put(getChildAt(i), getOffset(getChildAt(i)));
        }
        notifySlideStart();
        mAnimator = ValueAnimator.ofFloat(1f, 0f);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                for (Map.Entry<View, Integer> entry : start.entrySet()) {
                    setOffset(entry.getKey(), (int) (entry.getValue() * fraction));
                }
                notifyProgress();
                // The end is reported only on the frame that reaches 0; a cancelled animation does
                // not report it.
                if (fraction == 0f && mOnSlideListener != null) {
                    mOnSlideListener.onChildSlideEnd();
                }
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private int getOffset(View child) {
        Integer offset = mOffsets.get(child);
        // Clamped on read, so a stored value larger than the current height acts as fully
        // collapsed.
        return offset != null ? Math.min(offset, getCollapsibleHeight(child)) : 0;
    }

    private void setOffset(View child, int offset) {
        // Kept within 0 and the collapsible height; requestLayout then moves the child.
        mOffsets.put(child, Math.max(0, Math.min(offset, getCollapsibleHeight(child))));
        requestLayout();
    }

    private int getCollapsibleHeight(View child) {
        Integer addition = mHeightAdditions.get(child);
        // Uses the last measured height, so before the first measure this is only the addition.
        return child.getMeasuredHeight() + (addition != null ? addition : 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int used = 0;
        int count = getChildCount();
        // Each visible child uses its collapsible height minus its offset. With a height of 1000
        // and children of 200 and 150, where the first has an offset of 50, 300 is used and the
        // content gets 700.
        for (int i = 0; i < count - 1; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            if (child.getVisibility() != GONE) {
                used += getCollapsibleHeight(child) - getOffset(child);
            }
        }
        if (count > 0) {
            // The content is measured exactly to the remaining height, never below 0.
            getChildAt(count - 1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - used), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            boolean content = i == getChildCount() - 1;
            // The content is never shifted; it starts just below the visible parts of the children
            // above it.
            int offset = content ? 0 : getOffset(child);
            int top = y - offset;
            // The child keeps its measured height but is moved up by its offset, so the collapsed
            // part sits above the previous child's bottom.
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
            // The next child starts after the visible share, which includes the height addition,
            // so an addition leaves a gap below its child.
            y = content ? y : y + getCollapsibleHeight(child) - offset;
        }
        if (changed) {
            // Reported only when the bounds changed, so the listener sees positions after a
            // resize.
            notifyProgress();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // The gesture is claimed only past the slop, and only when the direction can do
                // something. Upward needs room to collapse. Downward needs the content at its top
                // plus a collapsed child or stretching enabled.
                if (Math.abs(dy) > mTouchSlop && (dy < 0 ? canCollapse() : canExpandOrStretch())) {
                    mDragging = true;
                    mLastY = ev.getY();
                    notifySlideStart();
                }
                break;
            default:
                break;
        }
        // Once this returns true, the rest of the gesture goes to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down event is claimed so that later moves arrive when no child took the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Measured from the previous event rather than from the down point, so each move
                // slides only its own step.
                int dy = (int) (ev.getY() - mLastY);
                mLastY = ev.getY();
                slideBy(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                settle();
                return true;
            default:
                return true;
        }
    }

    private boolean canCollapse() {
        // Collapsing fills from the top down, so a fully collapsed lowest collapsible child is
        // taken to mean nothing is left to collapse.
        return mCollapsingEnabled && getChildCount() > 1
                && getOffset(getChildAt(getChildCount() - 2)) < getCollapsibleHeight(getChildAt(getChildCount() - 2));
    }

    private boolean canExpandOrStretch() {
        return !contentCanScrollUp() && (isAnyOfChildViewCollapsed() || mStretchViewsOnOverScroll);
    }

    private boolean contentCanScrollUp() {
        View content = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        View scrolling = findScrollingView(content);
        // If nothing inside the content can scroll, the content counts as being at its top.
        return scrolling != null && ViewCompat.canScrollVertically(scrolling, -1);
    }

    private static View findScrollingView(View view) {
        // Depth-first search: the first list, or the first view able to scroll either way, wins,
        // starting with the content itself.
        if (view == null || view instanceof AbsListView || ViewCompat.canScrollVertically(view, 1)
                || ViewCompat.canScrollVertically(view, -1)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollingView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** dy < 0 collapses from the top child down; dy > 0 expands from the bottom child up, then stretches. */
    private void slideBy(int dy) {
        // A positive rest is upward movement still to spend; a negative rest is downward movement.
        int rest = -dy;
        // An upward drag first takes back over-scroll before any child starts collapsing.
        if (rest > 0 && mOverScroll > 0) {
            int taken = Math.min(rest, mOverScroll);
            mOverScroll -= taken;
            rest -= taken;
        }
        if (rest > 0 && mCollapsingEnabled) {
            for (int i = 0; i < getChildCount() - 1 && rest > 0; i++) {
                View child = getChildAt(i);
                // Gone children get no room, so the distance passes on to the next child.
                int room = child.getVisibility() == GONE ? 0 : getCollapsibleHeight(child) - getOffset(child);
                int taken = Math.min(rest, room);
                setOffset(child, getOffset(child) + taken);
                rest -= taken;
            }
        } else if (rest < 0) {
            // Expansion starts from the lowest collapsible child and moves up.
            for (int i = getChildCount() - 2; i >= 0 && rest < 0; i--) {
                View child = getChildAt(i);
                int taken = Math.min(-rest, getOffset(child));
                setOffset(child, getOffset(child) - taken);
                rest += taken;
            }
            if (rest < 0 && mStretchViewsOnOverScroll) {
                // Leftover downward distance becomes over-scroll only when stretching is on; a
                // 30-pixel drag with 10 left to expand adds 20.
                mOverScroll -= rest;
            }
        }
        notifyProgress();
    }

    private void settle() {
        // Over-scroll is dropped on release rather than animated back.
        mOverScroll = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            int height = getCollapsibleHeight(child);
            // An offset below half snaps to expanded, otherwise to collapsed; with a height of
            // 100, an offset of 49 goes to 0 and 50 goes to 100.
            setOffset(child, getOffset(child) * 2 < height ? 0 : height);
        }
        notifyProgress();
        if (mOnSlideListener != null) {
            mOnSlideListener.onChildSlideEnd();
        }
    }

    private void notifySlideStart() {
        if (mOnSlideListener != null) {
            mOnSlideListener.onChildSlideStart();
        }
    }

    private void notifyProgress() {
        if (mOnSlideListener == null) {
            return;
        }
        int y = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            int height = getCollapsibleHeight(child);
            int offset = getOffset(child);
            // 1 is expanded and 0 is collapsed; a zero-height child counts as expanded.
            float progress = height == 0 ? 1f : 1f - offset / (float) height;
            // The reported top stacks the children the same way onLayout does, each one's top
            // being the running y minus its offset.
            mOnSlideListener.onChildSlideProgress(child, y - offset, progress, mOverScroll);
            y += height - offset;
        }
    }
}

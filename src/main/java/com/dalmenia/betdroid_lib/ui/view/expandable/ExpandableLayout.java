package com.dalmenia.betdroid_lib.ui.view.expandable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.dalmenia.betdroid_lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel that opens downwards. Collapsed, it shows only down to the bottom of its handler (the
 * child with id expandable_layout_handler or scoreboard_expandable_layout_handler; a gone one ends
 * the child that holds it; without one, nothing); expanded, all of its content. It starts collapsed,
 * opens and closes by code, or, when swipe is available, by dragging: on release it moves to the nearer end.
 * Children are laid out in its current bounds, so those with bottom gravity (the handler) follow its bottom;
 * the bounds cut off the rest.
 */
public class ExpandableLayout extends FrameLayout {

    /** An {@link ExpandableLayoutListener} that does nothing; override what is needed. */
    public static class SimpleExpandableLayoutListener implements ExpandableLayoutListener {
        @Override
        public void onStartDragging() {
        }

        @Override
        public void onExpand() {
        }

        @Override
        public void onExpanded() {
        }

        @Override
        public void onCollapse() {
        }

        @Override
        public void onCollapsed() {
        }

        @Override
        public void onExpandingProgress(float progress) {
        }
    }

    private static final long ANIMATION_DURATION = 300;

    private final List<ExpandableLayoutListener> mListeners = new ArrayList<>();
    private final int mTouchSlop;

    private float mProgress;
    private boolean mCollapsed = true;
    private boolean mSwipeAvailable = true;
    private int mFullHeight;
    private int mCollapsedHeight;

    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addExpandableListener(ExpandableLayoutListener listener) {
        mListeners.add(listener);
    }

    /** Sets the state at once, without moving; the listeners hear it only if it changed. */
    public void setIsCollapsedOnStart(boolean collapsed) {
        cancelAnimation();
        boolean changed = mCollapsed != collapsed;
        mCollapsed = collapsed;
        mProgress = collapsed ? 0f : 1f;
        requestLayout();
        if (changed) {
            tellState(collapsed);
        }
    }

    public void setSwipeAvailable(boolean swipeAvailable) {
        mSwipeAvailable = swipeAvailable;
    }

    /** Moves the handler further down, e.g. by the distance the page is pulled past its top. */
    public void setHandlerAdditionalTranslationY(int translationY) {
        View handler = findHandler();
        if (handler != null) {
            handler.setTranslationY(translationY);
        }
    }

    public boolean isCollapsed() {
        return mCollapsed;
    }

    public void toogle() {
        if (mCollapsed) {
            expand();
        } else {
            collapse();
        }
    }

    public void expand() {
        animateTo(1f);
    }

    public void collapse() {
        animateTo(0f);
    }

    /** Opens at once; the listeners hear it only if the panel was closed. */
    public void expandInstantly() {
        cancelAnimation();
        boolean changed = mCollapsed;
        setProgress(1f);
        if (changed) {
            mCollapsed = false;
            tellState(false);
        }
    }

    /** Closes at once; the listeners hear it only if the panel was open. */
    public void collapseInstantly() {
        cancelAnimation();
        boolean changed = !mCollapsed;
        setProgress(0f);
        if (changed) {
            mCollapsed = true;
            tellState(true);
        }
    }

    /** A change made at once: the listeners hear its start and its end together. */
    private void tellState(boolean collapsed) {
        for (ExpandableLayoutListener listener : copyListeners()) {
            if (collapsed) {
                listener.onCollapse();
                listener.onCollapsed();
            } else {
                listener.onExpand();
                listener.onExpanded();
            }
        }
    }

    private List<ExpandableLayoutListener> copyListeners() {
        return new ArrayList<>(mListeners);
    }

    private View findHandler() {
        View handler = findViewById(R.id.expandable_layout_handler);
        return handler != null ? handler : findViewById(R.id.scoreboard_expandable_layout_handler);
    }

    private void setProgress(float progress) {
        mProgress = Math.max(0f, Math.min(1f, progress));
        for (ExpandableLayoutListener listener : copyListeners()) {
            listener.onExpandingProgress(mProgress);
        }
        requestLayout();
    }

    private void animateTo(final float target) {
        cancelAnimation();
        final boolean expanding = target == 1f;
        for (ExpandableLayoutListener listener : copyListeners()) {
            if (expanding) {
                listener.onExpand();
            } else {
                listener.onCollapse();
            }
        }
        mAnimator = ValueAnimator.ofFloat(mProgress, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled) {
                    return;
                }
                mCollapsed = !expanding;
                for (ExpandableLayoutListener listener : copyListeners()) {
                    if (expanding) {
                        listener.onExpanded();
                    } else {
                        listener.onCollapsed();
                    }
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mFullHeight = getMeasuredHeight();
        View handler = findHandler();
        mCollapsedHeight = 0;
        if (handler != null && handler.getVisibility() != GONE) {
            MarginLayoutParams params = (MarginLayoutParams) handler.getLayoutParams();
            mCollapsedHeight = Math.min(mFullHeight, params.topMargin + handler.getMeasuredHeight());
        } else if (handler != null) {
            // a handler that is gone (nothing to pull): down to where it would be, the end of the child holding it
            View child = handler;
            while (child.getParent() != this) {
                child = (View) child.getParent();
            }
            mCollapsedHeight = Math.min(mFullHeight, ((MarginLayoutParams) child.getLayoutParams()).topMargin + child.getMeasuredHeight());
        }
        setMeasuredDimension(getMeasuredWidth(), (int) (mCollapsedHeight + mProgress * (mFullHeight - mCollapsedHeight)));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeAvailable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    startDragging(ev.getY());
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    private void startDragging(float y) {
        cancelAnimation();
        mDragging = true;
        mLastY = y;
        for (ExpandableLayoutListener listener : copyListeners()) {
            listener.onStartDragging();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeAvailable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    startDragging(ev.getY());
                }
                if (mDragging && mFullHeight > mCollapsedHeight) {
                    setProgress(mProgress + (ev.getY() - mLastY) / (mFullHeight - mCollapsedHeight));
                    mLastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    animateTo(mProgress >= 0.5f ? 1f : 0f);
                }
                return true;
            default:
                return true;
        }
    }
}

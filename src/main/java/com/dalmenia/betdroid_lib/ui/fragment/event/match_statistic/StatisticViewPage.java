/*
 * Base for one page of match statistics: a subclass builds the page's root view in createView, and
 * this class handles the rest of its life cycle. show and hide post runnables to that root view so
 * the appear and fade-out animations run later on its message queue. The expand and collapse
 * callbacks keep mExpanded current and pass drag progress to the subclass's scale. doExpand and
 * doCollapse are forwarded to a separate Expandable that is set from outside. destroyView must run
 * before the view is dropped so that no posted task runs after mRootView becomes null.
 */
package com.dalmenia.betdroid_lib.ui.fragment.event.match_statistic;

import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.betdroid_lib.data.info.StatisticDataInfo;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.ui.activity.AbstractActivity;
import com.dalmenia.betdroid_lib.ui.animation.BwinAnimationUtils;
import com.dalmenia.betdroid_lib.ui.view.expandable.ExpandableLayoutListener;

public abstract class StatisticViewPage implements ExpandableLayoutListener, Expandable {
    protected StatisticDataInfo mStatInfo;
    protected Event mEvent;
    protected boolean mExpanded;

    protected ViewGroup mRootView;
    /**
     * mExpanded is read when the task runs, not when it is posted, so a setExpanded call in
     * between changes whether the view starts fully scaled (1) or at 0.
     */
    private final Runnable mShowingTask = new Runnable() {
        @Override
        public void run() {
            scale(mExpanded ? 1f : 0f);
            BwinAnimationUtils.toAppearView(mRootView.getContext(),
                    mRootView,
                    120L,
                    0L);
        }
    };
    /**
     * Hides with View.GONE, so the hidden page takes no layout space.
     */
    private final Runnable mHidingTask = new Runnable() {
        @Override
        public void run() {
            BwinAnimationUtils.toDisappearView(mRootView.getContext(),
                    mRootView,
                    View.GONE,
                    80L,
                    0L);
        }
    };
    /**
     * Stays null until setExpandableInstance is called; while it is null, doExpand and doCollapse
     * do nothing.
     */
    private Expandable mExpandable;

    @Nullable
    protected abstract void createView(AbstractActivity activity);
    public abstract boolean isAvailable();

    @Nullable
    public final View getView(AbstractActivity activity) {
        if (mRootView == null) {
            createView(activity);
        }

        return mRootView;
    }

    public final void destroyView() {
        // Both tasks dereference mRootView, so pending posts are cancelled before the field is
        // cleared; otherwise a queued task would fail on a null view.
        if (mRootView != null) {
            mRootView.removeCallbacks(mShowingTask);
            mRootView.removeCallbacks(mHidingTask);
            mRootView.removeAllViews();
            mRootView = null;
        }
    }

    @CallSuper
    public void show(boolean enable, boolean expanded) {
        if (mRootView != null) {
            // The expanded state is set before posting, so mShowingTask picks up the new value;
            // subclass overrides of onExpanded and onCollapsed also run here.
            if(expanded) {
                onExpanded();
            } else {
                onCollapsed();
            }
            mRootView.post(mShowingTask);
        }
    }

    @CallSuper
    public void hide() {
        if (mRootView != null) {
            mRootView.post(mHidingTask);
        }
    }

    @CallSuper
    public void onPageSelected(boolean show) {
    }

    public void setStatInfo(StatisticDataInfo statInfo) {
        this.mStatInfo = statInfo;
    }

    public void setEvent(Event event) {
        this.mEvent = event;
    }

    @Override
    public void onStartDragging() {
        // Nothing to do
    }

    @Override
    @CallSuper
    public void onExpand() {
        // Nothing to do
    }

    @Override
    @CallSuper
    public void onExpanded() {
        mExpanded = true;
    }

    @Override
    @CallSuper
    public void onCollapse() {
        // Nothing to do
    }

    @Override
    @CallSuper
    public void onCollapsed() {
        mExpanded = false;
    }

    @Override
    @CallSuper
    public void onExpandingProgress(float progress) {
        // Drag progress goes straight to scale; mShowingTask uses the endpoints 0 and 1.
        scale(progress);
    }

    protected abstract void scale(float progress);

    public abstract void onFragmentPause();

    public abstract void onFragmentResume();

    @Override
    @CallSuper
    public void doCollapse() {
        if (mExpandable != null) {
            mExpandable.doCollapse();
        }
    }

    @Override
    @CallSuper
    public void doExpand() {
        if (mExpandable != null) {
            mExpandable.doExpand();
        }
    }

    public final void setExpanded(boolean expanded) {
        // Sets the flag without calling onExpanded or onCollapsed, so subclass overrides of those
        // are not notified.
        mExpanded = expanded;
    }

    public final void setExpandableInstance (Expandable expandable) {
        mExpandable = expandable;
    }
}

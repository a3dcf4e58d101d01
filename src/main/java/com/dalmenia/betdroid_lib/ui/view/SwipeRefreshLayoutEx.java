package com.dalmenia.betdroid_lib.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A swipe-to-refresh layout whose screen decides, through its strategy, when a pull may start a
 * refresh; without a strategy the pull works whenever the content is scrolled to its top.
 */
public class SwipeRefreshLayoutEx extends SwipeRefreshLayout {

    public interface SwipeRefreshStrategy {
        boolean triggerSwipeToRefresh();
    }

    private SwipeRefreshStrategy mSwipeRefreshStrategy;

    public SwipeRefreshLayoutEx(Context context) {
        super(context);
    }

    public SwipeRefreshLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeRefreshStrategy(SwipeRefreshStrategy strategy) {
        mSwipeRefreshStrategy = strategy;
    }

    @Override
    public boolean canChildScrollUp() {
        if (mSwipeRefreshStrategy != null) {
            return !mSwipeRefreshStrategy.triggerSwipeToRefresh();
        }
        return super.canChildScrollUp();
    }
}

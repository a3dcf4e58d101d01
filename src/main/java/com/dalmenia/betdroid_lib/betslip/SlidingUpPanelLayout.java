package com.dalmenia.betdroid_lib.betslip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dalmenia.betdroid_lib.R;

/**
 * The bet slip's options pane: the first child is the content, the second the pane, laid at the
 * bottom. Collapsed, only the pane's drag view (its header) peeks out; expanded, the pane stands
 * above the content's footer (bslip_footer), whose totals and place button stay in view. A tap on
 * the drag view slides the pane up or down while sliding is enabled.
 */
public class SlidingUpPanelLayout extends FrameLayout {

    public static final int STATE_COLLAPSED = 0;
    public static final int STATE_EXPANDED = 1;

    /**
     * Hears the pane open (STATE_EXPANDED) and close (STATE_COLLAPSED).
     */
    public interface SlidePaneStateListener {
        void stateChanged(int newState);
    }

    private View mDragView;
    private boolean mSlidingEnabled = true;
    private boolean mExpanded;
    private SlidePaneStateListener mPaneStateListener;

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    public void setDragView(View dragView) {
        mDragView = dragView;
        mDragView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSlidingEnabled) {
                    setExpanded(!mExpanded);
                }
            }
        });
    }

    public void setDragViewVisible(boolean visible) {
        mDragView.setVisibility(visible ? VISIBLE : GONE);
        requestLayout();
    }

    public void setPaneStateListener(SlidePaneStateListener listener) {
        mPaneStateListener = listener;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void expandPane() {
        setExpanded(true);
    }

    public void collapsePane() {
        setExpanded(false);
    }

    private void setExpanded(boolean expanded) {
        if (mExpanded != expanded) {
            mExpanded = expanded;
            placePane();
            if (mPaneStateListener != null) {
                mPaneStateListener.stateChanged(expanded ? STATE_EXPANDED : STATE_COLLAPSED);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placePane();
    }

    private void placePane() {
        if (getChildCount() > 1) {
            View pane = getChildAt(1);
            int peek = mDragView != null && mDragView.getVisibility() == VISIBLE ? mDragView.getHeight() : 0;
            pane.setTranslationY(mExpanded ? -findViewById(R.id.bslip_footer).getHeight() : pane.getHeight() - peek);
        }
    }
}

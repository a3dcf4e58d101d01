package com.dalmenia.betdroid_lib.page;

import android.content.Context;
import android.view.View;

/**
 * A page of a PageNavigation stack. Its container is a view of the screen's layout that shows
 * while the page is open; the page finds its views in the screen's layout (mView). The callbacks
 * tell the page where it stands: opened on top, overlapped by a page opened over it, released
 * when that page closes, closed itself.
 */
public abstract class NavigationPage {

    protected Context mContext;
    protected View mView;
    private View mContainer;

    public NavigationPage(Context context) {
        mContext = context;
    }

    /**
     * Takes the container, a view of the screen's layout not yet attached, and fills the page.
     */
    public void createView(View container) {
        mContainer = container;
        mView = container.getRootView();
        initViews();
    }

    protected abstract void initViews();

    /** Shows the page's view at once. */
    public void openInstantly() {
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    void hide() {
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** The page has been opened on top of the stack. */
    protected void onOpened() {
    }

    /** Another page is about to open over this one. */
    public void onOverlapping() {
    }

    /** Another page is open over this one. */
    public void onOverlapped() {
    }

    /** The page over this one is about to close. */
    public void onReleasing() {
    }

    /** The page over this one has closed; this one is on top again. */
    public void onReleased() {
    }

    /** The page is about to close. */
    public void onClosing() {
    }

    /** The page has closed. */
    protected void onClosed() {
    }

    /**
     * @return true when the page used the back press itself
     */
    public boolean onBackPressed() {
        return false;
    }
}

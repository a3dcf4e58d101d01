package com.dalmenia.betdroid_lib.page;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of pages in one screen: the top one shows, back closes it and brings back the one
 * below, the first page stays.
 */
public class PageNavigation {

    private final List<NavigationPage> mPages = new ArrayList<>();

    public NavigationPage getCurrentPage() {
        return mPages.isEmpty() ? null : mPages.get(mPages.size() - 1);
    }

    public void openPage(NavigationPage page) {
        openPageInstantly(page);
    }

    public void openPageInstantly(NavigationPage page) {
        NavigationPage current = getCurrentPage();
        if (current != null) {
            current.onOverlapping();
        }
        mPages.add(page);
        page.openInstantly();
        if (current != null) {
            current.onOverlapped();
        }
        page.onOpened();
    }

    /**
     * @return true when the press was used: by the top page, or to close it
     */
    public boolean onBackPressed() {
        NavigationPage current = getCurrentPage();
        if (current == null) {
            return false;
        }
        if (current.onBackPressed()) {
            return true;
        }
        if (mPages.size() < 2) {
            return false;
        }
        NavigationPage previous = mPages.get(mPages.size() - 2);
        current.onClosing();
        previous.onReleasing();
        mPages.remove(mPages.size() - 1);
        current.hide();
        current.onClosed();
        previous.onReleased();
        return true;
    }

    public void onResume() {
        NavigationPage current = getCurrentPage();
        if (current != null) {
            current.onResume();
        }
    }

    public void onPause() {
        NavigationPage current = getCurrentPage();
        if (current != null) {
            current.onPause();
        }
    }

    /**
     * The screen is gone: every page is closed.
     */
    public void notifyPagesDestroyed() {
        for (int i = mPages.size() - 1; i >= 0; i--) {
            mPages.get(i).onClosed();
        }
        mPages.clear();
    }
}

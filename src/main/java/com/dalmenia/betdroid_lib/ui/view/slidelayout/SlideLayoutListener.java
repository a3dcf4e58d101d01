package com.dalmenia.betdroid_lib.ui.view.slidelayout;

/**
 * Hears a {@link SlideLayout} open and close; onSlide gets the open share, 0 closed .. 1 open.
 */
public interface SlideLayoutListener {

    void onExpand();

    void onCollapse();

    void onSlide(float progress);
}

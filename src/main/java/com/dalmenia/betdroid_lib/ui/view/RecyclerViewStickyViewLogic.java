package com.dalmenia.betdroid_lib.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Slides a view over the top of a recycler view with its scrolling: scrolling down pushes it up
 * by up to the transition range (a negative translation), scrolling up brings it back.
 */
public class RecyclerViewStickyViewLogic extends RecyclerView.OnScrollListener {

    private final View mStickyView;
    private final int mTransitionRange;

    public RecyclerViewStickyViewLogic(View stickyView, int transitionRange) {
        mStickyView = stickyView;
        mTransitionRange = transitionRange;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        float translation = mStickyView.getTranslationY() - dy;
        mStickyView.setTranslationY(Math.max(mTransitionRange, Math.min(0, translation)));
    }
}

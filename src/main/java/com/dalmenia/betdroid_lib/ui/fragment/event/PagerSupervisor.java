/*
 * Relays a ViewPager's scroll, selection and scroll-state callbacks, along with layout and size
 * events from the pager's compat notifier, to a set of EventPagerChangeListener objects that never
 * see the pager itself. The constructor hooks three inner listeners into the pager.
 * onPageMapChanged supplies the page count, and size events supply the page width. Fields keep the
 * last selected position, the last pixel offset and the scroll state. Together these let each
 * scroll callback be given a direction, the pages being left and entered, and those positions
 * folded into the page map.
 */
package com.dalmenia.betdroid_lib.ui.fragment.event;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;

import com.dalmenia.betdroid_lib.ui.compat.Compat;

import java.util.HashSet;
import java.util.Set;

/**
 * Delegates pager events to other components, which doesn't have direct access to the pager
 * but should be notified about pager rotation events
 */
public final class PagerSupervisor implements EventFragment.PagerMapChangeListener {

    private int mCount = 0;
    /**
     * Set by onPageMapChanged; while it stays 0, virtualPosition returns positions unchanged.
     */
    private int mPageCount = 0;
    /**
     * Last position from onPageSelected, with its page-map value kept in mPagePosition.
     */
    private int mPosition = 0;
    private int mPagePosition = 0;
    /**
     * Last pixel offset seen by onPageScrolled; toTheRight compares each new offset against it,
     * and going idle resets it to the page width.
     */
    private int mPageOffsetX = 0;
    /**
     * Page width from onSizeChanged, used for that reset and for the drag correction in
     * onPageScrolled.
     */
    private int mPageWidth = 0;
    private int mPageHeight = 0;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    private final Set<EventPagerChangeListener> mPagerChangeListeners = new HashSet<>();

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            /* ignore initial call */
            if (positionOffsetPixels == 0 || positionOffsetPixels == mPageOffsetX) {
                // A zero offset, or one equal to the stored offset, is recorded but not forwarded,
                // so listeners only see real movement.
                mPageOffsetX = positionOffsetPixels;
                return;
            }

            final boolean forward;
            final int toIndex;
            final int ofIndex;

            switch (mScrollState) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    // movingForward is true only when the reported position equals the last
                    // selected one. The bit test below holds when every set bit of the stored
                    // offset is also set in the page width. For example, offset 0 or offset 1080
                    // with width 1080 both pass, which covers an idle reset or a start at zero.
                    final boolean movingForward =
                            position > mPosition ? false :
                                    mPosition > position ? false :
                                            true;

                    /* this is a hook for the case when position is not updated correctly */
                    if ((mPageOffsetX | mPageWidth) == mPageWidth) {
                        /* going backward at the first page (pagePosition == 0), or
                         * going forward at the last page (pagePosition == mPageCount - 1) -
                         * do not scroll.
                         * Also return back the code above fails to recognize movement correctly
                         */
                        if (mPagePosition == 0) /* current page is the first one */ {
                            mPageOffsetX = 0;
                        } else if (mPagePosition == mPageCount - 1) /* last page */ {
                            mPageOffsetX = mPageWidth;
                        } else {
                            // On a middle page the stored offset becomes 0 when movingForward
                            // holds and the page width otherwise, so toTheRight starts from a page
                            // edge.
                            mPageOffsetX = movingForward ? 0 : mPageWidth;
                        }
                    }

                    // While dragging, the reported position is the left page of the visible pair.
                    // A forward move therefore goes from position to position + 1, and a backward
                    // move from position + 1 to position.
                    forward = toTheRight(positionOffsetPixels);
                    if (forward) {
                        ofIndex = position;
                        toIndex = position + 1;
                    } else {
                        ofIndex = position + 1;
                        toIndex = position;
                    }
                    break;

                default:
                    // When settling or idle, the pair is taken around the last selected page
                    // instead. With mPosition 3, forward gives ofIndex 2 and toIndex 3, and
                    // backward gives ofIndex 4 and toIndex 3.
                    forward = toTheRight(positionOffsetPixels);
                    if (forward) {
                        ofIndex = mPosition - 1;
                        toIndex = mPosition;
                    } else {
                        ofIndex = mPosition + 1;
                        toIndex = mPosition;
                    }
                    break;
            }

            // Stored only after the direction is computed, because toTheRight compares against the
            // previous offset.
            mPageOffsetX = positionOffsetPixels;

            final int virtualOfIndex = virtualPosition(ofIndex);
            final int virtualToIndex = virtualPosition(toIndex);

            for (EventPagerChangeListener l : mPagerChangeListeners) {
                l.onPageScrolled(mScrollState, mPosition, mPagePosition,
                        positionOffset, positionOffsetPixels, forward, ofIndex, toIndex,
                        virtualOfIndex, virtualToIndex);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Stored before listeners run, so they and later scroll callbacks see the new
            // selection.
            mPosition = position;
            mPagePosition = virtualPosition(position);

            for (EventPagerChangeListener l : mPagerChangeListeners) {
                l.onPageSelected(mScrollState, mPosition, mPagePosition);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;

            // Going idle resets the stored offset to the page width, which is a value the drag
            // correction in onPageScrolled recognises.
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    /* animation is finished, reset mPageOffsetX to pageWidth */
                    mPageOffsetX = mPageWidth;
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                case ViewPager.SCROLL_STATE_SETTLING:
                default: {
                    /* do nothing */
                }
            }

            for (EventPagerChangeListener l : mPagerChangeListeners) {
                l.onPageScrollStateChanged(mScrollState, mPosition, mPagePosition);
            }
        }
    };

    private final Compat.OnLayoutListener mLayoutListener = new Compat.OnLayoutListener() {
        @Override
        public void onLayout(boolean changed, int left, int top, int right, int bottom) {
            for (EventPagerChangeListener l : mPagerChangeListeners) {
                l.onLayout(changed, left, top, right, bottom, mScrollState);
            }
        }
    };

    private final Compat.OnSizeChangedListener mPageSizeListener = new Compat.OnSizeChangedListener() {

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            mPageWidth = w;
            mPageHeight = h;

            for (EventPagerChangeListener l : mPagerChangeListeners) {
                l.onSizeChanged(w, h, oldw, oldh, mScrollState);
            }
        }

    };

    /**
     * The supervisor keeps no pager reference, so it reacts only to what these three registered
     * callbacks deliver.
     */
    public PagerSupervisor(EventFragmentViewPager pager) {
        pager.addOnPageChangeListener(mPageChangeListener);
        pager.getCompatNotifier().addOnLayoutListener(mLayoutListener);
        pager.getCompatNotifier().addOnSizeChangedListener(mPageSizeListener);
    }

    @Override
    public void onPageMapChanged(@NonNull EventFragment.PagerInfoProvider infoProvider) {
        // The page count feeds virtualPosition; until this runs it is 0 and positions are not
        // folded.
        mPageCount = infoProvider.getPageCount();
    }

    public boolean addEventPagerChangeListener(@NonNull EventPagerChangeListener l) {
        if (!mPagerChangeListeners.contains(l)) {
            // A new listener first receives onPageSelected with the current state so it starts in
            // sync. A listener already in the set gets no callback, and false is returned.
            l.onPageSelected(mScrollState, mPosition, mPagePosition);
            return mPagerChangeListeners.add(l);
        }
        return false;
    }

    public boolean removeEventPagerChangeListener(@NonNull EventPagerChangeListener l) {
        if (mPagerChangeListeners.contains(l)) {
            return mPagerChangeListeners.remove(l);
        }
        return false;
    }

    /**
     * Folds a pager position into the page map by modulo, e.g. position 7 with 5 pages gives 2.
     */
    private int virtualPosition(int position) {
        /* map the pager position onto the page map */
        return mPageCount > 0 ? position % mPageCount : position;
    }

    /**
     * True when the new pixel offset exceeds the stored one, which counts as moving forward.
     */
    private boolean toTheRight(int offset) {
        return mPageOffsetX < offset;
    }


    /**
     * Every callback carries the current scroll state. onPageScrolled also receives the last
     * selected position, its page-map position, the direction, and both raw and folded page
     * indexes.
     */
    public interface EventPagerChangeListener {
        void onPageScrolled(int state, int position, int pagePosition,
                            float positionOffset, int positionOffsetPixels, boolean forward,
                            int ofIndex, int toIndex, int virtualOfIndex, int virtualToIndex);

        void onPageSelected(int state, int position, int pagePosition);

        void onPageScrollStateChanged(int state, int position, int pagePosition);

        void onLayout(boolean changed, int l, int t, int r, int b, int state);

        void onSizeChanged(int w, int h, int oldw, int oldh, int state);
    }

}

/*
 * Tracks, for one EventPage, the FrameLayout containers the pager creates for it, keyed by pager
 * position. One page can be shown at many positions when swiping is endless, but its single
 * content view sits in only one container at a time. instantiateItem places the content in the
 * first container made after a reset, and replaceContentTo moves it later. reset detaches the
 * content and forgets all containers. The wrapper also holds the page's scoreboard form and an
 * availability flag.
 */
package com.dalmenia.betdroid_lib.ui.fragment.event;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dalmenia.betdroid_lib.scoreboard.sports.SportScoreboardStrategy;
import com.dalmenia.betdroid_lib.ui.compat.FrameLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class EventPageWrapper {
  /**
   * Pager position of the container holding the page view, or -1 when none has held it since the
   * last reset.
   */
  private int mContentIndex = -1;

  /**
   * Keyed by pager position, not by page index, so positions 99999 and 100002 are separate entries
   * even when both show this page.
   */
  private Map<Integer, FrameLayout> mViewsMap = new HashMap<>();

  private EventPage mPage;
  private SportScoreboardStrategy.ScoreboardForm mScoreboardForm;
  private boolean mAvailable;

  public EventPageWrapper(EventPage page, SportScoreboardStrategy.ScoreboardForm scoreboardForm, boolean available) {
    mPage = page;
    mScoreboardForm = scoreboardForm;
    mAvailable = available;
  }

  public EventPage getPage() {
    return mPage;
  }

  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    FrameLayout pageContainer = new FrameLayout(container.getContext());
    mViewsMap.put(position, pageContainer);

    // The adapter reads this tag in getItemPosition and destroyItem to find the wrapper that owns
    // a container.
    pageContainer.setTag(mPage.getType());
    container.addView(pageContainer);

    // Only the first container created after a reset gets the content; any other container stays
    // empty until replaceContentTo moves the view into it.
    if (mContentIndex == -1) {
      pageContainer.addView(mPage.getView());
      mContentIndex = position;
    }

    return pageContainer;
  }

  public void destroyItem(@NonNull ViewGroup container, int position) {
    if (mViewsMap.containsKey(position)) {
      ViewGroup contentContainer = mViewsMap.get(position);
      mViewsMap.remove(position);
      contentContainer.removeView(mPage.getView());
      container.removeView(contentContainer);
    }
  }

  /**
   * Does nothing when the position has no container or that container already holds the view.
   */
  public void replaceContentTo(int position) {
    if (mViewsMap.containsKey(position)) {

      FrameLayout container = mViewsMap.get(position);
      View content = mPage.getView();
      ViewParent parent = content.getParent();
      if (parent != container) {
        // A view can have only one parent, so it must be removed from its old container before
        // addView, or addView throws.
        if (parent instanceof FrameLayout) {
          ((FrameLayout) parent).removeView(content);
        }

        container.addView(content);
        mContentIndex = position;
      }
    }
  }

  /**
   * Reverse lookup by identity. The -1 returned for an unknown view equals
   * PagerAdapter.POSITION_UNCHANGED, and the adapter passes it straight back to the pager.
   */
  public int getItemPosition(FrameLayout view) {
    if (mViewsMap.containsValue(view)) {
      Iterator<Integer> iterator = mViewsMap.keySet().iterator();
      while (iterator.hasNext()) {
        Integer key = iterator.next();
        if (mViewsMap.get(key) == view) {
          return key;
        }
      }
    }

    return -1;
  }

  /**
   * After this the next instantiateItem is treated as the first again and receives the content
   * view.
   */
  public void reset() {
    mPage.detach();
    mViewsMap.clear();
    mContentIndex = -1;
  }

  // region Getters/Setters
  public SportScoreboardStrategy.ScoreboardForm getScoreboardForm() {
    return mScoreboardForm;
  }

  public void setScoreboardForm(SportScoreboardStrategy.ScoreboardForm scoreboardForm) {
    mScoreboardForm = scoreboardForm;
  }

  public boolean isAvailable() {
    return mAvailable;
  }

  public void setAvailable(boolean available) {
    mAvailable = available;
  }
  // endregion
}

/*
 * Base class for one page of the event details pager. Each subclass names a Type, and createView
 * inflates that Type's layout into the page's single view. The pager adapter fans fragment
 * lifecycle, data and scroll events out to every page through the abstract hooks. Selection
 * arrives through onPageSelectionChange, which fires onPageSelected or onPageDeselected only when
 * the flag actually flips. Expand and collapse callbacks record the expanded state and report it
 * to the owning fragment together with the current selection.
 */
package com.dalmenia.betdroid_lib.ui.fragment.event;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.pos.EventDetailsStatisticsData;
import com.dalmenia.betdroid_lib.scoreboard.sports.SportScoreboardStrategy;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.ui.view.expandable.ExpandableLayoutListener;

public abstract class EventPage implements ExpandableLayoutListener {
  /**
   * Each type pairs a font icon glyph, which the adapter returns as the page title, with the
   * layout that createView inflates.
   */
  public enum Type {
    SCOREBOARD("\ue96a", R.layout.event_details_scoreboard_page),
    LIVE_STATISTIC("\ue977", R.layout.event_details_live_statistic_page),
    MATCH_STATISTIC("\ue98f", R.layout.event_details_match_statistic_page),
    LIVE_VIDEO("\ue999", R.layout.event_details_live_video_page);

    public final String mFontIcon;
    public final int mLayoutID;

    Type(@NonNull String fontIcon, int layoutID) {
      mFontIcon = fontIcon;
      mLayoutID = layoutID;
    }
  }

  /**
   * Set only in createView; updateSliderVisibility, onExpanded and onCollapsed use it, so
   * createView must run before any of them.
   */
  private EventFragment mFragment;
  private View mPageView;
  /**
   * Set from the expand and collapse callbacks. It is separate from the abstract isExpanded, which
   * is what the adapter's isPageExpanded reads.
   */
  private boolean mExpanded = false;
  private boolean mSelected = false;

  public abstract Type getType();

  public abstract int getMinimumContentHeight(Context context);

  public abstract boolean isExpanded();

  public abstract void onListPositionChange(int newListPosition);

  /**
   * Called during scrolling overlay components
   *
   * @param alpha         overlay components alpha progress value
   * @param alphaProgress overlay alpha "clear" part progress value
   */
  public abstract void onScoreboardsOverlayAlphaChanged(float alpha, float alphaProgress);

  public abstract ScoreboardOverlayType getOverlayType(boolean isForChooser);

  public abstract void onFragmentPause();

  public abstract void onFragmentResume();

  public abstract void onLogout();

  public abstract void onPageScrollStateChanged(int state);

  /**
   * No-op by default; the adapter calls it on every page from notifyTimerChanged.
   */
  public void refreshTime() {
  }

  /**
   * Update page UI with the given event data
   */
  public abstract void updatePageViewContent(@NonNull Event event, SportScoreboardStrategy sportScoreboardStrategy, int boardsNumber);

  /**
   * No-op by default; subclasses override it to react to list overscroll.
   */
  public void onListOverScroll(int overscrollDistance) {
  }

  public final View getView() {
    return mPageView;
  }

  @CallSuper
  public void createView(EventFragment fragment) {
    mFragment = fragment;
    // The fragment must be attached to an activity here. The view is inflated without a parent,
    // and the page wrapper later adds it to a pager container.
    mPageView = fragment.getActivity().getLayoutInflater().inflate(getType().mLayoutID, null, false);
  }

  public final boolean isViewInitialized() {
    return mPageView != null;
  }

  /**
   * Does nothing if the view was never created or has no ViewGroup parent. The view itself is
   * kept, so it can be added to another container.
   */
  public final void detach() {
    if (isViewInitialized()) {
      ViewParent parent = mPageView.getParent();
      if (parent instanceof ViewGroup) {
        ((ViewGroup) parent).removeView(mPageView);
      }
    }
  }

  /**
   * Afterwards getView returns null and isViewInitialized is false, until createView runs again.
   */
  @CallSuper
  public void destroyView() {
    if (isViewInitialized()) {
      detach();
      // Child views are removed as well, so the inflated view is released from its children before
      // it is dropped.
      if (mPageView instanceof ViewGroup) {
        ((ViewGroup) mPageView).removeAllViews();
      }
      mPageView = null;
    }
  }

  public final boolean selected() {
    return mSelected;
  }

  public final boolean expanded() {
    return mExpanded;
  }

  /**
   * The XOR makes repeated calls with the same value no-ops. For example, false then true calls
   * onPageSelected once, and a second true does nothing.
   */
  public final void onPageSelectionChange(boolean selected) {
    if (mSelected ^ selected) {
      mSelected = selected;
      if (selected) {
        onPageSelected();
      } else {
        onPageDeselected();
      }
    }
  }

  @CallSuper
  public void onPageDeselected() {
  }

  @CallSuper
  public void onPageSelected() {
  }

  /**
   * Delegates to the fragment, so createView must have run.
   */
  protected void updateSliderVisibility() {
    mFragment.updateSliderVisibility();
  }

  public abstract boolean isShowSliderGame();

  @Override
  @CallSuper
  public void onStartDragging() {
  }

  @Override
  @CallSuper
  public void onExpand() {
  }

  /**
   * The flag is stored before the fragment is notified, so expanded() already returns true inside
   * onPageStateChanged.
   */
  @Override
  @CallSuper
  public void onExpanded() {
    mExpanded = true;
    mFragment.onPageStateChanged(getType(), mSelected, true);
  }

  @Override
  @CallSuper
  public void onCollapse() {
  }

  @Override
  @CallSuper
  public void onCollapsed() {
    // Mirrors onExpanded, reporting false with the current selection state.
    mExpanded = false;
    mFragment.onPageStateChanged(getType(), mSelected, false);
  }

  @Override
  @CallSuper
  public void onExpandingProgress(float progress) {
  }

  public abstract void onStatisticsDataLoaded(EventDetailsStatisticsData pageContentEntity);
}

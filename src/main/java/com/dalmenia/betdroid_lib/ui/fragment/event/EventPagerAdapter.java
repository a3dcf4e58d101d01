/*
 * Supplies the event fragment's pager with pages built from the info provider's EventPageWrapper
 * array. With more than one page it reports Integer.MAX_VALUE items, maps each position modulo the
 * page count to a wrapper, and starts near 100000, so swiping never ends in either direction.
 * onPageMapChanged rebuilds the pager when the wrapper array changes and keeps the current page
 * type selected. Wrappers create one container per position, and mChangesListener moves each
 * page's single content view into the container being scrolled to. The adapter also fans fragment,
 * data and timer events out to every page.
 */
package com.dalmenia.betdroid_lib.ui.fragment.event;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.betdroid_lib.pos.EventDetailsStatisticsData;
import com.dalmenia.betdroid_lib.scoreboard.sports.SportScoreboardStrategy;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.ui.compat.FrameLayout;

import java.util.Arrays;

class EventPagerAdapter extends PagerAdapter implements EventFragment.PagerMapChangeListener {
  /**
   * Integer.MAX_VALUE with more than one page; otherwise the page count, 0 or 1.
   */
  private int mCount = 0;
  /**
   * A multiple of the page count, so the start position maps to page index 0.
   */
  private int mCurrentStartPosition = 0;
  private EventPageWrapper[] mPages = {};

  /**
   * Updated in onPageSelected; onPageMapChanged uses it to keep the same type selected after the
   * page set changes.
   */
  private EventPage.Type mCurrentType = EventPage.Type.SCOREBOARD;

  private final EventFragment.PagerInfoProvider mInfoProvider;
  /**
   * Replaced by the container in instantiateItem.
   */
  private EventFragmentViewPager mViewPager;

  public EventPagerAdapter(EventFragment.PagerInfoProvider infoProvider, EventFragmentViewPager viewPager) {
    mInfoProvider = infoProvider;
    mViewPager = viewPager;
    // Resets every wrapper in the provider map, since mPages is still empty at this point.
    resetAllWrappers();
  }

  @Override
  public void onPageMapChanged(@NonNull EventFragment.PagerInfoProvider infoProvider) {
    EventPageWrapper[] pageWrappers = infoProvider.getPageWrappers();
    // EventPageWrapper does not override equals, so this compares by identity: the same wrappers
    // in the same order change nothing.
    if (!Arrays.equals(mPages, pageWrappers)) {
      int itemIndex = 0;
      // The current type's index is searched only when both the old and the new sets have several
      // pages; otherwise selection starts at index 0.
      if (mPages.length > 1 && pageWrappers.length > 1) {
        // currently active page didn't change, but index have to be changed due to the pages hierarchy changes
        EventPage.Type[] types = infoProvider.getPageTypes();
        for (int i = 0; i < types.length; i++) {
          EventPage.Type type = types[i];
          if (type == mCurrentType) {
            itemIndex = i;
            break;
          }
        }
      }

      mPages = pageWrappers;
      if (pageWrappers.length > 1) {
        mCount = Integer.MAX_VALUE; // unlimited swiping left <-> right
        // For example, 3 pages give 100000 - 1 = 99999, and 4 pages give 100000; both are
        // multiples of the page count.
        mCurrentStartPosition = 100000 - (100000 % pageWrappers.length);
        // Old views are cleared and the adapter is reattached, so the pager asks for all items
        // again under the new count.
        mViewPager.removeAllViews();
        mViewPager.setAdapter(this);
        resetAllWrappers();
        // For example, with 3 pages, type index 1 and current item 0, setCurrentItem computes 0 +
        // (100000 - 0) = 100000, and 100000 % 3 = 1.
        itemIndex += mCurrentStartPosition;
      } else {
        // No extra positions exist here, so a single page cannot be swiped.
        mCount = pageWrappers.length; // block swiping items
        mCurrentStartPosition = 0;
        resetAllWrappers();
        mViewPager.removeAllViews();
        mViewPager.setAdapter(this);
      }
      setCurrentItem(itemIndex);

      // with a single page the position stays 0, so listeners are notified of the selection explicitly
      if (pageWrappers.length == 1) {
        for (ViewPager.OnPageChangeListener pageChangeListener : mViewPager.getPageChangeListeners()) {
          pageChangeListener.onPageSelected(0);
        }
      }
    }
  }

  /**
   * Uses the provider's full map, so wrappers not in mPages are reset too.
   */
  private void resetAllWrappers() {
    for (EventPageWrapper pageWrapper : mInfoProvider.getMap().values()) {
      pageWrapper.reset();
    }
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  /**
   * Finds the owning wrapper by the container's type tag and returns its stored position, or -1
   * for unchanged. POSITION_NONE is returned only when no current wrapper has that type, which
   * makes the pager drop the container.
   */
  @Override
  public int getItemPosition(Object object) {
    FrameLayout view = (FrameLayout) object;
    EventPage.Type type = (EventPage.Type) view.getTag();
    for (EventPageWrapper wrapper : mPages) {
      if (type == wrapper.getPage().getType()) return wrapper.getItemPosition(view);
    }
    return POSITION_NONE;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // For example, with 3 pages position 100001 maps to wrapper 2. The wrapper still receives the
    // raw position as its map key.
    int realPosition = (mCount > 0 ? position % mPages.length : position);
    mViewPager = (EventFragmentViewPager) container;
    return mPages[realPosition].instantiateItem(container, position);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    View view = (View) object;
    EventPage.Type type = (EventPage.Type) view.getTag();
    // Looks the wrapper up in the provider map, not mPages, so containers of a page no longer in
    // mPages can still be removed.
    mInfoProvider.getMap().get(type).destroyItem(container, position);
  }

  public EventPage.Type getCurrentType() {
    return mCurrentType;
  }

  @Override
  public int getCount() {
    return mCount;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // The title is the page type's font glyph.
    return getPageTypeByPosition(position % mPages.length).mFontIcon;
  }

  /**
   * Keeps the current block of positions and shifts by the page-index difference. For example,
   * with 3 pages, current 100001 and index 0: 100001 + (0 - 2) = 99999, which is page 0. No page
   * set means nothing happens.
   */
  private void setCurrentItem(int itemIndex) {
    switch (mPages.length) {
      case 0:
        break;
      case 1:
        mViewPager.setCurrentItem(0, false);
      default:
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + (itemIndex - mViewPager.getCurrentItem() % mPages.length), false);
        break;
    }
  }

  /**
   * Passes the matching page index; if no page has that type, nothing happens.
   */
  final void setCurrentItem(EventPage.Type type) {
    for (int i = 0; i < mPages.length; i++) {
      EventPage page = mPages[i].getPage();
      if (page.getType() == type) {
        setCurrentItem(i);
      }
    }
  }

  final int getCurrentStartPosition() {
    return mCurrentStartPosition;
  }

  public int getPageMinContentHeight(Context context, int position) {
    return mPages[position % mPages.length].getPage().getMinimumContentHeight(context);
  }

  /**
   * Expects a page index from 0 to length - 1, not a raw pager position; getPageTitle reduces the
   * position first.
   */
  public EventPage.Type getPageTypeByPosition(int position) {
    return mPages[position].getPage().getType();
  }

  /**
   * Every page in the current set is updated, not only the visible one.
   */
  public void updatePageViewContent(@NonNull Event event, SportScoreboardStrategy sportScoreboardStrategy, int boardsNumber) {
    for (EventPageWrapper pageWrapper : mPages) {
      pageWrapper.getPage().updatePageViewContent(event, sportScoreboardStrategy, boardsNumber);
    }
  }

  public void notifyStatisticsDataLoaded(EventDetailsStatisticsData pageContentEntity) {
    for (EventPageWrapper pageWrapper : mPages) {
      pageWrapper.getPage().onStatisticsDataLoaded(pageContentEntity);
    }
  }

  public void notifyFragmentResume() {
    for (EventPageWrapper pageWrapper : mPages) {
      pageWrapper.getPage().onFragmentResume();
    }
  }

  public void notifyFragmentPause() {
    for (EventPageWrapper pageWrapper : mPages) {
      pageWrapper.getPage().onFragmentPause();
    }
  }

  public void notifyLogout() {
    for (EventPageWrapper pageWrapper : mPages) {
      pageWrapper.getPage().onLogout();
    }
  }

  public void notifyListOverScroll(int overscrollDistance) {
    for (EventPageWrapper pageWrapper : mPages) {
      pageWrapper.getPage().onListOverScroll(overscrollDistance);
    }
  }

  public void notifyListPositionChange(int newListPosition) {
    for (EventPageWrapper pageWrapper : mPages) {
      pageWrapper.getPage().onListPositionChange(newListPosition);
    }
  }

  public void notifyScoreboardsOverlayAlphaChange(float alpha, float clearOffset) {
    for (EventPageWrapper pageWrapper : mPages) {
      pageWrapper.getPage().onScoreboardsOverlayAlphaChanged(alpha, clearOffset);
    }
  }

  public void notifyTimerChanged() {
    for (EventPageWrapper pageWrapper : mPages) {
      pageWrapper.getPage().refreshTime();
    }
  }

  /**
   * With an empty page set the modulo is skipped to avoid dividing by zero.
   */
  public boolean isPageExpanded(int position) {
    return mPages[(mPages.length > 0 ? position % mPages.length : position)].getPage().isExpanded();
  }

  /**
   * Like getPageTypeByPosition, this indexes mPages directly, so position must already be a page
   * index.
   */
  public ScoreboardOverlayType getOverlayPagesType(int position, boolean forChooser) {
    return mPages[position].getPage().getOverlayType(forChooser);
  }

  /**
   * position is used as the pager position, the wrapper's map key, and virtualPosition as the page
   * index into mPages.
   */
  final PagerSupervisor.EventPagerChangeListener mChangesListener = new PagerSupervisor.EventPagerChangeListener() {
    // Last pager position the content was moved to, which keeps repeated scroll frames from moving
    // it again.
    private int mTransitionToPosition = -1;

    @Override
    public void onPageScrolled(int scrollState, int position, int virtualPosition, float positionOffset, int positionOffsetPixels, boolean noOffset, int fromPosition, int toPosition, int _fromPosition, int _toPosition) {
      // While swiping, the target page's content moves into the container coming into view.
      onChanged(toPosition, _toPosition);
    }

    @Override
    public void onPageSelected(int scrollState, int position, int virtualPosition) {
      onChanged(position, virtualPosition);
      // Every page is told whether it is now selected; onPageSelectionChange calls back only the
      // pages whose state flips.
      mCurrentType = mPages[virtualPosition].getPage().getType();
      for (EventPageWrapper pageWrapper : mPages) {
        pageWrapper.getPage().onPageSelectionChange(pageWrapper.getPage().getType() == mCurrentType);
      }
    }

    @Override
    public void onPageScrollStateChanged(int scrollState, int position, int virtualPosition) {
      // All pages receive the scroll state, whether selected or not.
      for (EventPageWrapper pageWrapper : mPages) {
        pageWrapper.getPage().onPageScrollStateChanged(scrollState);
      }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b, int pagerWidth) {
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh, int pagerWidth) {
    }

    // The content move is skipped when position matches the last target.
    private void onChanged(int position, int virtualPosition) {
      if (mTransitionToPosition != position) {
        mTransitionToPosition = position;
        mPages[virtualPosition].replaceContentTo(position);
      }
    }
  };
}

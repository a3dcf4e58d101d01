package com.dalmenia.betdroid_lib.ui.fragment.event;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.ui.compat.Compat;
import com.dalmenia.betdroid_lib.ui.compat.CompatOnViewNotifier;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager that starts swiping only when a gesture begins over one of the
 * TOUCH_HOOK_VIEW_IDS views: elsewhere on a page (the touch pass area) the gesture
 * goes on to the views behind it, the markets, when it stands in front of them.
 * Swiping can also be disabled completely.
 */
public class EventFragmentViewPager extends ViewPager implements Compat.CompatView {
  private final CompatOnViewNotifier mCompatNotifier = new CompatOnViewNotifier();

  /**
   * Searched across the whole pager, not just the touched page; only visible ones count.
   */
  private final int[] TOUCH_HOOK_VIEW_IDS = {
      R.id.scoreboard,
      R.id.tickers_list_container,
      R.id.live_stats_page_content,
      R.id.match_statictic_content,
      R.id.video_view_container,
  };

  private boolean isSwipeEnable = true;

  /**
   * Mirrors listeners added through this pager because ViewPager has no getter for them.
   * EventPagerAdapter uses it to send onPageSelected itself.
   */
  private List<OnPageChangeListener> mPageChangeListeners = new ArrayList<OnPageChangeListener>();

  public EventFragmentViewPager(Context context) {
    super(context);
  }

  public EventFragmentViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public CompatOnViewNotifier getCompatNotifier() {
    return mCompatNotifier;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    mCompatNotifier.onLayout(changed, l, t, r, b);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    mCompatNotifier.onSizeChanged(w, h, oldw, oldh);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    boolean result = false;
    // Only ACTION_DOWN is tested. Once a gesture starts over a hook view, its later moves
    // reach ViewPager wherever they go. With swiping disabled, nothing is intercepted.
    if (isSwipeEnable && (event.getActionMasked() != MotionEvent.ACTION_DOWN || !isMotionEventOverTouchPassArea(event))) {
      // exceptions thrown by ViewPager are swallowed and the event is treated as not handled
      try {
        result = super.onInterceptTouchEvent(event);
      } catch (final Exception ignore) {
      }
    }
    return result;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean result = false;
    // Same gate as onInterceptTouchEvent, so a gesture that starts in the pass area is never
    // consumed here.
    if (isSwipeEnable && (event.getActionMasked() != MotionEvent.ACTION_DOWN || !isMotionEventOverTouchPassArea(event))) {
      try {
        result = super.onTouchEvent(event);
      } catch (final Exception ignore) {
      }
    }
    return result;
  }

  public void setSwipeEnable(boolean swipeEnable) {
    isSwipeEnable = swipeEnable;
  }

  /**
   * True only when some page child lies under the event and no visible hook view does.
   */
  private boolean isMotionEventOverTouchPassArea(MotionEvent event) {
    View pageView = UiHelper.findChildUnderMotionEvent(this, event);
    if (pageView != null) {
      for (int viewID : TOUCH_HOOK_VIEW_IDS) {
        View view = findViewById(viewID);
        if (view != null && view.getVisibility() == View.VISIBLE && UiHelper.isMotionEventOverView(event, view)) {
          return false;
        }
      }
      return true;
    }
    // Nothing under the touch counts as outside the pass area, so ViewPager handles it.
    return false;
  }

  @Override
  public void addOnPageChangeListener(OnPageChangeListener listener) {
    super.addOnPageChangeListener(listener);
    mPageChangeListeners.add(listener);
  }

  @Override
  public void removeOnPageChangeListener(OnPageChangeListener listener) {
    super.removeOnPageChangeListener(listener);
    mPageChangeListeners.remove(listener);
  }

  public List<OnPageChangeListener> getPageChangeListeners() {
    return mPageChangeListeners;
  }
}

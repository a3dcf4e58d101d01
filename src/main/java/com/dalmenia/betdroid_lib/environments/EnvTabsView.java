/*
 * Horizontal scroller whose first child ViewGroup is refilled with tab views taken from an
 * EnvTabsAdapter. A click on a tab reports its position to the listener. selectTab marks one tab's
 * underline as selected and scrolls to an offset proportional to the position. The layout must
 * supply that first child, and setAdapter must run before updateView. Each tab view must be a
 * ViewGroup with its underline at child index 1.
 */
package com.dalmenia.betdroid_lib.environments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

public class EnvTabsView extends HorizontalScrollView {

	/**
	 * Pixels of horizontal scroll per tab position; tab 3 scrolls to x = 300.
	 */
	public static final int SCROLL_WIDHT = 100;

	private EnvTabsAdapter mAdapter;
	private OnTabSelectListener listener;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	public EnvTabsView(Context context) {
		super(context);
	}

	public EnvTabsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(EnvTabsAdapter adapter) {
		mAdapter = adapter;
		updateView();
	}

	/**
	 * Discards every existing tab view and inflates a fresh one per adapter position, so repeated
	 * calls do not accumulate tabs.
	 */
	public void updateView() {
		ViewGroup tabsContainer = (ViewGroup) getChildAt(0);
		tabsContainer.removeAllViews();
		for (int position = 0; position < mAdapter.getCount(); position++) {
			final View view = mAdapter.getView(position, null);
			// A per-iteration copy lets each click listener report its own index.
			final int finalPosition = position;
			InstrumentationCallbacks.setOnClickListenerCalled(view, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so one set after updateView still
					// receives clicks; clicking with none set throws NullPointerException.
					listener.onTabSelected(finalPosition);
				}
			});
			tabsContainer.addView(view);
		}
		// After the children change, the view must be redrawn and measured again.
		invalidate();
		requestLayout();
	}

	public void selectTab(final int position) {
		synchronized (this) {
			ViewGroup tabsContainer = (ViewGroup) getChildAt(0);
			for (int i = 0; i < tabsContainer.getChildCount(); i++) {
				ViewGroup tab = (ViewGroup) tabsContainer.getChildAt(i);
				// Each tab is cast to ViewGroup, and its child at index 1 is taken as the
				// underline.
				View underline = tab.getChildAt(1);
				if (position == i) {
					underline.setSelected(true);
				} else {
					underline.setSelected(false);
				}
			}
			// Posting defers the scroll to the UI thread's queue, after pending layout; position 2
			// scrolls to x = 200.
			post(new Runnable() {
				@Override
				public void run() {
					scrollTo(position * SCROLL_WIDHT, 0);
				}
			});
		}
	}

	/**
	 * ViewGroup.getChildAt returns null for an index outside the current tabs.
	 */
	public View getTabViewAtIndex(int position) {
		ViewGroup tabsContainer = (ViewGroup) getChildAt(0);
		return tabsContainer.getChildAt(position);
	}

	public void setOnTabSelectorListener(OnTabSelectListener listener) {
		this.listener = listener;
	}

	public interface OnTabSelectListener {
		/**
		 * The click handler ignores the returned int.
		 */
		int onTabSelected(int position);
	}
}

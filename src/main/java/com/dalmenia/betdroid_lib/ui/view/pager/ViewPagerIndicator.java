/*
 * Draws one circle per adapter page, centred across the view, with the current page's circle
 * filled. Size and spacing come from the view's height. Nothing is drawn until setViewPager is
 * called and the pager has an adapter with pages. Selecting a page triggers a redraw.
 */
package com.dalmenia.betdroid_lib.ui.view.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dots under a view pager, one per page. The dot of the page shown is filled, the others are
 * rings; the fill colour comes from the adapter when it is a {@link ColorProvider}.
 */
public class ViewPagerIndicator extends View {

    /**
     * An adapter that implements this chooses each dot's colour by page position; otherwise all
     * dots are gray.
     */
    public interface ColorProvider {
        int provideIndicatorFillColor(int position);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;

    private final ViewPager.SimpleOnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public ViewPagerIndicator(Context context) {
        super(context);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        // The listener moves from the old pager, so only the new pager's selections trigger a
        // redraw.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mPageListener);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PagerAdapter adapter = mViewPager != null ? mViewPager.getAdapter() : null;
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int count = adapter.getCount();
        // For a height of 20, the radius is 8, the step between centres is 24, and the stroke is
        // about 2.67.
        float radius = getHeight() / 2f * 0.8f;
        float step = radius * 3;
        // The first centre puts the row of dots in the middle: width 100 and 3 pages give
        // (100-48)/2 = 26, so centres are at 26, 50 and 74.
        float x = (getWidth() - step * (count - 1)) / 2f;
        mPaint.setStrokeWidth(radius / 3);
        for (int i = 0; i < count; i++, x += step) {
            mPaint.setColor(adapter instanceof ColorProvider
                    ? ((ColorProvider) adapter).provideIndicatorFillColor(i) : Color.GRAY);
            mPaint.setStyle(i == mViewPager.getCurrentItem() ? Paint.Style.FILL : Paint.Style.STROKE);
            // The radius is cut by half the stroke so a ring's outer edge stays at the computed
            // radius: 8 - 1.33 ≈ 6.67.
            canvas.drawCircle(x, getHeight() / 2f, radius - mPaint.getStrokeWidth() / 2, mPaint);
        }
    }
}

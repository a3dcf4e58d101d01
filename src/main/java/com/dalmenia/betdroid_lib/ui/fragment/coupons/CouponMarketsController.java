/*
 * Runs the market template selector: a bar showing the current market and a popup panel of market
 * buttons that slides down from behind it. onCreateView must run before update, expand or
 * collapse, since it finds the views they use. update fills the buttons for a coupon, and expand
 * and collapse move the panel directly or through two animators. Both paths end in
 * setExpandingProgress, which moves the panel and bar, turns the arrow and reports progress to the
 * listener.
 */
package com.dalmenia.betdroid_lib.ui.fragment.coupons;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.pos.Coupon;
import com.dalmenia.betdroid_lib.pos.MarketTemplate;
import com.dalmenia.betdroid_lib.ui.view.FontIconTextView;
import com.dalmenia.betdroid_lib.util.LimitedSizeStack;

import java.util.ArrayList;
import java.util.List;

public class CouponMarketsController {
    interface Listener {
        void onMarketsExpandingProgress(float progress);
    }

    interface MarketTemplateClickListener {
        void onMarketTemplateClick(MarketTemplate marketTemplate);
    }

    private List<ViewGroup> mFilterRows = new ArrayList<ViewGroup>();

    /**
     * Keeps up to 15 rows that were removed from the panel, so a rebuild can reuse them instead of
     * inflating new ones.
     */
    private LimitedSizeStack<ViewGroup> mRecycledFilterRows = new LimitedSizeStack<ViewGroup>(15);

    private List<TextView> mFilterButtons = new ArrayList<TextView>();

    private Listener mListener;

    /**
     * True while either animator runs. expand and collapse ignore calls during that time, so
     * animations never overlap.
     */
    private boolean isAnimationExecuting;

    /**
     * Changes only when an animation ends or a non-animated expand or collapse runs, so a tap on
     * the bar always picks the opposite of the last finished state.
     */
    private boolean isExpanded;

    private Context mContext;

    private LayoutInflater mInflater;

    private ViewGroup mMarketsPopupContainer;

    private View mRootView;

    private View mCurrentMarketContainer;

    private FontIconTextView mMarketArrow;

    private ValueAnimator mExpandAnimator;
    private ValueAnimator mCollapseAnimator;

    private MarketTemplateClickListener mMarketTemplateClickListener;

    CouponMarketsController(Context context, Listener listener, MarketTemplateClickListener clickListener) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mListener = listener;
        mMarketTemplateClickListener = clickListener;
    }

    void onCreateView(View view) {
        mRootView = view;
        mMarketsPopupContainer = (ViewGroup) view.findViewById(R.id.coupons_markets_popup_container);

        mCurrentMarketContainer = view.findViewById(R.id.coupons_market_container_selected);
        mMarketArrow = (FontIconTextView) mCurrentMarketContainer.findViewById(R.id.coupon_market_arrow);

        initSlideLogic();
    }

    /**
     * The panel can only open when a template is selected and there are at least two to choose
     * from. Otherwise the bar is disabled and the panel is closed at once, without animation.
     */
    public void update(Coupon coupon, MarketTemplate marketTemplate) {
        List<MarketTemplate> marketTemplates = coupon.getMarketTemplates();

        prepareFilterViews(marketTemplates.size());

        boolean isContainerExpandable = marketTemplate != null && marketTemplates.size() > 1;
        if(isContainerExpandable) {
            mCurrentMarketContainer.setEnabled(true);
            for (int i = 0; i < marketTemplates.size(); i++) {
                final MarketTemplate templ = marketTemplates.get(i);
                // Buttons match templates by index, which relies on prepareFilterViews making at
                // least as many buttons as templates.
                TextView filterButton = mFilterButtons.get(i);

                final boolean isSelected = templ.getId() == marketTemplate.getId();
                filterButton.setText(templ.getName());
                filterButton.setSelected(isSelected);
                filterButton.setTypeface(Typeface.create(filterButton.getTypeface(), isSelected ? Typeface.BOLD : Typeface.NORMAL));
                filterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click handler reads the listener field when it fires, so it uses the
                        // current listener, then closes the panel with animation.
                        if(mMarketTemplateClickListener != null) {
                            mMarketTemplateClickListener.onMarketTemplateClick(templ);
                        }
                        collapse(true);
                    }
                });
            }
        } else {
            mCurrentMarketContainer.setEnabled(false);
            collapse(false);
        }
    }

    private void prepareFilterViews(int marketCount) {
        // renew buttons

        if ( mFilterButtons.size() != marketCount ) {

            // store existing
            mRecycledFilterRows.push(mFilterRows);
            mFilterRows.clear();
            mFilterButtons.clear();
            mMarketsPopupContainer.removeAllViews();

            final int MARKETS_IN_ROW = 2;
            // Each row holds two markets, so 3 markets give rows at i=0 and i=2.
            for (int i = 0; i < marketCount; i += MARKETS_IN_ROW) {

                // choose or create row
                ViewGroup filterRow = mRecycledFilterRows.pop();
                // A null from pop means no row is left to reuse, so a new row is inflated.
                if (filterRow == null) {
                    filterRow = (ViewGroup) mInflater.inflate(R.layout.coupons_market_row, null);
                }

                // configure row buttons visibility
                for (int j = 0; j < filterRow.getChildCount(); ++j) {

                    TextView button = (TextView) filterRow.getChildAt(j);
                    // In the row at i=2 with 3 markets, child j=1 gives 3 < 3, which is false, so
                    // it is set INVISIBLE. It still takes up its space, which keeps the columns
                    // lined up.
                    boolean isVisible = j + i < marketCount;
                    button.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);

                    mFilterButtons.add(button);
                }

                // add to panel
                mMarketsPopupContainer.addView(filterRow);
            }
        }
    }

    private void initSlideLogic() {
        mCurrentMarketContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isExpanded) {
                    collapse(true);
                } else {
                    expand(true);
                }
            }
        });

        mExpandAnimator = ValueAnimator.ofFloat(0f, 1f);
        mExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setExpandingProgress((Float) animation.getAnimatedValue());
            }
        });
        mExpandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimationExecuting = true;
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimationExecuting = false;
                isExpanded = true;
            }
        });
        mExpandAnimator.setDuration(320);

        mCollapseAnimator = ValueAnimator.ofFloat(1f, 0f);
        mCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setExpandingProgress((Float) animation.getAnimatedValue());
            }
        });
        mCollapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimationExecuting = true;
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimationExecuting = false;
                isExpanded = false;
            }
        });
        mCollapseAnimator.setDuration(320);

        // Each layout change reapplies the current state. Until layout runs the panel height can
        // be 0, which would leave a closed panel shown without any offset.
        mCurrentMarketContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                setExpandingProgress(isExpanded ? 1f : 0f);
            }
        });
    }

    void expand(boolean animate) {
        if(!isAnimationExecuting) {
            // Without animation the state is set at once. With animation, isExpanded changes only
            // in onAnimationEnd.
            if (animate) {
                mExpandAnimator.start();
            } else {
                setExpandingProgress(1f);
                isExpanded = true;
            }
        }
    }
    void collapse(boolean animate) {
        if(!isAnimationExecuting) {
            if (animate) {
                mCollapseAnimator.start();
            } else {
                setExpandingProgress(0f);
                isExpanded = false;
            }
        }
    }

    /**
     * The offset is the part of the panel height still hidden. For example, height 200 at progress
     * 0.25 gives -150, at 1 it gives 0, and at 0 it gives -200, which hides the panel above. The
     * bar moves with it, and the arrow turns from 0 to 180 degrees.
     */
    private void setExpandingProgress(float progress) {
        final int panelHeight = mMarketsPopupContainer.getHeight();
        float transVal = -(panelHeight - panelHeight * progress);
        mMarketsPopupContainer.setTranslationY(transVal);
        mCurrentMarketContainer.setTranslationY(transVal);
        mMarketArrow.setRotationAngle(progress*180f);

        mListener.onMarketsExpandingProgress(progress);
    }
}

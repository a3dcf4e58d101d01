/*
 * Tennis version of the scoreboard messages controller. Its ticker list sits in a swipeable
 * expandable layout opened by a handle, and the handle's icon text switches between two glyphs on
 * expand and collapse. The list adapter is refreshed only once each time an expansion starts from
 * the collapsed state, tracked by a flag that onCollapsed resets. Margins use a tennis-specific
 * collapsed height for live events, and most views and sizes come from the base class's fields.
 */
package com.dalmenia.betdroid_lib.scoreboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.ui.view.expandable.ExpandableLayout;
import com.dalmenia.betdroid_lib.ui.view.expandable.ExpandableLayoutListener;
import com.nineoldandroids.view.ViewHelper;

class TennisLiveMessagesController extends ScoreboardMessagesController {

    /**
     * Read once when the class loads, through the application singleton, so that instance must
     * exist before this class is first used.
     */
    private static final int LIVE_SCOREBOARD_HEIGHT_TENNIS = (int) BetdroidApplication.instance().getResources().getDimension(R.dimen.event_details_page_collapsed_height_tennis);

    private View mHandlerView;
    private TextView mHandlerIcon;
    /**
     * Starts true to match the collapsed glyph set in the constructor. It gates the one-time list
     * refresh at the start of each expansion.
     */
    private boolean wasMessagesCollapsed = true;

    /**
     * The constructor sets the handle icon to the collapsed glyph and makes the stub view visible.
     */
    TennisLiveMessagesController(ViewGroup rootView, Sports sport, ExpandableLayoutListener tickerMessagesListener, View collapseExpandStubView) {
        super(rootView, sport, tickerMessagesListener, collapseExpandStubView);

        mExpandableLayoutMessages.setSwipeAvailable(true);
        mHandlerView = mRootView.findViewById(R.id.scoreboard_expandable_layout_handler);
        mHandlerIcon = (TextView) mRootView.findViewById(R.id.expandable_layout_handler_icon);
        mHandlerIcon.setText("\ue964");
        collapseExpandStubView.setVisibility(View.VISIBLE);
    }

    /**
     * Left empty because this layout has no separate current-ticker view; the first row of the
     * list container takes that role.
     */
    @Override
    protected void initCurrentTicker() {}

    /**
     * Takes child 0 of tickers_list_container as the current-ticker row, so the layout must keep
     * that row first. Clicking it toggles the expandable list, and its label is the events name
     * upper-cased in the default locale.
     */
    @Override
    protected void initCurrentTickerInListContainer() {
        mTickerListContainer = (ViewGroup) mRootView.findViewById(R.id.tickers_list_container);
        mCurrentTickerListContainer = (ViewGroup) mTickerListContainer.getChildAt(0);
        mCurrentTickerListMessage = (TextView) mCurrentTickerListContainer.findViewById(R.id.ticker_message);
        mAlertsIcon = (TextView) mCurrentTickerListContainer.findViewById(R.id.eli_live_alerts_icon);
        mFavoritesIcon = (TextView) mCurrentTickerListContainer.findViewById(R.id.eli_favorites_icon);
        mAlertsIcon.setText("\ue947");
        mFavoritesIcon.setText("\ue969");
        mCurrentTickerListMessage.setText(mRootView.getContext().getString(R.string.events_name).toUpperCase());
        mCurrentTickerListContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mExpandableLayoutMessages.toogle();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.scoreboard_messages_tennis;
    }

    /**
     * The translation moves the expandable layout's handle instead of a ticker view.
     */
    @Override
    void setTickerTranslation(final int translation) {
        mExpandableLayoutMessages.setHandlerAdditionalTranslationY(translation);
    }

    @Override
    ExpandableLayoutListener getExpandableLayoutListener() {
        return new ExpandableLayout.SimpleExpandableLayoutListener() {
            @Override
            public void onExpandingProgress(float progress) {
                // Only the first progress above zero after a collapse refreshes the adapter.
                // Progress 0.1, 0.5 and 1.0 cause one refresh, at 0.1, and the next comes after
                // onCollapsed sets the flag again.
                if(wasMessagesCollapsed && progress > 0){
                    wasMessagesCollapsed = false;
                    mMessagesListAdapter.updateDataAndNotifyDataSetChanged(mCurrentTickerListItems);
                }
                // The stub slides in step with expansion: at progress 0.5 it sits half of
                // TICKER_CONTAINER_HEIGHT down.
                mCollapseExpandStubView.setTranslationY(TICKER_CONTAINER_HEIGHT * progress);
            }

            @Override
            public void onExpanded() {
                mTickerMessagesListener.onExpanded();
                mHandlerIcon.setText("\ue965");
            }

            @Override
            public void onCollapsed() {
                // Re-armed here so the next expansion reloads the list from
                // mCurrentTickerListItems.
                wasMessagesCollapsed = true;
                mTickerMessagesListener.onCollapsed();
                mHandlerIcon.setText("\ue964");
            }
        };
    }

    /**
     * Only the handle fades, using alphaContainer; alphaPage has no effect in this class.
     */
    @Override
    void setContentOverlayAlpha(float alphaContainer, float alphaPage) {
        ViewHelper.setAlpha(mHandlerView, alphaContainer);
    }

    /**
     * Subtracts the full ticker container height, while getExpandableMessagesMargin subtracts
     * TICKER_CONTAINER_HEIGHT. Live events use the tennis height and others use
     * MAIN_SCOREBOARD_HEIGHT.
     */
    @Override
    protected int getCurrentTickerMargin(boolean isLive) {
        return isLive ? LIVE_SCOREBOARD_HEIGHT_TENNIS - TICKER_CONTAINER_HEIGHT_FULL :
                MAIN_SCOREBOARD_HEIGHT - TICKER_CONTAINER_HEIGHT_FULL;
    }

    @Override
    protected int getExpandableMessagesMargin(boolean isLive) {
        return isLive ? LIVE_SCOREBOARD_HEIGHT_TENNIS - TICKER_CONTAINER_HEIGHT :
                MAIN_SCOREBOARD_HEIGHT - TICKER_CONTAINER_HEIGHT;
    }

}

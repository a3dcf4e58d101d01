/*
 * Builds and drives the ticker-message area under an event scoreboard. The constructor inflates
 * its layout into the given container, replacing whatever was there, and wires three parts: a
 * floating "current ticker" row, a copy of that row at the top of the expanded list, and an
 * ExpandableLayout holding the other messages. Each updateScoreboard call stores the scoreboard,
 * positions the stub, the expandable layout and the ticker with top margins derived from resource
 * heights, and rebuilds the messages for live events. The first message goes into both
 * current-ticker rows, and before kick-off that first message is a synthesized start-time message.
 * The remaining messages become list items, which reach the adapter only while the layout is
 * expanded or when it starts expanding.
 */
package com.dalmenia.betdroid_lib.scoreboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.adapters.GeneralListAdapter;
import com.dalmenia.betdroid_lib.listitem.GeneralListItem;
import com.dalmenia.betdroid_lib.listitem.TickerMessageListItem;
import com.dalmenia.betdroid_lib.scoreboard.sports.ScoreboardMessages;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Message;
import com.dalmenia.betdroid_lib.search.Participant;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.view.FontIconTextView;
import com.dalmenia.betdroid_lib.ui.view.MoreOptionsDialog;
import com.dalmenia.betdroid_lib.ui.view.expandable.ExpandableLayout;
import com.dalmenia.betdroid_lib.ui.view.expandable.ExpandableLayoutListener;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

class ScoreboardMessagesController {
    /**
     * Colors and dimensions are read once from application resources at class load, so
     * BetdroidApplication.instance() must already be usable when this class is first touched.
     */
    private static final int CURRENT_TICKER_BG = BetdroidApplication.instance().getResources().getColor
            (R.color.scoreboards_ticker_messages_overlay);
    private static final int LIVE_ALERTS_ICON =
            BetdroidApplication.instance().getResources().getColor(R.color.event_ticker_msg);
    private static final int LIVE_ALERTS_ICON_ACTIVE =
            BetdroidApplication.instance().getResources().getColor(R.color.event_ticker_msg);



    /**
     * Live events use this collapsed scoreboard height and other events use
     * MAIN_SCOREBOARD_HEIGHT; the margin methods subtract the ticker heights from one of them.
     */
    private static final int LIVE_SCOREBOARD_HEIGHT =
            (int) BetdroidApplication.instance().getResources().getDimension(R.dimen.event_details_page_collapsed_height);

    protected static final int MAIN_SCOREBOARD_HEIGHT =
            (int) BetdroidApplication.instance().getResources().getDimension(R.dimen.event_details_page_collapsed_height_short);

    /**
     * The full ticker height offsets the current ticker and the stub, while
     * TICKER_CONTAINER_HEIGHT offsets the expandable list.
     */
    protected static final int TICKER_CONTAINER_HEIGHT_FULL =
            (int) BetdroidApplication.instance().getResources().getDimension(R.dimen.event_details_scoreboard_ticker_full_height);

    protected static final int TICKER_CONTAINER_HEIGHT =
            (int) BetdroidApplication.instance().getResources().getDimension(R.dimen.event_details_scoreboard_ticker_height);

    protected ExpandableLayout mExpandableLayoutMessages;
    protected ListView mTickerMessagesList;
    private ViewGroup mCurrentTickerContainer;
    private FontIconTextView mCurrentTickerIcon;
    private TextView mCurrentTickerTime;
    private TextView mCurrentTickerMessage;
    protected ViewGroup mCurrentTickerListContainer;
    private FontIconTextView mCurrentTickerListIcon;
    private TextView mCurrentTickerListTime;
    protected TextView mCurrentTickerListMessage;
    protected ViewGroup mTickerListContainer;

    protected GeneralListAdapter mMessagesListAdapter;
    /**
     * Holds every message except the one shown in the current ticker, and is replaced by a new
     * list on each ticker update. It starts empty, so expanding before the first live update shows
     * no rows.
     */
    protected List<GeneralListItem> mCurrentTickerListItems = new ArrayList<>();

    /**
     * The finished state seen on the previous ticker update, used to detect the moment an event
     * becomes finished.
     */
    private boolean isEventFinished;

    private View mTickerOverlay;

    protected final View mCollapseExpandStubView;
    
    protected TextView mAlertsIcon;
    protected TextView mFavoritesIcon;

    private View backgroundOverlaySecond;
    private View scoreboardBackground;

    private boolean isFullscreenVideo;
    /**
     * The last scoreboard and the fullscreen flag are kept so refreshTime can replay the ticker
     * update without new data.
     */
    private Scoreboard mLastScoreboard;

    protected ExpandableLayoutListener mTickerMessagesListener;
    protected final View mRootView;
    private final Sports mSport;

    /**
     * The constructor calls the overridable getLayoutId, initCurrentTicker and
     * initCurrentTickerInListContainer, so overrides run before any subclass field initializers
     * have been applied.
     */
    ScoreboardMessagesController(ViewGroup container, Sports sport, final ExpandableLayoutListener tickerMessagesListener, View
            expandCollapseStubView) {
        // The view is inflated without a parent, so the XML root's layout_ attributes are ignored
        // and addView below supplies the container's default params.
        mRootView = LayoutInflater.from(container.getContext()).inflate(getLayoutId(), null);
        mSport = sport;

        mCollapseExpandStubView = expandCollapseStubView;
        mCollapseExpandStubView.setVisibility(View.GONE);

        mTickerMessagesListener = tickerMessagesListener;
        initCurrentTicker();
        initCurrentTickerInListContainer();

        mExpandableLayoutMessages = (ExpandableLayout) mRootView.findViewById(R.id.expandable_layout_ticker_messages);
        // With swipe disabled, only the ticker click, the stub click and direct calls open or
        // close the list.
        mExpandableLayoutMessages.setSwipeAvailable(false);
        mTickerMessagesList = (ListView) mRootView.findViewById(R.id.ticker_messages_list);

        backgroundOverlaySecond = mRootView.findViewById(R.id.background_overlay_second);
        scoreboardBackground = mRootView.findViewById(R.id.scoreboard_background);

        mExpandableLayoutMessages.addExpandableListener(getExpandableLayoutListener());
        initTickerMessagesList();

        // Clearing the container first means a newly created controller fully replaces the
        // previous controller's views.
        container.removeAllViews();
        container.addView(mRootView);

        // Unlike the ticker click, the stub toggles the layout without reporting a starting
        // progress to the outer listener.
        expandCollapseStubView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mExpandableLayoutMessages.toogle();
            }
        });

    }

    protected int getLayoutId() {
        return R.layout.scoreboard_messages;
    }

    protected void initCurrentTicker() {
        mCurrentTickerContainer = (ViewGroup) mRootView.findViewById(R.id.scoreboard_ticker_container);
        mTickerOverlay = mCurrentTickerContainer.findViewById(R.id.scoreboard_ticker_overlay);
        mCurrentTickerTime = (TextView) mCurrentTickerContainer.findViewById(R.id.ticker_time);
        mCurrentTickerMessage = (TextView) mCurrentTickerContainer.findViewById(R.id.ticker_message);
        mCurrentTickerIcon = (FontIconTextView) mCurrentTickerContainer.findViewById(R.id.ticker_arrow);

        mAlertsIcon = (TextView) mCurrentTickerContainer.findViewById(R.id.eli_live_alerts_icon);
        mFavoritesIcon = (TextView) mCurrentTickerContainer.findViewById(R.id.eli_favorites_icon);

        // These are icon-font code points. The alerts glyph is the same one updateLiveAlertsButton
        // uses for the unsubscribed state.
        mAlertsIcon.setText("\ue947");
        mFavoritesIcon.setText("\ue969");

        mCurrentTickerContainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The starting progress, 0 when opening and 1 when closing, is reported to
                        // the outer listener before the animation begins.
                        if (mExpandableLayoutMessages.isCollapsed()) {
                            mTickerMessagesListener.onExpandingProgress(0.0f);
                            mExpandableLayoutMessages.expand();
                        } else {
                            mTickerMessagesListener.onExpandingProgress(1.0f);
                            mExpandableLayoutMessages.collapse();
                        }
                    }
                }
        );
    }

    /**
     * Attached in the constructor. It fills and shows the list as expansion starts, forwards the
     * expanded and collapsed events, and hides the list once it has collapsed.
     */
    ExpandableLayoutListener getExpandableLayoutListener() {
        return new ExpandableLayout.SimpleExpandableLayoutListener() {
            @Override
            public void onExpand() {
                super.onExpand();
                // The adapter is filled here because updateTickerMessages skips the adapter while
                // the layout is collapsed.
                mMessagesListAdapter.updateDataAndNotifyDataSetChanged(mCurrentTickerListItems);
                mTickerMessagesList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onExpanded() {
                mTickerMessagesListener.onExpanded();
            }

            @Override
            public void onCollapsed() {
                mTickerMessagesListener.onCollapsed();
                mTickerMessagesList.setVisibility(View.GONE);
            }
        };
    }

    /**
     * This depends on the layout's child order: the first child of tickers_list_container must be
     * a row with icon, time and message at indexes 0 to 2 and a fourth child at index 3, or these
     * casts fail.
     */
    protected void initCurrentTickerInListContainer() {
        mTickerListContainer = (ViewGroup) mRootView.findViewById(R.id.tickers_list_container);
        mCurrentTickerListContainer = (ViewGroup) mTickerListContainer.getChildAt(0);
        mCurrentTickerListIcon = (FontIconTextView) mCurrentTickerListContainer.getChildAt(0);
        mCurrentTickerListTime = (TextView) mCurrentTickerListContainer.getChildAt(1);
        mCurrentTickerListMessage = (TextView) mCurrentTickerListContainer.getChildAt(2);

        // Color 0 makes the fourth child's background transparent.
        mCurrentTickerListContainer.getChildAt(3).setBackgroundColor(0);

        mCurrentTickerListContainer.setBackgroundColor(mRootView.getResources()
                .getColor(R.color.bg_ticker_current_list));
        mCurrentTickerListContainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mExpandableLayoutMessages.collapse();
                    }
                }
        );

    }

    /**
     * The expandable margin is the scoreboard height minus TICKER_CONTAINER_HEIGHT, and the stub
     * sits TICKER_CONTAINER_HEIGHT_FULL above it. For example, heights 200, 40 and 56 give an
     * expandable margin of 160, a stub margin of 104 and a ticker margin of 144.
     */
    final void updateScoreboard(Scoreboard scoreboard, boolean isFullScreenVideo) {
        mLastScoreboard = scoreboard;
        this.isFullscreenVideo = isFullScreenVideo;

        boolean isLive = scoreboard.getEvent().isLive();
        int expandableLayoutMargin = getExpandableMessagesMargin(isLive);

        ((FrameLayout.LayoutParams) mCollapseExpandStubView.getLayoutParams()).topMargin = expandableLayoutMargin
                - TICKER_CONTAINER_HEIGHT_FULL;
        ((FrameLayout.LayoutParams) mExpandableLayoutMessages.getLayoutParams()).topMargin = expandableLayoutMargin;

        // Guarded because an overriding initCurrentTicker may leave the container unset.
        if (mCurrentTickerContainer != null) {
            mCurrentTickerContainer.setClickable(isLive);
            ((FrameLayout.LayoutParams) mCurrentTickerContainer.getLayoutParams()).topMargin = getCurrentTickerMargin(isLive);
        }

        // For non-live events the messages are not touched, so the ticker keeps whatever the last
        // live update set.
        if (isLive) {
            updateTickerMessages(scoreboard, isFullScreenVideo);
        }
    }

    /**
     * The favorites icon appears only when there are exactly two participants. Its click casts the
     * view's context to HomeActivity, so any other host context throws a ClassCastException.
     */
    void updateFavorites(final Event event) {
        List<Participant> participants = event.getParticipants();
        if (participants == null || participants.isEmpty() || participants.size() != 2) {
            mFavoritesIcon.setVisibility(View.GONE);
        } else {
            mFavoritesIcon.setVisibility(View.VISIBLE);
            mFavoritesIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MoreOptionsDialog.show((HomeActivity) mFavoritesIcon.getContext(), event, MoreOptionsDialog.Initiator
                            .EVENT_DETAILS);
                }
            });
        }
    }
    private void initTickerMessagesList() {
        mMessagesListAdapter = new GeneralListAdapter(mRootView.getContext());
        mTickerMessagesList.setAdapter(mMessagesListAdapter);

        // remove default pressed state background for list items
        mTickerMessagesList.setSelector(android.R.color.transparent);
    }

    /**
     * Builds the message sequence, fills the current ticker from its first entry, turns the
     * remaining entries into list items, and expands the list once when the event becomes
     * finished.
     */
    private void updateTickerMessages(Scoreboard scoreboard, boolean isFullScreenVideo) {
        Event event = scoreboard.getEvent();
        Long eventSportId = event.getSportId();
        boolean isFinished = event.isFinished();
        // A missing sport id is treated as 0 by the message-type and color lookups.
        int sportId = eventSportId == null ? 0 : eventSportId.intValue();
        // The messages are copied so that inserting the start-time message does not alter the
        // scoreboard's own list.
        List<Message> messageList = new ArrayList<>(scoreboard.getMessages());

        boolean hasCurrentTicker = mCurrentTickerContainer != null;
        // Before the start, a start-time message is placed at index 0 so it becomes the current
        // ticker. Otherwise the ticker is cleared first, so an empty message list leaves it blank
        // instead of showing stale text.
        if (!event.isStarted() && !event.isFinished()) {

            Message startingSoonMessage = new Message();
            startingSoonMessage.setText(UiHelper.getEventStartTime(mRootView.getContext(), event));
            startingSoonMessage.setMessageType(ScoreboardMessages.STARTING_SOON_TYPE);

            messageList.add(0, startingSoonMessage);

        } else {
            if (hasCurrentTicker) {
                mCurrentTickerIcon.setText("");
                mCurrentTickerTime.setText("");
                mCurrentTickerMessage.setText("");
            }
        }

        if (hasCurrentTicker) {
            // The ticker is clickable only with two or more messages, because the first message is
            // already shown in the ticker.
            mCurrentTickerContainer.setClickable(messageList.size() > 1);
        }

        if (!messageList.isEmpty() && hasCurrentTicker) {
            Message currentMessage = messageList.get(0);
            updateCurrentTickerMessage(scoreboard, currentMessage, sportId);
        }

        mCurrentTickerListItems = new ArrayList<>();
        // When there is a current ticker, message 0 is skipped in the list. For example, 3
        // messages produce 2 list items, or 3 items if there is no ticker.
        int startIndex = hasCurrentTicker ? 1 : 0;
        for (int i = startIndex; i < messageList.size(); i++) {
            mCurrentTickerListItems.add(new TickerMessageListItem(scoreboard, messageList.get(i), sportId));
        }

        // This fires only on the update where the event becomes finished, and never during
        // fullscreen video. Because the flag starts false, a new controller for an already
        // finished event expands on its first live update.
        if (!isEventFinished && isFinished && !isFullScreenVideo) {
            mExpandableLayoutMessages.setIsCollapsedOnStart(false);
            mExpandableLayoutMessages.expandInstantly();

            mTickerMessagesListener.onExpanded();
        }

        if (!mExpandableLayoutMessages.isCollapsed()) {
            mMessagesListAdapter.updateDataAndNotifyDataSetChanged(mCurrentTickerListItems);
        }
        // The flag is stored last so the transition check above compares against the previous
        // update.
        isEventFinished = isFinished;

    }

    /**
     * Writes the same icon, icon color, time and text into both the floating ticker and its copy
     * in the list. The time views are hidden when the time text is empty.
     */
    protected void updateCurrentTickerMessage(Scoreboard scoreboard, Message message, int sportId) {
        ScoreboardMessages.ScoreboardMessageType messageType = ScoreboardMessages.getScoreboardMessageType
                (scoreboard, sportId, message.getMessageType());

        mCurrentTickerIcon.setText(messageType.icon);
        mCurrentTickerIcon.setTextColor(ScoreboardMessages.getMessageIconColor(sportId, messageType));

        String timeText = message.getTimeText();
        mCurrentTickerTime.setVisibility(StringHelper.isEmptyString(timeText) ? View.GONE : View.VISIBLE);
        mCurrentTickerTime.setText(message.getTimeText());
        mCurrentTickerMessage.setText(message.getText());

        mCurrentTickerListIcon.setText(messageType.icon);
        mCurrentTickerListIcon.setTextColor(ScoreboardMessages.getMessageIconColor(sportId, messageType));
        mCurrentTickerListTime.setVisibility(StringHelper.isEmptyString(timeText) ? View.GONE : View.VISIBLE);
        mCurrentTickerListTime.setText(message.getTimeText());
        mCurrentTickerListMessage.setText(message.getText());
    }

    /**
     * The visibility argument is a View visibility constant, and the subscription flag selects
     * both the glyph and the color.
     */
    void updateLiveAlertsButton(int visibility, boolean isEventSubscribed) {
        mAlertsIcon.setVisibility(visibility);

        mAlertsIcon.setText(isEventSubscribed ? "\ue949" : "\ue947");

        mAlertsIcon.setTextColor(isEventSubscribed ? LIVE_ALERTS_ICON_ACTIVE : LIVE_ALERTS_ICON);
    }

    void setLiveAlertsClickListener(View.OnClickListener listener) {
        mAlertsIcon.setOnClickListener(listener);
    }

    void expandTickerMessagesList() {
        mExpandableLayoutMessages.expandInstantly();
    }

    /**
     * The ticker overlay is tinted only for live events, using color 0 (transparent) otherwise.
     * The given color is always applied to the scoreboard background.
     */
    void setTickerMessagesBackroundColor(int color, boolean isLive) {
        if (mTickerOverlay != null) {
            mTickerOverlay.setBackgroundColor(isLive ? CURRENT_TICKER_BG : 0);
        }
        scoreboardBackground.setBackgroundColor(color);
    }

    /**
     * alphaContainer fades the floating ticker and alphaPage fades the second background overlay.
     */
    void setContentOverlayAlpha(float alphaContainer, float alphaPage) {
        if (mCurrentTickerContainer != null) {
            ViewHelper.setAlpha(mCurrentTickerContainer, alphaContainer);
        }
        ViewHelper.setAlpha(backgroundOverlaySecond, alphaPage);
    }

    void setTickerTranslation(int translationY) {
        if (mCurrentTickerContainer != null) {
            ViewHelper.setTranslationY(mCurrentTickerContainer, translationY);
        }


    }

    /**
     * A top margin of scoreboard height minus full ticker height places the ticker's bottom edge
     * at the scoreboard's bottom edge.
     */
    protected int getCurrentTickerMargin(boolean isLive) {
        return isLive ? (LIVE_SCOREBOARD_HEIGHT - TICKER_CONTAINER_HEIGHT_FULL)
                : (MAIN_SCOREBOARD_HEIGHT - TICKER_CONTAINER_HEIGHT_FULL);
    }

    /**
     * The same calculation as getCurrentTickerMargin, but using the shorter ticker height, places
     * the expandable list.
     */
    protected int getExpandableMessagesMargin(boolean isLive) {
        return isLive ? (LIVE_SCOREBOARD_HEIGHT - TICKER_CONTAINER_HEIGHT)
                : (MAIN_SCOREBOARD_HEIGHT - TICKER_CONTAINER_HEIGHT);
    }

    Sports getSport() {
        return mSport;
    }

    /**
     * Does nothing before the first updateScoreboard. It re-renders only live events that have not
     * started and are not finished, the only case where a start-time message is synthesized.
     */
    void refreshTime() {
        if (mLastScoreboard == null) {
            return;
        }
        Event event = mLastScoreboard.getEvent();
        if (event.isLive() && !event.isStarted() && !event.isFinished()) {
            updateTickerMessages(mLastScoreboard, isFullscreenVideo);
        }
    }   
}

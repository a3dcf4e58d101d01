/*
 * Shows the event's scoreboard as one page of the event-details pager, with all drawing delegated
 * to a ScoreboardUIController. createView builds that controller and a full-screen-video listener.
 * updatePageViewContent stores the event and pushes the scoreboard, favorites, heights and
 * live-alerts button state into the controller. onFragmentResume and onFragmentPause register and
 * unregister the live-alerts listener and the video listener as a pair. The expand, collapse and
 * drag callbacks track the ticker-message state that decides whether the slider game shows. The
 * controller exists only after createView, so the update, scroll, time and destroy calls rely on
 * createView having run first.
 */
package com.dalmenia.betdroid_lib.ui.fragment.event;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.eventbus.VideoEvent;
import com.dalmenia.betdroid_lib.eventbus.VideoEventListener;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlertsManager;
import com.dalmenia.betdroid_lib.live_alerts.SportLiveAlerts;
import com.dalmenia.betdroid_lib.live_alerts.ui.event.EventLiveAlertsData;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.pos.EventDetailsStatisticsData;
import com.dalmenia.betdroid_lib.scoreboard.ScoreboardUIController;
import com.dalmenia.betdroid_lib.scoreboard.sports.SportScoreboardStrategy;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;
import com.dalmenia.betdroid_lib.ui.fragment.EventLiveAlertsFragment;

import java.util.ArrayList;

class ScoreboardPage extends EventPage implements LiveAlertsManager.OnLiveAlertsChangedListener {
    /**
     * These heights are read once from application resources when the class loads, so
     * BetdroidApplication.instance() must be ready before this class is first used.
     */
    private static final int MAIN_HEIGHT = (int) BetdroidApplication.instance().getResources().getDimension(R.dimen.event_details_page_collapsed_height_short);
    private static final int LIVE_HEIGHT = (int) BetdroidApplication.instance().getResources().getDimension(R.dimen.event_details_page_collapsed_height);
    private static final int LIVE_HEIGHT_TENNIS = (int) BetdroidApplication.instance().getResources().getDimension(R.dimen.event_details_page_collapsed_height_tennis);
    /**
     * This flag is set by onExpanded and onCollapsed and outlives the view, so
     * initScoreboardController can restore the expanded ticker list on a rebuilt view.
     */
    private boolean isTickerMessagesExpanded;
    private ScoreboardUIController mScoreboardController;
    private Event mCurrentEvent;
    private View.OnClickListener mAlertsClickListener;
    private VideoEventListener fullScreenVideoListener;
    private boolean isDragging = false;

    @Override
    public Type getType() {
        return Type.SCOREBOARD;
    }

    @Override
    public int getMinimumContentHeight(Context context) {
        // With no event the result is 0, and a non-live event gets MAIN_HEIGHT. A live event gets
        // LIVE_HEIGHT_TENNIS only when its sport id is present and equals Sports.Tennis.id; a live
        // event with a null sport id gets LIVE_HEIGHT.
        return mCurrentEvent != null ? mCurrentEvent.isLive() ? mCurrentEvent.getSportId() != null && mCurrentEvent.getSportId() == Sports.Tennis.id? LIVE_HEIGHT_TENNIS : LIVE_HEIGHT: MAIN_HEIGHT: 0;
    }

    @Override
    public void createView(EventFragment fragment) {
        super.createView(fragment);
        initScoreboardController(getView());
        fullScreenVideoListener = new VideoEventListener() {
            @Override
            public void onEventMainThread(VideoEvent event) {
                VideoEvent.Type state = event.getVideoEventType();
                // Any video event type other than VIDEO_FULL_SCREEN_ON turns full-screen mode off
                // in the controller.
                mScoreboardController.setFullScreenVideoEnabled(state == VideoEvent.Type.VIDEO_FULL_SCREEN_ON);
            }
        };
    }

    private void initScoreboardController(View view) {
        mScoreboardController = new ScoreboardUIController(view, this);
        // On a rebuilt view the new controller starts collapsed, so an earlier expansion is
        // replayed here.
        if (isTickerMessagesExpanded) {
            mScoreboardController.expandTickerMessagesList();
        }
    }

    @Override
    public boolean isExpanded() {
        return isTickerMessagesExpanded;
    }

    @Override
    public ScoreboardOverlayType getOverlayType(boolean isForContent) {
        // LIGHT is used when there is no event, when the event is live, or when the overlay is for
        // content. Only a non-live event's non-content overlay gets SEMI_LIGHT.
        return mCurrentEvent == null || mCurrentEvent.isLive() || isForContent ? ScoreboardOverlayType.LIGHT : ScoreboardOverlayType.SEMI_LIGHT;
    }

    @Override
    public void onLiveAlertsChanged() {
        // Alerts can change before any event has been shown, and updateLiveAlertsButton
        // dereferences its event.
        if (mCurrentEvent != null) {
            updateLiveAlertsButton(mCurrentEvent);
        }
    }

    private void initAlertsClickListener(final Event event) {
        // Clicking wraps the captured event in a one-item list under "data_list_extra", the
        // argument the live-alerts fragment receives.
        mAlertsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                EventLiveAlertsData data = new EventLiveAlertsData(event, true);
                ArrayList<EventLiveAlertsData> dataList = new ArrayList<EventLiveAlertsData>();
                dataList.add(data);
                args.putSerializable("data_list_extra", dataList);

                // The cast requires the page's view to have been inflated with a HomeActivity
                // context.
                HomeActivity activity = (HomeActivity) getView().getContext();
                // A logged-out user is sent to login instead. The target fragment class name and
                // its arguments are first stored on the activity intent, so they travel with the
                // activity while login is shown.
                if (!Authorize.instance().isLoggedIn()) {
                    activity.getIntent().putExtra("post_login_fragment", EventLiveAlertsFragment.class.getName());
                    activity.getIntent().putExtra("post_login_fragment_arguments", args);
                    activity.getHomeFManager().openLogin(SlideDirection.DOWN, true);
                } else {
                    EventLiveAlertsFragment fragment = new EventLiveAlertsFragment();
                    fragment.setArguments(args);
                    activity.getHomeFManager().addApplicationFragment(fragment, SlideDirection.DOWN);
                }
            }
        };
    }

    @Override
    public void updatePageViewContent(@Nullable Event event, SportScoreboardStrategy strategy, int scoreboardColor) {
        // Without a view or an event, nothing is updated and mCurrentEvent keeps the previous
        // event.
        if (getView() == null || event == null) {
            return;
        }

        if (mAlertsClickListener == null) {
            initAlertsClickListener(event);
        }

        // The event is stored before the calls below so that later reads by
        // getMinimumContentHeight, getOverlayType and onLiveAlertsChanged see it.
        mCurrentEvent = event;
        updateScoreboard(event, strategy, scoreboardColor);
        mScoreboardController.setLiveAlertsClickListener(mAlertsClickListener);
        updateLiveAlertsButton(event);

    }

    @Override
    public void onStatisticsDataLoaded(EventDetailsStatisticsData statisticsData) {
    }

    private void updateScoreboard(@NonNull Event event, SportScoreboardStrategy scoreboardStrategy, int scoreboardColor) {
        Context context = getView().getContext();
        Scoreboard scoreboard = event.getScoreboard();
        // An event without a scoreboard gets a default one built from the context and the event,
        // so the controller always receives a scoreboard.
        if (scoreboard == null) {
            scoreboard = Scoreboard.createDefaultScoreboard(context, event);
        }

        mScoreboardController.setScoreboardStrategy(scoreboardStrategy);
        mScoreboardController.updateScoreboard(scoreboard, scoreboardColor);
        mScoreboardController.updateFavorites(event);
        mScoreboardController.setTickerMessagesBackroundColor(scoreboardColor, event.isLive());
        // Live events use the taller collapsed height and all others use the short one; unlike
        // getMinimumContentHeight, there is no tennis case here.
        mScoreboardController.setScoreboardMinimumHeight((int) context.getResources().getDimension(event.isLive() ? R.dimen.event_details_page_collapsed_height : R.dimen.event_details_page_collapsed_height_short));
        mScoreboardController.setScoreboardHeight((int) context.getResources().getDimension(event.isLive() ? R.dimen.event_details_page_collapsed_height : R.dimen.event_details_page_collapsed_height_short));
    }

    private void updateLiveAlertsButton(Event event) {
        int visibility = View.VISIBLE;
        Long sportId = event.getSportId();
        // The button is hidden when the sport offers no live alerts or the feature is disabled in
        // the app config. Otherwise it shows only for playable events, and its subscribed state is
        // looked up by league, league group, event and event group ids.
        if (Sports.getSportByID(sportId).liveAlerts == SportLiveAlerts.NONE) {
            mScoreboardController.updateLiveAlertsButton(View.GONE, false);
        } else if (!AppConfig.instance().getFeaturesConfig().isEnableLiveAlerts()) {
            mScoreboardController.updateLiveAlertsButton(View.GONE, false);
        } else {
            final boolean isEventSubscribed = LiveAlertsManager.instance().isEventSubscribed(event.getLeagueId(), event.getLeagueGroupId(), event.getId(), event.getEventGroupId());
            if (!event.isPlayable()) {
                visibility = View.GONE;
            }
            mScoreboardController.updateLiveAlertsButton(visibility, isEventSubscribed);
        }
    }

    @Override
    public void onListOverScroll(int overScrollDistance) {
        // The same over-scroll distance moves both the scoreboard and the ticker.
        mScoreboardController.onListOverScroll(overScrollDistance);
        mScoreboardController.setTickerTranslation(overScrollDistance);
    }

    @Override
    public void onListPositionChange(int position) {

    }

    @Override
    public void onScoreboardsOverlayAlphaChanged(float alpha, float clearOffset) {
        // The controller takes clearOffset first and alpha second, the reverse of this callback's
        // order.
        mScoreboardController.setContentOverlayAlpha(clearOffset, alpha);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // not needed
    }


    @Override
    public void refreshTime() {
        super.refreshTime();
        mScoreboardController.refreshTime();
    }

    @Override
    public void onFragmentResume() {
        // fullScreenVideoListener is created in createView, so createView must run before this
        // registration.
        LiveAlertsManager.instance().registerAlertsChangedListener(this);

        BetdroidApplication bApplication = BetdroidApplication.instance();
        bApplication.getEventBus().register(fullScreenVideoListener);
    }

    @Override
    public void onFragmentPause() {
        LiveAlertsManager.instance().unregisterAlertsChangedListener(this);

        BetdroidApplication bApplication = BetdroidApplication.instance();
        bApplication.getEventBus().unregister(fullScreenVideoListener);
    }

    @Override
    public void onLogout() {

    }

    @Override
    public boolean isShowSliderGame() {
        // The slider game shows only while the ticker list is collapsed and no expand drag is
        // under way.
        return !isExpanded() && !isDragging;
    }

    @Override
    public void onExpanded() {
        super.onExpanded();

        isTickerMessagesExpanded = true;
        isDragging = false;
        // Slider visibility is refreshed only for the currently selected page.
        if (selected()) {
            updateSliderVisibility();
        }
    }

    @Override
    public void onCollapsed() {
        super.onCollapsed();

        isTickerMessagesExpanded = false;
        isDragging = false;
        if (selected()) {
            updateSliderVisibility();
        }
    }

    @Override
    public void onExpandingProgress(float progress) {
        super.onExpandingProgress(progress);

        // Every progress step counts as dragging until onExpanded or onCollapsed clears the flag.
        isDragging = true;
        if (selected()) {
            updateSliderVisibility();
        }
    }

    @Override
    public void destroyView() {
        super.destroyView();
        // The controller is torn down here, and the next createView makes a new one.
        mScoreboardController.onDestroy();
    }
}

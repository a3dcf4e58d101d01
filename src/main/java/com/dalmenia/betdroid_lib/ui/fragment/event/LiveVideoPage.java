/*
 * Shows an event's live video on a details page and decides whether that video may start without a
 * tap. createView builds the view holder and a VideoHelper, and each updatePageViewContent passes
 * the event on to the helper and redraws a small scoreboard over the video while it plays.
 * startPlayingVideoAutomatically only sets a flag, and the next content update acts on it. Pausing
 * the fragment, logging out and destroying the view each switch the video off. The static checks
 * need login, a positive balance and an event that has not finished before they allow a start.
 */
package com.dalmenia.betdroid_lib.ui.fragment.event;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.content_description.ContentDescEventDetail;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.pos.Balance;
import com.dalmenia.betdroid_lib.pos.EventDetailsStatisticsData;
import com.dalmenia.betdroid_lib.pos.Userdata;
import com.dalmenia.betdroid_lib.scoreboard.sports.SportScoreboardStrategy;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.animation.BwinAnimationUtils;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;
import com.dalmenia.betdroid_lib.ui.view.CVideoView;

class LiveVideoPage extends EventPage {
    /**
     * Set from outside through the setter, and handed to the helper on every content update.
     */
    private ContentDescEventDetail contentDescEventDetail;

    /**
     * Looks up each child view once. createView also stores it as the page view's tag, so other
     * code can reach it with getTag.
     */
    public class PageViewHolder {

        public final View mRootView;
        public final View mVideoViewContainer;
        public final CVideoView mVideoView;
        public final TextView mPlayButton;
        public final ProgressBar mProgressBar;
        public final TextView mVolumeButton;
        public final TextView mPauseButton;
        public final SeekBar mBar;
        public final TextView mFullScreenButton;
        public final View mVideoControlsPanelLayout;

        public PageViewHolder(View pageView) {
            mRootView = pageView;
            mVideoViewContainer = pageView.findViewById(R.id.video_view_container);
            mVideoView = (CVideoView) pageView.findViewById(R.id.video_view);
            mPlayButton = (TextView) pageView.findViewById(R.id.play_button);
            mProgressBar = (ProgressBar) pageView.findViewById(R.id.video_progress_bar);
            mVolumeButton = (TextView) pageView.findViewById(R.id.volume_button);
            mPauseButton = (TextView) pageView.findViewById(R.id.pause_button);
            mBar = (SeekBar) pageView.findViewById(R.id.seekVolume);
            mFullScreenButton = (TextView) pageView.findViewById(R.id.fullscreen_button);
            mVideoControlsPanelLayout = pageView.findViewById(R.id.media_controller_layout);
        }
    }
    /**
     * One-shot request: set by startPlayingVideoAutomatically, then acted on and cleared by the
     * next updatePageViewContent.
     */
    private boolean isStartVideoInstantly = false;
    private PageViewHolder mVideoPageViewHolder;
    private VideoHelper mVideoHelper;
    /**
     * First taken from the layout, then replaced by whatever view the sport strategy's getNanoView
     * returns on each update.
     */
    private View mNanoScoreboard;

    @Override
    public Type getType() {
        return Type.LIVE_VIDEO;
    }

    @Override
    public int getMinimumContentHeight(Context context) {
        // Before createView the holder is null, so the collapsed-height dimension is used. After
        // that, the video container's current layout height is returned.
        return mVideoPageViewHolder == null ?
                context.getResources().getDimensionPixelOffset(R.dimen.event_details_page_collapsed_height) :
                mVideoPageViewHolder.mVideoViewContainer.getLayoutParams().height;
    }

    @Override
    public void createView(EventFragment fragment) {
        super.createView(fragment);
        // Must follow super.createView, which sets up the view that getView returns.
        mVideoPageViewHolder = new PageViewHolder(getView());
        getView().setTag(mVideoPageViewHolder);
        mVideoHelper = new VideoHelper();
        mVideoHelper.initViews(mVideoPageViewHolder);
        mNanoScoreboard = getView().findViewById(R.id.scoreboard_pairs_nano);
    }

    @Override
    public void destroyView() {
        super.destroyView();
        offVideo();
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public ScoreboardOverlayType getOverlayType(boolean isForContent) {
        return ScoreboardOverlayType.DARK;
    }

    @Override
    public void updatePageViewContent(@Nullable Event event, SportScoreboardStrategy sportScoreboardStrategy, int scoreboardColor) {
        if (event != null && event.getScoreboard() != null) {
            // The strategy receives the old nano view and returns the one to keep. It stays
            // visible only while the video is playing.
            mNanoScoreboard = sportScoreboardStrategy.getNanoView(mVideoPageViewHolder.mRootView.getContext(), mNanoScoreboard, event.getScoreboard());
            showNanoScoreboard(mVideoHelper.isVideoPlaying());
        }
        // The event is passed on even when null, and visibility is then worked out from it.
        mVideoHelper.setEvent(event);
        mVideoHelper.updateVideoVisibility();
        mVideoHelper.setContentDescEventDetail(getContentDescEventDetail());

        // Checked after setEvent, so video mode starts with the current event already set on the
        // helper.
        if (isStartVideoInstantly) {
            mVideoHelper.onVideoMode();
            isStartVideoInstantly = false;
        }
    }

    @Override
    public void onStatisticsDataLoaded(EventDetailsStatisticsData statisticsData) {
    }

    @Override
    public void onPageSelected() {
        super.onPageSelected();
        mVideoHelper.onPageSelected(true);
        mVideoHelper.checkVideoDimensions();
    }

    @Override
    public void onPageDeselected() {
        super.onPageDeselected();
        mVideoHelper.onPageSelected(false);
    }

    @Override
    public void onListPositionChange(int position) {
    }

    @Override
    public void onScoreboardsOverlayAlphaChanged(float alpha, float clearOffset) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Both dragging and settling count as dragging. Only SCROLL_STATE_IDLE clears the flag.
        mVideoHelper.setIsVideoPageDragging(state != ViewPager.SCROLL_STATE_IDLE);
    }

    @Override
    public void onFragmentResume() {
    }

    @Override
    public void onFragmentPause() {
        offVideo();
    }

    /**
     * Expects a non-null published value. Exactly "0" shows the not-published toast. Any other
     * value, such as "1", queues a start for the next content update.
     */
    public void startPlayingVideoAutomatically(final Event event) {
        final BetdroidApplication mApplication = BetdroidApplication.instance();
        final Context mContext = mApplication.getApplicationContext();
        if (event.getVideoPublished().equals("0")) {
            Toast.makeText(mContext, mContext.getString(R.string.video_published), Toast.LENGTH_LONG).show();
        } else {
            isStartVideoInstantly = true;
        }
    }

    /**
     * The login-required flag is checked first and cleared at once, so it acts only once. If the
     * user is not logged in, the event is tracked as video off and the login screen opens when a
     * current activity exists. The result then stays false, and the start-instantly flag is kept.
     * When logged in, both flags lead to isVideoAvailableForStartInitially, and the flag that was
     * used is cleared. A null content description always gives false.
     */
    public static boolean isStartVideoAutomatically(final Event event, ContentDescEventDetail contentDescEventDetail) {
        boolean result = false;

        if (contentDescEventDetail != null) {
            boolean startVideoInstantly = contentDescEventDetail.isStartVideoInstantly();
            boolean startVideoFromDipLink = contentDescEventDetail.isRequireLoginForVideo();
            if (startVideoFromDipLink) {
                contentDescEventDetail.setRequireLoginForVideo(false);
                if (!Authorize.instance().isLoggedIn()) {
                    Tracker.handleVideoOff(event, "userNotLoggedIn");
                    // The cast expects the current activity to be a HomeActivity.
                    HomeActivity activity = (HomeActivity) AppHelper.getInstance().getCurrentActivity();
                    if(activity != null) {
                        activity.getHomeFManager().openLogin(SlideDirection.DOWN, false);
                    }
                }
                if (Authorize.instance().isLoggedIn()) {
                    contentDescEventDetail.setStartVideoInstantly(false);
                    result = isVideoAvailableForStartInitially(event);
                }
            } else if (startVideoInstantly) {
                contentDescEventDetail.setStartVideoInstantly(false);
                result = isVideoAvailableForStartInitially(event);
            }
        }
        return result;
    }

    /**
     * Returns true only for a non-null event that holds more than its id and has not finished,
     * with stored user data that has a username, a logged-in user and a positive balance. The
     * event's published value must also be non-null. A null published value shows a toast and
     * returns false. A balance of 0 returns false with no toast.
     */
    public static boolean isVideoAvailableForStartInitially(final Event event) {
        final BetdroidApplication mApplication = BetdroidApplication.instance();
        final Context mContext = mApplication.getApplicationContext();

        boolean result = false;

        if (event != null && !event.containsEventIdOnly() && !event.isFinished()) {
            final Userdata userData = mApplication.getUserData();
            if (userData != null && userData.getUserName() != null &&
                    Authorize.instance().isLoggedIn()) {
                final Balance balance = userData.getBalance();
                if (balance != null && !(balance.getAmount() <= 0)) {
                    if (event.getVideoPublished() == null) {
                        Toast.makeText(mContext, mContext.getString(R.string.video_published), Toast.LENGTH_LONG).show();
                    } else {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    @Override
    public void onLogout() {
        offVideo();
    }

    @Override
    public boolean isShowSliderGame() {
        return !isExpanded();
    }

    /**
     * Does nothing until createView has made the helper, or while no video view is shown.
     * Otherwise it leaves video mode and resets the video to its starting height.
     */
    public void offVideo() {
        if (mVideoHelper != null && mVideoHelper.isVideoViewShown()) {
            mVideoHelper.offVideoMode();
            mVideoHelper.setInitialVideoHeight();
        }
    }

    /**
     * Acts only when the wanted state differs from the view's current shown state. It appears with
     * 320 passed to the animation helper and disappears with 600. On hiding, visibility is set to
     * GONE straight away, right after the disappear animation starts.
     */
    private void showNanoScoreboard(boolean show) {
        if (show && !mNanoScoreboard.isShown()) {
            BwinAnimationUtils.toAppearView(mNanoScoreboard.getContext(), mNanoScoreboard, 320, 0);
        } else if (!show && mNanoScoreboard.isShown()) {
            BwinAnimationUtils.toDisappearView(mNanoScoreboard.getContext(), mNanoScoreboard, View.GONE, 600, 0);
            mNanoScoreboard.setVisibility(View.GONE);
        }
    }

    public ContentDescEventDetail getContentDescEventDetail() {
        return contentDescEventDetail;
    }

    public void setContentDescEventDetail(ContentDescEventDetail contentDescEventDetail) {
        this.contentDescEventDetail = contentDescEventDetail;
    }
}

/*
 * Keeps the video state of one live video page: mVideoMode says whether the player is up, and the
 * play button, progress bar, video view and controls panel are shown or hidden to match. initViews
 * must run first, since every other method uses the view holder it stores; setEvent then supplies
 * the event whose availability and stream id drive updateVideoVisibility and onVideoMode. When
 * offVideoMode runs while full screen is on, it posts full screen off before the stop.
 */
package com.dalmenia.betdroid_lib.ui.fragment.event;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.content_description.ContentDescEventDetail;
import com.dalmenia.betdroid_lib.eventbus.VideoEvent;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.tracking.Tracker;

/**
 * The live video page's player: the play button shows while the event has video and none plays;
 * playing needs a login. The video view plays the event's stream (its video id), with the controls
 * panel for pause, volume and full screen, and every start, stop and full-screen change goes out on
 * the application event bus as a VideoEvent.
 */
class VideoHelper {

    private LiveVideoPage.PageViewHolder mViewHolder;
    private Event mEvent;
    private ContentDescEventDetail mContentDescEventDetail;
    private boolean mVideoMode;
    private boolean mFullScreen;
    /**
     * Together with mDragging, gates checkVideoDimensions so the height changes only on the
     * selected page while it is not being dragged.
     */
    private boolean mPageSelected;
    private boolean mDragging;
    /**
     * The container height from the layout, captured in initViews so setInitialVideoHeight can
     * restore it after the 16:9 resize.
     */
    private int mInitialVideoHeight;

    void initViews(LiveVideoPage.PageViewHolder viewHolder) {
        mViewHolder = viewHolder;
        mInitialVideoHeight = viewHolder.mVideoViewContainer.getLayoutParams().height;
        viewHolder.mPlayButton.setText("\ue982");
        viewHolder.mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoMode();
            }
        });
        viewHolder.mFullScreenButton.setText("\ue97c");
        viewHolder.mFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is flipped and the event posted; this class changes no layout for
                // full screen itself.
                mFullScreen = !mFullScreen;
                send(mFullScreen ? VideoEvent.Type.VIDEO_FULL_SCREEN_ON : VideoEvent.Type.VIDEO_FULL_SCREEN_OFF);
            }
        });
        viewHolder.mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The spinner that onVideoMode shows stays up until the player is prepared.
                mViewHolder.mProgressBar.setVisibility(View.GONE);
            }
        });
        // The panel is built for its wiring to the holder and this helper; no reference to it is
        // kept here.
        new VideoControlsPanel(viewHolder, this);
        // The player starts hidden; updateVideoVisibility decides whether the play button shows.
        viewHolder.mVideoView.setVisibility(View.GONE);
        viewHolder.mVideoControlsPanelLayout.setVisibility(View.GONE);
        viewHolder.mProgressBar.setVisibility(View.GONE);
    }

    void setEvent(Event event) {
        mEvent = event;
    }

    void setContentDescEventDetail(ContentDescEventDetail contentDescEventDetail) {
        mContentDescEventDetail = contentDescEventDetail;
    }

    boolean isVideoPlaying() {
        // Both flags matter: video mode can be on while the player is still preparing, and then
        // isPlaying is false.
        return mVideoMode && mViewHolder.mVideoView.isPlaying();
    }

    boolean isVideoViewShown() {
        return mVideoMode;
    }

    void updateVideoVisibility() {
        // Video counts only for an event that offers it and is not finished; a finished event that
        // still has video gives false, which turns off a running video.
        boolean hasVideo = mEvent != null && mEvent.isVideoAvailable() && !mEvent.isFinished();
        if (!hasVideo && mVideoMode) {
            offVideoMode();
        }
        // The play button shows only when there is video and the player is not already up.
        mViewHolder.mPlayButton.setVisibility(hasVideo && !mVideoMode ? View.VISIBLE : View.GONE);
    }

    /** Starts the event's video; without a login the video stays off. */
    void onVideoMode() {
        // Returns when video mode is already on, so a second tap neither restarts the stream nor
        // posts a second VIDEO_START.
        if (mEvent == null || !mEvent.isVideoAvailable() || mVideoMode) {
            return;
        }
        // Without a login the refusal is only tracked: no state changes and no event is posted.
        if (!Authorize.instance().isLoggedIn()) {
            Tracker.handleVideoOff(mEvent, "userNotLoggedIn");
            return;
        }
        mVideoMode = true;
        mViewHolder.mPlayButton.setVisibility(View.GONE);
        mViewHolder.mProgressBar.setVisibility(View.VISIBLE);
        mViewHolder.mVideoView.setVisibility(View.VISIBLE);
        mViewHolder.mVideoControlsPanelLayout.setVisibility(View.VISIBLE);
        // The event's video id is used as the stream URI as it stands.
        mViewHolder.mVideoView.setVideoURI(Uri.parse(mEvent.getVideoId()));
        mViewHolder.mVideoView.start();
        send(VideoEvent.Type.VIDEO_START);
    }

    void offVideoMode() {
        // This guard means repeated calls, such as a page deselect after a stop, post no duplicate
        // stop events.
        if (!mVideoMode) {
            return;
        }
        mVideoMode = false;
        mViewHolder.mVideoView.stopPlayback();
        mViewHolder.mVideoView.setVisibility(View.GONE);
        mViewHolder.mVideoControlsPanelLayout.setVisibility(View.GONE);
        mViewHolder.mProgressBar.setVisibility(View.GONE);
        if (mFullScreen) {
            mFullScreen = false;
            send(VideoEvent.Type.VIDEO_FULL_SCREEN_OFF);
        }
        send(VideoEvent.Type.VIDEO_STOP);
        // Runs after mVideoMode is cleared, so the play button returns if the event still has
        // video. It cannot recurse, because offVideoMode returns at once when video mode is off.
        updateVideoVisibility();
    }

    void onPageSelected(boolean selected) {
        mPageSelected = selected;
        if (!selected) {
            // Leaving the page always stops the video; selecting it again does not restart it.
            offVideoMode();
        }
    }

    void setIsVideoPageDragging(boolean dragging) {
        mDragging = dragging;
    }

    /** The video keeps the 16:9 shape of the page's width while it plays. */
    void checkVideoDimensions() {
        if (mVideoMode && mPageSelected && !mDragging) {
            ViewGroup.LayoutParams lp = mViewHolder.mVideoViewContainer.getLayoutParams();
            // Integer arithmetic, multiplying before dividing: a root 1080 px wide gives 1080 * 9
            // / 16 = 607 px.
            lp.height = mViewHolder.mRootView.getWidth() * 9 / 16;
            // Changing the layout params in place does not lay the view out again, so a new layout
            // is requested.
            mViewHolder.mVideoViewContainer.requestLayout();
        }
    }

    void setInitialVideoHeight() {
        // Needs initViews to have run, since it reads the height captured there.
        mViewHolder.mVideoViewContainer.getLayoutParams().height = mInitialVideoHeight;
        mViewHolder.mVideoViewContainer.requestLayout();
    }

    private void send(VideoEvent.Type type) {
        BetdroidApplication.instance().getEventBus().sendEventSticky(new VideoEvent(type));
    }
}

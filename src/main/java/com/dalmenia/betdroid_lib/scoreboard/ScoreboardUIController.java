/*
 * Coordinates the event-details scoreboard: a sport strategy supplies the main scoreboard view
 * placed in the R.id.scoreboard FrameLayout, and a messages controller owns the ticker area.
 * setScoreboardStrategy must be called before updateScoreboard, because getScoreboardView uses the
 * strategy without a null check. Each update swaps the view only when the strategy returns a
 * different instance, recreates the messages controller when the sport or the live-tennis state
 * changes, and then forwards the scoreboard. Most other public methods delegate to the current
 * messages controller or adjust the container's size, alpha or translation.
 */
package com.dalmenia.betdroid_lib.scoreboard;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.scoreboard.sports.SportScoreboardStrategy;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.dalmenia.betdroid_lib.ui.view.expandable.ExpandableLayoutListener;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class ScoreboardUIController {
    private SportScoreboardStrategy mSportScoreboardStrategy;
    /**
     * The sport stays Sports.Unknown until the first updateScoreboard.
     */
    private Sports mSport = Sports.Unknown;

    protected View mRootView;

    private boolean isFullScreenVideo;

    /**
     * The previously returned view is passed back to the strategy, and comparing against it
     * detects whether the view was reused.
     */
    private View mRegularScoreboard;
    private FrameLayout mRegularScoreboardContainer;
    private ScoreboardMessagesController mMessagesController;

    private ExpandableLayoutListener mTickerMessagesListener;

    public ScoreboardUIController(final View rootView, ExpandableLayoutListener tickerMessagesListener) {
        mRootView = rootView;
        mTickerMessagesListener = tickerMessagesListener;

        // A controller is created up front with Sports.Unknown and not live, so the delegating
        // methods work before any scoreboard arrives. The first update with another sport replaces
        // it.
        mMessagesController = instantiateMessages(mRootView.findViewById(R.id.scoreboard_messages_container), mTickerMessagesListener, Sports.Unknown, false, mRootView.findViewById(R.id.scoreboard_expand_collapse_view_stub));

        mRegularScoreboardContainer = (FrameLayout) rootView.findViewById(R.id.scoreboard);
    }

    public void setFullScreenVideoEnabled(boolean enabled) {
        this.isFullScreenVideo = enabled;
    }

    public final void updateScoreboard(Scoreboard scoreboard, int scoreboardColor) {
        View scoreboardView = getScoreboardView(scoreboard, scoreboardColor);

        // This is a reference comparison: a reused view is already attached, so it is not removed
        // and re-added.
        if (scoreboardView != mRegularScoreboard) {
            mRegularScoreboardContainer.removeAllViews();
            mRegularScoreboardContainer.addView(scoreboardView);
        }
        mRegularScoreboard = scoreboardView;

        mSport = Sports.getSportByID(scoreboard.getEvent().getSportId());

        // The controller is recreated when the sport changes, or when a tennis event changes
        // between live and not live.
        boolean isLiveTennis = mSport == Sports.Tennis && scoreboard.getEvent().isLive();
        // The new controller clears the shared container in its constructor. Listeners, favorites
        // and alert-button state set through this class are not carried over, so callers must
        // reapply them.
        if (mMessagesController == null || mMessagesController.getSport() != mSport
                || (mMessagesController instanceof TennisLiveMessagesController) != isLiveTennis) {
            mMessagesController = instantiateMessages(mRootView.findViewById(R.id.scoreboard_messages_container), mTickerMessagesListener, mSport, scoreboard.getEvent().isLive(), mRootView.findViewById(R.id.scoreboard_expand_collapse_view_stub));
        }

        // The fullscreen flag is read on every update, so setFullScreenVideoEnabled takes effect
        // from the next call.
        mMessagesController.updateScoreboard(scoreboard, isFullScreenVideo);
    }

    private View getScoreboardView(Scoreboard scoreboard, int scoreboardColor) {
        return mSportScoreboardStrategy.getView(mRootView.getContext(), mRegularScoreboard, scoreboard, SportScoreboardStrategy.ScoreboardForm.REGULAR, scoreboardColor);
    }

    public void updateFavorites(final Event event) {
        mMessagesController.updateFavorites(event);
    }

    public void setScoreboardStrategy(SportScoreboardStrategy sportScoreboardStrategy) {
        mSportScoreboardStrategy = sportScoreboardStrategy;
    }

    public void setLiveAlertsClickListener(View.OnClickListener listener) {
        mMessagesController.setLiveAlertsClickListener(listener);
    }

    public void updateLiveAlertsButton(int visibility, boolean isEventSubscribed) {
        mMessagesController.updateLiveAlertsButton(visibility, isEventSubscribed);
    }

    public void expandTickerMessagesList() {
        mMessagesController.expandTickerMessagesList();
    }

    public void setTickerMessagesBackroundColor(int color, boolean isLive) {
        mMessagesController.setTickerMessagesBackroundColor(color, isLive);
    }

    public void setContentOverlayAlpha(float alphaContainer, float alphaPage) {
        ViewHelper.setAlpha(mRegularScoreboardContainer, alphaContainer);

        if (mMessagesController != null) {
            mMessagesController.setContentOverlayAlpha(alphaContainer, alphaPage);
        }
    }

    /**
     * getMinimumHeight exists only from API 16, so older versions set the height without
     * comparing.
     */
    public void setScoreboardMinimumHeight(int height) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (mRegularScoreboardContainer.getMinimumHeight() != height) {
                mRegularScoreboardContainer.setMinimumHeight(height);
            }
        } else {
            mRegularScoreboardContainer.setMinimumHeight(height);
        }
    }

    /**
     * Skips requestLayout when the height is already the requested value.
     */
    public void setScoreboardHeight(int height) {
        if (mRegularScoreboardContainer.getLayoutParams().height != height) {
            mRegularScoreboardContainer.getLayoutParams().height = height;
            mRegularScoreboardContainer.requestLayout();
        }
    }

    public void setTickerTranslation(int translationY) {
        if (mMessagesController != null) {
            mMessagesController.setTickerTranslation(translationY);
        }
    }

    /**
     * These are the views shifted by onListOverScroll; IDs the current scoreboard view lacks are
     * skipped.
     */
    private static final int[] SLIDING_VIEWS = new int[]{
            R.id.scoreboard_tennis_court,
            R.id.scoreboard_tennis_court_shadow,
            R.id.tennis_tiebreak_pill,
            R.id.tennis_dialog_status,
            R.id.tennis_bookie_message
    };

    /**
     * Views move by 35% of the overscroll, so a distance of 100 shifts them by 35 pixels.
     */
    public void onListOverScroll(int overScrollDistance) {
        if (mRegularScoreboard != null) {
            final List<View> views = new ArrayList<>();
            for (int id : SLIDING_VIEWS) {
                View v = mRegularScoreboard.findViewById(id);
                if (v != null) {
                    views.add(v);
                }
            }
            for (View v : views) {
                v.setTranslationY(overScrollDistance * 0.35f);
            }
        }
    }

    public void refreshTime() {
        mMessagesController.refreshTime();
    }

    /**
     * Only the strategy is released here; the messages controller needs no teardown.
     */
    public void onDestroy() {
        if (mSportScoreboardStrategy != null) {
            mSportScoreboardStrategy.onDestroy();
        }
    }

    /**
     * Live tennis gets TennisLiveMessagesController and every other case gets the base controller.
     * Both replace the contents of the given container.
     */
    private static ScoreboardMessagesController instantiateMessages(View view, ExpandableLayoutListener tickerMessagesListener, Sports sport, boolean isLive,
            View collapseExpandStubView) {

        if (sport == Sports.Tennis && isLive) {
            return new TennisLiveMessagesController((ViewGroup) view, sport, tickerMessagesListener, collapseExpandStubView);
        } else {
            return new ScoreboardMessagesController((ViewGroup) view, sport, tickerMessagesListener, collapseExpandStubView);
        }
    }
}

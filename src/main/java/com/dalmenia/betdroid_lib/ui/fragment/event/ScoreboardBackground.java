/*
 * Drives the scoreboard header background for an event. It picks a color and image from the sport
 * and, when the scoreboard exposes it, the surface type. It then either shows that image with its
 * dark overlay or, for live tennis, hides both and paints the container itself. Callers use update
 * on new event data, stretch on over-scroll, setOverlayAlpha as the overlay fades, and onDestroy
 * to free the decoded bitmap.
 */
package com.dalmenia.betdroid_lib.ui.fragment.event;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.scoreboard.ScoreboardBackgroundProvider;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.nineoldandroids.view.ViewHelper;

class ScoreboardBackground {

    /**
     * Read once when the class loads; it serves both as the image draw height and as the divisor
     * for stretching.
     */
    private static final int HEIGHT = (int) BetdroidApplication.instance()
            .getResources().getDimension(R.dimen.event_details_scoreboard_background);

    private int mScoreboardColor = 0;

    private ScoreboardImageView mImageView;

    private View mOverlayView;

    private ViewGroup mContainer;

    private int mScoreboardBackgroundResource;

    ScoreboardBackground(ViewGroup container) {
        mContainer = container;
        mImageView = (ScoreboardImageView) container.findViewById(
                R.id.event_details_scoreboard_image);
        mOverlayView = container.findViewById(R.id.scoreboards_black_overlay);
    }

    void stretch(int overScrollDistance) {
        // keep the base draw height and scale the image by the over-scroll distance
        mImageView.setImageDrawHeight(HEIGHT);
        // The scale grows linearly with over-scroll, e.g. with HEIGHT 200 an over-scroll of 50
        // gives 1 + 50 / 200 = 1.25.
        mImageView.setBaseScaleFactor(1.0f + ((float) overScrollDistance) / HEIGHT);
    }

    void update(Event event) {
        final Scoreboard scoreboard = event.getScoreboard();
        final int surfaceType;
        if (scoreboard != null) {
            // The surface type is used only when the scoreboard lists that field as visible; a
            // missing scoreboard or a hidden field falls back to 0.
            surfaceType = scoreboard.getVisibleFields()
                    .contains("score_board.surface_type") ?
                    scoreboard.getSurfaceType() : 0;
        } else {
            surfaceType = 0;
        }
        final Sports sport = Sports.getSportByID(event.getSportId());


        // The color is kept for getScoreboardColor in both branches below, even when the image is
        // hidden.
        mScoreboardColor = ScoreboardBackgroundProvider.getScoreboardBackgroundColor(sport, surfaceType);
        mScoreboardBackgroundResource =
                ScoreboardBackgroundProvider.getScoreboardBackground(sport, surfaceType);


        if (sport == Sports.Tennis && event.isLive()) {
            mImageView.setVisibility(View.GONE);
            mOverlayView.setVisibility(View.GONE);

            mContainer.setBackgroundResource(
                    ScoreboardBackgroundProvider.getBackgroundForTennisLive(surfaceType));
        } else {
            mImageView.setVisibility(View.VISIBLE);
            mOverlayView.setVisibility(View.VISIBLE);

            // Clearing the container background removes a live-tennis background set by an earlier
            // update.
            mContainer.setBackgroundColor(Color.TRANSPARENT);
            mImageView.setImageResource(mScoreboardBackgroundResource);
        }
    }

    void setOverlayAlpha(float alpha) {
        ViewHelper.setAlpha(mOverlayView, alpha);
    }

    int getScoreboardColor() {
        return mScoreboardColor;
    }

    void onDestroy() {
        // Frees the bitmap held by the image view.
        mImageView.releaseImageMemory();
    }

}

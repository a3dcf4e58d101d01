/*
 * Formats a motor-race tournament scoreboard. parseScoreboard stores participants, title and a
 * weather code, which is cleared for finished events. It then tries to build period labels from
 * lap data and falls back to the inherited getPeriod. mPeriodForMiniMicroScoreboard holds the
 * compact label and mPeriod the full one. The display methods turn the weather code and the flag
 * and safety-car states into icon-font glyphs, and all three race indicators are hidden once the
 * event is finished.
 */
package com.dalmenia.betdroid_lib.scoreboard.sports;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.dalmenia.betdroid_lib.util.StringHelper;

public class Formula1Scoreboard extends GeneralTournamentScoreboard {
    /**
     * Lap data is considered only while the current period equals this value.
     */
    private static final int RACE_PERIOD = 12;

    /**
     * Weather code, or "" after the event finishes. Both the full and grid views read it through
     * getWeatherIcon, so parseScoreboard must run first.
     */
    private String mWeatherIndicator;

    @Override
    public void parseScoreboard(Context context, Scoreboard scoreboard) {
        this.mParticipants = scoreboard.getParticipants();
        this.mEventTitle = scoreboard.getEvent().getName();

        boolean eventFinished = scoreboard.getEvent().isFinished();

        // don't show weather for finished tournaments
        mWeatherIndicator = eventFinished ? "" : scoreboard.getWeather();

        // When lap data is unusable, both labels get the inherited getPeriod output with " / " as
        // separator.
        if (!setGameStateToPeriod(context, scoreboard)) {
            mPeriod = scoreboard.getPeriodString();
            mPeriod = getPeriod(scoreboard, " / ", false);
            mPeriodForMiniMicroScoreboard = mPeriod;
        }
    }

    /**
     * Returns true only when the current period is the race period, both lap fields are visible
     * and both values are non-empty; only then are the labels set. For example, 1 lap left of 29
     * with visible timer "88:08" gives mini "1/29 / 88:08" and full "<laps to go>: 1/29". The full
     * label never includes the time.
     */
    @Override
    protected boolean setGameStateToPeriod(Context context, Scoreboard scoreboard) {
        boolean result = false;

        if (isLapsDataAvailable(scoreboard)) {
            String lapsLeft = scoreboard.getLapsLeft();    // number of laps left
            String lapsCount = scoreboard.getLapsCount();   // overall number of laps
            if (!StringHelper.isEmptyString(lapsLeft) && !StringHelper.isEmptyString(lapsCount)) {
                mPeriodForMiniMicroScoreboard = lapsLeft + "/" + lapsCount;  // 1/29
                mPeriod = context.getString(R.string.tournament_laps_to_go) + ": " + lapsLeft + "/" + lapsCount; // Laps to go: 1/29

                String timeString = scoreboard.getTimeString();
                if (scoreboard.isTimerVisible() && !StringHelper.isEmptyString(timeString)) {
                    mPeriodForMiniMicroScoreboard += " / " + timeString;     // 1/25 / 88:08
                }
                result = true;
            }
        }

        return result;
    }

    /**
     * Returns false for a null scoreboard instead of dereferencing it. Both lap field names must
     * be in the visible-fields list.
     */
    protected boolean isLapsDataAvailable(Scoreboard scoreboard) {
        return scoreboard != null &&
                scoreboard.getCurrentPeriod() == RACE_PERIOD &&
                scoreboard.getVisibleFields().contains("score_board.laps_count") &&
                scoreboard.getVisibleFields().contains("score_board.laps_left");
    }

    @Override
    protected void displayAdditionalIcons(TextView weatherIndicator,
                                          TextView yellowFlagIndicator,
                                          TextView redFlagIndicator,
                                          TextView safetyCarIndicator,
                                          Scoreboard scoreboard) {
        // Visibility follows the visible-fields list, not whether a weather code exists, so an
        // unknown or cleared code shows an empty but visible view.
        if (scoreboard.getVisibleFields().contains("score_board.weather")) {
            weatherIndicator.setVisibility(View.VISIBLE);
            weatherIndicator.setText(getWeatherIcon());
        } else {
            weatherIndicator.setVisibility(View.GONE);
        }

        // Yellow and red flags use the same glyph and are told apart only by colour.
        yellowFlagIndicator.setText("\uE9E4");
        yellowFlagIndicator.setTextColor(Color.YELLOW);

        redFlagIndicator.setText("\uE9E4");
        redFlagIndicator.setTextColor(Color.RED);

        safetyCarIndicator.setText("\uE9FF");

        // After the event finishes, the flags and safety car stay hidden whatever the scoreboard
        // reports.
        boolean finished = scoreboard.getEvent().isFinished();
        int visibility = !finished && scoreboard.isYellowFlag() ? View.VISIBLE : View.GONE;
        yellowFlagIndicator.setVisibility(visibility);

        visibility = !finished && scoreboard.isRedFlag() ? View.VISIBLE : View.GONE;
        redFlagIndicator.setVisibility(visibility);

        visibility = !finished && scoreboard.isSafetyCar() ? View.VISIBLE : View.GONE;
        safetyCarIndicator.setVisibility(visibility);
    }

    @Override
    protected String getWeatherIcon() {
        return getWeatherIndicatorIcon(mWeatherIndicator);
    }

    @Override
    public void bindGridScoreboard(Scoreboard scoreboard, ViewGroup container) {
        // Grid children 0–2 are hidden and child 3, the weather container, is shown, with the icon
        // coloured from the app resources.
        container.getChildAt(0).setVisibility(View.GONE);
        container.getChildAt(1).setVisibility(View.GONE);
        container.getChildAt(2).setVisibility(View.GONE);

        View weatherContainer = container.getChildAt(3);
        weatherContainer.setVisibility(View.VISIBLE);

        TextView weatherIndicator = (TextView) weatherContainer.findViewById(R.id.grid_weather_indicator);
        int color = BetdroidApplication.instance().getResources().getColor(R.color.event_grid_icons_indicator);
        weatherIndicator.setTextColor(color);
        weatherIndicator.setText(getWeatherIcon());
    }

    /**
     * Maps codes "1" to "4" to font glyphs. Empty input or any other code yields "", so callers
     * can pass the result straight to setText.
     */
    public static String getWeatherIndicatorIcon(String weatherIndicator) {
        String icon;
        if (StringHelper.isEmptyString(weatherIndicator)) {
            icon = "";
        } else {
            switch (weatherIndicator) {
                case "1":
                    icon = "\uEA0C";
                    break;
                case "2":
                    icon = "\uEA0E";
                    break;
                case "3":
                    icon = "\uEA10";
                    break;
                case "4":
                    icon = "\uEA12";
                    break;
                default:
                    icon = "";
            }
        }

        return icon;
    }

    /**
     * Race titles use the centre title view; the right title view is hidden.
     */
    @Override
    protected TextView getTitleView(MiniScoreboardHolder holder) {
        holder.titleRight.setVisibility(View.GONE);

        holder.titleCenter.setVisibility(View.VISIBLE);
        return holder.titleCenter;
    }
}

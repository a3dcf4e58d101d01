/*
 * Fills a volleyball cell of a grid scoreboard using the Scoreboard argument and the scores held
 * in fields inherited from PairSetsScoreboard. The cell's first four children are picked by
 * position. The first and fourth are hidden. The second shows the two current scores with their
 * indicators. The third becomes a strip that shows each side's set count under a sets label.
 */
package com.dalmenia.betdroid_lib.scoreboard.sports;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.search.Scoreboard;

public class VolleyballScoreboard extends PairSetsScoreboard {
	@Override
	public void bindGridScoreboard(Scoreboard scoreboard, ViewGroup sCellLayout) {
		// sCellLayout must have at least four children in this order, because getChildAt returns
		// null for a missing index and the calls below would then throw.
		View fullTime = sCellLayout.getChildAt(0);
		View scoreVetical = sCellLayout.getChildAt(1);
		View gamesStrip = sCellLayout.getChildAt(2);
		View corners = sCellLayout.getChildAt(3);

		fullTime.setVisibility(View.GONE);
		corners.setVisibility(View.GONE);
		scoreVetical.setVisibility(View.VISIBLE);

		// These lookups are scoped to scoreVetical, so the same ids found again below inside
		// gamesStrip resolve to different views.
		TextView p1ScoreTextView = (TextView) scoreVetical.findViewById(R.id.grid_player1_score);
		TextView p2ScoreTextView = (TextView) scoreVetical.findViewById(R.id.grid_player2_score);
		TextView p1IndicatorTextView = (TextView) scoreVetical.findViewById(R.id.grid_player1_game_indicator);
		TextView p2IndicatorTextView = (TextView) scoreVetical.findViewById(R.id.grid_player2_game_indicator);
        TextView scoreLabel = (TextView) scoreVetical.findViewById(R.id.grid_set_number);
        scoreLabel.setVisibility(View.GONE);

		String s = scoreboard.getServingIndicator();
		// For an event that has not started, "0" goes to setIndicatorState in place of the
		// scoreboard's serving indicator.
		if (!scoreboard.getEvent().isStarted())
			s = "0";
		setIndicatorState(p1IndicatorTextView, p2IndicatorTextView, s);

        // The scores and the set counts below come from inherited fields, not from the scoreboard
        // argument, so those fields decide what this cell shows.
        p1ScoreTextView.setText(mScoreA);
        p2ScoreTextView.setText(mScoreB);

		gamesStrip.setVisibility(View.VISIBLE);

		TextView period = (TextView) gamesStrip.findViewById(R.id.grid_set_number);
		TextView p1PeriodScoreTextView = (TextView) gamesStrip.findViewById(R.id.grid_player1_score);
		TextView p2PeriodScoreTextView = (TextView) gamesStrip.findViewById(R.id.grid_player2_score);
        View p1Indicator = gamesStrip.findViewById(R.id.grid_player1_game_indicator);
		// The strip hides its own indicators, so indicator state appears only beside the current
		// scores.
		p1Indicator.setVisibility(View.GONE);
		View p2Indicator = gamesStrip.findViewById(R.id.grid_player2_game_indicator);
		p2Indicator.setVisibility(View.GONE);

        period.setText(BetdroidApplication.instance().getString(R.string.grid_score_sets));
        period.setVisibility(View.VISIBLE);
		p1PeriodScoreTextView.setText(String.valueOf(mPlayer1.sets));
		p2PeriodScoreTextView.setText(String.valueOf(mPlayer2.sets));
		View gamesStripLayout = gamesStrip.findViewById(R.id.grid_scoreboard_game_strip);
		gamesStripLayout.setVisibility(View.VISIBLE);
	}
}

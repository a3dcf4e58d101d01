/*
 * Builds a bowls score from the scoreboard's "COUNTER" periods. The current period selects which
 * of up to three sets is shown (1–11 is set 1, 12–22 set 2, all others set 3). That set's
 * per-participant values become mScoreA and mScoreB, which the mini score and the grid cell show
 * as the ends score. The full set array goes to both players, and all but its last entry, with a
 * code of 252–254 from getCurrentScorePeriod, goes to calculateSets.
 */
package com.dalmenia.betdroid_lib.scoreboard.sports;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.search.Period;
import com.dalmenia.betdroid_lib.search.Scoreboard;

import java.util.Arrays;

public class BowlsScoreboard extends PairSetsScoreboard
{
    @Override
    public void parseScoreboard(final Context context, final Scoreboard scoreboard)
    {
        mEventTitle = scoreboard.getEvent().getName();
        // Players are recreated on every parse, with empty scores.
        mPlayer1 = new Player();
        mPlayer2 = new Player();
        mPlayer1.score = "";
        mPlayer2.score = "";

        mPeriod = scoreboard.getPeriodString();
        mParticipants = scoreboard.getParticipants();
                
        // Only a two-participant event is parsed; otherwise mScoreA and mScoreB keep their
        // previous values.
        if(mParticipants.size() == 2)
        {
            mPlayer1.name = mParticipants.get(0).getName();
            mPlayer2.name = mParticipants.get(1).getName();
            
            int setNumber = getDisplayingSetNumber(scoreboard);
            // Sized by the displayed set number, but replaced by the received counters whenever
            // their count differs.
            Period[] sets = new Period[setNumber];
            Period[] counters = scoreboard.getScores("COUNTER");
            
            // With no counters, scores and players' set arrays are left untouched.
            if(counters.length != 0)
            {
                // if the received score count differs from the displayed set number, use the received values as they are
                if(counters.length != sets.length)
                {
                    sets = counters; 
                }
                else
                {
                    for (int i = 0; i < sets.length; i++)
                    {
                        sets[i] = counters[i];
                    }                    
                }
                
                // All entries but the last go to calculateSets. Example: three sets pass the first
                // two; a single set passes an empty array.
                calculateSets(Arrays.copyOfRange(sets, 0, sets.length - 1), getCurrentScorePeriod(scoreboard));
                
                // Both players share the same array.
                mPlayer1.scores = sets;
                mPlayer2.scores = sets;
                
                final Period period;
                // A single entry is used directly; otherwise the entry for the displayed set is
                // read, or the last entry when fewer were received. Example: period 14 gives set 2, so sets[1].
                if (sets.length == 1)
                {
                    period = sets[0];
                }
                else
                {
                    period = sets[Math.min(setNumber, sets.length) - 1];
                }

                // A null entry gives "0" to both sides.
                mScoreA = period != null ? period.getValue(mPlayer1.name) : "0";
                mScoreB = period != null ? period.getValue(mPlayer2.name) : "0";
            }            
        }
    }
    
    @Override
    protected int getCurrentScorePeriod(Scoreboard scoreboard)
    {
        // A current period of 0xff keeps 0xff. getDisplayingSetNumber returns only 1, 2 or 3,
        // which map to 252, 253 and 254.
        int penalty = 0xff;
        
        if (scoreboard.getCurrentPeriod() != 0xff)
        {
            int setNumber = getDisplayingSetNumber(scoreboard);
            switch (setNumber)
            {
                case 1:
                    penalty = 252;
                    break;
                case 2:
                    penalty = 253;
                    break;
                case 3:
                    penalty = 254;
                    break;

                default:
                    penalty = super.getCurrentScorePeriod(scoreboard);
                    break;
            }
        }
        
        return penalty;
    }    
    
    private int getDisplayingSetNumber(final Scoreboard scoreboard)
    {
        final int currPeriod = scoreboard.getCurrentPeriod();
        
        // Periods 1–11 give set 1 and 12–22 give set 2. Example: period 14 gives 2, while period 0
        // or 26 falls through to 3.
        int setNumber = 3;
        
        if (currPeriod >= 1 && currPeriod <= 11)
        {
            setNumber = 1;
        }
        else if (currPeriod >= 12 && currPeriod <= 22)
        {
            setNumber = 2;
        }
        else if (currPeriod >= 23 && currPeriod <= 25)
        {
            setNumber = 3;
        }
        
        return setNumber;
    }
        
    @Override
    protected String getMiniScore(Scoreboard scoreboard)
    {
        StringBuilder sb = new StringBuilder(); 
                
        // Empty text until parseScoreboard has created both players.
        if (mPlayer1 != null && mPlayer2 != null)
        {
            sb.append(getMicroScore(scoreboard));
            sb.append("<br>");

            sb.append(BetdroidApplication.instance().getString(R.string.bowls_ends));
            sb.append(" ");
            sb.append(mScoreA);
            sb.append(":");
            sb.append(mScoreB);
        }
        return sb.toString();
    }
    
    @Override
    public String[] getScores()
    {
        return new String[] {mScoreA, mScoreB};
    }
    
    @Override
    public void bindGridScoreboard(final Scoreboard scoreboard, final ViewGroup container)
    {
        // In the grid cell, only child 2 is shown, without set label or game strip, holding the
        // two scores and the serving marks.
        container.getChildAt(0).setVisibility(View.GONE);
        container.getChildAt(1).setVisibility(View.GONE);
        
        final View gameContainer = container.getChildAt(2);
        container.getChildAt(3).setVisibility(View.GONE);

        gameContainer.setVisibility(View.VISIBLE);
        
        final TextView score1 = (TextView) gameContainer.findViewById(R.id.grid_player1_score);
        final TextView score2 = (TextView) gameContainer.findViewById(R.id.grid_player2_score);
        final TextView indicator1 = (TextView) gameContainer.findViewById(R.id.grid_player1_game_indicator);
        final TextView indicator2 = (TextView) gameContainer.findViewById(R.id.grid_player2_game_indicator);
        
        gameContainer.findViewById(R.id.grid_set_number).setVisibility(View.GONE);
        gameContainer.findViewById(R.id.grid_scoreboard_game_strip).setVisibility(View.GONE);

        String indicatorValue = scoreboard.getServingIndicator();
        
        if(!scoreboard.getEvent().isStarted())
        {
            indicatorValue = "0";
        }
        
        setIndicatorState(indicator1, indicator2, indicatorValue);
        
        score1.setText(mScoreA);
        score2.setText(mScoreB);
    }
}

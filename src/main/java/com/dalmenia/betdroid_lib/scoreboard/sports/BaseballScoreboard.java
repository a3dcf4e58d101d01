/*
 * Turns the scoreboard's "SCORE" periods into per-inning score columns plus run totals, and draws
 * them in a list row and in a grid cell. parseScoreboard fills the inning lists, totals and period
 * label. The view methods only read those fields, so parsing has to come before binding for the
 * views to show current values. For live events, getRegularView hands its reused Holder to
 * updateScoresView, which rebuilds the inning columns and the "R" totals column and sets the
 * serving indicator. When there are more than nine columns, it also shrinks the strip to a
 * five-column window moved by the arrows. setNumber and firstVisibleSet carry the scroll state
 * from one binding to the next.
 */
package com.dalmenia.betdroid_lib.scoreboard.sports;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Period;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.dalmenia.betdroid_lib.ui.view.LockedHorizontalScrollView;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseballScoreboard extends PairSetsScoreboard
{
    /**
     * Compared with getMatchType in getCurrentInning; only this match type has its period
     * converted to an inning number.
     */
    private static final int BASEBALL_MATCH_TYPE_STANDARD = 1;
    /**
     * Periods at or above this value, like period 0, are not treated as innings when building the
     * period label.
     */
    private static final int PERIOD_SUMMARY_GAME_RESULT = 0xFF;
    
    /**
     * At least this many inning columns are always drawn, with "-" filling the ones not played;
     * more than this switches the strip to the collapsed, scrollable window.
     */
    private static final int SCORES_COLUMNS_MIN_COUNT = 9;
    /**
     * Width of the collapsed window in columns, and also how many columns one arrow tap moves.
     */
    private static final int SCORES_COLUMNS_MIN_COLLAPSED = 5;

    /**
     * Read once when the class loads, from the application's resources; used both for column width
     * and for scroll offsets in pixels.
     */
    private static final float COLUMN_WIDTH = 
            BetdroidApplication.instance().getResources().getDimension(R.dimen.scoreboard_sets_baseball);
    
    /**
     * Inning scores of the first participant, cleared and rebuilt on every parse; the value "-1"
     * is drawn as "x".
     */
    private List<String> mScoresA = new ArrayList<String>();
    private List<String> mScoresB = new ArrayList<String>();
    
    /**
     * Column count at the end of the previous updateScoresView, so the strip jumps to the newest
     * inning only when the count changes.
     */
    private int setNumber;
    /**
     * 1-based index of the leftmost column in the collapsed five-column window.
     */
    private int firstVisibleSet = 1;

    @Override
    public View getRegularView(final Context context, View convertView, Scoreboard scoreboard, final int scoreboardColor)
    {
        // A recycled view is reused only if its tag is a Holder; otherwise a fresh layout is
        // inflated, and its Holder already holds nine empty columns.
        if(convertView == null || !(convertView.getTag() instanceof Holder))
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.scoreboard_baseball, null);
            convertView.setTag(new Holder(convertView));
        }
        
        final Holder holder = (Holder)convertView.getTag();

        final Event event = scoreboard.getEvent();
        // Names are set only when there are at least two participants; otherwise the views keep
        // whatever text they had.
        if(mParticipants != null && mParticipants.size() > 1)
        {
            holder.participant1Name.setText(getFormattedParticipantName(mParticipants.get(0), true, true, false));
            holder.participant2Name.setText(getFormattedParticipantName(mParticipants.get(1), true, true, false));
            holder.participant1NameMain.setText(getFormattedParticipantName(mParticipants.get(0), true, false));
            holder.participant2NameMain.setText(getFormattedParticipantName(mParticipants.get(1), true, false));
        }
        
        holder.timePeriod.setText(mPeriod);

        // Live events use the compact participant block with the inning strip; the main block is
        // hidden.
        if(event.isLive())
        {
            holder.participantsContainer.setVisibility(View.VISIBLE);
            holder.participantsMainContainer.setVisibility(View.GONE);
            updateScoresView(holder, convertView.getContext(), scoreboard);
        }
        
        updateBookieMessage(holder.bookieMessage, scoreboard.getBookiesMessage());
        
        // display non live/not started events
        if (!event.isLive())
        {
            displayNonLiveScoreboard(holder, scoreboard);            
        }
        else if (!event.isStarted() && !event.isFinished())
        {
            displayNotStartedEvent(holder, scoreboard);           
        }

        // Force the scroll locked
        holder.scrollView.setIsLocked(true);
        
        return holder.rootView;
    }
    
    @Override
    protected String getNanoScore(final Scoreboard scoreboard)
    {
        // Same text as the micro score.
        return getMicroScore(scoreboard);
    }
    
    private void updateBookieMessage(final TextView bookieView, final String bookieMessage)
    {
        // An empty message hides the view, so a recycled row never shows a stale message.
        if (!StringHelper.isEmptyString(bookieMessage))
        {
            bookieView.setText(bookieMessage);
            bookieView.setVisibility(View.VISIBLE);
        }
        else
        {
            bookieView.setVisibility(View.GONE);
        }
    }

    /**
     * Display it as normal event,
     * 
     * @param holder - Current scoreboard holder.
     */
    private void displayNonLiveScoreboard(final Holder holder, final Scoreboard scoreboard)
    {
        holder.participantsContainer.setVisibility(View.GONE);
        holder.participantsMainContainer.setVisibility(View.VISIBLE);

        final String startTime = UiHelper.formatTime(holder.rootView.getContext(), scoreboard.getEvent().getStartTime());
        holder.timePeriodMain.setText(startTime);

        holder.indicatorContainer.setVisibility(View.GONE);
    }

    /**
     * Prepare the layout for notstarted events.
     * 
     * @param holder - Current scoreboard holder.
     */
    private void displayNotStartedEvent(final Holder holder, final Scoreboard scoreboard)
    {
        holder.timePeriod.setText(UiHelper.formatTime(holder.rootView.getContext(), scoreboard.getEvent().getStartTime()));
    }

    protected void updateScoresView(final Holder holder, final Context context, final Scoreboard scoreboard)
    {
        // Finished events count as started here, so their real totals are shown instead of dashes.
        final boolean isEventStarted = scoreboard.getEvent().isFinished() || scoreboard.getEvent().isStarted();  
        
        final String indicatorValue;
        // The indicator is shown only while the event is started; "0" makes updateServingIndicator
        // hide it.
        if(scoreboard.getEvent().isStarted())
        {
            indicatorValue = scoreboard.getServingIndicator();
        }
        else
        {
            indicatorValue = "0";
        }
        updateServingIndicator(holder, indicatorValue);
        
        // Example: 4 parsed innings give 9 columns, 1–4 with scores and 5–9 with "-"; 12 innings
        // give 12 columns.
        final int scoresCount = Math.max(SCORES_COLUMNS_MIN_COUNT, mScoresA.size());
        for (int i = 0; i < scoresCount; ++i)
        {
            String scoreA = i < mScoresA.size() ? mScoresA.get(i) : "-";
            // parseScoreboard adds to both lists together, so the same index is valid in both.
            String scoreB = i < mScoresB.size() ? mScoresB.get(i) : "-";

            scoreA = scoreA.equals("-1") ? "x" : scoreA;
            scoreB = scoreB.equals("-1") ? "x" : scoreB;

            // Non-numeric values such as "-" or "x" count as 0 when deciding who won the inning.
            int setScore1 = scoreA.matches("^-?\\d+$") ? Integer.valueOf(scoreA) : 0;
            int setScore2 = scoreB.matches("^-?\\d+$") ? Integer.valueOf(scoreB) : 0;

            // "1" or "2" names the participant with more runs in the inning; "0" means a tie or no
            // winner.
            String wonSet = "0";
            if(setScore1 > setScore2)
            {
                wonSet =  "1";
            }
            else if(setScore2 > setScore1)
            {
                wonSet =  "2";
            }

            // The last parsed inning of an unfinished event gets no winner. With no innings,
            // size() - 1 is -1, which never matches.
            if(!scoreboard.getEvent().isFinished() && i == mScoresA.size() - 1)
            {
                wonSet = "0";
            }
            
            // Columns are added here as needed; columns left over from a previous binding of this
            // recycled view are removed after the loop.
            if(i >= holder.scoresContainer.getChildCount())
            {
                holder.scoresContainer.addView(createScoresColumn(context));
            }
            
            final View setContainer = holder.scoresContainer.getChildAt(i);
            // The column label is the 1-based inning number.
            updateSetScores(setContainer, COLUMN_WIDTH, String.valueOf(i + 1), scoreA, scoreB, wonSet, isEventStarted);
        }
        
        // Example: a view last bound with 12 columns and now showing 9 drops the 3 columns from
        // index 9 on.
        final int extraColumns = holder.scoresContainer.getChildCount() - scoresCount;
        if (extraColumns > 0)
        {
            holder.scoresContainer.removeViews(scoresCount, extraColumns);
        }
        
        // Totals decide the winner of the "R" column in the same way as the innings.
        int setSum1 = mScoreA.matches("^-?\\d+$") ? Integer.valueOf(mScoreA) : 0;
        int setSum2 = mScoreB.matches("^-?\\d+$") ? Integer.valueOf(mScoreB) : 0;

        String wonSet = "0";
        if(setSum1 > setSum2)
        {
            wonSet =  "1";
        }
        else if(setSum2 > setSum1)
        {
            wonSet =  "2";
        }

        // Before the event starts, the totals column shows "-" for both sides.
        final String scoreA = isEventStarted ? mScoreA : "-";
        final String scoreB = isEventStarted ? mScoreB : "-";
        
        updateSetScores(holder.summarySet, COLUMN_WIDTH, "R", scoreA, scoreB, wonSet, isEventStarted);
        
        // Runs after the column count is final, because the collapse decision depends on it.
        handleScoreboardView(holder);
        
        final int scoresChildCount = holder.scoresContainer.getChildCount();
        // Only a strip wider than nine columns whose count changed since the last binding is
        // scrolled. The scroll is posted, so it runs later on the UI thread, after the width
        // change requested in handleScoreboardView.
        if (scoresChildCount > SCORES_COLUMNS_MIN_COUNT && scoresChildCount != setNumber)
        {
            holder.scrollView.post(new Runnable() 
            {  
                public void run() 
                {  
                    holder.scrollView.scrollBy((int)(scoresChildCount*COLUMN_WIDTH), 0);  
                }  
            });            
            
            // The window is moved to the last five columns. Example: 12 columns give
            // firstVisibleSet = 12 - 5 + 1 = 8, showing columns 8–12.
            firstVisibleSet = scoresChildCount - SCORES_COLUMNS_MIN_COLLAPSED + 1;
            
            updateArrowsState(holder);
        }
        
        // Stored for the next call's comparison.
        setNumber = scoresChildCount;
    }
    
    private void handleScoreboardView(final Holder holder) 
    {
        // More than nine columns: the strip shrinks to a five-column window with arrows. Otherwise
        // the arrows are hidden and the strip wraps all columns.
        if (holder.scoresContainer.getChildCount() > SCORES_COLUMNS_MIN_COUNT)
        {
            holder.leftArrow.setText("\uE974");
            holder.rightArrow.setText("\uE988");
            holder.leftArrow.setVisibility(View.VISIBLE);
            holder.rightArrow.setVisibility(View.VISIBLE);
           
            holder.scrollView.getLayoutParams().width = (int) (COLUMN_WIDTH * SCORES_COLUMNS_MIN_COLLAPSED);
            holder.scrollView.requestLayout();
            
            // Listeners are replaced on each binding and read firstVisibleSet and the current
            // child count when tapped.
            holder.rightArrow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {                    
                    // Moves right only while the window's last column is before the final column.
                    // Example with 12 columns: from 1 the window goes to min(6, 8) = 6, then to
                    // min(11, 8) = 8; from 8, 8 + 4 = 12 stops further moves.
                    if(firstVisibleSet + SCORES_COLUMNS_MIN_COLLAPSED - 1 < holder.scoresContainer.getChildCount())
                    {                        
                        final float dx = SCORES_COLUMNS_MIN_COLLAPSED * COLUMN_WIDTH;
                        
                        holder.scrollView.smoothScrollBy((int)dx, 0);
                        
                        // Clamped so the window never passes the last column, matching the
                        // clamped scroll position.
                        firstVisibleSet = Math.min(firstVisibleSet + SCORES_COLUMNS_MIN_COLLAPSED, holder.scoresContainer.getChildCount() - SCORES_COLUMNS_MIN_COLLAPSED + 1);

                        updateArrowsState(holder);
                    }
                }
            });
            
            holder.leftArrow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Example: from 8 the window goes to max(3, 1) = 3, then to max(-2, 1) = 1,
                    // where the left arrow stops.
                    if(firstVisibleSet > 1)
                    {
                        final float dx = -SCORES_COLUMNS_MIN_COLLAPSED * COLUMN_WIDTH;
                        
                        holder.scrollView.smoothScrollBy((int)dx, 0);
                        
                        firstVisibleSet = Math.max(firstVisibleSet - SCORES_COLUMNS_MIN_COLLAPSED, 1);
                        
                        updateArrowsState(holder);
                    }
                }
            }); 
        }
        else
        {
            holder.leftArrow.setVisibility(View.GONE);
            holder.rightArrow.setVisibility(View.GONE);
            holder.scrollView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.scrollView.requestLayout();
        }        
    }

    /**
     * An arrow is dimmed to 0.3 alpha when the window already touches that end: the left at column
     * 1, the right when the window reaches the last column.
     */
    private void updateArrowsState(final Holder holder)
    {
        ViewHelper.setAlpha(holder.leftArrow, firstVisibleSet > 1 ? 1.0f : 0.3f);
        ViewHelper.setAlpha(holder.rightArrow, firstVisibleSet + SCORES_COLUMNS_MIN_COLLAPSED - 1 >= holder.scoresContainer.getChildCount() ? 0.3f : 1.0f);
    }

    /**
     * Hides the game score views and shows only the serving marks. Each side gets the first glyph
     * when the value names that side and the second glyph otherwise; an empty value or "0" hides
     * both.
     */
    private void updateServingIndicator(final Holder holder, final String indicatorValue)
    {
        holder.indicatorContainer.setVisibility(View.VISIBLE);
        
        // hide games score containers
        holder.indicatorContainer.findViewById(R.id.player1_score).setVisibility(View.GONE);
        holder.indicatorContainer.findViewById(R.id.player2_score).setVisibility(View.GONE);
        
        final TextView indicator1 = (TextView) holder.indicatorContainer.findViewById(R.id.player1_game_indicator);
        final TextView indicator2 = (TextView) holder.indicatorContainer.findViewById(R.id.player2_game_indicator);
                
        if(StringHelper.isEmptyString(indicatorValue) || indicatorValue.equals("0"))
        {
            indicator1.setVisibility(View.GONE);
            indicator2.setVisibility(View.GONE);
        }
        else
        {
            indicator1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
            indicator2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
            
            indicator1.setText(indicatorValue.equals("1") ? "\uE9d6" : "\uE9e9");
            indicator2.setText(indicatorValue.equals("2") ? "\uE9d6" : "\uE9e9");
            
            indicator1.setVisibility(View.VISIBLE);
            indicator2.setVisibility(View.VISIBLE);
        }                
    }

    @Override
    public void parseScoreboard(final Context context, final Scoreboard scoreboard)
    {
        mEventTitle = scoreboard.getEvent().getName();
        mParticipants = scoreboard.getParticipants();

        // A negative result (a non-standard match, or a period outside 1–254) falls back to the
        // inning count left from the previous parse, read before the lists are cleared below.
        int currentInning = getCurrentInning(scoreboard);
        currentInning = currentInning < 0 ? mScoresA.size() : currentInning;
        
        final int currentPeriod = scoreboard.getCurrentPeriod();
        final String periodString = scoreboard.getPeriodString();
        
        if (currentPeriod > 0 && currentPeriod < PERIOD_SUMMARY_GAME_RESULT)
        {
            if (!StringHelper.isEmptyString(periodString))
            {
                // Example: standard match in period 5 gives inning ceil(5 / 2) = 3, so "{0}"
                // becomes "3". An inning of 0 keeps the string with its placeholder.
                if (periodString.contains("{0}") && currentInning > 0)
                {
                    String replacement = Integer.toString(currentInning);
                    mPeriod = periodString.replace("{0}", replacement);    
                }
                else
                {
                    mPeriod = periodString;
                }      
            }
            else
            {
                mPeriod = "";
            }
                
        }
        else
        {            
            // Other periods, such as 0 or the summary value, use the period string unchanged, or
            // "" when it is empty.
            mPeriod = StringHelper.isEmptyString(periodString) ? "" : periodString;
        }
        
        mScoresA.clear();
        mScoresB.clear();
        
        // With any participant count other than two, the inning lists stay empty and the totals
        // keep their previous values.
        if(mParticipants.size() == 2)
        {
            final String participantA = mParticipants.get(0).getName();
            final String participantB = mParticipants.get(1).getName();
            
            // create sets list with scores period
            final List<Period> periods = new ArrayList<Period>(Arrays.asList(scoreboard.getScores("SCORE")));
            
            // The last period holds the totals. The rest are read in pairs: the even index gives
            // the first participant's inning score and the odd index the second's. Example: five
            // remaining periods make innings (0,1), (2,3) and (4, missing), so the third inning's
            // second score is "0".
            if (!periods.isEmpty())
            {
                // total period
                final Period period = periods.remove(periods.size() - 1);
                // save total scores
                mScoreA = period.getValue(participantA);
                mScoreB = period.getValue(participantB);

                for (int i = 0; i < periods.size(); i += 2)
                {
                    // get home team score
                    String scoreA = periods.get(i).getValue(participantA);
                    
                    // get away team score
                    String scoreB = (i+1) < periods.size()?periods.get(i + 1).getValue(participantB):"0"; 
    
                    mScoresA.add(scoreA);
                    mScoresB.add(scoreB);
                }
            }
        }
        
        // Empty or missing totals become "0", so later numeric checks and display always get text.
        mScoreA = StringHelper.isEmptyString(mScoreA) ? "0" : mScoreA;
        mScoreB = StringHelper.isEmptyString(mScoreB) ? "0" : mScoreB;
    }
    
    /**
     * Two periods make one inning. Periods 1–2 give inning 1, 3–4 give 2, and 5 gives 3. Returns
     * -1 for other match types or periods outside 1–254.
     */
    private static int getCurrentInning(final Scoreboard scoreboard)
    {
        int currentInning = scoreboard.getCurrentPeriod();
        
        return (scoreboard.getMatchType() == BASEBALL_MATCH_TYPE_STANDARD &&
                currentInning > 0 && currentInning < PERIOD_SUMMARY_GAME_RESULT) ? 
            (int) Math.ceil(currentInning/2.) : -1;
    }

    @Override
    public String[] getScores()
    {
        return new String[] {mScoreA, mScoreB};
    }

    @Override
    protected String getMicroScore(final Scoreboard scoreboard)
    {
        // HTML text in white, for example "3 - 2".
        return String.format("<font color=\"#FFFFFF\">%s - %s</font>", mScoreA, mScoreB);
    }
    
    @Override
    protected String getMiniScore(final Scoreboard scoreboard)
    {
        // Adds the short period string on a second line.
        return getMicroScore(scoreboard).concat("<br>").concat(scoreboard.getShortPeriodString());
    }

    /**
     * New columns start hidden.
     */
    private static View createScoresColumn(final Context context)
    {
        final View view = LayoutInflater.from(context).inflate(R.layout.scoreboard_set, null);
        view.setVisibility(View.GONE);
        return view;
    }

    /**
     * In the grid cell, children 0 and 3 are hidden. Child 1 shows the latest inning with the
     * serving marks, and child 2 shows run totals under the runs label.
     */
    @Override
    public void bindGridScoreboard(final Scoreboard scoreboard, final ViewGroup container)
    {
        container.getChildAt(0).setVisibility(View.GONE);
        
        final View bindedView = container.getChildAt(1);
        final View gameContainer = container.getChildAt(2);
        
        container.getChildAt(3).setVisibility(View.GONE);
        
        bindedView.setVisibility(View.VISIBLE);
        
        final TextView score1 = (TextView) bindedView.findViewById(R.id.grid_player1_score);
        final TextView score2 = (TextView) bindedView.findViewById(R.id.grid_player2_score);
        final TextView indicator1 = (TextView) bindedView.findViewById(R.id.grid_player1_game_indicator);
        final TextView indicator2 = (TextView) bindedView.findViewById(R.id.grid_player2_game_indicator);
        final TextView containerName = (TextView) bindedView.findViewById(R.id.grid_set_number);

        containerName.setVisibility(View.GONE);
        
        String indicatorValue = scoreboard.getServingIndicator();
        
        // Not-started events never show serving marks.
        if(!scoreboard.getEvent().isStarted())
        {
            indicatorValue = "0";
        }
        
        setIndicatorState(indicator1, indicator2, indicatorValue);
        
        // Shows the last parsed inning, or "-" when no inning was parsed.
        score1.setText(mScoresA.isEmpty() ? "-" : mScoresA.get(mScoresA.size() - 1));
        score2.setText(mScoresB.isEmpty() ? "-" : mScoresB.get(mScoresB.size() - 1));
                
        gameContainer.setVisibility(View.VISIBLE);
        
        final TextView containerName1 = (TextView) gameContainer.findViewById(R.id.grid_set_number);
        final TextView score11 = (TextView) gameContainer.findViewById(R.id.grid_player1_score);
        final TextView score21 = (TextView) gameContainer.findViewById(R.id.grid_player2_score);

        gameContainer.findViewById(R.id.grid_player1_game_indicator).setVisibility(View.GONE);
        gameContainer.findViewById(R.id.grid_player2_game_indicator).setVisibility(View.GONE);

        containerName1.setText(BetdroidApplication.instance().getString(R.string.score_baseball_runs));
        containerName1.setVisibility(View.VISIBLE);
        
        score11.setText(String.valueOf(mScoreA));
        score21.setText(String.valueOf(mScoreB));
                
        gameContainer.findViewById(R.id.grid_scoreboard_game_strip).setVisibility(View.VISIBLE);
    }
    
    /**
     * Grid version of the serving marks. It uses the same glyph rule as updateServingIndicator,
     * but with 12dip text and the grid indicator colour.
     */
    @Override
    protected void setIndicatorState(TextView indicator1, TextView indicator2, final String value) 
    {
        if(!StringHelper.isEmptyString(value) && !value.equals("0"))
        {
            indicator1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
            indicator2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
            
            indicator1.setTextColor(BetdroidApplication.instance().getResources().getColor(R.color.event_grid_icons_indicator));
            indicator2.setTextColor(BetdroidApplication.instance().getResources().getColor(R.color.event_grid_icons_indicator));

            indicator1.setText(value.equals("1") ? "\uE9d6" : "\uE9e9");
            indicator2.setText(value.equals("2") ? "\uE9d6" : "\uE9e9");
            
            indicator1.setVisibility(View.VISIBLE);
            indicator2.setVisibility(View.VISIBLE);
        }
        else
        {
            indicator1.setVisibility(View.GONE);
            indicator2.setVisibility(View.GONE);
        }
    }
    
    /**
     * Caches the row's view lookups and is stored as the row's tag for reuse.
     */
    static class Holder 
    {
        View rootView;
        
        View participantsContainer;
        View participantsMainContainer;
        
        TextView participant1Name;
        TextView participant2Name;
        TextView timePeriod;
        TextView participant1NameMain;
        TextView participant2NameMain;
        TextView timePeriodMain;
        TextView bookieMessage;
        TextView leftArrow;
        TextView rightArrow;
        
        View indicatorContainer;
        View summarySet;
        
        ViewGroup scoresContainer;
        
        LockedHorizontalScrollView scrollView;

        Holder(final View convertView)
        {
            this.rootView = convertView;
            
            participantsContainer = convertView.findViewById(R.id.participants_container);
            participantsMainContainer = convertView.findViewById(R.id.participants_main_container);

            participant1Name = (TextView) convertView.findViewById(R.id.participant1_name);
            participant2Name = (TextView) convertView.findViewById(R.id.participant2_name);
            timePeriod = (TextView) convertView.findViewById(R.id.period_time);

            participant1NameMain = (TextView) convertView.findViewById(R.id.participant1_name_main);
            participant2NameMain = (TextView) convertView.findViewById(R.id.participant2_name_main);
            timePeriodMain = (TextView) convertView.findViewById(R.id.period_time_main);
            bookieMessage = (TextView) convertView.findViewById(R.id.bookie_message);

            leftArrow = (TextView) convertView.findViewById(R.id.baseball_arrow_left);
            rightArrow = (TextView) convertView.findViewById(R.id.baseball_arrow_right);
            indicatorContainer = convertView.findViewById(R.id.baseball_indicators);
            
            summarySet = convertView.findViewById(R.id.baseball_summary_scores);
            
            scrollView = (LockedHorizontalScrollView) convertView.findViewById(R.id.baseball_scroll_view);
            
            // Holds the inning columns; the nine added below let the first binding skip adding
            // columns.
            scoresContainer = (ViewGroup) convertView.findViewById(R.id.baseball_scores);
            
            // Pre-populate with plain views
            for(int i = 0; i < SCORES_COLUMNS_MIN_COUNT; ++i)
            {
                scoresContainer.addView(createScoresColumn(convertView.getContext()));
            }
        }
    }
}

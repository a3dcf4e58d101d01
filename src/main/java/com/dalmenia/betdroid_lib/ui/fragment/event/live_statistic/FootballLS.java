/*
 * Shows a football cards-and-more table: one row per statistic type with home and away values,
 * plus three tab buttons that choose the period. The first update that has both this data and a
 * parent inflates the block, binds buttons and rows by child index, and inserts the block at index
 * 1 of the parent; later updates only refill values through updateViews. When the event stops
 * offering the data, the block is cleared and removed. mAvailable marks whether a block is built,
 * and mCurrentPeriodID holds the selected tab's period and survives a rebuild.
 */
package com.dalmenia.betdroid_lib.ui.fragment.event.live_statistic;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.scoreboard.sports.FootballScoreboard;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Participant;
import com.dalmenia.betdroid_lib.search.Period;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.dalmenia.betdroid_lib.ui.view.FontIconTextView;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

public class FootballLS implements LiveStatistic{

    /**
     * Enum order must match the order of the tab buttons in the layout, because button i is given
     * Tabs.values()[i]; scoreId is the period index looked up in the scoreboard scores.
     */
    enum Tabs {
        FULL_TIME(FootballScoreboard.PERIOD_FINISHED, R.id.cards_and_more_btn1),
        FIRST_HALF(FootballScoreboard.PERIOD_1_HALF, R.id.cards_and_more_btn2),
        SECOND_HALF(FootballScoreboard.PERIOD_2_HALF, R.id.cards_and_more_btn3);

        public int scoreId;
        public int buttonId;
        Tabs(int tabTypeID, int buttonID){
            scoreId = tabTypeID;
            buttonId = buttonID;
        }
    }

    /**
     * Order must match the rows in the layout. The constant name also forms the scoreboard keys,
     * as in score_board.scores.RED_CARD; both card types use the same icon and differ only by
     * color.
     */
    enum CardsMore {
        GOALS("\ue9ea", R.color.white),
        RED_CARD("\ue9d9", R.color.dark_red),
        YELLOW_CARD("\ue9d9", R.color.yellow),
        CORNER("\ue9db", R.color.white),
        PENALTIES("\ue9f2", R.color.white),
        SUBSTITUTION("\uea05", R.color.white);

        public final String mIcon;
        public final int mColorIconID;

        CardsMore(String icon, int iconColorID) {
            mIcon = icon;
            mColorIconID = iconColorID;
        }
    }

    private boolean mAvailable = false;
    private int mCurrentPeriodID = FootballScoreboard.PERIOD_FINISHED;
    /**
     * One slot per CardsMore entry, filled by row index when the block is built.
     */
    private LineHolder[] mLines = new LineHolder[CardsMore.values().length];
    private TextView mParticipant1;
    private TextView mParticipant2;
    private Scoreboard mScoreboard;
    private ViewGroup mContainer;

    @Override
    public boolean available() {
        return mAvailable;
    }

    @SuppressLint("InflateParams")
    @Override
    public void update(@Nullable final ViewGroup frameLayout, @NonNull Event event, int scoreboardColor) {
        if (event.isCardsAndMoreAvailable()) {
            mScoreboard = event.getScoreboard();
            // Without a parent, only the scoreboard is refreshed; nothing is built or filled.
            if (frameLayout != null) {
                if (!mAvailable) {
                    mAvailable = true;
                    //init cards and more block
                    mContainer = (ViewGroup) LayoutInflater.from(frameLayout.getContext()).inflate(com.dalmenia.betdroid_lib
                                    .R.layout.cards_and_more_horizontal,
                            null);
                    mParticipant1 = (TextView) mContainer.findViewById(com.dalmenia.betdroid_lib.R.id.cards_and_more_participant1);
                    mParticipant2 = (TextView) mContainer.findViewById(com.dalmenia.betdroid_lib.R.id.cards_and_more_participant2);
                    final ViewGroup buttonsContainer = (ViewGroup) mContainer.findViewById(com.dalmenia.betdroid_lib.R.id.cards_and_more_buttons_container);
                    final ViewGroup linesContainer = (ViewGroup) mContainer.findViewById(com.dalmenia.betdroid_lib.R.id.cards_and_more_rows_container);
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Takes the period from the tag set in the binding loop, keeps exactly
                            // one button selected, then refills the rows.
                            mCurrentPeriodID = ((Tabs) view.getTag()).scoreId;
                            for (int j = 0; j < buttonsContainer.getChildCount(); j++) {
                                buttonsContainer.getChildAt(j).setSelected(buttonsContainer.getChildAt(j) == view);
                            }
                            updateViews();
                        }
                    };
                    for (int i = 0; i < buttonsContainer.getChildCount(); i++) {
                        View btn = buttonsContainer.getChildAt(i);
                        btn.setTag(Tabs.values()[i]);
                        // The tab that matches the saved period starts selected, so a rebuilt
                        // block keeps the previous choice.
                        btn.setSelected(Tabs.values()[i].scoreId == mCurrentPeriodID);
                        btn.setOnClickListener(clickListener);
                    }
                    for (int i = 0; i < linesContainer.getChildCount(); i++) {
                        // The rows container must hold one row per CardsMore entry, because
                        // updateViews and the teardown loop visit every slot of mLines.
                        mLines[i] = new LineHolder(CardsMore.values()[i], (ViewGroup) linesContainer.getChildAt(i));
                    }
                    // Index 1 places the block after the parent's first child, so the parent must
                    // already hold at least one child.
                    frameLayout.addView(mContainer, 1);
                }

                updateViews();
            }
        } else {
            if (mAvailable) {
                mAvailable = false;
                // Any exception here is caught and ignored; mAvailable is already false, so the
                // next available update builds the block again.
                try {
                    for (LineHolder line : mLines) {
                        line.rowContainer.removeAllViews();
                    }
                    mContainer.removeAllViews();
                    if (frameLayout != null) {
                        frameLayout.removeView(mContainer);
                    }
                } catch (Exception ignored){}
            }
        }
    }

    @Override
    public void onSelected() {
        //do nothing
    }

    @Override
    public void onDeselected() {
        //do nothing
    }

    @Override
    public void onPageScrollStateChange(int state) {
        //do nothing
    }

    @Override
    public void destroyView() {
        // Only resets the flag; the next update with an available event inflates and inserts a new
        // block.
        mAvailable = false;
    }

    private void updateViews() {
        // Participant names come from the first two scoreboard participants and also key the
        // per-period values read below.
        String participant1Name = ((Participant) mScoreboard.getParticipants().get(0)).getName();
        String participant2Name = ((Participant) mScoreboard.getParticipants().get(1)).getName();
        mParticipant1.setText(participant1Name);
        mParticipant2.setText(participant2Name);
        for (LineHolder line : mLines) {
            if (mScoreboard.hasVisibleField("score_board.scores." + line.type.name())) {
                line.rowContainer.setVisibility(View.VISIBLE);
                int scoreId = mCurrentPeriodID;
                // Goals under the full-time tab read period index 254 instead of PERIOD_FINISHED;
                // every other row uses the tab's period as it is.
                if (line.type == CardsMore.GOALS && scoreId == FootballScoreboard.PERIOD_FINISHED) {
                    scoreId = 254;
                }
                List<Integer> periodHistory = mScoreboard.getPeriodHistory();
                // Until the second half appears in the period history, its tab shows dashes
                // without searching the scores.
                if (scoreId == FootballScoreboard.PERIOD_2_HALF && !periodHistory.contains
                        (FootballScoreboard.PERIOD_2_HALF)) {
                    setEmptyValue(line);
                } else {
                    Period scores = null;
                    // Takes the first non-null period whose index equals scoreId; for the
                    // first-half tab and the CORNER row, that is the CORNER period with index
                    // PERIOD_1_HALF. With no match, both values show a dash.
                    for (Period score : mScoreboard.getScores(line.type.name())) {
                        if (score != null && score.getIndex().intValue() == scoreId) {
                            scores = score;
                            break;
                        }
                    }
                    if (scores == null) {
                        setEmptyValue(line);
                        continue;
                    }
                    setValue(line.homeView, scores.getValue(participant1Name));
                    setValue(line.awayView, scores.getValue(participant2Name));
                }
            } else {
                line.rowContainer.setVisibility(View.GONE);
            }
        }
    }

    private void setEmptyValue(LineHolder lineHolder) {
        setValue(lineHolder.homeView, "-", 0.5f);
        setValue(lineHolder.awayView, "-", 0.5f);
    }

    private void setValue(TextView textView, String value) {
        float alpha = 1.0f;
        // An empty value shows as a dash at half opacity, the same look setEmptyValue gives.
        if (StringHelper.isEmptyString(value)) {
            value = "-";
            alpha = 0.5f;
        }
        setValue(textView, value, alpha);
    }

    private void setValue(TextView textView, String value, float alpha) {
        textView.setText(value);
        // Alpha is set through the NineOldAndroids helper rather than on the view directly.
        ViewHelper.setAlpha(textView, alpha);
    }

    private final class LineHolder {
        private final CardsMore type;
        private final ViewGroup rowContainer;
        private final FontIconTextView iconView;
        private final TextView homeView;
        private final TextView awayView;
        /**
         * Looks up the icon and value views inside one row and styles the icon from its CardsMore
         * entry once, when the row is bound.
         */
        private LineHolder(CardsMore type, ViewGroup rowContainer) {
            this.type = type;
            this.rowContainer = rowContainer;
            iconView = (FontIconTextView) rowContainer.findViewById(com.dalmenia.betdroid_lib.R.id.cards_and_more_icon);
            homeView = (TextView) rowContainer.findViewById(com.dalmenia.betdroid_lib.R.id.cards_and_more_home_value);
            awayView = (TextView) rowContainer.findViewById(com.dalmenia.betdroid_lib.R.id.cards_and_more_away_value);
            iconView.setTextColor(ContextCompat.getColor(rowContainer.getContext(), type.mColorIconID));
            iconView.setText(type.mIcon);
        }
    }
}

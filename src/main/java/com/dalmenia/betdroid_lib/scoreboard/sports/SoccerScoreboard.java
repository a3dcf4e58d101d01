/*
 * Soccer variant of the football scoreboard that adds shirt-colour markers to the mini and micro
 * views and shows elapsed time as whole minutes. In the mini form, events that are not live fall
 * back to the micro view. refreshTime advances the cached scoreboard's seconds counter, so the
 * next getTimeString call reads a later minute.
 */
package com.dalmenia.betdroid_lib.scoreboard.sports;

import android.content.Context;
import android.view.View;

import com.dalmenia.betdroid_lib.search.Participant;
import com.dalmenia.betdroid_lib.search.Scoreboard;

public class SoccerScoreboard extends FootballScoreboard {


    @Override
    public View getMiniView(Context context, View convertView, Scoreboard scoreboard) {
        View root;
        // The micro view already adds jersey colours, so this branch needs no extra step.
        if (!scoreboard.getEvent().isLive()) {
            root = getMicroView(context, convertView, scoreboard);
        } else {


            root = super.getMiniView(context, convertView, scoreboard);
            MiniScoreboardHolder holder = (MiniScoreboardHolder) root.getTag();

            // Reads the first two entries of mParticipants, so at least two participants must be
            // present.
            Participant firstParticipant = mParticipants.get(0);
            Participant secondParticipant = mParticipants.get(1);

            showJerseyColorsForMini(holder.participant1JerseyColor, holder.participant2JerceyColor, holder.participant1Name, holder.participant2Name, firstParticipant.getParticipantInfo(), secondParticipant.getParticipantInfo());
        }

        return root;
    }

    @Override
    public View getMicroView(Context context, View convertView, Scoreboard scoreboard) {
        View root = super.getMicroView(context, convertView, scoreboard);

        MicroScoreboardHolder holder = (MicroScoreboardHolder) root.getTag();

        Participant firstParticipant = mParticipants.get(0);
        Participant secondParticipant = mParticipants.get(1);

        showJerseyColorsForMicro(holder.participant1JerseyColor, holder.participant2JerseyColor, holder.participant1, holder.participant2, firstParticipant.getParticipantInfo(), secondParticipant.getParticipantInfo());

        return root;
    }

    @Override
    protected String getTimeString(Scoreboard scoreboard) {
        // Integer division drops the leftover seconds. Example: 754 seconds gives 12 and the text
        // "12'".
        int minutes = scoreboard.getSecondsSinceStart() / 60;
        return String.valueOf(minutes) + "'";
    }


    @Override
    public void refreshTime(long millis) {

        // Does nothing until mLastHolder and mLastScoreboard are set. It only updates the counter
        // and draws nothing itself.
        if (mLastHolder != null && mLastScoreboard != null) {
            // Only whole elapsed seconds are added. Example: 600 seconds plus 5000 ms gives 605,
            // while 1500 ms adds just 1.
            int newSeconds = mLastScoreboard.getSecondsSinceStart() + (int) (millis / 1000);

            mLastScoreboard.setSecondsSinceStart(newSeconds);
        }
    }
}

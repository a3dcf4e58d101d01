package com.dalmenia.betdroid_lib.search.jackson;

import com.dalmenia.betdroid_lib.search.Scoreboard;

import java.util.ArrayList;
import java.util.List;

/** A parsed scoreboard item: its event id, the scoreboard and the participants it names. */
public class ScoreboardData {

    public Long eventId;
    public Scoreboard scoreboard;
    public List<ParticipantInfo> participantInfo = new ArrayList<>();
}

package com.dalmenia.betdroid_lib.pos.tournament;

/**
 * A sport that a tournament is held in.
 */
public class TournamentSportType {

    private long sportId;
    private String sportName;

    public long getSportId() {
        return sportId;
    }

    public String getSportName() {
        return sportName;
    }
}

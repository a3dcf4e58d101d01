/*
 * An immutable pairing of a tournament with one sport, so the same tournament can appear once in
 * each sport's filter row.
 */
package com.dalmenia.betdroid_lib.pos.tournament;

/**
 * A tournament as the filter row of one sport shows it.
 */
public class SportFilterTournamentData {

    private final TournamentData tournament;
    /**
     * The sport of this entry, which is not read back from the tournament's own sport list.
     */
    private final long sportId;
    private final String sportName;

    public SportFilterTournamentData(TournamentData tournament, long sportId, String sportName) {
        this.tournament = tournament;
        this.sportId = sportId;
        this.sportName = sportName;
    }

    public TournamentData getTournament() {
        return tournament;
    }

    public long getSportId() {
        return sportId;
    }

    public String getSportName() {
        return sportName;
    }
}

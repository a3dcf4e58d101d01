package com.dalmenia.betdroid_lib.pos;

/**
 * An event, or a league of a sport, whose tennis points are not shown to logged-out users.
 */
public class NoPointsConfig {

    private final Long eventId;
    private final Long leagueId;
    private final Long sportId;

    public NoPointsConfig(Long eventId, Long leagueId, Long sportId) {
        this.eventId = eventId;
        this.leagueId = leagueId;
        this.sportId = sportId;
    }

    public Long getEventId() { return eventId; }
    public Long getLeagueId() { return leagueId; }
    public Long getSportId() { return sportId; }
}

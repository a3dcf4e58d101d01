/*
 * Read-only record of one selection the portal added to its bet slip: the event, market and
 * result, each by name and id, plus the sport id.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

/** A selection added to the portal's bet slip, as the portal reports it. */
public class BetSlipResult {
    /**
     * The name fields can be null, and the ids zero, when nothing filled them.
     */
    private String eventName;
    private long eventId;
    private String marketName;
    private long marketId;
    private String resultName;
    private long resultId;
    private long sportId;

    public String getEventName() {
        return eventName;
    }

    public long getEventId() {
        return eventId;
    }

    public String getMarketName() {
        return marketName;
    }

    public long getMarketId() {
        return marketId;
    }

    public String getResultName() {
        return resultName;
    }

    public long getResultId() {
        return resultId;
    }

    public long getSportId() {
        return sportId;
    }
}

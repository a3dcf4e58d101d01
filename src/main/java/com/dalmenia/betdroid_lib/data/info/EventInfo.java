package com.dalmenia.betdroid_lib.data.info;

import com.dalmenia.betdroid_lib.search.Event;

/**
 * The event of the event page; partial data carries only what the hub does not push (the video
 * fields).
 */
public class EventInfo extends Info {

    public final boolean isPartialData;
    private final Event mEvent;
    private long mUpdateStart;
    private long mUpdateEnd;

    public EventInfo(Event event) {
        this(event, false);
    }

    public EventInfo(Event event, boolean isPartialData) {
        mEvent = event;
        this.isPartialData = isPartialData;
    }

    public Event getEvent() {
        return mEvent;
    }

    /** When the update that made this info started and ended (System.nanoTime). */
    public void setUpdateTimes(long start, long end) {
        super.setUpdateTimes(start, end);
        mUpdateStart = start;
        mUpdateEnd = end;
    }
}

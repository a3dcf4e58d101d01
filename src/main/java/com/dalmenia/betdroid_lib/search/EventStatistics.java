/*
 * Holds the head-to-head and recent results of an event's home and away sides for a statistics
 * view. Each past match is a date plus an outcome, and the outcome carries the letter and colour
 * of its circle. Team groups one side's two match lists, and the outer class holds one Team per
 * side.
 */
package com.dalmenia.betdroid_lib.search;

import android.graphics.Color;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/** An event's statistics: for home and away side the head-to-head and the last matches. */
public class EventStatistics implements Statistics {

    /** How a past match ended for the side it is listed under, with its circle's letter and colour. */
    public enum EventOutcome {
        /**
         * The four aggregate outcomes reuse the plain W and L letters and colours, so an inverted
         * aggregate win is drawn exactly like a loss. UNKNOWN shows a dash in the grey of a draw.
         */
        WIN("W", Color.rgb(0x4C, 0xAF, 0x50)),
        DRAW("D", Color.rgb(0x9E, 0x9E, 0x9E)),
        LOSS("L", Color.rgb(0xE5, 0x39, 0x35)),
        AGGREGATE_WIN("W", Color.rgb(0x4C, 0xAF, 0x50)),
        AGGREGATE_WIN_AFTER_OVERTIME("W", Color.rgb(0x4C, 0xAF, 0x50)),
        AGGREGATE_WIN_INVERTED("L", Color.rgb(0xE5, 0x39, 0x35)),
        AGGREGATE_WIN_INVERTED_AFTER_OVERTIME("L", Color.rgb(0xE5, 0x39, 0x35)),
        UNKNOWN("-", Color.rgb(0x9E, 0x9E, 0x9E));

        /**
         * A packed ARGB int built by Color.rgb, so its alpha is always fully opaque.
         */
        private final String mText;
        private final int mColor;

        EventOutcome(String text, int color) {
            mText = text;
            mColor = color;
        }

        public String getText() { return mText; }
        public int getColor() { return mColor; }
    }

    public static class Match {
        private final Date mDate;
        private final EventOutcome mEventOutcome;

        public Match(Date date, EventOutcome outcome) {
            mDate = date;
            mEventOutcome = outcome;
        }

        public EventOutcome getEventOutcome() { return mEventOutcome; }

        /**
         * Formats with the caller's DateFormat. A match without a date gives an empty string
         * rather than reaching the formatter.
         */
        public String getDateOfEvent(DateFormat format) {
            return mDate != null ? format.format(mDate) : "";
        }
    }

    /** One side's matches. */
    public static class Team {
        private final List<Match> mHeadToHead;
        private final List<Match> mLastEvents;

        /**
         * Keeps the given list references as they are, so later changes to those lists show
         * through the getters.
         */
        public Team(List<Match> headToHead, List<Match> lastEvents) {
            mHeadToHead = headToHead;
            mLastEvents = lastEvents;
        }

        public List<Match> getHeadToHead() { return mHeadToHead; }
        public List<Match> getLastEvents() { return mLastEvents; }
    }

    private Team mHome;
    private Team mAway;

    public Team getHome() { return mHome; }
    public Team getAway() { return mAway; }
}

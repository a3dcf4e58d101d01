package com.dalmenia.betdroid_lib.search;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The live scoreboard of an event: the current period, the scores per score context ("GOALS",
 * "SETS", "GAMES", "POINTS"...) as periods, the ticker messages and the fields the feed declares
 * visible ("score_board.scores.GOALS", "score_board.surface_type"...).
 */
public class Scoreboard {

    public enum Type {
        GENERAL_PAIRGAME, GENERAL_TOURNAMENT, SPORT_SPECIFIC, UNKNOWN;

        /** The type named by the feed; UNKNOWN for a missing or unknown name. */
        public static Type withName(String name) {
            for (Type t : values()) {
                if (t.name().equalsIgnoreCase(name)) {
                    return t;
                }
            }
            return UNKNOWN;
        }
    }

    private Event mEvent;
    private Type mType = Type.UNKNOWN;
    private Integer mCurrentPeriod;
    private String mPeriodString;
    private String mShortPeriodString;
    private String mTimeString;
    private boolean mTimerVisible;
    private int mSecondsSinceStart;
    private String mServingIndicator;
    private int mMatchType;
    private int mSurfaceType;
    private String mBookiesMessage;
    private String mLapsLeft;
    private String mLapsCount;
    private String mStateType;
    private String mStateCurrent;
    private String mStateFinal;
    private String mWeather;
    private boolean mRedFlag;
    private boolean mYellowFlag;
    private boolean mSafetyCar;
    private boolean mRunningBallAvailable;
    private Map<String, Integer> mWinPoints;
    private Map<String, Period[]> mScores = new LinkedHashMap<>();
    private List<Message> mMessages = new ArrayList<>();
    private Set<String> mVisibleFields = new HashSet<>();
    private List<Integer> mPeriodHistory = new ArrayList<>();

    /**
     * A scoreboard for an event the feed sent none for: its participants, period 0 with empty
     * period texts, nothing visible, and goals 0 each in the final-result periods (254, and 255
     * that rugby reads) for the boards that read a result.
     */
    public static Scoreboard createDefaultScoreboard(Context context, Event event) {
        Scoreboard sb = new Scoreboard();
        sb.mCurrentPeriod = 0;
        sb.mPeriodString = "";
        String[] zeros = new String[event.getParticipants() != null ? event.getParticipants().size() : 0];
        Arrays.fill(zeros, "0");
        sb.setScores("GOALS", new Period[]{new Period(254, zeros), new Period(255, zeros)});
        sb.setEvent(event);
        return sb;
    }

    /**
     * What changed from the old scoreboard to the new: the current period when it changed (null
     * otherwise), per score context the periods that are new or changed (of a changed period only
     * the values that changed, so a point or game shows who won it), and the new messages.
     * Without an old scoreboard everything counts as new.
     */
    public static Scoreboard getScoreboardDifference(Scoreboard oldScoreboard, Scoreboard newScoreboard) {
        Scoreboard diff = new Scoreboard();
        diff.mEvent = newScoreboard.mEvent;
        diff.mType = newScoreboard.mType;
        diff.mVisibleFields = newScoreboard.mVisibleFields;
        if (oldScoreboard == null) {
            diff.mCurrentPeriod = newScoreboard.mCurrentPeriod;
            diff.mScores = newScoreboard.mScores;
            diff.mMessages = newScoreboard.mMessages;
            return diff;
        }
        Integer oldPeriod = oldScoreboard.mCurrentPeriod;
        if (oldPeriod == null ? newScoreboard.mCurrentPeriod != null : !oldPeriod.equals(newScoreboard.mCurrentPeriod)) {
            diff.mCurrentPeriod = newScoreboard.mCurrentPeriod;
        }
        for (Map.Entry<String, Period[]> e : newScoreboard.mScores.entrySet()) {
            Period[] old = oldScoreboard.mScores.get(e.getKey());
            List<Period> changed = new ArrayList<>();
            for (Period p : e.getValue()) {
                if (old == null || !contains(old, p)) {
                    Period before = old == null ? null : find(old, p.getIndex());
                    changed.add(before == null ? p : p.changedSince(before));
                }
            }
            if (!changed.isEmpty()) {
                diff.mScores.put(e.getKey(), changed.toArray(new Period[0]));
            }
        }
        for (Message m : newScoreboard.mMessages) {
            if (!oldScoreboard.mMessages.contains(m)) {
                diff.mMessages.add(m);
            }
        }
        diff.setEvent(diff.mEvent);
        return diff;
    }

    private static Period find(Period[] periods, Integer index) {
        for (Period o : periods) {
            if (index != null && index.equals(o.getIndex())) {
                return o;
            }
        }
        return null;
    }

        private static boolean contains(Period[] periods, Period p) {
        for (Period o : periods) {
            if (o.equals(p)) {
                return true;
            }
        }
        return false;
    }

    public Event getEvent() { return mEvent; }

    /** Links the scoreboard to its event and keys every period's values by the event's participant names. */
    public void setEvent(Event event) {
        mEvent = event;
        List<Participant> participants = getParticipants();
        String[] names = new String[participants.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = participants.get(i).getName();
        }
        for (Period[] periods : mScores.values()) {
            for (Period p : periods) {
                p.setParticipantNames(names);
            }
        }
    }

    public List<Participant> getParticipants() {
        return mEvent != null && mEvent.getParticipants() != null ? mEvent.getParticipants() : new ArrayList<Participant>();
    }

    public Type getType() { return mType; }
    public void setType(Type type) { mType = type; }
    public Integer getCurrentPeriod() { return mCurrentPeriod; }
    public void setCurrentPeriod(Integer period) { mCurrentPeriod = period; }
    public String getPeriodString() { return mPeriodString; }
    public void setPeriodString(String s) { mPeriodString = s; }
    /** The short period text, or the period text when the feed gave no short one. */
    public String getShortPeriodString() { return mShortPeriodString != null ? mShortPeriodString : mPeriodString; }
    public void setShortPeriodString(String s) { mShortPeriodString = s; }

    /** The feed's clock text, else the seconds since the start as m:ss. */
    public String getTimeString() {
        if (mTimeString != null) {
            return mTimeString;
        }
        return mSecondsSinceStart > 0 ? String.format(Locale.US, "%d:%02d", mSecondsSinceStart / 60, mSecondsSinceStart % 60) : null;
    }

    public void setTimeString(String s) { mTimeString = s; }
    public boolean isTimerVisible() { return mTimerVisible; }
    public void setTimerVisible(boolean visible) { mTimerVisible = visible; }
    public int getSecondsSinceStart() { return mSecondsSinceStart; }
    public void setSecondsSinceStart(int seconds) { mSecondsSinceStart = seconds; }
    /** "1" or "2": the participant serving (or at bat, on throw); "0" when none. */
    public String getServingIndicator() { return mServingIndicator; }
    public void setServingIndicator(String s) { mServingIndicator = s; }
    public int getMatchType() { return mMatchType; }
    public void setMatchType(int type) { mMatchType = type; }
    public int getSurfaceType() { return mSurfaceType; }
    public void setSurfaceType(int type) { mSurfaceType = type; }
    public String getBookiesMessage() { return mBookiesMessage; }
    public void setBookiesMessage(String s) { mBookiesMessage = s; }
    public String getLapsLeft() { return mLapsLeft; }
    public void setLapsLeft(String s) { mLapsLeft = s; }
    public String getLapsCount() { return mLapsCount; }
    public void setLapsCount(String s) { mLapsCount = s; }
    public String getStateType() { return mStateType; }
    public void setStateType(String s) { mStateType = s; }
    public String getStateCurrent() { return mStateCurrent; }
    public void setStateCurrent(String s) { mStateCurrent = s; }
    public String getStateFinal() { return mStateFinal; }
    public void setStateFinal(String s) { mStateFinal = s; }
    public String getWeather() { return mWeather; }
    public void setWeather(String s) { mWeather = s; }
    public boolean isRedFlag() { return mRedFlag; }
    public void setRedFlag(boolean b) { mRedFlag = b; }
    public boolean isYellowFlag() { return mYellowFlag; }
    public void setYellowFlag(boolean b) { mYellowFlag = b; }
    public boolean isSafetyCar() { return mSafetyCar; }
    public void setSafetyCar(boolean b) { mSafetyCar = b; }
    public boolean isRunningBallAvailable() { return mRunningBallAvailable; }
    public void setRunningBallAvailable(boolean b) { mRunningBallAvailable = b; }

    /** Service points won per player ("player1", "player2"); null when the feed gave none. */
    public Map<String, Integer> getWinPoints() { return mWinPoints; }

    public int getWinPoints(String player) {
        Integer v = mWinPoints != null ? mWinPoints.get(player) : null;
        return v != null ? v : 0;
    }

    public void setWinPoint(String player, int value) {
        if (mWinPoints == null) {
            mWinPoints = new HashMap<>();
        }
        mWinPoints.put(player, value);
    }

    /** The periods of a score context in feed order; none when the feed has no such context. */
    public Period[] getScores(String context) {
        Period[] periods = mScores.get(context);
        return periods != null ? periods : new Period[0];
    }

    public void setScores(String context, Period[] periods) {
        mScores.put(context, periods);
    }

    public boolean hasScoreContext(String context) {
        return mScores.containsKey(context);
    }

    /** The period with the given index in a score context; null when there is none. */
    public Period getPeriod(String context, int index) {
        Period[] periods = mScores.get(context);
        if (periods != null) {
            for (Period p : periods) {
                if (p.getIndex() != null && p.getIndex() == index) {
                    return p;
                }
            }
        }
        return null;
    }

    public List<Message> getMessages() { return mMessages; }
    public Set<String> getVisibleFields() { return mVisibleFields; }
    public boolean hasVisibleField(String field) { return mVisibleFields.contains(field); }
    public List<Integer> getPeriodHistory() { return mPeriodHistory; }
    public void setPeriodHistory(List<Integer> history) { mPeriodHistory = history; }
}

/*
 * Holds one ticker message of a scoreboard as a type code, a text and a time text, with value
 * equality over all three.
 */
package com.dalmenia.betdroid_lib.search;

/** A scoreboard ticker message: its type (goal, card, set won...), text and match time. */
public class Message {

    private int mMessageType;
    private String mText;
    private String mTimeText;

    public Message() {
    }

    public Message(int type, String text, String timeText) {
        mMessageType = type;
        mText = text;
        mTimeText = timeText;
    }

    public int getMessageType() { return mMessageType; }
    public void setMessageType(int type) { mMessageType = type; }
    public String getText() { return mText; }
    public void setText(String text) { mText = text; }
    public String getTimeText() { return mTimeText; }
    public void setTimeText(String timeText) { mTimeText = timeText; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Message)) {
            return false;
        }
        Message m = (Message) o;
        return m.mMessageType == mMessageType && eq(m.mText, mText) && eq(m.mTimeText, mTimeText);
    }

    @Override
    public int hashCode() {
        // Leaves the time text out of the hash. Messages that are equal still hash alike, because
        // they share both type and text.
        return mMessageType * 31 + (mText != null ? mText.hashCode() : 0);
    }

    /**
     * Null-safe: two nulls are equal, while a null and a string are not.
     */
    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}

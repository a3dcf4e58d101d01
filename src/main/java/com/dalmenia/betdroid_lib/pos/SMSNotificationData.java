package com.dalmenia.betdroid_lib.pos;

import com.dalmenia.betdroid_lib.R;

/**
 * What SMS bet notifications cost the user: {"fee":0.5,"smsCounter":3}. A positive counter is
 * the number of free messages left; without one, each message costs the fee.
 */
public class SMSNotificationData {

    /**
     * The outcome of setting up a notification with a placed bet; an error names its message.
     */
    public enum SetupResult {
        NoError(0),
        SetupFailed(R.string.error_technicalError);

        public final int mMessageID;

        SetupResult(int messageID) {
            mMessageID = messageID;
        }
    }

    private double fee;
    private int smsCounter;

    public double getFee() {
        return fee;
    }

    public int getSMSCounter() {
        return smsCounter;
    }
}

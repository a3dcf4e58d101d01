package com.dalmenia.betdroid_lib.settings;

import java.io.Serializable;

/**
 * Which notices of a placed bet the user wants (SMS, e-mail, push); sent with each placement.
 */
public class NotificationOptions implements Serializable {

    private boolean mSMSEnabled;
    private boolean mEmailEnabled;
    private boolean mPushEnabled;

    public boolean isSMSEnabled() {
        return mSMSEnabled;
    }

    public boolean isEmailEnabled() {
        return mEmailEnabled;
    }

    public boolean isPushEnabled() {
        return mPushEnabled;
    }
}

/*
 * Reads three notice switches from the default shared preferences once, at construction, and holds
 * them as plain flags. The setters change only this object and never write back to the
 * preferences. Being Serializable, the object carries its own snapshot of the switches, and
 * hasEnabledOption tells whether any one of the three is on.
 */
package com.dalmenia.betdroid_lib.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.Serializable;

/**
 * Which notices of a placed bet the user wants (SMS, e-mail, push), read from the preferences
 * under the keys that Prefs writes. Sent with each placement.
 */
public class NotificationOptions implements Serializable {

    private boolean mSMSEnabled;
    private boolean mEmailEnabled;
    private boolean mPushEnabled;

    /**
     * Each key is read with false as its default, so all three notices stay off until something
     * writes the key.
     */
    public NotificationOptions(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        mSMSEnabled = prefs.getBoolean("menu_settings_notification_sms", false);
        mEmailEnabled = prefs.getBoolean("menu_settings_notification_email", false);
        mPushEnabled = prefs.getBoolean("menu_settings_push_notification", false);
    }

    public boolean isSMSEnabled() {
        return mSMSEnabled;
    }

    public void setSMSEnabled(boolean enabled) {
        mSMSEnabled = enabled;
    }

    public boolean isEmailEnabled() {
        return mEmailEnabled;
    }

    public void setEmailEnabled(boolean enabled) {
        mEmailEnabled = enabled;
    }

    public boolean isPushEnabled() {
        return mPushEnabled;
    }

    public void setPushEnabled(boolean enabled) {
        mPushEnabled = enabled;
    }

    /**
     * With all three false, no notice is wanted for the bet.
     */
    public boolean hasEnabledOption() {
        return mSMSEnabled || mEmailEnabled || mPushEnabled;
    }
}

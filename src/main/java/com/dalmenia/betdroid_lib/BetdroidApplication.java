package com.dalmenia.betdroid_lib;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.dalmenia.betdroid_lib.pos.Userdata;

/*
 * Minimal stand-in until the start work's BetdroidApplication is merged: only the members that my bets calls.
 */
public class BetdroidApplication extends Application {

    private static BetdroidApplication sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Userdata mUserData;

    public static BetdroidApplication instance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public Userdata getUserData() {
        return mUserData;
    }
}

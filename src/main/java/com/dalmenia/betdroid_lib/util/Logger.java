/*
 * Writes Android log lines and uses each Type's name as the tag. String.valueOf turns a null
 * message into the text "null", and e(Throwable) logs the full stack trace under the Exception
 * tag.
 */
package com.dalmenia.betdroid_lib.util;

import android.util.Log;

/**
 * Log lines by area.
 */
public class Logger {

    public enum Type {
        AntiBlocking, Exception, Web, Network, Initialization, TennisAnimation, SignalR, Tracker, View, DeepLink, LivePage
    }

    public static void i(Type type, String message) {
        Log.i(type.name(), String.valueOf(message));
    }

    public static void e(Type type, String message) {
        Log.e(type.name(), String.valueOf(message));
    }

    public static void e(Throwable throwable) {
        Log.e(Type.Exception.name(), Log.getStackTraceString(throwable));
    }
}

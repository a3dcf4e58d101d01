/*
 * Stand-in for the web view engine library com.ivy.bwinwebviewengine: the start-up time stamps it keeps.
 */
package com.ivy.bwinwebviewengine.util;

public class AppTimeStats {
    public static long applicationLaunch;
    public static long batchInit;
    public static long loadUrlInMillis;
    public static boolean isFirstDynaconCallDone;
}

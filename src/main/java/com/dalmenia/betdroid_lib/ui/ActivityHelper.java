/*
 * Static helpers for activities: a user agent and a version code built from the package info,
 * dialog showing and dismissing behind guards, and colouring of a dialog button or the status bar.
 */
package com.dalmenia.betdroid_lib.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Button;

/**
 * Small helpers for activities and their dialogs.
 */
public class ActivityHelper {

    /** "<package>/<version> (Android <release>; <model>)". */
    public static String agentString(Context context) {
        // Stays "0" when the package lookup fails, so the agent string is always built, for
        // example "app/1.2 (Android 9; X1)".
        String version = "0";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static int versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for an unknown version when the lookup fails.
            return 0;
        }
    }

    private static boolean canShow(Dialog dialog) {
        Context context = dialog.getContext();
        // Unwraps ContextWrapper layers, such as a theme wrapper, until it reaches an Activity or
        // a context that is not a wrapper.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // When no activity is found the dialog is shown; only a finishing activity blocks it.
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    /** Shows the dialog unless its activity is finishing. */
    public static void showWithCheck(Dialog dialog) {
        if (canShow(dialog)) dialog.show();
    }

    public static void dismissWithCheck(Dialog dialog) {
        // A dialog that is not showing is left alone.
        if (dialog.isShowing()) dialog.dismiss();
    }

    public static void setDiaButtoncolor(Context context, AlertDialog dialog, int colorRes) {
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The positive button is null before the dialog is shown, and then nothing changes.
        if (button != null) button.setTextColor(context.getResources().getColor(colorRes));
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        // Window.setStatusBarColor exists only from API 21 on.
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    /** A row animates away for this long; nothing in this build asks whether clicks wait for it. */
    public static void setClickLocked(long duration) {
    }
}

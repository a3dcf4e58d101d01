package com.dalmenia.betdroid_lib.util;

import android.app.AlertDialog;
import android.content.Context;

public class UiHelper {

    public static void showInfoDialogWithOkButton(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}

package com.dalmenia.betdroid_lib.ui.activity;

import android.app.Activity;

/*
 * Minimal stand-in until the web screens' CommonWebViewActivity is merged: only the members that my bets calls.
 */
public class CommonWebViewActivity extends Activity {
}

package com.dalmenia.betdroid_lib.ui.activity;

/**
 * A casino game's page, in the app's browser (the page of the extra "intent.extra.transferred.url").
 */
public class WebCasinoGamesActivity extends CommonWebViewActivity {
}

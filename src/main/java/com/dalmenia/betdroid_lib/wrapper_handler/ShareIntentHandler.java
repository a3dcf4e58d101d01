package com.dalmenia.betdroid_lib.wrapper_handler;

import android.app.Activity;
import android.content.Intent;

import com.ivy.bwinwebviewengine.WebContainerInterface;

import org.json.JSONObject;

/**
 * The page shares a bet (SHARE with text): the system's share sheet opens; the home screen tells the page
 * when sharing succeeded (request 7).
 */
public class ShareIntentHandler extends WebContainerInterface {

    public static final int SHARE_REQUEST_CODE = 7;
    private static ShareIntentHandler instance;
    private Activity activity;

    public static synchronized ShareIntentHandler getInstance(Activity activity) {
        if (instance == null) instance = new ShareIntentHandler();
        instance.activity = activity;
        return instance;
    }

    @Override
    public void messageFromWeb(JSONObject message) {
        if (!CCBConstants.is(message, CCBConstants.SHARE) || activity == null) return;
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, CCBConstants.parameters(message).optString("text"));
        activity.startActivityForResult(Intent.createChooser(share, null), SHARE_REQUEST_CODE);
    }
}

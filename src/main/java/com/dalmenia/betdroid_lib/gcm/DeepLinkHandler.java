/*
 * Turns push-notification payloads and deep links into JSON messages for the embedded web
 * container, sent through getWebContainerCallback().messageToWeb. One shared instance is kept;
 * getInstance(Activity) creates it or swaps in a new non-null home activity, while getInstance()
 * never sets one. handleDeepLinkData reads six extras from the launching Intent in a fixed order
 * and dispatches each non-empty one, so one intent can produce several messages.
 * handlePushNavigation decides by URI: a "bwinex" scheme may open an external browser or an in-app
 * navigation, a "navigation" host is converted by DeepLinkActionFactory, and anything else is
 * passed on as a raw deep link. With no web container callback, messages are dropped without
 * notice.
 */
package com.dalmenia.betdroid_lib.gcm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dalmenia.betdroid_lib.deeplinking.actions.DeepLinkActionFactory;
import com.dalmenia.betdroid_lib.deeplinking.actions.WrapperAction;
import com.dalmenia.betdroid_lib.util.LocaleHelper;
import com.dalmenia.betdroid_lib.util.Logger;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.dalmenia.betdroid_lib.wrapper_handler.CCBConstants;
import com.ivy.bwinwebviewengine.WebContainerInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeepLinkHandler extends WebContainerInterface implements GcmMessageHandler {

    private static DeepLinkHandler instance;

    /**
     * Used to launch the external browser and required by handleDeepLink; stays null if the
     * instance was first created by getInstance() and no activity was supplied since.
     */
    private Activity homeActivity;
    private static final String TAG = "DeepLinkHandler";

    private DeepLinkHandler() {
    }

    private DeepLinkHandler(Activity homeActivity) {
        this.homeActivity = homeActivity;
    }

    /**
     * The first call creates the instance; later calls replace the activity only when the new one
     * is non-null, so passing null keeps the previous activity.
     */
    public static DeepLinkHandler getInstance(Activity homeActivity) {
        if (instance == null) {

            instance = new DeepLinkHandler(homeActivity);
        }
        else {
            if (homeActivity != null)
            {
                instance.homeActivity = homeActivity;
            }
        }
        return instance;
    }

    public static DeepLinkHandler getInstance() {
        if (instance == null) {
            instance = new DeepLinkHandler();
        }
        return instance;
    }

    @Override
    public boolean isValidCCB(String ccb) {
        return false;
    }

    @Override
    public void handleMessage(Context context, Bundle extras) {

    }

    @Override
    public void messageFromWeb(JSONObject jsonObject) {
        Log.d("deeplinkHandler", "received message from web");
    }

    public void handleDeepLink(String deepLink) {
        Log.i("appsflyer_test","handleDeepLink"+deepLink);
        Log.e(TAG, "handleDeepLink() called with: url = ["+deepLink+"]");
        // All three conditions must hold; otherwise the deep link is silently ignored.
        if (!TextUtils.isEmpty(deepLink) && (getWebContainerCallback() != null) && (homeActivity!=null))
        {
            // JSONObject.quote wraps and escapes both values as JSON strings, e.g. a link
            // containing say "hi" becomes "say \"hi\"", so the assembled message stays valid JSON.
            getWebContainerCallback()
                    .messageToWeb("{\"eventName\": \"NAVIGATE_TO\" , \"parameters\" : {\"URL\" : " + JSONObject.quote(deepLink) + ", \"language\" : " + JSONObject.quote(LocaleHelper.getCurrentLanguage()) + "}}");
        }

    }

    public void handlePushNavigation(String pushNavigation) {

        if (!TextUtils.isEmpty(pushNavigation) && (getWebContainerCallback() != null)) {

            if (!TextUtils.isEmpty(pushNavigation)) {

                // isAbsolute is true only when the string has a scheme; relative strings skip all
                // branches and fall through to the raw deep link below.
                Uri uri = Uri.parse(pushNavigation);
                if (uri.isAbsolute()) {
                    // The scheme comparison is case-sensitive, so only the exact lowercase
                    // "bwinex" takes this branch.
                    if (uri.getScheme().equals("bwinex")) {
                        // openinbrowser is checked before openInappBrowser, so if both are present
                        // the external browser wins; with neither, the whole bwinex string is sent
                        // as a deep link at the end.
                        String url = StringHelper.getQueryParameterIgnoreCase(uri, "openinbrowser");
                        if (!StringHelper.isEmptyString(url)) {
                            onInterceptOpenInExternalBrowser(url);
                            return;
                        }

                        url = StringHelper.getQueryParameterIgnoreCase(uri, "openInappBrowser");
                        if (!StringHelper.isEmptyString(url)) {
                            handleDeepLink(url);
                            return;
                        }
                    } else if ("navigation".equals(uri.getHost())) {
                        try {
                            Log.i("appsflyer_test","navigation"+uri);
                            String bwinUrl = DeepLinkActionFactory.getAppsFlyerOnelinkUrl(uri);
                            handleDeepLink(bwinUrl);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                handleDeepLink(pushNavigation);
            }
        }
    }

    private void onInterceptOpenInExternalBrowser(String url) {
        if (!StringHelper.isEmptyString(url)) {
            try {
                // ActivityNotFoundException is caught when no installed app can handle the VIEW
                // intent for this URL.
                homeActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException ex) {
                Log.e(Logger.Type.Web.name(), "BaseWebViewClient.onInterceptBwinExUriScheme Error open intent:", ex);
            }
        }
    }

    /**
     * Sends the JSON exactly as given; a null payload or a missing callback drops it.
     */
    private void sendPushNavigation(String pushJson) {
        if ((getWebContainerCallback() != null) && (pushJson != null)) {
            getWebContainerCallback()
                    .messageToWeb(pushJson);
        }

    }

    public void handleFreeBetPushNavigation(String freeBetPushNavigation) {

        {
            // The payload's content is never read; its presence alone triggers the fixed
            // openFreeBets event.
            if (!TextUtils.isEmpty(freeBetPushNavigation)) {
                sendPushNavigation("{\"eventName\":\"openFreeBets\"}");

            }
        }
    }

    public void handleLiveAlertsPushNavigation(String liveAlertPushNavigation) {
        if (!TextUtils.isEmpty(liveAlertPushNavigation)) {
            // The payload is spliced in unescaped as the parameters value, so it must itself be
            // JSON, e.g. {"id":1} yields {"eventName": "LiveAlertScreenNavigation"
            // ,"parameters":{"id":1}}.
            sendPushNavigation("{\"eventName\": \"LiveAlertScreenNavigation\" ,"
                    + "\"parameters\":"
                    + liveAlertPushNavigation
                    + "}");
        }
    }

    public void handleAutoCashOutPushNavigation(String autoCashoutType) {
        if (!TextUtils.isEmpty(autoCashoutType)) {
            // Unlike the other handlers, the value is passed as a one-entry map to
            // CCBConstants.getFormattedCCBJson instead of being spliced into a string.
            Map<String, Object> buildDataParameters = new HashMap<>();
            buildDataParameters.put("autoCashoutType", autoCashoutType);
            sendPushNavigation(CCBConstants.getFormattedCCBJson("MyBetsNavigation", buildDataParameters));
        }
    }

    private void handleBetResultPushNavigation(String betResult) {
        if (!TextUtils.isEmpty(betResult)) {
            // Same unescaped splicing as the live-alert handler: betResult must already be valid
            // JSON.
            sendPushNavigation("{\"eventName\": \"BetScreenNavigation\" ,"
                    + "\"parameters\":"
                    + betResult
                    + "}");
        }
    }

    /**
     * Each extra is checked independently in this order, so an intent carrying several keys sends
     * several messages; other_level_url_key and the DEEP_LINK extra both go through
     * handlePushNavigation.
     */
    public void handleDeepLinkData(Intent intent) {
        if ((intent != null) && (intent.getExtras() != null)) {

            String betResultPayload = intent.getExtras().getString("betresult_payload_key");
            if (!TextUtils.isEmpty(betResultPayload)) {
                handleBetResultPushNavigation(betResultPayload);
            }

            String autoCashoutPayload = intent.getExtras().getString("autoCashoutType");
            if (!TextUtils.isEmpty(autoCashoutPayload)) {
                handleAutoCashOutPushNavigation(autoCashoutPayload);
            }

            String freeBetPayload = intent.getExtras().getString("free_bet_payload_key");
            if (!TextUtils.isEmpty(freeBetPayload)) {
                handleFreeBetPushNavigation(freeBetPayload);
            }

            String liveAlertPayload = intent.getExtras().getString("live_alert_payload_key");
            if (!TextUtils.isEmpty(liveAlertPayload)) {
                handleLiveAlertsPushNavigation(liveAlertPayload);
            }

            String pushPayload = intent.getExtras().getString("other_level_url_key");
            if (!TextUtils.isEmpty(pushPayload)) {
                handlePushNavigation(pushPayload);
            }

            String deepLinkData = intent.getExtras().getString(WrapperAction.DEEP_LINK);
            if (!TextUtils.isEmpty(deepLinkData))
            {
                Log.i("appsflyer_test","DEEP_LINK"+deepLinkData);
                handlePushNavigation(deepLinkData);
            }
        }
    }
}

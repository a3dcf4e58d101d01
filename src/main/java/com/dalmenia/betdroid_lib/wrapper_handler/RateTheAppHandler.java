/*
 * Shows the rate-the-app prompt when the web container sends a SHOW_RATETHEAPP event, in any case,
 * and the feedback configuration is enabled.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.FeedbackConfig;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;
import com.ivy.bwinwebviewengine.WebContainerInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class RateTheAppHandler extends WebContainerInterface {

    private static final String SHOW_RATETHEAPP = "SHOW_RATETHEAPP";

    private HomeActivity mHomeActivity;

    public RateTheAppHandler(HomeActivity homeActivity) {
        mHomeActivity = homeActivity;
    }

    @Override
    public void messageFromWeb(JSONObject message) {
        try {
            // A message without eventName throws JSONException, which is printed, and the message
            // is dropped; other event names are ignored.
            String eventName = message.getString("eventName");
            if (eventName.equalsIgnoreCase(SHOW_RATETHEAPP)) {
                FeedbackConfig config = AppConfig.instance().getFeedbackConfig();
                if (config.isEnable()) {
                    HomeActivityWrapper.showRateApp(mHomeActivity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

package com.dalmenia.betdroid_lib.wrapper_handler;

import android.app.Activity;

import com.dalmenia.betdroid_lib.Prefs;
import com.ivy.bwinwebviewengine.WebContainer;
import com.ivy.bwinwebviewengine.WebContainerInterface;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The page asks for the campaign the app was installed from (WMID): the answer is WMID with the campaign's
 * WMID and BTAG, empty when there is none.
 */
public class WMIDHandler extends WebContainerInterface {

    private final Activity activity;
    private final WebContainer webContainer;

    public WMIDHandler(Activity activity, WebContainer webContainer) {
        this.activity = activity;
        this.webContainer = webContainer;
    }

    @Override
    public void messageFromWeb(JSONObject message) {
        if (!CCBConstants.is(message, CCBConstants.WMID)) return;
        JSONObject campaign = Prefs.getCampaignPayloadJson();
        Map<String, Object> answer = new HashMap<>();
        answer.put("wmid", campaign != null ? campaign.optString("WMID") : "");
        answer.put("btag", campaign != null ? campaign.optString("BTAG") : "");
        webContainer.messageToWeb(CCBConstants.getFormattedCCBJson(CCBConstants.WMID, answer));
    }
}

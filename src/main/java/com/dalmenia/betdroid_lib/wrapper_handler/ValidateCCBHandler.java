/*
 * Answers the page's VALIDATE_CCB question by echoing the asked name together with isValid, sent
 * back through the container callback. isValid comes from a case-insensitive match against
 * CCBConstants.KNOWN. Nothing is sent while no callback is set.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import android.app.Activity;

import com.ivy.bwinwebviewengine.WebContainerInterface;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The page asks whether the app knows a CCB (VALIDATE_CCB with ccb): the answer is VALIDATE_CCB with ccb
 * and isValid.
 */
public class ValidateCCBHandler extends WebContainerInterface {

    private final Activity activity;

    public ValidateCCBHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isValidCCB(String ccb) {
        // Calling equalsIgnoreCase on the known name means a null ccb returns false rather than
        // throwing; for example, "login" would match a known "LOGIN".
        for (String known : CCBConstants.KNOWN) {
            if (known.equalsIgnoreCase(ccb)) return true;
        }
        return false;
    }

    @Override
    public void messageFromWeb(JSONObject message) {
        if (!CCBConstants.is(message, CCBConstants.VALIDATE_CCB) || getWebContainerCallback() == null) return;
        String ccb = CCBConstants.parameters(message).optString("ccb");
        Map<String, Object> answer = new HashMap<>();
        answer.put("ccb", ccb);
        answer.put("isValid", isValidCCB(ccb));
        getWebContainerCallback().messageToWeb(CCBConstants.getFormattedCCBJson(CCBConstants.VALIDATE_CCB, answer));
    }
}

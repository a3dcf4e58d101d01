/*
 * Builds the SignalR connection for the hub from app settings. The host is the BCA base URL from
 * AppConfig, and the query string carries access id, culture, partner id and label name. These
 * values are read again on every call, so each new connection reflects the current settings.
 */
package com.dalmenia.betdroid_lib.network.signalr;

import android.content.res.Resources;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.environments.EnvironmentManager;
import com.dalmenia.betdroid_lib.ui.ActivityHelper;
import com.dalmenia.betdroid_lib.util.BwinLanguage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.github.signalr4j.client.LogLevel;
import com.github.signalr4j.client.Logger;
import com.github.signalr4j.client.hubs.HubConnection;

class HubConnector {

    private static final String PARAM_NAME_ACCESS_ID = "x-bwin-accessid";
    private static final String PARAM_NAME_CULTURE = "culture";
    private static final String PARAM_NAME_LABEL_NAME = "labelName";
    private static final String PARAM_NAME_PARTNER_ID = "partnerid";

    /**
     * Logging is switched off here: getLogger(false) returns a logger that drops every message.
     */
    public static HubConnection createConnectionToHost() {
        String queryStringParams =
                getQueryString(getAccessIdParameter(), getCultureParameter(), getPartnerId(), getLabelName());
        return new HubConnection(getHostUrl(), queryStringParams, true,
                getLogger(false));
    }

    /**
     * Appends the values in a fixed order that differs from the argument order: access id,
     * culture, partnerid, then labelName. They are joined by '&' with no trailing separator, so a
     * culture value of "en US" would appear as culture=en+US.
     */
    private static String getQueryString(String accessIdParameter, String cultureParameter, String partnerId,
            String labelName) {
        StringBuilder sb = new StringBuilder();

        sb.append(PARAM_NAME_ACCESS_ID);
        sb.append("=");
        sb.append(urlEncode(accessIdParameter));
        sb.append("&");

        sb.append(PARAM_NAME_CULTURE);
        sb.append("=");
        sb.append(urlEncode(cultureParameter));
        sb.append("&");

        sb.append(PARAM_NAME_PARTNER_ID);
        sb.append("=");
        sb.append(urlEncode(partnerId));
        sb.append("&");

        sb.append(PARAM_NAME_LABEL_NAME);
        sb.append("=");
        sb.append(urlEncode(labelName));


        return sb.toString();
    }

    private static String getHostUrl() {
        return AppConfig.instance().getBcaConfig().getBaseUrl();
    }

    private static String getAccessIdParameter() {
        return EnvironmentManager.getPosPartnerId();
    }

    private static String getCultureParameter() {
        return BwinLanguage.getLanguagePrefix();
    }

    private static String getLabelName() {
        Resources r = BetdroidApplication.instance().getResources();
        return r.getString(R.string.label_name_for_BCA);
    }

    private static String getPartnerId() {
        // external partner id
        return ActivityHelper.agentString(BetdroidApplication.instance());
    }

    /**
     * Encodes with URLEncoder in UTF-8, so spaces become '+' and reserved characters become %XX
     * escapes. If the call throws UnsupportedEncodingException, the parameter is sent as an empty
     * value.
     */
    private static String urlEncode(String param) {
        String encoded = "";
        try {
            encoded = URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // shouldn't happen as UTF-8 should always be available
        }
        return encoded;
    }

    /**
     * When enabled, messages go to the app's own Logger under the SignalR type at info level; the
     * library's log level is ignored.
     */
    protected static Logger getLogger(final boolean enabled) {
        return new Logger() {
            @Override
            public void log(String s, LogLevel logLevel) {
                if (enabled) {
                    com.dalmenia.betdroid_lib.util.Logger.i(com.dalmenia.betdroid_lib.util.Logger.Type.SignalR, s);
                }
            }
        };
    }
}

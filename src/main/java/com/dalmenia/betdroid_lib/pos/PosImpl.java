package com.dalmenia.betdroid_lib.pos;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.environments.EnvironmentManager;
import com.dalmenia.betdroid_lib.environments.config.EnvironmentConfigData;
import com.dalmenia.betdroid_lib.exceptions.HttpConnectionError;
import com.dalmenia.betdroid_lib.login.PosSession;
import com.dalmenia.betdroid_lib.login.Session;
import com.dalmenia.betdroid_lib.network.http.HttpHelper;
import com.dalmenia.betdroid_lib.network.http.HttpResponse;
import com.dalmenia.betdroid_lib.util.Tuple;
import com.google.gson.JsonParseException;
import com.turbomanage.httpclient.ParameterMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The POS API's requests: /V3/<controller>/<endpoint> on the POS host (the config's first posApiUrl,
 * else the environment's POS.baseUrlAccount), with the partner id as x-bwin-accessId and, for the
 * user's own calls, the login's tokens as x-bwin-session-token and x-bwin-user-token. Bodies are
 * JSON; HttpHelper's timeouts (20 s) apply. A call that needs a login and has none, a 401 or an
 * error reply whose code is NotLoggedIn throws NotLoggedInException; no answer, another error
 * status or error reply throws HttpConnectionError.
 */
public class PosImpl {

    public static final String ACCESS_ID_HEADER = "x-bwin-accessId";
    public static final String SESSION_TOKEN_HEADER = "x-bwin-session-token";
    public static final String USER_TOKEN_HEADER = "x-bwin-user-token";

    /** The start-up config, relative to the API's /V3/. */
    public static final String DYNACON_CONFIG_PATH = "DynaconConfig.svc/Configuration/";

    /** A batch request's body: [{"key": a, "url": b}, ...], one per operation, answered under its key. */
    public static String buildJsonRequestBody(List<Tuple.AB> operations) throws JSONException {
        JSONArray body = new JSONArray();
        for (Tuple.AB operation : operations) {
            body.put(new JSONObject().put("key", operation.a).put("url", operation.b));
        }
        return body.toString();
    }

    public static String getStringUrlWithParams(String path, ParameterMap params) {
        return params == null || params.isEmpty() ? path : path + "?" + params.urlEncode();
    }

    /** The POS host, without a trailing slash. */
    public static String getBaseUrl() {
        List<String> hosts = AppConfig.instance().getServicesConfig().getPosApiUrl();
        String host;
        if (hosts != null && !hosts.isEmpty()) {
            host = hosts.get(0);
        } else {
            EnvironmentConfigData env = EnvironmentManager.getCurrentEnvironmentConfig(BetdroidApplication.instance());
            host = env.getValue(env.tags.POS.baseUrlAccount);
        }
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    /** GETs /V3/controller/endpoint with the parameters; the reply's body. */
    public String get(String controller, String endpoint, ParameterMap params, boolean loginRequired)
            throws NotLoggedInException, HttpConnectionError {
        String url = getStringUrlWithParams(getBaseUrl() + "/V3/" + controller + "/" + endpoint, params);
        try {
            return check(HttpHelper.instance().performGet(url, null, headers(loginRequired), null, true));
        } catch (IOException | URISyntaxException e) {
            throw new HttpConnectionError(e.toString());
        }
    }

    /** POSTs the JSON body to /V3/controller/endpoint; the reply's body. */
    public String post(String controller, String endpoint, String jsonBody, boolean loginRequired)
            throws NotLoggedInException, HttpConnectionError {
        String url = getBaseUrl() + "/V3/" + controller + "/" + endpoint;
        try {
            return check(HttpHelper.instance().performPost(url, "application/json",
                    jsonBody.getBytes(StandardCharsets.UTF_8), headers(loginRequired), null));
        } catch (IOException | URISyntaxException e) {
            throw new HttpConnectionError(e.toString());
        }
    }

    private static Map<String, String> headers(boolean loginRequired) throws NotLoggedInException {
        Map<String, String> headers = new HashMap<>();
        headers.put(ACCESS_ID_HEADER, EnvironmentManager.getPosPartnerId());
        PosSession session = Session.instance().getPosSession();
        if (session != null) {
            PosSession.PosTokens tokens = session.getPosTokens();
            if (tokens.getSessionToken() != null) headers.put(SESSION_TOKEN_HEADER, tokens.getSessionToken());
            if (tokens.getUserToken() != null) headers.put(USER_TOKEN_HEADER, tokens.getUserToken());
        } else if (loginRequired) {
            throw new NotLoggedInException(PosJson.NOT_LOGGED_IN);
        }
        return headers;
    }

    private static String check(HttpResponse response) throws NotLoggedInException, HttpConnectionError {
        String body = response.getBodyAsString();
        if (response.getStatus() == 200 && body != null) {
            return body;
        }
        if (response.getStatus() == 401) {
            throw new NotLoggedInException(PosJson.NOT_LOGGED_IN);
        }
        if (body != null) {
            try {
                PosJson.parse(body, Object.class);
            } catch (JsonParseException | IllegalStateException e) {
                // not an error reply: the status tells
            }
        }
        throw new HttpConnectionError("HTTP " + response.getStatus());
    }
}

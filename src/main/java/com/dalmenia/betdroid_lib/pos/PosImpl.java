package com.dalmenia.betdroid_lib.pos;

import com.dalmenia.betdroid_lib.util.Tuple;
import com.turbomanage.httpclient.ParameterMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The POS API's requests.
 */
public class PosImpl {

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
}

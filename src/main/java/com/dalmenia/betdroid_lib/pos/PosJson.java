package com.dalmenia.betdroid_lib.pos;

import com.dalmenia.betdroid_lib.exceptions.HttpConnectionError;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * Reads the POS API's JSON replies into the account model with gson: a model class's fields are
 * the reply's keys (each class shows its shape), enums come by constant name and dates as
 * ISO 8601 strings ("2026-12-17T18:30:00Z"). An error reply is {"errorCode":"...",
 * "message":"..."}; the code "NotLoggedIn" means the session is gone. A reply that is no JSON
 * throws gson's JsonParseException.
 */
public final class PosJson {

    public static final String NOT_LOGGED_IN = "NotLoggedIn";

    private static final Gson GSON = new Gson();

    private PosJson() {
    }

    public static <T> T parse(String reply, Type type) throws NotLoggedInException, HttpConnectionError {
        JsonElement json = JsonParser.parseString(reply);
        if (json.isJsonObject() && json.getAsJsonObject().has("errorCode")) {
            JsonObject error = json.getAsJsonObject();
            String code = error.get("errorCode").getAsString();
            String message = error.has("message") ? error.get("message").getAsString() : code;
            if (NOT_LOGGED_IN.equals(code)) {
                throw new NotLoggedInException(message);
            }
            throw new HttpConnectionError(message);
        }
        return GSON.fromJson(json, type);
    }

    /** A request body from a model object. */
    public static String toJson(Object request) {
        return GSON.toJson(request);
    }
}

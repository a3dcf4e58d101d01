package com.dalmenia.betdroid_lib.network.signalr;

import com.google.gson.JsonObject;

/**
 * Used by DataHandler in background thread to process received from server data.
 */
public interface DataParser<Result> {
    /* This call is in background thread */
    void beforeParsing();

    /* This call is in background thread */
    void parse(JsonObject dataToParse);

    /* This call is in background thread */
    void afterParsing();

    /* This call is in background thread */
    Result getResult();
}

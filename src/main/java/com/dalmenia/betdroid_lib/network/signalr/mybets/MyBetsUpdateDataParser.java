/*
 * Turns a pushed message into MyBetsUpdateData. beforeParsing clears the last payload, parse maps
 * the JSON object to BcaMyBetEarlyPayoutData with Gson, and getResult wraps that object in a
 * one-element list. For each message the calls must follow that order.
 */
package com.dalmenia.betdroid_lib.network.signalr.mybets;

import com.dalmenia.betdroid_lib.network.signalr.DataParser;
import com.dalmenia.betdroid_lib.network.signalr.mybets.jsonmapping.BcaMyBetEarlyPayoutData;
import com.dalmenia.betdroid_lib.network.signalr.mybets.jsonmapping.MyBetsUpdateData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MyBetsUpdateDataParser implements DataParser<MyBetsUpdateData> {

    private BcaMyBetEarlyPayoutData earlyPayoutData;

    @Override
    public void beforeParsing() {
        earlyPayoutData = null;
    }

    @Override
    public void parse(JsonObject element) {
        // Each call replaces the earlier value, so if parse runs more than once before getResult,
        // only the last object is kept.
        earlyPayoutData = new Gson().fromJson(element, BcaMyBetEarlyPayoutData.class);
    }

    @Override
    public void afterParsing() {
        // NOP
    }

    @Override
    public MyBetsUpdateData getResult() {
        // The list always has one element, and it is null if parse was not called after
        // beforeParsing.
        List<BcaMyBetEarlyPayoutData> earlyPayoutDataList = new ArrayList<>();
        earlyPayoutDataList.add(earlyPayoutData);
        return new MyBetsUpdateData(earlyPayoutDataList);
    }
}

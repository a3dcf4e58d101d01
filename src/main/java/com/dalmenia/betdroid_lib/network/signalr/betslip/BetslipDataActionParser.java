/*
 * Collects betslip updates from a hub payload. beforeParsing starts an empty list, and each
 * BETSLIP node given to onParseAction is mapped by Gson to BcaBetslipItemData and paired with its
 * action. getResult wraps the pairs in arrival order. Nodes of other content types are ignored.
 */
package com.dalmenia.betdroid_lib.network.signalr.betslip;

import com.dalmenia.betdroid_lib.network.signalr.betslip.jsonmapping.BcaBetslipItemData;
import com.dalmenia.betdroid_lib.network.signalr.betslip.jsonmapping.BetslipDataActions;
import com.dalmenia.betdroid_lib.network.signalr.parser.ContentType;
import com.dalmenia.betdroid_lib.network.signalr.parser.DataAction;
import com.dalmenia.betdroid_lib.network.signalr.parser.DataActionParser;
import com.dalmenia.betdroid_lib.util.PairTuple;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Парсер для данных связанных с подпиской на Betslip
 */
public class BetslipDataActionParser extends DataActionParser<BetslipDataActions> {

    private List<PairTuple<DataAction, BcaBetslipItemData>> betslipDataActions;

    @Override
    public void beforeParsing() {
        // A fresh list per parse keeps a previously returned result from growing with the next
        // payload.
        betslipDataActions = new ArrayList<PairTuple<DataAction, BcaBetslipItemData>>();
    }

    @Override
    public void onParseAction(DataAction dataAction, boolean isArray, ContentType contentType, JsonObject dataNode) {
        if (contentType == ContentType.BETSLIP) {
            BcaBetslipItemData betslipDataLob = parseBetslipItemData(dataNode);
            betslipDataActions.add(PairTuple.of(dataAction, betslipDataLob));
        }
    }

    private static BcaBetslipItemData parseBetslipItemData(JsonObject betslipItemDataNode) {
        // Gson fills fields by matching JSON keys, and a new Gson instance is built for each node.
        return new Gson().fromJson(betslipItemDataNode, BcaBetslipItemData.class);
    }

    @Override
    public void afterParsing() {

    }

    @Override
    public BetslipDataActions getResult() {
        return new BetslipDataActions(betslipDataActions);
    }
}

/*
 * Collects the actions seen in one parse pass into an EventDataActions. beforeParsing resets the
 * state, onParseAction is fed each action with its content type and JSON payload, and getResult
 * bundles what was gathered. The event and scoreboard keep only the last action seen, while game
 * groups, games and results pile up in arrival order. Payloads are mapped with Gson, except
 * scoreboards, which go through a Jackson streaming parser.
 */
package com.dalmenia.betdroid_lib.network.signalr.event;

import com.dalmenia.betdroid_lib.network.signalr.event.jsonmapping.BcaEventData;
import com.dalmenia.betdroid_lib.network.signalr.event.jsonmapping.BcaGameData;
import com.dalmenia.betdroid_lib.network.signalr.event.jsonmapping.BcaGameGroupsData;
import com.dalmenia.betdroid_lib.network.signalr.event.jsonmapping.BcaResultData;
import com.dalmenia.betdroid_lib.network.signalr.event.jsonmapping.EventDataActions;
import com.dalmenia.betdroid_lib.network.signalr.parser.ContentType;
import com.dalmenia.betdroid_lib.network.signalr.parser.DataAction;
import com.dalmenia.betdroid_lib.network.signalr.parser.DataActionParser;
import com.dalmenia.betdroid_lib.network.signalr.parser.DataActionWrapper;
import com.dalmenia.betdroid_lib.search.jackson.ScoreBoardParse;
import com.dalmenia.betdroid_lib.search.jackson.ScoreboardData;
import com.dalmenia.betdroid_lib.util.PairTuple;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class EventDataActionParser extends DataActionParser<EventDataActions>{

    /**
     * These are single slots: a later EVENT or SCOREBOARD action in the same pass replaces an
     * earlier one.
     */
    private PairTuple<DataActionWrapper,BcaEventData> eventAction;
    private PairTuple<DataActionWrapper,ScoreboardData> scoreboardAction;
    private List<PairTuple<DataActionWrapper,BcaGameGroupsData>> gameGroupsActions;
    private List<PairTuple<DataActionWrapper,BcaGameData>> gameActions;
    private List<PairTuple<DataActionWrapper,BcaResultData>> resultActions;

    /**
     * Clears what a previous pass left behind. The lists must exist before onParseAction runs,
     * because its add calls would otherwise throw NullPointerException.
     */
    @Override
    public void beforeParsing() {
        eventAction=null;
        scoreboardAction=null;
        gameGroupsActions = new ArrayList<PairTuple<DataActionWrapper,BcaGameGroupsData>>();
        gameActions = new ArrayList<PairTuple<DataActionWrapper,BcaGameData>>();
        resultActions = new ArrayList<PairTuple<DataActionWrapper,BcaResultData>>();
    }

    @Override
    public void onParseAction(DataAction dataAction, boolean initialData, ContentType type, JsonObject itemData) {
        // Each action is paired with its action kind and with whether it belongs to initial data.
        // The content types are distinct, so at most one branch below matches, and a type not
        // listed here is dropped.
        DataActionWrapper dataActionWrapper = new DataActionWrapper(dataAction,initialData);
        if (type==ContentType.EVENT){
            BcaEventData data = parseBcaEventData(itemData);
            eventAction =  PairTuple.of(dataActionWrapper,data);
        }

        if (type==ContentType.SCOREBOARD){
            ScoreboardData data=null;
            // Only these three actions have a scoreboard payload parsed. Any other action is still
            // recorded, but with null data.
            if (dataAction==DataAction.ADD || dataAction==DataAction.UPDATE || dataAction==DataAction.UPDATE_ON_JOIN){
                data = parseScoreboardData(itemData);
            }
            scoreboardAction = PairTuple.of(dataActionWrapper,data);
        }

        if (type==ContentType.GAME_GROUPS){
            BcaGameGroupsData data = parseGameGroupsData(itemData);
            gameGroupsActions.add(PairTuple.of(dataActionWrapper,data));
        }

        if (type==ContentType.GAME){
            BcaGameData data = parseBcaGameData(itemData);
            gameActions.add(PairTuple.of(dataActionWrapper,data));
        }

        if (type==ContentType.RESULT){
            BcaResultData data = parseBcaResultData(itemData);
            resultActions.add(PairTuple.of(dataActionWrapper,data));
        }
    }

    private static BcaEventData parseBcaEventData(JsonObject eventDataNode){
        Gson gson = new Gson();
        return gson.fromJson(eventDataNode, BcaEventData.class);
    }

    /**
     * Turns the Gson tree back into text and reads it with Jackson. The nextToken call moves onto
     * the opening token before ScoreBoardParse starts reading. Any exception, such as from
     * malformed data, is swallowed and null is returned.
     */
    private static ScoreboardData parseScoreboardData(JsonObject scoreboardDataNode){
        ScoreboardData parsedObj=null;
        try{
            JsonFactory f = new JsonFactory();
            JsonParser jp = f.createJsonParser(scoreboardDataNode.toString());
            jp.nextToken();
            parsedObj = ScoreBoardParse.getScoreBoard(jp);
        }catch(Exception e){
            //ignored
        }
        return parsedObj;
    }

    private static BcaGameGroupsData parseGameGroupsData(JsonObject gameGroupsDataNode){
        Gson gson = new Gson();
        return gson.fromJson(gameGroupsDataNode,BcaGameGroupsData.class);
    }

    private static BcaGameData parseBcaGameData(JsonObject gameDataNode){
        Gson gson = new Gson();
        return gson.fromJson(gameDataNode,BcaGameData.class);
    }

    private static BcaResultData parseBcaResultData(JsonObject resultDataNode){
        Gson gson = new Gson();
        return gson.fromJson(resultDataNode, BcaResultData.class);
    }

    /**
     * Nothing is left to finish here, because the result is put together in getResult.
     */
    @Override
    public void afterParsing() {
    }

    /**
     * Bundles the current fields and hands the lists over as they are, so calling this before
     * beforeParsing gives null lists.
     */
    @Override
    public EventDataActions getResult() {
        return new EventDataActions(eventAction,scoreboardAction,gameGroupsActions,gameActions,resultActions);
    }
}

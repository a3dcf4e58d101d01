/*
 * Groups the parsed changes for one event, each pairing a DataActionWrapper with its mapped
 * payload. The event and the scoreboard each appear as a single pair, while game groups, games and
 * results come as lists. The fields are final, but the constructor stores the given lists by
 * reference, so a caller that later changes a list also changes what this object holds.
 */
package com.dalmenia.betdroid_lib.network.signalr.event.jsonmapping;

import com.dalmenia.betdroid_lib.network.signalr.parser.DataActionWrapper;
import com.dalmenia.betdroid_lib.search.jackson.ScoreboardData;
import com.dalmenia.betdroid_lib.util.PairTuple;

import java.util.List;

public class EventDataActions {
    public final PairTuple<DataActionWrapper, BcaEventData> eventAction;
    public final PairTuple<DataActionWrapper, ScoreboardData> scoreboardAction;
    public final List<PairTuple<DataActionWrapper, BcaGameGroupsData>> gameGroupsAction;
    public final List<PairTuple<DataActionWrapper, BcaGameData>> gameActions;
    public final List<PairTuple<DataActionWrapper, BcaResultData>> resultActions;

    /**
     * No null checks are done, so a missing event or scoreboard change is accepted and kept as
     * null.
     */
    public EventDataActions(PairTuple<DataActionWrapper, BcaEventData> eventAction,
                     PairTuple<DataActionWrapper, ScoreboardData> scoreboardAction,
                     List<PairTuple<DataActionWrapper, BcaGameGroupsData>> gameGroupsAction,
                     List<PairTuple<DataActionWrapper, BcaGameData>> gameActions,
                     List<PairTuple<DataActionWrapper, BcaResultData>> resultActions) {
        this.eventAction = eventAction;
        this.scoreboardAction = scoreboardAction;
        this.gameGroupsAction = gameGroupsAction;
        this.gameActions = gameActions;
        this.resultActions = resultActions;
    }

}

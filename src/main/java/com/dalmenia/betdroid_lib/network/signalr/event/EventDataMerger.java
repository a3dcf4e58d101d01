/*
 * Applies one batch of incremental push-feed actions to an in-memory Event so that it tracks the
 * server's state. mergeEventActionsTo is the public entry point. It applies event details first,
 * then the scoreboard, game groups, markets and results in that order. It skips any action whose
 * event id is neither the event's own id nor one of its livesplit ids. The private mergers ignore
 * UNKNOWN actions and change the event, its game groups, games and results in place, mostly by
 * setting removed flags rather than deleting. After an initial update or any market or result
 * batch, the removed flags of markets and game groups are recomputed from their visible children.
 */
package com.dalmenia.betdroid_lib.network.signalr.event;

import android.support.annotation.Nullable;

import com.dalmenia.betdroid_lib.BwinConstants;
import com.dalmenia.betdroid_lib.network.signalr.event.jsonmapping.BcaEventData;
import com.dalmenia.betdroid_lib.network.signalr.event.jsonmapping.BcaGameData;
import com.dalmenia.betdroid_lib.network.signalr.event.jsonmapping.BcaGameGroupsData;
import com.dalmenia.betdroid_lib.network.signalr.event.jsonmapping.BcaResultData;
import com.dalmenia.betdroid_lib.network.signalr.event.jsonmapping.EventDataActions;
import com.dalmenia.betdroid_lib.network.signalr.parser.DataAction;
import com.dalmenia.betdroid_lib.network.signalr.parser.DataActionWrapper;
import com.dalmenia.betdroid_lib.search.ComboRestriction;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Game;
import com.dalmenia.betdroid_lib.search.GameGroup;
import com.dalmenia.betdroid_lib.search.Participant;
import com.dalmenia.betdroid_lib.search.Result;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.dalmenia.betdroid_lib.search.Sport;
import com.dalmenia.betdroid_lib.search.jackson.ParticipantInfo;
import com.dalmenia.betdroid_lib.search.jackson.ResponseParserEvents;
import com.dalmenia.betdroid_lib.search.jackson.ScoreBoardParse;
import com.dalmenia.betdroid_lib.search.jackson.ScoreboardData;
import com.dalmenia.betdroid_lib.util.PairTuple;
import com.dalmenia.betdroid_lib.util.TimeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Merges events BCA data with events DataMerger.
 */
public class EventDataMerger {

  /**
   * Merges the given EventDataActions into the given Event.
   *
   * @param event host for all given actions
   * @param eventActions collected actions
   */
  public void mergeEventActionsTo(Event event, EventDataActions eventActions) {
    // A null event or a null batch leaves everything unchanged.
    if (event == null || eventActions == null) {
      return;
    }

    // Only a matching event action can set this flag. When it is true, the removed-flag pass at
    // the end runs even if the batch carries no market or result actions.
    boolean isInitialUpdate = false;

    // process event data first
    if (eventActions.eventAction != null) {
      BcaEventData.EventIds[] ids = eventActions.eventAction.getElementB().eventIds;
      // Only the first entry of eventIds decides the match. For example, an event with id 100 and
      // livesplit ids [200] accepts an action whose first id is 200. The initial flag is read only
      // when the action matches.
      if (ids != null && ids.length > 0 && (event.getId().equals(ids[0].id) || event.getLivesplitIds().contains(ids[0].id))) {
        mergeEventActionTo(event, eventActions.eventAction);
        isInitialUpdate = eventActions.eventAction.getElementA().isInitial;
      }
    }

    // process scoreboard
    if (eventActions.scoreboardAction != null) {
      // Scoreboard, game group, market and result actions each carry their own event id and are
      // applied only when it matches this event or one of its livesplit ids. A scoreboard action
      // without a payload (a removal) carries none: it is for the observed event.
      ScoreboardData scoreboardData = eventActions.scoreboardAction.getElementB();
      Long eventId = scoreboardData != null ? scoreboardData.eventId : event.getId();
      if (event.getId().equals(eventId) || event.getLivesplitIds().contains(eventId)) {
        mergeScoreboardActionTo(event, eventActions.scoreboardAction);
      }
    }

    // process game groups
    if (eventActions.gameGroupsAction != null) {
      for (int j = 0; j < eventActions.gameGroupsAction.size(); j++) {
        PairTuple<DataActionWrapper, BcaGameGroupsData> gameGroupAction = eventActions.gameGroupsAction.get(j);
        Long eventId = gameGroupAction.getElementB().eventId;
        if (event.getId().equals(eventId) || event.getLivesplitIds().contains(eventId)) {
          mergeGameGroupsActionTo(event, gameGroupAction);
        }
      }
    }

    // process markets
    if (eventActions.gameActions != null) {
      HashSet<Long> bcaMarketIds = new HashSet<>();
      for (int j = 0; j < eventActions.gameActions.size(); j++) {
        PairTuple<DataActionWrapper, BcaGameData> gameAction = eventActions.gameActions.get(j);
        Long eventId = gameAction.getElementB().eventId;
        if (event.getId().equals(eventId) || event.getLivesplitIds().contains(eventId)) {
          bcaMarketIds.add((long)gameAction.getElementB().id);
          mergeGameActionTo(event, gameAction);
        }
      }

    }

    // process results
    if (eventActions.resultActions != null) {
      HashSet<Long> bcaResultIds = new HashSet<>();
      // Results are merged after markets, so a result ADD in the same batch can find a market that
      // this batch has just created.
      for (int j = 0; j < eventActions.resultActions.size(); j++) {
        PairTuple<DataActionWrapper, BcaResultData> resultAction = eventActions.resultActions.get(j);
        Long eventId = resultAction.getElementB().eventId;
        if (event.getId().equals(eventId) || event.getLivesplitIds().contains(eventId)) {
          bcaResultIds.add((long)resultAction.getElementB().id);
          mergeResultActionTo(event, resultAction);
        }
      }
    }

    // Set removed flag based on remaining not removed children
    if (isInitialUpdate || eventActions.gameActions != null || eventActions.resultActions != null) {
      // This pass only ever sets markets to removed and never restores them; a later market or
      // result ADD or UPDATE clears the flag again. A group, by contrast, is set removed exactly
      // when it has no visible games and is unset otherwise.
      for (int i = event.getGameGroups().size() - 1; i >= 0; --i) {
        GameGroup gameGroup = (GameGroup)event.getGameGroups().get(i);
        List<Game> markets = gameGroup.getListGames();

        for (int j = markets.size() - 1; j >= 0; --j) {
          // For example, a market left with no visible results after this batch is flagged
          // removed.
          if (markets.get(j).getVisibleListResults().isEmpty()) {
            markets.get(j).setRemoved(true);
          }
        }

        gameGroup.setRemoved(gameGroup.getVisibleListGames().isEmpty());
      }
    }
  }

  /**
   * Merges new data (event action) to event.
   * @param event host object
   * @param eventAction new data
   */
  private void mergeEventActionTo(Event event, PairTuple<DataActionWrapper, BcaEventData> eventAction) {
    DataAction dataAction = eventAction.getElementA().dataAction;
    BcaEventData bcaEventData = eventAction.getElementB();
    // UNKNOWN actions and actions without a payload leave the event unchanged.
    if (dataAction == DataAction.UNKNOWN || bcaEventData == null) {
      return;
    }

    // Each detail field is applied only when it is present, so a partial update keeps the earlier
    // values of any absent fields.
    if (bcaEventData.details != null) {
      // parse details
      if (bcaEventData.details.startsAt != null) {
        event.setStartTime(TimeHelper.parseRfc3339TimeString(bcaEventData.details.startsAt));
      }
      if (bcaEventData.details.name != null) {
        event.setName(bcaEventData.details.name);
      }
      if (bcaEventData.details.gamesCount != null) {
        event.setMarketsCount(bcaEventData.details.gamesCount);
      }
      if (bcaEventData.details.groupId != null) {
        event.setEventGroupId((long)bcaEventData.details.groupId);
      }
      if (bcaEventData.details.shortName != null) {
        event.setEventShortName(bcaEventData.details.shortName);
      }
      // The participant list is rebuilt and replaced as a whole, in the order the payload lists
      // them.
      if (bcaEventData.details.participants != null) {
        List<Participant> partisipants = new ArrayList<>();
        for (int j = 0; j < bcaEventData.details.participants.length; j++) {
          String participantFullName = bcaEventData.details.participants[j].name;
          String participantShortName = bcaEventData.details.participants[j].shortName;
          partisipants.add(new Participant(participantFullName, participantShortName));
        }

        event.setParticipants(partisipants);
      }

      if (bcaEventData.details.sport != null) {
        // The sport id and name are written both as flat fields and as a new Sport object, so both
        // views stay in step.
        Long sportId = (long)bcaEventData.details.sport.id;
        String sportName = bcaEventData.details.sport.name;

        event.setSportId(sportId);
        event.setSportName(sportName);
        event.setSport(new Sport(sportId, sportName));
      }

      if (bcaEventData.details.league != null) {
        Long leagueId = (long)bcaEventData.details.league.id;
        String leagueName = bcaEventData.details.league.name;
        Long leagueGroupId = (long)bcaEventData.details.league.groupId;

        event.setLeagueId(leagueId);
        event.setLeagueName(leagueName);
        event.setLeagueGroupId(leagueGroupId);
      }

      if (bcaEventData.details.location != null) {
        Long regionId = (long)bcaEventData.details.location.id;
        String regionName = bcaEventData.details.location.name;

        event.setReagionId(regionId);
        event.setRegionName(regionName);
      }
    }

    if (bcaEventData.type != null) {
      // For example, "LIVE" or "live" gives true and any other text gives false. A missing type
      // keeps the current flag.
      event.setLive("live".equalsIgnoreCase(bcaEventData.type));
    }
  }

  /**
   * Merges new game group data (event group action) to event.
   * @param event host object
   * @param gameGroupsAction new data
   */
  private void mergeGameGroupsActionTo(Event event, PairTuple<DataActionWrapper, BcaGameGroupsData> gameGroupsAction) {
    DataAction dataAction = gameGroupsAction.getElementA().dataAction;
    BcaGameGroupsData gameGroupsData = gameGroupsAction.getElementB();

    if (dataAction == DataAction.UNKNOWN || gameGroupsData == null) {
      return;
    }

    // ADD, UPDATE and UPDATE_ON_JOIN are treated alike: unknown groups are created, and known ones
    // get a new name and count.
    if (dataAction == DataAction.ADD || dataAction == DataAction.UPDATE || dataAction == DataAction.UPDATE_ON_JOIN) {
      for (int j = 0; j < gameGroupsData.gameGroups.length; j++) {
        BcaGameGroupsData.GameGroup gameGroup = gameGroupsData.gameGroups[j];
        GameGroup eventGameGroup = event.getGameGroupByID((long)gameGroup.id);
        if (eventGameGroup == null) {
          Long eventGameGroupId = (long)gameGroup.id;
          eventGameGroup = new GameGroup(gameGroup.name, eventGameGroupId);
          eventGameGroup.setGameGroupCount(gameGroup.count);
          // The main-group flag is decided only when a group is created. Later updates of the same
          // group leave it as it is.
          eventGameGroup.setIsMainGroup(eventGameGroupId.equals(event.getMainMarketId()));

          event.addGameGroup(eventGameGroup);
        } else {
          eventGameGroup.setGroupName(gameGroup.name);
          eventGameGroup.setGameGroupCount(gameGroup.count);
        }
      }

      // The list returned by getGameGroups is sorted in place by ascending sort id after each add
      // or update batch. For example, sort ids 5, 1, 3 become 1, 3, 5. Collections.sort is stable,
      // so groups with equal sort ids keep their relative order.
      Collections.sort(event.getGameGroups(), new Comparator<GameGroup>() {
        @Override
        public int compare(GameGroup lhs, GameGroup rhs) {
          return  lhs.getSortId() < rhs.getSortId() ? -1 : (lhs.getSortId() > rhs.getSortId() ? 1 : 0);
        }
      });

    } else if (dataAction == DataAction.REMOVE) {
      for (int j = 0; j < gameGroupsData.gameGroups.length; j++) {
        BcaGameGroupsData.GameGroup gameGroup = gameGroupsData.gameGroups[j];
        GameGroup eventGameGroup = event.getGameGroupByID((long)gameGroup.id);

        if (eventGameGroup != null) {
          event.removeGameGroup(eventGameGroup);

          // Besides dropping the group, its games are also taken out of the MG_ALL_ID group, which
          // would otherwise still list them. Removing the MG_ALL_ID group itself skips this step.
          if (!eventGameGroup.getGroupID().equals(BwinConstants.MG_ALL_ID)) {
            GameGroup allGameGroup = event.getGameGroupByID(BwinConstants.MG_ALL_ID);
            allGameGroup.removeGames(eventGameGroup.getListGames());
          }
        }
      }
    }
  }

  /**
   * Merges new scoreboard data (scoreboard action) to event.
   * @param event host object
   * @param scoreboardAction new data
   */
  private void mergeScoreboardActionTo(Event event, PairTuple<DataActionWrapper, ScoreboardData> scoreboardAction) {
    DataAction dataAction = scoreboardAction.getElementA().dataAction;
    ScoreboardData scoreboardData = scoreboardAction.getElementB();

    // UNKNOWN is the only action type ignored here. For every other type the payload decides
    // between clearing and replacing the scoreboard.
    if (dataAction == DataAction.UNKNOWN) {
      return;
    }

    if (scoreboardData == null) {
      // A missing payload clears the event's scoreboard.
      event.setScoreboard(null);
    } else {
      updateParticipants(event, scoreboardData);

      ScoreBoardParse.fillScoreboard(scoreboardData, event);

      // The previous scoreboard is read before setScoreboard replaces it, so its period history
      // can be carried over to the new one.
      Scoreboard previousSocreboard = event.getScoreboard();
      Scoreboard newScoreboard = scoreboardData.scoreboard;
      updatePeriodHistory(previousSocreboard, newScoreboard);

      event.setScoreboard(newScoreboard);
    }
  }

  /**
   * Updates participants based on the ParticipantInfos of scoreboardData.
   *
   * @param event
   * @param scoreboardData
   */
  private void updateParticipants(Event event, ScoreboardData scoreboardData) {
    // skip participants update if not know full names (wait next update)
    List<ParticipantInfo> participantInfos = scoreboardData.participantInfo;
    // An empty list leaves the participants unchanged. The update is all-or-nothing: if any entry
    // lacks a name, the loop stops and the event keeps its current participants until a later
    // update brings full names.
    if (!participantInfos.isEmpty()) {
      boolean skipUpdate = false;

      List<Participant> participants = new ArrayList<>(participantInfos.size());
      ParticipantInfo participantInfo;
      for (int j = 0; j < participantInfos.size(); j++) {
        participantInfo = participantInfos.get(j);

        if (!participantInfo.hasName()) {
          skipUpdate = true;
          break;
        }

        String participantName = participantInfo.getName();
        String participantShortName = participantInfo.getShortName();
        Participant participant = new Participant(participantName, participantShortName);
        participant.setParticipantInfo(participantInfo);
        participants.add(participant);
      }

      if (!skipUpdate) {
        event.setParticipants(participants);
      }
    }
  }

  /**
   * Updates new scoreboard period history
   * @param previousSocreboard
   * @param newScoreboard
   */
  private void updatePeriodHistory(Scoreboard previousSocreboard, Scoreboard newScoreboard) {
    // Nothing is carried over when there is no previous scoreboard or it has no history. In that
    // case the new scoreboard keeps whatever history it arrived with.
    if (previousSocreboard != null && previousSocreboard.getPeriodHistory() != null) {
      List<Integer> periodHistory = previousSocreboard.getPeriodHistory();
      Integer  lastStored = periodHistory.isEmpty() ? null : periodHistory.get(periodHistory.size()-1);
      Integer  newCurrentPeriod = newScoreboard.getCurrentPeriod();
      // The current period is appended only when it differs from the last stored one. History [1,
      // 2] with current period 3 becomes [1, 2, 3], while current period 2 leaves it at [1, 2]. An
      // empty history always takes the current period.
      if (lastStored == null || !lastStored.equals(newCurrentPeriod)) {
        periodHistory.add(newCurrentPeriod);
      }
      // The new scoreboard receives the list taken from the previous scoreboard, including any
      // period just appended to it.
      newScoreboard.setPeriodHistory(periodHistory);
    }
  }

  /**
   * Merges new data (market action) to event.
   * @param event host object
   * @param gameAction new data
   */
  private void mergeGameActionTo(Event event, PairTuple<DataActionWrapper, BcaGameData> gameAction) {
    DataAction dataAction = gameAction.getElementA().dataAction;
    BcaGameData gameData = gameAction.getElementB();

    // UNKNOWN actions and actions without a payload are ignored.
    if (dataAction == DataAction.UNKNOWN || gameData == null) {
      return;
    }

    Long gameId = (long)gameData.id;
    Game game = event.getGameById(gameId);
    if (dataAction == DataAction.ADD || dataAction == DataAction.UPDATE || dataAction == DataAction.UPDATE_ON_JOIN) {
      // A market the event already knows is un-removed and refreshed from the payload. On ADD it
      // is also passed to addGame again.
      if (game != null) {
        game.setRemoved(false);
        mergeGameDataTo(game, gameData);

        if (dataAction == DataAction.ADD) {
          event.addGame(game);
        }
      } else {
        // first process online field boolean, it could update virtual markets and real markets
        // if virtual, we don't need add a market to event, just update
        boolean isVirtualMarket = mergeOnlineFieldToResults(gameData, event, gameId);
        // If results already name this id as their real market, the id is served through a virtual
        // market. In that case only the virtual market is un-removed and no new Game is created.
        if (isVirtualMarket) {
          Game virtualMarket = event.findVirtualMarket(gameId);
          if (virtualMarket != null) {
            virtualMarket.setRemoved(false);
          }
        } else {
          // With neither a game nor any results for this id, a new Game bound to the event is
          // filled from the payload and added.
          game = new Game(event);
          mergeGameDataTo(game, gameData);
          event.addGame(game);
        }
      }
    } else if (dataAction == DataAction.REMOVE) {
      if (game != null) {
        game.setRemoved(true);
      } else {
        // Without a game of that id, the removal goes through the first result that names the id
        // as its real market: that result's market marks the results of this real market id as
        // removed.
        Result result;
        List<Result> results = event.findResultForRealMarket(gameId);
        if (!results.isEmpty()) {
          result = results.get(0);
          result.getMarket().setResultsRemoved(result.getRealMarketId());
        }
      }
    }
  }

  // this method help with two things:
  // 1. set originalEventId field in all found results
  // 2. if return value is true, then a virtual market was found and processed
  private static boolean mergeOnlineFieldToResults(BcaGameData gameData, Event event, long marketId) {
    // Returns true when at least one result names marketId as its real market. Each such result
    // gets the payload's event id as its original event id.
    boolean hasResults = true;

    List<Result> results = event.findResultForRealMarket(marketId);
    for (Result r: results) {
      if (gameData.online != null) {
        // The lock is the inverse of online, so online false locks the result. A missing online
        // field leaves the lock unchanged.
        r.setRealMarketLocked(!gameData.online);
      }

      r.setOriginalEventId(gameData.eventId);
    }

    // 'results.isEmpty()' means that currently we have not such markets - so probably it's new real market
    if (results.isEmpty()) {
      hasResults = false;
    }
    return hasResults;
  }

  /**
   * Merges BcaGameData to Game object.
   * @param game result object
   * @param bcaGameData to merge
   */
  private void mergeGameDataTo(Game game, BcaGameData bcaGameData) {
    // Only fields present in the payload are copied, so an update carrying just a name leaves the
    // other game fields untouched.
    if (bcaGameData.id != null) {
      game.setId((long)bcaGameData.id);
    }
    if (bcaGameData.comboPrevention != null) {
      Integer minimumCombo = bcaGameData.comboPrevention.minimumCombo;
      Integer restriction = bcaGameData.comboPrevention.restriction;
      game.setComboRestriction(new ComboRestriction(minimumCombo, restriction));
    }
    if (bcaGameData.gameType != null) {
    }
    if (bcaGameData.is23Way != null) {
      game.set23Way(bcaGameData.is23Way);
    }
    if (bcaGameData.winning != null) {
      game.setWinning(bcaGameData.winning);
    }
    if (bcaGameData.vendor != null) {

    }
    if (bcaGameData.name != null) {
      game.setName(bcaGameData.name);
    }
    if (bcaGameData.online != null) {
      game.setOnline(bcaGameData.online);
    }
    if (bcaGameData.marketGroupId != null) {
      game.setMarketGroupID((long)bcaGameData.marketGroupId);
    }
    if (bcaGameData.marketGroupName != null) {
      game.setMarketGroupName(bcaGameData.marketGroupName);
    }
    if (bcaGameData.marketTemplateId != null) {
      game.setMarketTemplateId(bcaGameData.marketTemplateId);
    }

    if (bcaGameData.extendedOffer != null) {
      game.setExtendedOffer(bcaGameData.extendedOffer);
    }

    if (bcaGameData.marketGroupOwners != null) {
      List<Game.MarketGroupOwner> mgroups = new ArrayList<>();

      for (BcaGameData.MarketGroupOwner bcamg : bcaGameData.marketGroupOwners) {
        // The owner list is rebuilt and replaced as a whole instead of being merged with earlier
        // owners.
        mgroups.add(new Game.MarketGroupOwner(bcamg.id, bcamg.name, bcamg.sortId, 0L, bcamg.subGroupId));
      }

      game.setMarketGroups(mgroups);
    }



    if (bcaGameData.eventId != null) {
      // real markets do have eventId (if they are redirected to another event),
      // new virtual markets do not have this field
      game.setOriginalEventId(bcaGameData.eventId);
    }
  }

  /**
   * Merges new data (result action) to event.
   * @param event host object
   * @param resultAction new data
   */
  private void mergeResultActionTo(Event event, PairTuple<DataActionWrapper, BcaResultData> resultAction) {
    DataAction dataAction = resultAction.getElementA().dataAction;
    BcaResultData bcaResultData = resultAction.getElementB();

    if (dataAction == DataAction.UNKNOWN || bcaResultData == null) {
      return;
    }

    Long gameId = (long)bcaResultData.gameId;
    Long resultId = (long)bcaResultData.id;
    Game game = event.getGameById(gameId);
    Result result = null;

    // The result is looked up only among results that name gameId as their real market, matching
    // on the result id.
    List<Result> results = event.findResultForRealMarket(gameId);
    for (Result r : results) {
      if (r.getId() == resultId) {
        result = r;
        break;
      }
    }

    if (dataAction == DataAction.ADD) {
      if (result != null) {
        // An ADD for a result that already exists refreshes its info and un-removes it instead of
        // creating a duplicate.
        Result.Info info = resultDataToInfo(event, result, bcaResultData);
        result.setInfo(info);
        result.setRemoved(false);
      } else {
        // A new result takes as parent the game with that id or, failing that, the market that
        // owns the first result of the same real market. If neither exists, the ADD is dropped.
        if (game == null && !results.isEmpty()) {
          game = results.get(0).getMarket();
        }

        if (game != null) {
          Result.Info info = resultDataToInfo(event, null, bcaResultData);
          result = new Result(info, game);
          // The new result records its real market id, so later lookups by real market find it.
          result.setRealMarketId(bcaResultData.gameId);
          game.addResult(result);
        }
      }

      // Any ADD that resolved a parent game clears that game's removed flag, undoing an earlier
      // removed-flag pass.
      if (game != null) {
        game.setRemoved(false);
      }
    } else if (dataAction == DataAction.UPDATE || dataAction == DataAction.UPDATE_ON_JOIN) {
      // Updates change only results that already exist; an update for an unknown result is
      // ignored.
      if (result != null) {
        Result.Info info = resultDataToInfo(event, result, bcaResultData);
        result.setInfo(info);
      }
    } else if (dataAction == DataAction.REMOVE) {
      if (result != null) {
        // A removal is applied only when the result has a parent market, taken from the game id or
        // else from the result itself.
        if (game == null) {
          game = result.getMarket();
        }

        if (game != null) {
          result.setRemoved(true);
        }
      }
    }
  }

  /**
   * Converts new BCA result data to DataMerger Result.Info.
   * @param event host object
   * @param oldResult exising result
   * @param bcaResultData new BCA result data
   * @return converted Result.Info
   */
  private Result.Info resultDataToInfo(Event event, @Nullable Result oldResult, BcaResultData bcaResultData) {
    String resultName = bcaResultData.name;
    String resultShortName = bcaResultData.shortName;

    // Participant substitution needs at least two participants; with fewer, the name and short
    // name are used as sent. The names of the first two participants are substituted into both the
    // full and the short name.
    if (event.getParticipants() != null && event.getParticipants().size() >= 2) {
      String participants0 = ((Participant) event.getParticipants().get(0)).getName();
      String participants1 = ((Participant) event.getParticipants().get(1)).getName();

      resultName = ResponseParserEvents.substituteParticipants(resultName,
          participants0,
          participants1);

      resultShortName = ResponseParserEvents.substituteParticipants(resultShortName,
          participants0,
          participants1);
    }

    // name1X2 is not in the payload, so it is carried over from the previous result, or left null
    // for a new one. The decimal odds are stored as their string form, so 1.85 becomes "1.85".
    return new Result.InfoBuilder()
        .id(bcaResultData.id)
        .gameId(bcaResultData.gameId)
        .online(bcaResultData.online)
        .name(resultName)
        .shortName(resultShortName)
        .name1X2(oldResult != null ? oldResult.getName1X2() : null)
        .signature(bcaResultData.signature)

        .euOdds(Double.toString(bcaResultData.odds))
        .usOdds(bcaResultData.usOdds)
        .ukOdds(bcaResultData.frOdds)

        .build();
  }
}

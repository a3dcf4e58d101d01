/*
 * Turns a content description into list rows. requestData picks the branch in a fixed order: a
 * user favourite loads its league's events; a tournament with no click type loads its groups; the
 * sports, top-sport and Today carousels, or any description with a click type, load one A-Z level;
 * the lobby groups the highlighted events per sport; any other carousel throws. A null answer from
 * SearchManager makes the result null rather than an error. Lists of events go through eventRows,
 * which keeps the events and templates in a BetSearchItemsInfo so generateData can rebuild the
 * rows later without a new request.
 */
package com.dalmenia.betdroid_lib.data.background_job;

import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.content_description.BetSearchContentType;
import com.dalmenia.betdroid_lib.content_description.BetSearchTypeClick;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;
import com.dalmenia.betdroid_lib.content_description.ContentDescTournament;
import com.dalmenia.betdroid_lib.content_description.ContentDescUserFavourite;
import com.dalmenia.betdroid_lib.data.ListContentFiller;
import com.dalmenia.betdroid_lib.data.info.BetSearchItemsInfo;
import com.dalmenia.betdroid_lib.data.info.ListItemsInfo;
import com.dalmenia.betdroid_lib.favourites.Favourite;
import com.dalmenia.betdroid_lib.listitem.GeneralListItem;
import com.dalmenia.betdroid_lib.listitem.GridHeaderListItem;
import com.dalmenia.betdroid_lib.listitem.eventpager.EventPagerListItem;
import com.dalmenia.betdroid_lib.pos.MarketTemplate;
import com.dalmenia.betdroid_lib.pos.tournament.TournamentData;
import com.dalmenia.betdroid_lib.pos.tournament.TournamentSportType;
import com.dalmenia.betdroid_lib.pos.tournament.TournamentsLeague;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.League;
import com.dalmenia.betdroid_lib.search.Region;
import com.dalmenia.betdroid_lib.search.SearchManager;
import com.dalmenia.betdroid_lib.search.Sport;
import com.dalmenia.betdroid_lib.search.Tournament;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a bet-search list from the content API and builds its rows. The lobby: the highlighted
 * events, one row per sport in the order the API gives them. The A-Z sports and the Today list: see
 * requestAZSportsList.
 */
public class BetSearchBackgroundJob extends BackgroundJob<ListItemsInfo<GeneralListItem>> {

    /**
     * Decides the branch, and eventRows reads its selected templates and market filter on every
     * call, so a rebuild through generateData uses whatever was chosen on it since the load.
     */
    private final ContentDescMS2BetSearch mContentDescription;

    public BetSearchBackgroundJob(ContentDescMS2BetSearch contentDescription) {
        mContentDescription = contentDescription;
    }

    @Override
    protected ListItemsInfo<GeneralListItem> requestData() throws Exception {
        // The order of these checks matters: a ContentDescTournament that carries a click type
        // skips the tournament branch and is served by the A-Z branch below, because any non-null
        // click type sends it there.
        if (mContentDescription instanceof ContentDescUserFavourite) {
            return requestFavouriteEvents(((ContentDescUserFavourite) mContentDescription).getFavourite());
        }
        if (mContentDescription instanceof ContentDescTournament && mContentDescription.getClickType() == null) {
            return requestTournament(((ContentDescTournament) mContentDescription).getTournament());
        }
        if (mContentDescription.getCarouselType() == CarouselType.SPORTS || mContentDescription.getCarouselType() == CarouselType.TOP_SPORT
                || mContentDescription.getCarouselType() == CarouselType.TODAY || mContentDescription.getClickType() != null) {
            return requestAZSportsList();
        }
        // Reached only by a description with no click type that is not a favourite or tournament;
        // doUpdate keeps this exception as the job's error.
        if (mContentDescription.getCarouselType() != CarouselType.LOBBY) {
            throw new UnsupportedOperationException("No list for " + mContentDescription.getCarouselType());
        }
        List<Event> events = SearchManager.instance().getHighlightEvents();
        // No highlighted events means a null result, so the load reports no rows but also no
        // error.
        if (events == null) {
            return null;
        }
        // LinkedHashMap keeps the sports in the order of their first highlighted event: events of
        // sports 4, 5, 4 give two rows, sport 4 with two events and then sport 5 with one.
        Map<Long, List<Event>> bySport = new LinkedHashMap<>();
        for (Event event : events) {
            List<Event> sportEvents = bySport.get(event.getSportId());
            if (sportEvents == null) {
                sportEvents = new ArrayList<>();
                bySport.put(event.getSportId(), sportEvents);
            }
            sportEvents.add(event);
        }
        List<GeneralListItem> items = new ArrayList<>();
        for (List<Event> sportEvents : bySport.values()) {
            // Every group got its list when its first event was added, so it holds at least one
            // event and get(0) exists.
            int sportId = sportEvents.get(0).getSportId().intValue();
            // A sport without templates gets an empty list, so each pager row always receives a
            // list.
            List<MarketTemplate> templates = SearchManager.instance().getMarketTemplates(sportId);
            items.add(new EventPagerListItem(sportId, sportEvents.get(0).getSportName(), sportEvents,
                    templates != null ? templates : new ArrayList<MarketTemplate>()));
        }
        return new ListItemsInfo<>(items);
    }

    /** A favourite's events, under one header per league, with its sport's market filter. */
    private BetSearchItemsInfo requestFavouriteEvents(Favourite favourite) {
        // The favourite's id is used as the league id for the events request.
        List<Event> events = SearchManager.instance().getLeagueEvents(favourite.getId());
        if (events == null) {
            return null;
        }
        List<MarketTemplate> templates = SearchManager.instance().getMarketTemplates((int) favourite.getSportID());
        // The map holds only the favourite's sport, keyed by the same int cast that eventRows uses
        // to look it up.
        Map<Integer, List<MarketTemplate>> marketTemplates = new HashMap<>();
        marketTemplates.put((int) favourite.getSportID(), templates != null ? templates : new ArrayList<MarketTemplate>());
        return eventRows(events, marketTemplates);
    }

    /** The rows of a list of events (a league's or a favourite's) for the market templates chosen now. */
    private BetSearchItemsInfo eventRows(List<Event> events, Map<Integer, List<MarketTemplate>> marketTemplates) {
        List<GeneralListItem> items = new ArrayList<>();
        // A favourite gets only its own sport's templates; any other description passes the whole
        // map so each event can find its sport's templates.
        if (mContentDescription instanceof ContentDescUserFavourite) {
            Favourite favourite = ((ContentDescUserFavourite) mContentDescription).getFavourite();
            ListContentFiller.fillFavouriteEvents(favourite, marketTemplates.get((int) favourite.getSportID()),
                    mContentDescription.getSelectedMarketTemplates(), events, mContentDescription.getMarketFilterId(), items);
        } else {
            ListContentFiller.fillEvents(marketTemplates, mContentDescription.getSelectedMarketTemplates(), events, items,
                    mContentDescription.getMarketFilterId());
        }
        // Keeping the events and templates is what lets generateData rebuild these rows for
        // another template without asking the API again.
        return new BetSearchItemsInfo(items, mContentDescription, events, marketTemplates);
    }

    /** A list of events gets its rows again from the events it loaded, for the template chosen since (no request). */
    @Override
    public ListItemsInfo<GeneralListItem> generateData(ListItemsInfo<GeneralListItem> info) {
        // Only results built by eventRows carry events. The lobby's ListItemsInfo, tournament
        // lists and the A-Z levels above events come back unchanged.
        if (info instanceof BetSearchItemsInfo && ((BetSearchItemsInfo) info).getEvents() != null) {
            return eventRows(((BetSearchItemsInfo) info).getEvents(), ((BetSearchItemsInfo) info).getMarketTemplates());
        }
        return info;
    }

    /** A special tournament's groups, under a heading per sport of the tournament; a group opens its league. */
    private BetSearchItemsInfo requestTournament(TournamentData tournament) {
        List<GeneralListItem> items = new ArrayList<>();
        // For each sport of the tournament, this collects the groups whose main sport matches; a
        // sport with no groups gets no heading, though fillTournaments is still called with the
        // empty list.
        for (TournamentSportType sportType : tournament.getTournamentTypes()) {
            List<Tournament> groups = new ArrayList<>();
            for (TournamentsLeague group : tournament.getTournamentsLeagueList()) {
                if (group.getMainSportId() == sportType.getSportId()) {
                    groups.add(new Tournament(group.getMainLeagueId(), group.getTitleString()));
                }
            }
            // A clone per sport, so setting its sport id leaves the job's own description, which
            // eventRows and the other branches read, unchanged.
            ContentDescMS2BetSearch sportDescription = mContentDescription.clone();
            sportDescription.setSportId(sportType.getSportId());
            if (!groups.isEmpty()) {
                items.add(new GridHeaderListItem(sportType.getSportName().toUpperCase()));
            }
            ListContentFiller.fillTournaments(groups, sportDescription, items);
        }
        // Built without events, so generateData returns this result as it is.
        return new BetSearchItemsInfo(items, mContentDescription);
    }

    /**
     * An A-Z list, one level per tap: the sports, a sport's regions, a region's leagues, then a
     * league's events with its sport's market filter. A list of the Today content type (the Today carousel or
     * filter) holds only the events starting today.
     */
    private BetSearchItemsInfo requestAZSportsList() {
        SearchManager searchManager = SearchManager.instance();
        List<GeneralListItem> items = new ArrayList<>();
        BetSearchTypeClick clickType = mContentDescription.getClickType();
        BetSearchContentType contentType = mContentDescription.getBetSearchContentType();
        // No tap yet: the top level of the list is the sports of this content type.
        if (clickType == null) {
            List<Sport> sports = searchManager.getSports(contentType);
            if (sports == null) {
                return null;
            }
            for (Sport sport : sports) {
                // Each sport takes the content type and market filter of the current description
                // before its row is made.
                sport.setContentType(contentType);
                sport.setMarketFilterId(mContentDescription.getMarketFilterId());
            }
            ListContentFiller.fillSports(sports, items);
        } else if (clickType == BetSearchTypeClick.Sports || clickType == BetSearchTypeClick.FilterAZCountries
                || clickType == BetSearchTypeClick.FilterToday) {
            // A sport tap and the two filter taps all lead to the chosen sport's regions.
            List<Region> regions = searchManager.getRegions(mContentDescription.getSportId(), contentType);
            if (regions == null) {
                return null;
            }
            for (Region region : regions) {
                region.setContentType(contentType);
                region.setMarketFilterId(mContentDescription.getMarketFilterId());
            }
            ListContentFiller.fillRegions(regions, items);
        } else if (clickType == BetSearchTypeClick.Regions) {
            List<League> leagues = searchManager.getLeagues(mContentDescription.getSportId(), mContentDescription.getRegionId(), contentType);
            if (leagues == null) {
                return null;
            }
            for (League league : leagues) {
                league.setContentType(mContentDescription.getBetSearchContentType());
                league.setMarketFilterId(mContentDescription.getMarketFilterId());
            }
            ListContentFiller.fillLeagues(mContentDescription.getSportId(), leagues, items);
        } else {
            List<Event> events = searchManager.getLeagueEvents(mContentDescription.getLeagueId(), contentType);
            if (events == null) {
                return null;
            }
            // This level needs a sport id on the description; intValue on a null id would throw,
            // and doUpdate would keep that as the error.
            int sportId = mContentDescription.getSportId().intValue();
            List<MarketTemplate> templates = searchManager.getMarketTemplates(sportId);
            Map<Integer, List<MarketTemplate>> marketTemplates = new HashMap<>();
            marketTemplates.put(sportId, templates != null ? templates : new ArrayList<MarketTemplate>());
            for (Event event : events) {
                event.setContentType(mContentDescription.getBetSearchContentType());
            }
            // Only the events level returns here, with the events and templates kept; every other
            // level falls through to the plain result below.
            return eventRows(events, marketTemplates);
        }
        return new BetSearchItemsInfo(items, mContentDescription);
    }
}

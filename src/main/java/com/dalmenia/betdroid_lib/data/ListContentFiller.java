/*
 * Builds the rows of sport overview screens by appending GeneralListItem objects to a list the
 * caller owns: filter shortcuts, sports, leagues, regions, tournaments and grids of events under
 * section headers. No fill method here clears the list, so the order in which a caller invokes
 * them is the order on screen. The event fillers first regroup events so each region/league run is
 * contiguous. They then compute one playable count per section in a separate pass, whose section
 * keys must match the header keys, because the counts are read back by position. Several methods
 * also change their inputs: region lists are trimmed and sorted, and events get section numbers or
 * no-odds text.
 */
package com.dalmenia.betdroid_lib.data;

import android.content.Context;
import android.graphics.Color;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.adapters.MarketFilter;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.content_description.BetSearchContentType;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;
import com.dalmenia.betdroid_lib.favourites.Favourite;
import com.dalmenia.betdroid_lib.listitem.CollapsingHeaderListItem;
import com.dalmenia.betdroid_lib.listitem.GeneralListItem;
import com.dalmenia.betdroid_lib.listitem.GridEventListItem;
import com.dalmenia.betdroid_lib.listitem.GridHeaderListItem;
import com.dalmenia.betdroid_lib.listitem.GridMarketFilterListItem;
import com.dalmenia.betdroid_lib.listitem.ItemsGroupListItem;
import com.dalmenia.betdroid_lib.listitem.LeagueHeaderListItem;
import com.dalmenia.betdroid_lib.listitem.LeagueListItem;
import com.dalmenia.betdroid_lib.listitem.RegionListItem;
import com.dalmenia.betdroid_lib.listitem.SportListItem;
import com.dalmenia.betdroid_lib.listitem.filters.CountriesFilterListItem;
import com.dalmenia.betdroid_lib.listitem.filters.CouponsFilterListItem;
import com.dalmenia.betdroid_lib.listitem.filters.FilterListItem;
import com.dalmenia.betdroid_lib.listitem.filters.LeaguesFilterListItem;
import com.dalmenia.betdroid_lib.listitem.filters.LiveFilterListItem;
import com.dalmenia.betdroid_lib.listitem.filters.LiveNowFilterListItem;
import com.dalmenia.betdroid_lib.listitem.filters.SoonFilterListItem;
import com.dalmenia.betdroid_lib.listitem.filters.TodayFilterListItem;
import com.dalmenia.betdroid_lib.listitem.filters.TopEventsFilterListItem;
import com.dalmenia.betdroid_lib.listitem.filters.TournamentFilterListItem;
import com.dalmenia.betdroid_lib.listitem.filters.TournamentsFilterListItem;
import com.dalmenia.betdroid_lib.pos.MarketTemplate;
import com.dalmenia.betdroid_lib.pos.tournament.SportFilterTournamentData;
import com.dalmenia.betdroid_lib.pos.tournament.TournamentData;
import com.dalmenia.betdroid_lib.pos.tournament.TournamentSportType;
import com.dalmenia.betdroid_lib.search.BetSearchData;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Game;
import com.dalmenia.betdroid_lib.search.League;
import com.dalmenia.betdroid_lib.search.LiveData;
import com.dalmenia.betdroid_lib.search.Region;
import com.dalmenia.betdroid_lib.search.Sport;
import com.dalmenia.betdroid_lib.search.SportMeasures;
import com.dalmenia.betdroid_lib.search.Tournament;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stateless holder of static helpers; every display string is resolved through
 * BetdroidApplication.instance(), so the application object must exist before any of these run.
 */
public class ListContentFiller
{

    /**
     * Appends a filters header followed by shortcut rows in a fixed order: tournament, live, soon,
     * today, coupons, top, then the all/browse row. Each count-based row appears only when its
     * counter from the search data is positive. Each row receives its own clone of the content
     * description, so the rows do not hand around the caller's instance. Nothing at all is added
     * when the search data has no filter counters or they are empty.
     */
    public static void fillFilters(
            BetSearchData betSearchData,
            ContentDescMS2BetSearch contentDescription,
            boolean addFiteCoreTournaments,
            List<GeneralListItem> items)
    {
        BetSearchData.GroupCounters filters = betSearchData.getFilters();
        if(filters != null && !filters.isEmpty())
        {
            String headerTitle = BetdroidApplication.instance().getString(R.string.sport_overview_filters);
            items.add(new GridHeaderListItem(headerTitle.toUpperCase(), UiHelper.getPixelForDp(BetdroidApplication.instance(), 2)));
            // The tournament row only needs the flag and a matching configured tournament; it does
            // not depend on any counter being positive.
            if(addFiteCoreTournaments)
            {
                SportFilterTournamentData tournament = getTournamentForSport(contentDescription.getSportId());
                if(tournament != null)
                {
                    items.add(new TournamentFilterListItem(tournament, filters.tournament));
                }

            }
            if (filters.live > 0)
            {
                String title = BetdroidApplication.instance().getString(R.string.sport_overview_live_now);
                items.add(new LiveFilterListItem(contentDescription.clone(), title, filters.live));
            }
            if (filters.soon > 0)
            {
                String title = BetdroidApplication.instance().getString(R.string.sport_overview_starting_soon);
                items.add(new SoonFilterListItem(contentDescription.clone(), title, filters.soon));
            }
            if (filters.today > 0)
            {
                String title = BetdroidApplication.instance().getString(R.string.home_tab_today);
                items.add(new TodayFilterListItem(contentDescription.clone(), title, filters.today));
            }
            // Coupons need three things at once: the coupons feature enabled in the brand config,
            // at least one sport in the result, and a positive coupon counter. The row is tied to
            // the first sport in the list.
            List<Sport> sports = betSearchData.getSports();
            final boolean validSportData = sports != null && !sports.isEmpty();
            final boolean validCouponsData = filters.coupons > 0;
            if(AppConfig.instance().getFeaturesConfig().isEnableCoupons() && validSportData && validCouponsData)
            {
                final Sport sport = sports.get(0);
                final FilterListItem filter = new CouponsFilterListItem(sport.getId().intValue(), sport.getName(), filters.coupons);
                items.add(filter);
            }
            if (filters.top > 0)
            {
                String title = BetdroidApplication.instance().getString(R.string.sport_overview_top_events);
                items.add(new TopEventsFilterListItem(contentDescription.clone(), title, filters.top));
            }
            // The all-items row changes type with the sport. For example, a sport id equal to
            // Sports.Tennis.id gives a tournaments row titled with the tennis measures name.
            // Sports.ESports gives a leagues row with the tournaments breadcrumb title and an
            // extra string argument. Any other sport gives a countries row.
            if (filters.all > 0)
            {
                final FilterListItem filter;
                if (contentDescription.getSportId().intValue() == Sports.Tennis.id)
                {
                    String title = BetdroidApplication.instance().getString(Sports.Tennis.measures.getNameStringID());
                    filter = new TournamentsFilterListItem(contentDescription.clone(), title, filters.all);
                } else if(contentDescription.getSportId().intValue() == Sports.ESports.id)
                {
                    String title = BetdroidApplication.instance().getString(R.string.bread_crumb_tournaments);
                    filter = new LeaguesFilterListItem(contentDescription.clone(), title, filters.all, "\ue995") ;
                } else
                {
                    String title = BetdroidApplication.instance().getString(R.string.regions_a_z_countries);
                    filter = new CountriesFilterListItem(contentDescription.clone(), title, filters.all);
                }
                items.add(filter);
            }
        }
    }

    /**
     * Scans the application's tournament list in order and returns data for the first tournament
     * that is flagged for the filter section and has a type whose sport id equals the given one.
     * It returns null when the list is null or nothing matches, and the caller then skips the row.
     */
    private static SportFilterTournamentData getTournamentForSport(long sportId)
    {
        List<TournamentData> tournamentsList = BetdroidApplication.instance().getTournamentsDataList();
        if(tournamentsList != null)
        {
            for (TournamentData tournament : tournamentsList)
            {
                if(tournament.isShowInFilterSection())
                {
                    for(TournamentSportType tournamentType: tournament.getTournamentTypes())
                    {
                        if(tournamentType.getSportId() == sportId)
                        {
                            return new SportFilterTournamentData(tournament, sportId, tournamentType.getSportName());
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Adds a live-now row for any non-zero live count taken from the search data; a zero count
     * adds nothing.
     */
    public static void fillLiveNowFilter(BetSearchData betSearchData, ContentDescMS2BetSearch contentDescription, List<GeneralListItem> items)
    {
        int liveCount = betSearchData.getLiveNowCount();
        if(liveCount != 0)
        {
            String title = BetdroidApplication.instance().getString(R.string.sport_overview_live_now);
            items.add(new LiveNowFilterListItem(contentDescription.clone(), title, liveCount));
        }
    }


    /**
     * One SportListItem per sport, in list order; a null or empty list adds nothing.
     */
    public static void fillSports(List<Sport> sports, List<GeneralListItem> listItems)
    {
        if(sports != null && !sports.isEmpty())
        {
            for(Sport sport : sports)
            {
                listItems.add(new SportListItem(sport));
            }
        }
    }

    /**
     * Adds a header whose title is the section string from the sport's measures, then one
     * LeagueListItem per league in the given order. Nothing is added, header included, for a null
     * or empty list.
     */
    public static void fillTopLeagues(Long sportID, List<League> leagues, List<GeneralListItem> items)
    {
        if(leagues != null && !leagues.isEmpty())
        {
            SportMeasures measure = Sports.getSportByID(sportID).measures;
            String headerTitle = BetdroidApplication.instance().getString(measure.getSectionStringID());
            items.add(new GridHeaderListItem(headerTitle.toUpperCase()));

            for (League l : leagues)
            {
                items.add(new LeagueListItem(l, true));
            }
        }
    }

    /**
     * The whole tournament list becomes a single grouped item built from the sport id and a clone
     * of the content description, added only when there is at least one tournament.
     */
    public static void fillTournaments(List<Tournament> tournaments, ContentDescMS2BetSearch contentDescription, List<GeneralListItem> items)
    {
        if(tournaments != null && !tournaments.isEmpty())
        {
            items.add(ItemsGroupListItem.createFor(contentDescription.getSportId(), tournaments, contentDescription.clone()));
        }
    }

    /**
     * Changes the caller's list: afterwards it holds only the non-top regions, sorted by name. For
     * example, [Spain(top), Austria, England(top), Belgium] gives a top section of Spain, England
     * (input order kept) and an A–Z section of Austria, Belgium. The list must be non-null.
     */
    public static void fillRegions(List<Region> regions, List<GeneralListItem> listItems)
    {
        // Top regions must be pulled out first, because the A–Z section is built from whatever is
        // left in the same list.
        List<Region> top = extractTopRegions(regions);
        fillTopRegions(top, listItems);
        fillNonTopRegions(regions, listItems);
    }

    /**
     * Top section header uses a 2dp value as its extra argument, the same as the filters header;
     * it is skipped when no region is marked top.
     */
    private static void fillTopRegions(List<Region> top, List<GeneralListItem> items)
    {
        if (!top.isEmpty())
        {
            String headerText = BetdroidApplication.instance().getString(R.string.regions_top_countries);
            items.add(new GridHeaderListItem(headerText.toUpperCase(), UiHelper.getPixelForDp(BetdroidApplication.instance(), 2)));
            for (Region l : top)
            {
                items.add(new RegionListItem(l));
            }
        }
    }

    /**
     * Sorting happens in place on the caller's list, and only when at least one non-top region is
     * left.
     */
    private static void fillNonTopRegions(List<Region> regions, List<GeneralListItem> items)
    {
        if (!regions.isEmpty())
        {
            sortRegionsAlphabetically(regions);
            String headerText =  BetdroidApplication.instance().getString(R.string.regions_a_z_countries);
            items.add(new GridHeaderListItem(headerText.toUpperCase()));
            for (Region l : regions)
            {
                items.add(new RegionListItem(l));
            }
        }
    }

    /**
     * Orders by String.compareTo, which is case-sensitive, so names starting with uppercase
     * letters sort before lowercase ones. Every region name must be non-null.
     */
    private static void sortRegionsAlphabetically(List<Region> regions)
    {
        Collections.sort(regions, new Comparator<Region>()
        {
            @Override
            public int compare(Region lhs, Region rhs)
            {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
    }

    /**
     * Moves top regions into a new list through the iterator's remove, the only safe way to delete
     * from the list while looping over it. A ConcurrentModificationException would follow from
     * removing through the list itself.
     */
    private static List<Region> extractTopRegions(List<Region> regions)
    {
        List<Region> result = new ArrayList<Region>();
        Iterator<Region> iterator = regions.iterator();
        while (iterator.hasNext())
        {
            Region region = iterator.next();
            if (region.isTop())
            {
                result.add(region);
                iterator.remove();
            }
        }
        return result;
    }

    /**
     * Always adds exactly one grouped item, even for an empty league list; a null list fails in
     * the grouping step.
     */
    public static void fillLeagues(Long sportId, List<League> leagues, List<GeneralListItem> items)
    {
        items.add(ItemsGroupListItem.createFor(sportId, groupLeagues(leagues, false)));
    }

    /**
     * Reorders leagues so entries with the same key sit together, keyed by region name or, when
     * isTop is set, by league name. Groups keep the order in which their key first appears, and
     * leagues keep their relative order inside a group. For example, [L1(Spain), L2(Italy),
     * L3(Spain)] becomes [L1, L3, L2].
     */
    private static List<League> groupLeagues(List<League> leagues, boolean isTop) {
        // LinkedHashMap is what keeps groups in first-seen order; a HashMap would scatter them. A
        // null key is accepted, so leagues with no region form one group.
        Map<String, List<League>> map = new LinkedHashMap<String, List<League>>();
        for (int i = 0; i < leagues.size(); i++) {
            League item = leagues.get(i);

            String groupField;
            if(isTop) {
                groupField = item.getName();
            } else {
                groupField = item.getRegionName();
            }

            if (map.containsKey(groupField)) {
                List<League> sportGroup = map.get(groupField);
                sportGroup.add(item);
            } else {
                List<League> regionList = new ArrayList<League>();
                regionList.add(item);
                map.put(groupField, regionList);
            }
        }
        Set<String> set = map.keySet();
        Iterator<String> iterator = set.iterator();
        List<League> sportGroup = new ArrayList<League>();
        while (iterator.hasNext()) {

            String key = iterator.next();
            List<League> l = map.get(key);
            sportGroup.addAll(l);

        }
        return sportGroup;
    }

    /**
     * Adds a highlights header and the market filter, then one grid row per event that shows the
     * event's game for the returned template. The last row is given a full divider and bottom
     * space to close the block. Nothing is added for a null or empty event list.
     */
    public static void fillHighlightsEvents(List<Event> events, List<MarketTemplate> templates,
                                            Map<Integer, Integer> selectedTemplates, int marketTemplateId, int sportId, List<GeneralListItem> items)
    {
        if(events != null && !events.isEmpty())
        {
            String headerTitle = BetdroidApplication.instance().getString(R.string.sport_overview_highlights);
            items.add(new GridHeaderListItem(headerTitle.toUpperCase()));

            // Template choice: when the requested id is the TOP_RESULTS filter and the user picked
            // a template for this sport, the picked one wins. For example, request TOP_RESULTS
            // with selectedTemplates {sportId → 7} gives 7. Any other request is used as given.
            Integer selectedTemplateId = selectedTemplates.get(sportId);
            MarketTemplate marketTemplate = GridMarketFilterListItem.addMarketFilterItem(templates, items, events, sportId,
                    (selectedTemplateId!=null && marketTemplateId == MarketFilter.TOP_RESULTS.getId()) ? selectedTemplateId : marketTemplateId, true, null, true);
            GridEventListItem lastItem = null;
            for(Event e : events)
            {
                Game currentMarket = e.getGameByTemplateId(marketTemplate.getId());
                lastItem = new GridEventListItem(e, currentMarket, marketTemplate);
                items.add(lastItem);
            }
            if(lastItem != null)
            {
                lastItem.setShowFullDivider(true);
                lastItem.showBottomSpace(true);
            }
        }
    }

    /**
     * Lists a favourite's events in sections, one collapsing header per run of events that share a
     * title. The title is the league name, with the region put in front when the favourite is a
     * player/team. Each header is created with a count of 0 and gets its real event count once the
     * next section starts or the loop ends. Nothing is added without an owner or without events.
     */
    public static void fillFavouriteEvents(Favourite eventOwner, List<MarketTemplate> marketTemplates, Map<Integer, Integer> selectedTemplates,
                                           List<Event> events, int marketTemplateId, List<GeneralListItem> items)
    {
        if(eventOwner != null && events != null && !events.isEmpty()) {
            // Starting sentinel; it only has to differ from the first event's title so that the
            // first event opens a section.
            String title = "-";
            // Grouping makes each region/league run contiguous, so one league never splits into
            // two sections.
            List<Event> list = groupEventByRegionAndLeague(events);

            Integer selectedTemplateId = selectedTemplates.get((int)eventOwner.getSportID());
            int templateId = ((selectedTemplateId!=null && marketTemplateId == MarketFilter.TOP_RESULTS.getId()) ? selectedTemplateId : marketTemplateId);
            MarketTemplate playerTeamMarketTemplate = GridMarketFilterListItem.addMarketFilterItem(marketTemplates, items, list, (int) eventOwner
                    .getSportID(), templateId, true, null, true);
            // Player/team headers include the region, so the counts must be grouped the same way
            List<Integer> playableCounts = getPlayableCounts(list, eventOwner.getType() != Favourite.Type.PLAYER_TEAM);
            // i indexes playableCounts and moves forward once per header, so it stays aligned only
            // because both passes build the same titles in the same order.
            int i = 0;
            int eventsInSectionCount = 0;
            CollapsingHeaderListItem headerItem = null;
            GridEventListItem eventItem = null;

            for (Event b : list) {
                String currentTitle = b.getLeagueName();
                if (eventOwner.getType() == Favourite.Type.PLAYER_TEAM) {
                    currentTitle = b.getRegionName() + LeagueHeaderListItem.REGION_SPLIT + currentTitle;
                }
                // A new title closes the previous section: its header gets the number of events
                // counted so far, and the previous section's last row gets a full divider before
                // the new header goes in.
                if (!title.equals(currentTitle)) {
                    if (headerItem != null) {
                        headerItem.setCount(eventsInSectionCount);
                        eventsInSectionCount = 0;
                    }
                    if (eventItem != null) {
                        eventItem.setShowFullDivider(true);
                    }
                    boolean isPlayable = playableCounts.get(i) > 0;
                    i++;
                    headerItem = new CollapsingHeaderListItem(currentTitle, b.getLeagueName(), b.getSportId(), b.getLeagueId(), b.getLeagueGroupId(), 0, false, isPlayable, b.getLeagueId());
                    headerItem.setBackgroundColor(Color.WHITE);
                    items.add(headerItem);
                    title = currentTitle;
                }
                // Each row shows the event's game for the single template chosen for the owner's
                // sport.
                Game currentMarket = b.getGameByTemplateId(playerTeamMarketTemplate.getId());
                eventItem = new GridEventListItem(b, currentMarket, playerTeamMarketTemplate);
                items.add(eventItem);
                eventsInSectionCount++;
            }
            // The final row closes the last section with a full divider and, as the list's final
            // entry, bottom space.
            if (eventItem != null) {
                eventItem.setShowFullDivider(true);
                if (items.get(items.size() - 1) == eventItem) {
                    eventItem.showBottomSpace(true);
                }
            }
            if (headerItem != null) {
                headerItem.setCount(eventsInSectionCount);
            }
        }
    }

    /**
     * Builds sectioned event grids that may mix sports. A market filter is inserted each time the
     * sport changes, built from that sport's templates and events. Section headers are keyed by
     * league, by region plus league when events span several regions, or by sport name for
     * live-video content. The events in the list are changed: each gets a running number through
     * setNumberInSection.
     */
    public static void fillEvents(Map<Integer, List<MarketTemplate>> marketTemplates, Map<Integer, Integer> selectedTemplates,
                                  List<Event> events, List<GeneralListItem> items, int marketTemplateId)
    {
        List<Event> list = groupEventByRegionAndLeague(events);
        int counter = 0;//number of event
        String lastRegion = null;

        // The region check looks at the whole list at once, so one stray region switches every
        // header to the region-plus-league form.
        boolean isSingleRegion =!isMoreThanOneRegionInListEvents(list);
        // Live-video lists are sectioned by sport. The sort is stable, so region/league grouping
        // survives inside each sport, and it must run before the playable counts so both passes
        // see the same order.
        if(list.size() > 1 && list.get(0).getContentType() == BetSearchContentType.LiveVideo)
        {
            sortEventsBySportNameAlphabetically(list);
        }

        // One count per header, in header order, read back through i below.
        List<Integer> playableCounts = getPlayableCounts(list, isSingleRegion);
        int i = 0;
        int eventsInSectionCount = 0;
        CollapsingHeaderListItem headerItem = null;
        GridEventListItem eventItem = null;

        MarketTemplate marketTemplate = null;
        // -1 matches no sport id, so the first event always triggers a filter for its sport.
        int currentSportId = -1;
        for (Event b : list)
        {
            // Runs at each sport boundary. Grouping is by region/league rather than by sport, so
            // the same sport can come up again later and get a second filter row.
            if(currentSportId != b.getSportId().intValue())
            {
                currentSportId = b.getSportId().intValue();

                Integer selectedTemplateId = selectedTemplates.get(currentSportId);
                int sportTemplateId = marketTemplateId;
                if(selectedTemplateId != null && marketTemplateId == MarketFilter.TOP_RESULTS.getId()) {
                    sportTemplateId = selectedTemplateId;
                }
                // A sport with no templates still gets a filter, built from an empty template
                // list.
                List<MarketTemplate> sportTemplates = marketTemplates.get(currentSportId);
                if(sportTemplates == null)
                {
                    sportTemplates = new ArrayList<MarketTemplate>();
                }
                // The returned template picks the game shown for every following event until the
                // sport changes again.
                marketTemplate = GridMarketFilterListItem.addMarketFilterItem(sportTemplates, items, LiveData.getSportEvents(currentSportId,
                        list), currentSportId, sportTemplateId, true, null, true);
                // The row just before a sport change gets bottom space to separate it from the
                // next sport's filter.
                if (eventItem != null)
                {
                    eventItem.showBottomSpace(true);
                }
            }
            String headerName;
            if(isSingleRegion)
            {
                headerName  = b.getLeagueName();
            }
            else
            {
                headerName = b.getRegionName()+ LeagueHeaderListItem.REGION_SPLIT+b.getLeagueName();
            }

            // For live video the header is the sport name, matching the key used in
            // getPlayableCounts.
            if(b.getContentType() == BetSearchContentType.LiveVideo)
            {
                headerName = b.getSportName();
            }

            // A new header name starts a section. For example, keys A, A, B give headers at the
            // first and third events, with counts 2 and 1 set later.
            if (lastRegion == null || !lastRegion.equals(headerName))
            {
                lastRegion = headerName;
                boolean isPlayable;
                if(b.getContentType() == BetSearchContentType.LiveVideo)
                {
                    isPlayable = false;
                }
                else
                {
                    isPlayable = (playableCounts.get(i) > 0);
                }

                // i moves forward for live-video headers too, keeping it in step with
                // getPlayableCounts, which also counts those runs.
                i++;
                if (headerItem != null)
                {
                    headerItem.setCount(eventsInSectionCount);
                    eventsInSectionCount = 0;
                }
                if (eventItem != null)
                {
                    eventItem.setShowFullDivider(true);
                }
                // Live-video sections use a plain uppercase grid header instead of a collapsing
                // one, so headerItem still points at the last collapsing header.
                if(b.getContentType() == BetSearchContentType.LiveVideo)
                {
                    items.add(new GridHeaderListItem(headerName.toUpperCase()));
                }
                else
                {
                    headerItem = new CollapsingHeaderListItem(headerName, b.getLeagueName(), b.getSportId(), b.getLeagueId(), b.getLeagueGroupId(), 0, false, isPlayable, b.getLeagueId());
                    headerItem.setBackgroundColor(Color.WHITE);
                    items.add(headerItem);
                }
            }
            // counter is never reset, so numbers run across the whole list. Sections of 2 and 3
            // events are numbered 0–4, not 0–1 and 0–2.
            b.setNumberInSection(counter);
            Game currentMarket = b.getGameByTemplateId(marketTemplate.getId());
            eventItem = new GridEventListItem(b, currentMarket, marketTemplate);
            items.add(eventItem);
            counter++;
            eventsInSectionCount++;
        }
        // Closes the final section with a full divider, and with bottom space when the row is the
        // list's final entry; an empty event list leaves both items null and adds nothing.
        if (eventItem != null)
        {
            eventItem.setShowFullDivider(true);
            if (items.get(items.size() - 1) == eventItem)
            {
                eventItem.showBottomSpace(true);
            }
        }
        if (headerItem != null)
        {
            headerItem.setCount(eventsInSectionCount);
        }
    }

    /**
     * Walks events with the same key rules as the header loops and returns how many playable
     * events each run of equal keys holds. A count is stored when a new key appears, and the
     * trailing add stores the last run. For example, keys A, A, B with playable flags true, false,
     * true give [1, 1]. An empty list still returns [0].
     */
    private static List<Integer> getPlayableCounts(List<Event> events, boolean isSingleRegion)
    {
        String lastRegion = null;
        List<Integer> playableCounts = new ArrayList<Integer>();
        int playableCount = 0;
        boolean hasLeagueHeader = false;
        for (Event b : events)
        {
            String leagueName;
            if(isSingleRegion)
            {
                leagueName  = b.getLeagueName();
            }
            else
            {
                leagueName = b.getRegionName()+ LeagueHeaderListItem.REGION_SPLIT+b.getLeagueName();
            }

            if(b.getContentType() == BetSearchContentType.LiveVideo)
            {
                leagueName = b.getSportName();
            }

            // hasLeagueHeader stops the first key change from storing a count for a section that
            // never existed.
            if (lastRegion == null || !lastRegion.equals(leagueName))
            {
                lastRegion = leagueName;
                if (hasLeagueHeader)
                {
                    playableCounts.add(playableCount);
                }
                hasLeagueHeader = true;
                playableCount = 0;
            }

            if (b.isPlayable())
            {
                playableCount++;
            }
        }
        playableCounts.add(playableCount);
        return playableCounts;
    }

    /**
     * Collections.sort is stable, so events that share a sport name keep their grouped order.
     */
    private static void sortEventsBySportNameAlphabetically(List<Event> events)
    {
        Collections.sort(events, new Comparator<Event>()
        {
            @Override
            public int compare(Event lhs, Event rhs)
            {
                return lhs.getSportName().compareTo(rhs.getSportName());
            }
        });
    }

    /**
     * Same first-seen grouping as groupLeagues, keyed on region and league together. For example,
     * [a(Spain/Liga), b(Italy/Serie A), c(Spain/Liga)] becomes [a, c, b]. The " / " separator
     * serves only as a grouping key and never appears on screen. The list must be non-null.
     */
    private static List<Event> groupEventByRegionAndLeague(List<Event> list)
    {
        Map<String, List<Event>> map = new LinkedHashMap<String, List<Event>>();
        for (int i = 0; i < list.size(); i++)
        {
            Event item = list.get(i);
            String keyName = item.getRegionName() + " / " + item.getLeagueName();
            if (map.containsKey(keyName))
            {
                List<Event> sportGroup = map.get(keyName);
                sportGroup.add(item);
            }
            else
            {
                List<Event> regionList = new ArrayList<Event>();
                regionList.add(item);
                map.put(keyName, regionList);
            }
        }
        Set<String> set = map.keySet();
        Iterator<String> iterator = set.iterator();
        List<Event> sportGroup = new ArrayList<Event>();
        while (iterator.hasNext())
        {

            String key = iterator.next();
            List<Event> l = map.get(key);
            sportGroup.addAll(l);

        }
        return sportGroup;
    }

    /**
     * Compares each event's region with the previous event's, ignoring case, and returns true at
     * the first difference. It is enough to catch any two different regions, since every region
     * change shows up between some pair of neighbours. A null or empty list returns false.
     */
    private static boolean isMoreThanOneRegionInListEvents(List<Event> events) {
        if (events != null && !events.isEmpty()) {
            String firstEventRegion = null;
            for (Event event : events) {
                String currentEventRegion = event.getRegionName();
                // When StringHelper reports the previous region empty, the comparison is skipped.
                // For example, regions ["", "Spain", "Spain"] count as one region.
                if (!StringHelper.isEmptyString(firstEventRegion)) {
                    if (!currentEventRegion.equalsIgnoreCase(firstEventRegion)) {
                        return true;
                    }
                }
                firstEventRegion = currentEventRegion;
            }
        }
        return false;
    }

    /**
     * Picks the message for events that lack odds. An id that MarketFilter does not know, and that
     * is positive, gets a generic template message. A known filter other than TOP_RESULTS gets a
     * message formatted with the filter's name. TOP_RESULTS, and unknown ids of zero or below,
     * change nothing.
     */
    public static void generateNoOddsAvailableText(Context context, List<Event> events, int marketFilterId) {
        MarketFilter marketFilter = MarketFilter.withId(marketFilterId);
        if(marketFilter == null && marketFilterId > 0) {
            String noOddsText = context.getString(R.string.market_filter_noodds_with_templateid);
            setNoOddsAvailableText(events, noOddsText);
        } else if(marketFilter != null && marketFilter != MarketFilter.TOP_RESULTS) {
            String marketFilterName = marketFilter.getName();
            String noOddsText = context.getString(R.string.no_odds_available_for_0, marketFilterName);
            setNoOddsAvailableText(events, noOddsText);
        }
    }

    /**
     * Only events whose top game is null receive the text. Other events keep whatever text they
     * already hold, since nothing here clears it.
     */
    private static void setNoOddsAvailableText(List<Event> events, String noOddsText) {
        if(events != null && !events.isEmpty()) {
            for (Event event : events) {
                if(event.getTopGame() == null) {
                    event.setNoOddsAvailableText(noOddsText);
                }

            }
        }
    }


}

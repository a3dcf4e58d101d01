/*
 * Holds the views of one page in the live pager and fills its list from one LiveData group. update
 * picks the region to show, redraws the region filter row, builds market filter, league header and
 * event rows, and passes them to the list adapter. Region clicks and league expand or collapse
 * callbacks call update again with the same maps. The maps for selected regions, selected market
 * templates and collapsed leagues come from the caller and are keyed by group or sport id, so
 * every page given them shares them. After each list refresh, collapsing of the cascade layout is
 * allowed only when the list can scroll.
 */
package com.dalmenia.betdroid_lib.live_page;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BwinConstants;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.adapters.GeneralListAdapter;
import com.dalmenia.betdroid_lib.adapters.MarketFilter;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.listitem.CollapsingHeaderListItem;
import com.dalmenia.betdroid_lib.listitem.CurrentTimeListItem;
import com.dalmenia.betdroid_lib.listitem.GeneralListItem;
import com.dalmenia.betdroid_lib.listitem.GridEventListItem;
import com.dalmenia.betdroid_lib.listitem.GridMarketFilterListItem;
import com.dalmenia.betdroid_lib.listitem.LiveRegionsListItem;
import com.dalmenia.betdroid_lib.listitem.LiveSportListItem;
import com.dalmenia.betdroid_lib.listitem.LoginDurationTimeListItem;
import com.dalmenia.betdroid_lib.login.Session;
import com.dalmenia.betdroid_lib.pos.MarketTemplate;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Game;
import com.dalmenia.betdroid_lib.search.League;
import com.dalmenia.betdroid_lib.search.LiveData;
import com.dalmenia.betdroid_lib.search.Region;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.view.MarketTemplatesViewContainer;
import com.dalmenia.betdroid_lib.ui.view.cascadeslidelayout.CascadeSlideLayout;
import com.dalmenia.betdroid_lib.ui.view.cascadeslidelayout.NestedScrollableListView;
import com.dalmenia.betdroid_lib.ui.view.pager.RecyclablePagerAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class LivePage extends RecyclablePagerAdapter.Holder
{
    /**
     * Event count after which further leagues start collapsed; see collapseLeagues.
     */
    private static final int MIN_EXPANDED_EVENTS_COUNT = 30;
    /**
     * True until the first update ends; while true, a default region is chosen and the collapsed
     * leagues are recomputed.
     */
    boolean firstUpdate = true;
    LiveData mCurrentData;
    CascadeSlideLayout mRootView;
    FrameLayout regionsContainer;
    FrameLayout stickyHeaderContianer;
    NestedScrollableListView listView;
    ViewGroup emptyView;
    TextView emptyViewIcon;
    TextView emptyViewTitle;

    private MarketTemplatesViewContainer.Listener mFilterListener;

    LivePage(final View rootView,MarketTemplatesViewContainer.Listener filterClickListener)
    {
        super(rootView);
        mFilterListener = filterClickListener;
        mRootView = ((CascadeSlideLayout) rootView);
        regionsContainer = (FrameLayout) rootView.findViewById(R.id.live_page_regions_container);
        stickyHeaderContianer = (FrameLayout) rootView.findViewById(R.id.live_page_list_header_container);
        listView = (NestedScrollableListView) rootView.findViewById(R.id.live_page_list);
        listView.setHeaderContainer(stickyHeaderContianer);

        emptyView = (ViewGroup) rootView.findViewById(R.id.live_list_empty);
        emptyViewIcon = (TextView) emptyView.findViewById(R.id.info_symbol);
        emptyViewTitle = (TextView) emptyView.findViewById(R.id.info_message);

        emptyViewIcon.setText("\uea46");
        emptyViewTitle.setText(R.string.no_data_message_empty);

        emptyView.setBackgroundResource(R.color.card_list_background);
        // The empty state starts hidden; updateListView shows it when there are no rows.
        emptyView.setVisibility(View.GONE);
    }

    void update(final Map<Long,Long> selectedRegions,final Map<Integer,Integer> marketTemplates,final Map<Long, Set<Long>> collapsedLeaguesMap,
                LiveData dataObject,final LiveSportListItem.Listener sportClickListener,final boolean firstCollapseLeagues)
    {
        mCurrentData = dataObject;

        List<GeneralListItem> items = new ArrayList<>();

        List<Region> regions = dataObject.getRegions();
        // Null when no region has been stored yet for this group.
        Long selectedRegionId = selectedRegions.get(dataObject.getId());

        // Makes sure a collapsed-league set exists for this group, because generateEventListItems
        // reads it without a null check.
        if (!collapsedLeaguesMap.containsKey(dataObject.getId())) {
            collapsedLeaguesMap.put(dataObject.getId(),new HashSet<Long>());
        }

        // A remembered region that is no longer in the data falls back to undefined.
        if (!dataObject.hasRegion(selectedRegionId))
        {
            selectedRegionId = BwinConstants.LIVE_REGION_UNDEFINED;
        }

        // On the first update with no valid region, a group with more than 15 events and at least
        // two regions gets its second region, which is also stored; e.g. 20 events in regions [A,
        // B, C] selects B. Otherwise the first region is used but not stored.
        if (firstUpdate && selectedRegionId.equals(BwinConstants.LIVE_REGION_UNDEFINED))
        {
            if ((dataObject.getNumberOfEvents() > 15) && (dataObject.getRegions().size() > 1))
            {
                selectedRegionId = regions.get(1).getId();
                selectedRegions.put(dataObject.getId(),selectedRegionId);
            }
            else if (!regions.isEmpty())
            {
                selectedRegionId = regions.get(0).getId();
            }
        }

        if (!regions.isEmpty())
        {
            regionsContainer.setVisibility(View.VISIBLE);
            updateRegionFilterView(selectedRegions,marketTemplates,collapsedLeaguesMap,dataObject,sportClickListener,regions, selectedRegionId);
        }
        else
        {
            regionsContainer.setVisibility(View.GONE);
        }

        // Rows are built only when the group has events; an empty list then shows the empty view.
        if (!dataObject.getEvents().isEmpty())
        {
            items.addAll(generateEventListItems(selectedRegions,marketTemplates,collapsedLeaguesMap,selectedRegionId, dataObject,sportClickListener,firstCollapseLeagues));
        }

        updateListView(items);

        firstUpdate=false;
    }

    private void updateRegionFilterView(final Map<Long,Long> selectedRegions,final Map<Integer,Integer> marketTemplates,final Map<Long, Set<Long>> collapsedLeaguesMap,
                                        final LiveData dataObject,final LiveSportListItem.Listener sportClickListener,
                                        List<Region> regions, Long selectedRegionId)
    {
        // The third argument is false only for tennis. A region click stores the new region and
        // redraws with league collapse recomputed.
        LiveRegionsListItem listItem = new LiveRegionsListItem(regions, selectedRegionId, dataObject.getId().longValue() != Sports.Tennis.id, firstUpdate,
                new LiveRegionsListItem.Listener()
                {
                    @Override
                    public void onRegionClicked(Long regionId)
                    {
                        selectedRegions.put(dataObject.getId(),regionId);
                        update(selectedRegions,marketTemplates,collapsedLeaguesMap,dataObject,sportClickListener,true);
                    }
                });

        // A new holder is tagged on the container on each call, and the container is passed to
        // getView as the existing view.
        regionsContainer.setTag(new LiveRegionsListItem.LiveRegionHolder(regionsContainer));
        listItem.getView(regionsContainer, ((ViewGroup) mRootView), false);
    }

    private void updateListView(List<GeneralListItem> items)
    {
        ListAdapter adapter = listView.getAdapter();
        // On the first call the activity's footer is added before the new adapter is set, so the
        // list wraps the adapter in a HeaderViewListAdapter; later calls unwrap it to reach the
        // GeneralListAdapter.
        if (adapter == null)
        {
            listView.addFooterView(((HomeActivity) listView.getContext()).getListViewFooterContainer());
            adapter = new GeneralListAdapter(listView.getContext());
            listView.setAdapter(adapter);
        }

        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter)adapter).getWrappedAdapter();
        }

        if (adapter instanceof GeneralListAdapter)
        {
            ((GeneralListAdapter) adapter).updateDataAndNotifyDataSetChanged(items);
        }

        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);

        // Posted so that the scroll check runs after the list has laid out the new rows.
        listView.post(new Runnable()
        {
            @Override
            public void run()
            {
                checkCollapsablePageState();
            }
        });
    }

    private void checkCollapsablePageState()
    {
        // When the list fits without scrolling, collapsing is switched off and all children are
        // expanded so that no part stays hidden.
        if (!(listView.canScrollToTop() || listView.canScrollToBottom()))
        {
            mRootView.setCollapsingEnabled(false);
            mRootView.expandAllChildViewsWithoutAnimation();
        }
        else
        {
            mRootView.setCollapsingEnabled(true);
        }
    }

    void resetListViewScrollPosition()
    {
        // Jumps to the top row and expands the layout so the page opens fully shown.
        listView.setSelection(0);
        mRootView.expandAllChildViewsWithoutAnimation();
    }

    private List<GeneralListItem> generateEventListItems(final Map<Long,Long> selectedRegions,
                                                         final Map<Integer,Integer> selectedTemplates,
                                                         final Map<Long,Set<Long>> collapsedLeaguesMap,
                                                         Long selectedRegionId,
                                                         final LiveData dataObject,
                                                         final LiveSportListItem.Listener sportClickListener,
                                                         boolean needCollapseLeagues)
    {
        List<GeneralListItem> items = new ArrayList<>();

        // Highlights and video groups mix sports: they take all events, add one market filter per
        // sport and no league headers. Other groups show the selected region's events under league
        // headers.
        boolean isVideo = dataObject.getId().equals(BwinConstants.LIVE_PAGE_VIDEO_GROUP_ID);
        boolean isHighlightsOrVideo = dataObject.getId().equals(BwinConstants.LIVE_PAGE_HIGHLIGHTS_GROUP_ID) || isVideo;
        GridEventListItem lastListItem = null;

        List<Event> events;
        if (isHighlightsOrVideo)
        {
            events = dataObject.getEvents();
        }
        else
        {
            events = dataObject.getEventsByRegionId(selectedRegionId.intValue());
        }

        // Reads from mCurrentData, which update has just set to dataObject, so the key matches the
        // set made in update.
        final Set<Long> collapsedLeagues = collapsedLeaguesMap.get(mCurrentData.getId());

        // The collapsed set is recomputed on the first update and after region clicks, and kept
        // after expand or collapse so the user's choice stands.
        if (needCollapseLeagues || this.firstUpdate) {
            collapsedLeagues.clear();
            collapseLeagues(dataObject, events, collapsedLeagues);
        }

        MarketTemplate marketTemplate = null;
        if (!isHighlightsOrVideo && !events.isEmpty())
        {
            // The first event's sport id chooses the templates; with no saved selection
            // TOP_RESULTS is the default. The returned template picks each event's market below.
            int sportId = events.get(0).getSportId().intValue();
            List<MarketTemplate> templates = dataObject.getMarketTemplates(sportId);
            Integer selectedTemplate = selectedTemplates.get(sportId);
            marketTemplate = GridMarketFilterListItem.addMarketFilterItem(templates, items, events, sportId,
                    selectedTemplate != null ? selectedTemplate : MarketFilter.TOP_RESULTS.getId(),
                    true, mFilterListener, true);
        }

        // Starting at -1 makes the first event open a new league or sport block.
        long currentLeagueId = -1;
        long currentSportId = -1;
        boolean isLeagueEventsCollapsed = false;

        for (Event e : events )
        {
            boolean isHeaderAdded = false;

            if (!isHighlightsOrVideo && (currentLeagueId != e.getLeagueId()))
            {
                currentLeagueId = e.getLeagueId();
                String leagueName = e.getLeagueName();
                // The flag carries over to the following events of the same league until the next
                // header.
                isLeagueEventsCollapsed = collapsedLeagues.contains(currentLeagueId);
                int numberOfEvents = dataObject.getNumberOfEventsForLeague(currentLeagueId);
                boolean hasPlayableEvents = dataObject.getLeague(e.getLeagueId()).getPlayableCount() > 0;
                final CollapsingHeaderListItem headerListItem = new CollapsingHeaderListItem(leagueName, leagueName, e.getSportId(),
                        currentLeagueId, e.getLeagueGroupId(), numberOfEvents, isLeagueEventsCollapsed, hasPlayableEvents, currentLeagueId);
                headerListItem.setBackgroundColor(Color.WHITE);

                // Each callback changes the shared set and redraws with false, so the set is not
                // rebuilt.
                headerListItem.setCallback(new CollapsingHeaderListItem.ItemCallback() {

                    @Override
                    public void expand(Object tag) {
                        collapsedLeagues.remove(tag);
                        update(selectedRegions,selectedTemplates,collapsedLeaguesMap,dataObject,sportClickListener,false);
                    }

                    @Override
                    public void collapse(Object tag) {
                        collapsedLeagues.add((Long) tag);
                        update(selectedRegions,selectedTemplates,collapsedLeaguesMap,dataObject,sportClickListener,false);
                    }
                });

                items.add(headerListItem);
                isHeaderAdded = true;
            }

            // In highlights or video, each change of sport adds a market filter built from that
            // sport's events, and the returned template applies to the events that follow.
            if (isHighlightsOrVideo && (currentSportId != e.getSportId()))
            {
                currentSportId = e.getSportId();
                List<MarketTemplate> templates = dataObject.getMarketTemplates((int) currentSportId);
                Integer selectedTemplate = selectedTemplates.get((int) currentSportId);
                marketTemplate = GridMarketFilterListItem.addMarketFilterItem(templates, items, LiveData.getSportEvents(currentSportId, events),
                        (int) currentSportId,
                        selectedTemplate != null ? selectedTemplate : MarketFilter.TOP_RESULTS.getId(),
                        true, mFilterListener, true);
                isHeaderAdded = true;
            }

            // When a new header follows event rows, the previous event row gets a full divider to
            // close its block, plus a bottom gap in highlights or video.
            if (isHeaderAdded && lastListItem != null)
            {
                lastListItem.setShowFullDivider(true);
                if (isHighlightsOrVideo)
                {
                    lastListItem.showBottomSpace(true);
                }
            }

            // A collapsed league adds no event rows; only its header remains.
            if (!isLeagueEventsCollapsed)
            {
                Game currentMarket = e.getGameByTemplateId(marketTemplate.getId());
                lastListItem = new GridEventListItem(e, currentMarket, marketTemplate);
                items.add(lastListItem);
            }
        }

        // The last event row always gets a full divider, and a bottom gap only when no later
        // header follows it, as with trailing collapsed leagues.
        if (lastListItem != null)
        {
            lastListItem.setShowFullDivider(true);
            if (items.get(items.size() - 1) == lastListItem)
            {
                lastListItem.showBottomSpace(true);
            }
        }

        // Login duration and current time rows are added only when there is at least one other
        // row.
        if (Session.instance().needLoginDurationTime() && !items.isEmpty())
        {
            items.add(new LoginDurationTimeListItem());
        }

        if (AppConfig.instance().getFeaturesConfig().isEnableTimeInfo() && !items.isEmpty())
        {
            items.add(new CurrentTimeListItem());
        }

        return items;
    }

    // Leagues starting after the first MIN_EXPANDED_EVENTS_COUNT events are collapsed.
    private void collapseLeagues(LiveData data,List<Event> events, Set<Long> collapsedLeagues)
    {
        int eventsCount = 0;

        // The count is taken before each league is added, so a league is collapsed only when the
        // leagues before it already hold 30 events; e.g. sizes 20, 15, 5 give counts 0, 20, 35, so
        // only the third is collapsed.
        List<League> leagues = data.getEventLeagues(events);
        for (int j = 0; j < leagues.size(); j++)
        {
            League league = leagues.get(j);
            if (eventsCount >= MIN_EXPANDED_EVENTS_COUNT)
            {
                collapsedLeagues.add(league.getId());
            }
            eventsCount += league.getNumberOfEvents();
        }
    }
}

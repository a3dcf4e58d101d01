/*
 * Backs a pager with one page per coupon and market template, and builds each page's list: a
 * market filter header, then events grouped under collapsible league headers. The host supplies
 * page data through updateAndNotifyDataSetChanged, and the base class calls bindViewHolder to fill
 * each attached page. Collapsed leagues are kept in one adapter-wide set of coupon and league
 * keys. That set is kept across binds, so a header tap only updates it and rebinds every attached
 * page.
 */
package com.dalmenia.betdroid_lib.ui.fragment.coupons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.adapters.GeneralListAdapter;
import com.dalmenia.betdroid_lib.listitem.CollapsingHeaderListItem;
import com.dalmenia.betdroid_lib.listitem.GeneralListItem;
import com.dalmenia.betdroid_lib.listitem.GridEventListItem;
import com.dalmenia.betdroid_lib.listitem.GridMarketFilterListItem;
import com.dalmenia.betdroid_lib.listitem.MessageItem;
import com.dalmenia.betdroid_lib.pos.Coupon;
import com.dalmenia.betdroid_lib.pos.MarketTemplate;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Game;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.view.MarketTemplatesViewContainer;
import com.dalmenia.betdroid_lib.ui.view.StickyHeaderListView;
import com.dalmenia.betdroid_lib.ui.view.pager.RecyclablePagerAdapter;
import com.dalmenia.betdroid_lib.util.SystemHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CouponEventsPagerAdapter extends RecyclablePagerAdapter<CouponEventsPagerAdapter.Data, CouponEventsPagerAdapter.Holder>  {

    /**
     * Starts as an empty list so getCount is 0 before any data arrives. It is replaced whole,
     * never changed in place, so isDataEquals can compare the old and new lists.
     */
    private List<Data> mData = Collections.emptyList();

    private MarketTemplatesViewContainer.Listener mMarketTemplateListener;

    /**
     * Holds a key from makeCompositeKey for each collapsed league, so collapsing a league in one
     * coupon leaves the same league in other coupons open.
     */
    private Set<Long> collapsedEventGroups = new HashSet<Long>();

    CouponEventsPagerAdapter(MarketTemplatesViewContainer.Listener marketTemplateListener) {
        this.mMarketTemplateListener = marketTemplateListener;
    }

    @Override
    protected Holder createViewHolder(ViewGroup container) {
        return new Holder(LayoutInflater.from(container.getContext()).inflate(R.layout.coupon_events_page, null));
    }

    @Override
    protected void bindViewHolder(Holder holder, ViewGroup container, Data dataObject) {
        GeneralListAdapter listAdapter;
        // The first bind adds the footer before setAdapter, so ListView wraps the adapter in a
        // HeaderViewListAdapter. Later binds must unwrap it to reach the GeneralListAdapter.
        if (holder.listView.getAdapter() == null) {
            listAdapter = new GeneralListAdapter(container.getContext());
            holder.listView.addFooterView(((HomeActivity) container.getContext()).getListViewFooterContainer());
            holder.listView.setAdapter(listAdapter);
        } else if(holder.listView.getAdapter() instanceof HeaderViewListAdapter) {
            listAdapter = (GeneralListAdapter) (((HeaderViewListAdapter) holder.listView.getAdapter()).getWrappedAdapter());
        } else {
            listAdapter = (GeneralListAdapter) holder.listView.getAdapter();
        }

        List<Event> events = dataObject.coupon.getEvents();

        List<GeneralListItem> items = new ArrayList<GeneralListItem>();
        Long lastLeagueId = null;
        int leagueEventCount = 0;
        CollapsingHeaderListItem lastLeagueItem = null;

        // The market filter header is added only when the coupon has events. An empty coupon ends
        // up with just the MessageItem.
        if (!events.isEmpty()) {
            GridMarketFilterListItem marketFilterHeader = new GridMarketFilterListItem(dataObject.coupon.getMarketTemplates(), dataObject.marketTemplate.getId(), dataObject.coupon.getSportId(), true);
            marketFilterHeader.setListener(mMarketTemplateListener);
            items.add(marketFilterHeader);
        }

        for (int j = 0; j < events.size(); ++j) {
            Event event = events.get(j);

            // Events are grouped by comparing each league id with the previous one, so one league
            // split by another league gets two headers, each with its own count.
            boolean isEventsInLeagueCollapsed = getEventsGroupCollapsedState(dataObject.coupon.getId(), event.getLeagueId());

            // header for events from new league
            boolean isLeagueChanged = !SystemHelper.isEquals(event.getLeagueId(), lastLeagueId);

            boolean isLastItemInList = j == events.size() - 1;

            // Before a new header starts, the previous header gets its final count. The header is
            // created with count 0.
            if (isLeagueChanged) {
                // update count for last league
                if (lastLeagueItem != null) {
                    lastLeagueItem.setCount(leagueEventCount);
                }
                leagueEventCount = 0;
                lastLeagueId = event.getLeagueId();
                lastLeagueItem = createHeaderListItem(container.getContext(), dataObject.coupon, event, isEventsInLeagueCollapsed);
                items.add(lastLeagueItem);
            }

            // league event item
            List<Game> games = event.getGames();
            Game game = findGameByMarketTemplate(games, dataObject.marketTemplate);
            // An event is shown whenever it has any game. If no game matches the template, the
            // grid item gets a null game. Events with no games are neither shown nor counted.
            if (game != null || !games.isEmpty()) {
                if (!isEventsInLeagueCollapsed) {
                    GridEventListItem gridItem = new GridEventListItem(event, game, dataObject.marketTemplate);
                    gridItem.setIgnoreOpenMarketsFlag(true);
                    items.add(gridItem);
                }
                // The count goes up even when the league is collapsed, so a collapsed header still
                // shows how many events it hides.
                ++leagueEventCount;
            }

            // The last league never meets a league change, so its count is set here. For example,
            // with leagues A, A, B the counts end as A=2 and B=1.
            if (isLastItemInList && lastLeagueItem != null) {
                lastLeagueItem.setCount(leagueEventCount);
            }
        }

        if (items.isEmpty()) {
            items.add(new MessageItem());
        }

        listAdapter.updateDataAndNotifyDataSetChanged(items);
    }

    /**
     * Finds the page's sticky list and gives it the container where it shows the current sticky
     * header.
     */
    static class Holder extends RecyclablePagerAdapter.Holder {

        final StickyHeaderListView listView;
        final ViewGroup stickyHeader;

        public Holder(View view) {
            super(view);
            listView = (StickyHeaderListView) view.findViewById(R.id.coupon_events_list);
            stickyHeader = (ViewGroup) view.findViewById(R.id.sticky_header_container);
            listView.setHeaderContainer(stickyHeader);
        }
    }

    private CollapsingHeaderListItem createHeaderListItem(Context context, final Coupon coupon, Event event, boolean isEventsInLeagueCollapsed) {
        CollapsingHeaderListItem headerListItem = new CollapsingHeaderListItem(
                event.getLeagueName(), event.getLeagueName(),
                event.getSportId(), event.getLeagueId(), event.getLeagueGroupId(),
                0, isEventsInLeagueCollapsed, event.isPlayable(), event.getLeagueId());
        // Each callback casts its tag to Long as the league id, updates the collapsed set for this
        // coupon, and rebinds all attached pages so the list rebuilds with or without that
        // league's events.
        headerListItem.setCallback(new CollapsingHeaderListItem.ItemCallback() {
            @Override
            public void expand(Object tag) {
                Long leagueId = (Long) tag;
                setEventsGroupCollapsedState(coupon.getId(), leagueId, false);
                rebindItems();
            }

            @Override
            public void collapse(Object tag) {
                Long leagueId = (Long) tag;
                setEventsGroupCollapsedState(coupon.getId(), leagueId, true);
                rebindItems();
            }
        });
        headerListItem.setBackgroundColor(context.getResources().getColor(R.color.white));
        return headerListItem;
    }

    private boolean getEventsGroupCollapsedState(int couponId, Long leagueId) {
        return collapsedEventGroups.contains(makeCompositeKey(couponId, leagueId.intValue()));
    }

    private void setEventsGroupCollapsedState(int couponId, Long leagueId, boolean collapsedState) {
        if (collapsedState) {
            collapsedEventGroups.add(makeCompositeKey(couponId, leagueId.intValue()));
        } else {
            collapsedEventGroups.remove(makeCompositeKey(couponId, leagueId.intValue()));
        }
    }

    /**
     * Puts the coupon id in the upper 32 bits and the league id in the lower 32. For example,
     * coupon 3 and league 7 give 3 << 32 | 7 = 12884901895.
     */
    private long makeCompositeKey(int value1, int value2) {
        return (((long) value1) << 32) | value2;
    }

    /**
     * Returns the first game whose market template id equals the template's id. Returns null when
     * the template is null or nothing matches.
     */
    private Game findGameByMarketTemplate(List<Game> games, MarketTemplate marketTemplate) {
        if (marketTemplate != null) {
            for (int i = 0; i < games.size(); i++) {
                Game game = games.get(i);
                if (game.getMarketTemplateId() == marketTemplate.getId()) {
                    return game;
                }
            }
            return null;
        }
        return null;
    }

    @Override
    protected Data getItem(int pos) {
        return mData.get(pos);
    }

    /**
     * Pages at positions at or past the new count are dropped with POSITION_NONE. The rest stay in
     * place and get fresh content through rebindItems.
     */
    @Override
    public int getItemPosition(Object object) {
        Holder holder = (Holder)object;
        boolean positionIsRemoved = holder.position >= getCount();
        return positionIsRemoved ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Holds the data for one page: a coupon and the market template whose games its grid rows
     * show.
     */
    static class Data {
        public Coupon coupon;
        public MarketTemplate marketTemplate;

        public Data(Coupon coupon, MarketTemplate marketTemplate) {
            this.coupon = coupon;
            this.marketTemplate = marketTemplate;
        }
    }

    /**
     * Scrolls every attached page's list back to the top except the page at the given position.
     */
    public void resetItemScrollPositions(int excludeThisIndex) {
        List<Holder> holders = getAttachedViewHolders();
        for (int i = 0; i < holders.size(); i++) {
            Holder holder = holders.get(i);
            if (holder.position != excludeThisIndex) {
                holder.listView.setSelection(0);
            }
        }
    }

    /**
     * notifyDataSetChanged runs only when the page count changes. A rebind runs when the count or
     * any pair differs. For example, going from 3 pages to 2 does both, and page 2 gets
     * POSITION_NONE. Same-size lists holding the same objects do neither.
     */
    public void updateAndNotifyDataSetChanged(List<Data> data) {
        final boolean dataSizeEquals = mData.size() == data.size();
        final boolean updateEquals = dataSizeEquals && isDataEquals(mData, data);
        mData = data;
        if(!dataSizeEquals) {
            notifyDataSetChanged();
        }
        if(!updateEquals) {
            rebindItems();
        }
    }

    /**
     * Compares by reference, pair by pair. Callers must pass lists of equal size, which the
     * short-circuit in updateAndNotifyDataSetChanged ensures.
     */
    private boolean isDataEquals(List<Data> data1, List<Data> data2) {
        for (int i = 0; i < data1.size(); i++) {
            Data d1 = data1.get(i);
            Data d2 = data2.get(i);
            if(d1.coupon != d2.coupon || d1.marketTemplate != d2.marketTemplate) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Loads one page of the user's bets and builds the overview list rows for it. requestData fetches
 * the page from PosManager only when no bet list was passed in. For the ALL and CASHOUT filters it
 * attaches early payout data, then it resolves the events of every sub-bet and emits day header
 * rows and bet cards, closing with a migration notice when the page is shorter than requested. The
 * static fillEventsForMyBets, also used by the detail job, matches each sub-bet's event id to a
 * loaded event directly, through its main event id or through a livesplit id. The result carries
 * the bets, the rows and the request parameters.
 */
package com.dalmenia.betdroid_lib.my_bets.task;

import android.content.Context;
import android.text.format.DateFormat;

import com.dalmenia.betdroid_lib.AppState;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.data.background_job.BackgroundJob;
import com.dalmenia.betdroid_lib.data.info.Info;
import com.dalmenia.betdroid_lib.my_bets.data.MyBet;
import com.dalmenia.betdroid_lib.my_bets.data.MySubBet;
import com.dalmenia.betdroid_lib.pos.MyBetsStatusFilter;
import com.dalmenia.betdroid_lib.pos.PosManager;
import com.dalmenia.betdroid_lib.pos.earlypayout.EarlyPayout;
import com.dalmenia.betdroid_lib.recycleritem.CashOutDisclaimerItem;
import com.dalmenia.betdroid_lib.recycleritem.CurrentTimeRecyclerItem;
import com.dalmenia.betdroid_lib.recycleritem.InfoMessageItem;
import com.dalmenia.betdroid_lib.recycleritem.MyBetsHeaderItem;
import com.dalmenia.betdroid_lib.recycleritem.RecyclerItem;
import com.dalmenia.betdroid_lib.recycleritem.mybetcard.MyBetCardItem;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.SearchManager;
import com.dalmenia.betdroid_lib.util.TimeHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBetsBackgroundJob extends BackgroundJob<MyBetsBackgroundJob.MyBetsInfo> {

    private final MyBetsStatusFilter mStatusFilter;
    private final int mBetsStartIndex;
    private final int mBetsCount;
    /**
     * Not final: requestData fills it when no list was given.
     */
    private List<MyBet> mBets;

    public MyBetsBackgroundJob(MyBetsStatusFilter statusFilter, int betsStartIndex, int betsCount) {
        mStatusFilter = statusFilter;
        mBetsStartIndex = betsStartIndex;
        mBetsCount = betsCount;
    }

    public MyBetsBackgroundJob(MyBetsStatusFilter statusFilter, int betsStartIndex, int betsCount, List<MyBet> myBets) {
        this(statusFilter, betsStartIndex, betsCount);
        mBets = myBets;
    }

    @Override
    protected MyBetsInfo requestData() throws Exception {
        MyBetsInfo result;

        // A list passed in is reused as is, and its bets are updated in place below.
        if (mBets == null) {
            mBets = PosManager.instance().getMyBets(mStatusFilter, mBetsStartIndex, mBetsCount);
        }

        // An empty page still gets a migration notice, since 0 is below any positive requested
        // count.
        if (mBets.isEmpty()) {
            List<RecyclerItem> listItems = new ArrayList<>();
            addMigrationMessageItem(listItems, 0);
            result = new MyBetsInfo(mBets, listItems, mBetsStartIndex, mBetsCount, mStatusFilter);
        } else {


            // Cash-out data and the disclaimer apply only to the ALL and CASHOUT filters.
            boolean isCashOutButtonEnabledForFilter =
                    mStatusFilter == MyBetsStatusFilter.ALL || mStatusFilter == MyBetsStatusFilter.CASHOUT;

            if (AppState.isAllowedEarlyPayout.get() && isCashOutButtonEnabledForFilter) {
                Map<String, EarlyPayout> earlyPayoutMap = PosManager.instance().getEarlyPayoutData(mBets);
                for (MyBet bet : mBets) {
                    // Bets without an entry in the map get null, which clears any earlier payout.
                    bet.setEarlyPayout(earlyPayoutMap.get(bet.getBetslipNumber()));
                }
            }

            fillEventsForMyBets(mBets);

            Date lastDate = null;
            List<RecyclerItem> listItems = new ArrayList<>();

            boolean isCashoutTacAccepted =
                    Prefs.isPayoutAcceptAnyChanges(BetdroidApplication.instance()) != 0;

            // The disclaimer is added only when the page starts at index 1.
            if (mBetsStartIndex == 1
                    && AppState.isAllowedEarlyPayout.get()
                    && isCashoutTacAccepted
                    && isCashOutButtonEnabledForFilter) {
                listItems.add(new CashOutDisclaimerItem(CashOutDisclaimerItem.Initiator.BETS_OVERVIEW));
            }

            for (MyBet myBet : mBets) {
                // Consecutive bets on the same day share one header, e.g. conclusion dates Mon,
                // Mon, Tue give header, card, card, header, card.
                if (lastDate == null || !TimeHelper.isTheSameDayDates(myBet.getConclusionDate(), lastDate)) {
                    lastDate = myBet.getConclusionDate();
                    listItems.add(new MyBetsHeaderItem(lastDate, mStatusFilter));
                }
                listItems.add(new MyBetCardItem(myBet, mStatusFilter));
            }

            // With the full bet count, the notice follows the bets only when fewer came back than
            // were requested.
            addMigrationMessageItem(listItems, mBets.size());

            result = new MyBetsInfo(mBets, listItems, mBetsStartIndex, mBetsCount, mStatusFilter);
        }

        return result;
    }

    private void addMigrationMessageItem(List<RecyclerItem> listItems, int betsCount) {
        long migrationDate = AppConfig.instance().getFeaturesConfig().getMigrationDate();
        Context context = BetdroidApplication.instance();
        // A migration date of 0 adds nothing; otherwise it is read as epoch milliseconds,
        // formatted as a medium date for the device locale and inserted into the message resource.
        if (betsCount < mBetsCount && migrationDate != 0) {
            Date date = new Date(migrationDate);
            String message = String.format(context.getString(R.string.mybets_premigration_date_message), DateFormat.getMediumDateFormat(context).format(date));
            listItems.add(new InfoMessageItem(message));
        }
    }

    private void addCurrentTimeItem(List<RecyclerItem> listItems, int betsCount) {
        boolean needToShow = AppConfig.instance().getFeaturesConfig().isEnableTimeInfo();
        // The time row is added only when the feature is on, the page is short and the list
        // already has rows.
        if (needToShow && betsCount < mBetsCount && !listItems.isEmpty()) {
            listItems.add(new CurrentTimeRecyclerItem());
        }
    }

    /**
     * One search request covers the events of every sub-bet of every bet; each sub-bet then gets
     * its matched event, or null when nothing matches.
     */
    public static void fillEventsForMyBets(List<MyBet> bets) {
        List<String> eventsIdList = buildEventIdsList(bets);

        List<Event> loadedEvents = SearchManager.instance().getEventsByIds(eventsIdList);
        Map<Long, Event> eventsMap = new HashMap<>(20);
        Map<Long, Event> mainEventsMap = new HashMap<>(20);
        Map<Long, Event> livesplitEventsMap = new HashMap<>(20);
        fillEventMaps(loadedEvents, eventsMap, mainEventsMap, livesplitEventsMap);

        linkEventsToMyBets(bets, eventsMap, mainEventsMap, livesplitEventsMap);
    }

    private static List<String> buildEventIdsList(List<MyBet> bets) {
        List<String> eventsIdList = new ArrayList<>();
        for (MyBet bet : bets) {
            for (MySubBet mySubBet : bet.getBets()) {
                // Ids are sent as strings, and duplicates across sub-bets are kept.
                eventsIdList.add(String.valueOf(mySubBet.getEventID()));
            }
        }
        return eventsIdList;
    }

    /**
     * If two loaded events share a key, the later one overwrites the earlier one in that map.
     */
    private static void fillEventMaps(List<Event> loadedEvents, Map<Long, Event> eventsMap, Map<Long, Event> mainEventsMap, Map<Long, Event> livesplitEventMap) {
        for (Event event : loadedEvents) {
            eventsMap.put(event.getId(), event);
            Long mainEventId = event.getMainEventId();
            if (mainEventId != null) {
                mainEventsMap.put(mainEventId, event);
            }
            for (Long livesplitId : event.getLivesplitIds()) {
                livesplitEventMap.put(livesplitId, event);
            }
        }
    }

    private static void linkEventsToMyBets(List<MyBet> bets, Map<Long, Event> eventsMap, Map<Long, Event> mainEventsMap, Map<Long, Event> livesplitEventsMap) {
        for (MyBet bet : bets) {
            for (MySubBet mySubBet : bet.getBets()) {
                long subBetEventId = mySubBet.getEventID();
                // The lookup order is direct id first, then main event id, then livesplit id.
                Event event = eventsMap.get(subBetEventId);
                if (event == null) {
                    event = mainEventsMap.get(subBetEventId);
                }
                if (event == null) {
                    event = livesplitEventsMap.get(subBetEventId);
                    if (event != null) {
                        // For a livesplit match, a new Event is built from the matched one and
                        // given the sub-bet's own id, so the event stored in the map keeps its id;
                        // main event matches are linked without this step.
                        event = new Event(event);
                        event.setId(subBetEventId);
                    }
                }
                mySubBet.setEvent(event);
            }
        }
    }

    /**
     * Result of one page load, keeping the start index, count and filter it was requested with.
     */
    public static class MyBetsInfo extends Info {

        public final List<MyBet> myBets;
        public final List<RecyclerItem> listItems;
        public final int betsStartIndex;
        public final int betsCount;
        public final MyBetsStatusFilter statusFilter;

        public MyBetsInfo(List<MyBet> myBets, List<RecyclerItem> listItems, int betsStartIndex,
            int betsCount, MyBetsStatusFilter statusFilter) {
            this.myBets = myBets;
            this.listItems = listItems;
            this.betsStartIndex = betsStartIndex;
            this.betsCount = betsCount;
            this.statusFilter = statusFilter;
        }

    }
}

/*
 * Drives an event-detail screen by loading one event, merging updates into a current Event and
 * rebuilding its market list in a wrapped ListView. Data comes from polling jobs chosen by
 * getBackgroundJob, or from hub actions pushed to onDataReceive on a worker thread and posted back
 * on mHandler; both paths end in onEndContentLoad, which stores mCurrentEvent and calls
 * updateMarkets. After the first successful unfiltered network load the event is subscribed on the
 * hub. Registration and connection callbacks then flip mIsBcaMode, which turns polling into a
 * one-minute partial request for video data only. setListViewWrapper and getListAdapter must run
 * before any market update.
 */
package com.dalmenia.betdroid_lib.data;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.WorkerThread;
import android.view.View;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.BwinConstants;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.adapters.GeneralListAdapter;
import com.dalmenia.betdroid_lib.adapters.IReferencedItemsDataListAdapter;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.content_description.ContentDescEventDetail;
import com.dalmenia.betdroid_lib.content_description.ContentDescription;
import com.dalmenia.betdroid_lib.data.background_job.BackgroundJob;
import com.dalmenia.betdroid_lib.data.background_job.EventBackgroundJob;
import com.dalmenia.betdroid_lib.data.background_job.EventGameListBuilder;
import com.dalmenia.betdroid_lib.data.background_job.IBackgroundJob;
import com.dalmenia.betdroid_lib.data.info.EventInfo;
import com.dalmenia.betdroid_lib.data.info.Info;
import com.dalmenia.betdroid_lib.data.loadtask.PeriodicalDataLoadTask;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.BcaConfig;
import com.dalmenia.betdroid_lib.listitem.GameListItem;
import com.dalmenia.betdroid_lib.listitem.GeneralListItem;
import com.dalmenia.betdroid_lib.network.signalr.DataHandler;
import com.dalmenia.betdroid_lib.network.signalr.DataObservable;
import com.dalmenia.betdroid_lib.network.signalr.DataReceiver;
import com.dalmenia.betdroid_lib.network.signalr.HubDataObserver;
import com.dalmenia.betdroid_lib.network.signalr.ObservableListener;
import com.dalmenia.betdroid_lib.network.signalr.event.EventDataActionParser;
import com.dalmenia.betdroid_lib.network.signalr.event.EventDataMerger;
import com.dalmenia.betdroid_lib.network.signalr.event.EventDataObserver;
import com.dalmenia.betdroid_lib.network.signalr.event.jsonmapping.EventDataActions;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.GameGroup;
import com.dalmenia.betdroid_lib.search.SearchManager;
import com.dalmenia.betdroid_lib.ui.ListViewWrapper;
import com.dalmenia.betdroid_lib.util.Tuple;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class EventDataAdapter extends BwinDataAdapter<EventInfo> implements
        DataReceiver<EventDataActions>,
        HubDataObserver.StateListener,
        ObservableListener {

    /**
     * Static, so shared by every instance and read by getRequiredMarketGroupIdForSport; both stay
     * 0 until a sport or market group is first recorded.
     */
    private static long lastSportId;
    private static long lastMarketGroupId;

    private final int bcaConnectDelay;

    /**
     * Bound to the looper of the thread that constructs the adapter; handleReceivedBCAData posts
     * its cache and UI work through it.
     */
    private Handler mHandler;

    protected EventInfo mInfo;
    protected GeneralListAdapter mListAdapter;
    /**
     * setContentDescription replaces this with the initial market group only while it is still
     * undefined, so a group the user already chose survives a new content description.
     */
    private long mDisplayedMarketGroupId = BwinConstants.MG_UNDEFINED_ID;

    private EventDataMerger dataMerger;
    private EventDataObserver dataObserver;
    private Event mCurrentEvent;
    private ListViewWrapper mListViewWrapper;

    /**
     * Set after the first successful network load of all markets; it limits hub subscription to
     * once and decides whether an empty list shows a progress view.
     */
    private boolean isFirstFullDataLoaded;
    /**
     * Atomic because hub callbacks write it while getUpdateInterval and getBackgroundJob read it.
     */
    private AtomicBoolean mIsBcaMode = new AtomicBoolean(false);

    /**
     * Once non-null, every later polling job asks for all markets, whatever group is displayed.
     */
    private EventBackgroundJob mLastEventBackgroundJob;
    /**
     * Holds list view properties saved in onDestroy until updateMarkets puts them on the next
     * untagged list view.
     */
    private GameListItem.GameProperties mSavedListViewProperties;

    public EventDataAdapter() {
        // The handler parses hub messages with EventDataActionParser and delivers the result to
        // this adapter's onDataReceive.
        dataObserver =
                new EventDataObserver(new DataHandler<>(new EventDataActionParser(), this));
        dataMerger = new EventDataMerger();

        final Resources resources = BetdroidApplication.instance()
                .getResources();
        bcaConnectDelay = resources.getInteger(R.integer.fragemnt_change_animation_duration);
        mHandler = new Handler();
    }

    /**
     * Falls back from loaded info to the cache, and then to a placeholder built from the content
     * description's ids and flagged containsEventIdOnly, so it never returns null.
     */
    public Event getEvent() {
        Event event = null;
        if (mInfo != null && mInfo.getEvent() != null) {
            event = mInfo.getEvent();
        }
        else {
            final EventInfo eventInfo = (EventInfo) DataCache.get(getContentDescription());
            if (eventInfo != null) {
                event = eventInfo.getEvent();
            }
            if (event == null) {
                final ContentDescEventDetail contentDesc = getContentDescription();
                event = new Event(contentDesc.eventId, contentDesc.partnerId);
                event.setContainsEventIdOnly(true);
            }
        }
        return event;
    }

    public Event getCurrentEvent() {
        return mCurrentEvent != null? mCurrentEvent : getEvent();
    }

    @Override
    public IReferencedItemsDataListAdapter<GeneralListItem> getListAdapter(final Context context) {
        if (mListAdapter == null) {
            mListAdapter = new GeneralListAdapter(context);
        }
        return mListAdapter;
    }

    /**
     * Partial infos carry only video data fetched in hub mode, so they are kept out of the cache,
     * where they would replace a full event.
     */
    @Override
    protected void putToCache(final Info info) {
        if (!((EventInfo) info).isPartialData) {
            super.putToCache(info);
        }
    }

    @Override
    protected long getUpdateInterval() {
        // 60000 ms, so in hub mode polling runs once a minute and only fetches video data.
        return mIsBcaMode.get()? 60000L:
                super.getUpdateInterval();
    }

    @Override
    public IBackgroundJob getBackgroundJob() {

        final BackgroundJob job;

        if (mIsBcaMode.get()) {

            // A failed request is swallowed, so this can return a partial EventInfo with a null
            // event; onEndContentLoad ignores that because it needs a non-null event.
            job = new BackgroundJob<EventInfo>() {
                @Override
                protected EventInfo requestData() throws Exception {

                    Event event = null;
                    try {
                        event =
                                SearchManager.instance().getBcaUnavailableEventData(
                                        EventDataAdapter.this.getContentDescription().eventGlobalId);
                    }
                    catch (Exception e) {
                        // do nothing
                        // if fail - we have no video data
                        // but event data can be fetched from BCA
                    }
                    return new EventInfo(event, true);
                }
            };
        }
        else {

            // Example: the first job with MG_ALL_ID displayed requests MG_UNDEFINED_ID, and the
            // first with group 7 displayed requests 7; every later job requests MG_ALL_ID.
            long marketId = mDisplayedMarketGroupId;
            if (mLastEventBackgroundJob != null) {
                marketId = BwinConstants.MG_ALL_ID; // must always do not filtered call
            }
            else if (mDisplayedMarketGroupId == BwinConstants.MG_ALL_ID) {
                marketId = BwinConstants.MG_UNDEFINED_ID;
            }

            mLastEventBackgroundJob = new EventBackgroundJob(
                    getContentDescription().eventGlobalId, marketId,
                    getContentDescription().isLive());

            job = mLastEventBackgroundJob;
        }

        return job;
    }

    public void setDisplayedMarketGroupId(long id) {

        mDisplayedMarketGroupId = id;

        lastMarketGroupId = id;

        final Event currentEvent = getCurrentEvent();
        // Keeps the previous sport id when the current event has none.
        lastSportId = currentEvent.getSportId() != null ? currentEvent.getSportId() : lastSportId;

        updateMarkets(currentEvent);
    }

    @Override
    public void onActivityResume(Activity activity, boolean autoRefresh) {
        // Always passes true for autoRefresh, whatever the caller gave.
        super.onActivityResume(activity, true);
        // Restarts in polling mode; a successful registration on the hub turns hub mode back on.
        mIsBcaMode.set(false);

        dataObserver.addConnectionStateListener(this);
        dataObserver.addObservableListener(this);
        dataObserver.onActivityResume();

        // If the first full load happened but the event is only an id placeholder, the flag is
        // reset so the next full load subscribes again; otherwise it resubscribes at once.
        if (isFirstFullDataLoaded) {
            final Event cachedEvent = getEvent();

            if(cachedEvent.containsEventIdOnly()) {
                isFirstFullDataLoaded = false;

            } else {
                trySubscribeOnBCA(new EventInfo(getEvent(), false));
            }
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();

        dataObserver.removeConnectionStateListener(this);
        dataObserver.removeObservableListener(this);
        dataObserver.onActivityPause();

        // Clearing the observable and the stored video data means pushed actions after the next
        // resume merge into a plain copy of the current event.
        dataObserver.clearObservableEvent();

        mLastBcaUnavailableEventData = null;
    }

    @Override
    public void onConnectionStateChanged(HubDataObserver.HubConnectionState prevState,
            HubDataObserver.HubConnectionState currentState) {
        // Any state other than CONNECTED leaves hub mode; being connected alone does not enter it,
        // which waits for a successful registration.
        if (currentState != HubDataObserver.HubConnectionState.CONNECTED) {
            onBcaStateChanged(false);
        }
    }

    @Override
    public void onObservableRegistrationSuccess(DataObservable observable) {
        onBcaStateChanged(true);
    }

    @Override
    public void onObservableRegistrationFail(DataObservable observable) {
        onBcaStateChanged(false);
    }

    /**
     * In hub mode the update task is rescheduled only for live events, at the one-minute interval,
     * so non-live events stop polling; leaving hub mode refreshes at once. mActivity is checked
     * again inside the runnable because it runs later on the UI thread.
     */
    private void onBcaStateChanged(final boolean isBcaMode) {
        mIsBcaMode.set(isBcaMode);

        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (mActivity != null) {
                        cancelUpdateTask();
                        if (isBcaMode) {

                            if (getContentDescription().isLive()) {
                                refresh(getUpdateInterval());
                            }
                        }
                        else {
                            refresh();
                        }
                    }
                }
            });
        }
    }

    @Override
    @WorkerThread
    public void onDataReceive(EventDataActions eventDataActions) {
        handleReceivedBCAData(eventDataActions);
    }

    /**
     * Synchronized so hub deliveries merge one at a time. Fields are read once into locals, and
     * actions merge into a new Event built from them instead of into mCurrentEvent.
     */
    private synchronized void handleReceivedBCAData(EventDataActions eventDataActions) {

        Event event;

        final Event currentEvent = mCurrentEvent;
        final Event lastBcaUnavailableEventData = mLastBcaUnavailableEventData;

        if (currentEvent == null || lastBcaUnavailableEventData == null) {
            event = new Event(getCurrentEvent());
        } else {
            // copy the current event together with the video data of the last partial response
            event = makeEventWithFullData(currentEvent, lastBcaUnavailableEventData);
        }

        // Points the scoreboard back at the new Event object.
        if (event.getScoreboard() != null) {
            event.getScoreboard().setEvent(event);
        }

        // Taken before the merge, so setUpdateTimes gets the merge's end and start times.
        final long startUpdateTimestamp = System.nanoTime();

        dataMerger.mergeEventActionsTo(event, eventDataActions);

        final EventInfo eventInfo = new EventInfo(event);
        // for correct last update timestamps
        eventInfo.setUpdateTimes(System.nanoTime(), startUpdateTimestamp);

        // If mActivity is null when this runs, the merged data is dropped, neither cached nor
        // shown.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //all UI updates should run on UI thread so we make call to onEndContentLoad via post
                if (mActivity != null) {
                    putToCache(eventInfo);
                    onEndContentLoad(eventInfo, PeriodicalDataLoadTask.RequestResult.SUCCESS_NETWORK);
                }
            }
        });
    }

    private Event mLastBcaUnavailableEventData;

    /**
     * Builds a new Event from the full data and overlays the three video fields taken from the
     * partial response.
     */
    private Event makeEventWithFullData(Event eventFullData, Event eventBcaUnavailable) {
        final Event event = new Event(eventFullData);
        event.setVideoId( eventBcaUnavailable.getVideoId());
        event.setVideoProvider(eventBcaUnavailable.getVideoProvider());
        event.setVideoPublished(eventBcaUnavailable.getVideoPublished());

        if (event.getScoreboard() != null) {
            event.getScoreboard().setEvent(event);
        }

        return event;
    }

    @Override
    public void startLoad() {
        refresh();
    }

    @Override
    public  void onEndContentLoad(EventInfo eventInfo, PeriodicalDataLoadTask.RequestResult requestResultState) {

        if (eventInfo != null) {
            // Partial data only adds video fields to an existing current event; before any full
            // load it is ignored, while full data replaces mCurrentEvent outright.
            if (eventInfo.isPartialData) {
                if (mCurrentEvent != null && eventInfo.getEvent() != null) {
                    mLastBcaUnavailableEventData = eventInfo.getEvent();
                    mCurrentEvent = makeEventWithFullData(mCurrentEvent, mLastBcaUnavailableEventData);
                }
            } else {
                mCurrentEvent = eventInfo.getEvent();
            }
        }

        if (eventInfo != null && mCurrentEvent != null) {
            updateMarkets(mCurrentEvent);

           ((ContentDescEventDetail) mContentDescription).setLive(mCurrentEvent.isLive());
        }

        // Subscribes once, on the first successful network load of a job that asked for all
        // markets. Example: the first job asks for MG_UNDEFINED_ID and does not subscribe; the
        // second asks for MG_ALL_ID and does.
        if (mLastEventBackgroundJob != null &&
                mLastEventBackgroundJob.getMarketGroupId() == BwinConstants.MG_ALL_ID &&
                requestResultState == PeriodicalDataLoadTask.RequestResult.SUCCESS_NETWORK &&
                !isFirstFullDataLoaded) {
            // trying to connect to BCA only first successful requests for market all

            isFirstFullDataLoaded = true;
            trySubscribeOnBCA(eventInfo);

        } else if (mLastEventBackgroundJob != null &&
                mLastEventBackgroundJob.getMarketGroupId() != BwinConstants.MG_ALL_ID) {
        }

        super.onEndContentLoad(eventInfo, requestResultState);
    }

    private void trySubscribeOnBCA(EventInfo eventInfo) {

        // The checks use the loaded info's event, but the event passed on to the observer is
        // mCurrentEvent.
        if (eventInfo != null &&
                AppConfig.instance().getBcaConfig().isEnabledForEventDetails() &&
                BcaConfig.isBcaUpdatesAllowedForEvent(eventInfo.getEvent())) {

            dataObserver.setObservableEvent(mCurrentEvent);
        }
    }

    private void updateMarkets(Event event) {
        final java.util.List<GameGroup> games = event.getVisibleGameGroups();

        // Falls back when the displayed group is not visible, unless nothing is visible or all
        // markets are shown. It takes the default group unless that was removed, else the first
        // visible group.
        if (!event.hasVisibleMarketGroup(mDisplayedMarketGroupId) &&
                !games.isEmpty() &&
                mDisplayedMarketGroupId != BwinConstants.MG_ALL_ID) {

            final GameGroup defaultGameGroup = event.getDefaultMarketGroup();

            if (!defaultGameGroup.isRemoved()) {
                mDisplayedMarketGroupId = event.getDefaultMarketGroup().getGroupID();
            }
            else {
                mDisplayedMarketGroupId = games.get(0).getGroupID();
            }
        }

        // Finished events show the empty list from EventGameListBuilder.EMPTY.
        final Tuple.AB<List<GeneralListItem>, GameListItem.GameProperties> pair = event.isFinished()
                ? EventGameListBuilder.EMPTY
                : new EventGameListBuilder().build(event, mDisplayedMarketGroupId);

        // Properties are put on a list view only once, so later updates keep the ones already
        // there.
        if(mListViewWrapper.getListView().getTag() == null) {
            GameListItem.GameProperties gameProperties = pair.b;

            if(mSavedListViewProperties != null){
                // restore the properties saved in onDestroy
                gameProperties = mSavedListViewProperties;
                mSavedListViewProperties = null;
            }
            mListViewWrapper.getListView().setTag(gameProperties);
        }

        final List<GeneralListItem> items = pair.a;
        mListAdapter.updateDataAndNotifyDataSetChanged(items);

        if(!items.isEmpty()) {
            mListViewWrapper.getListView().setVisibility(View.VISIBLE);
        }

        // Runs after the adapter gets new items so the target template can be found.
        checkForMarketTemplateAutoScroll();

        // An empty list shows a progress view only until the first full load; after that it just
        // hides the spinner.
        if (items.isEmpty() && !isFirstFullDataLoaded) {
            mListViewWrapper.showProgressView();

        } else {
            mListViewWrapper.hideProgressView();
        }
    }

    private void checkForMarketTemplateAutoScroll() {
        int templateId = getContentDescription().getMarketTemplateId();

        // -1 means no target; it is reset after one scroll so later updates do not scroll again,
        // and kept if the item is not listed yet.
        if (templateId != -1) {
            int index = mListAdapter.getItemIndexById(templateId);

            if (index != -1) {
                scrollListViewToPosition(index);
                getContentDescription().setMarketTemplateId(-1);
            }
        }
    }

    private void scrollListViewToPosition(int position) {
        // smoothScrollToPositionFromTop only exists from Honeycomb on, so older devices jump with
        // setSelection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            mListViewWrapper.getListView().setSelection(position);
        }
        else {
            mListViewWrapper.getListView().smoothScrollToPositionFromTop(position, 0);
        }
    }

    @Override
    protected boolean isCorrectInfo(EventInfo info) {
        // Any non-null info counts, including partial ones whose event is null.
        return info != null;
    }

    @Override
    public ContentDescEventDetail getContentDescription() {
        return (ContentDescEventDetail) super.getContentDescription();
    }

    @Override
    public void setContentDescription(ContentDescription contentDescription) {
        super.setContentDescription(contentDescription);

        final ContentDescEventDetail contentDescEventDetail =
                (ContentDescEventDetail) contentDescription;

        if (mDisplayedMarketGroupId == BwinConstants.MG_UNDEFINED_ID) {
            mDisplayedMarketGroupId = contentDescEventDetail.initialMarketGroupId;
        }

        lastSportId = contentDescEventDetail.sportId != null ?
                contentDescEventDetail.sportId : lastSportId;

        lastMarketGroupId = mDisplayedMarketGroupId;

        final Event event = getEvent();

        // If the cache already holds a full event, this job record makes the first
        // getBackgroundJob ask for all markets right away.
        if (mLastEventBackgroundJob == null && !event.containsEventIdOnly()) {
            mLastEventBackgroundJob = new EventBackgroundJob(
                    contentDescEventDetail.eventGlobalId, BwinConstants.MG_UNDEFINED_ID, contentDescEventDetail.isLive());
        }
    }

    /**
     * Clearing the job makes the next first request a filtered one again; the list view tag is
     * saved for the next list view.
     */
    public void onDestroy() {
        mLastEventBackgroundJob = null;
        final Object tag = mListViewWrapper.getListView().getTag();
        if(tag instanceof GameListItem.GameProperties){
            mSavedListViewProperties = ((GameListItem.GameProperties) tag);
        }
    }

    public long gerCurrentDisplayedMarketId() {
        return mDisplayedMarketGroupId;
    }

    public void setListViewWrapper(ListViewWrapper wrapper) {
        mListViewWrapper = wrapper;
    }

    /**
     *
     * @param sportId current sport id
     * @param marketGroupId  current market group id
     * @return if current sport is the same as the last one opened for
     * the current session, last opened market group id
     * is returned, otherwise current marketGroupId
     */
    public static long getRequiredMarketGroupIdForSport(final long sportId, long marketGroupId) {

        // Example: with lastSportId 4 and lastMarketGroupId 12, (4, 1) returns 12 and (5, 1)
        // returns 1.
        if (sportId == lastSportId) {
            marketGroupId = lastMarketGroupId;
        }

        return marketGroupId;
    }
}

package com.dalmenia.betdroid_lib.live_alerts;

import android.os.AsyncTask;

import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.SearchManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a league's events from the content API off the main thread and hands the playable ones to the
 * listener; when they can't be had the list is empty.
 */
public class PlayableEventsLoaderTask extends AsyncTask<Void, Void, List<Event>> {

    public interface OnDataLoadedListener {
        void onDataLoaded(List<Event> events);
    }

    private final Long mLeagueId;
    private final OnDataLoadedListener mListener;

    public PlayableEventsLoaderTask(Long leagueId, OnDataLoadedListener listener) {
        mLeagueId = leagueId;
        mListener = listener;
    }

    @Override
    protected List<Event> doInBackground(Void... params) {
        List<Event> playable = new ArrayList<>();
        List<Event> events = SearchManager.instance().getLeagueEvents(mLeagueId);
        if (events != null) {
            for (Event event : events) {
                if (event.isPlayable()) {
                    playable.add(event);
                }
            }
        }
        return playable;
    }

    @Override
    protected void onPostExecute(List<Event> events) {
        mListener.onDataLoaded(events);
    }
}

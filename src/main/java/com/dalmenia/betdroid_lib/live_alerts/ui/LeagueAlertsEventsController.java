package com.dalmenia.betdroid_lib.live_alerts.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlertsManager;
import com.dalmenia.betdroid_lib.live_alerts.PlayableEventsLoaderTask;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.ui.animation.BwinAnimationUtils;
import com.dalmenia.betdroid_lib.ui.fragment.LeagueLiveAlertsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the league live-alerts events panel: a section with a subtitle that sums up the choice, and a
 * content with the whole-league check and one check per playable event of the league. With the whole league
 * checked, an unchecked event is one the league's alerts leave out.
 */
public class LeagueAlertsEventsController {

    private final Context mContext;
    private final Long mLeagueId;
    private final Long mLeagueGroupId;
    private final LeagueLiveAlertsFragment.OnDataChangedListener mDataChangeListener;
    private final View mEventsContent;
    private final TextView mSubtitle;
    private final CompoundButton mWholeLeagueCheck;
    private final ViewGroup mEventsContainer;

    private final List<Event> mEvents = new ArrayList<>();
    private PlayableEventsLoaderTask mLoaderTask;
    private PlayableEventsLoaderTask.OnDataLoadedListener mEventsLoadedListener;

    public LeagueAlertsEventsController(Context context, View root, Long sportId, Long leagueId, Long leagueGroupId,
            String leagueName, LeagueLiveAlertsFragment.OnDataChangedListener dataChangeListener) {
        mContext = context;
        mLeagueId = leagueId;
        mLeagueGroupId = leagueGroupId;
        mDataChangeListener = dataChangeListener;

        mSubtitle = (TextView) root.findViewById(R.id.league_alerts__events_subtitle);
        mEventsContent = root.findViewById(R.id.league_events_content);
        mEventsContainer = (ViewGroup) root.findViewById(R.id.league_events_container);
        mWholeLeagueCheck = (CompoundButton) root.findViewById(R.id.league_events_whole_league);
        mWholeLeagueCheck.setText(leagueName);
        // the whole league takes every event; unchecking one afterwards leaves it out
        mWholeLeagueCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWholeLeagueCheck.isChecked()) {
                    setEventsChecked(true);
                }
                onUserChange();
            }
        });

        root.findViewById(R.id.league_events_section).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConentOpened()) {
                    closeEventsContent(true);
                } else {
                    BwinAnimationUtils.toAppearView(mContext, mEventsContent);
                }
            }
        });
        TextView back = (TextView) root.findViewById(R.id.league_events_content_back);
        back.setText("\ue974");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeEventsContent(true);
            }
        });
        mEventsContent.setVisibility(View.GONE);
    }

    public void setEventsLoadedListener(PlayableEventsLoaderTask.OnDataLoadedListener listener) {
        mEventsLoadedListener = listener;
    }

    /** Loads the league's playable events; they are shown, then the listener hears of them. */
    public void loadEventsData() {
        mLoaderTask = new PlayableEventsLoaderTask(mLeagueId, new PlayableEventsLoaderTask.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(List<Event> events) {
                onEventsLoaded(events);
                if (mEventsLoadedListener != null) {
                    mEventsLoadedListener.onDataLoaded(events);
                }
            }
        });
        mLoaderTask.execute();
    }

    public void onPause() {
        if (mLoaderTask != null) {
            mLoaderTask.cancel(false);
        }
    }

    /** Shows one row per event; a reload keeps each listed event's check, and a new event follows the whole league. */
    public void onEventsLoaded(List<Event> events) {
        List<Event> checked = getEvents(true);
        List<Event> unchecked = getEvents(false);
        mEvents.clear();
        mEvents.addAll(events);
        mEventsContainer.removeAllViews();
        for (Event event : events) {
            CheckBox row = new CheckBox(mContext);
            row.setChecked(checked.contains(event) || isLeagueSubscribedChecked() && !unchecked.contains(event));
            row.setText(event.getName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUserChange();
                }
            });
            mEventsContainer.addView(row);
        }
        displayEventsSubtitle();
    }

    /** The events that are checked, or those that are not. */
    public List<Event> getEvents(boolean checked) {
        List<Event> events = new ArrayList<>();
        for (int i = 0; i < mEvents.size(); i++) {
            if (((CompoundButton) mEventsContainer.getChildAt(i)).isChecked() == checked) {
                events.add(mEvents.get(i));
            }
        }
        return events;
    }

    public boolean isLeagueSubscribedChecked() {
        return mWholeLeagueCheck.isChecked();
    }

    /** The whole league, or at least one event, is chosen. */
    public boolean isEventsSelected() {
        return isLeagueSubscribedChecked() || !getEvents(true).isEmpty();
    }

    /** Checks what the kept subscriptions say: the whole league or not, and each event subscribed or not. */
    public void updateEventSettings(boolean isWholeLeagueSubscribed) {
        mWholeLeagueCheck.setChecked(isWholeLeagueSubscribed);
        for (int i = 0; i < mEvents.size(); i++) {
            Event event = mEvents.get(i);
            ((CompoundButton) mEventsContainer.getChildAt(i)).setChecked(LiveAlertsManager.instance()
                    .isEventSubscribed(mLeagueId, mLeagueGroupId, event.getId(), event.getEventGroupId()));
        }
        displayEventsSubtitle();
    }

    /** Without a subscription: the whole league with every event. */
    public void checkDefaultEvents() {
        mWholeLeagueCheck.setChecked(true);
        setEventsChecked(true);
        displayEventsSubtitle();
    }

    public boolean isConentOpened() {
        return mEventsContent.isShown();
    }

    public void closeEventsContent(boolean animate) {
        if (animate) {
            BwinAnimationUtils.toDisappearView(mContext, mEventsContent, View.GONE);
        } else {
            mEventsContent.setVisibility(View.GONE);
        }
    }

    private void setEventsChecked(boolean checked) {
        for (int i = 0; i < mEventsContainer.getChildCount(); i++) {
            ((CompoundButton) mEventsContainer.getChildAt(i)).setChecked(checked);
        }
    }

    private void onUserChange() {
        displayEventsSubtitle();
        mDataChangeListener.onDataChanged();
    }

    /** The whole league's name, else the checked events' names, else a prompt. */
    private void displayEventsSubtitle() {
        mSubtitle.setTextColor(mContext.getResources().getColor(R.color.live_alerts_blue));
        if (isLeagueSubscribedChecked()) {
            mSubtitle.setText(mContext.getString(R.string.league_alerts_whole_league));
            return;
        }
        StringBuilder names = new StringBuilder();
        for (Event event : getEvents(true)) {
            names.append(names.length() > 0 ? ", " : "").append(event.getName());
        }
        mSubtitle.setText(names.length() > 0 ? names.toString() : mContext.getString(R.string.league_alerts_select_event));
    }
}

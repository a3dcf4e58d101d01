/*
 * Edits and saves one league's live-alert subscription: the alert types (score ids) to receive,
 * the league events they cover, and an on/off switch. Two controllers own the alert and event
 * lists and report user edits through mDataChangeListener, which sets wasChanges and restyles the
 * Done button. Events are shown first from LiveAlertsCache, then from a delayed fresh load, and
 * each load re-applies the subscription stored in LiveAlertsManager unless the user has already
 * edited. Edits are sent by a LiveAlertSubscriptionTask and copied into LiveAlertsManager on Done,
 * or on pause while wasLiveAlertsSaved is still false.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlert;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlertSubscriptionParams;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlertSubscriptionTask;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlerts;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlertsCache;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlertsManager;
import com.dalmenia.betdroid_lib.live_alerts.PlayableEventsLoaderTask;
import com.dalmenia.betdroid_lib.live_alerts.ui.LeagueAlertsController;
import com.dalmenia.betdroid_lib.live_alerts.ui.LeagueAlertsEventsController;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.animation.BwinAnimationUtils;
import com.dalmenia.betdroid_lib.util.SwipeBackLockTouchListener;

import java.util.ArrayList;
import java.util.List;

public class LeagueLiveAlertsFragment extends AbstractLiveAlertsFragment {

    /**
     * Argument keys read in onCreate; Bundle.getLong yields 0 for a missing key, so an absent id
     * becomes 0 rather than null.
     */
    public static final String SPORT_ID_EXTRA = "sport_id_extra";
    public static final String LEAGUE_ID_EXTRA = "league_id_extra";
    public static final String LEAGUE_GROUP_ID_EXTRA = "league_group_id_extra";
    public static final String LEAGUE_NAME_EXTRA = "league_name_extra";
    public static final String BELOW_HEADER_EXTRA = "below_header_extra";

    private TextView mButtonDone;
    private CompoundButton mActivateCheckBox;
    private View mActivateSection;
    private LeagueAlertsController mAlertsController;
    private LeagueAlertsEventsController mEventsController;

    private Long mSportId;
    private Long mLeagueId;
    private Long mLeagueGroupId;
    private String mLeagueName;
    /**
     * Set once by handleChanges and never reset here; subscribeToLiveAlerts sends nothing while it
     * is false, and it decides whether a fresh load may overwrite the screen.
     */
    private boolean wasChanges;
    private boolean wasLiveAlertsSaved; //true if 'Done' button was clicked
    private LiveAlertSubscriptionTask mSubscriptionTask;
    /**
     * Recomputed by updateLiveAlerts: true when any whole-league or per-event subscription is
     * stored for this league id or league group id.
     */
    private boolean isSubscribed;
    /**
     * Shared as the score list of every unsubscription and exclude param; this class never adds to
     * it, so it stays empty.
     */
    private List<Integer> mEmptyScores = new ArrayList();
    /**
     * Holds the league-level record found by the last updateLiveAlerts, or null when none is
     * stored.
     */
    private LiveAlertSubscriptionParams mCurrentSubscriptionParams;

    private TextView mAlertsSubtitle;
    private TextView mEventsSubtitle;

    /**
     * Called by both controllers on a user edit; a user edit implies the league should be active,
     * so the switch is turned on as well.
     */
    private OnDataChangedListener mDataChangeListener = new OnDataChangedListener() {
        @Override
        public void onDataChanged() {
            handleChanges();
            mActivateCheckBox.setChecked(true);
        }
    };

    @Override
    public CarouselType getType() {
        return CarouselType.LEAGUE_LIVE_ALERTS;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no arguments are given, the ids and name stay null.
        Bundle args = getArguments();
        if (args != null) {
            mSportId = args.getLong(SPORT_ID_EXTRA);
            mLeagueId = args.getLong(LEAGUE_ID_EXTRA);
            mLeagueGroupId = args.getLong(LEAGUE_GROUP_ID_EXTRA);
            mLeagueName = args.getString(LEAGUE_NAME_EXTRA);
        }

        wasChanges = false;
        wasLiveAlertsSaved = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The init calls depend on this order: mDataChangeListener and the load callback use
        // mActivateCheckBox, handleChanges uses mButtonDone, and loadPlayableEvents needs both
        // controllers built by initLiveAlerts.
        View root = inflater.inflate(R.layout.frag_league_alerts, null);
        initHeader(root);
        initActivateSection(root);
        initMyAlertsButton(root);
        initDoneButton(root);
        initLiveAlerts(root);
        loadPlayableEvents(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker.handleLeagueLiveAlertsPage(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving without Done still submits pending edits; subscribeToLiveAlerts does nothing if
        // wasChanges is false, and Done sets the flag to avoid a second submission.
        if (!wasLiveAlertsSaved) {
            subscribeToLiveAlerts();
        }
        mEventsController.onPause();
    }

    private void initLiveAlerts(View root) {
        mAlertsController = new LeagueAlertsController(mHomeActivity, root, mSportId, mDataChangeListener);

        mEventsController = new LeagueAlertsEventsController(mHomeActivity, root, mSportId,
                mLeagueId, mLeagueGroupId, mLeagueName, mDataChangeListener);
        mEventsController.setEventsLoadedListener(new PlayableEventsLoaderTask.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(List<Event> events) {
                // Each fresh load replaces the cached list for this league, so a later opening of
                // the screen can show events at once.
                LiveAlertsCache.instance().put(mLeagueId, events);
                // Edits made on cached events (the switch is visible only then) outlive the fresh load.
                if (!wasChanges || mActivateCheckBox.getVisibility() != View.VISIBLE) {
                    updateLiveAlerts();
                }
                mAlertsController.hideProgressBar();
                // If the cached path already made the switch visible, the appear animation is
                // skipped.
                if (!mActivateCheckBox.isShown()) {
                    BwinAnimationUtils.toAppearView(mContext, mActivateCheckBox);
                }

                // The listener is attached only after updateLiveAlerts has set the switch from
                // stored data, so that setChecked on the first load does not count as a user
                // change.
                mActivateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        handleChanges();
                    }
                });
            }
        });

        mAlertsSubtitle = (TextView) root.findViewById(R.id.league_alerts_subtitle);
        mEventsSubtitle = (TextView) root.findViewById(R.id.league_alerts__events_subtitle);
    }


    private void loadPlayableEvents(View root) {
        // With cached events the screen is filled and the switch shown right away; a fresh load is
        // still scheduled 300 ms later in both cases.
        List<Event> events = LiveAlertsCache.instance().get(mLeagueId);

        if (events != null) {
            mEventsController.onEventsLoaded(events);
            updateLiveAlerts();
            mAlertsController.hideProgressBar();
            mActivateCheckBox.setVisibility(View.VISIBLE);
        }

        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEventsController.loadEventsData();
            }
        }, 300);
    }

    private void initHeader(View root) {
        TextView headerTitle = (TextView) root.findViewById(R.id.league_header_live_alert_title);
        headerTitle.setText(headerTitle.getText().toString().toUpperCase());
    }

    private void initActivateSection(View rootView) {
        mActivateSection = rootView.findViewById(R.id.league_alerts_activate_section);
        TextView activateSubtitle = (TextView) rootView.findViewById(R.id.league_alerts_activate_subtitle);
        String titleFor = mContext.getString(R.string.league_alerts_activate_for);
        // Subtitle is the localized "for" string, a space, then the league name, e.g. "for Premier
        // League".
        activateSubtitle.setText(titleFor + " " + mLeagueName);

        mActivateCheckBox = (CompoundButton) rootView.findViewById(R.id.league_alert_activate_switch);
        mActivateCheckBox.setOnTouchListener(new SwipeBackLockTouchListener());

        // Tapping anywhere in the section flips the switch; if the switch listener is already
        // attached, handleChanges runs twice, which only repeats the subtitle coloring.
        mActivateSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivateCheckBox.toggle();
                handleChanges();
            }
        });


        // Kept hidden until events have been loaded from the cache or the network.
        mActivateCheckBox.setVisibility(View.GONE);
    }

    private void initMyAlertsButton(View rootView) {
        View settingsSection = rootView.findViewById(R.id.league_alerts_settings_section);
        TextView settingsIcon = (TextView) settingsSection.findViewById(R.id.league_alerts_settings_icon);
        settingsIcon.setText("\ue97e");

        settingsSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing for a logged-out user.
                if (mHomeActivity.isLoggedIn()) {
                    mHomeActivity.getHomeFManager().onMyAlertsClick();
                }
            }
        });
    }

    private void initDoneButton(View rootView) {
        mButtonDone = (TextView) rootView.findViewById(R.id.live_alerts_done);
        mButtonDone.setTextColor(ContextCompat.getColor(mContext, R.color.live_alerts_done_text_color));
        mButtonDone.setText(mButtonDone.getText().toString().toUpperCase());
        mButtonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit first, then set the flag so the onPause that follows does not submit the
                // same edits again.
                subscribeToLiveAlerts();
                wasLiveAlertsSaved = true;
                mHomeActivity.handleBackPressed();
            }
        });
    }

    /**
     * The Done button is restyled only on the first change; subtitle colors are recomputed on
     * every call.
     */
    private void handleChanges() {
        if (!wasChanges) {
            wasChanges = true;
            mButtonDone.setText(getString(R.string.live_alerts_done).toUpperCase());
            mButtonDone.setTextColor(ContextCompat.getColor(mContext, R.color.live_alerts_done_text_color_init));
            mButtonDone.setBackgroundResource(R.drawable.live_alerts_done);
        }
        setSubtitleColor();
    }

    /**
     * Nothing is recolored before the first change. Color choice: switch on gives the error color,
     * switch off gives blue. The alerts subtitle is recolored when no alert is checked; the events
     * subtitle when no event is checked and the whole-league option is off.
     */
    private void setSubtitleColor() {
        if (wasChanges) {
            final int colorError;
            if (mActivateCheckBox.isChecked()) {
                colorError = R.color.league_live_alert_filter_subtitle_error;
            } else {
                colorError = R.color.live_alerts_blue;
            }

            if (mAlertsController.getCheckedAlerts().isEmpty())
                mAlertsSubtitle.setTextColor(getResources().getColor(colorError));
            if (mEventsController.getEvents(true).isEmpty() && !mEventsController.isLeagueSubscribedChecked())
                mEventsSubtitle.setTextColor(getResources().getColor(colorError));
        }
    }

    private void updateLiveAlerts() {
        List<LiveAlert> liveAlerts = new ArrayList<>();
        boolean isWholeLeagueSubscribed = false;
        isSubscribed = false;

        // Three cases: a stored league-level subscription pre-checks its alerts and puts events in
        // whole-league mode; otherwise any stored subscription for the group id, then for the
        // league id, counts as per-event subscribed; otherwise default events are checked.
        mCurrentSubscriptionParams =
                LiveAlertsManager.instance().getLeagueSubscription(mLeagueId, mLeagueGroupId);
        if (mCurrentSubscriptionParams != null &&
                mCurrentSubscriptionParams.getAction().equals(LiveAlertSubscriptionParams.SubscriptionAction.subscription)) {
            // Only the whole-league case restores alert checks from stored score ids; in the other
            // cases the alert controller receives an empty list.
            liveAlerts = LiveAlerts.getLiveAlertsByScoreIds(
                    mCurrentSubscriptionParams.getSportId(),
                    mCurrentSubscriptionParams.getCNSScoreIds());

            isWholeLeagueSubscribed = true;
            isSubscribed = true;

        } else {
            List<LiveAlertSubscriptionParams> leaguesSubscriptions =
                    LiveAlertsManager.instance().getLeagueSubscriptionsByLeagueGroupId(mLeagueGroupId);

            if (leaguesSubscriptions != null && !leaguesSubscriptions.isEmpty()) {
                //at least one event or league are subscribed
                isSubscribed = true;
            } else {
                leaguesSubscriptions =
                        LiveAlertsManager.instance().getLeagueSubscriptionsByLeagueId(mLeagueId);
                if (leaguesSubscriptions != null && !leaguesSubscriptions.isEmpty()) {
                    //at least one event or league are subscribed
                    isSubscribed = true;
                }
            }

        }

        mAlertsController.checkInitialAlerts(liveAlerts);
        if (isSubscribed) {
            mEventsController.updateEventSettings(isWholeLeagueSubscribed);
        } else {
            mEventsController.checkDefaultEvents();
        }
        mActivateCheckBox.setChecked(isSubscribed);
    }


    @Override
    public void subscribeToLiveAlerts() {

        if (wasChanges) {

            // A switched-off league is always sent as an unsubscription; a switched-on one is sent
            // only when at least one event and one alert are chosen, otherwise nothing is sent or
            // stored.
            boolean hasChosenAlerts = (mEventsController.isEventsSelected() && !mAlertsController.getCheckedAlerts().isEmpty());
            if (!mActivateCheckBox.isChecked() || hasChosenAlerts) {
                List<LiveAlertSubscriptionParams> params = generateSubscriptionParams();
                mSubscriptionTask = new LiveAlertSubscriptionTask();
                mSubscriptionTask.execute(params);

                // Stored params replace this league's previous ones in LiveAlertsManager, which
                // updateLiveAlerts reads on the next load.
                saveSubscriptionParams(params);
                Prefs.markUserTriedLeagueLiveAlerts();
            }
        }
    }


    /**
     * Defines subscription action for league events which are checked/unchecked
     * action - subscription/unsubscription/exclude
     */
    private List<LiveAlertSubscriptionParams> generateSubscriptionParams() {

        // Example: switch on, whole-league off, a stored subscription exists and two events are
        // checked, giving three params: a league unsubscription, then one subscription per event
        // with the checked scores. With whole-league on and one unchecked event, the result is a
        // league subscription plus one exclude.
        List<LiveAlertSubscriptionParams> params = new ArrayList<>();

        List<Integer> scores = getScores();

        // Switched off: a single league unsubscription, with no per-event entries.
        if (!mActivateCheckBox.isChecked()) {
            // unsubscribe from league live alerts
            LiveAlertSubscriptionParams leagueUnsubscribeParam =
                    new LiveAlertSubscriptionParams(
                            mSportId,
                            LiveAlertSubscriptionParams.SubscriptionAction.unsubscription,
                            mLeagueId,
                            mEmptyScores
                            );
            leagueUnsubscribeParam.setLeagueGroupId(mLeagueGroupId);
            params.add(leagueUnsubscribeParam);

        } else {

            // Existing subscriptions are looked up by league id, then by league group id; they are
            // used only to decide whether a league unsubscription is needed.
            List<LiveAlertSubscriptionParams> leagueSubscriptions = LiveAlertsManager.instance()
                    .getLeagueSubscriptionsByLeagueId(mLeagueId);

            if (leagueSubscriptions == null || leagueSubscriptions.isEmpty()) {
                leagueSubscriptions = LiveAlertsManager.instance()
                        .getLeagueSubscriptionsByLeagueGroupId(mLeagueGroupId);
            }

            boolean isWholeLeagueSubscribed = mEventsController.isLeagueSubscribedChecked();

            // subscribe to the whole league
            if (isWholeLeagueSubscribed) {

                LiveAlertSubscriptionParams leagueParam =
                        new LiveAlertSubscriptionParams(
                                mSportId,
                                LiveAlertSubscriptionParams.SubscriptionAction.subscription,
                                mLeagueId,
                                scores
                                );
                leagueParam.setLeagueGroupId(mLeagueGroupId);
                params.add(leagueParam);

             // unsubscribe from whole league
            } else if(leagueSubscriptions != null && !leagueSubscriptions.isEmpty()) {

                LiveAlertSubscriptionParams leagueParam =
                        new LiveAlertSubscriptionParams(
                                mSportId,
                                LiveAlertSubscriptionParams.SubscriptionAction.unsubscription,
                                mLeagueId,
                                mEmptyScores
                        );
                leagueParam.setLeagueGroupId(mLeagueGroupId);
                params.add(leagueParam);
            }


            // excluded events
            if (isWholeLeagueSubscribed) {

                // In whole-league mode the unchecked events are sent as excludes carrying no
                // scores.
                List<Event> uncheckedEvents = mEventsController.getEvents(false);
                for (Event event : uncheckedEvents) {

                    LiveAlertSubscriptionParams param =
                            new LiveAlertSubscriptionParams(
                                    mSportId,
                                    LiveAlertSubscriptionParams.SubscriptionAction.exclude,
                                    mLeagueId,
                                    event.getId(),
                                    mEmptyScores
                            );
                    param.setLeagueGroupId(mLeagueGroupId);
                    param.setEventGroupId(event.getEventGroupId());
                    params.add(param);
                }

            // subscribed events
            } else {

                // In per-event mode the checked events are each subscribed with the full score
                // list, despite the variable name.
                List<Event> uncheckedEvents = mEventsController.getEvents(true);
                for (Event event : uncheckedEvents) {

                    LiveAlertSubscriptionParams param =
                            new LiveAlertSubscriptionParams(
                                    mSportId,
                                    LiveAlertSubscriptionParams.SubscriptionAction.subscription,
                                    mLeagueId,
                                    event.getId(),
                                    scores
                            );
                    param.setLeagueGroupId(mLeagueGroupId);
                    param.setEventGroupId(event.getEventGroupId());
                    params.add(param);
                }
            }
        }

        return params;
    }

    private void saveSubscriptionParams(List<LiveAlertSubscriptionParams> params) {

        // Clearing before adding makes the stored params an exact replacement for this league and
        // group, not a merge.
        LiveAlertsManager.instance().clearLeagueSubscriptionParams(mLeagueId, mLeagueGroupId);

        for (LiveAlertSubscriptionParams param : params) {
            LiveAlertsManager.instance().addLiveAlertParams(param);
        }

        LiveAlertsManager.instance().notifyListenersForUpdateLiveAlerts();
    }

    private List<Integer> getScores() {
        // Flattens the score ids of every checked alert into one list in alert order; duplicates
        // are kept, and no checked alerts gives an empty list.
        List<LiveAlert> checkedAlerts = mAlertsController.getCheckedAlerts();
        List<Integer> mScores = new ArrayList();
        for (LiveAlert alert : checkedAlerts) {
            for (int cnsId : alert.getmCMSScoreID()) {
                mScores.add(cnsId);
            }
        }
        return mScores;
    }

    //override default back press behaviour for events/alerts sections
    @Override
    public boolean onBackPressed() {
        // Returns false, leaving back to the host, when the user is logged out or neither section
        // is open; the alerts section is closed before the events section.
        boolean handled = false;
        if (mHomeActivity.isLoggedIn()) {
            if (mAlertsController != null && mAlertsController.isContentOpened()) {
                mAlertsController.closeAlertsContent(true);
                handled = true;
            } else if (mEventsController != null && mEventsController.isConentOpened()) {
                mEventsController.closeEventsContent(true);
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Lets outside code mark the edits as saved so that onPause skips its automatic submission.
     */
    public void setLiveAlertsSaved(boolean isSaved) {
        this.wasLiveAlertsSaved = isSaved;
    }

    /**
     * Callback the two controllers use to report a user edit of alerts or events.
     */
    public interface OnDataChangedListener {
        void onDataChanged();
    }

}

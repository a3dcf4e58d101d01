package com.dalmenia.betdroid_lib.login;

import android.content.Context;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.AppState;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.LoginListener;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.data.background_job.BackgroundJob;
import com.dalmenia.betdroid_lib.data.info.Info;
import com.dalmenia.betdroid_lib.freebet.FreeBet;
import com.dalmenia.betdroid_lib.initialize.loadtask.CrossSaleOfferUpdateTask;
import com.dalmenia.betdroid_lib.initialize.loadtask.LiveAlertsUpdateTask;
import com.dalmenia.betdroid_lib.live_alerts.LiveAlertsManager;
import com.dalmenia.betdroid_lib.initialize.loadtask.PostLoginPosDataUpdateTask;
import com.dalmenia.betdroid_lib.initialize.loadtask.UserSettingsUpdateTask;
import com.dalmenia.betdroid_lib.pos.PosData;
import com.dalmenia.betdroid_lib.settings.BettingSettings;
import com.dalmenia.betdroid_lib.settings.Taxation;
import com.dalmenia.betdroid_lib.settings.UserSettings;
import com.dalmenia.betdroid_lib.tracking.BaseTracker;
import com.dalmenia.betdroid_lib.tracking.TrackerHandler;
import com.dalmenia.betdroid_lib.util.TimeHelper;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Logs in and out, and tells the login listeners. After a login the post-login jobs load the
 * account data (balance, user data, free bets), the settings, the cross-sale offer and the
 * live-alert subscriptions in the background.
 */
public class Authorize {
    private static final Authorize INSTANCE = new Authorize();

    public static Authorize instance() {
        return INSTANCE;
    }

    private final List<LoginListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService postLoginExecutor = Executors.newSingleThreadExecutor();
    private volatile AuthorizeData authorizeData;

    public boolean isLoggedIn() {
        return Session.instance().isValid();
    }

    public void addLoginListener(LoginListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeLoginListener(LoginListener listener) {
        listeners.remove(listener);
    }

    /**
     * The portal logged the user in with these parameters: the brand's location check starts with the session's
     * tokens, and the device registers for push for this user (at each login, a registration id kept or not).
     */
    public void onLogin(JSONObject parameters) {
        Session.instance().start(parameters);
        for (BaseTracker tracker : TrackerHandler.getInstance().getTrackers()) {
            tracker.setHasLoggedInTag(true);
            tracker.setLastLoginDateTag(TimeHelper.currentUnixTimeStamp());
        }
        BetdroidApplication app = BetdroidApplication.instance();
        if (app.getBrandConfig().isGeoComplyRequired()) {
            PosSession.PosTokens tokens = Session.instance().getPosSession().getPosTokens();
            app.setFromLogin(true);
            app.getGeoLocationManager().initializeGeoLocation(tokens.getSessionToken(), tokens.getUserToken());
        }
        app.registerOnGCM(true);
        final PosSession session = Session.instance().getPosSession();
        postLoginExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadPostLoginData(session);
            }
        });
    }

    /** What the last login brought, once its jobs ran; null before. */
    public AuthorizeData getAuthorizeData() {
        return authorizeData;
    }

    /**
     * Runs the post-login jobs, then hands their data on and tells the login listeners, on the main thread, if the
     * session is still the same: the listeners read the balance that the account data brings.
     */
    private void loadPostLoginData(final PosSession session) {
        final PosData posData = run(new PostLoginPosDataUpdateTask());
        final AuthorizeData data = new AuthorizeData(posData, run(new UserSettingsUpdateTask()),
                run(new CrossSaleOfferUpdateTask()), run(new LiveAlertsUpdateTask()));
        BetdroidApplication.instance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (session != Session.instance().getPosSession()) return;
                if (posData != null) {
                    if (posData.getUserData() != null) Session.instance().setUserData(posData.getUserData());
                    if (posData.getBalance() != null) AppHelper.getInstance().onUserBalance(posData.getBalance());
                    BetdroidApplication.instance().getFreebetStorage().setFreebets(posData.getFreeBets());
                    new Taxation().onLogin(posData.getConfigSettingsData());
                }
                if (data.userSettings != null && data.userSettings.userSettings != null) {
                    applyUserSettings(data.userSettings.userSettings);
                }
                if (data.liveAlerts != null) LiveAlertsManager.instance().setSubscriptions(data.liveAlerts.subscriptions);
                authorizeData = data;
                for (LoginListener listener : listeners) listener.receiveLoginMessage();
            }
        });
    }

    /** The account's odds format and odds-change acceptance become the betting settings: in Prefs, and the slip's. */
    private static void applyUserSettings(UserSettings settings) {
        BetdroidApplication app = BetdroidApplication.instance();
        BettingSettings slipSettings = app.getBetSlip().getBettingSettings();
        if (settings.getOddsFormat() != null) {
            Prefs.setOddsFormat(app, settings.getOddsFormat());
            slipSettings.setOddsFormat(settings.getOddsFormat());
        }
        if (settings.getOddsChangesAcceptance() != null) {
            Prefs.setOddsChangesAcceptance(app, settings.getOddsChangesAcceptance());
            slipSettings.setOddsChangesAcceptance(settings.getOddsChangesAcceptance());
        }
    }

    private static <T extends Info> T run(BackgroundJob<T> job) {
        job.doUpdate();
        return job.getInfo();
    }

    public void onLoginFail() {
        for (LoginListener listener : listeners) listener.receiveLoginFailMessage();
    }

    /** Ends the session; byUser tells whether the user asked for it. */
    public void logout(Context context, boolean byUser) {
        boolean wasLoggedIn = isLoggedIn();
        Session.instance().clear();
        authorizeData = null;
        BetdroidApplication.instance().getFreebetStorage().setFreebets(Collections.<FreeBet>emptyList());
        new Taxation().onLogout();
        if (wasLoggedIn) {
            AppState.wasLoggedIn.set(true);
            // the login started the location check
            if (BetdroidApplication.instance().getBrandConfig().isGeoComplyRequired()) {
                BetdroidApplication.instance().getGeoLocationManager().stopGeoLocation();
            }
            for (LoginListener listener : listeners) listener.receiveLogoutMessage();
        }
    }
}

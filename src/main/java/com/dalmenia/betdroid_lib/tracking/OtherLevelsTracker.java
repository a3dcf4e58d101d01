/*
 * Forwards the app's analytics events, user tags and push-token registration to the
 * OlAndroidLibrary SDK through one shared tracker. getInstance creates the object once and
 * immediately calls init, which configures the SDK, registers activity lifecycle callbacks and
 * resets the logged-in tag. The send methods build a JSONObject and register it as a named app
 * event. The set and track methods write typed tag values, usually Unix timestamps taken at the
 * moment of the call. Every SDK call is wrapped in try/catch, so SDK, JSON or null-input failures
 * go to handleInnerException and never reach the caller.
 */
package com.dalmenia.betdroid_lib.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.betslip.BetPlacementInfo;
import com.dalmenia.betdroid_lib.betslip.BetPlacementResponse;
import com.dalmenia.betdroid_lib.betslip.BetResponseInfo;
import com.dalmenia.betdroid_lib.search.Result;
import com.dalmenia.betdroid_lib.util.Logger;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.dalmenia.betdroid_lib.util.TimeHelper;
import com.dalmenia.betdroid_lib.wrapper_handler.BetInfoModel;
import com.dalmenia.betdroid_lib.wrapper_handler.BetPlacementInfoModel;
import com.dalmenia.betdroid_lib.wrapper_handler.BetSlipResult;
import com.otherlevels.android.sdk.OlAndroidLibrary;
import com.otherlevels.android.sdk.Options;
import com.otherlevels.android.sdk.custom.OLCustomLifecycleCallback;
import com.otherlevels.android.sdk.tracking.tag.TagType;

import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseTracker implementation backed by the OlAndroidLibrary SDK; every SDK call resolves the SDK
 * with OlAndroidLibrary.getInstance and the application context instead of holding an SDK
 * reference.
 */
public class OtherLevelsTracker extends BaseTracker {
    public static final String ACTIVITY_EXTRA_PHASH = "p";

    private static final String TAG = OtherLevelsTracker.class.getName();

    /**
     * Application captured at construction; its context is what each SDK getInstance call
     * receives.
     */
    private final BetdroidApplication betdroidApplication;
    /**
     * Volatile so that a thread reading the field sees the instance only after its assignment is
     * published.
     */
    private static volatile OtherLevelsTracker instance = null;
    /**
     * Last page name sent as a Browse event; static and shared by all callers, and used only to
     * drop consecutive repeats.
     */
    private static String mLastPageName;

    /**
     * Built when the class is first loaded, so BetdroidApplication.instance() must already return
     * the running application by then; resume and pause of every activity go through this one
     * object.
     */
    private static final OLCustomLifecycleCallback olLifecycleCallback = new OLCustomLifecycleCallback(
                                    BetdroidApplication.instance()
                                                       .getApplicationContext());
    /** Creates instance of {@link OtherLevelsTracker} bound to the {@link BetdroidApplication} instance */
    private OtherLevelsTracker() {
        betdroidApplication = BetdroidApplication.instance();
    }

    /** Return instance of {@link OtherLevelsTracker} initialized with context of {@link BetdroidApplication} */
    public static synchronized OtherLevelsTracker getInstance() {
        // getInstance is synchronized, so two threads cannot both see null here and build two
        // trackers.
        if (instance == null) {
            instance = new OtherLevelsTracker();
            // init runs once per instance, inside the lock, so the SDK is configured before any
            // caller gets the tracker.
            instance.init(BetdroidApplication.instance());
        }

        return instance;
    }

    /**
     * No-op for this tracker; the call has no effect here.
     */
    @Override
    public void registerCountryCode() {
    }

    @Override
    public void init(Application app) {
        Logger.i(Logger.Type.Tracker, OtherLevelsTracker.class.getName() + "TrackerEvents : init <>");

        // The SDK reads these options once, in OlAndroidLibrary.init, so they must be filled in
        // before that call.
        final Options options = new Options();
        options.appKey = app.getString(R.string.other_levels_app_key);
        // Location updates and automatic activity tracking are disabled in the SDK.
        options.locationUpdatesEnabled = false;
        // With automatic tracking off, activity resume and pause reach the SDK only through
        // registerActivityOnResume and registerActivityOnPause below.
        options.disableAutoActivityTracking = true;
        // Notification icon and its background color.
        options.appIcon = R.drawable.notification_small_icon;
        options.appIconBackgroundColor = app.getResources()
                .getColor(R.color.notification_icon_small_back);
        // Must come before any OlAndroidLibrary.getInstance call in this class, and getInstance on
        // the tracker guarantees that order.
        OlAndroidLibrary.init(app,
                              options);


        // Activity resume/pause are forwarded manually through a single lifecycle observer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // registerActivityLifecycleCallbacks exists only from API 14, which the version check
            // guards; on older devices no activity is reported to the SDK at all.
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity,
                                              Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Resume is routed through TrackerHandler rather than straight to
                    // olLifecycleCallback, so the tracker instances TrackerHandler dispatches to
                    // receive it.
                    TrackerHandler.getInstance()
                            .registerActivityOnResume(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    TrackerHandler.getInstance()
                            .registerActivityOnPause(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity,
                                                        Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
        // Every init writes "FALSE" to hasLoggedIn, so a fresh process starts as logged out until
        // setHasLoggedInTag(true) is called.
        setHasLoggedInTag(false);
    }

    @Override
    public void registerIntent(Intent intent) {
        // Intents without extras are skipped and never reach the SDK; a null intent is skipped as
        // well.
        if (intent != null && intent.getExtras() != null) {
            OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext())
                    .registerIntent(intent);
        }
    }

    @Override
    public void registerActivityOnResume(Activity resumedActivity) {
        // Hands the activity to the shared callback, which stands in for the SDK's disabled
        // automatic activity tracking.
        olLifecycleCallback.onActivityResumed(resumedActivity);
    }

    @Override
    public void registerActivityOnPause(Activity pausedActivity) {
        olLifecycleCallback.onActivityPaused(pausedActivity);
    }

    @Override
    public String getTrackingId() {
        // Returned unchanged if the SDK call throws, so callers get an empty string instead of an
        // exception.
        String trackingId = "";
        try {
            trackingId = OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext()).getTrackingId();
        } catch (Exception e) {
            handleInnerException(e);
        }
        return trackingId;
    }

    @Override
    public void setTrackingId(String ESN) {
        try {
            OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext()).setTrackingID(ESN);
        } catch (Exception e) {
            handleInnerException(e);
        }
    }

    @Override
    public void sendBrowseEvent(String pageName) {
        // Repeated view events for the same page are not sent.
        if (pageName != null && !pageName.equals(mLastPageName)) {
            // save the last page name
            mLastPageName = pageName;

            // The name is stored before the send, so if the send throws, the page still counts as
            // sent and a repeat of it is skipped. Example: Home, Home, Live, Home sends three
            // events: Home, Live, Home. A null name sends nothing and leaves the stored name as it
            // was.
            try {
                JSONObject json = new JSONObject();
                json.put("Category",   pageName);
                json.put("Sub-category", "Sports");
                // The event is named Browse; the page name goes in Category and Sub-category is
                // always the fixed text Sports.
                OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext()).registerAppEvent("Browse", json.toString());

            } catch (Exception e) {
                handleInnerException(e);
            }
        }
    }

    @Override
    public void sendAddBetToBetSlipEvent(Object result) {
        try {
            // Only Result and BetSlipResult are recognised; any other type, including null, sends
            // nothing. With org.json, putting a null value removes the key, so a getter that
            // returns null leaves its field out.
            if (result instanceof Result) {
                Result res = (Result)result;
                JSONObject json = new JSONObject();
                json.put("EventName",  res.getEventName());
                json.put("EventID",  res.getEventID());
                json.put("MarketName",  res.getMarketName());
                json.put("MarketID",  res.getRealMarketId());
                json.put("ResultName",  res.getName());
                json.put("ResultID",  res.getId());
                json.put("SportName",  res.getSportName());
                json.put("SportID",  res.getSportID());

                OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext()).registerAppEvent("Betslip", json.toString());

            } else if (result instanceof BetSlipResult) {
                // Same Betslip event as the Result branch, but without SportName, so only SportID
                // carries the sport.
                BetSlipResult res = (BetSlipResult)result;
                JSONObject json = new JSONObject();
                json.put("EventName",  res.getEventName());
                json.put("EventID",  res.getEventId());
                json.put("MarketName",  res.getMarketName());
                json.put("MarketID",  res.getMarketId());
                json.put("ResultName",  res.getResultName());
                json.put("ResultID",  res.getResultId());
                json.put("SportID",  res.getSportId());

                OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext()).registerAppEvent("Betslip", json.toString());
            }
        } catch (Exception e) {
            // Any failure, such as a getter throwing, drops the whole event; nothing is partly
            // sent.
            handleInnerException(e);
        }
    }

    @Override
    public void sendSuccessfulDepositEvent(double depositAmount, String depositCurrency, String depositMethod,
                                           boolean isFirstTimeDeposit) {
        try {
            JSONObject json = new JSONObject();
            // Amount is stored as a JSON number; org.json rejects NaN or infinite doubles with a
            // JSONException, which the catch below handles, so no event is sent.
            json.put("DepositAmount",  depositAmount);
            json.put("DepositCurrency",  depositCurrency);
            json.put("DepositMethod", depositMethod);
            // Sent as the string TRUE or FALSE, not as a JSON boolean: true becomes "true" and
            // then "TRUE".
            json.put("FirstTimeDeposit", Boolean.valueOf(isFirstTimeDeposit)
                    .toString()
                    .toUpperCase());
            OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext()).registerAppEvent("Deposit", json.toString());

        } catch (Exception e) {
            handleInnerException(e);
        }
    }

    @Override
    public void sendOpenEvent() {
    }

    @Override
    public void sendRegistrationEvent(int userId) {
        try {
            JSONObject json = new JSONObject();
            // UserID goes in as a JSON number, and the Channel field is always the fixed text
            // Mobile.
            json.put("UserID",  userId);
            json.put("Channel", "Mobile");
            OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext()).registerAppEvent("Registration", json.toString());

        } catch (Exception e) {
            handleInnerException(e);
        }
    }

    @Override
    public void sendNotificationClickEvent(String campaignId) {
    }

    @Override
    public void sendBetConfirmationEvent(Object betPlacementInfo) {
        try {
            // Two input shapes produce the same Bet Confirmation event; any other type sends
            // nothing.
            if (betPlacementInfo instanceof BetPlacementInfo) {
                BetPlacementInfo eventData = (BetPlacementInfo)betPlacementInfo;
                JSONObject json = new JSONObject();
                // betTypeOf and buildBetsInfoArray are inherited helpers; this branch derives the
                // bet type from the betting mode and passes the whole placement info.
                json.put("BetType", betTypeOf(eventData.getBettingMode()));
                json.put("bets", buildBetsInfoArray(eventData));

                OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext()).registerAppEvent("Bet Confirmation", json.toString());
            } else if (betPlacementInfo instanceof BetPlacementInfoModel) {
                // The model already carries its bet type, so it is copied as is, and only its bet
                // list is passed to the array helper.
                BetPlacementInfoModel eventData = (BetPlacementInfoModel)betPlacementInfo;
                JSONObject json = new JSONObject();
                json.put("BetType", eventData.getBetType());
                json.put("bets", buildBetsInfoArray(eventData.getBets()));

                OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext()).registerAppEvent("Bet Confirmation", json.toString());
            }
        } catch (Exception e) {
            handleInnerException(e);
        }
    }

    @Override
    public void registerDeviceWithToken(String token) {
        try {
            // The token is passed straight to the SDK; any SDK exception is caught and handled
            // instead of being thrown to the caller.
            OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext()).registerDeviceWithToken(token);
        } catch (Exception e) {
            handleInnerException(e);
        }
    }

    @Override
    public void unRegisterDeviceWithToken(String token) {
        try {
            // Mirrors registerDeviceWithToken, and failures are handled the same way.
            OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext())
                             .unregisterDeviceWithToken(token);
        } catch (Exception e) {
            handleInnerException(e);
        }
    }

    @Override
    public void setHasLoggedInTag(boolean isLoggedIn) {
        try {
            // Booleans become the upper-case strings TRUE or FALSE and are stored as a STRING tag,
            // the same format the deposit event uses.
            String value = Boolean.valueOf(isLoggedIn)
                                  .toString()
                                  .toUpperCase();
            OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext()).setTagValue("hasLoggedIn", value, TagType.STRING);
        } catch (Exception e) {
            handleInnerException(e);
        }
    }

    @Override
    public void trackSuccessBetPlacement(Object betSlipResult) {
        try {
            // Each bet in the response updates one sport timestamp tag and the in-play tag.
            // Example: a football bet that is live, then a tennis bet that is not, sets
            // lastBetOnFootball and lastBetOnTennis to the current time and leaves lastBetInPlay
            // at FALSE.
            if (betSlipResult instanceof BetPlacementResponse) {
                BetPlacementResponse betResult = (BetPlacementResponse)betSlipResult;
                List<BetResponseInfo> betResults = betResult.getBetResponses();
                // A null list, or an exception on any bet, ends the loop, and the remaining bets
                // are skipped.
                for (int i = 0; i < betResults.size(); i++) {
                    BetResponseInfo betResultInfo = betResults.get(i);

                    long sportId = betResultInfo.getSportID();
                    // Sport ids other than the four listed all go to the lastBetOnOther tag.
                    if (sportId == Sports.Football.id) {
                        setLastBetOnFootballTag(TimeHelper.currentUnixTimeStamp());
                    } else if (sportId == Sports.Tennis.id) {
                        setLastBetOnTennisTag(TimeHelper.currentUnixTimeStamp());
                    } else if (sportId == Sports.Basketball.id) {
                        setLastBetOnBasketballTag(TimeHelper.currentUnixTimeStamp());
                    } else if (sportId == Sports.Volleyball.id) {
                        setLastBetOnVolleyballTag(TimeHelper.currentUnixTimeStamp());
                    } else {
                        setLastBetOnOtherTag(TimeHelper.currentUnixTimeStamp());
                    }

                    // Written on every pass, so the tag ends up showing only the last bet in the
                    // list.
                    setLastBetInPlayTag(betResultInfo.isLive());
                }
            } else if (betSlipResult instanceof BetPlacementInfoModel) {
                BetPlacementInfoModel betResult = (BetPlacementInfoModel)betSlipResult;
                // Same per-bet tagging as the BetPlacementResponse branch, reading the model's
                // getSportId and isLive instead.
                List<BetInfoModel> betResults = betResult.getBets();
                for (int i = 0; i < betResults.size(); i++) {
                    BetInfoModel betResultInfo = betResults.get(i);

                    long sportId = betResultInfo.getSportId();
                    if (sportId == Sports.Football.id) {
                        setLastBetOnFootballTag(TimeHelper.currentUnixTimeStamp());
                    } else if (sportId == Sports.Tennis.id) {
                        setLastBetOnTennisTag(TimeHelper.currentUnixTimeStamp());
                    } else if (sportId == Sports.Basketball.id) {
                        setLastBetOnBasketballTag(TimeHelper.currentUnixTimeStamp());
                    } else if (sportId == Sports.Volleyball.id) {
                        setLastBetOnVolleyballTag(TimeHelper.currentUnixTimeStamp());
                    } else {
                        setLastBetOnOtherTag(TimeHelper.currentUnixTimeStamp());
                    }

                    setLastBetInPlayTag(betResultInfo.isLive());
                }
            }
        } catch (Exception e) {
            handleInnerException(e);
        }
    }

    @Override
    public void setLastBetOnFootballTag(long value) {
        try {
            // The timestamp goes in as a decimal string with tag type TIMESTAMP; the other
            // last-bet date setters below use the same pattern.
            String val = Long.toString(value);
            OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext())
                              .setTagValue("lastBetOnFootball", val, TagType.TIMESTAMP);
        } catch (Exception e) {
            handleInnerException(e);
        }
    }

    @Override
    public void setLastBetOnTennisTag(long value) {
        try {
            String val = Long.toString(value);
            OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext())
                              .setTagValue("lastBetOnTennis", val, TagType.TIMESTAMP);
        } catch (Exception e) {
            handleInnerException(e);
        }
    }

    @Override
    public void setLastBetOnBasketballTag(long value) {
        try {
            String val = Long.toString(value);
            OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext())
                              .setTagValue("lastBetOnBasketball", val, TagType.TIMESTAMP);
        } catch (Exception e) {
            handleInnerException(e);
        }
    }

    @Override
    public void setLastBetOnVolleyballTag(long value) {
        try {
            String val = Long.toString(value);
            OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext())
                              .setTagValue("lastBetOnVolleyball", val, TagType.TIMESTAMP);
        } catch (Exception e) {
            handleInnerException(e);
        }
    }

    @Override
    public void setLastBetOnOtherTag(long value) {
        try {
            String val = Long.toString(value);
            OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext())
                              .setTagValue("lastBetOnOther", val, TagType.TIMESTAMP);
        } catch (Exception e) {
            handleInnerException(e);
        }
    }

    @Override
    public void setLastSessionCloseBalanceTag(double value) {
        try {
            // decimalFormat is inherited and controls how the balance is written as text before it
            // is stored as a NUMERIC tag.
            String val = decimalFormat().format(value);
            OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext())
                              .setTagValue("lastSessionCloseBalance", val, TagType.NUMERIC);
        } catch (Exception e) {
            handleInnerException(e);
        }
    }

    @Override
    public void setLastEventIDBackedTag(long value) {
        try {
            // The event id is written as a decimal string but tagged STRING, not NUMERIC, unlike
            // the balance.
            String val = Long.toString(value);
            OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext())
                              .setTagValue("lastEventIDBacked", val, TagType.STRING);
        } catch (Exception e) {
            handleInnerException(e);
        }
    }

    @Override
    public void setLastLoginDateTag(long value) {
        try {
            String val = Long.toString(value);
            OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext())
                              .setTagValue("lastLoginDate", val, TagType.TIMESTAMP);
        } catch (Exception e) {
            handleInnerException(e);
        }
    }

    @Override
    public void setLastRegistrationDateTag(long value) {
        try {
            String val = Long.toString(value);
            OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext())
                              .setTagValue("lastRegistrationDate", val, TagType.TIMESTAMP);
        } catch (Exception e) {
            handleInnerException(e);
        }
    }

    @Override
    public void setLastBetInPlayTag(boolean value) {
        try {
            String val = Boolean.valueOf(value)
                                .toString()
                                .toUpperCase();
            OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext())
                              .setTagValue("lastBetInPlay", val, TagType.STRING);
        } catch (Exception e) {
            handleInnerException(e);
        }
    }

    @Override
    public void trackLastBetLeague(Long leagueGroupId, Long leagueId) {
        // Boxed Long constants compared with equals, which compares the values; == on boxed values
        // such as 16108L would compare references and could fail.
        final Long LEAGUE_GROUP_ID_BUNDESLIGA = 43L;
        final Long LEAGUE_GROUP_ID_LALIGA     = 16108L;
        final Long LEAGUE_GROUP_ID_SERIEA     = 42L;
        final Long LEAGUE_GROUP_ID_LIGUE1     = 4131L;

        // A null leagueGroupId makes every equals false and falls through to the league tag.
        // Example: group 42 writes SerieA to lastBetOnPremierLeague; group 7 writes the leagueId
        // to lastBetOnLeague. Each call updates only one of the two tags.
        if (LEAGUE_GROUP_ID_BUNDESLIGA.equals(leagueGroupId)) {
            setLastBetOnPremierLeagueTag("Bundesliga");
        } else if (LEAGUE_GROUP_ID_LALIGA.equals(leagueGroupId)) {
            setLastBetOnPremierLeagueTag("LaLiga");
        } else if (LEAGUE_GROUP_ID_SERIEA.equals(leagueGroupId)) {
            setLastBetOnPremierLeagueTag("SerieA");
        } else if (LEAGUE_GROUP_ID_LIGUE1.equals(leagueGroupId)) {
            setLastBetOnPremierLeagueTag("Ligue1");
        } else {
            setLastBetOnLeagueTag(leagueId);
        }
    }

    @Override
    public void setLastBetOnPremierLeagueTag(String value) {
        try {
            OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext())
                              .setTagValue("lastBetOnPremierLeague", value, TagType.STRING);
        } catch (Exception e) {
            handleInnerException(e);
        }
    }

    @Override
    public void setLastBetOnLeagueTag(Long value) {
        try {
            // A null leagueId throws a NullPointerException on unboxing here; it is caught and
            // handled, and no tag is written.
            String val = Long.toString(value);
            OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext())
                              .setTagValue("lastBetOnLeague", val, TagType.STRING);
        } catch (Exception e) {
            handleInnerException(e);
        }
    }

    @Override
    public void sendMiniGameEvent(String event,
                                  Bundle eventParams) {
        try {
            // Only these four event names are handled; the third argument to arrayContainsString
            // is passed as given. Any other event sets no tag.
            String[] miniGameEvents = {"2xBetTap", "DealTap", "RebetTap", "SpinTap"};
            if (StringHelper.arrayContainsString(miniGameEvents, event, true)) {
                final String gameTypeStr = eventParams.getString("GameType");
                // A missing or empty GameType counts as 0, which matches no branch below.
                // Non-numeric text throws a NumberFormatException, and a null eventParams throws a
                // NullPointerException; the catch handles both, so no tag is set.
                int gameType = StringHelper.isEmptyString(gameTypeStr) ? 0
                                                                       : Integer.parseInt(gameTypeStr);

                // Each listed game type code selects one of the blackjack, roulette or slot
                // timestamp tags. Example: "20207" parses to 20207 and sets lastBetOnBlackJack.
                // Any code not listed sets nothing.
                if (gameType == 20207 || gameType == 20208
                        || gameType == 20216
                        || gameType == 20223) {
                    setLastBetOnBlackJackTag(TimeHelper.currentUnixTimeStamp());
                } else if (gameType == 20108 || gameType == 20112
                        || gameType == 80192) {
                    setLastBetOnRouletteTag(TimeHelper.currentUnixTimeStamp());
                } else if (gameType == 80346) {
                    setLastBetOnSlotTag(TimeHelper.currentUnixTimeStamp());
                }
            }
        } catch (Exception e) {
            handleInnerException(e);
        }
    }

    /**
     * Copies each Bundle entry into a JSONObject. Long, Integer, Boolean and Double keep their
     * JSON types; any other non-null value is stored as its toString text, so 1.5f becomes "1.5".
     * Null values are left out.
     */
    private JSONObject bundleToJson(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            Object valueObj = bundle.get(key);
            if (valueObj instanceof Long) {
                Long typedObjValue = (Long)valueObj;
                json.put(key, typedObjValue);
            } else if (valueObj instanceof Integer) {
                Integer typedObjValue = (Integer)valueObj;
                json.put(key, typedObjValue);
            } else if (valueObj instanceof Boolean) {
                Boolean typedObjValue = (Boolean)valueObj;
                json.put(key, typedObjValue);
            } else if (valueObj instanceof Double) {
                Double typedObjValue = (Double)valueObj;
                json.put(key, typedObjValue);
            } else if (valueObj != null) {
                json.put(key, valueObj.toString());
            }
        }
        return json;
    }

    @Override
    public void setLastBetOnBlackJackTag(long value) {
        try {
            // Like the sport setters, the casino game tags store the Unix timestamp as a decimal
            // string with tag type TIMESTAMP.
            String val = Long.toString(value);
            OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext())
                              .setTagValue("lastBetOnBlackJack", val, TagType.TIMESTAMP);
        } catch (Exception e) {
            handleInnerException(e);
        }
    }

    @Override
    public void setLastBetOnRouletteTag(long value) {
        try {
            String val = Long.toString(value);
            OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext())
                              .setTagValue("lastBetOnRoulette", val, TagType.TIMESTAMP);
        } catch (Exception e) {
            handleInnerException(e);
        }
    }

    @Override
    public void setLastBetOnSlotTag(long value) {
        try {
            String val = Long.toString(value);
            OlAndroidLibrary.getInstance(betdroidApplication.getApplicationContext())
                              .setTagValue("lastBetOnSlot", val, TagType.TIMESTAMP);
        } catch (Exception e) {
            handleInnerException(e);
        }
    }
}

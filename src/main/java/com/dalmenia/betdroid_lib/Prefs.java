/*
 * Serves as both the Android settings screen, built from XML preference resources, and a static
 * key-value facade over two SharedPreferences stores used across the app. Most getters and setters
 * use the default shared preferences, while the login token, launch and cancel counters, version
 * code, rating and rate-app flags go to a separate private file from getSharedPrefs. The screen
 * conditionally adds slider-game, autologin and fingerprint sections. The two login checkboxes
 * call AutoLoginHelper and, when activation must wait, set flags that onResume re-checks once. A
 * static isRestored flag, cleared by logout(), makes onResume rebuild the screen once after each
 * login so the login-only sections appear.
 */
package com.dalmenia.betdroid_lib;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.dalmenia.betdroid_lib.betslip.Betting;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.crypt.KeySafe;
import com.dalmenia.betdroid_lib.crypt.SimpleCrypto;
import com.dalmenia.betdroid_lib.environments.config.EnvironmentConfigData;
import com.dalmenia.betdroid_lib.environments.config.EnvironmentConfigManager;
import com.dalmenia.betdroid_lib.eventbus.GcmEvent;
import com.dalmenia.betdroid_lib.eventbus.GcmEventListener;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.login.AutoLoginHelper;
import com.dalmenia.betdroid_lib.login.fingerprint.Fingerprint;
import com.dalmenia.betdroid_lib.pos.MyBetsStatusFilter;
import com.dalmenia.betdroid_lib.pos.Userdata;
import com.dalmenia.betdroid_lib.slidergame.SliderGameAvailabilityImpl;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.fragment.LoginFragment;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for GcmEvent only between onResume, where it registers on the application's event bus,
 * and onPause, where it unregisters; events are relayed to its top-level preferences.
 */
public class Prefs extends PreferenceActivity implements GcmEventListener {
	
	/**
	 * Key handed to SimpleCrypto for the stored username; changing it makes usernames written
	 * earlier fail to decrypt, which decryptString turns into null.
	 */
	private static final String SEED = "REPLACE_WITH_SEED";
	public static final String PAYOUT_ACCEPT_ANY_CHANGES_KEY = "isPayoutAcceptAnyChanges_v2";
	public static final String PAYOUT_WITH_SHOWING_CONFIRM_PAGE = "isPayoutWithShowingConfirmPage";
	public static final String PUSH_NOTIFICATIONS_ENABLED_KEY = "menu_settings_push_notification";
	private static final boolean PUSH_NOTIFICATIONS_ENABLED_KEY_DEFAULT = false;
	public static final String SMS_KEY = "menu_settings_notification_sms";
	private static final boolean SMS_KEY_DEFAUUL = false;
	
	public static final String MARKETING_NOTIFICATION_ENABLED_KEY = "marketing_notification_enabled";
	private static final boolean MARKETING_NOTIFICATION_ENABLED_KEY_DEFAULT = true;
	
	public static final String DEFAULT_STAKE_VALUE_KEY = "default_stake_value";
	public static final String DEFAULT_STAKE_1 = "editStake1Pref";
	public static final String DEFAULT_STAKE_2 = "editStake2Pref";
	public static final String DEFAULT_STAKE_3 = "editStake3Pref";
	public static final String DEFAULT_STAKE_4 = "editStake4Pref";
	public static final String DEFAULT_STAKE_5 = "editStake5Pref";
	/**
	 * Stored as an enum ordinal, so reordering MyBetsStatusFilter changes what already saved
	 * values mean.
	 */
	private static final int MY_BETS_STATUS_FILTER_DEFAULT_VALUE = MyBetsStatusFilter.ALL.ordinal();
	private static final String LIVE_LAST_SPORT_KEY = "live_last_sport_key";
	private static final long LIVE_LAST_SPORT_DEFAULT_VALUE = BwinConstants.LIVE_PAGE_HIGHLIGHTS_GROUP_ID;
	private static final String LIVE_LAST_REGION_KEY = "live_last_region_key";
	private static final long LIVE_LAST_REGION_DEFAULT_VALUE = BwinConstants.LIVE_REGION_UNDEFINED;
	private static final String AUTOREFRESH_KEY = "autorefresh";
	private static final boolean AUTOREFRESH_DEFAULT = true;
	public static final String EMAIL_KEY = "menu_settings_notification_email";
	private static final boolean EMAIL_KEY_DEFAUL = false;
	private static final String USERNAME_KEY = "username";
	private static final String USERNAME_DEFAULT = "";
	public static final String ODDS_FORMAT_KEY = "settings_oddisplay";
	private static final String ODDISPLAY_DEFAULT = Betting.OddsFormat.EU_ODDS.mBPosValue;
	public static final String ODDS_CHANGES_ACCEPTANCE_KEY = "odds_changes_acceptance";
	public static final String ACCEPT_HIGHER_ODDS_CHANGING_DIALOG_KEY = "menu_settings_accept_higher_odds_confirm";
	public static final String ACCEPT_ANY_ODDS_CHANGING_DIALOG_KEY = "menu_settings_accept_any_odds_confirm";
	private static final boolean IS_DEFAULT_FAVORITES_DEFAULT = true;
	/**
	 * Slot keys for the five predefined stakes, addressed by index 0..4 in getPredefinedUserStake
	 * and setPredefinedUserStake; index 0 maps to editStake1Pref, index 4 to editStake5Pref.
	 */
	private static final String[] STAKE_KEYS = new String[] {
			DEFAULT_STAKE_1, DEFAULT_STAKE_2, DEFAULT_STAKE_3, DEFAULT_STAKE_4, DEFAULT_STAKE_5
	};
	private static final String BOOTOM_ITEMS = "bottom_items_v1";
	private static final String DYNAMIC_CONFIG_HOSTS_KEY_OLD = "dynamic_config_hosts";
	/**
	 * The host list accessors read and write this derived key, "dynamic_config_hosts_new", and not
	 * DYNAMIC_CONFIG_HOSTS_KEY_OLD.
	 */
	private static final String DYNAMIC_CONFIG_HOSTS_KEY = DYNAMIC_CONFIG_HOSTS_KEY_OLD + "_new";
	private static final String LAST_AVAILABLE_CONFIG_HOST_KEY_OLD = "last_available_config_host";
	/**
	 * The last-host accessors likewise use the "_new" form, "last_available_config_host_new".
	 */
	private static final String LAST_AVAILABLE_CONFIG_HOST_KEY = LAST_AVAILABLE_CONFIG_HOST_KEY_OLD + "_new";
	private static final String LAST_DNS_FILE_LOAD_TIME = "last_dns_file_load_time";
	private static final String MY_BETS_STATUS_FILTER_KEY = "my_bets_status_filter";
	/**
	 * Null default means getEncryptedUserCredentials returns null when no token is stored.
	 */
	private static final String LOGIN_SSO_TOKEN_DEFAULT = null;
	private static final String LOGIN_SSO_TOKEN = "login_sso_token";
	private static final String LOGIN_AUTOLOGIN = "login_autologin";
	private static final String LOGIN_FINGERPRINT = "login_fingerprint";
	private static final String LAST_SHOWN_OPTIONAL_UPDATE = "last_shown_optional_update";
	private static final String APP_INSTANCE_KEY = "appinstance";
	private static final String CAROUSEL_ITEMS = "carousel_items_v5";
	private static final String KEY_BREAD_CRUMB_DATA = "breadcrumb_data_v5";

	private static final String USER_CURRENCY_KEY = "usercurrency";
	private static final String CAROUSEL_CUSTOM_ORDER = "carousel_custom_order";
	private static final String LAST_SHOWN_TUTORIAL_VERSION = "last_shown_tutorial_version";
	private static final String LAST_SHOWN_TUTORIAL_VERSION_DEFAULT = "first_start";
	private static final String LAST_SHOWN_SLIDER_GAME_PROMPTER_VERSION = "last_shown_slider_game_prompter_version";
	private static final String LAST_SHOWN_SLIDER_GAME_PROMPTER_VERSION_DEFAULT = "first_start";
	private static final String SLIDER_GAME_ENABLE = "slider_game_enable";
	private static final boolean SLIDER_GAME_ENABLE_DEFAULT = true;

	private static final String SLIDER_GAME_LAST_HANDLER_POSITION_X = "slider_game_handler_last_position_x";
	private static final String SLIDER_GAME_LAST_HANDLER_POSITION_Y = "slider_game_handler_last_position_y";

	private static final String LAST_SLIDER_GAME = "last_slider_game";

	private static final String FAVOURITES = "favourites_list";

	private static final String REGISTRATION_PAYLOAD = "registration_payload";

	private static final String POST_DEPOSIT_DEEPLINK = "post_deposit_deeplink";

	private static final String IS_REGISTRATION_PAYLOAD_IGNORED = "ignore_registration_payload";

	private static final String IS_POST_DEPOSIT_DEEPLINK_IGNORED = "ignore_post_deposit_deeplinkz";

	private static final String IS_LIVE_ALERT_ENABLED = "is_live_alert_enable";

	private static final String FREEBETS_ACTIVATED_KEY = "is_freebets_activated";


	private static final String LAST_PLACE_BET_EVENT_ID = "last_place_bet_event_id";
	private static final String LAST_PLACE_BET_EVENT_ID_DEFAULT = "";

	private static final String LAST_PLACE_BET_EVENT_TYPE = "last_place_bet_event_type";
	private static final String LAST_PLACE_BET_EVENT_TYPE_DEFAULT = "";

	private static final String LAST_PLACE_BET_LEAGUE_ID_JSON = "last_place_bet_league_id";
	private static final String LAST_PLACE_BET_LEAGUE_ID_JSON_DEFAULT = "";

	private static final String HAS_USER_TRIED_EVENT_LIVE_ALERTS = "has_user_tried_live_alerts";
	private static final String HAS_USER_TRIED_LEAGUE_LIVE_ALERTS = "has_user_tried_league_alerts";
	private static final String HAS_USER_TRIED_FAVORITES = "has_user_tried_favorites";
	private static final String IS_DEFAULT_FAVORITES_KEY = "is_default_favorites_need_show_before_any_action";
	private static final String SHOW_BETPROTEKTOR_TOOLTIP = "show_bet_protektor_tooltip";
	private static final String SHOW_BETPROTECTOR_TOOLTIP_COUNTER = "show_bet_protektor_tooltip_counter";

	private static final String SMART_VIDEO_TUTORIAL_SHOWN_TIMES = "smart_video_tutorial_shown_times";

	private static final String LAST_SYSTEM_NOTIFICATION_ID = "last_sytem_notification_id";

	private static final String LAST_BETPLACEMENT_INFO_ID = "last_betplacement_info_id";

	/**
	 * Boxed Integer auto-unboxed as the getInt default in getLastVersionCodeApp; -1 lets callers
	 * tell "nothing recorded" apart from any stored non-negative code.
	 */
	private static final Integer LAST_VERSION_CODE_APP = -1;

	private static final String LAST_VERSION_APP_KEY = "last_version_app";

	/**
	 * These six keys (through RATE_APP_PENDING) live in the private file from getSharedPrefs, not
	 * in the default preferences, so the generic readInt/readString helpers cannot see them.
	 */
	private static final String LAUNCH_COUNT = "LAUNCH_COUNT";
	private static final String CANCEL_COUNT = "CANCEL_COUNT";
	private static final String APP_VERSION_CODE = "APP_VERSION_CODE";
	private static final String RATING_GIVEN = "RATING_GIVEN";
	private static final String FAST_LOGIN_REQUEST_SHOWN = "fast_login_request_shown";
	private static final String RATE_APP_PENDING = "rate_app_pending";

	public static final String SKIP_BETTING_OPTIONS_MESSAGE_KEY = "hide_options_message";
	private static final boolean SKIP_BETTING_OPTIONS_MESSAGE_DEFAULT = false;

	/**
	 * Static so it outlives a single activity instance: set true once the screen has been rebuilt
	 * for a logged-in user, and reset by logout() so the next login triggers one more rebuild.
	 */
	private static boolean isRestored = false;
	/**
	 * Set when the user checked fingerprint login but AutoLoginHelper could not activate it yet;
	 * onResume then retries once and clears it.
	 */
	private boolean checkFingerprintConditionsOnResume;
	/**
	 * Autologin counterpart of the flag above, retried in onResume when the KeySafe is unlocked.
	 */
	private boolean checkAutologinConditionsOnResume;
	private static final String IS_USER_HAD_TRIED_OPEN_SLIDER_GAME = "is_user_had_tried_open_slider_game";
	private static final boolean IS_USER_HAD_TRIED_OPEN_SLIDER_GAME_DEFAULT = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Instrumentation hook runs first; the theme is then applied before super.onCreate so the
		// window and views built by the super call use it.
		InstrumentationCallbacks.onCreateCalled(this);
		if (Build.VERSION.SDK_INT >= 14) {
			setTheme(R.style.Theme_Activity_Settings);
		}

		super.onCreate(savedInstanceState);
		// Responsible-gaming section goes in first, then the general settings; each later
		// addPreferencesFromResource call appends to the same root screen.
		addPreferencesFromResource(R.xml.settings_responsible_gaming_section);
		addPreferencesFromResource(R.xml.settings);

		// Optional sections follow; autologin and fingerprint are only added for a logged-in user,
		// which is why onResume rebuilds the screen after a login.
		initSliderGameSwitcher();

		initAutologinSwitcher();
		initFingerprintSwitcher();

		// The content view is set last, after every preference section has been added.
		setContentView(R.layout.preference);
	}

	/**
	 * Adds the autologin checkbox only for a logged-in user with autologin enabled in the brand
	 * features config. The listener's return value decides whether the checkbox keeps the new
	 * state, so the box ends up reflecting what AutoLoginHelper actually achieved rather than what
	 * was tapped.
	 */
	private void initAutologinSwitcher() {
		if (Authorize.instance().isLoggedIn() &&
				AppConfig.instance().getFeaturesConfig().isEnableAutoLogin()) {

			addPreferencesFromResource(R.xml.settings_autologin);

			// settings_autologin must define a CheckBoxPreference keyed "login_autologin"; the
			// variable name aside, this is the autologin box, not the fingerprint one.
			CheckBoxPreference fingerPrintPrefs = (CheckBoxPreference)findPreference(LOGIN_AUTOLOGIN);
			fingerPrintPrefs.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					boolean isChecked = ((Boolean)newValue).booleanValue();
					// Without stored credentials the user has to log in again first
					if (isChecked && !AutoLoginHelper.getInstance().hasCredentialsForCurrentUser()) {
						// Records the request with null name and password and flags (true, false),
						// the fingerprint path passing (false, true), then asks the user to log in
						// again; returning false leaves the box unchecked.
						AutoLoginHelper.getInstance().setUserCredentials(null, null, true, false);
						showConfirmCredentialsDialog();
						return false;
					}
					// Returns whether autologin is really on after the change; false for a checked
					// box means activation has to wait, and onResume retries once the KeySafe
					// reports unlocked.
					boolean isAutologinActivated = AutoLoginHelper.getInstance().onAutologinChecked(Prefs.this, isChecked);
					if ( isChecked && !isAutologinActivated ) {
						checkAutologinConditionsOnResume = true;
					}
					// Passes the fingerprint state as currently stored, so the credential
					// bookkeeping in onLoginCheckBoxChanged weighs both login methods together.
					onLoginCheckBoxChanged(isAutologinActivated, Prefs.isFingerprintLogin(Prefs.this));
					// True only when the outcome matches the request: checked and activated, or
					// unchecked and deactivated, both keep the new value; checked but not
					// activated returns false and the box stays off.
					return (isAutologinActivated == isChecked);
				}
			});
		}
	}

	/**
	 * Same flow as initAutologinSwitcher for fingerprint login, added only when logged in and
	 * fingerprint support reports enabled; its onResume retry also requires enrolled fingerprints.
	 */
	private void initFingerprintSwitcher() {
		if (Authorize.instance().isLoggedIn() &&
				Fingerprint.instance().isEnabled() ) {

			addPreferencesFromResource(R.xml.settings_fingerprint);

			// settings_fingerprint must define a CheckBoxPreference keyed "login_fingerprint", the
			// same key isFingerprintLogin reads.
			CheckBoxPreference fingerPrintPrefs = (CheckBoxPreference)findPreference(LOGIN_FINGERPRINT);
			fingerPrintPrefs.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					boolean isLoginByFingerPrintChecked = ((Boolean)newValue).booleanValue();
					// Without stored credentials the user has to log in again first
					if (isLoginByFingerPrintChecked && !AutoLoginHelper.getInstance().hasCredentialsForCurrentUser()) {
						AutoLoginHelper.getInstance().setUserCredentials(null, null, false, true);
						showConfirmCredentialsDialog();
						return false;
					}
					boolean isFingerPrintActivated = AutoLoginHelper.getInstance().onFingerprintChecked(Prefs.this, isLoginByFingerPrintChecked);
					if ( isLoginByFingerPrintChecked && !isFingerPrintActivated ) {
						checkFingerprintConditionsOnResume = true;
					}
					// Here the autologin state comes from the stored preference and the
					// fingerprint state from the activation result, the mirror of the autologin
					// listener.
					onLoginCheckBoxChanged(Prefs.isAutoLogin(Prefs.this), isFingerPrintActivated);
					return (isFingerPrintActivated == isLoginByFingerPrintChecked);
				}
			});
		}
	}

	/**
	 * Keeps stored credentials in step with the two login methods: while either method is active
	 * the credentials are saved to the keychain; when both are off and a token exists it is
	 * cleared. Example: autologin off, fingerprint off, token stored → token written as null; both
	 * off with no token → nothing happens.
	 */
	private void onLoginCheckBoxChanged(boolean isAutologinActivated, boolean isFingerPrintActivated) {
		String userCrits = getEncryptedUserCredentials(this);
		if (isAutologinActivated || isFingerPrintActivated) {
			AutoLoginHelper.getInstance().saveUserCredentialsToKeychain();
        } else if (!isAutologinActivated && !isFingerPrintActivated && (userCrits != null)) {
			// Writing null through putString removes the key, so later reads return the null
			// default.
			setEncryptedUserCredentials(this, null);
        }
	}

	/**
	 * Shown when a login method is switched on but no credentials are stored for the current user;
	 * its only forward path is a fresh login through LoginFragment.
	 */
	private void showConfirmCredentialsDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.frag_dialog_info);
		// Title is upper-cased with the device's default locale.
		String dialogTitle = getString(R.string.lost_session_on_in_app_browser_message_header).toUpperCase();
		((TextView)dialog.findViewById(R.id.dialog_info_title)).setText(dialogTitle);
		((TextView)dialog.findViewById(R.id.dialog_info_subtitle_1)).setText(R.string.settings_confirm_login);
		dialog.findViewById(R.id.dialog_info_subtitle_2).setVisibility(View.GONE);
		dialog.findViewById(R.id.dialog_info_divider).setBackgroundResource(R.color.brand_color);
		Button btnLogin = (Button)dialog.findViewById(R.id.dialog_button_ok);
		btnLogin.setText(getString(R.string.go_to_login));
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Opens the home activity and asks it, through the "required_fragment" extra, to
				// show LoginFragment with the arguments bundle built below.
				Intent intent = new Intent(Prefs.this, AppHelper.getInstance().getHomeActivityClass());
				intent.putExtra("required_fragment", LoginFragment.class.getName());
				Bundle fragParameters = new Bundle();
				final Userdata userData = BetdroidApplication.instance().getUserData();
				String userName = null;
				if (userData != null) {
					userName = userData.getUserName();
				}
				// The user name is added only when known, so the login form can be prefilled; the
				// register option is always hidden.
				if (userName != null) {
					fragParameters.putString(LoginFragment.USERNAME_EXTRA, userName);
				}
				fragParameters.putBoolean(LoginFragment.HIDE_REGISTER_EXTRA, true);
				intent.putExtra("required_fragment_arguments", fragParameters);
				// Logs out before starting the home activity, so the login screen opens on a
				// signed-out session.
				Authorize.instance().logout(Prefs.this,false);
				startActivity(intent);
			}
		});

		// Cancel is hidden in the shared dialog layout by default, so it is made visible here
		// before its label and listener are set.
		Button btnCancel = (Button)dialog.findViewById(R.id.dialog_button_cancel);
		btnCancel.setVisibility(View.VISIBLE);
		btnCancel.setText(R.string.login_cancel_button_text);
		dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Adds the slider-game toggle only when SliderGameAvailabilityImpl allows it in settings;
	 * setOrder(2) positions it by order value in the root screen, and every change is reported to
	 * Tracker and always accepted by returning true.
	 */
	private void initSliderGameSwitcher() {
		final SliderGameAvailabilityImpl sliderGameAvailability = new SliderGameAvailabilityImpl();
		if (sliderGameAvailability.isShowInSettings()) {
			addPreferencesFromResource(R.xml.settings_slider_game_section);
			Preference preference = (Preference)findPreference(SLIDER_GAME_ENABLE);
			preference.setOrder(2);
			preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					final boolean isEnabledValue = (Boolean)newValue;
					Tracker.handleSliderGameActivation(isEnabledValue);
					return true;
				}
			});
		}
	}

	@Override
	protected void onStart() {
		InstrumentationCallbacks.onStartCalled(this);
		super.onStart();
		// AppHelper is told about this screen's lifecycle; start, stop and pause notify it after
		// the super call, resume before.
		AppHelper.getInstance().onStartPrefsActivity(this);
	}

	@Override
	protected void onStop() {
		InstrumentationCallbacks.onStopCalled(this);
		super.onStop();
		AppHelper.getInstance().onStopPrefsActivity();
	}

	@Override
	protected void onResume() {
		InstrumentationCallbacks.onResumeCalled(this);
		AppHelper.getInstance().onResumePrefsActivity(this);
		super.onResume();

		// Runs once per login: the first resume while logged in rebuilds the screen so the
		// login-dependent sections appear, later resumes skip it until logout() clears isRestored.
		if (Authorize.instance().isLoggedIn() && !isRestored) {
			isRestored = true;
			reload();
		}

		// Retry for a checked-but-not-activated autologin. The flag is cleared first so a failed
		// retry does not repeat on every resume. The listener is called by hand because setChecked
		// does not invoke the change listener; it may set the flag again if activation still
		// fails.
		if (checkAutologinConditionsOnResume) {
			checkAutologinConditionsOnResume = false;
			if (KeySafe.getInstance().isUnlocked()) {
				CheckBoxPreference autologinPrintPrefs = (CheckBoxPreference)findPreference(LOGIN_AUTOLOGIN);
				Prefs.setAutoLogin(this, true);
				autologinPrintPrefs.setChecked(true);
				autologinPrintPrefs.getOnPreferenceChangeListener().onPreferenceChange(autologinPrintPrefs, true);
			}
		}

		if (checkFingerprintConditionsOnResume) {
			checkFingerprintConditionsOnResume = false;
			// Fingerprint retry needs both enrolled fingerprints and an unlocked KeySafe;
			// otherwise the box simply stays unchecked.
			if (Fingerprint.instance().hasEnrolledFingerprints() && KeySafe.getInstance().isUnlocked() ) {
				CheckBoxPreference fingerPrintPrefs = (CheckBoxPreference)findPreference(LOGIN_FINGERPRINT);
				Prefs.setFingerprintLogin(this, true);
				fingerPrintPrefs.setChecked(true);
				fingerPrintPrefs.getOnPreferenceChangeListener().onPreferenceChange(fingerPrintPrefs, true);
			}
		}

		((BetdroidApplication)getApplicationContext()).getEventBus().registerSticky(this);
		// Marks the app as in the foreground while this screen is resumed; onPause sets it back to
		// false.
		AppState.applicationAlive.set(true);
		// The reminder dialog is reset on both resume and pause of this screen.
		InitializeManager.getInstance().resetReminderDialog();
	}

	@Override
	protected void onPause() {
		InstrumentationCallbacks.onPauseCalled(this);
		super.onPause();
		AppHelper.getInstance().onPausePrefsActivity();
		((BetdroidApplication)getApplicationContext()).getEventBus().unregister(this);
		AppState.applicationAlive.set(false);
		InitializeManager.getInstance().resetReminderDialog();
	}

	@Override
	public void onEventMainThread(GcmEvent event) {
		PreferenceScreen pref = getPreferenceScreen();
		if (pref != null) {
			for (int i = 0; i < pref.getPreferenceCount(); i++) {
				Preference t = pref.getPreference(i);
				if (t instanceof GcmEventListener) {
					((GcmEventListener)t).onEventMainThread(event);
				}
			}
		}
	}

	/**
	 * Only called from onResume, once per login; the empty Bundle means no saved instance state is
	 * replayed into the rebuilt screen.
	 */
	private void reload() {
		// Rebuilds the preference screens for the logged-in state
		onCreate(new Bundle());
	}

	/**
	 * Fallback for a slot is the brand's configured default stake at that position, as
	 * String.valueOf of the double, e.g. 5.0 → "5.0"; a value saved with setPredefinedUserStake
	 * overrides it. The index must lie in 0..4 to address STAKE_KEYS.
	 */
	public static String getPredefinedUserStake(Context context, int index) {
		double[] defaultStakes = AppConfig.instance().getBetSlipConfig().getDefaultStakes();
		String stakeValue = (index > -1 && index < 5) ? String.valueOf(defaultStakes[index]) : getDefaultStake();
		return PreferenceManager.getDefaultSharedPreferences(context).getString(STAKE_KEYS[index], stakeValue);
	}

	/**
	 * Stores the string exactly as given; no number check is made here, and commit writes
	 * synchronously.
	 */
	public static void setPredefinedUserStake(Context context, String value, int index) {
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putString(STAKE_KEYS[index], value)
				.commit();
	}

	/**
	 * Falls back to the brand's single default stake when the user never saved one.
	 */
	public static String getDefaultUserStake(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(DEFAULT_STAKE_VALUE_KEY, getDefaultStake());
	}

	public static void setDefaultUserStake(Context context, String stake) {
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putString(DEFAULT_STAKE_VALUE_KEY, stake)
				.commit();
	}

	/**
	 * Reads the brand config on each call rather than caching, so the result always follows the
	 * current AppConfig.
	 */
	public static String getDefaultStake( ) {
		return String.valueOf(AppConfig.instance().getBetSlipConfig().getDefaultStake());
	}

	/**
	 * Lazily creates an id from the current time in milliseconds as decimal text, e.g. 123456 →
	 * "123456", and persists it, so later calls return that same value for as long as the stored
	 * key exists.
	 */
	public static String getAppInstanceId(Context context) {
		String appInstanceId = PreferenceManager.getDefaultSharedPreferences(context).getString(APP_INSTANCE_KEY, null);
		if (appInstanceId == null) {
			appInstanceId = System.currentTimeMillis() + "";
			PreferenceManager.getDefaultSharedPreferences(context)
					.edit()
					.putString(APP_INSTANCE_KEY, appInstanceId)
					.commit();
		}
		return appInstanceId;
	}

	/**
	 * Breadcrumb data is kept as an opaque string; null until setContentDescriptionArray stores
	 * one.
	 */
	public static String getContentDescriptionArray(Context context) {
		String data = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_BREAD_CRUMB_DATA, null);
		return data;
	}

	public static void setContentDescriptionArray(Context context, String breadCrumbData) {
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putString(KEY_BREAD_CRUMB_DATA, breadCrumbData)
				.commit();
	}

	/**
	 * Carousel items are stored as a JSON string and returned unparsed; null until first saved.
	 */
	public static String getSavedCarouselItems(Context context) {
		String items = PreferenceManager.getDefaultSharedPreferences(context).getString(CAROUSEL_ITEMS, null);
		return items;
	}

	public static void setSavedCarouselItems(Context context, String jsonString) {
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putString(CAROUSEL_ITEMS, jsonString)
				.commit();
	}

	/**
	 * False by default, meaning no custom carousel order has been saved.
	 */
	public static boolean isCustomCarouselOrder(Context context) {
		final boolean isCustomCarouselOrder = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(CAROUSEL_CUSTOM_ORDER, false);
		return isCustomCarouselOrder;
	}

	public static void setCustomCarouselOrder(Context context, boolean isCustomCarouselOrder) {
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putBoolean(CAROUSEL_CUSTOM_ORDER, isCustomCarouselOrder)
				.commit();
	}

	/**
	 * Bottom items are stored as a JSON string and returned unparsed; null until first saved.
	 */
	public static String getSavedBottomItems(Context context) {
		String items = PreferenceManager.getDefaultSharedPreferences(context).getString(BOOTOM_ITEMS, null);
		return items;
	}

	public static void setSavedBottomItems(Context context, String jsonString) {
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putString(BOOTOM_ITEMS, jsonString)
				.commit();
	}

	/**
	 * Null in gives null out; otherwise SimpleCrypto decrypts with SEED.
	 */
	private static String decryptString(String str) {
		String returnString = null;

		if (str != null) {
			try {
				returnString = SimpleCrypto.decrypt(SEED, str);
			} catch (RuntimeException e) {
			} // a value that cannot be decrypted yields null
		}

		return returnString;
	}

	/**
	 * Mirror of decryptString: null stays null, so a null username is stored as absence rather
	 * than as ciphertext.
	 */
	private static String encryptString(String str) {
		if (str == null) {
			return null;
		} else {
			return SimpleCrypto.encrypt(SEED, str);
		}
	}

	/**
	 * Reads the token from the private file, not the default preferences; any exception while
	 * reading, such as a ClassCastException from a non-string value under the key, yields null.
	 */
	public static String getEncryptedUserCredentials(Context context) {
		String token = LOGIN_SSO_TOKEN_DEFAULT;
		try {
			token = getSharedPrefs(context).getString(LOGIN_SSO_TOKEN, LOGIN_SSO_TOKEN_DEFAULT);
		} catch (Exception e) {
		}
		return token;
	}

	public static void setEncryptedUserCredentials(Context context, String token) {
		// A null token removes the key, so removeEncryptedUserCredentials and this call with null
		// have the same effect.
		getSharedPrefs(context).edit().putString(LOGIN_SSO_TOKEN, token).commit();
	}

	public static void removeEncryptedUserCredentials(Context context) {
		getSharedPrefs(context).edit().remove(LOGIN_SSO_TOKEN).commit();
	}
	/**
	 * Same key as the fingerprint checkbox, so this reflects what the settings screen and onResume
	 * persisted; false when never set.
	 */
	public static boolean isFingerprintLogin(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(LOGIN_FINGERPRINT, false);
	}

	public static void setFingerprintLogin(Context context, boolean fingerprintLogin) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(LOGIN_FINGERPRINT, fingerprintLogin).commit();
	}

	/**
	 * Same key as the autologin checkbox; false when never set.
	 */
	public static boolean isAutoLogin(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(LOGIN_AUTOLOGIN, false);
	}

	public static void setAutoLogin(Context context, boolean autologin) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(LOGIN_AUTOLOGIN, autologin).commit();
	}

	/**
	 * Separate private file named from the package name plus "_prefs", e.g. package a.b →
	 * "a.b_prefs"; it is a different file from the default preferences, so equal keys in the two
	 * stores never collide.
	 */
	private static SharedPreferences getSharedPrefs(Context context) {
		return context.getSharedPreferences(context.getPackageName() + "_prefs", Context.MODE_PRIVATE);
	}

	public static String getLastUserCurrency(Context context) {
		// Default currency comes from the brand bet-slip config and is read on every call.
		String currency = PreferenceManager.getDefaultSharedPreferences(context).getString(USER_CURRENCY_KEY, AppConfig.instance().getBetSlipConfig().getDefaultCurrency());
		return currency;
	}

	public static void setLastUserCurrency(Context context, String currency) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(USER_CURRENCY_KEY, currency).commit();
	}

	/**
	 * Stored value is ciphertext written by setLastUsername and is decrypted on every read.
	 */
	public static String getLastUsername(Context context) {
		String encryptedUserName = PreferenceManager.getDefaultSharedPreferences(context).getString(USERNAME_KEY, USERNAME_DEFAULT);

		return decryptString(encryptedUserName);
	}

	/**
	 * A null name encrypts to null, which putString treats as removing the key.
	 */
	public static void setLastUsername(Context context, String userName) {
		final String encryptedUserName = encryptString(userName);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(USERNAME_KEY, encryptedUserName).commit();
	}

	/**
	 * True unless a false value has been stored under "autorefresh".
	 */
	public static boolean getAutoRefresh(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AUTOREFRESH_KEY, AUTOREFRESH_DEFAULT);
	}

	/**
	 * Email, push and SMS notifications default to off, while marketing notifications below
	 * default to on.
	 */
	public static boolean isEmailNotificationChecked(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(EMAIL_KEY, EMAIL_KEY_DEFAUL);
	}

	public static void setEmailNotificationChecked(Context context, boolean checked) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(EMAIL_KEY, checked).commit();
	}

	public static boolean isMarketingNotificationEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MARKETING_NOTIFICATION_ENABLED_KEY, MARKETING_NOTIFICATION_ENABLED_KEY_DEFAULT);
	}

	public static boolean isPushNotificationChecked(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PUSH_NOTIFICATIONS_ENABLED_KEY, PUSH_NOTIFICATIONS_ENABLED_KEY_DEFAULT);
	}

	public static void setPushNotificationsEnabled(Context context, boolean enabled) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PUSH_NOTIFICATIONS_ENABLED_KEY, enabled).commit();
	}

	public static boolean isSMSNotificationChecked(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SMS_KEY, SMS_KEY_DEFAUUL);
	}

	public static void setSMSNotificationChecked(Context context, boolean checked) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SMS_KEY, checked).commit();
	}

	/**
	 * Shares its key with the public SKIP_BETTING_OPTIONS_MESSAGE_KEY constant; false by default,
	 * so confirmation is not skipped.
	 */
	public static boolean isSkipBetPlacementConfirmation(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SKIP_BETTING_OPTIONS_MESSAGE_KEY, SKIP_BETTING_OPTIONS_MESSAGE_DEFAULT);
	}

	public static void setSkipBetPlacementConfirmation(Context context, boolean checked) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SKIP_BETTING_OPTIONS_MESSAGE_KEY, checked).commit();
	}

	/**
	 * Returns the stored mBPosValue string, not an enum, with EU_ODDS's value as default.
	 */
	public static String getOddsFormat(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(ODDS_FORMAT_KEY, ODDISPLAY_DEFAULT);
	}

	/**
	 * Stores the format's mBPosValue string, so getOddsFormat returns what this wrote.
	 */
	public static void setOddsFormat(Context context, Betting.OddsFormat oddsFormat) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(ODDS_FORMAT_KEY, oddsFormat.mBPosValue).commit();
	}

	/**
	 * Stored as an ordinal; reordering OddsChangesAcceptance changes what already saved values
	 * mean.
	 */
	public static void setOddsChangesAcceptance(Context context, Betting.OddsChangesAcceptance oddsChangesAcceptance) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(ODDS_CHANGES_ACCEPTANCE_KEY, oddsChangesAcceptance.ordinal()).commit();
	}

	/**
	 * Default is the ordinal of DO_NOT_ACCEPT when nothing has been stored.
	 */
	public static int getOddsChangesAcceptance(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(ODDS_CHANGES_ACCEPTANCE_KEY, Betting.OddsChangesAcceptance.DO_NOT_ACCEPT.ordinal());
	}

	/**
	 * Both odds-change confirmation dialogs default to shown (true) until turned off.
	 */
	public static boolean isShowAcceptAnyOddsChangingDialog(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ACCEPT_ANY_ODDS_CHANGING_DIALOG_KEY, true);
	}

	public static void setShowAcceptAnyOddsChangingDialog(Context context, boolean b) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(ACCEPT_ANY_ODDS_CHANGING_DIALOG_KEY, b).commit();
	}

	public static boolean isShowAcceptHigherOddsChangingDialog(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ACCEPT_HIGHER_ODDS_CHANGING_DIALOG_KEY, true);
	}

	public static void setShowAcceptHigherOddsChangingDialog(Context context, boolean b) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(ACCEPT_HIGHER_ODDS_CHANGING_DIALOG_KEY, b).commit();
	}

	/**
	 * Uses the application instance instead of a passed Context, so BetdroidApplication must
	 * already exist when this is called; the same holds for every Context-less accessor below.
	 */
	public static void setIsDefaultFavorites(boolean isDefaultFavorites) {
		Context context = BetdroidApplication.instance();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(IS_DEFAULT_FAVORITES_KEY, isDefaultFavorites).commit();
	}

	/**
	 * True by default, per IS_DEFAULT_FAVORITES_DEFAULT.
	 */
	public static boolean isDefaultFavorites() {
		Context context = BetdroidApplication.instance();
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_DEFAULT_FAVORITES_KEY, IS_DEFAULT_FAVORITES_DEFAULT);
	}

	/**
	 * Hosts are stored as a Gson JSON array string. When StringHelper.isEmptyString reports the
	 * text empty the result is the immutable Collections.emptyList(); otherwise Gson parses the
	 * array, e.g. ["h1","h2"] → [h1, h2].
	 */
	public static List<String> getDynamicConfigHosts(Context context) {
		String serializedHosts = readString(context, DYNAMIC_CONFIG_HOSTS_KEY, null);
		List<String> retHostsList;
		if (StringHelper.isEmptyString(serializedHosts)) {
			retHostsList = Collections.emptyList();
		} else {
			// The anonymous TypeToken subclass captures the generic List<String> type, which a
			// plain class literal cannot express.
			Type listOfString = new TypeToken<List<String>>() {}.getType();
			retHostsList = new Gson().fromJson(serializedHosts, listOfString);
		}

		return retHostsList;
	}

	public static void setDynamicConfigHosts(Context context, List<String> hosts) {
		// Serialised with Gson so getDynamicConfigHosts can parse it back with the matching
		// TypeToken.
		String serializedHosts = new Gson().toJson(hosts);
		writeString(context, DYNAMIC_CONFIG_HOSTS_KEY, serializedHosts);
	}

	/**
	 * Falls back to the current environment's POS account base URL; the environment config is
	 * fetched on every call, even when a host is stored.
	 */
	public static String getLastAvailableConfigHost(Context context) {
		EnvironmentConfigData environmentConfig = EnvironmentConfigManager.getCurrentEnvironmentConfig(context);
		return readString(context, LAST_AVAILABLE_CONFIG_HOST_KEY, environmentConfig.getValue(environmentConfig.tags.POS.baseUrlAccount));
	}

	public static void setLastAvailableConfigHost(Context context, String host) {
		writeString(context, LAST_AVAILABLE_CONFIG_HOST_KEY, host);
	}

	/**
	 * 0 when no load time has been stored.
	 */
	public static long getLastDnsFileLoadTime(Context context) {
		return readLong(context, LAST_DNS_FILE_LOAD_TIME, 0);
	}

	public static void setLastDnsFileLoadTime(Context context, long dnsFileLoadTime) {
		writeLong(context, LAST_DNS_FILE_LOAD_TIME, dnsFileLoadTime);
	}

	public static int getMyBetsStatusFilter(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(MY_BETS_STATUS_FILTER_KEY, MY_BETS_STATUS_FILTER_DEFAULT_VALUE);
	}

	public static void setMyBetsStatusFilter(Context context, int statusFilterId) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(MY_BETS_STATUS_FILTER_KEY, statusFilterId).commit();
	}

	public static long getLastLiveSport(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(LIVE_LAST_SPORT_KEY, LIVE_LAST_SPORT_DEFAULT_VALUE);
	}

	public static void setLastLiveSport(Context context, long sportId) {
		// apply() writes asynchronously, unlike most setters here which commit synchronously; the
		// in-memory value is visible to readers right away.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(LIVE_LAST_SPORT_KEY, sportId).apply();
	}

	/**
	 * Default is LIVE_LAST_REGION_DEFAULT_VALUE when no region has been stored.
	 */
	public static long getLastLiveRegion(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(LIVE_LAST_REGION_KEY, LIVE_LAST_REGION_DEFAULT_VALUE);
	}

	public static void setLastLiveRegion(Context context, long regionId) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(LIVE_LAST_REGION_KEY, regionId).apply();
	}

	// Lets the settings screen reload again after the next login
	public static void logout() {
		isRestored = false;
	}

	/**
	 * Default -1 when no version has been stored; separate from getVersionCode, which uses a
	 * different key in the private file.
	 */
	public static int getLastVersionCodeApp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(LAST_VERSION_APP_KEY, LAST_VERSION_CODE_APP);
	}

	public static void setLastVersionCodeApp(Context context, int lastVersion) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(LAST_VERSION_APP_KEY, lastVersion).commit();
	}

	/**
	 * 0 when the optional-update dialog has never been recorded; the setter uses apply().
	 */
	public static long getLastUpdateDialogDisplayed(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(LAST_SHOWN_OPTIONAL_UPDATE, 0);
	}

	public static void setLastUpdateDialogDisplayed(Context context, long lastShown) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(LAST_SHOWN_OPTIONAL_UPDATE, lastShown).apply();
	}

	/**
	 * Int-valued despite the boolean-style name of its getter; 0 when unset.
	 */
	public static void setPayoutAcceptAnyChanges(Context context, int isPayoutAcceptAnyChanges) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PAYOUT_ACCEPT_ANY_CHANGES_KEY, isPayoutAcceptAnyChanges).commit();
	}

	public static int isPayoutAcceptAnyChanges(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(PAYOUT_ACCEPT_ANY_CHANGES_KEY, 0);
	}

	public static void setPayoutWithShowingConfirmPage(Context context, boolean isPayoutWithShowingConfirmPage) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PAYOUT_WITH_SHOWING_CONFIRM_PAGE, isPayoutWithShowingConfirmPage).commit();
	}

	/**
	 * True by default, so the confirm page is shown until the user turns it off.
	 */
	public static boolean isPayoutWithShowingConfirmPage(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PAYOUT_WITH_SHOWING_CONFIRM_PAGE, true);
	}

	/**
	 * The three last-placed-bet values default to "" and are written independently, each with its
	 * own commit.
	 */
	public static String getLastPlaceBetEventId(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(LAST_PLACE_BET_EVENT_ID, LAST_PLACE_BET_EVENT_ID_DEFAULT);
	}

	public static void setLastPlaceBetEventId(Context context, String eventId) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LAST_PLACE_BET_EVENT_ID, eventId).commit();
	}

	public static String getLastPlaceBetEventType(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(LAST_PLACE_BET_EVENT_TYPE, LAST_PLACE_BET_EVENT_TYPE_DEFAULT);
	}

	public static void setLastPlaceBetEventType(Context context, String eventType) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LAST_PLACE_BET_EVENT_TYPE, eventType).commit();
	}

	public static String getLastPlaceBetLeagueIdJSON(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(LAST_PLACE_BET_LEAGUE_ID_JSON, LAST_PLACE_BET_LEAGUE_ID_JSON_DEFAULT);
	}

	public static void setLastPlaceBetLeagueIdJSON(Context context, String leagueIdListInJSON) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LAST_PLACE_BET_LEAGUE_ID_JSON, leagueIdListInJSON).commit();
	}

	/**
	 * "first_start" is the default and marks that no tutorial version has been recorded.
	 */
	public static String getLastShownTutorialVersion(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(LAST_SHOWN_TUTORIAL_VERSION, LAST_SHOWN_TUTORIAL_VERSION_DEFAULT);
	}

	public static void setLastShownTutorialVersion(Context context, String versionName) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LAST_SHOWN_TUTORIAL_VERSION, versionName).commit();
	}

	/**
	 * Same "first_start" default as the tutorial version, kept under a separate key.
	 */
	public static String getLastShownSliderGamePrompterVersion(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(LAST_SHOWN_SLIDER_GAME_PROMPTER_VERSION, LAST_SHOWN_SLIDER_GAME_PROMPTER_VERSION_DEFAULT);
	}

	/**
	 * False until setUserHadTriedOpenSliderGame stores true.
	 */
	public static boolean isUserHadTriedOpenSliderGame(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_USER_HAD_TRIED_OPEN_SLIDER_GAME, IS_USER_HAD_TRIED_OPEN_SLIDER_GAME_DEFAULT);
	}

	public static void setUserHadTriedOpenSliderGame(Context context, boolean isUserHadTriedOpenSliderGame) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(IS_USER_HAD_TRIED_OPEN_SLIDER_GAME, isUserHadTriedOpenSliderGame).commit();
	}

	public static void setLastShownSliderGamePrompterVersion(Context context, String versionName) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LAST_SHOWN_SLIDER_GAME_PROMPTER_VERSION, versionName).commit();
	}

	/**
	 * Shares its key with the settings toggle added by initSliderGameSwitcher, so this reflects
	 * that checkbox; default true.
	 */
	public static boolean isSliderGameEnabled(Context context) {
		boolean isEnable = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SLIDER_GAME_ENABLE, SLIDER_GAME_ENABLE_DEFAULT);
		return isEnable;
	}

	public static void setSliderGameEnabled(Context context, boolean isEnabled) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SLIDER_GAME_ENABLE, isEnabled).commit();
	}

	/**
	 * Shown only while the auto-disappear counter is below 3 and the flag is true, e.g. after
	 * three calls to onBetProtektorTooltipAutoDisappered the counter is 3 and the tooltip stays
	 * hidden whatever the flag says.
	 */
	public static boolean isShowBetprotektorTooltip() {
		Context context = BetdroidApplication.instance();
		return getBetProtectorTooltipAutoDisappearedCounter() < 3 &&
				PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SHOW_BETPROTEKTOR_TOOLTIP, true);
	}

	public static void setShowBetprotektorTooltip(boolean showBetprotektorTooltip) {
		Context context = BetdroidApplication.instance();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SHOW_BETPROTEKTOR_TOOLTIP, showBetprotektorTooltip).commit();
	}

	/**
	 * Read, increment, write: a stored 2 becomes 3 after this call.
	 */
	public static void onBetProtektorTooltipAutoDisappered() {
		Context context = BetdroidApplication.instance();
		int notInteractedByUserDisappearCounter = getBetProtectorTooltipAutoDisappearedCounter();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(SHOW_BETPROTECTOR_TOOLTIP_COUNTER, ++notInteractedByUserDisappearCounter).commit();
	}

	private static int getBetProtectorTooltipAutoDisappearedCounter() {
		Context context = BetdroidApplication.instance();
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(SHOW_BETPROTECTOR_TOOLTIP_COUNTER, 0);
	}

	/**
	 * 0 until a count has been stored.
	 */
	public static int getSmartVideoTutorialShownTimes() {
		Context context = BetdroidApplication.instance();
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(SMART_VIDEO_TUTORIAL_SHOWN_TIMES, 0);
	}

	public static void setSmartVideoTutorialShownTimes(int shownTimes) {
		Context context = BetdroidApplication.instance();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(SMART_VIDEO_TUTORIAL_SHOWN_TIMES, shownTimes).commit();
	}

	/**
	 * Returns the stored value, or startId on first use, and stores the value plus one for the
	 * next call. Example with startId 1: first call returns 1 and stores 2, the next returns 2.
	 * Once the stored value reaches Integer.MAX_VALUE - 1 it is replaced by startId, so 2147483646
	 * returns 1 and stores 2, keeping ids positive without overflowing.
	 */
	private static int generatePersistentCyclicId(Context context, final int startId, final String cyclicSequenceLastIdKey) {
		int lastSystemNotificationsId = PreferenceManager.getDefaultSharedPreferences(context).getInt(cyclicSequenceLastIdKey, startId);
		if (lastSystemNotificationsId >= Integer.MAX_VALUE-1) {
			lastSystemNotificationsId = startId;
		}

		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(cyclicSequenceLastIdKey, lastSystemNotificationsId+1).commit();
		return lastSystemNotificationsId;
	}

	/**
	 * Notification and bet-placement ids use separate keys, so they are two independent sequences
	 * that both start at 1.
	 */
	public static int getNextSystemNotificationId(Context context) {
		return generatePersistentCyclicId(context, 1, LAST_SYSTEM_NOTIFICATION_ID);
	}

	public static int getNextBetplacementInfoId(Context context) {
		return generatePersistentCyclicId(context, 1, LAST_BETPLACEMENT_INFO_ID);
	}

	/**
	 * X and y are written by two separate commits, x first.
	 */
	public static void setSliderGameLastHandlerPosition(Point lastHandlerPosition) {
		Context context = BetdroidApplication.instance();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(SLIDER_GAME_LAST_HANDLER_POSITION_X, lastHandlerPosition.x).commit();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(SLIDER_GAME_LAST_HANDLER_POSITION_Y, lastHandlerPosition.y).commit();
	}

	/**
	 * (0, 0) when no position has been stored.
	 */
	public static Point getSliderGameLastHandlerPosition() {
		Context context = BetdroidApplication.instance();
		int x = PreferenceManager.getDefaultSharedPreferences(context).getInt(SLIDER_GAME_LAST_HANDLER_POSITION_X, 0);
		int y = PreferenceManager.getDefaultSharedPreferences(context).getInt(SLIDER_GAME_LAST_HANDLER_POSITION_Y, 0);
		return new Point(x, y);
	}

	public static void setLastSliderGame(int sliderGameType) {
		Context context = BetdroidApplication.instance();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(LAST_SLIDER_GAME, sliderGameType).commit();
	}

	/**
	 * 0 when no slider game type has been stored.
	 */
	public static int getLastSliderGame() {
		Context context = BetdroidApplication.instance();
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getInt(LAST_SLIDER_GAME, 0);
	}

	/**
	 * Favourites are stored as a raw JSON string; null until first saved.
	 */
	public static String getFavouritesList() {
		Context context = BetdroidApplication.instance();
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(FAVOURITES, null);
	}

	public static void setFavouritesList(String json) {
		Context context = BetdroidApplication.instance();
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putString(FAVOURITES, json)
				.commit();
	}

	/**
	 * Registration payload and post-deposit deep link both default to "" and have separate ignore
	 * flags below, each defaulting to false.
	 */
	public static String getRegistrationPayload() {
		Context context = BetdroidApplication.instance();
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(REGISTRATION_PAYLOAD, "");
	}

	public static void setRegistrationPayload(String registrationPayload) {
		Context context = BetdroidApplication.instance();
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putString(REGISTRATION_PAYLOAD, registrationPayload)
				.commit();
	}

	public static void setPostDepositDeepLink(String postDepositDeepLinkz) {
		Context context = BetdroidApplication.instance();
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putString(POST_DEPOSIT_DEEPLINK, postDepositDeepLinkz)
				.commit();
	}

	public static String getPostDepositDeepLink() {
		Context context = BetdroidApplication.instance();
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(POST_DEPOSIT_DEEPLINK, "");
	}

	public static void setRegistrationPayloadIgnored(boolean isRegistrationPayloadIgnored) {
		Context context = BetdroidApplication.instance();
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putBoolean(IS_REGISTRATION_PAYLOAD_IGNORED, isRegistrationPayloadIgnored)
				.commit();
	}

	public static boolean isRegistrationPayloadIgnored() {
		Context context = BetdroidApplication.instance();
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(IS_REGISTRATION_PAYLOAD_IGNORED, false);
	}

	public static void setPostDepositDeeplinkIgnored(boolean isPostDepositDeeplinkIgnored) {
		Context context = BetdroidApplication.instance();
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putBoolean(IS_POST_DEPOSIT_DEEPLINK_IGNORED, isPostDepositDeeplinkIgnored)
				.commit();
	}

	public static boolean isPostDepositDeeplinkIgnored() {
		Context context = BetdroidApplication.instance();
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(IS_POST_DEPOSIT_DEEPLINK_IGNORED, false);
	}

	public static void setLiveAlertEnabled(boolean isEnabled) {
		Context context = BetdroidApplication.instance();
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putBoolean(IS_LIVE_ALERT_ENABLED, isEnabled)
				.commit();
	}

	/**
	 * Live alerts default to off, whereas freebets below default to activated (true).
	 */
	public static boolean isLiveAlertEnabled() {
		Context context = BetdroidApplication.instance();
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(IS_LIVE_ALERT_ENABLED, false);
	}

	public static boolean isFreebetsActivated() {
		Context context = BetdroidApplication.instance();
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(FREEBETS_ACTIVATED_KEY, true);
	}

	public static void setFreebetsActivated(boolean isFreebetsActivated) {
		Context context = BetdroidApplication.instance();
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putBoolean(FREEBETS_ACTIVATED_KEY, isFreebetsActivated)
				.commit();
	}

	/**
	 * Writes only when the flag is not yet true, with apply(); nothing here ever resets it to
	 * false, and the two live-alert marks and the favourites mark behave the same.
	 */
	public static void markUserTriedEventLiveAlerts() {
		Context context = BetdroidApplication.instance();
		boolean hasUserTried = hasUserTriedEventLiveAlerts();
		if (!hasUserTried) {
			PreferenceManager.getDefaultSharedPreferences(context)
					.edit()
					.putBoolean(HAS_USER_TRIED_EVENT_LIVE_ALERTS, true)
					.apply();
		}
	}

	public static boolean hasUserTriedEventLiveAlerts() {
		Context context = BetdroidApplication.instance();
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(HAS_USER_TRIED_EVENT_LIVE_ALERTS, false);
	}

	public static void markUserTriedLeagueLiveAlerts() {
		Context context = BetdroidApplication.instance();
		boolean hasUserTried = hasUserTriedLeagueLiveAlerts();
		if (!hasUserTried) {
			PreferenceManager.getDefaultSharedPreferences(context)
					.edit()
					.putBoolean(HAS_USER_TRIED_LEAGUE_LIVE_ALERTS, true)
					.apply();
		}
	}

	public static boolean hasUserTriedLeagueLiveAlerts() {
		Context context = BetdroidApplication.instance();
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(HAS_USER_TRIED_LEAGUE_LIVE_ALERTS, false);
	}

	public static void markUserTriedFavorites() {
		Context context = BetdroidApplication.instance();
		boolean hasUserTriedFavorites = hasUserTriedFavorites();
		if (!hasUserTriedFavorites) {
			PreferenceManager.getDefaultSharedPreferences(context)
					.edit()
					.putBoolean(HAS_USER_TRIED_FAVORITES, true)
					.apply();
		}
	}

	public static boolean hasUserTriedFavorites() {
		Context context = BetdroidApplication.instance();
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(HAS_USER_TRIED_FAVORITES, false);
	}

	/**
	 * Reset writes 0. Otherwise the count is read, incremented and capped at Integer.MAX_VALUE -
	 * 1, e.g. stored 4 → 5, stored 2147483646 → 2147483647 → capped back to 2147483646, so it
	 * stays pinned there. Stored in the private file.
	 */
	public static void incrementLaunchCount(Context context, boolean isReset) {
		if (isReset) {
			SharedPreferences.Editor editor = getSharedPrefs(context).edit();
			editor.putInt(LAUNCH_COUNT, 0);
			editor.commit();
		} else {
			int launchCount = getLaunchCount(context) + 1;
			launchCount = launchCount <= Integer.MAX_VALUE - 1 ? launchCount : Integer.MAX_VALUE - 1;
			SharedPreferences.Editor editor = getSharedPrefs(context).edit();
			editor.putInt(LAUNCH_COUNT, launchCount);
			editor.commit();
		}
	}

	public static int getLaunchCount(Context context) {
		return getSharedPrefs(context).getInt(LAUNCH_COUNT, 0);
	}

	/**
	 * Same reset-or-increment scheme as incrementLaunchCount, under CANCEL_COUNT in the private
	 * file.
	 */
	public static void incrementCancelCount(Context context, boolean isReset) {
		if (isReset) {
			SharedPreferences.Editor editor = getSharedPrefs(context).edit();
			editor.putInt(CANCEL_COUNT, 0);
			editor.commit();
		} else {
			int cancelCount = getCancelCount(context) + 1;
			cancelCount = cancelCount <= Integer.MAX_VALUE - 1 ? cancelCount : Integer.MAX_VALUE - 1;
			SharedPreferences.Editor editor = getSharedPrefs(context).edit();
			editor.putInt(CANCEL_COUNT, cancelCount);
			editor.commit();
		}
	}

	public static int getCancelCount(Context context) {
		return getSharedPrefs(context).getInt(CANCEL_COUNT, 0);
	}

	public static void setVersionCode(Context context, int versionCode) {
		SharedPreferences.Editor editor = getSharedPrefs(context).edit();
		editor.putInt(APP_VERSION_CODE, versionCode);
		editor.commit();
	}

	/**
	 * -1 when no version code has been stored in the private file.
	 */
	public static int getVersionCode(Context context) {
		return getSharedPrefs(context).getInt(APP_VERSION_CODE, -1);
	}

	public static void setRatingGiven(Context context, boolean isRatingGiven) {
		SharedPreferences.Editor editor = getSharedPrefs(context).edit();
		editor.putBoolean(RATING_GIVEN, isRatingGiven);
		editor.commit();
	}

	/**
	 * False until setRatingGiven stores true; fast-login and rate-app flags below follow the same
	 * pattern in the private file.
	 */
	public static boolean isRatingGiven(Context context) {
		return getSharedPrefs(context).getBoolean(RATING_GIVEN, false);
	}

	public static void setFastLoginRequestShown(Context context, boolean fastrequestShow) {
		SharedPreferences.Editor editor = getSharedPrefs(context).edit();
		editor.putBoolean(FAST_LOGIN_REQUEST_SHOWN, fastrequestShow);
		editor.commit();
	}

	public static boolean isFastLoginRequestShown(Context context) {
		return getSharedPrefs(context).getBoolean(FAST_LOGIN_REQUEST_SHOWN, false);
	}

	/**
	 * Generic accessors over the default preferences only; callers share one key namespace with
	 * the constants above, so a clashing key would overwrite their values.
	 */
	public static String readString(Context context, String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}

	public static void writeString(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putString(key, value)
				.commit();
	}

	/**
	 * Returns defaultValue when the key is absent, as do readString and readInt.
	 */
	public static long readLong(Context context, String key, long defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defaultValue);
	}

	public static void writeLong(Context context, String key, long value) {
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putLong(key, value)
				.commit();
	}

	public static int readInt(Context context, String key, int defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
	}

	public static void writeInt(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putInt(key, value)
				.commit();
	}

	public static void setRateAppPending(Context context, boolean isRateAppPending) {
		SharedPreferences.Editor editor = getSharedPrefs(context).edit();
		editor.putBoolean(RATE_APP_PENDING, isRateAppPending);
		editor.commit();
	}

	public static boolean isRateAppPending(Context context) {
		return getSharedPrefs(context).getBoolean(RATE_APP_PENDING, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		InstrumentationCallbacks.onDestroyCalled(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		InstrumentationCallbacks.onRestartCalled(this);
	}

	/**
	 * These keys are stored in the default preferences through readString/writeString or direct
	 * edits.
	 */
	private static final String IP_ADDRESS_KEY = "ip_address";
	private static final String CAMPAIGN_PAYLOAD_KEY = "campaign_payload";
	private static final String ATTR_CAMPAIGN_PAYLOAD_KEY = "attr_campaign_payload";
	private static final String LAST_LOGIN_DATE_TIME_KEY = "last_login_date_time";
	private static final String LOBBY_URL_KEY = "lobby_url";
	private static final String LOGGED_IN_KEY = "logged_in";
	private static final String TRACKER_QUERY_PARAMS_AVL_KEY = "tracker_query_params_available";
	private static final String SLIDER_ANIMATED_KEY = "slider_animated";
	private static final String DONT_SHOW_AGAIN_KEY = "dont_show_again";

	/** The device's last seen IP address; null until one is stored. */
	public static String getIpAddress(Context context) {
		return readString(context, IP_ADDRESS_KEY, null);
	}

	public static void setIpAddress(Context context, String ipAddress) {
		writeString(context, IP_ADDRESS_KEY, ipAddress);
	}

	/** The install campaign's data (WMID, BTAG, TDPEH, CAMPAIGNNAME); null when none is stored. */
	public static JSONObject getCampaignPayloadJson() {
		return readJson(CAMPAIGN_PAYLOAD_KEY);
	}

	/** The attribution campaign's data, as getCampaignPayloadJson. */
	public static JSONObject getAttrCampaignPayloadJson() {
		return readJson(ATTR_CAMPAIGN_PAYLOAD_KEY);
	}

	/**
	 * Reads through the application instance; null when nothing is stored or the text is not valid
	 * JSON.
	 */
	private static JSONObject readJson(String key) {
		String json = readString(BetdroidApplication.instance(), key, null);
		try {
			return json == null ? null : new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	/** Epoch milliseconds of the last login as text, or "" when none is stored. */
	public static String getLastLoginDateTime(Context context) {
		return readString(context, LAST_LOGIN_DATE_TIME_KEY, "");
	}

	/**
	 * Stores millis as decimal text, e.g. 1500 → "1500"; clearlastLoginTime writes "", which reads
	 * back the same as never stored.
	 */
	public static void setLastLoginDateTime(Context context, long millis) {
		writeString(context, LAST_LOGIN_DATE_TIME_KEY, String.valueOf(millis));
	}

	public static void clearlastLoginTime(Context context) {
		writeString(context, LAST_LOGIN_DATE_TIME_KEY, "");
	}

	/** The portal page the home screen loaded last; null until one is stored. */
	public static String getLobbyurl(Context context) {
		return readString(context, LOBBY_URL_KEY, null);
	}

	public static void setLobbyurl(Context context, String lobbyUrl) {
		writeString(context, LOBBY_URL_KEY, lobbyUrl);
	}

	/**
	 * Stores the given login-state text unchanged, through the application instance.
	 */
	public static void setLoggedIn(String loginState) {
		writeString(BetdroidApplication.instance(), LOGGED_IN_KEY, loginState);
	}

	/**
	 * Both flag setters commit synchronously to the default preferences.
	 */
	public static void setTrackerQueryParamsAvl(Context context, boolean available) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(TRACKER_QUERY_PARAMS_AVL_KEY, available).commit();
	}

	public static void setSliderAnimated(Context context, boolean animated) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SLIDER_ANIMATED_KEY, animated).commit();
	}

	/** Whether the user asked not to be offered fingerprint login again. */
	public static void dontShowAgainEnabled(Context context, boolean enabled) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(DONT_SHOW_AGAIN_KEY, enabled).commit();
	}
}

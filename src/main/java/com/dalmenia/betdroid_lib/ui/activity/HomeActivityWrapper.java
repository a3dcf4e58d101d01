/*
 * Hosts the app's main web view and bridges it to native features: it builds a WebContainer,
 * registers message handlers on it, and loads the lobby URL before the layout exists. Once the
 * layout is set, it inserts the web view, reloads it if the stored lobby URL differs from the
 * current one, and keeps the splash screen until the lobby reports it has loaded. Two inner
 * Runnables share the login flag and dialogs to run an idle-timeout warning followed by a forced
 * logout, plus a repeating session-length notice. Local broadcasts, lifecycle callbacks and
 * activity results carry app state back into the page as JSON messages.
 */
package com.dalmenia.betdroid_lib.ui.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.InitializeManager;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.brandconfig.AppUrls;
import com.dalmenia.betdroid_lib.environments.EnvironmentManager;
import com.dalmenia.betdroid_lib.environments.config.EnvironmentConfigManager;
import com.dalmenia.betdroid_lib.gcm.DeepLinkHandler;
import com.dalmenia.betdroid_lib.initialize.loadtask.DynaconConfigInfo;
import com.dalmenia.betdroid_lib.initialize.loadtask.DynaconConfigLoadTask;
import com.dalmenia.betdroid_lib.login.Session;
import com.dalmenia.betdroid_lib.tracking.GTMTracker;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.tracking.WrapperAppsFlyerTracker;
import com.dalmenia.betdroid_lib.ui.ActivityHelper;
import com.dalmenia.betdroid_lib.ui.fragment.RateTheAppDialogFragment;
import com.dalmenia.betdroid_lib.ui.view.FontIconTextView;
import com.dalmenia.betdroid_lib.util.LocaleHelper;
import com.dalmenia.betdroid_lib.util.Logger;
import com.dalmenia.betdroid_lib.util.NetworkManager;
import com.dalmenia.betdroid_lib.util.Utility;
import com.dalmenia.betdroid_lib.wrapper_handler.ApplicationSettingsHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.CCBConstants;
import com.dalmenia.betdroid_lib.wrapper_handler.FastLoginHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.ForceHeaderHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.InterceptorLoginHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.LanguageSwitchHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.LoginFailHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.LogoutHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.NJAccountsCCBHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.PasswordUpdateHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.RegistrationCompletionHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.SensitivePageHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.ShareIntentHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.TrackingEventHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.UploadDocHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.ValidateCCBHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.WMIDHandler;
import com.dalmenia.betdroid_lib.wrapper_handler.WrapperUrlLoadingHandler;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ivy.bwinwebviewengine.BWinWebView;
import com.ivy.bwinwebviewengine.WebContainer;
import com.ivy.bwinwebviewengine.WebContainerInterface;
import com.ivy.bwinwebviewengine.WebViewEventListener;
import com.ivy.bwinwebviewengine.util.AppTimeStats;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class HomeActivityWrapper extends HomeActivity implements NetworkManager.ConnectionListener {

    /**
     * Request code for the file chooser started in openImageChooser; onActivityResult matches on
     * it to route the result to handleUploadMessages.
     */
    public static final int FILECHOOSER_RESULTCODE = 1098;
    private static final String TAG = "HomeActivityWrapper";
    /**
     * Callback from the web view's file request, held from the moment the chooser opens until a
     * result or failure answers it; it is set back to null after each answer.
     */
    private ValueCallback<Uri[]> mUploadMessages;
    /**
     * File URI that the camera intent writes to; handleUploadMessages returns it when the chooser
     * result has no data, which is the case for a camera capture.
     */
    private Uri mCapturedImageURI = null;
    private NJAccountsCCBHandler njAccountsCCBHandler;
    public WebContainer webContainer;
    /**
     * Lobby URL loaded in the web view, read from Prefs in createWebView and compared against the
     * portal's current wrapper base URL in setContentView.
     */
    private String orignalUrl;
    /**
     * Registered in onCreate and unregistered by itself once the advertising ID has been sent to
     * the page.
     */
    private OnAppLaunchCCBEventReceiver onAppLaunchCCBEventRx;
    private RelativeLayout toolbarLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so webContainer and orignalUrl exist before setContentView
        // reads them, and so the lobby page starts loading as early as possible.
        createWebView();
        super.onCreate(null);
        onAppLaunchCCBEventRx = new OnAppLaunchCCBEventReceiver();
        // Listens for the broadcast that OneTimePageLoadHandler sends after the page reports
        // APP_INITIALIZED.
        LocalBroadcastManager.getInstance(this).registerReceiver(onAppLaunchCCBEventRx, new IntentFilter("deviceIdEventAction"));
        BetdroidApplication.instance().getNetworkManager().registerConnectionListener(this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // The web view fills the parent but sits below the toolbar, so showing the toolbar through
        // ForceHeaderHandler pushes the page down rather than covering it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.toolbar_layout);
        webContainer.getWebView().setLayoutParams(params);
        ((RelativeLayout) view.findViewById(R.id.home_activity_root)).addView(webContainer.getWebView(), 0);
        Utility.checkAndRequestPermissions(this);
        ImageView envsImage = findViewById(R.id.btn_envs);
        envsImage.setVisibility(View.GONE);
        toolbarLayout = findViewById(R.id.toolbar_layout);
        toolbarLayout.setVisibility(View.GONE);
        final AppConfig appConfig = AppConfig.instance();
        // Sibling data is applied before reading the portal URL, so envNew reflects the current
        // configuration.
        appConfig.getSiblingsConfig().applyParsedSiblingData();
        String envNew = AppUrls.portal().getmWrapperBaseUrl();

        // A case-insensitive mismatch means the environment changed since the URL was stored. The
        // page is then reloaded with the new URL, the new URL is stored, and the lobby-loaded flag
        // is reset so waitTillLobbyLoad keeps the splash screen up until the new page loads.
        if (!orignalUrl.equalsIgnoreCase(envNew)) {
            Log.e("Performance", "Lobby URL mismatch, trying to reload. URL = ");
            Log.e("Performance", "Current URL = " + orignalUrl);
            Log.e("Performance", "New URL = " + envNew);
            WebContainer.isLobbyLoaded = false;
            webContainer.refreshWebView();
            AppTimeStats.loadUrlInMillis = System.currentTimeMillis();
            Prefs.setLobbyurl(this, envNew);
            orignalUrl = envNew;
            String patUrl = Utility.constructURL(orignalUrl);
            Log.e("Performance", "url getting loaded on webview = " + patUrl);
            BWinWebView webView = webContainer.getWebView();
            InstrumentationCallbacks.loadUrlCalled(webView);
            webView.loadUrl(patUrl);
            waitTillLobbyLoad();
        } else {
            // The URLs match, so the preload started in createWebView is reused: the splash screen
            // is hidden now if the lobby is already loaded, otherwise only after the wait.
            if (!WebContainer.isLobbyLoaded) {
                Log.e("Performance", "lobby not loaded, need to wait");
                waitTillLobbyLoad();
            } else {
                Log.e("Performance", "lobby loaded, call to hide splash screen");
                hideSplashScreen();
            }
        }
        // Both timers are created here because their dialogs need a live activity context. The
        // login and logout listeners, and onUserInteraction, use these fields after this point.
        try {
            idleTimeoutTask = new IdleTimeoutTask(this, webContainer);
            sessionTimeMonitorTask = new SessionTimeMonitorTask(this);
        } catch (Exception e) {
            Log.e("crashanalytics", "IdleTimeOut&SessionTimeout-Intilization");
        }

        // Shared by both toolbar buttons. Back goes through the same chain as the hardware back
        // key. Close reloads the lobby URL through Utility.constructURL and hides the toolbar
        // again.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.toolbar_back) {
                    onBackPressed();
                } else if (id == R.id.toolbar_close) {
                    String patUrl = Utility.constructURL(orignalUrl);
                    Log.e("Performance", "onClick: URL = " + patUrl);
                    BWinWebView webView = webContainer.getWebView();
                    InstrumentationCallbacks.loadUrlCalled(webView);
                    webView.loadUrl(patUrl);
                    toolbarLayout.setVisibility(View.GONE);
                }
            }
        };
        FontIconTextView buttonBack = toolbarLayout.findViewById(R.id.toolbar_back);
        buttonBack.setText("\ue978");
        InstrumentationCallbacks.setOnClickListenerCalled(buttonBack, onClickListener);
        FontIconTextView buttonClose = toolbarLayout.findViewById(R.id.toolbar_close);
        InstrumentationCallbacks.setOnClickListenerCalled(buttonClose, onClickListener);
        buttonClose.setText("\uea34");
    }

    /**
     * Hook for subclasses to add their own observers. createWebView calls it after the shared
     * handlers and before SensitivePageHandler, RegistrationCompletionHandler and
     * OneTimePageLoadHandler.
     */
    protected abstract void addObservers(WebContainer webContainer);

    /**
     * Builds the web container, registers every observer and handler on it, and starts loading the
     * lobby. Because onCreate calls it before the activity's layout exists, anything that touches
     * views here is deferred to callbacks such as the toolbar visibility change.
     */
    public void createWebView() {

        BWinWebView bWinWebView = new BWinWebView(this);
        webContainer = new WebContainer(this, bWinWebView);
        webContainer.addObserver(getLoginHandler(), false);
        webContainer.addObserver(getLogoutHandler(), false);

        // The native-login handler is registered only for brands that enable it, so
        // njAccountsCCBHandler stays null otherwise and the back-press and activity-result
        // forwarding skip it.
        if (BetdroidApplication.instance().getBrandConfig().hasNativeLogin())
            webContainer.addObserver(getNativeLoginHandler(), true);

        webContainer.addObserver(new FastLoginHandler(this), true);
        webContainer.addObserver(new TrackingEventHandler(this), false);
        webContainer.addObserver(new ValidateCCBHandler(this), false);
        webContainer.addObserver(new UploadDocHandler(this), true);
        // Lets the page show or hide the native toolbar and its back button. toolbarLayout is
        // assigned in setContentView, so this callback depends on the layout having been set
        // first.
        webContainer.addObserver(new ForceHeaderHandler() {

            @Override
            public void onVisibilityChange(boolean withTab, boolean withBackButton) {
                toolbarLayout.setVisibility(withTab ? View.VISIBLE : View.GONE);
                toolbarLayout.findViewById(R.id.toolbar_back).setVisibility(withBackButton ? View.VISIBLE : View.GONE);
            }
        }, true);

        webContainer.addObserver(DeepLinkHandler.getInstance(this), true);

        webContainer.addObserver(new WMIDHandler(this, webContainer), true);

        webContainer.addObserver(new ApplicationSettingsHandler(this), true);

        webContainer.addObserver(new LanguageSwitchHandler(this), false); //language switch specific handling

        webContainer.addObserver(new LoginFailHandler(this), false);

        webContainer.addObserver(new PasswordUpdateHandler(this), false);

        webContainer.addObserver(ShareIntentHandler.getInstance(this), true);

        addObservers(webContainer);

        webContainer.addObserver(SensitivePageHandler.getInstance(this), true);

        webContainer.addObserver(new RegistrationCompletionHandler(this), false);

        // Registered last among the observers; it removes itself after handling APP_INITIALIZED
        // once.
        webContainer.addObserver(new OneTimePageLoadHandler(), true);

        webContainer.setUrlLoadingHandler(WrapperUrlLoadingHandler.getInstance(this, webContainer));

        // On an SSL error, loading stops and a dialog reports it. Returning true tells the
        // container the error was handled here; if showing the dialog throws, false is returned
        // instead.
        webContainer.setErrorHandler(new WebContainer.WebViewErrorListener() {
            @Override
            public boolean onSSLError(WebView view, SslErrorHandler handler, SslError error) {
                try {
                    view.stopLoading();
                    Utility.showSslErrorDialog(view, error);
                    Logger.e(Logger.Type.Web, "HomeActivityWrapperReceivedSslError() error " + error.toString());
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

            }
        });

        webContainer.setHandleFileChooser(new FileChooserHandler());

        // Remote web-contents debugging is turned on only for debuggable builds, and only on
        // KitKat and later where the call exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        orignalUrl = Prefs.getLobbyurl(this);

        // With no stored URL, the lobby URL from the current environment config gets the
        // pat_version parameter appended and is stored. If the environment has no lobby URL
        // either, nothing is loaded and orignalUrl stays empty.
        if (TextUtils.isEmpty(orignalUrl)) {
            String lobbyUrl = EnvironmentConfigManager.getCurrentEnvironmentConfig(this).getLobbyUrl();
            String patUrl = TextUtils.isEmpty(lobbyUrl) ? "" : lobbyUrl + "&pat_version=v1";
            orignalUrl = patUrl;
            Log.e("Performance", "patUrl" + orignalUrl);
            if (TextUtils.isEmpty(orignalUrl)) {
                Log.e("Performance", "lobby url is missing in env file" + orignalUrl);
                return;
            } else {
                Prefs.setLobbyurl(this, orignalUrl);
            }
        }
        // AppTimeStats.loadUrlInMillis marks the load start for timing the page load.
        String patUrl = Utility.constructURL(orignalUrl);
        AppTimeStats.loadUrlInMillis = System.currentTimeMillis();

        Log.e("Performance", "url getting loaded on webview preload= " + patUrl);
        BWinWebView webView = webContainer.getWebView();
        InstrumentationCallbacks.loadUrlCalled(webView);
        webView.loadUrl(patUrl);
    }

    private WebViewEventListener getNativeLoginHandler() {
        // Keeps the handler in a field so back presses and activity results can be forwarded to
        // it.
        njAccountsCCBHandler = new NJAccountsCCBHandler(this);
        return njAccountsCCBHandler;
    }

    private InterceptorLoginHandler getLoginHandler() {
        InterceptorLoginHandler loginHandler = new InterceptorLoginHandler(this);
        // On login, the stored login state is set and both timers start. The idle timer only
        // schedules itself when its loggedIn flag is true, so setLoggedIn must come before
        // scheduleIdleTimeoutTask.
        loginHandler.addLoginSuccessListener(new InterceptorLoginHandler.LoginSuccessListener() {
            @Override
            public void onLoginSuccess(JSONObject loginResultJson) {

                Prefs.setTrackerQueryParamsAvl(BetdroidApplication.instance(), false);
                Prefs.setLoggedIn("isLoggedIn");
                idleTimeoutTask.setLoggedIn(true);
                idleTimeoutTask.scheduleIdleTimeoutTask();
                sessionTimeMonitorTask.scheduleSessionTimeoutTask();
            }
        });
        return loginHandler;
    }

    private LogoutHandler getLogoutHandler() {
        LogoutHandler logoutHandler = new LogoutHandler(this);
        logoutHandler.addLogoutSuccessListener(new LogoutHandler.LogoutSuccessListener() {
            @Override
            public void onLogoutSuccess(JSONObject logoutResultJson) {
                // When logout comes from the idle timeout, the timers were already cancelled
                // before the idle dialog was shown, so they are only cancelled here for other
                // logouts.
                if (!logoutHandler.isSystemTimeOut()) {
                    cancelIdleSessionDialogs();
                }

                if (BetdroidApplication.instance().getBrandConfig().isPopupDialogAfterLogoutRequired()) {
                    showLogoutDialog(getResources().getString(R.string.regulatory_msg_nj_apps));
                }

            }
        });
        return logoutHandler;
    }

    private IdleTimeoutTask idleTimeoutTask;
    private SessionTimeMonitorTask sessionTimeMonitorTask;
    private AlertDialog idleTimeOutDialog;
    AlertDialog logoutAlertDialog;
    /**
     * Stops both timers and hides their dialogs. Clearing the loggedIn flag first keeps the idle
     * timer from rescheduling and makes the session timer's run do nothing if it still fires.
     */
    private void cancelIdleSessionDialogs() {
        idleTimeoutTask.setLoggedIn(false);
        idleTimeoutTask.cancelIdleTimeoutTask();
        sessionTimeMonitorTask.cancelSessionMonitorTask();
        sessionTimeMonitorTask.dismissDialog();
        idleTimeoutTask.dismissDialogs();
    }

    /**
     * One-time observer for the page's APP_INITIALIZED event: it handles the launch deep link,
     * sends device fingerprint and login state to the page, marks the web engine ready, and then
     * unregisters itself.
     */
    private class OneTimePageLoadHandler extends WebContainerInterface {

        @Override
        public boolean isValidCCB(String s) {
            return false;
        }

        @Override
        public void messageFromWeb(JSONObject jsonObject) {
            try {
                // Acts only while a callback to the web container is present, because the
                // IS_LOGGED_IN reply below goes through it.
                if (jsonObject.getString("eventName").equalsIgnoreCase("APP_INITIALIZED") && getWebContainerCallback() != null) {
                    BetdroidApplication.instance().setAppinitilized(true);
                    // When the tracker already holds a deep link URL, the intent's deep link is
                    // not handled here; only a log line is written.
                    if (!(WrapperAppsFlyerTracker.getDeepLinkUrlFromAppsFlyer() == null)) {
                        Log.i("appsflyer_test", "homeacitiyonetimepagehandler");
                    } else {
                        handleIntent();
                    }
                    try {
                        // The fingerprint message touches the web view, so it is posted to the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webContainer.messageToWeb(CCBConstants.deviceFingerPrintInfo("fingerprint", webContainer.getWebView(), ""));
                            }
                        });
                    } catch (Exception e) {
                    }

                    getWebContainerCallback().messageToWeb(CCBConstants.getFormattedCCBJson("IS_LOGGED_IN", null));

                    // isWebEngineInitialized must be true before the broadcast below, because
                    // OnAppLaunchCCBEventReceiver checks it before sending the advertising ID.
                    BetdroidApplication.instance().setWebEngineInitialized(true);
                    LocalBroadcastManager.getInstance(HomeActivityWrapper.this).sendBroadcast(new Intent("deviceIdEventAction"));
                    // Removing this observer makes the block above run at most once per container,
                    // even if the page sends APP_INITIALIZED again.
                    webContainer.removeObserver(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the launch intent so handleIntent, which reads getIntent(), sees the
        // new deep link.
        setIntent(intent);
        handleIntent();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        DeepLinkHandler.getInstance().handleDeepLinkData(intent);
    }


    @Override
    public void onResume() {

        super.onResume();
        // If the idle logout dialog was showing, the timers are cancelled and the dialog is shown
        // again. cancelIdleSessionDialogs dismisses it, so showWithCheck brings it back.
        if (idleTimeOutDialog != null && idleTimeOutDialog.isShowing()) {
            cancelIdleSessionDialogs();
            ActivityHelper.showWithCheck(idleTimeOutDialog);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (webContainer != null) {
            // When the vanilla check is enabled, the page gets the login-state and foreground
            // messages only if its current URL is not blocked; otherwise they are always sent.
            if (AppConfig.instance().getGeneralConfig().isEnableVanillaCheck())
            {
                if (!AppHelper.isVanillaBlocked(webContainer.getWebView().getUrl()))
                {
                    webContainer.messageToWeb(CCBConstants.getFormattedCCBJson("IS_LOGGED_IN", null));
                    webContainer.messageToWeb(CCBConstants.getFormattedCCBJson("APP_FOREGRND", null));
                }
            }
            else
            {
                webContainer.messageToWeb(CCBConstants.getFormattedCCBJson("IS_LOGGED_IN", null));
                webContainer.messageToWeb(CCBConstants.getFormattedCCBJson("APP_FOREGRND", null));
            }
            // The region check downloads config on a background thread and may open the country
            // alert afterwards.
            if (AppConfig.instance().getGeneralConfig().isEnableGeoCheckForReview())
                checkForRegionChanges();
        }
        if (idleTimeOutDialog != null && idleTimeOutDialog.isShowing()) {
            cancelIdleSessionDialogs();
            ActivityHelper.showWithCheck(idleTimeOutDialog);
        }

        try {
            // Only when online: if the app is disabled in config or the install is not allowed in
            // this country, the country alert activity is opened on top of the task. Exceptions
            // from these checks are swallowed, so the activity keeps running.
            if (BetdroidApplication.instance().getNetworkManager().isConnected() &&
                    (!AppConfig.instance().getGeneralConfig().isEnableApp()
                            || InitializeManager.isAppFromPlayMarketAndCountryNotAllowed())) {
                Intent intent = new Intent(this, CountryChangeAlertActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("error_message", R.string.error_region_not_allowed_ps);
                intent.putExtra("error_button_text", R.string.site_re_direction_text);
                BetdroidApplication.instance().startActivity(intent);
                Tracker.handleNotAllowedCountryDialog();
            }
        } catch (Exception e) {

        }
    }

    private class FileChooserHandler implements WebContainer.HandleFileChooser {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean handleFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true means the chooser is handled here, so the stored callback must later
            // receive a value from handleUploadMessages or from the failure path in
            // openImageChooser.
            mUploadMessages = filePathCallback;
            openImageChooser();
            return true;
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each touch restarts the idle countdown from its full length; scheduleIdleTimeoutTask
        // also clears the warned flag. The task is null until setContentView has run.
        if (idleTimeoutTask != null) {
            idleTimeoutTask.scheduleIdleTimeoutTask();
        }
    }

    @Override
    public void onConfigObtained(AppConfig appConfig) {
        super.onConfigObtained(appConfig);
        // New config may change the timeout lengths, so both timers re-read them. A run already
        // posted keeps its old delay until it is rescheduled.
        if (idleTimeoutTask != null) {
            idleTimeoutTask.setUpdatedDynaconData();
        }
        if (sessionTimeMonitorTask != null) {
            sessionTimeMonitorTask.setUpdatedDynaconData();
        }
    }

    @Override
    public void onSliderOpened(boolean fromUserClick) {
        super.onSliderOpened(fromUserClick);
        ActivityHelper.setStatusBarColor(this, R.color.header_background);
    }

    @Override
    public void onSliderClosed() {
        super.onSliderClosed();
        ActivityHelper.setStatusBarColor(this, R.color.status_bar_color);
    }

    @Override
    public void onBackPressed() {
        // Back presses go, in order, to the native-login handler, then an open sensitive-page
        // overlay, then web history; the first one that consumes the event stops the chain. When
        // none does, the flags are reset and the process ends.
        if (njAccountsCCBHandler != null && njAccountsCCBHandler.onBackPressed()) {
            return;
        }
        if (SensitivePageHandler.getInstance().isOverlayOpened())
            return;
        if (webContainer != null && webContainer.onBackPressed())
            return;
        resetFlags();
        System.exit(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 3 is handled, and the result is only logged.
        switch (requestCode) {

            case 3: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "Permission Granted.");
                } else {
                    Log.d(TAG, "Permission Denied.");
                }
                return;
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // File chooser results are delivered to the web page, and request code 7 reports a
        // successful share to the page. njAccountsCCBHandler and super still see every result,
        // including these two.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessages) {
                return;
            }
            if (mUploadMessages != null) {
                handleUploadMessages(requestCode, resultCode, intent);
            }

        } else if (requestCode == 7) {
            if (resultCode == RESULT_OK) {
                ShareIntentHandler.getInstance(this).getWebContainerCallback().messageToWeb(CCBConstants.getFormattedCCBJson("BetSharedSuccessfully", null));
            }
        }
        if(njAccountsCCBHandler!= null){
            njAccountsCCBHandler.onActivityResult(requestCode, resultCode,intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleUploadMessages(int requestCode, int resultCode, Intent intent) {
        // Without RESULT_OK, results stays null, which tells the web view the selection was
        // cancelled.
        Uri[] results = null;
        try {
            // Check that the response is a good one
            if (resultCode == RESULT_OK) {
                // No data string and no clip data means the result came from the camera, which
                // writes to mCapturedImageURI rather than returning a URI.
                if (intent == null || (intent.getDataString() == null && intent.getClipData() == null)) {
                    // If there is not data, then we may have taken a photo
                    results = new Uri[]{mCapturedImageURI};
                } else {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    // For a multi-select, each clip item gives one URI, so three picked images
                    // make an array of three.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // When a single data string is also present it replaces the clip-data array,
                    // so the page then receives just that one URI.
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback is answered even when an exception was caught, and then cleared so a later
        // chooser cannot answer a stale request.
        mUploadMessages.onReceiveValue(results);
        mUploadMessages = null;
    }

    @Override
    protected void initializeUI() {
        super.initializeUI();
        // Handles tracker setup for the main activity using the bet slip's default currency, then
        // refreshes the per-version preferences.
        WrapperAppsFlyerTracker.handleMainActivityOnCreate(AppConfig.instance().getBetSlipConfig().getDefaultCurrency());
        updateVersionChangePrefs();
    }

    private void updateVersionChangePrefs() {
        int currentVersionCode = ActivityHelper.versionCode(this);
        int oldVersionCode = Prefs.getVersionCode(this);
        // A changed version code, including a first run that finds a different stored code, resets
        // the rating flag and slider animation, calls both counters with true, and drops stored
        // feedback data. Storing the new code first means this runs once per upgrade.
        if (currentVersionCode != oldVersionCode) {
            // new version is installed
            Prefs.setVersionCode(this, currentVersionCode);
            Prefs.setRatingGiven(this, false);
            Prefs.setSliderAnimated(this, false);
            Prefs.incrementLaunchCount(this, true);
            Prefs.incrementCancelCount(this, true);
            PreferenceManager.getDefaultSharedPreferences(this).edit().remove("feedbackData").commit();
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    protected void handleDisplayCutOut() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        String layoutModeDesc = null;
        switch (params.layoutInDisplayCutoutMode) {
            case WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT:
                layoutModeDesc = "default";
                break;
            case WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES:
                layoutModeDesc = "short_edge";
                break;
            case WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER:
                layoutModeDesc = "never";
                break;
        }
        if (layoutModeDesc != null) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        }
    }

    private void openImageChooser() {
        try {

            // Builds a timestamped target such as IMG_<millis>.jpg in a subfolder of the public
            // Pictures directory, creating the folder if needed, for the camera to write to.
            File imageStorageDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    , "FolderName");

            if (!imageStorageDir.exists()) {
                imageStorageDir.mkdirs();
            }
            File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            mCapturedImageURI = Uri.fromFile(file);
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
            Intent i = new Intent();
            // The gallery picker is configured only when storage permission is granted; otherwise
            // the chooser wraps an empty intent.
            if (Utility.checkAndRequestStoragePermissions(this)) {
                i.setAction(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
            }

            Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
            // The camera option is added only when camera permission is granted, so with neither
            // permission the chooser offers no real source.
            if (Utility.checkAndRequestCameraPermissions(this)) {
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
            }

            startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the pending web callback is answered with null so the page's file request
            // does not stay open.
            if (mUploadMessages != null) {
                mUploadMessages.onReceiveValue(null);
                mUploadMessages = null;
            }
        }
    }

    /**
     * Runs in two phases on one handler. After idleTime minus idleWarn of inactivity it shows a
     * warning and re-posts itself for idleWarn. On the second run it shows the logout dialog. For
     * example, a 600 s timeout with a 60 s warning gives a warning at 540 s and the logout dialog
     * at 600 s.
     */
    private class IdleTimeoutTask implements Runnable {
        private long idleWarn;
        private long idleTime;
        /**
         * True between the warning phase and the logout phase. SessionTimeMonitorTask reads it to
         * stay quiet while a warning is up.
         */
        private boolean warned;
        private Handler idleTimeOutHandler = new Handler();
        private boolean isLoggedIn;
        private AlertDialog idleTimeOutWarningDialog;

        IdleTimeoutTask(final Context context, final WebContainer webContainer) {
            // OK on the warning restarts the full countdown before closing, so confirming counts
            // as activity.
            idleTimeOutWarningDialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog).setCancelable(false).setMessage(LocaleHelper.getString(context, R.string.idle_timeout_warn_msg))
                    .setPositiveButton(LocaleHelper.getString(context, R.string.env_btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            scheduleIdleTimeoutTask();
                            dialog.dismiss();
                        }
                    }).create();

            // The logout dialog is stored in the activity's field, so onResume and onRestart can
            // detect it and show it again. Its OK button marks the session logged out, applies the
            // fingerprint-credential rule and sends LOGOUT to the page.
            idleTimeOutDialog = new AlertDialog.Builder(HomeActivityWrapper.this, R.style.Theme_AppCompat_Light_Dialog)
                    .setMessage(LocaleHelper.getString(context, R.string.idle_timeout_msg)).setCancelable(false)
                    .setPositiveButton(LocaleHelper.getString(context, R.string.env_btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            setSessionLoggedOut(true);
                            checkforTouchId24HoursRule();
                            webContainer.messageToWeb("{\"eventName\":\"LOGOUT\"}");
                        }
                    }).create();
            setIdleTimeOutDialog(idleTimeOutDialog);
        }

        /**
         * Config values are in seconds and are converted to milliseconds; a value of 0 or below
         * disables the timer in run and schedule.
         */
        private void setUpdatedDynaconData() {
            idleWarn = TimeUnit.SECONDS.toMillis(AppConfig.instance()
                    .getFeaturesConfig().getIdleTimeoutWarnBefore());
            idleTime = TimeUnit.SECONDS.toMillis(AppConfig.instance()
                    .getFeaturesConfig().getIdleTimeout());
        }

        @Override
        public void run() {
            if (idleWarn > 0 && idleTime > 0) {
                if (!warned) {
                    warned = true;
                    // The session notice is hidden before the warning is shown, so the two dialogs
                    // do not stack.
                    sessionTimeMonitorTask.dismissDialog();
                    if (!idleTimeOutWarningDialog.isShowing() && isLoggedIn) {
                        ActivityHelper.showWithCheck(idleTimeOutWarningDialog);
                        ActivityHelper.setDiaButtoncolor(HomeActivityWrapper.this, idleTimeOutWarningDialog, R.color.nj_dilaog_positive_color);
                    }
                    idleTimeOutHandler.postDelayed(this, idleWarn);
                } else {
                    warned = false;
                    if (idleTimeOutWarningDialog.isShowing()) {
                        ActivityHelper.dismissWithCheck(idleTimeOutWarningDialog);
                    }
                    // Before the logout dialog is shown, cancelIdleSessionDialogs stops both
                    // timers and clears the loggedIn flag, so nothing fires again until the next
                    // login.
                    if (!idleTimeOutDialog.isShowing() && isLoggedIn) {
                        cancelIdleSessionDialogs();
                        ActivityHelper.showWithCheck(idleTimeOutDialog);
                        ActivityHelper.setDiaButtoncolor(HomeActivityWrapper.this, idleTimeOutDialog, R.color.nj_dilaog_positive_color);
                    }
                }
            } else {
                // Timeouts turned off in config stop the task instead of letting it re-post.
                cancelIdleTimeoutTask();
            }
        }

        private void scheduleIdleTimeoutTask() {
            // Re-reads config, drops any pending run and resets the phase, then posts only when
            // both durations are positive and the user is logged in.
            setUpdatedDynaconData();
            cancelIdleTimeoutTask();
            if (idleWarn > 0 && idleTime > 0 && isLoggedIn) {
                idleTimeOutHandler.postDelayed(this, idleTime - idleWarn);
            }
        }

        public boolean isLoggedIn() {
            return isLoggedIn;
        }

        public void setLoggedIn(boolean loggedIn) {
            isLoggedIn = loggedIn;
        }

        public void cancelIdleTimeoutTask() {
            warned = false;
            idleTimeOutHandler.removeCallbacks(this);
        }

        public void dismissDialogs() {
            if (idleTimeOutWarningDialog.isShowing())
                ActivityHelper.dismissWithCheck(idleTimeOutWarningDialog);
            if (idleTimeOutDialog.isShowing())
                ActivityHelper.dismissWithCheck(idleTimeOutDialog);
        }
    }

    /**
     * Shows a repeating notice of how long the user has been logged in. Every sessionTime
     * milliseconds it adds the delay to a running total and shows the total with the current clock
     * time.
     */
    private class SessionTimeMonitorTask implements Runnable {

        private long sessionTime;
        private final AlertDialog sessionMonitorDialog;
        /**
         * Running total in milliseconds. It is increased before each post, so at the first run
         * with a 1800 s setting it holds 1,800,000 and the message reads 0 h 30 m; at the second
         * run it reads 1 h 0 m.
         */
        private int SESSION_TIME_IN_MILLISEC = 0;
        private Handler handlerForAppSession = new Handler();
        private HomeActivity homeActivity;

        public SessionTimeMonitorTask(HomeActivity homeActivity) {
            this.homeActivity = homeActivity;
            sessionMonitorDialog = new AlertDialog.Builder(homeActivity, R.style.Theme_AppCompat_Light_Dialog).
                    setPositiveButton(LocaleHelper.getString(homeActivity, R.string.env_btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
        }

        @Override
        public void run() {
            // The notice is skipped, and the timer is not rescheduled, while the idle warning is
            // up or the user is logged out. Once skipped, it stays stopped until
            // scheduleSessionTimeoutTask runs again.
            if (idleTimeoutTask != null && !idleTimeoutTask.warned && idleTimeoutTask.isLoggedIn()) {
                String msg = LocaleHelper.getString(homeActivity,
                        R.string.session_time_info_text, new String[]{TimeUnit.MILLISECONDS.toHours(SESSION_TIME_IN_MILLISEC) + " h "
                                + TimeUnit.MILLISECONDS.toMinutes(SESSION_TIME_IN_MILLISEC)
                                % 60 + " m", new SimpleDateFormat("hh:mm a").format(Calendar.getInstance()
                                .getTime())});
                sessionMonitorDialog.setMessage(msg);
                if (!sessionMonitorDialog.isShowing()) {
                    ActivityHelper.showWithCheck(sessionMonitorDialog);
                    ActivityHelper.setDiaButtoncolor(HomeActivityWrapper.this, sessionMonitorDialog, R.color.nj_dilaog_positive_color);
                }
                rescheduleSessionTimeout();
            }
        }

        public void scheduleSessionTimeoutTask() {
            setUpdatedDynaconData();
            // Each login starts the total from zero.
            SESSION_TIME_IN_MILLISEC = 0;
            rescheduleSessionTimeout();
        }

        private void rescheduleSessionTimeout() {
            long delay = sessionTime;
            // A session timeout of 0 or below disables the notice entirely.
            if (delay <= 0)
                return;
            SESSION_TIME_IN_MILLISEC += delay;
            handlerForAppSession.postDelayed(this, delay);
        }

        public void cancelSessionMonitorTask() {
            handlerForAppSession.removeCallbacks(this);
        }

        private void setUpdatedDynaconData() {
            sessionTime = TimeUnit.SECONDS.toMillis(AppConfig.instance()
                    .getFeaturesConfig().getSessionTimeout());
        }

        public void dismissDialog() {
            if (sessionMonitorDialog.isShowing()) {
                ActivityHelper.dismissWithCheck(sessionMonitorDialog);
            }
        }
    }

    /**
     * Sends the advertising ID to the page once the web engine is ready and tracker config allows
     * it. The lookup blocks, so it runs on a new thread, and the message is posted back to the UI
     * thread.
     */
    private class OnAppLaunchCCBEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast can arrive before tracker config exists, so a null config is skipped.
            if (intent.getAction().contentEquals("deviceIdEventAction") && AppConfig.instance().getTrackerConfig() != null) {
                if (AppConfig.instance().getTrackerConfig().isEnableDeviceIdTrackingToGtm() && BetdroidApplication.instance().isWebEngineInitialized()) {
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(BetdroidApplication.instance());
                                final Map<String, Object> params = new HashMap<String, Object>();
                                params.put("device_idfa", idInfo.getId());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webContainer.messageToWeb(CCBConstants.getFormattedCCBJson("TRACK_DEVICE_IDFA", params));
                                    }
                                });

                                BetdroidApplication.instance().setDeviceIdSentToWeb(true);
                                // The receiver unregisters itself only after success; if the
                                // lookup throws, it stays registered for a later broadcast.
                                LocalBroadcastManager.getInstance(context).unregisterReceiver(onAppLaunchCCBEventRx);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    thread.start();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Refreshes the user balance when leaving the screen with a valid session. With the
        // vanilla check enabled, it does so only when the current page URL is not blocked.
        if (AppConfig.instance().getGeneralConfig().isEnableVanillaCheck()) {
            if (!AppHelper.isVanillaBlocked(webContainer.getWebView().getUrl()) && Session.instance().isValid()) {
                AppHelper.getInstance().updateUserBalance();
            }
        } else if (Session.instance().isValid()) {
            AppHelper.getInstance().updateUserBalance();
        }
    }

    /**
     * Keeps the splash screen until the lobby reports it has loaded, polling once a second for at
     * most 20 checks. The splash is hidden after the loop ends, whether or not loading finished,
     * and also after any exception, so it cannot stay up.
     */
    public void waitTillLobbyLoad() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("Performance", "waitTillLobbyLoad === started");
                    int count = 0;
                    int max = 20;
                    while ((count < max) & !WebContainer.isLobbyLoaded) {
                        Thread.sleep(1000);
                        count++;
                        Log.e("Performance", "waitTillLobbyLoad=== running, count = " + count + ", isLobbyLoaded = " + WebContainer.isLobbyLoaded);
                    }
                    Log.e("Performance", "waitTillLobbyLoad === ended");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideSplashScreen();
                            Log.e("Performance", "waitTillLobbyLoad === hiding splash screen");
                        }
                    });
                } catch (Exception e) {
                    Logger.e(Logger.Type.Exception, Log.getStackTraceString(e));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideSplashScreen();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    private void checkforTouchId24HoursRule() {
        // The rule applies only when the fingerprint feature is enabled, this user logs in by
        // fingerprint, and an auto-clear timeout is configured. Once Utility reports that the
        // timeout has passed, fingerprint login and its stored state are cleared.
        if (AppConfig.instance().getFeaturesConfig().isEnableTouchID() && Prefs.isFingerprintLogin(this)
                && AppConfig.instance().getFeaturesConfig().getAutoClearCredentialsTimeout() > 0) {
            if (Utility.isAutoLoginSessionTimeOut(HomeActivityWrapper.this)) {
                Prefs.setFingerprintLogin(this, false);
                Prefs.clearlastLoginTime(this);
                Prefs.dontShowAgainEnabled(this, false);
            }
        }
    }

    /**
     * Shows the rate-the-app dialog on the given activity, records that it opened, and clears the
     * pending flag so it is not offered again for the same request.
     */
    public static void showRateApp(HomeActivity activity) {
        RateTheAppDialogFragment rateTheAppDialog = new RateTheAppDialogFragment();
        activity.getHomeFManager().showDialogFragment(rateTheAppDialog);
        GTMTracker.getInstance(activity).onRateTheAppEvent(GTMTracker.RateTheApp.RateTheAppOpen);
        Prefs.setRateAppPending(activity, false);
    }

    @Override
    public void onConnected() {
        // Only reloads when the application has flagged a network change, then clears the flag so
        // later reconnects do not reload again.
        if (webContainer != null && BetdroidApplication.instance().isNetworkChanged()) {
            webContainer.getWebView().reload();
            BetdroidApplication.instance().setNetworkChanged(false);
        }
    }

    @Override
    public void onDisconnected() {

    }

    public void setIdleTimeOutDialog(AlertDialog idleTimeOutDialog) {
        this.idleTimeOutDialog = idleTimeOutDialog;
    }

    public AlertDialog getIdleTimeOutDialog () {
        return this.idleTimeOutDialog;
    }

    /**
     *  Shows the given message in a dialog after logout, replacing any dialog still showing.
     */
    private void showLogoutDialog(String message) {
        if (logoutAlertDialog != null && logoutAlertDialog.isShowing()) {
            ActivityHelper.dismissWithCheck(logoutAlertDialog);
        }
        logoutAlertDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog)
                .setMessage(message)
                .setPositiveButton(LocaleHelper.getString(this, R.string.alert_dialog_button_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create();

        ActivityHelper.showWithCheck(logoutAlertDialog);
        ActivityHelper.setDiaButtoncolor(this, logoutAlertDialog, R.color.nj_dilaog_positive_color);
    }

    /**
     * Reloads config on a background thread, passing true to the load task, and gives up if it
     * returns no info. Otherwise it updates the region, replaces each config section in AppConfig,
     * and decides which dialog to show from the region check.
     */
    public void checkForRegionChanges() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DynaconConfigLoadTask task = new DynaconConfigLoadTask(true);
                task.doUpdate();
                DynaconConfigInfo info = (DynaconConfigInfo) task.getInfo();
                if (info == null)
                    return;
                InitializeManager.getInstance().updateRegion(info.geoLocationData);
                AppConfig.instance().setTrackerConfig(info.trackerConfig);
                AppConfig.instance().setCashierConfig(info.cashierConfig);
                AppConfig.instance().setFeaturesConfig(info.featuresConfig);
                AppConfig.instance().setFeedbackConfig(info.feedbackConfig);
                AppConfig.instance().setGeneralConfig(info.generalConfig);
                AppConfig.instance().setSiblingsConfig(info.siblingsConfig);
                AppConfig.instance().setNoGeoblockConfig(info.noGeoblockConfig);
                AppConfig.instance().setNoMobileSiteButtonConfig(info.noMobileSiteButtonConfig);
                AppConfig.instance().setPortalConfig(info.portalConfig);
                AppConfig.instance().setServicesConfig(info.servicesConfig);
                AppConfig.instance().setSiteCoreConfig(info.siteCoreConfig);
                AppConfig.instance().setSliderGameConfig(info.sliderGameConfig);
                AppConfig.instance().setSensitivePageConfig(info.sensitivePageConfig);
                AppConfig.instance().setSensitiveSliderGameConfig(info.sensitiveSlideGameConfig);
                AppConfig.instance().setForceHeaderConfig(info.forceHeaderConfig);
                AppConfig.instance().setPlayMarketConfig(info.playMarketConfig);
                AppConfig.instance().setCustomChromeTabsConfig(info.customChromeTabsConfig);
                AppConfig.instance().setGeneralConfig(info.generalConfig);
                final int dialogIdToShow = InitializeManager.getDialogAccordingToRegionCheck();
                // The dialog decision is posted to the application's handler so the activity
                // starts from there. Values 2 and 4 both open the country alert with the same
                // message and button text but call different tracking methods; any other value
                // shows nothing.
                BetdroidApplication.instance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogIdToShow == 2) {
                            Intent intent = new Intent(BetdroidApplication.instance(), CountryChangeAlertActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.putExtra("error_message", R.string.error_region_not_allowed_ps);
                            intent.putExtra("error_button_text", R.string.site_re_direction_text);
                            BetdroidApplication.instance().startActivity(intent);
                            Tracker.handleNotAllowedCountryDialog();
                        } else if (dialogIdToShow == 4) {
                            Intent intent = new Intent(BetdroidApplication.instance(), CountryChangeAlertActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.putExtra("error_message", R.string.error_region_not_allowed_ps);
                            intent.putExtra("error_button_text", R.string.site_re_direction_text);
                            BetdroidApplication.instance().startActivity(intent);
                            Tracker.handleAppNotAllowedInCountryDialog();
                        }
                    }
                });

            }
        }).start();
    }
}

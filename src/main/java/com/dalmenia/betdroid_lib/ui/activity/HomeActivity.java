package com.dalmenia.betdroid_lib.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.InitializeManager;
import com.dalmenia.betdroid_lib.LoginListener;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.brandconfig.AppUrls;
import com.dalmenia.betdroid_lib.data.loadtask.PreloadManager;
import com.dalmenia.betdroid_lib.deeplinking.actions.DeepLinkAction;
import com.dalmenia.betdroid_lib.deeplinking.actions.DeepLinkActionFactory;
import com.dalmenia.betdroid_lib.deeplinking.actions.InAppAction;
import com.dalmenia.betdroid_lib.deeplinking.navigation.NavigationAction;
import com.dalmenia.betdroid_lib.deeplinking.navigation.NavigationActions;
import com.dalmenia.betdroid_lib.freebet.FreeBetUIManager;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.ui.HomeFragmentManager;
import com.dalmenia.betdroid_lib.ui.InAppNotification;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;
import com.dalmenia.betdroid_lib.ui.fragment.AbstractNavigableFragment;
import com.dalmenia.betdroid_lib.ui.fragment.LoginFragment;
import com.dalmenia.betdroid_lib.ui.fragment.NavigableFragment;
import com.dalmenia.betdroid_lib.ui.lobby.Header;
import com.dalmenia.betdroid_lib.ui.navigation.LobbyHeaderController;
import com.dalmenia.betdroid_lib.ui.view.InAppNotificationTarget;
import com.dalmenia.betdroid_lib.util.SystemHelper;
import com.dalmenia.slidergamelib.SliderGameDisplayable;
import com.dalmenia.slidergamelib.SliderGameScrollListener;

/**
 * The home screen: shows the splash until the start-up config is there, then the home layout, whose splash
 * goes once the content has loaded.
 */
public abstract class HomeActivity extends AbstractActivity implements AppConfig.ConfigListener, InAppNotificationTarget {

    private HomeFragmentManager homeFManager;
    private boolean uiInitialized;
    private final FreeBetUIManager mFreeBetUIManager = new FreeBetUIManager();
    private final PreloadManager mPreloadManager = new PreloadManager();
    private final ListViewCallbackDispatcher mListViewCallbackDispatcher = new ListViewCallbackDispatcher();
    private final BNBController mBNBController = new BNBController();
    /** The intent of the link that asked for the login, with what waits for it (post_login_*). */
    private Intent loginIntent;
    private LobbyHeaderController mLobbyHeaderController;
    private boolean isResumed;
    private View screenLockView;

    /**
     * After a login the login's screen (the portal page) goes: the header shows the user's buttons, and the screen that
     * waited for the login opens (a native screen, or a link's casino game, browser link or portal page).
     */
    private final LoginListener postLoginListener = new LoginListener() {
        @Override
        public void receiveLoginMessage() {
            if (mLobbyHeaderController != null) mLobbyHeaderController.onPauseLoginFragment();
            homeFManager.openPostLoginFragment();
            Intent waiting = loginIntent;
            loginIntent = null;
            if (waiting == null) return;
            String gameId = waiting.getStringExtra("post_login_casino_game");
            if (gameId != null) startActivity(new Intent(HomeActivity.this, WebCasinoGamesActivity.class)
                    .putExtra("intent.extra.transferred.url", AppUrls.casino().getCasinoGame(gameId))
                    .putExtra("hide_logo_tag", true).putExtra("fullscreen_tag", true));
            String link = waiting.getStringExtra("post_login_internal_browser");
            if (link != null) SystemHelper.openUrlInInternalBrowser(HomeActivity.this, InAppAction.fillPlaceholders(link));
            Bundle portal = waiting.getBundleExtra("post_login_portal_action");
            if (portal != null) {
                DeepLinkAction action = DeepLinkActionFactory.getInstance(Uri.parse("betdroid://portal/" + portal.getString("post_login_portal_page")));
                action.doInBackground();
                action.runExternalDeeplink(HomeActivity.this);
            }
        }

        @Override
        public void receiveLogoutMessage() {
        }

        @Override
        public void receiveLoginFailMessage() {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeFManager = new HomeFragmentManager(this);
        Authorize.instance().addLoginListener(postLoginListener);
        AppConfig.instance().addConfigListener(this);
        if (AppConfig.instance().isLoaded()) {
            initializeUI();
        } else {
            setContentView(R.layout.splash);
            InitializeManager.getInstance().loadConfig();
        }
    }

    @Override
    protected void onDestroy() {
        AppConfig.instance().removeConfigListener(this);
        Authorize.instance().removeLoginListener(postLoginListener);
        if (mLobbyHeaderController != null) {
            mLobbyHeaderController.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigObtained(AppConfig appConfig) {
        if (!uiInitialized) initializeUI();
    }

    protected void initializeUI() {
        uiInitialized = true;
        setContentView(getLayoutInflater().inflate(R.layout.home_activity, null));
        mLobbyHeaderController = new LobbyHeaderController(this, new Header((ViewGroup) findViewById(R.id.lobby_header)));
        if (isResumed) {
            mLobbyHeaderController.onResumeLobby();
        }
        performNavigationAction(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (uiInitialized) performNavigationAction(intent);
    }

    /**
     * Opens the native screen that the intent names, if it names one: a navigation action, or a screen by class
     * name with its arguments (required_fragment, required_fragment_arguments; the login screen opens the login).
     */
    private void performNavigationAction(final Intent intent) {
        NavigationAction action = NavigationActions.deserialize(intent.getParcelableExtra("navigation_action_extra"));
        if (action != null) action.perform(this);
        final String requiredFragment = intent.getStringExtra("required_fragment");
        if (requiredFragment == null) return;
        // once the home screen is up: the screen builds its views as it enters
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (LoginFragment.class.getName().equals(requiredFragment)) {
                    loginIntent = intent;
                    homeFManager.openLogin(SlideDirection.DOWN, intent.getBooleanExtra("close_left_side_menu", false));
                } else {
                    homeFManager.openFragment(requiredFragment, intent.getBundleExtra("required_fragment_arguments"));
                }
            }
        });
    }

    public void hideSplashScreen() {
        View splash = findViewById(R.id.splash_screen);
        if (splash != null) splash.setVisibility(View.GONE);
    }

    /** Forgets the web engine's state, before the app closes. */
    public void resetFlags() {
        BetdroidApplication.instance().setAppinitilized(false);
        BetdroidApplication.instance().setWebEngineInitialized(false);
    }

    /** The session ended without the user asking (idle timeout): the app logs out. */
    public void setSessionLoggedOut(boolean sessionLoggedOut) {
        if (sessionLoggedOut) Authorize.instance().logout(this, false);
    }

    /** Shows an in-app notification (a pushed marketing message) while the screen is up. */
    @Override
    public boolean tryToShowInAppNotification(InAppNotification notification) {
        if (isFinishing()) return false;
        notification.show(this);
        return true;
    }

    public HomeFragmentManager getHomeFManager() {
        return homeFManager;
    }

    /** The side menu opened; this build has none. */
    public void onSliderOpened(boolean fromUserClick) {
    }

    public void onSliderClosed() {
    }

    /** Back: the native screen in front goes first; with none, the home screen's own back. */
    public void handleBackPressed() {
        if (!homeFManager.onActivityBackPressed()) onBackPressed();
    }

    public boolean isLoggedIn() {
        return Authorize.instance().isLoggedIn();
    }

    /** A plain overlay over the whole screen that takes every touch, until hideScreenLockView. */
    public void showScreenLockView() {
        if (screenLockView != null) return;
        screenLockView = new View(this);
        screenLockView.setClickable(true);
        ((ViewGroup) findViewById(android.R.id.content)).addView(screenLockView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hideScreenLockView() {
        if (screenLockView == null) return;
        ((ViewGroup) screenLockView.getParent()).removeView(screenLockView);
        screenLockView = null;
    }

    public BetdroidApplication getBetdroidApplication() {
        return (BetdroidApplication) getApplication();
    }

    public FreeBetUIManager getFreeBetUIManager() {
        return mFreeBetUIManager;
    }

    public PreloadManager getPreloadManager() {
        return mPreloadManager;
    }

    /** The native screen in front, or null when the home screen itself is. */
    public NavigableFragment getCurrentApplicationFragment() {
        return getHomeFManager().getCurrentApplicationFragment();
    }

    /** A footer for a list of a native screen: an empty container at the list's end (each list gets its own). */
    public View getListViewFooterContainer() {
        return new FrameLayout(this);
    }

    public ListViewCallbackDispatcher getListViewCallbackDispatcher() {
        return mListViewCallbackDispatcher;
    }

    /** Told the list that the screen in front shows (a paged screen hands it on); nothing in this build asks for it. */
    public static class ListViewCallbackDispatcher {
        public void onListViewChanged(ListView listView) {
        }
    }

    // This build has no slider game and no bottom navigation bar: the screens' calls to them do nothing.

    public void addSliderScrollListener(SliderGameScrollListener listener) {
    }

    public void removeSliderScrollListener(SliderGameScrollListener listener) {
    }

    public void updateSliderVisibility() {
    }

    public void updateSliderVisibility(SliderGameDisplayable leavingScreen) {
    }

    public void updateSliderHeader(View header) {
    }

    public BNBController getBNBController() {
        return mBNBController;
    }

    /** The bottom navigation bar's controller; this build's home screen has no such bar, so a page change changes nothing. */
    public static class BNBController {
        public void onFragmentPageChanged(boolean isExpanded) {
        }
    }

    /** Loads the native screen in front again. */
    public void refresh() {
        NavigableFragment current = getCurrentApplicationFragment();
        if (current instanceof AbstractNavigableFragment) {
            ((AbstractNavigableFragment) current).refresh();
        }
    }

    /** The header shows the user's state while the home screen is in front. */
    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        if (mLobbyHeaderController != null) {
            mLobbyHeaderController.onResumeLobby();
        }
    }

    @Override
    protected void onPause() {
        isResumed = false;
        if (mLobbyHeaderController != null) {
            mLobbyHeaderController.onPauseLobby();
        }
        super.onPause();
    }

    /** The app has no side menu: the header's menu button opens nothing. */
    public void toggleAppMenu(boolean animated) {
    }

    /** A long press on a header button names it. */
    public void showMenuTooltip(View view) {
        Toast.makeText(this, view.getContentDescription(), Toast.LENGTH_SHORT).show();
    }
}

package com.dalmenia.betdroid_lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.PopupWindow;
import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.dalmenia.betdroid_lib.environments.config.EnvironmentConfigData;
import com.dalmenia.betdroid_lib.environments.config.EnvironmentConfigManager;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.gcm.AppFirebaseMessagingService;
import com.dalmenia.betdroid_lib.login.Session;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.pos.Balance;
import com.dalmenia.betdroid_lib.tracking.TrackerHandler;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;
import com.google.android.gms.tagmanager.TagManager;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ivy.bwinwebviewengine.WebContainer;
import com.otherlevels.android.sdk.OlAndroidLibrary;

import backendstub.SignalRHubStub;
import standin.BackendServer;

/**
 * Not a test: starts the app under Robolectric. Run with
 *   mvn -B test -Pstart [-Dstart.data=file.json] [-Dstart.uri=...] [-Dstart.web='{"eventName":...}' or '[{...},...]']
 *       [-Dstart.network=off] [-Dstart.click=...] [-Dstart.hub='{"H":...,"M":...,"A":[...]}'] [-Dstart.fingerprint=ok|fail]
 *       [-Dstart.out=target/x.png]
 * Starts the backend stand-in where the app's environment (res/xml/envs_prod.xml) expects it, launches the
 * manifest's launcher activity (or the activity that handles start.uri), lets the portal page finish loading,
 * hands start.web to the web engine as a message from the page (with start.uri: to the home screen first, then the
 * link runs), pushes start.hub once the screen has joined its hub group, taps start.click as a finger would,
 * prints the app's state and the visible texts, and writes a screenshot of the screen in front. With
 * start.fingerprint the device has an enrolled fingerprint sensor that a finger touches once the app asks for one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen, where taps reach what a phone shows
public class AppLauncher {

  /** start.fingerprint: ok touches the sensor with the enrolled finger, fail with another; empty once touched. */
  private static String finger = System.getProperty("start.fingerprint", "");

  /** The app's activities started so far, by class. */
  private static final Map<Class<?>, ActivityController<? extends Activity>> started = new HashMap<>();

  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    EnvironmentConfigData env = EnvironmentConfigManager.getCurrentEnvironmentConfig(app);
    int port = URI.create(env.getValue(env.tags.POS.baseUrlAccount)).getPort();
    File data = new File(System.getProperty("start.data", "stubs/data/backend-sample.json"));
    BackendServer backend = BackendServer.start(data, port);
    System.out.println("BACKEND " + backend.url() + " serving " + data);
    try {
      run(app, backend);
      for (SignalRHubStub.Invocation call : backend.hub().invocations()) System.out.println("HUB got " + call);
      for (BackendServer.Request r : backend.requests()) {
        if (!r.path.startsWith("/V3/Batch.svc")) System.out.println("BACKEND got " + r.method + " " + r.path
            + (r.path.endsWith("/Betting/PlaceBet") ? " " + r.body : ""));
      }
    } finally {
      backend.stop();
    }
  }

  private void run(Application app, BackendServer backend) throws Exception {
    Context context = app;
    PackageManager pm = context.getPackageManager();
    String uri = System.getProperty("start.uri", "");
    String web = System.getProperty("start.web", "");

    Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
    if (intent == null) throw new IllegalStateException("no launcher activity in the manifest");
    if (!uri.isEmpty()) {
      Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(context.getPackageName());
      ResolveInfo ri = pm.resolveActivity(view, 0);
      if (ri == null) throw new IllegalStateException("no activity handles " + uri);
      intent = view.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
    }
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls =
        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    if (!finger.isEmpty()) {
      sensor().setIsHardwareDetected(true);
      sensor().setDefaultFingerprints(1);
    }
    System.out.println("START " + intent);
    Activity activity = launch(cls, intent);

    settle(activity);
    if (!uri.isEmpty()) activity = follow(app, activity);
    HomeActivityWrapper page = activity instanceof HomeActivityWrapper ? (HomeActivityWrapper) activity : null;
    if (page != null) {
      deliverWeb(page, web);
    }
    String push = System.getProperty("start.push", "");
    if (!push.isEmpty()) {
      // A push message's data (JSON object of strings), as the push service receives it.
      JSONObject pushed = new JSONObject(push);
      Map<String, String> data = new HashMap<>();
      for (String key : pushed.keySet()) data.put(key, pushed.getString(key));
      System.out.println("PUSH " + data);
      Robolectric.setupService(AppFirebaseMessagingService.class)
          .onMessageReceived(new RemoteMessage(data));
      settle(activity);
    }
    if ("off".equals(System.getProperty("start.network", ""))) {
      ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
      shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
          NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
      app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
      settle(activity);
    }
    if (Session.instance().isValid()) awaitAccountData(activity);
    activity = follow(app, activity);
    String hub = System.getProperty("start.hub", "");
    if (!hub.isEmpty()) pushHub(backend.hub(), activity, hub);
    // start.click: views to tap in order, each by its visible text or as @id_name; a leading ~ presses long; a JSON
    // object is a page message at that point
    for (String name : steps(System.getProperty("start.click", ""))) {
      if (name.isEmpty()) continue;
      if (name.startsWith("{") && page != null) {
        System.out.println("WEB " + name);
        page.webContainer.messageFromWeb(name);
        settle(activity);
        activity = follow(app, activity);
        continue;
      }
      Dialog shown = ShadowDialog.getLatestDialog();
      PopupWindow popup = shadowOf(app).getLatestPopupWindow();
      boolean longPress = name.startsWith("~");
      String view = longPress ? name.substring(1) : name;
      // a shown drop-down, else a shown dialog, is in front of the screen
      View root = popup != null && popup.isShowing() ? popup.getContentView().getRootView()
          : shown != null && shown.isShowing() ? shown.getWindow().getDecorView() : activity.getWindow().getDecorView();
      View tapped = Screens.find(root, view);
      if (tapped == null && root != activity.getWindow().getDecorView()) {
        root = activity.getWindow().getDecorView();
        tapped = Screens.find(root, view);
      }
      System.out.println("CLICK " + name + (tapped == null ? " (not found)" : touch(root, tapped, longPress) ? "" : " (not on screen)"));
      settle(activity);
      activity = follow(app, activity);
    }
    System.out.println("STATE logged in " + Session.instance().isValid()
        + (Session.instance().getUserData() != null ? " as " + Session.instance().getUserData().getUserName() : ""));
    if (Session.instance().isValid()) {
      awaitAccountData(activity);
      Balance balance = Session.instance().getUserData().getBalance();
      System.out.println("STATE account " + (balance != null ? balance.toAmountString() + " " + balance.getCurrency() : "no balance")
          + ", free bets " + BetdroidApplication.instance().getFreebetStorage().getCount()
          + ", settings " + (Authorize.instance().getAuthorizeData() != null
              && Authorize.instance().getAuthorizeData().userSettings != null ? "loaded" : "none"));
    }
    System.out.println("STATE hub " + BetdroidApplication.instance().getHubDataObserver().getHubConnectionState());
    // the last message that the app sent to the portal page
    String toPage = page != null ? shadowOf(page.webContainer.getWebView()).getLastEvaluatedJavascript() : null;
    if (toPage != null) System.out.println("STATE page got " + toPage);
    // What reached the tracking SDKs' stand-ins.
    if (!TrackerHandler.getInstance().getTrackers().isEmpty()) {
      OlAndroidLibrary ol = OlAndroidLibrary.getInstance(app);
      for (String[] e : ol.getAppEvents()) System.out.println("TRACK OtherLevels event " + e[0] + " " + e[1]);
      System.out.println("TRACK OtherLevels tags " + ol.getTags());
      // the push token it was handed, and the "p" of each opened push
      List<String> opened = new ArrayList<>();
      for (Intent i : ol.getRegisteredIntents()) if (i.hasExtra("p")) opened.add(i.getStringExtra("p"));
      System.out.println("TRACK OtherLevels push token " + ol.getDeviceToken() + ", opened pushes " + opened);
    }
    for (Object e : TagManager.getInstance(app).getDataLayer().getPushedEvents()) System.out.println("TRACK GTM " + e);
    AppsFlyerLib af = AppsFlyerLib.getInstance();
    System.out.println("TRACK AppsFlyer started " + af.isTracking() + " (" + af.getCurrencyCode() + "), events " + af.getEvents() + ", deep links " + af.getDeepLinks());
    for (Object e : Answers.getInstance().getCustomEvents()) System.out.println("TRACK Fabric " + e);
    for (Throwable t : Crashlytics.getLoggedExceptions()) System.out.println("TRACK Fabric exception " + t.getMessage());

    View root = activity.getWindow().getDecorView();
    for (String t : Screens.visibleTexts(root)) {
      System.out.println("TEXT " + t);
    }
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      for (String t : Screens.visibleTexts(dialog.getWindow().getDecorView())) System.out.println("TEXT dialog: " + t);
    }
    // drawables in a state change (a check box's tick) show their end, as a device's screen does once it has run
    root.jumpDrawablesToCurrentState();
    drawFrame();
    File out = new File(System.getProperty("start.out", "target/start-screenshot.png"));
    System.out.println("SCREENSHOT " + Screens.screenshot(root, out).getAbsolutePath());
  }

  /** start.click's steps: split at the commas outside a page message's braces. */
  private static List<String> steps(String click) {
    List<String> steps = new ArrayList<>();
    int depth = 0;
    int from = 0;
    for (int i = 0; i < click.length(); i++) {
      char c = click.charAt(i);
      if (c == '{') depth++;
      if (c == '}') depth--;
      if (c == ',' && depth == 0) {
        steps.add(click.substring(from, i));
        from = i + 1;
      }
    }
    steps.add(click.substring(from));
    return steps;
  }

  /** The post-login jobs, which run in the background, have brought the account data (bounded wait). */
  private static void awaitAccountData(Activity activity) throws InterruptedException {
    for (int i = 0; i < 200 && Authorize.instance().getAuthorizeData() == null; i++) {
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idle();
    }
    settle(activity);
  }

  /**
   * A finger on the view's place on the screen, down then up (held past the long-press time for a long press), given
   * to the window's root: the view that the finger hits handles it (the text's clickable row, a list's item). A view
   * scrolled out of sight is scrolled in first, as the user would. False if it can't be seen.
   */
  private static boolean touch(View root, View view, boolean longPress) {
    Rect place = new Rect();
    if (!view.getGlobalVisibleRect(place)) {
      view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
      shadowOf(Looper.getMainLooper()).idle();
      if (!view.getGlobalVisibleRect(place)) return false;
    }
    long down = SystemClock.uptimeMillis();
    root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, place.exactCenterX(), place.exactCenterY(), 0));
    if (longPress) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
    }
    root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, place.exactCenterX(), place.exactCenterY(), 0));
    return true;
  }

  /**
   * Waits (bounded) until the app has joined a hub group, then has the hub stand-in push the message(s), one
   * {"H":hub,"M":method,"A":[arguments]} or a JSON array of them, as the server pushes to a group.
   */
  private static void pushHub(SignalRHubStub hub, Activity activity, String json) throws InterruptedException {
    for (int i = 0; i < 200 && hub.invocations().stream().noneMatch(c -> c.method.toLowerCase().startsWith("join")); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(100);
    }
    if (hub.invocations().stream().noneMatch(c -> c.method.toLowerCase().startsWith("join"))) {
      System.out.println("HUB no group joined: nothing pushed");
      return;
    }
    JsonElement given = JsonParser.parseString(json);
    JsonArray messages = given.isJsonArray() ? given.getAsJsonArray() : new JsonArray();
    if (!given.isJsonArray()) messages.add(given);
    for (JsonElement m : messages) {
      JsonObject message = m.getAsJsonObject();
      System.out.println("HUB push " + message);
      hub.push(message.get("H").getAsString(), message.get("M").getAsString(),
          new Gson().fromJson(message.get("A"), JsonElement[].class));
    }
    settle(activity);
  }

  /** start.fingerprint: once the app asks for a finger (a pending authentication), the sensor is touched, once. */
  private static void touchFinger() throws InterruptedException {
    if (finger.isEmpty()) return;
    try {
      if (finger.equals("ok")) sensor().authenticationSucceeds(); else sensor().authenticationFails();
    } catch (IllegalStateException notAsked) {
      return;
    }
    System.out.println("FINGER " + finger);
    finger = "";
    settle(null);
  }

  /** The device's fingerprint sensor. */
  private static ShadowFingerprintManager sensor() {
    return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
  }

  /** The screen in front: an activity the app started on top of the given one, if any (another app's is printed). */
  private static Activity follow(Application app, Activity activity) throws Exception {
    Intent next = resolve(app, shadowOf(app).getNextStartedActivity());
    while (next != null && next.getComponent() != null) {
      @SuppressWarnings("unchecked")
      Class<? extends Activity> nextCls =
          (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
      if (nextCls.getPackage() == null || !nextCls.getName().startsWith(app.getPackageName())) break;
      // the page that a browser screen is handed
      String url = next.getStringExtra("intent.extra.transferred.url");
      System.out.println("STARTED " + next + (url != null ? " url " + url : ""));
      activity = launch(nextCls, next);
      settle(activity);
      next = resolve(app, shadowOf(app).getNextStartedActivity());
    }
    // an activity of another app (the browser for a link): the device opens it, outside this run
    if (next != null) System.out.println("STARTED outside the app " + next);
    return activity;
  }

  /**
   * Starts the app's activity as a device does: one whose manifest launch mode is singleTask (or singleInstance) and
   * that runs already takes the intent (paused, onNewIntent, resumed), any other is built anew.
   */
  private static Activity launch(Class<? extends Activity> cls, Intent intent) throws Exception {
    int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
    ActivityController<? extends Activity> running = started.get(cls);
    if (running != null && !running.get().isFinishing()
        && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE)) {
      System.out.println("NEW INTENT to the running " + cls.getSimpleName());
      return running.pause().newIntent(intent).resume().get();
    }
    running = Robolectric.buildActivity(cls, intent).setup();
    started.put(cls, running);
    return running.get();
  }

  /** Lets the portal page finish loading and hands it the page message(s). */
  private static void deliverWeb(HomeActivityWrapper activity, String web) throws Exception {
    WebContainer container = activity.webContainer;
    WebView webView = container.getWebView();
    shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
    settle(activity);
    // One page message, or a JSON array of them, delivered in order.
    JSONArray messages = web.startsWith("[") ? new JSONArray(web) : new JSONArray();
    if (!web.isEmpty() && !web.startsWith("[")) messages.put(new JSONObject(web));
    for (int i = 0; i < messages.length(); i++) {
      System.out.println("WEB " + messages.get(i));
      container.messageFromWeb(messages.get(i).toString());
      settle(activity);
      System.out.println("STATE logged in " + Session.instance().isValid()
          + (Session.instance().getUserData() != null ? " as " + Session.instance().getUserData().getUserName() : ""));
    }
    System.out.println("STATE portal " + shadowOf(webView).getLastLoadedUrl());
  }

  /** An app link the app opened (ACTION_VIEW for its own package): the activity that takes it. */
  private static Intent resolve(Application app, Intent next) {
    if (next == null || next.getComponent() != null || !app.getPackageName().equals(next.getPackage())) return next;
    ResolveInfo ri = app.getPackageManager().resolveActivity(next, 0);
    return ri == null ? next : next.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
  }

  /**
   * Runs the main looper, in a bounded loop, until nothing more is posted for a while, drawing a frame at each step as
   * a device's display does (scrolls and view animations move on, and end, only as they are drawn).
   */
  private static void settle(Activity activity) throws InterruptedException {
    int quiet = 0;
    for (int i = 0; i < 150 && quiet < 15; i++) {
      boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      drawFrame();
      quiet = busy ? 0 : quiet + 1;
      Thread.sleep(100);
    }
    touchFinger();
  }

  /**
   * A display's frame: each shown window drawn at the clock's time (the frame time that only a device's frame sets; at
   * 0 a faded-in keyboard was drawn at its first, transparent step).
   */
  private static void drawFrame() {
    for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
      if (!window.isShown() || window.getWidth() == 0 || window.getHeight() == 0) continue;
      ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
      window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }
  }
}

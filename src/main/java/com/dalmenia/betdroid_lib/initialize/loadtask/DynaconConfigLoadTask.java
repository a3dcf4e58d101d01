package com.dalmenia.betdroid_lib.initialize.loadtask;

import android.util.Log;

import androidx.annotation.Nullable;

import com.dalmenia.betdroid_lib.AppState;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.RSADecrypt;
import com.dalmenia.betdroid_lib.data.background_job.BackgroundJob;
import com.dalmenia.betdroid_lib.environments.EnvironmentManager;
import com.dalmenia.betdroid_lib.environments.config.EnvironmentConfigData;
import com.dalmenia.betdroid_lib.hard_crypt.HardCrypt;
import com.dalmenia.betdroid_lib.network.http.HttpHelper;
import com.dalmenia.betdroid_lib.network.http.HttpResponse;
import com.dalmenia.betdroid_lib.pos.PosImpl;
import com.dalmenia.betdroid_lib.tracking.FabricLogger;
import com.dalmenia.betdroid_lib.ui.ActivityHelper;
import com.dalmenia.betdroid_lib.util.BwinLanguage;
import com.dalmenia.betdroid_lib.util.Logger;
import com.dalmenia.betdroid_lib.util.Tuple;
import com.dalmenia.betdroid_lib.util.Utility;
import com.ivy.bwinwebviewengine.util.AppTimeStats;
import com.turbomanage.httpclient.ParameterMap;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background job that keeps trying batch config hosts in turn until one returns a parsed config,
 * and only then completes.
 */
public class DynaconConfigLoadTask extends BackgroundJob<DynaconConfigInfo> {

    private static final String TAG                          = "BWIN_BLOCKING";
    private static final long   REQUEST_RETRY_INTERVAL_SECONDS = 30L;

    /**
     * Static, so it reports whether any instance is inside requestData; it goes back to false only
     * when the loop ends with a config.
     */
    private static AtomicBoolean isRunning = new AtomicBoolean(false);

    private               List<String> dynamicConfigHosts;
    private               String       lastAvailableConfigHost;
    private               List<String> hostnamesList;
    private               int          currentHostIndex;
    /**
     * Written by setSuccessEvasionDomainAndHosts from other threads and polled by sleep(), so it
     * must stay volatile.
     */
    private volatile static String     successEvasionDomain;
    private volatile static List<String> successDynamicConfigHosts;
    private boolean hasFallbackDomain;
    private boolean isFirstRun;
    private BetdroidApplication application;

    public DynaconConfigLoadTask(boolean isFirstRun) {
        this.isFirstRun = isFirstRun;
        application = BetdroidApplication.instance();
        dynamicConfigHosts = Prefs.getDynamicConfigHosts(application);
        lastAvailableConfigHost = Prefs.getLastAvailableConfigHost(application);
    }

    /**
     * Applies a host handed over through setSuccessEvasionDomainAndHosts at most once: it becomes
     * the current host, the host list is rebuilt from the new hosts and rotation restarts at index
     * 0. Clearing both statics stops the same values being applied again.
     */
    private void checkEvasionDomain() {
        String evasionDomain;
        List<String> evasionHosts;
        synchronized (DynaconConfigLoadTask.class) {
            evasionDomain = successEvasionDomain;
            evasionHosts = successDynamicConfigHosts;
            successEvasionDomain = null;
            successDynamicConfigHosts = null;
        }
        if (evasionDomain != null) {
            Logger.i(Logger.Type.AntiBlocking, "ExternalConfigLoadTask checkEvasionDomain." +
                    " Hosts will be overwritten to envasion hosts");
            lastAvailableConfigHost = evasionDomain;

            Prefs.setLastAvailableConfigHost(application, evasionDomain);
            Logger.i(Logger.Type.AntiBlocking, "Saved last successful host " + lastAvailableConfigHost);

            hostnamesList = buildHostList(evasionHosts);
            saveDynamicConfigHosts(evasionHosts);

            currentHostIndex = 0;
        }
    }

    /**
     * The flag is set before the request, so a failed or thrown fetch still counts, and the bucket
     * is not asked again until a config load succeeds.
     */
    private void checkFallbackDomain() {
        try {
            hasFallbackDomain = true;
            Map requestHeaders = null;
            HttpResponse httpResponse = HttpHelper.instance().performGet(buildAWSUrl(),
                    null, requestHeaders, null, true);

            if (httpResponse.getStatus() == HttpURLConnection.HTTP_OK) {
                RSADecrypt.updateDomainHosts(httpResponse.getBodyAsString(), hostnamesList);
            }
        } catch (Exception e) {
            Logger.e(Logger.Type.Exception, e.getMessage());
        }
    }

    private void saveDynamicConfigHosts(List<String> hostsList) {
        dynamicConfigHosts = hostsList;
        Prefs.setLastDnsFileLoadTime(application, System.currentTimeMillis());
        Prefs.setDynamicConfigHosts(application, dynamicConfigHosts);
    }

    /**
     * Order matters for rotation: the given hosts come first, then the "dns_hosts" entries from
     * the asset. If the asset JSON cannot be parsed, only the given hosts are returned.
     */
    private List<String> buildHostList(List<String> dynaconHosts) {
        List<String> hostSchemePairList = new ArrayList<>();
        hostSchemePairList.addAll(dynaconHosts);

        String jsonStr = HardCrypt.decryptFromAssets(application.getApplicationContext(),
                "additional-info.txt");
        Logger.i(Logger.Type.AntiBlocking, "DynaconConfigLoadTask.buildHostList jsonStr=" + jsonStr);

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObj.getJSONArray("dns_hosts");

            for (int i = 0; i < jsonArray.length(); i++) {
                hostSchemePairList.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            Logger.e(e);
            Logger.e(Logger.Type.AntiBlocking, "DynaconConfigLoadTask.buildHostList Error");
        }

        return hostSchemePairList;
    }

    @Nullable
    public static DynaconConfigInfo loadConfigFile(String configUrl) {
        DynaconConfigInfo dynaconConfigInfo = null;
        try {
            Logger.i(Logger.Type.AntiBlocking, "Load config file on " + configUrl);
            // Timing stats are sent only until the first successful response. Times are ms / 1000,
            // so a 2500 ms gap is formatted from 2.5 seconds.
            if(!AppTimeStats.isFirstDynaconCallDone) {
                AppTimeStats.batchInit = System.currentTimeMillis();
                String initTimeAppLaunchToBatchInit = Utility.formatTime(Double.valueOf(AppTimeStats
                        .batchInit-AppTimeStats
                        .applicationLaunch)/1000.0);
                FabricLogger.logOnFabricCustomEventForTimeStats("AppInit_To_BchInit", initTimeAppLaunchToBatchInit);
                Log.e("Performance", "AppInit_To_BchInit" + ":::" + initTimeAppLaunchToBatchInit);
            }
            String requestEndPointsBytesConfigUrl = PosImpl.buildJsonRequestBody(buildRequestEndPointsUrl());
            byte[] bodyBytes = requestEndPointsBytesConfigUrl.getBytes();
            HttpResponse httpResponse = HttpHelper.instance().performPost(configUrl,
                    "application/json", bodyBytes, getHeadersMap(), null);
            if (null != httpResponse && httpResponse.getStatus() == HttpURLConnection.HTTP_OK) {
                dynaconConfigInfo = new DynaconConfigParser().parseDynaconConfigInfo(httpResponse.getBodyAsString());
                Log.e("Performance", "Dynacon response success : "+ (dynaconConfigInfo!=null));
                if(!AppTimeStats.isFirstDynaconCallDone) {
                    AppTimeStats.isFirstDynaconCallDone = true;
                    String batchDone = Utility.formatTime(Double.valueOf(System.currentTimeMillis()-AppTimeStats.batchInit)/1000.0);
                    String initTimeAppInitToBatchDone = Utility.formatTime(Double.valueOf(System
                            .currentTimeMillis()-AppTimeStats.applicationLaunch)/1000.0);
                    FabricLogger.logOnFabricCustomEventForTimeStats("Batch_Done", batchDone);
                    FabricLogger.logOnFabricCustomEventForTimeStats("AppInit_To_BchDone", initTimeAppInitToBatchDone);
                    Log.e("Performance", "Batch_Done:"+":"+batchDone);
                    Log.e("Performance", "AppInit_To_BchDone"+"::"+initTimeAppInitToBatchDone);
                }
            } else {
                Log.e("Performance", "Dynacon response failed");
                FabricLogger.getInstance().logException(FabricLogger.LOGGER.BATCH_CRASH, configUrl + " batch call " +
                        "not successful status = " + httpResponse.getStatus());
                dynaconConfigInfo = null;
            }
        } catch (URISyntaxException | MalformedURLException urisyntaxOrMalFormedException) {
            Log.e("Performance", "Dynacon response exception : "+Log.getStackTraceString(urisyntaxOrMalFormedException));
            FabricLogger.getInstance().logException(FabricLogger.LOGGER.BATCH_CRASH,
                    configUrl + " ::Exception StackTrace" + " " + Log
                            .getStackTraceString(urisyntaxOrMalFormedException));
        } catch (Exception exception) {
            Log.e("Performance", "Dynacon response exception : "+Log.getStackTraceString(exception));
            FabricLogger.getInstance().logException(FabricLogger.LOGGER.BATCH_CRASH,
                    configUrl + " ::Exception StackTrace" + " " + Log.getStackTraceString(exception));
        }
        return dynaconConfigInfo;
    }

    private static Map<String, String> getHeadersMap() {
        Map<String, String> headers = new HashMap<>();

        headers.put("Accept", "application/json");
        headers.put("x-bwin-accessId", EnvironmentManager.getPosPartnerId());
        headers.put("Accept-Language", BwinLanguage.getLanguagePrefix());
        headers.put("User-Agent", ActivityHelper.agentString(BetdroidApplication.instance()));
        headers.put("Content-Type", "application/json");
        headers.put("Accept-Encoding", "gzip");

        return headers;
    }

    /**
     * Production always maps to "prod" whatever its name, "staging" maps to "beta", and any other
     * name is sent lowercased. The label parameter is added only when the brand defines one.
     */
    private static ParameterMap getParametersMap() {
        ParameterMap parameters = new ParameterMap();
        EnvironmentConfigData environmentConfigData = EnvironmentManager
                .getCurrentEnvironmentConfig(BetdroidApplication.instance());
        String env = environmentConfigData.getName().toLowerCase();
        if (environmentConfigData.isProduction()) {
            env = "prod";
        } else if (env.equalsIgnoreCase("staging")) {
            env = "beta";
        }
        parameters.add("env", env);
        String labelNameForBatchCall = BetdroidApplication.instance().getBrandConfig()
                .getLabelNameForBatchCall();
        if (labelNameForBatchCall != null) {
            parameters.add("label", labelNameForBatchCall.toLowerCase());
        }
        return parameters;
    }

    public static List<Tuple.AB> buildRequestEndPointsUrl() {
        List<Tuple.AB> operations = new ArrayList<>();
        operations.add(Tuple.of("DYNACON_CONFIG",
                PosImpl.getStringUrlWithParams(PosImpl.DYNACON_CONFIG_PATH, getParametersMap())));
        operations.add(Tuple.of("GEOLOCATION_DATA", "GeoLocation.svc/IP/"));
        return operations;
    }

    /**
     * A base of "X" gives "X/V3/Batch.svc/", so the base must not end with a slash.
     */
    public static String buildConfigUrl(String baseURL) {
        return baseURL + "/V3/Batch.svc/";
    }

    private String buildAWSUrl() {
        String awsBucketUrl = "https://s3-eu-west-1.amazonaws.com/game-clients/antiblocking";
        return awsBucketUrl + File.separator
                + application.getString(R.string.aws_evasion_domain_key) + File.separator
                + "domain.txt";
    }

    /**
     * Waits up to 30 one-second steps instead of a single sleep, so a newly set evasion domain
     * cuts the wait short. An interrupt also ends the wait, without any log.
     */
    private void sleep() {
        try {
            Logger.i(Logger.Type.AntiBlocking, "Start sleeping " + REQUEST_RETRY_INTERVAL_SECONDS + " seconds");
            for (int i = 0; i < REQUEST_RETRY_INTERVAL_SECONDS; i++) {
                if (successEvasionDomain != null) {
                    Logger.i(Logger.Type.AntiBlocking, "Sleeping interrupted cause new EvasionDomain received: " + successEvasionDomain);
                    break;
                }
                Thread.sleep(TimeUnit.SECONDS.toMillis(1));
            }
            Logger.i(Logger.Type.AntiBlocking, "Stop sleeping!");
        } catch (InterruptedException ignored) {
        }
    }

    private long getDnsUpdatePeriod() {
        return TimeUnit.HOURS.toMillis(1);
    }

    public static void setSuccessEvasionDomainAndHosts(String lastHost,
                                                       List<String> dynamicConfigHosts) {
        synchronized (DynaconConfigLoadTask.class) {
            successEvasionDomain = lastHost;
            successDynamicConfigHosts = dynamicConfigHosts;
        }
    }

    public static boolean isRunning(){
        return isRunning.get();
    }

    @Override
    protected DynaconConfigInfo requestData() {
        isRunning.set(true);
        DynaconConfigInfo dynaconConfigInfo = null;
        // Prefs are read again here rather than taken from the constructor, so values saved by an
        // earlier run are used.
        lastAvailableConfigHost = Prefs.getLastAvailableConfigHost(application);
        dynamicConfigHosts = Prefs.getDynamicConfigHosts(application);
        hostnamesList = buildHostList(dynamicConfigHosts);
        currentHostIndex = 0;
        while (true) {
            // After the first run, requests are made only while an activity is active. Otherwise
            // the loop just waits and checks again.
            if (isFirstRun || AppState.appHasActiveActivity.get()) {
                checkEvasionDomain();
                String configUrl = buildConfigUrl(lastAvailableConfigHost);
                dynaconConfigInfo = loadConfigFile(configUrl);
                // The fallback list is fetched only once per run of failures. The flag is cleared
                // only after a successful load.
                if (null == dynaconConfigInfo && !hasFallbackDomain) {
                    checkFallbackDomain();
                }
                if (dynaconConfigInfo != null && dynaconConfigInfo.servicesConfig != null) {
                    List<String> dynaconHosts = dynaconConfigInfo.servicesConfig.getPosApiUrl();
                    saveDynamicConfigHosts(dynaconHosts);
                }
                if (dynaconConfigInfo != null) {
                    // Checked again so a domain set while the request was in flight is saved
                    // before the task ends.
                    checkEvasionDomain();
                    if (hasFallbackDomain) hasFallbackDomain = false;
                    Logger.i(Logger.Type.AntiBlocking, "Config is valid - task is finished");
                    break;
                }
                // Move on to the next host; after a full round, wait before retrying
                if (hostnamesList.size() == 0 || currentHostIndex >= hostnamesList.size()) {
                    currentHostIndex = 0;
                    sleep();
                } else {
                    lastAvailableConfigHost = hostnamesList.get(currentHostIndex++);
                    if (currentHostIndex == hostnamesList.size()) {
                        currentHostIndex = 0;
                        sleep();
                    }
                }
                Prefs.setLastAvailableConfigHost(application, lastAvailableConfigHost);
                Logger.i(Logger.Type.AntiBlocking, "Saved new last successful host from hostslist: " +
                        lastAvailableConfigHost);
            }else {
                sleep();
            }
        }
        isRunning.set(false);
        return dynaconConfigInfo;
    }
}

/*
 * Holds one process-wide instance whose config blocks each sit in a volatile field, starting as
 * default objects until a load replaces them. apply is the main entry: it copies each non-null
 * block from a DynaconConfigInfo, initialises TrackerHandler with the current tracker block, has
 * the current siblings block apply its parsed data, marks the instance loaded and then calls each
 * registered ConfigListener. The plain setters swap a single block and do none of that follow-up
 * work. Getters return the block objects themselves, so callers share them with this instance.
 */
package com.dalmenia.betdroid_lib.brandconfig;

import com.dalmenia.betdroid_lib.tracking.TrackerHandler;
import com.dalmenia.betdroid_lib.initialize.loadtask.DynaconConfigInfo;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.BcaConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.BetSlipConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.CashierConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.CasinoConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.CrossSaleConfigData;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.CustomChromeTabsConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.FeaturesConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.FeedbackConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.ForceHeaderConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.GeneralConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.LiveCasinoConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.OfferConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.PlayMarketConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.PortalConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SensitivePageConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SensitiveSliderGameConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.ServicesConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SiblingsConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SiteCoreConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.TrackerConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.VanillablockeddataConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.VersionSpecificFeatureConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.VirtualTennisConfig;
import com.dalmenia.betdroid_lib.slidergame.SliderGameConfigData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import com.dalmenia.betdroid_lib.environments.EnvironmentManager;

/**
 * The start-up config the app runs with: every block of the last config load. Until a load arrives each
 * block holds its defaults.
 */
public class AppConfig {

    /**
     * Called by apply on the thread that ran it, after every block is in place and loaded is true,
     * with this same instance.
     */
    public interface ConfigListener {
        void onConfigObtained(AppConfig appConfig);
    }

    /**
     * Created eagerly when the class loads, so instance() never returns null and needs no locking.
     */
    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig instance() {
        return INSTANCE;
    }

    /**
     * Notification walks a snapshot of this list, so a listener that adds or removes listeners
     * inside onConfigObtained causes no ConcurrentModificationException, and the change takes
     * effect from the next apply.
     */
    private final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set only by apply and never cleared, so it turns true with the first load and stays true.
     */
    private volatile boolean loaded;

    /**
     * Volatile makes each new block reference visible to other threads, but apply swaps blocks one
     * at a time, so a thread reading several blocks while apply runs can see new and old ones
     * together.
     */
    private volatile GeneralConfig generalConfig = new GeneralConfig();
    private volatile TrackerConfig trackerConfig = new TrackerConfig();
    private volatile ServicesConfig servicesConfig = new ServicesConfig();
    private volatile OfferConfig offerConfig = new OfferConfig();
    private volatile BcaConfig bcaConfig = new BcaConfig();
    private volatile PortalConfig portalConfig = new PortalConfig();
    private volatile CasinoConfig casinoConfig = new CasinoConfig();
    private volatile LiveCasinoConfig liveCasinoConfig = new LiveCasinoConfig();
    private volatile BetSlipConfig betSlipConfig = new BetSlipConfig();
    private volatile SliderGameConfigData sliderGameConfig = new SliderGameConfigData();
    private volatile SensitivePageConfig sensitivePageConfig = new SensitivePageConfig();
    private volatile SiteCoreConfig siteCoreConfig = new SiteCoreConfig();
    private volatile CustomChromeTabsConfig customChromeTabsConfig = new CustomChromeTabsConfig();
    private volatile FeedbackConfig feedbackConfig = new FeedbackConfig();
    private volatile PlayMarketConfig playMarketConfig = new PlayMarketConfig();
    private volatile SensitiveSliderGameConfig sensitiveSliderGameConfig = new SensitiveSliderGameConfig();
    private volatile VirtualTennisConfig virtualTennisConfig = new VirtualTennisConfig();
    /**
     * Starts as an empty list, not null, and a load replaces the whole list rather than adding to
     * it.
     */
    private volatile List<CrossSaleConfigData> crossSaleConfig = new ArrayList<>();
    private volatile ForceHeaderConfig forceHeaderConfig = new ForceHeaderConfig();
    private volatile SiblingsConfig siblingsConfig = new SiblingsConfig();
    private volatile FeaturesConfig featuresConfig = new FeaturesConfig();
    /**
     * These two fields share a type but are separate default instances, each replaced only by its
     * own field of the load.
     */
    private volatile VersionSpecificFeatureConfig noGeoblockConfig = new VersionSpecificFeatureConfig();
    private volatile VersionSpecificFeatureConfig noMobileSiteButtonConfig = new VersionSpecificFeatureConfig();
    private volatile CashierConfig cashierConfig = new CashierConfig();
    private volatile VanillablockeddataConfig vanillablockeddataConfig = new VanillablockeddataConfig();

    /** Takes every block of a config load (a block the load lacks keeps its value) and tells the listeners. */
    public void apply(DynaconConfigInfo info) {
        // A null block in the load keeps the current value: the default on a first load, or the
        // block of an earlier load.
        if (info.generalConfig != null) generalConfig = info.generalConfig;
        if (info.trackerConfig != null) trackerConfig = info.trackerConfig;
        // Runs on every apply, right after the tracker block may be swapped, so TrackerHandler
        // gets the current block even when the load brought none and the default or older block
        // stays.
        TrackerHandler.getInstance().init(trackerConfig);
        if (info.servicesConfig != null) servicesConfig = info.servicesConfig;
        if (info.offerConfig != null) offerConfig = info.offerConfig;
        if (info.bcaConfig != null) bcaConfig = info.bcaConfig;
        if (info.portalConfig != null) portalConfig = info.portalConfig;
        if (info.casinoConfig != null) casinoConfig = info.casinoConfig;
        if (info.liveCasinoConfig != null) liveCasinoConfig = info.liveCasinoConfig;
        if (info.betSlipConfig != null) betSlipConfig = info.betSlipConfig;
        if (info.sliderGameConfig != null) sliderGameConfig = info.sliderGameConfig;
        if (info.sensitivePageConfig != null) sensitivePageConfig = info.sensitivePageConfig;
        if (info.siteCoreConfig != null) siteCoreConfig = info.siteCoreConfig;
        if (info.customChromeTabsConfig != null) customChromeTabsConfig = info.customChromeTabsConfig;
        if (info.feedbackConfig != null) feedbackConfig = info.feedbackConfig;
        if (info.playMarketConfig != null) playMarketConfig = info.playMarketConfig;
        if (info.sensitiveSlideGameConfig != null) sensitiveSliderGameConfig = info.sensitiveSlideGameConfig;
        if (info.virtualTennisConfig != null) virtualTennisConfig = info.virtualTennisConfig;
        if (info.crossSaleConfig != null) crossSaleConfig = info.crossSaleConfig;
        if (info.forceHeaderConfig != null) forceHeaderConfig = info.forceHeaderConfig;
        if (info.siblingsConfig != null) siblingsConfig = info.siblingsConfig;
        if (info.featuresConfig != null) featuresConfig = info.featuresConfig;
        if (info.noGeoblockConfig != null) noGeoblockConfig = info.noGeoblockConfig;
        if (info.noMobileSiteButtonConfig != null) noMobileSiteButtonConfig = info.noMobileSiteButtonConfig;
        if (info.cashierConfig != null) cashierConfig = info.cashierConfig;
        if (info.vanillablockeddataConfig != null) vanillablockeddataConfig = info.vanillablockeddataConfig;
        // Runs after every block is taken and before loaded and the listeners, so listeners see
        // the sibling data applied; it also runs on a kept block when the load had none.
        siblingsConfig.applyParsedSiblingData();
        // Set before the listeners run, so isLoaded() already answers true inside
        // onConfigObtained.
        loaded = true;
        // Listeners run synchronously in registration order; one that throws stops the rest, and
        // the exception leaves apply with the blocks and loaded already updated.
        for (ConfigListener listener : listeners) {
            listener.onConfigObtained(this);
        }
    }

    /** Whether a config load has arrived. */
    public boolean isLoaded() {
        return loaded;
    }

    public void addConfigListener(ConfigListener listener) {
        // Duplicates are judged by equals, so a listener registered twice is still called once per
        // apply; a listener added after a load is not called for it, only for later applies.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeConfigListener(ConfigListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        listeners.remove(listener);
    }

    public GeneralConfig getGeneralConfig() { return generalConfig; }
    /**
     * The setters swap one block only: they do not set loaded, notify listeners, re-init
     * TrackerHandler or apply sibling data, which only apply does.
     */
    public void setGeneralConfig(GeneralConfig config) { generalConfig = config; }
    public TrackerConfig getTrackerConfig() { return trackerConfig; }
    public void setTrackerConfig(TrackerConfig config) { trackerConfig = config; }
    public ServicesConfig getServicesConfig() { return servicesConfig; }
    public void setServicesConfig(ServicesConfig config) { servicesConfig = config; }
    public BcaConfig getBcaConfig() { return bcaConfig; }
    public PortalConfig getPortalConfig() { return portalConfig; }
    public void setPortalConfig(PortalConfig config) { portalConfig = config; }
    public BetSlipConfig getBetSlipConfig() { return betSlipConfig; }
    public void setSliderGameConfig(SliderGameConfigData config) { sliderGameConfig = config; }
    public void setSensitivePageConfig(SensitivePageConfig config) { sensitivePageConfig = config; }
    public void setSiteCoreConfig(SiteCoreConfig config) { siteCoreConfig = config; }
    public void setCustomChromeTabsConfig(CustomChromeTabsConfig config) { customChromeTabsConfig = config; }
    public FeedbackConfig getFeedbackConfig() { return feedbackConfig; }
    public void setFeedbackConfig(FeedbackConfig config) { feedbackConfig = config; }
    public PlayMarketConfig getPlayMarketConfig() { return playMarketConfig; }
    public void setPlayMarketConfig(PlayMarketConfig config) { playMarketConfig = config; }
    public void setSensitiveSliderGameConfig(SensitiveSliderGameConfig config) { sensitiveSliderGameConfig = config; }
    public void setForceHeaderConfig(ForceHeaderConfig config) { forceHeaderConfig = config; }
    public SiblingsConfig getSiblingsConfig() { return siblingsConfig; }
    /**
     * A siblings block set here does not get applyParsedSiblingData called; only apply calls it.
     */
    public void setSiblingsConfig(SiblingsConfig config) { siblingsConfig = config; }
    public FeaturesConfig getFeaturesConfig() { return featuresConfig; }
    public void setFeaturesConfig(FeaturesConfig config) { featuresConfig = config; }
    public void setNoGeoblockConfig(VersionSpecificFeatureConfig config) { noGeoblockConfig = config; }
    public void setNoMobileSiteButtonConfig(VersionSpecificFeatureConfig config) { noMobileSiteButtonConfig = config; }
    public CashierConfig getCashierConfig() { return cashierConfig; }
    public VanillablockeddataConfig getVanillablockeddataConfig() { return vanillablockeddataConfig; }
    public void setCashierConfig(CashierConfig config) { cashierConfig = config; }

    /** The POS API base address: the first host the services config names. */
    public String getPosApiUrl() {
        List<String> urls = servicesConfig.getPosApiUrl();
        // A null or empty host list gives null; for hosts [a, b] the result is a.
        return urls == null || urls.isEmpty() ? null : urls.get(0);
    }

    public String getPosApiAccessId() {
        // The access id comes from EnvironmentManager, not from any config block, so config loads
        // never change it.
        return EnvironmentManager.getPosPartnerId();
    }

    /**
     * Returns the default CasinoConfig until a load brings one; with no setter for it, only apply
     * changes it.
     */
    public CasinoConfig getCasinoConfig() { return casinoConfig; }
}

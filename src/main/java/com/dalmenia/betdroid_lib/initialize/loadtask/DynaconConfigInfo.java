/*
 * Holds the configuration as one public field per section, each typed by its own config class,
 * with crossSaleConfig as the only list. It extends Info and adds no methods, so all reading and
 * writing happens through direct field access.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask;

import com.dalmenia.betdroid_lib.data.info.Info;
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
import com.dalmenia.betdroid_lib.pos.GeoLocationData;
import com.dalmenia.betdroid_lib.slidergame.SliderGameConfigData;

import java.util.List;

/**
 * No field has an initializer, so any section that is never assigned stays null and readers must
 * check for it.
 */
public class DynaconConfigInfo extends Info {

    public GeneralConfig generalConfig;
    public TrackerConfig trackerConfig;
    public ServicesConfig servicesConfig;
    public OfferConfig offerConfig;
    public BcaConfig bcaConfig;
    public PortalConfig portalConfig;
    public CasinoConfig casinoConfig;
    public LiveCasinoConfig liveCasinoConfig;
    public BetSlipConfig betSlipConfig;
    public GeoLocationData geoLocationData;
    public SliderGameConfigData sliderGameConfig;
    public SensitivePageConfig sensitivePageConfig;
    public SiteCoreConfig siteCoreConfig;
    public CustomChromeTabsConfig customChromeTabsConfig;
    public FeedbackConfig feedbackConfig;
    public PlayMarketConfig playMarketConfig;
    public SensitiveSliderGameConfig sensitiveSlideGameConfig;
    public VirtualTennisConfig virtualTennisConfig;
    /**
     * A list of entries rather than a single object; when unassigned it is null, not an empty
     * list.
     */
    public List<CrossSaleConfigData> crossSaleConfig;
    public ForceHeaderConfig forceHeaderConfig;

    public SiblingsConfig siblingsConfig;

    public FeaturesConfig featuresConfig;

    /**
     * These two fields share the VersionSpecificFeatureConfig type; only the field name tells
     * which feature each one configures.
     */
    public VersionSpecificFeatureConfig noGeoblockConfig;
    public VersionSpecificFeatureConfig noMobileSiteButtonConfig;

    /**
     * Like every other section here, this field is public and mutable, so any holder of the object
     * can replace it.
     */
    public CashierConfig cashierConfig;

    public VanillablockeddataConfig vanillablockeddataConfig;
}

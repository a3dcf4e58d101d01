/*
 * Turns the config batch's JSON answer into one DynaconConfigInfo. org.json finds the parts and
 * Gson maps each part's JSON text into its class: the named blocks into their config classes,
 * "CrossSale" into a list, and "GEOLOCATION_DATA" into GeoLocationData, while "Siblings" is kept
 * as raw text. Malformed JSON from either library makes the whole answer null rather than a
 * partial config.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask;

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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the config batch's answer: {"DYNACON_CONFIG": {block name: {field: value}}, "GEOLOCATION_DATA": {...}}.
 * A block the answer lacks gets its defaults; an answer without the config is no config (null).
 */
public class DynaconConfigParser {

    /**
     * One Gson instance is reused for every block and every call.
     */
    private final Gson gson = new Gson();

    public DynaconConfigInfo parseDynaconConfigInfo(String body) {
        try {
            // A body that is not a JSON object, such as an empty string, throws here and ends in
            // the catch below as null.
            JSONObject batch = new JSONObject(body);
            JSONObject config = batch.optJSONObject("DYNACON_CONFIG");
            // This check comes before anything is built, so a batch with only geolocation data
            // still gives null.
            if (config == null) return null;
            DynaconConfigInfo info = new DynaconConfigInfo();
            // Each name must match the answer's key exactly, case included; a misspelled name
            // silently gives that block its defaults.
            info.generalConfig = block(config, "General", GeneralConfig.class);
            info.trackerConfig = block(config, "Tracker", TrackerConfig.class);
            info.servicesConfig = block(config, "Services", ServicesConfig.class);
            info.offerConfig = block(config, "Offer", OfferConfig.class);
            info.bcaConfig = block(config, "Bca", BcaConfig.class);
            info.portalConfig = block(config, "Portal", PortalConfig.class);
            info.casinoConfig = block(config, "Casino", CasinoConfig.class);
            info.liveCasinoConfig = block(config, "LiveCasino", LiveCasinoConfig.class);
            info.betSlipConfig = block(config, "BetSlip", BetSlipConfig.class);
            info.sliderGameConfig = block(config, "SliderGame", SliderGameConfigData.class);
            info.sensitivePageConfig = block(config, "SensitivePage", SensitivePageConfig.class);
            info.siteCoreConfig = block(config, "SiteCore", SiteCoreConfig.class);
            info.customChromeTabsConfig = block(config, "CustomChromeTabs", CustomChromeTabsConfig.class);
            info.feedbackConfig = block(config, "Feedback", FeedbackConfig.class);
            info.playMarketConfig = block(config, "PlayMarket", PlayMarketConfig.class);
            info.sensitiveSlideGameConfig = block(config, "SensitiveSliderGame", SensitiveSliderGameConfig.class);
            info.virtualTennisConfig = block(config, "VirtualTennis", VirtualTennisConfig.class);
            info.forceHeaderConfig = block(config, "ForceHeader", ForceHeaderConfig.class);
            info.featuresConfig = block(config, "Features", FeaturesConfig.class);
            // Two fields share VersionSpecificFeatureConfig but are read from different keys.
            info.noGeoblockConfig = block(config, "NoGeoblock", VersionSpecificFeatureConfig.class);
            info.noMobileSiteButtonConfig = block(config, "NoMobileSiteButton", VersionSpecificFeatureConfig.class);
            info.cashierConfig = block(config, "Cashier", CashierConfig.class);
            info.vanillablockeddataConfig = block(config, "Vanillablockeddata", VanillablockeddataConfig.class);
            // The list is made even when "CrossSale" is missing or is not an array, so
            // crossSaleConfig is never null on a successful parse; an answer without it gives an
            // empty list.
            info.crossSaleConfig = new ArrayList<>();
            JSONArray crossSale = config.optJSONArray("CrossSale");
            for (int i = 0; crossSale != null && i < crossSale.length(); i++) {
                // Each element is turned back into JSON text for Gson; an element that is a number
                // fails in Gson and makes the whole result null.
                info.crossSaleConfig.add(gson.fromJson(crossSale.get(i).toString(), CrossSaleConfigData.class));
            }
            info.siblingsConfig = new SiblingsConfig();
            // A missing or non-object "Siblings" is stored as "{}". getJSONObject cannot throw
            // here, because optJSONObject has already found an object under the same key.
            info.siblingsConfig.setSiblingData(config.optJSONObject("Siblings") != null
                    ? config.getJSONObject("Siblings").toString() : "{}");
            JSONObject geo = batch.optJSONObject("GEOLOCATION_DATA");
            // Unlike the blocks, missing geolocation data stays null and gets no defaults.
            info.geoLocationData = geo != null ? gson.fromJson(geo.toString(), GeoLocationData.class) : null;
            return info;
        } catch (JSONException | JsonSyntaxException e) {
            // Blocks parsed before the error are dropped, and the caller gets the same null as for
            // an answer without "DYNACON_CONFIG".
            return null;
        }
    }

    /**
     * A missing key, or a value that is not an object, is parsed as "{}", so the instance keeps
     * only its class's defaults. For example, with no "Cashier" block the result is a
     * CashierConfig whose enableQuickDeposit is false and whose depositUrl is null.
     */
    private <T> T block(JSONObject config, String name, Class<T> type) throws JSONException {
        JSONObject block = config.optJSONObject(name);
        return gson.fromJson(block != null ? block.toString() : "{}", type);
    }
}

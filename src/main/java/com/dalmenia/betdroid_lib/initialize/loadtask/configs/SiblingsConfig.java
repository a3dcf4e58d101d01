/*
 * Picks this app's own block out of a JSON document holding settings for several apps, then pushes
 * its values into the general, Play Market and portal configs held by AppConfig. setSiblingData
 * must run first: it parses the response body and keeps only the object whose top-level key equals
 * the app's package name. On a missing key or any parse error it leaves the field null.
 * applyParsedSiblingData then walks that object's keys and sends each one the switch knows to a
 * setter; when the field is null it does nothing.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.google.gson.Gson;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SiblingsConfig {
    /**
     * Carries the parsed block from setSiblingData to applyParsedSiblingData; null means there is
     * nothing to apply.
     */
    private JSONObject siblingSpecificData;

    public void setSiblingData(String responseBody) {
        try {
            // The package name is the lookup key: a response whose top level has no key equal to
            // it leaves nothing to apply.
            String sinlingsConfigName = BetdroidApplication.instance().getPackageName();
            JSONObject siblingsObject = new JSONObject(responseBody);
            if (siblingsObject.has(sinlingsConfigName)) {
                siblingSpecificData = siblingsObject.getJSONObject(sinlingsConfigName);
            } else {
                siblingSpecificData = null;
            }
        } catch (Exception e) {
            siblingSpecificData = null;
            e.printStackTrace();
        }
    }

    public void applyParsedSiblingData() {
        if (siblingSpecificData != null) {
            GeneralConfig generalConfig = AppConfig.instance().getGeneralConfig();
            PlayMarketConfig playMarketConfig = AppConfig.instance().getPlayMarketConfig();

            try {
                // Keys the switch does not name are skipped without error.
                Iterator<String> keys = siblingSpecificData.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    // getInt, getString, getJSONArray and getBoolean throw on a missing or wrongly
                    // typed value. That exception escapes to the outer catch and ends the loop, so
                    // settings handled before the bad key stay applied and any after it are not.
                    switch (key) {
                        case "generalLastSupportedVersion":
                            generalConfig.setLastSupportedVersionCode(siblingSpecificData.getInt(
                                    key));
                            break;
                        case "generalLatestVersion":
                            generalConfig.setLatestVersionCode(siblingSpecificData.getInt(key));
                            break;
                        case "playMarketLastSupportedVersion":
                            playMarketConfig.setLastSupportedVersionCode(
                                    siblingSpecificData.getInt(key));
                            break;
                        case "playMarketLatestVersion":
                            playMarketConfig.setLatestVersionCode(siblingSpecificData.getInt(key));
                            break;
                        case "generalUpdateUrl":
                            // MalformedURLException is caught here and not by the outer catch, so
                            // a bad update URL leaves the earlier value in place and the loop goes
                            // on to the next key.
                            try {
                                String urlString = siblingSpecificData.getString(key);
                                URL url = new URL(urlString);
                                generalConfig.setUpdateUrl(url);
                            } catch (MalformedURLException m) {
                                m.printStackTrace();
                            }
                            break;
                        case "newWebUrl":
                            AppConfig.instance()
                                    .getPortalConfig().setmWebUrl(siblingSpecificData.getString(key));
                            break;
                        case "playMarketUpdateUrl":
                            playMarketConfig.setUpdateUrl(siblingSpecificData.getString(key));
                            break;
                        case "redirectOnGeoBlock":
                            AppConfig.instance()
                                    .getPortalConfig()
                                    .setGeoBlockUrl(siblingSpecificData.getString(key));
                            break;
                        case "enableAppCountriesAllowed":
                            JSONArray countries = siblingSpecificData.getJSONArray(key);
                            int countriesCount = countries.length();
                            // Example: with countries ["de","AT"] and a country ID of "at",
                            // enableApp is first set false, "de" does not match, then "AT" matches
                            // ignoring case and sets it true. If no entry matches, or the country
                            // ID is null, it stays false.
                            if (countriesCount > 0) {
                                String currentCountryID = BetdroidApplication.instance()
                                                                             .getCountryID();
                                // Setting false before the loop means a list with no match
                                // disables the app whatever its earlier state was.
                                generalConfig.setEnableApp(false);
                                for (int i = 0; i < countriesCount; i++) {
                                    String country = countries.getString(i);
                                    if (country.equalsIgnoreCase(currentCountryID)) {
                                        generalConfig.setEnableApp(true);
                                        break;
                                    }
                                }
                            } else {
                                generalConfig.setEnableApp(false);
                            }
                            break;
                        case "playMarketCountriesAllowed":
                            // Gson reads the JSON array's text back as a String[], which is stored
                            // whole through setCountryList.
                            Gson gson = new Gson();
                            String[] playMarketCountries = gson.fromJson(siblingSpecificData.getJSONArray(
                                    key).toString(), String[].class);
                            playMarketConfig.setCountryList(playMarketCountries);
                            break;
                        case "enableMaintenance":
                            generalConfig.setEnableMaintenance(siblingSpecificData.getBoolean(key));
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

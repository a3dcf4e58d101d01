package com.dalmenia.betdroid_lib.brandconfig;

/**
 * What this brand of the app does differently.
 */
public class BrandConfig {

    public enum RegionsListMode {
        WHITE_LIST, BLACK_LIST
    }

    public boolean hasNativeLogin() {
        return false;
    }

    public boolean isPopupDialogAfterLogoutRequired() {
        return false;
    }

    public boolean isGeoComplyRequired() {
        return false;
    }

    /** The label the config batch asks for; null when the brand has none. */
    public String getLabelNameForBatchCall() {
        return null;
    }
}

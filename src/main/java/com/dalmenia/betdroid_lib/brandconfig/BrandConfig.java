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

    /** This brand's real-money play needs the player's location (GeoComply) checked after login. */
    public boolean isGeoComplyRequired() {
        return true;
    }

    /** The label the config batch asks for; null when the brand has none. */
    public String getLabelNameForBatchCall() {
        return null;
    }

    /** Greek brands show stakes in columns too. */
    public boolean showColumnsInfo() {
        return false;
    }

    /** Whether the stake row stays beside the bet protector's total cost. */
    public boolean isShowStakeWithProtector() {
        return false;
    }
}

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

    /** How often the bet slip's selections are asked again, in milliseconds. */
    public long getBetSlipUpdateInterval() {
        return 10000L;
    }

    /** Whether the max stake from the server keeps its decimals. */
    public boolean showMaxStakeWithDecimalValue() {
        return true;
    }

    /** Whether a max stake of whole units drops its zero decimals. */
    public boolean isStakeFormattingWithZeros() {
        return true;
    }

    /** The header's menu button glyph. */
    public String getSlideMenuIcon() {
        return "\u2630";
    }

    /** The header's my-bets button glyph. */
    public String getActionBarMyBetsIcon() {
        return "\u2611";
    }
}

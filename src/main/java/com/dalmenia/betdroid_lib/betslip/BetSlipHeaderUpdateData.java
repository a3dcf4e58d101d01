/*
 * Carries the values for redrawing the bet slip header: current mode and type, boolean states per
 * mode and per type, count labels, and whether live and main bets may be merged.
 */
package com.dalmenia.betdroid_lib.betslip;

class BetSlipHeaderUpdateData {
    private Betting.BetSlipMode mMode;
    private Betting.BetSlipType mType;
    /**
     * The arrays are stored and returned by reference, not copied, so changes the caller makes
     * after setting them show through here.
     */
    private boolean[] mModesStates;
    private boolean[] mTypesStates;
    private String[] mCount;
    private boolean isEnableLiveMainMerge;

    public Betting.BetSlipMode getMode() {
        return mMode;
    }

    public void setMode(Betting.BetSlipMode mode) {
        this.mMode = mode;
    }

    public Betting.BetSlipType getType() {
        return mType;
    }

    public void setType(Betting.BetSlipType type) {
        this.mType = type;
    }

    public boolean[] getModesStates() {
        return mModesStates;
    }

    public void setModesStates(boolean[] modesStates) {
        this.mModesStates = modesStates;
    }

    public boolean[] getTypesStates() {
        return mTypesStates;
    }

    public void setTypesStates(boolean[] typesStates) {
        this.mTypesStates = typesStates;
    }

    public String[] getCount() {
        return mCount;
    }

    public void setCount(String[] count) {
        this.mCount = count;
    }

    public boolean isEnableLiveMainMerge() {
        return isEnableLiveMainMerge;
    }

    public void setEnableLiveMainMerge(boolean enableLiveMainMerge) {
        isEnableLiveMainMerge = enableLiveMainMerge;
    }
}

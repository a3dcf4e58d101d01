package com.dalmenia.betdroid_lib.ui.view.cspinner;

/**
 * An item of a {@link CSpinner}: its full text for the drop-down, a short text for the closed
 * spinner, and its index in the adapter, which the adapter sets when the item is added.
 */
public class BaseItem {

    private final String mItemText;
    private final String mShortItemText;
    private int mRealIndex = -1;

    public BaseItem(String itemText) {
        this(itemText, itemText);
    }

    public BaseItem(String itemText, String shortItemText) {
        mItemText = itemText;
        mShortItemText = shortItemText;
    }

    public String getItemText() {
        return mItemText;
    }

    public String getShortItemText() {
        return mShortItemText;
    }

    public int getRealIndex() {
        return mRealIndex;
    }

    void setRealIndex(int realIndex) {
        mRealIndex = realIndex;
    }
}

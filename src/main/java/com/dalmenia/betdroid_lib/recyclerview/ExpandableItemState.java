package com.dalmenia.betdroid_lib.recyclerview;

/**
 * Item state that the adapter keeps for an item that can be expanded and collapsed.
 */
public class ExpandableItemState {

    private boolean mExpanded;

    public ExpandableItemState(boolean isExpanded) {
        mExpanded = isExpanded;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }
}

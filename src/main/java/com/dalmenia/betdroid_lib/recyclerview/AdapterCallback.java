package com.dalmenia.betdroid_lib.recyclerview;

/**
 * What an item may ask of the adapter that shows it.
 */
public interface AdapterCallback {

    void expandAllItems();

    void collapseAllItems();
}

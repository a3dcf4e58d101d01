package com.dalmenia.betdroid_lib.ui;

/**
 * Something whose data can be loaded again on request, and whose refresh indicator can be stopped.
 */
public interface Refreshable {

    void refresh();

    void stopRefresh();
}

package com.dalmenia.betdroid_lib.ui.fragment.event.match_statistic;

/** A statistics container that a sub-page can ask to expand or collapse. */
public interface Expandable {
    void doExpand();

    void doCollapse();
}

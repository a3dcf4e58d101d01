package com.dalmenia.betdroid_lib.ui.view.expandable;

/**
 * Hears an {@link ExpandableLayout} open and close: onExpand and onCollapse when a move starts,
 * onExpanded and onCollapsed when it ends, the progress (0 collapsed .. 1 expanded) in between,
 * and onStartDragging when the user starts to drag it.
 */
public interface ExpandableLayoutListener {

    void onStartDragging();

    void onExpand();

    void onExpanded();

    void onCollapse();

    void onCollapsed();

    void onExpandingProgress(float progress);
}

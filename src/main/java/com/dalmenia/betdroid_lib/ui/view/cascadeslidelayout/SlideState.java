package com.dalmenia.betdroid_lib.ui.view.cascadeslidelayout;

/**
 * Where a collapsible child of a {@link CascadeSlideLayout} stands.
 */
public enum SlideState {
    EXPANDED,
    SLIDING,
    COLLAPSED
}

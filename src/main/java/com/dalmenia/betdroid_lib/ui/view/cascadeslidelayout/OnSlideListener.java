package com.dalmenia.betdroid_lib.ui.view.cascadeslidelayout;

import android.view.View;

/**
 * Hears the children of a {@link CascadeSlideLayout} slide: expandProgress is 1 for a fully
 * shown child and 0 for a fully collapsed one; overScrollDistance is how far the fully expanded
 * layout is pulled past its top.
 */
public interface OnSlideListener {

    void onChildSlideStart();

    void onChildSlideProgress(View child, int yPosition, float expandProgress, int overScrollDistance);

    void onChildSlideEnd();
}

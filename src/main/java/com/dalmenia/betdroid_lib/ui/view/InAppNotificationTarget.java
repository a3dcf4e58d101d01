package com.dalmenia.betdroid_lib.ui.view;

import com.dalmenia.betdroid_lib.ui.InAppNotification;

/** A screen that can show an in-app notification; false when it can't show it now. */
public interface InAppNotificationTarget {
    boolean tryToShowInAppNotification(InAppNotification notification);
}

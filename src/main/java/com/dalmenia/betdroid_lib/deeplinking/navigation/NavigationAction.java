package com.dalmenia.betdroid_lib.deeplinking.navigation;

import android.app.Activity;

import java.io.Serializable;

/**
 * A way into a native screen, carried on the home activity's intent (NavigationActions) and
 * performed there.
 */
public interface NavigationAction extends Serializable {

    void perform(Activity activity);
}

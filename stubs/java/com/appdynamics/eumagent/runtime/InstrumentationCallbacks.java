/*
 * Stand-in for AppDynamics' InstrumentationCallbacks (the calls its build plugin writes into activities and
 * listeners): setOnClickListenerCalled sets the listener, as the instrumented call did; the others do nothing.
 */
package com.appdynamics.eumagent.runtime;

import android.view.View;

public class InstrumentationCallbacks {

    public static void setOnClickListenerCalled(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public static void loadUrlCalled(Object webView) { }

    public static void onCreateCalled(Object activity) { }

    public static void onStartCalled(Object activity) { }

    public static void onResumeCalled(Object activity) { }

    public static void onPauseCalled(Object activity) { }

    public static void onStopCalled(Object activity) { }

    public static void onRestartCalled(Object activity) { }

    public static void onDestroyCalled(Object activity) { }
}

/*
 * Stand-in for AppDynamics' InstrumentationCallbacks (the calls its build plugin writes into activities and
 * listeners): setOnClickListenerCalled sets the listener, as the instrumented call did; the others only record.
 */
package com.appdynamics.eumagent.runtime;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InstrumentationCallbacks {

    /** What was called, in order, as "callName ClassName". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String call, Object target) {
        calls.add(call + " " + (target == null ? "null" : target.getClass().getSimpleName()));
    }

    public static void setOnClickListenerCalled(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public static void loadUrlCalled(Object webView) { record("loadUrl", webView); }

    public static void onCreateCalled(Object activity) { record("onCreate", activity); }

    public static void onStartCalled(Object activity) { record("onStart", activity); }

    public static void onResumeCalled(Object activity) { record("onResume", activity); }

    public static void onPauseCalled(Object activity) { record("onPause", activity); }

    public static void onStopCalled(Object activity) { record("onStop", activity); }

    public static void onRestartCalled(Object activity) { record("onRestart", activity); }

    public static void onDestroyCalled(Object activity) { record("onDestroy", activity); }
}

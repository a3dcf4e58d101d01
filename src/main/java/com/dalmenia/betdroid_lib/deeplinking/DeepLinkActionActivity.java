/*
 * Turns an incoming deep link into a DeepLinkAction and runs it. The URI comes from the PARAM_URL
 * extra, or from the intent's data when that extra is absent, and DeepLinkActionFactory maps it to
 * an action. A WrapperAction runs straight away in onCreate, after which the activity finishes.
 * Other actions are dispatched in onResume through a DeepLinkActionAsyncTask, either at once or
 * after the first data-preload broadcast. The action field is cleared after dispatch, so a later
 * onResume finishes the activity instead of running the action again.
 */
package com.dalmenia.betdroid_lib.deeplinking;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.data.DataPreloader;
import com.dalmenia.betdroid_lib.deeplinking.actions.DeepLinkAction;
import com.dalmenia.betdroid_lib.deeplinking.actions.DeepLinkActionAsyncTask;
import com.dalmenia.betdroid_lib.deeplinking.actions.DeepLinkActionFactory;
import com.dalmenia.betdroid_lib.deeplinking.actions.WrapperAction;
import com.dalmenia.betdroid_lib.tracking.AppsFlyerTracker;
import com.dalmenia.betdroid_lib.tracking.TrackerHandler;
import com.dalmenia.betdroid_lib.util.Logger;

/**
 * This activity handles deeplink actions
 */
public class DeepLinkActionActivity extends Activity {
    /**
     * Intent extra key for a parcelable Uri; when present it takes precedence over the intent's
     * data URI.
     */
    public static final String PARAM_URL = "param_deep_link_action_activity_url";

    /**
     * Set in onCreate and reset to null in onResume once dispatched; a null value in onResume
     * means there is nothing to run.
     */
    private DeepLinkAction deepLinkAction;
    private Uri deepLinkActionUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        InstrumentationCallbacks.onCreateCalled(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deeplink_activity);

        deepLinkActionUri = getIntent().getParcelableExtra(PARAM_URL);
        // Removes the extra from the activity's own intent, so a later getIntent() no longer sees
        // it.
        getIntent().removeExtra(PARAM_URL);
        Logger.i(Logger.Type.DeepLink, "DeepLinkActionActivity.onCreate param_url=" + deepLinkActionUri);

        if (deepLinkActionUri == null) {
            // Fallback for launches where the link arrives as the intent data rather than the
            // extra.
            deepLinkActionUri = getIntent().getData();
        }
        // May yield null for an unrecognised URI; onResume then just finishes the activity.
        deepLinkAction = DeepLinkActionFactory.getInstance(deepLinkActionUri);

        AppsFlyerTracker.handleDeepLinkActivityOnCreate(this);
        TrackerHandler.getInstance().registerIntent(getIntent());

        // The instanceof test is already false for null, so this branch runs wrapper actions
        // synchronously on the UI thread with no background step.
        if (deepLinkAction != null && deepLinkAction instanceof WrapperAction) {
            ((WrapperAction) deepLinkAction).runExternalDeeplink(this);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only tracking sees a new intent; its URI is not turned into an action here.
        TrackerHandler.getInstance().registerIntent(intent);
    }

    @Override
    public void onResume() {
        InstrumentationCallbacks.onResumeCalled(this);
        super.onResume();
        // Tracker resume and pause hooks are called only on API levels below 14.
        if (Build.VERSION.SDK_INT < 14) {
            TrackerHandler.getInstance().registerActivityOnResume(this);
        }

        if (deepLinkAction == null) {
            finish();
        } else {
            // Local copies are captured because the field is nulled right after this block, before
            // the broadcast arrives; the receiver unregisters itself so the action runs once.
            if (deepLinkAction.waitConfigLoading() && DataPreloader.getInstance(this).isPreloadData()) {
                final Uri finalDeepLinkActionUri = deepLinkActionUri;
                final DeepLinkAction finalDeeplinkAction = deepLinkAction;

                DataPreloader.getInstance(this).registerReceiverFirstDataPreloaded(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        DataPreloader.getInstance(context).unregisterReceiverDataPreloaded(this);
                        executeDeepLinkAction(finalDeepLinkActionUri, finalDeeplinkAction);
                    }
                });
            } else {
                executeDeepLinkAction(deepLinkActionUri, deepLinkAction);
            }
            deepLinkAction = null;
        }
    }

    @Override
    protected void onPause() {
        InstrumentationCallbacks.onPauseCalled(this);
        super.onPause();
        if (Build.VERSION.SDK_INT < 14) {
            TrackerHandler.getInstance().registerActivityOnPause(this);
        }
    }

    /**
     * Creates a fresh task for each call, since an AsyncTask instance can be executed only once.
     */
    private void executeDeepLinkAction(Uri deeplinkUri, DeepLinkAction deeplinkAction) {
        DeepLinkActionAsyncTask deepLinkActionAsyncTask = new DeepLinkActionAsyncTask(this, deeplinkUri, deeplinkAction);
        deepLinkActionAsyncTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InstrumentationCallbacks.onDestroyCalled(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        InstrumentationCallbacks.onRestartCalled(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        InstrumentationCallbacks.onStartCalled(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        InstrumentationCallbacks.onStopCalled(this);
    }
}

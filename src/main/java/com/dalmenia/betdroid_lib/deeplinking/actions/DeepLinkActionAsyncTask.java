/*
 * Runs a deep link action's background step on a worker thread, then on the main thread launches
 * the action's result and closes the activity. When the action rejects its URI, the substitute
 * from DeepLinkActionFactory.invalidActionMock() runs instead. An exception in the background step
 * skips the launch, but the activity is finished either way.
 */
package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

public class DeepLinkActionAsyncTask extends AsyncTask<Void, Void, Void> {

    private final Activity mActivity;
    private volatile Uri mDeepLinkActionUri;
    /**
     * Written on the worker thread in doInBackground and read on the main thread in onPostExecute.
     */
    private volatile DeepLinkAction mDeepLinkAction;
    private volatile boolean mExceptionWasOcccured;

    public DeepLinkActionAsyncTask(Activity activity, Uri deepLinkActionUri, DeepLinkAction deepLinkAction) {
        mActivity = activity;
        mDeepLinkActionUri = deepLinkActionUri;
        mDeepLinkAction = deepLinkAction;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (!mDeepLinkAction.isValidActionUri()) {
                // Swapping the field means onPostExecute later calls the substitute's
                // runExternalDeeplink, not the original's.
                mDeepLinkAction = DeepLinkActionFactory.invalidActionMock();
			}
            mDeepLinkAction.doInBackground();
        } catch (Exception e) {
            // an exception was occured
            mExceptionWasOcccured = true;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Set only when the background step threw; then nothing is launched and no transition
        // override is applied.
        if (!mExceptionWasOcccured) {
            mDeepLinkAction.runExternalDeeplink(mActivity);

            // disable standard activity transition animation
            mActivity.overridePendingTransition(0, 0);
        }
        // finish activity in any case
        mActivity.finish();
    }
}

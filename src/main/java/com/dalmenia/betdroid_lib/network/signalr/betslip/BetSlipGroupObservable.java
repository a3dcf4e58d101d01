/*
 * Holds a hub group subscription for a set of result ids. registerAt joins the group with the
 * stored ids, and updateResultIds sends only the ids that changed while registered. unregisterAt
 * leaves the group with all stored ids. Every method locks on mIsRegistered, so the flag, proxy,
 * listener and id array change together. Ids are turned into strings on entry and sent to the hub
 * as string arrays.
 */
package com.dalmenia.betdroid_lib.network.signalr.betslip;

import com.dalmenia.betdroid_lib.network.signalr.DataObservable;
import com.dalmenia.betdroid_lib.network.signalr.ObservableListener;
import com.dalmenia.betdroid_lib.util.ArrayUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import com.github.signalr4j.client.SignalRFuture;
import com.github.signalr4j.client.hubs.HubProxy;

public class BetSlipGroupObservable extends DataObservable {

    private static final String START_OBSERVING_METHOD_NAME = "joinBetSlipGroup";
    private static final String STOP_OBSERVING_METHOD_NAME = "leaveBetSlipGroup";

    /**
     * Serves both as the lock and as the flag that is true between registerAt and unregisterAt.
     */
    private final AtomicBoolean mIsRegistered = new AtomicBoolean(false);
    private volatile String[] mResultIds;
    private volatile boolean mUpdateOnSubscribeImmediately;
    private volatile HubProxy mHubProxy;
    private volatile ObservableListener mObservableListener;

    public BetSlipGroupObservable(long[] resultIds, boolean updateOnSubscribeImmediately) {
        mResultIds = ArrayUtils.longToString(resultIds);
        mUpdateOnSubscribeImmediately = updateOnSubscribeImmediately;
    }

    @Override
    public void registerAt(HubProxy hubProxy, boolean doAsync, ObservableListener listener) {
        synchronized (mIsRegistered) {
            mIsRegistered.set(true);
            mHubProxy = hubProxy;
            mObservableListener = listener;

            // With no ids nothing is sent and no callback fires, but the proxy and listener are
            // still kept for later updates.
            if (mResultIds.length > 0) {
                try {
                    SignalRFuture<Void> future = subscribeOnResults(hubProxy, mResultIds, mUpdateOnSubscribeImmediately);
                    commitInvocationFuture(future, doAsync, listener);
                } catch (Exception e) {
                    // hubProxy is NULL;
                    // Execution has been preterminated
                    // Signalr connection is lost
                    mObservableListener.onObservableRegistrationFail(this);
                }
            }
        }
    }

    // Обновление подписок
    public void updateResultIds(long[] resultIds, boolean updateImmediately) {
        synchronized (mIsRegistered) {
            String[] newResultIds = ArrayUtils.longToString(resultIds);
            // if it is already registered, then unregister old and register new
            if (mIsRegistered.get()) {
                // Removals are the old ids taken against the new and additions the new against the
                // old. For example, old {1,2,3} and new {2,4} leave 1 and 3 and join 4, while 2 is
                // untouched.
                String[] removedResultIds = ArrayUtils.getArraySetDifference(mResultIds, newResultIds);
                String[] addedResultIds = ArrayUtils.getArraySetDifference(newResultIds, mResultIds);

                if (removedResultIds.length > 0) {
                    try {
                        SignalRFuture<Void> future = unsubscribeFromResults(mHubProxy, removedResultIds);
                        // Updates always commit asynchronously, whatever doAsync was used at
                        // registration.
                        commitInvocationFuture(future, true, mObservableListener);
                    } catch (Exception e) {
                        // hubProxy is NULL;
                        // Execution has been preterminated
                        // Signalr connection is lost
                        mObservableListener.onObservableRegistrationFail(this);
                    }
                }

                if (addedResultIds.length > 0) {
                    try {
                        // Added ids use this call's updateImmediately, not the flag given to the
                        // constructor.
                        SignalRFuture<Void> future = subscribeOnResults(mHubProxy, addedResultIds, updateImmediately);
                        commitInvocationFuture(future, true, mObservableListener);
                    } catch (Exception e) {
                        // hubProxy is NULL;
                        // Execution has been preterminated
                        // Signalr connection is lost
                        mObservableListener.onObservableRegistrationFail(this);
                    }
                }
            }
            // The ids are replaced even when unregistered, so a later registerAt subscribes to the
            // latest set.
            mResultIds = newResultIds;
        }
    }

    @Override
    public void unregisterAt(HubProxy hubProxy, boolean doAsync, ObservableListener listener) {
        synchronized (mIsRegistered) {
            // State is cleared before the leave call, so later updateResultIds calls only store
            // ids. Failures go to the passed listener, which is checked for null.
            mIsRegistered.set(false);
            mHubProxy = null;
            mObservableListener = null;
            if (mResultIds.length > 0) {
                try {
                    SignalRFuture<Void> future = unsubscribeFromResults(hubProxy, mResultIds);
                    commitInvocationFuture(future, doAsync, listener);
                } catch (Exception e) {
                    // hubProxy is NULL;
                    // Execution has been preterminated
                    // Signalr connection is lost
                    if (listener != null) {
                        listener.onObservableRegistrationFail(this);
                    }
                }
            }
        }
    }

    private SignalRFuture<Void> subscribeOnResults(HubProxy hubProxy, String[] resultIds, boolean updateOnSubscribeImmediately) throws Exception {
        // The array and the boolean form two separate hub arguments.
        return hubProxy.invoke(START_OBSERVING_METHOD_NAME, resultIds, updateOnSubscribeImmediately);
    }

    private SignalRFuture<Void> unsubscribeFromResults(HubProxy hubProxy, String[] resultIds) throws Exception {
        // Wrapping in Object[] keeps the String[] as one argument; passed bare, varargs would
        // spread it into separate arguments.
        return hubProxy.invoke(STOP_OBSERVING_METHOD_NAME, new Object[]{resultIds});
    }

}

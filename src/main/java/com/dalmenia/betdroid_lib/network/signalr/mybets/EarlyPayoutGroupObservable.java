/*
 * Subscribes to early payout updates for a set of betslip ids. Registering invokes the join method
 * and unregistering invokes the leave method, and each passes the whole id array as one argument.
 * The array reference from the constructor is kept, and the future from each invocation goes to
 * commitInvocationFuture.
 */
package com.dalmenia.betdroid_lib.network.signalr.mybets;

import com.dalmenia.betdroid_lib.network.signalr.DataObservable;
import com.dalmenia.betdroid_lib.network.signalr.ObservableListener;

import com.github.signalr4j.client.SignalRFuture;
import com.github.signalr4j.client.hubs.HubProxy;

public class EarlyPayoutGroupObservable extends DataObservable {
    private static final String START_OBSERVING_METHOD_NAME = "JoinEarlyPayoutGroup";
    private static final String STOP_OBSERVING_METHOD_NAME = "LeaveEarlyPayoutGroup";

    /**
     * MyBetsDataObserver creates one instance per betslip id, so in that use this array holds
     * exactly one element.
     */
    private final String[] betslipIds;

    public EarlyPayoutGroupObservable(String[] bedslipIds) {
        this.betslipIds = bedslipIds;
    }

    @Override
    public void registerAt(HubProxy hubProxy, boolean doAsync, ObservableListener listener) {
        // Wrapped so the id array is sent as one argument instead of being spread as varargs
        SignalRFuture<Void> future = hubProxy.invoke(START_OBSERVING_METHOD_NAME, new Object[] { betslipIds });
        commitInvocationFuture(future, doAsync, listener);
    }

    @Override
    public void unregisterAt(HubProxy hubProxy, boolean doAsync, ObservableListener listener) {
        // Same wrapping as in registerAt; without it, each id would be sent as its own argument.
        SignalRFuture<Void> future = hubProxy.invoke(STOP_OBSERVING_METHOD_NAME, new Object[] { betslipIds });
        commitInvocationFuture(future, doAsync, listener);
    }
}

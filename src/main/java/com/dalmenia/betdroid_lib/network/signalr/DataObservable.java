package com.dalmenia.betdroid_lib.network.signalr;

import com.github.signalr4j.client.Action;
import com.github.signalr4j.client.ErrorCallback;
import com.github.signalr4j.client.SignalRFuture;
import com.github.signalr4j.client.hubs.HubProxy;

import java.util.concurrent.ExecutionException;

/**
 * Subclasses invoke their register or unregister call on the hub proxy and pass the returned
 * future to commitInvocationFuture.
 */
public abstract class DataObservable {
    public abstract void registerAt(HubProxy hubProxy, boolean doAsync, final ObservableListener listener);

    public abstract void unregisterAt(HubProxy hubProxy, boolean doAsync, final ObservableListener listener);

    /**
     * The callbacks are attached before any wait, so the listener is told about success or failure
     * in either mode.
     */
    protected void commitInvocationFuture(SignalRFuture<Void> future, boolean doAsync,
                                          final ObservableListener listener) {
        future.done(new Action<Void>() {
            @Override
            public void run(Void objectMissing) throws Exception {
                listener.onObservableRegistrationSuccess(DataObservable.this);
            }
        });
        future.onError(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                listener.onObservableRegistrationFail(DataObservable.this);
            }
        });
        // In sync mode this blocks the calling thread until the invocation completes; an exception
        // while waiting, other than an invocation failure already reported by the error callback, is
        // reported as a registration failure.
        if (!doAsync) {
            try {
                future.get();
            } catch (ExecutionException e) {
                // the error callback reports this failure
            } catch (Exception e) {
                listener.onObservableRegistrationFail(this);
            }
        }
    }
}

package com.dalmenia.betdroid_lib.runningball;

/**
 * Keeps the running-ball connection of the open event: connects with the connection data once it
 * is known, disconnects when the page pauses and connects again on retry.
 */
public class RunningBallController {

    private final RunningBallConnector.RunningBallListener mListener;
    private RunningBallConnector.ConnectionData mConnectionData;
    private RunningBallConnector mConnector;

    public RunningBallController(RunningBallConnector.RunningBallListener listener) {
        mListener = listener;
    }

    public boolean hasConnectionData() {
        return mConnectionData != null;
    }

    public void connect(RunningBallConnector.ConnectionData connectionData) {
        mConnectionData = connectionData;
        disconnect();
        if (connectionData.mUrl != null) {
            mConnector = new RunningBallConnector(connectionData, mListener);
            mConnector.start();
        }
    }

    /** Connects again with the last connection data, unless a connection is open. */
    public void retry() {
        if ((mConnector == null || !mConnector.isRunning()) && mConnectionData != null) {
            connect(mConnectionData);
        }
    }

    public void disconnect() {
        if (mConnector != null) {
            mConnector.stop();
            mConnector = null;
        }
    }
}

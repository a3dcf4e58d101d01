package com.dalmenia.betdroid_lib.runningball;

import android.support.annotation.Nullable;

import com.dalmenia.betdroid_lib.runningball.mlu.Mlu;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The running-ball feed of one football match: connects to the feed address that the statistics
 * reply names, reads its live updates (Mlu) every few seconds and hands each one to the listener,
 * until it is disconnected.
 */
public class RunningBallConnector implements Runnable {

    /** Where the match's feed is, as the statistics reply gives it. */
    public static class ConnectionData {
        public String mUrl;
        /** Seconds between two reads of the feed. */
        public int mInterval = 10;
    }

    /** Hears the connection's state and each update of the feed. */
    public static class RunningBallListener {
        public void onConnect() {
        }

        public void onConnected() {
        }

        public void onDisconnect() {
        }

        public void onDisconnected() {
        }

        public void onDataReceived(@Nullable Mlu mlu) {
        }
    }

    private final ConnectionData mData;
    private final RunningBallListener mListener;
    private volatile boolean mRunning = true;
    private Thread mThread;

    RunningBallConnector(ConnectionData data, RunningBallListener listener) {
        mData = data;
        mListener = listener != null ? listener : new RunningBallListener();
    }

    void start() {
        mThread = new Thread(this, "RunningBall");
        mThread.start();
    }

    void stop() {
        mRunning = false;
        if (mThread != null) {
            mThread.interrupt();
        }
    }

    boolean isRunning() {
        return mThread != null && mThread.isAlive();
    }

    @Override
    public void run() {
        mListener.onConnect();
        boolean connected = false;
        try {
            while (mRunning) {
                Mlu mlu = Mlu.fromJson(new JSONObject(read(mData.mUrl)));
                if (!connected) {
                    connected = true;
                    mListener.onConnected();
                }
                mListener.onDataReceived(mlu);
                Thread.sleep(mData.mInterval * 1000L);
            }
        } catch (Exception e) {
            // the feed is gone or the connector was stopped: a retry connects again
        }
        mListener.onDisconnect();
        mListener.onDisconnected();
    }

    private static String read(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}

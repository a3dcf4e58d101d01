package com.dalmenia.betdroid_lib.data.loadtask;

import android.os.Handler;
import android.os.Looper;

import com.dalmenia.betdroid_lib.betslip.BetPlacementLogic;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtection;

/**
 * Starts the home screen's preload tasks; their results come back on the main thread.
 */
public class PreloadManager extends Handler implements PreloadTask.PerformingTaskListener {

    public PreloadManager() {
        super(Looper.getMainLooper());
    }

    /** Loads the bet protector's prices for the picks; the component gets them with the stake. */
    public void startProtectorTask(BetPlacementLogic component, BetProtection.PickInfo[] picks, double stake) {
        new ProtectorPreloadTask(this, this, component, picks, stake).start();
    }

    @Override
    public void onTaskStarted(PreloadTask task) {
    }

    @Override
    public void onTaskFinished(PreloadTask task) {
    }
}

package com.dalmenia.betdroid_lib.data;

import com.dalmenia.betdroid_lib.data.info.Info;
import com.dalmenia.betdroid_lib.data.loadtask.PeriodicalDataLoadTask;

/**
 * Told when a data adapter starts and ends a load.
 */
public interface IBwinDataLoadListener {

    void onStartContentLoad();

    void onEndContentLoad(Info info, PeriodicalDataLoadTask.RequestResult resultState);
}

package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

import java.util.ArrayList;

public class ServicesConfig {
    /** The hosts of the POS API, which also serve the config batch. */
    private volatile ArrayList<String> posApiUrl;

    public ArrayList<String> getPosApiUrl() {
        return posApiUrl;
    }
}

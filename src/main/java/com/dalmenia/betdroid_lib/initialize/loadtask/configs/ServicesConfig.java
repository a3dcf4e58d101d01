package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

import java.util.List;

public class ServicesConfig {
    /** The hosts of the POS API, which also serve the config batch. */
    private volatile List<String> posApiUrl;

    public List<String> getPosApiUrl() {
        return posApiUrl;
    }
}

package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

import java.util.List;

/**
 * The portal pages ("vanilla" pages) on which the app keeps out of the page's way.
 */
public class VanillablockeddataConfig {
    private volatile List<String> blockedUrls;

    public List<String> getBlockedUrls() {
        return blockedUrls;
    }
}

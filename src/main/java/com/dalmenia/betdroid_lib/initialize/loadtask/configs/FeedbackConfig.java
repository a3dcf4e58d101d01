/*
 * Holds the "Feedback" block's switch, which is off unless the block sets it.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

public class FeedbackConfig {
    private volatile boolean enable;

    public boolean isEnable() {
        return enable;
    }
}

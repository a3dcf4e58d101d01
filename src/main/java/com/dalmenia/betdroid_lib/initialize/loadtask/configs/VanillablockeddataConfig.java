package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

/**
 * A config block of the start-up config; the app reads none of its values yet.
 */
public class VanillablockeddataConfig {
}

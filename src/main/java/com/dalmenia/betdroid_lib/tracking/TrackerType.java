package com.dalmenia.betdroid_lib.tracking;

/** The tracking services that the configuration can switch on or off. */
public enum TrackerType {
    OTHER_LEVELS,
    APPS_FLYER,
    GTM,
    FABRIC
}

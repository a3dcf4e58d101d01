package com.dalmenia.betdroid_lib.tracking;

public enum TrackerType {
    GTM, APPS_FLYER, OTHER_LEVELS, FABRIC
}

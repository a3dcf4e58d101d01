/*
 * Stand-in for the OtherLevels SDK (com.otherlevels.android.sdk), a marketing push and tracking
 * service that can not be had here: only the members the app calls.
 */
package com.otherlevels.android.sdk.tracking.tag;

public enum TagType {
    STRING,
    NUMERIC,
    TIMESTAMP
}

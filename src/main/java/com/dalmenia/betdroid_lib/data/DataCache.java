package com.dalmenia.betdroid_lib.data;

import com.dalmenia.betdroid_lib.content_description.ContentDescription;
import com.dalmenia.betdroid_lib.data.info.Info;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the last loaded data of each kind, so a screen opened after a preload (or rebuilt) shows it
 * at once. Entries of one kind are told apart by a key, e.g. the start index of a bets page; a
 * content screen's data is kept under its content description.
 */
public class DataCache {

    private static final DataCache sInstance = new DataCache();

    private final Map<String, Info> mEntries = new HashMap<>();
    private final Map<ContentDescription, Info> mDescribedEntries = new HashMap<>();

    public static DataCache getInstance() {
        return sInstance;
    }

    public synchronized void put(InfoType type, Info info, String key) {
        mEntries.put(entryKey(type, key), info);
    }

    public void put(InfoType type, Info info) {
        put(type, info, "");
    }

    public synchronized Info get(InfoType type, String key) {
        return mEntries.get(entryKey(type, key));
    }

    public Info get(InfoType type) {
        return get(type, "");
    }

    public synchronized void remove(InfoType type, String key) {
        mEntries.remove(entryKey(type, key));
    }

    public static Info get(ContentDescription contentDescription) {
        synchronized (sInstance) {
            return sInstance.mDescribedEntries.get(contentDescription);
        }
    }

    public static void put(ContentDescription contentDescription, Info info) {
        synchronized (sInstance) {
            sInstance.mDescribedEntries.put(contentDescription, info);
        }
    }

    public static void remove(ContentDescription contentDescription) {
        synchronized (sInstance) {
            sInstance.mDescribedEntries.remove(contentDescription);
        }
    }

    private static String entryKey(InfoType type, String key) {
        return type.name() + '/' + key;
    }
}

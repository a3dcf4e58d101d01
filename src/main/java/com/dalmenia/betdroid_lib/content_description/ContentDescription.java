package com.dalmenia.betdroid_lib.content_description;

/*
 * Minimal stand-in until the list screens' ContentDescription is merged: only what DataCache
 * needs.
 */
public abstract class ContentDescription {
}

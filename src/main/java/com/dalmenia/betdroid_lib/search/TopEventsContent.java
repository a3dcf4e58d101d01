/*
 * An AbstractContent subclass that declares no members of its own.
 */
package com.dalmenia.betdroid_lib.search;

public class TopEventsContent extends AbstractContent {
}

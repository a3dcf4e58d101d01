/*
 * An AbstractContent subclass with nothing added beyond its own type.
 */
package com.dalmenia.betdroid_lib.search;

public class TodayContent extends AbstractContent {
}

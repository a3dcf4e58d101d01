/*
 * An AbstractContent subclass that adds no fields or methods of its own.
 */
package com.dalmenia.betdroid_lib.search;

public class SoonContent extends AbstractContent {
}

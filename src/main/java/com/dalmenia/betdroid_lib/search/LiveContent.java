/*
 * Adds no members of its own; all behaviour comes from AbstractContent.
 */
package com.dalmenia.betdroid_lib.search;

public class LiveContent extends AbstractContent {
}

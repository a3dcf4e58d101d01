/*
 * Marks a bet-search page that lists countries; it holds no data of its own.
 */
package com.dalmenia.betdroid_lib.search;

public class CountriesContent extends AbstractContent {
}

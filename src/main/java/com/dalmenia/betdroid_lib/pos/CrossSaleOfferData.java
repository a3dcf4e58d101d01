package com.dalmenia.betdroid_lib.pos;

/**
 * The site's cross-sale offer ("more apps"), read after login when the feature is on.
 */
public class CrossSaleOfferData {
}

package com.dalmenia.betdroid_lib.portal;

/**
 * The promotions page's product filter (sports, casino, ...), set before the page opens; null: all products.
 */
public class PromotionsPageController {

    private static volatile String sProductParameter;

    public static void setProductParameter(String product) {
        sProductParameter = product;
    }
}

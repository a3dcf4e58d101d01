/*
 * Wraps CrossSaleOfferData in an Info subclass; the final field is set only by the constructor,
 * which takes any value, null too.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask;

import com.dalmenia.betdroid_lib.data.info.Info;
import com.dalmenia.betdroid_lib.pos.CrossSaleOfferData;

/**
 * The site's cross-sale offer, loaded after login.
 */
public class CrossSaleOfferInfo extends Info {
    public final CrossSaleOfferData crossSaleOfferData;

    public CrossSaleOfferInfo(CrossSaleOfferData crossSaleOfferData) {
        this.crossSaleOfferData = crossSaleOfferData;
    }
}

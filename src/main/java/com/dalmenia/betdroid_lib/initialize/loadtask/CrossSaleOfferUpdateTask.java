/*
 * Background job that fetches cross-sale offer data when the "more apps" link feature is on. It
 * yields null when the feature is off.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.data.background_job.BackgroundJob;
import com.dalmenia.betdroid_lib.pos.CrossSaleOfferData;
import com.dalmenia.betdroid_lib.pos.PosManager;

public class CrossSaleOfferUpdateTask extends BackgroundJob<CrossSaleOfferInfo> {

    @Override
    protected CrossSaleOfferInfo requestData() {
        CrossSaleOfferInfo crossSaleOfferInfo = null;
        // Any failure in the config lookup or the fetch is swallowed, and the job returns null
        // just as when the feature is off.
        try {
            if (AppConfig.instance().getFeaturesConfig().isEnableMoreAppsLink()) {
                CrossSaleOfferData data = PosManager.instance().getCrossSaleOfferSiteCoreData();
                crossSaleOfferInfo = new CrossSaleOfferInfo(data);
            }
        }
        catch (Exception ex) {
        }
        return crossSaleOfferInfo;
    }
}

package com.dalmenia.betdroid_lib.login;

import com.dalmenia.betdroid_lib.initialize.loadtask.CrossSaleOfferInfo;
import com.dalmenia.betdroid_lib.initialize.loadtask.LiveAlertsInfo;
import com.dalmenia.betdroid_lib.initialize.loadtask.UserSettingsInfo;
import com.dalmenia.betdroid_lib.pos.PosData;

/**
 * What a login brought from the POS API: the account data, the settings, the cross-sale offer and
 * the live-alert subscriptions; each null when it could not be had (or its feature is off).
 */
public class AuthorizeData {
    public final PosData posData;
    public final UserSettingsInfo userSettings;
    public final CrossSaleOfferInfo crossSaleOffer;
    public final LiveAlertsInfo liveAlerts;

    public AuthorizeData(PosData posData, UserSettingsInfo userSettings, CrossSaleOfferInfo crossSaleOffer,
                         LiveAlertsInfo liveAlerts) {
        this.posData = posData;
        this.userSettings = userSettings;
        this.crossSaleOffer = crossSaleOffer;
        this.liveAlerts = liveAlerts;
    }
}

/*
 * Loads the coupons for one sport from the PosManager singleton as a background job and wraps them
 * in a CouponsInfo result.
 */
package com.dalmenia.betdroid_lib.ui.fragment.coupons;

import com.dalmenia.betdroid_lib.data.background_job.BackgroundJob;
import com.dalmenia.betdroid_lib.data.info.Info;
import com.dalmenia.betdroid_lib.pos.Coupon;
import com.dalmenia.betdroid_lib.pos.PosManager;

import java.util.ArrayList;
import java.util.List;

public class CouponsBackgroundJob extends BackgroundJob<CouponsBackgroundJob.CouponsInfo> {

    private int mSportId;

    public CouponsBackgroundJob(int sportId) {
        mSportId = sportId;
    }

    @Override
    protected CouponsInfo requestData() {
        List<Coupon> coupons = PosManager.instance().getCoupons(mSportId);
        return new CouponsInfo(coupons);
    }

    public static class CouponsInfo extends Info {
        protected List<Coupon> coupons = new ArrayList<Coupon>();

        public CouponsInfo(List<Coupon> coupons) {
            this.coupons = coupons;
        }

        public List<Coupon> getCoupons() {
            return coupons;
        }
    }
}

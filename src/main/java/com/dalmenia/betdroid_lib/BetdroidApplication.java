package com.dalmenia.betdroid_lib;

import android.app.Application;

import com.dalmenia.betdroid_lib.betslip.LocalBetSlip;
import com.dalmenia.betdroid_lib.brandconfig.BrandConfig;
import com.dalmenia.betdroid_lib.pos.Userdata;
import com.dalmenia.betdroid_lib.search.Result;

/**
 * The application singleton: holds the app-wide bet slip, the logged-in user's data and the last
 * selection tapped for a quick bet.
 */
public class BetdroidApplication extends Application {

    private static BetdroidApplication sInstance;

    private final BrandConfig mBrandConfig = new BrandConfig();
    private LocalBetSlip mBetSlip;
    private Userdata mUserData;
    private Result mLastResult;

    public static BetdroidApplication instance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public BrandConfig getBrandConfig() {
        return mBrandConfig;
    }

    public LocalBetSlip getBetSlip() {
        if (mBetSlip == null) {
            mBetSlip = new LocalBetSlip(this);
        }
        return mBetSlip;
    }

    public Userdata getUserData() {
        return mUserData;
    }

    public void setUserData(Userdata userData) {
        mUserData = userData;
    }

    public Result getLastResult() {
        return mLastResult;
    }

    public void setLastResult(Result result) {
        mLastResult = result;
    }
}

/*
 * Shows the coupons for one sport, set up from the arguments built by createArguments. onCreate
 * copies those arguments into the update task and the UI controller. onCreateView builds the view
 * and fills it at once from the shared data cache, keyed by sport id. While the fragment is
 * resumed it is registered as the task's listener, and the task is scheduled against the age of
 * the cached data. The listener callbacks then drive the progress indicator and replace the list.
 * onPause unregisters the listener and stops the task.
 */
package com.dalmenia.betdroid_lib.ui.fragment.coupons;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.data.DataCache;
import com.dalmenia.betdroid_lib.data.InfoType;
import com.dalmenia.betdroid_lib.data.info.Info;
import com.dalmenia.betdroid_lib.pos.Coupon;
import com.dalmenia.betdroid_lib.ui.fragment.AbstractNavigableFragment;
import com.dalmenia.slidergamelib.SliderGameDisplayable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CouponsFragment extends AbstractNavigableFragment implements SliderGameDisplayable, CouponsUpdateTask.Listener {

    private static final String SPORT_ID_EXTRA_KEY = "sport_id_extra_key";
    private static final String SPORT_NAME_EXTRA_KEY = "sport_name_extra_key";
    private static final String COUPON_ID_EXTRA_KEY = "coupon_id_extra_key";
    private static final String MARKET_TEMPLATE_ID_EXTRA_KEY = "market_template_id_extra_key";

    private CouponsUIController mUIController = new CouponsUIController();
    private CouponsUpdateTask mUpdateTaks = new CouponsUpdateTask();
    private int mInitialSportId;
    private String mInitialSportName;
    private int mInitialCouponId;
    private int mInitialMarketTemplateId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set with createArguments or instantiate; Bundle.getInt returns
        // 0 for any key that is absent.
        mInitialSportId = getArguments().getInt(SPORT_ID_EXTRA_KEY);
        mInitialSportName = getArguments().getString(SPORT_NAME_EXTRA_KEY);
        mInitialCouponId = getArguments().getInt(COUPON_ID_EXTRA_KEY);
        mInitialMarketTemplateId = getArguments().getInt(MARKET_TEMPLATE_ID_EXTRA_KEY);
        mUpdateTaks.setSportId(mInitialSportId);
        mUIController.setInitialSportId(mInitialSportId);
        mUIController.setInitialSportName(mInitialSportName);
        mUIController.setInitialCouponId(mInitialCouponId);
        mUIController.setInitialMarketTemplateId(mInitialMarketTemplateId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached data is shown before any network refresh, so a revisited sport appears
        // immediately, even with data that may be stale.
        View fragmentView = mUIController.onCreateView(getActivity());
        mUIController.update(getCachedData());
        return fragmentView;
    }

    /**
     * Never returns null: it gives an empty list when the cache has no entry, holds a different
     * Info type, or holds null coupons.
     */
    private List<Coupon> getCachedData() {
        Info info = DataCache.getInstance().get(InfoType.coupons_data, Integer.toString(mInitialSportId));
        List<Coupon> couponList = Collections.emptyList();
        if (info instanceof CouponsBackgroundJob.CouponsInfo) {
            CouponsBackgroundJob.CouponsInfo couponsInfo = (CouponsBackgroundJob.CouponsInfo) info;
            if (couponsInfo.getCoupons() != null) {
                couponList = couponsInfo.getCoupons();
            }
        }
        return couponList;
    }

    @Override
    public boolean isShowSliderGame() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered before start so that the task's first callbacks reach this
        // fragment.
        mUpdateTaks.registerListener(this);
        final Info info = DataCache.getInstance().get(InfoType.coupons_data, Integer.toString(mInitialSportId));
        if(info != null) {
            // Next refresh is due ten minutes after the cached data was last updated
            long elapsedTime = TimeUnit.MILLISECONDS.convert(System.nanoTime() - info.getUpdateTimeEnd(), TimeUnit.NANOSECONDS);
            // The delay is ten minutes minus the measured age, in milliseconds. For example, an
            // age of 240000 ms gives 600000 - 240000 = 360000 ms. An age of 12 minutes gives a
            // negative value, which is clamped to 0 so the refresh starts immediately.
            long idealStartTime = (10 * 60 * 1000) - elapsedTime;
            if(idealStartTime < 0) {
                idealStartTime = 0L;
            }
            mUpdateTaks.start(idealStartTime);
        } else {
            // With no cached entry there is nothing to age, so the task starts with its default
            // scheduling.
            mUpdateTaks.start();
        }
        mUIController.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering and stopping here means callbacks no longer reach the UI controller after
        // the fragment leaves the foreground.
        mUpdateTaks.unregisterListener(this);
        mUpdateTaks.stop();
        mUIController.onPause();
    }

    @Override
    public void onDataLoadStart() {
        mUIController.showDataLoadProgress();
    }

    @Override
    public void onDataReceived(@NonNull List<Coupon> couponList) {
        mUIController.update(couponList);
    }

    @Override
    public void onDataLoadEnd() {
        mUIController.hideDataLoadProgress();
    }

    @Override
    public CarouselType getType() {
        return CarouselType.COUPONS;
    }

    @Override
    public boolean isSwipeable() {
        return false;
    }

    public static CouponsFragment instantiate(int sportId, String sportName) {
        final CouponsFragment fragment = new CouponsFragment();
        fragment.setArguments(createArguments(sportId, sportName));
        return fragment;
    }

    public static Bundle createArguments(int sportId, String sportName, int couponId, int marketTemplateId) {
        Bundle bundle = new Bundle();
        bundle.putInt(SPORT_ID_EXTRA_KEY, sportId);
        bundle.putString(SPORT_NAME_EXTRA_KEY, sportName);
        bundle.putInt(COUPON_ID_EXTRA_KEY, couponId);
        bundle.putInt(MARKET_TEMPLATE_ID_EXTRA_KEY, marketTemplateId);
        return bundle;
    }

    public static Bundle createArguments(int sportId, String sportName) {
        // The value -1 for coupon id and market template id marks that neither was chosen; both
        // are passed on unchanged to the UI controller.
        return createArguments(sportId, sportName, -1, -1);
    }


}

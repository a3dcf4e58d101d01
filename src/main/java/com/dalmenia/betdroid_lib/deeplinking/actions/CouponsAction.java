/*
 * Handles coupon deep links. doInBackground reads the sport id and coupon id from path segments at
 * index 1 and 3 (segments [a, 4, b, 12] give sport 4 and coupon 12) and a MarketTemplateID query
 * value, then looks up the sport name. runExternalDeeplink falls back to UnknownAction unless
 * coupons are enabled and both the sport id and the sport name are known. Otherwise it drops that
 * sport's cached coupons and opens CouponsFragment.
 */
package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.data.DataCache;
import com.dalmenia.betdroid_lib.data.InfoType;
import com.dalmenia.betdroid_lib.search.SearchManager;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.fragment.coupons.CouponsFragment;
import com.dalmenia.betdroid_lib.util.StringHelper;

import java.util.List;

class CouponsAction extends AbstractAction {

    private static final String MARKET_TAMPLATE_ID_PARAMETER_NAME = "MarketTemplateID";

    /**
     * Ids use -1 for absent or unparsable values; only sportId -1 blocks the action, while the
     * other -1 values are passed on as they are.
     */
    private long sportId = -1;
    private String sportName;
    private long couponId = -1;
    private long marketTemplateId = -1;

    public CouponsAction(Uri actionUri) {
        super(actionUri);
    }

    @Override
    public boolean isValidActionUri() {
        // Accepts a URI that matches either the sport-only parameter list or the sport-plus-coupon
        // list.
        return DeepLinkUriValidator.matchSegmentParameters(mUri,
                new String[]{"SportID"}) || DeepLinkUriValidator.matchSegmentParameters(mUri,
                new String[]{"SportID", "CouponID"});
    }

    @Override
    public void doInBackground() {
        List<String> segments = mUri.getPathSegments();

        if (segments != null) {
            // Size checks keep get() in range; a short path leaves the defaults in place.
            if (segments.size() >= 2) {
                try {
                    sportId = Long.valueOf(segments.get(1));
                } catch (NumberFormatException e) {
                    // ignore
                }
            }

            if (segments.size() >= 4) {
                try {
                    couponId = Long.valueOf(segments.get(3));
                } catch (NumberFormatException e) {
                    // ignore
                }
            }

            // Query name matched ignoring case; an empty or non-numeric value leaves
            // marketTemplateId at -1.
            String marketTamplateId = StringHelper.getQueryParameterIgnoreCase(mUri, MARKET_TAMPLATE_ID_PARAMETER_NAME);
            try {
                if (!StringHelper.isEmptyString(marketTamplateId)) {
                    this.marketTemplateId = Long.valueOf(marketTamplateId);
                }
            } catch (NumberFormatException e) {
                // ignore
            }
        }

        if (sportId != -1) {
            // Looked up only for a parsed sport id; a null or empty name later triggers the
            // UnknownAction fallback.
            sportName = SearchManager.instance().getSportNameBySportId(sportId);
        }
    }

    @Override
    public void runExternalDeeplink(Activity activity) {
        if (!AppConfig.instance().getFeaturesConfig().isEnableCoupons()
                || sportId == -1
                || StringHelper.isEmptyString(sportName)) {

            (new UnknownAction()).runExternalDeeplink(activity);
            return;
        }

        // clear coupons cache if deep link is used
        DataCache.getInstance().remove(InfoType.coupons_data, Long.toString(sportId));

        Intent intent = new Intent(activity, AppHelper.getInstance().getHomeActivityClass());
        intent.putExtra("required_fragment", CouponsFragment.class.getName());
        intent.putExtra("required_fragment_arguments",
                        CouponsFragment.createArguments((int)sportId, sportName, (int)couponId, (int)marketTemplateId));
        intent.putExtra("close_left_side_menu", true);
        activity.startActivity(intent);
    }

    /**
     * Does nothing for this action.
     */
    @Override
    public void runInternalDeeplink(HomeActivity activity) {
    }
}

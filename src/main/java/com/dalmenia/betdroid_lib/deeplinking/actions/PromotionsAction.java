/*
 * Turns a promotions deep link into navigation. The link is valid only when the my-promotions
 * feature is enabled and the URI passes the domain-only check. doInBackground reads the id and
 * product query parameters into fields. Each run method then opens either one promotion's detail
 * page or the promotions carousel. Both run paths share openSpecificPromotion: the external path
 * tracks the event and hands the URL to the internal browser, while the internal path starts a web
 * view activity directly.
 */
package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.brandconfig.AppUrls;
import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.deeplinking.navigation.CarouselNavigationAction;
import com.dalmenia.betdroid_lib.deeplinking.navigation.NavigationActions;
import com.dalmenia.betdroid_lib.portal.PromotionsPageController;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.activity.CommonWebViewActivity;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.dalmenia.betdroid_lib.util.SystemHelper;

/**
 * Redirects to Promotions carousel page
 */
class PromotionsAction extends AbstractAction {

    /**
     * Promotion id from the case-insensitive id query parameter; null when absent, which selects
     * the carousel instead of a detail page.
     */
    private String promotionId;
    /**
     * Optional product filter; it goes to PromotionsPageController on the carousel path, or is
     * appended to the detail URL.
     */
    private String product;

    public PromotionsAction(Uri uri) {
        super(uri);
    }

    @Override
    public boolean isValidActionUri() {
        // Both conditions must hold: the feature switch in the brand config and the domain-only
        // URI check.
        return AppConfig.instance().getFeaturesConfig().isEnableMyPromotions()
                && DeepLinkUriValidator.isValidDomainOnlyActionUri(mUri);
    }

    @Override
    public void doInBackground() {
        promotionId = StringHelper.getQueryParameterIgnoreCase(mUri, "id");
        product = StringHelper.getQueryParameterIgnoreCase(mUri, "product");
    }

    @Override
    public void runExternalDeeplink(Activity activity) {
        if (promotionId != null) {
            openSpecificPromotion(activity, true);
        } else {
            // No id: start the home activity with a serialized carousel navigation to PROMOTIONS,
            // with the product set on PromotionsPageController before the activity starts.
            Intent intent = new Intent(activity, AppHelper.getInstance().getHomeActivityClass());
            Parcelable navigationActionExtra = NavigationActions.serialize(new CarouselNavigationAction(CarouselType.PROMOTIONS));
            intent.putExtra("navigation_action_extra", navigationActionExtra);
            PromotionsPageController.setProductParameter(product);
            intent.putExtra("close_left_side_menu", true);
            activity.startActivity(intent);
        }
    }

    @Override
    public void runInternalDeeplink(HomeActivity activity) {
        // Reads the parameters again here, so this path works without an earlier doInBackground
        // call.
        doInBackground();
        if (promotionId != null) {
            openSpecificPromotion(activity, false);
        } else {
            PromotionsPageController.setProductParameter(product);
            new CarouselNavigationAction(CarouselType.PROMOTIONS).perform(activity);
        }
    }

    /**
     * closeLeftSideMenu is true for the external path and false for the internal one, and it picks
     * how the URL is opened.
     */
    private void openSpecificPromotion(Activity activity, boolean closeLeftSideMenu) {
        String urlString = AppUrls.portal().getPromotionDetail(promotionId);
        if (!StringHelper.isEmptyString(product)) {
            // Appended with "&" and URL-encoded, so a product "a b" adds "&product=a%20b". The
            // detail URL must already carry a query string for this to form a valid URL.
            urlString += "&product=" + Uri.encode(product);
        }
        if (closeLeftSideMenu) {
            Tracker.handleBrowserDeepLinkPage();
            SystemHelper.openUrlInInternalBrowser(activity, urlString);
        } else {
            // Internal path: open the web view activity with the URL and the header left visible.
            Intent intent = new Intent(activity, CommonWebViewActivity.class);
            intent.putExtra("intent.extra.transferred.url", urlString);
            intent.putExtra("hide_header_tag", false);
            activity.startActivity(intent);
        }
    }
}

/*
 * Routes deep links to portal pages such as registration, deposit, limits, self-exclusion,
 * transaction history and bonuses. isValidActionUri accepts a one-segment URI that names a known
 * page. Bonus pages depend on a feature flag, and registration is offered only to users who are
 * not logged in, were not logged in before, and have no pending autologin or fingerprint login.
 * doInBackground stores the page name, and runExternalDeeplink opens that page when the portal is
 * enabled. Users who are not logged in go to login first for every page except registration.
 */
package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.AppState;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.login.AutoLoginHelper;
import com.dalmenia.betdroid_lib.ui.fragment.LoginFragment;
import com.dalmenia.betdroid_lib.util.PortalPageStarter;

import java.util.List;

class PortalAction extends AbstractAction {

    private String portalPage;

    public PortalAction(final Uri uri) {
        super(uri);
    }

    @Override
    public boolean isValidActionUri() {
        if (DeepLinkUriValidator.isValidOneSegmentActionUri(mUri)) {
            // The segment is compared with each page's internal name, ignoring case. Only a match
            // reaches the per-page rules below.
            for (PortalPageStarter.PortalPage page : PortalPageStarter.PortalPage.values()) {
                String pageName = getPage(mUri);
                if (pageName != null && pageName.equalsIgnoreCase(page.getInternalName())) {
                    // Self-exclusion is accepted regardless of feature flags or login state.
                    if (pageName.equalsIgnoreCase(PortalPageStarter.PortalPage.SELF_EXCLUSION.getInternalName())) {
                        return true;
                    }
                    if (pageName.equalsIgnoreCase(PortalPageStarter.PortalPage.MY_BONUSES.getInternalName()) ||
                            pageName.equalsIgnoreCase(PortalPageStarter.PortalPage.MY_BONUS_HISTORY.getInternalName())) {
                        return isMyBonusesEnabled();
                    }
                    // Registration is rejected when isShowRegistration is false. Every other known
                    // page passes.
                    if (pageName.equalsIgnoreCase(PortalPageStarter.PortalPage.REGISTRATION.getInternalName()) && !isShowRegistration()) {
                        return false;
                    }
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void doInBackground () {
        portalPage = getPage(mUri);
    }

    private String getPage(final Uri uri) {
        List<String> segments = uri.getPathSegments();

        // A URI with no path segments gives null, which matches no page, so validation fails and
        // runExternalDeeplink opens nothing.
        if (segments == null || segments.size() < 1) {
            return null;
        }

        return segments.get(0);
    }

    @Override
    public void runExternalDeeplink(final Activity activity) {
        if (AppConfig.instance().getPortalConfig().isEnable()) {
            if (PortalPageStarter.PortalPage.REGISTRATION.getInternalName().equalsIgnoreCase(portalPage)) {
                // Registration is the only page opened without login. Its "wm" and "backToPage"
                // query values go straight to the registration starter and are null when absent.
                String wm = mUri.getQueryParameter("wm");
                String backToPage = mUri.getQueryParameter("backToPage");
                PortalPageStarter.registration(activity, wm, backToPage);
            } else if (!Authorize.instance().isLoggedIn()) {
                openLogin(activity);
            } else if (PortalPageStarter.PortalPage.DEPOSIT.getInternalName().equalsIgnoreCase(portalPage)) {
                PortalPageStarter.deposit(activity);
            } else if (PortalPageStarter.PortalPage.DEPOSIT_LIMITS.getInternalName().equalsIgnoreCase(portalPage)) {
                PortalPageStarter.depositLimits(activity);
            } else if (PortalPageStarter.PortalPage.SELF_EXCLUSION.getInternalName().equalsIgnoreCase(portalPage)) {
                PortalPageStarter.selfExclusion(activity);
            } else if (PortalPageStarter.PortalPage.TRANSACTION_HISTORY.getInternalName().equalsIgnoreCase(portalPage)) {
                PortalPageStarter.transactionHistory(activity);
            } else if (PortalPageStarter.PortalPage.MY_BONUSES.getInternalName().equalsIgnoreCase(portalPage)) {
                PortalPageStarter.myBonuses(activity);
            } else if (PortalPageStarter.PortalPage.MY_BONUS_HISTORY.getInternalName().equalsIgnoreCase(portalPage)) {
                PortalPageStarter.myBonusHistory(activity);
            }
        }
    }
    
    private boolean isShowRegistration() {
        boolean isLoggedIn = Authorize.instance().isLoggedIn();
        boolean isAutologinOrFingerprint = AutoLoginHelper.getInstance().willAutologinStarted() || AutoLoginHelper.getInstance().willFingerprintLoginStarted();
        // An earlier login recorded in AppState.wasLoggedIn also hides registration.
        boolean wasLoggedIn = AppState.wasLoggedIn.get();
        return !isLoggedIn && !isAutologinOrFingerprint && !wasLoggedIn;
    }

    private boolean isMyBonusesEnabled() {
        return AppConfig.instance().getFeaturesConfig().isEnableMyBonuses();
    }

    private void openLogin(final Context context) {
        Intent i = new Intent(context, AppHelper.getInstance().getHomeActivityClass());
        i.putExtra("required_fragment", LoginFragment.class.getName());
        Bundle bundle = new Bundle();
        // The page name goes into a nested bundle under "post_login_portal_action", not directly
        // onto the intent.
        bundle.putString("post_login_portal_page", portalPage);
        i.putExtra("post_login_portal_action", bundle);
        i.putExtra("close_left_side_menu", true);
        context.startActivity(i);
    }
}

/*
 * Opens a link taken from the deep link's "link" query parameter in the app's internal browser,
 * after filling its brand label, language, user name and SSO placeholders. doInBackground stores
 * the raw link in mLink and runExternalDeeplink acts on it, so nothing opens until doInBackground
 * has set a link. When the deep link asks for login and no user is logged in, the home activity
 * opens the login fragment instead and receives the still unfilled link.
 */
package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.login.Session;
import com.dalmenia.betdroid_lib.tracking.Tracker;
import com.dalmenia.betdroid_lib.ui.fragment.LoginFragment;
import com.dalmenia.betdroid_lib.util.BwinLanguage;
import com.dalmenia.betdroid_lib.util.SystemHelper;

public class InAppAction extends AbstractAction {
    private static final String PLACEHOLDER_LABEL = "{LABEL}";
    private static final String PLACEHOLDER_LANG = "{LANG}";
    private static final String PLACEHOLDER_USERNAME = "{USERNAME}";
    private static final String PLACEHOLDER_SSO = "{SSO}";
    private static final String IS_LOGIN_REQUIRED = "isLoginRequired";

    private final boolean isLoginRequired;

    private String mLink;

    public InAppAction(final Uri uri) {
        super(uri);
        // Read once at construction. A missing parameter means no login is needed, and Android's
        // getBooleanQueryParameter treats any value other than "false" or "0" as true.
        isLoginRequired = mUri.getBooleanQueryParameter(IS_LOGIN_REQUIRED, false);
    }

    @Override
    public void doInBackground() {
        mLink = mUri.getQueryParameter("link");
    }

    @Override
    public void runExternalDeeplink(final Activity activity) {
        if (mLink != null) {
            Tracker.handleBrowserDeepLinkPage();
            if (isLoginRequired && !Authorize.instance().isLoggedIn()) {
                openLogin(activity);
            } else {
                // Placeholders are filled only on this path, so the link that openLogin sends
                // still carries them raw.
                mLink = fillPlaceholders(mLink);
                SystemHelper.openUrlInInternalBrowser(activity, mLink);
            }
        }
    }

    private void openLogin(final Context context) {
        Intent i = new Intent(context, AppHelper.getInstance().getHomeActivityClass());
        i.putExtra("required_fragment", LoginFragment.class.getName());
        // The unfilled link goes with the login fragment request under
        // "post_login_internal_browser".
        i.putExtra("post_login_internal_browser", mLink);
        i.putExtra("close_left_side_menu", true);
        context.startActivity(i);
    }

    public static String fillPlaceholders(String theLink) {
        // The order matters: label and language are filled first, so isPortalLink checks the
        // USERNAME and SSO steps against a link that already has them substituted.
        String[] placeholders = {PLACEHOLDER_LABEL, PLACEHOLDER_LANG, PLACEHOLDER_USERNAME, PLACEHOLDER_SSO};

        for (String placeholder : placeholders) {
            // Escape the braces so the placeholder can be used as a regex
            String regex = placeholder.replace("{", "\\{");
            regex = regex.replace("}", "\\}");

            // "(?i)" makes the match case-insensitive, so "{lang}" and "{Lang}" are replaced as
            // well as "{LANG}".
            regex = "(?i)" + regex;
            switch (placeholder) {
                case PLACEHOLDER_LABEL:
                    theLink = theLink.replaceAll(regex, BetdroidApplication.instance().getString(R.string.promo_domain_label_name));
                    break;
                case PLACEHOLDER_LANG:
                    theLink = theLink.replaceAll(regex, BwinLanguage.getLanguagePrefix());
                    break;
                case PLACEHOLDER_USERNAME:
                    // The user name goes in only for a logged-in user on a link whose host is the
                    // portal's. In every other case the placeholder is removed, so "?u={USERNAME}"
                    // becomes "?u=".
                    if (Authorize.instance().isLoggedIn() && isPortalLink(theLink)) {
                        theLink = theLink.replaceAll(regex, BetdroidApplication.instance().getUserData().getUserName());
                    } else {
                        theLink = theLink.replaceAll(regex, "");
                    }
                    break;
                case PLACEHOLDER_SSO:
                    if (Authorize.instance().isLoggedIn() && isPortalLink(theLink)) {
                        theLink = theLink.replaceAll(regex, Session.instance().getSsoTokenString());
                    } else {
                        theLink = theLink.replaceAll(regex, "");
                    }
                    break;
            }
        }

        return theLink;
    }

    /** Whether the link leads to the portal's host: the user's name and session go to no other. */
    private static boolean isPortalLink(String link) {
        String portalUrl = AppConfig.instance().getPortalConfig().getPortalUrl();
        String host = Uri.parse(link).getHost();
        // Only hosts are compared, ignoring case, so scheme, port and path do not matter. A link
        // without a host, such as a relative one, never counts as a portal link.
        return host != null && portalUrl != null && host.equalsIgnoreCase(Uri.parse(portalUrl).getHost());
    }
}

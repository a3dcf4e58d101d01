/*
 * Inspects the intent that started the home activity for a view action with the custom scheme
 * checked below and clears its data. If the user is not logged in, it stores the username from the
 * URI authority. It then puts a login workflow type and an SSO token on the same intent and opens
 * the login screen. The return value only reports whether a host activity was given; it does not
 * say whether a login was started.
 */
package com.dalmenia.betdroid_lib.util;

import android.content.Intent;
import android.net.Uri;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.animation.SlideDirection;

/**
 * CustomScheme handles the "bwin://" URL scheme when the user is logged out:
 * the login workflow and SSO token passed as part of the URL are handed to the
 * login screen.
 */
public class CustomScheme {
    /**
     * Authority value meaning no SSO username; compared ignoring case, and when it matches, no
     * username is saved and no login opens.
     */
    public static final String NO_SSO = "NoSso";

    public static boolean checkForWapUser(HomeActivity hostActivity) {
        if (hostActivity != null) {
            Intent fromIntent = hostActivity.getIntent();
            String action = fromIntent.getAction();
            String scheme = fromIntent.getScheme();
            Uri uri = fromIntent.getData();

            if ("bwin".equals(scheme) && Intent.ACTION_VIEW.equals(action) && uri != null) {
                // Keep the scheme away from further processing
                fromIntent.setData(null);

                String username = uri.getAuthority();
                if (username != null && !username.isEmpty()) {
                    // Already logged in: the scheme data has been cleared and nothing else
                    // happens.
                    if (Authorize.instance().isLoggedIn()) {
                        return true;
                    }
                    if (!NO_SSO.equalsIgnoreCase(username)) {
                        Prefs.setLastUsername(hostActivity.getApplicationContext(), username);
                        if (fromIntent.hasExtra("intent.extra.key.show_postlogin_page")) {

                            fromIntent.setData(null);

                            if (uri.getPathSegments().size() > 0) {
                                // toIntent is the activity's current intent, here the same object
                                // as fromIntent, so the extras go onto the intent that carried the
                                // URL.
                                Intent toIntent = hostActivity.getIntent();
                                String token = uri.getPathSegments().get(0);

                                if (token != null && !token.isEmpty()) {
                                    // With the post-login extra present, its value becomes the
                                    // workflow type and the first path segment is the token.
                                    toIntent.putExtra("loginWorkflowType", fromIntent.getExtras().getString("intent.extra.key.show_postlogin_page"));
                                    toIntent.putExtra("loginSsoToken", token);

                                    Authorize.wasAutoLoginfromUI.set(false);
                                    hostActivity.getHomeFManager().openLogin(SlideDirection.DOWN, false);
                                }
                            }
                        } else if (uri.getPathSegments().size() > 0) {
                            Intent toIntent = hostActivity.getIntent();
                            String workflowType = uri.getPathSegments().get(0);
                            String token = null;

                            // Example: path /workflow14/abc gives workflow14 with token abc, and
                            // /abc gives token abc with workflow14. /workflow14 alone takes the
                            // else branch, so the token is workflow14. /other/xyz gives token
                            // other and ignores xyz.
                            if ("workflow14".equalsIgnoreCase(workflowType) && uri.getPathSegments().size() > 1) {
                                token = uri.getPathSegments().get(1);
                            } else if (workflowType != null && !workflowType.isEmpty()) {
                                // A single path segment is the token for workflow14
                                token = workflowType;
                                workflowType = "workflow14";
                            }

                            if (token != null && !token.isEmpty()) {
                                toIntent.putExtra("loginWorkflowType", workflowType);
                                toIntent.putExtra("loginSsoToken", token);

                                Authorize.wasAutoLoginfromUI.set(false);
                                hostActivity.getHomeFManager().openLogin(SlideDirection.DOWN, false, false);
                            }
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }
}

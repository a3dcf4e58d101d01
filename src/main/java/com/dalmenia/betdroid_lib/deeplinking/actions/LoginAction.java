/*
 * Handles login deep links that may carry an SSO token, a user name and a source. doInBackground
 * reads the three query values, URL-decoding the user name. runExternalDeeplink then weighs them
 * against the login state, any pending or running autologin, fingerprint login and the last stored
 * user name. From these it opens the home screen, the login fragment or a different-user login
 * dialog. Before that dialog, autologin and fingerprint are flagged to be ignored, and a stored
 * credential pack containing a slash is unpacked and passed to AutoLoginHelper.
 */
package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.crypt.CryptUtil;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.login.AutoLoginHelper;
import com.dalmenia.betdroid_lib.ui.fragment.LoginFragment;
import com.dalmenia.betdroid_lib.util.Logger;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.dalmenia.betdroid_lib.util.Tuple;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class LoginAction extends AbstractAction {

    private String sso;
    private String username;
    private String source;

    public LoginAction(final Uri uri) {
        super(uri);
    }

    @Override
    public void doInBackground() {
        try {
            sso = StringHelper.getQueryParameterIgnoreCase(mUri, "sso");
            username = StringHelper.getQueryParameterIgnoreCase(mUri, "username");
            // URLDecoder also turns '+' into a space, so "john+doe" becomes "john doe".
            username = username != null ? URLDecoder.decode(username, "utf-8") : null;
            source = StringHelper.getQueryParameterIgnoreCase(mUri, "source");
        } catch (UnsupportedEncodingException ex) {
            Logger.e(ex);
        }
    }

    @Override
    public void runExternalDeeplink(final Activity activity) {
        boolean isLoggedIn = Authorize.instance().isLoggedIn();
        // Autologin counts when it is about to start or is already running.
        boolean isAutologin = AutoLoginHelper.getInstance().willAutologinStarted() || AutoLoginHelper.isAutologinExecuting.get();
        boolean isFingerprint = Prefs.isFingerprintLogin(activity);
        String lastUsername = Prefs.getLastUsername(activity);

        // The SSO path needs all three values non-empty. If any is missing, the link is handled as
        // a plain login request.
        boolean isLoginWithSSOSchema = !StringHelper.isEmptyString(sso) &&
                !StringHelper.isEmptyString(username) &&
                !StringHelper.isEmptyString(source);

        if (!isLoginWithSSOSchema) {
            if (isLoggedIn) {
                activity.startActivity(new Intent(activity, AppHelper.getInstance().getHomeActivityClass()));
            } else {
                openLoginFragment(activity, null, null, null);
            }
        } else {
            // The match ignores case, so "Alice" equals a last user "alice".
            boolean isTheSameUser = StringHelper.isEqualsIgnoreCase(username, lastUsername);
            // For the same user who is already logged in, or about to be by autologin, only the
            // home screen opens.
            if ((isAutologin || isLoggedIn) && isTheSameUser) {
                Intent intent = new Intent(activity, AppHelper.getInstance().getHomeActivityClass());
                activity.startActivity(intent);
            } else if (!isTheSameUser) {
                // For a different user, background autologin and fingerprint are marked as started
                // and flagged to be ignored before either login screen opens.
                AutoLoginHelper.getInstance().setBackgroundAutoLoginStarted(true);
                AutoLoginHelper.getInstance().setBackgroundFingerprintStarted(true);
                AutoLoginHelper.getInstance().setIgnoreAutologinAndFingerprint(true);

                if (isLoggedIn) {
                    openDifferentUserLoginDialog(activity, username);
                } else if (isAutologin || isFingerprint) {
                    AutoLoginHelper.getInstance().stopAutologin(false);

                    // Stored credentials are decrypted, and only a non-empty pack containing "/"
                    // is unpacked. If unpackStrings returns null, setUserCredentials is not
                    // called.
                    String packStr = CryptUtil.decrypt(Prefs.getEncryptedUserCredentials(activity));
                    boolean isContainsSlash = !StringHelper.isEmptyString(packStr) && packStr.contains("/");
                    if (isContainsSlash) {
                        Tuple.AB<String, String> credentials = CryptUtil.unpackStrings(packStr);
                        if (credentials != null) {
                            AutoLoginHelper.getInstance().setUserCredentials(credentials.a, credentials.b, Prefs.isAutoLogin(activity), Prefs.isFingerprintLogin(activity));
                        }
                    }

                    openDifferentUserLoginDialog(activity, username);
                } else {
                    openLoginFragment(activity, username, source, sso);
                }
            } else {
                // This is the same user, not logged in, with no autologin pending. With
                // fingerprint login on, the SSO token is left out, so the login fragment gets only
                // the user name and source.
                if (isFingerprint) {
                    openLoginFragment(activity, username, source, null);
                } else {
                    openLoginFragment(activity, username, source, sso);
                }
            }
        }
    }

    private static void openLoginFragment(final Activity activity, final String username, final String source, final String sso) {
        Intent i = new Intent(activity, AppHelper.getInstance().getHomeActivityClass());
        i.putExtra("required_fragment", LoginFragment.class.getName());

        Bundle args = new Bundle();
        // Only non-null values go into the arguments, so a plain login request sends an empty
        // bundle.
        if (username != null) {
            args.putString(LoginFragment.USERNAME_EXTRA, username);
        }
        if (source != null) {
            args.putString(LoginFragment.SOURCE_EXTRA, source);
        }
        if (sso != null) {
            args.putString(LoginFragment.SSO_EXTRA, sso);
        }

        i.putExtra("required_fragment_arguments", args);
        i.putExtra("close_left_side_menu", true);
        activity.startActivity(i);
    }

    private static void openDifferentUserLoginDialog(final Activity activity, final String username) {
        Intent i = new Intent(activity, AppHelper.getInstance().getHomeActivityClass());
        i.putExtra("different_customer_login", username);
        i.putExtra("close_left_side_menu", true);
        activity.startActivity(i);
    }
}

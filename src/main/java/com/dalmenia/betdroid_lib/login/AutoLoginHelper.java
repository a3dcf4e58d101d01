package com.dalmenia.betdroid_lib.login;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.crypt.CryptUtil;
import com.dalmenia.betdroid_lib.fingerprint.AuthenticationPresenter;
import com.dalmenia.betdroid_lib.login.fingerprint.Fingerprint;
import com.dalmenia.betdroid_lib.util.Tuple;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The saved credentials for auto login and fingerprint login, kept encrypted on the device.
 */
public class AutoLoginHelper {

    public interface Listener {
        void onAutologinStarted();

        void onAutologinFail();

        void onAutologinSuccess();

        void onFingerprintAuthenticationFail();

        void onFingerprintDialogResumed();

        void onFingerprintAuthenticationSuccess(Tuple.AB<String, String> unpackedStrings);
    }

    private static final AutoLoginHelper INSTANCE = new AutoLoginHelper();

    public static AutoLoginHelper getInstance() {
        return INSTANCE;
    }

    /** Whether an auto login is running: the saved credentials went to the portal, no answer yet. */
    public static final AtomicBoolean isAutologinExecuting = new AtomicBoolean();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean backgroundAutoLoginStarted;
    private volatile boolean backgroundFingerprintStarted;
    private volatile boolean ignoreAutologinAndFingerprint;
    private volatile boolean fingerprintDialogShown;
    private String pendingUser;
    private String pendingPassword;

    public void registerListener(Listener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    /** Whether an auto login with the saved credentials is still to come. */
    public boolean willAutologinStarted() {
        return !ignoreAutologinAndFingerprint && !backgroundAutoLoginStarted && !Authorize.instance().isLoggedIn()
                && Prefs.isAutoLogin(BetdroidApplication.instance()) && getSavedUserCredentials() != null;
    }

    /** Whether a fingerprint login with the saved credentials is still to come. */
    public boolean willFingerprintLoginStarted() {
        return !ignoreAutologinAndFingerprint && !backgroundFingerprintStarted && !Authorize.instance().isLoggedIn()
                && Prefs.isFingerprintLogin(BetdroidApplication.instance()) && Fingerprint.instance().isEnabled()
                && getSavedUserCredentials() != null;
    }

    public void setBackgroundAutoLoginStarted(boolean started) {
        backgroundAutoLoginStarted = started;
    }

    public void setBackgroundFingerprintStarted(boolean started) {
        backgroundFingerprintStarted = started;
    }

    public void setIgnoreAutologinAndFingerprint(boolean ignore) {
        ignoreAutologinAndFingerprint = ignore;
    }

    public boolean isFingerprintDialogShown() {
        return fingerprintDialogShown;
    }

    /** Stops a running auto login; notify tells the listeners that it failed. */
    public void stopAutologin(boolean notify) {
        isAutologinExecuting.set(false);
        if (notify) {
            for (Listener listener : listeners) listener.onAutologinFail();
        }
    }

    /** Keeps the credentials of the login in progress and the two login options; null keeps the ones kept. */
    public void setUserCredentials(String user, String password, boolean autoLogin, boolean fingerprintLogin) {
        if (user != null) pendingUser = user;
        if (password != null) pendingPassword = password;
        Context context = BetdroidApplication.instance();
        Prefs.setAutoLogin(context, autoLogin);
        Prefs.setFingerprintLogin(context, fingerprintLogin);
    }

    /** Saves the kept credentials, encrypted, as the user's credentials in Prefs. */
    public void saveUserCredentialsToKeychain() {
        if (pendingUser == null || pendingPassword == null) return;
        Prefs.setEncryptedUserCredentials(BetdroidApplication.instance(),
                CryptUtil.encrypt(CryptUtil.packStrings(pendingUser, pendingPassword)));
    }

    /** The saved user and password, or null. */
    public Tuple.AB<String, String> getSavedUserCredentials() {
        String packed = CryptUtil.decrypt(Prefs.getEncryptedUserCredentials(BetdroidApplication.instance()));
        return packed == null ? null : CryptUtil.unpackStrings(packed);
    }

    /** Whether the saved credentials are the logged-in user's. */
    public boolean hasCredentialsForCurrentUser() {
        Tuple.AB<String, String> saved = getSavedUserCredentials();
        return saved != null && Session.instance().getUserData() != null
                && saved.a.equals(Session.instance().getUserData().getUserName());
    }

    /** The auto login switch changed; true when auto login is on afterwards. */
    public boolean onAutologinChecked(Context context, boolean checked) {
        Prefs.setAutoLogin(context, checked);
        if (checked) saveUserCredentialsToKeychain();
        return checked && getSavedUserCredentials() != null;
    }

    /** The fingerprint switch changed; true when fingerprint login is on afterwards. */
    public boolean onFingerprintChecked(Context context, boolean checked) {
        boolean on = checked && Fingerprint.instance().isEnabled();
        Prefs.setFingerprintLogin(context, on);
        if (on) saveUserCredentialsToKeychain();
        return on;
    }

    /** Asks for the finger in the fingerprint dialog; a match hands the saved credentials to the listeners. */
    public void showFingerprintDialogFragment(Activity activity) {
        fingerprintDialogShown = true;
        for (Listener listener : listeners) listener.onFingerprintDialogResumed();
        new AuthenticationPresenter(activity, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                fingerprintDialogShown = false;
                Tuple.AB<String, String> credentials = getSavedUserCredentials();
                for (Listener listener : listeners) listener.onFingerprintAuthenticationSuccess(credentials);
            }

            @Override
            public void onAuthenticationFailed() {
                fingerprintDialogShown = false;
                for (Listener listener : listeners) listener.onFingerprintAuthenticationFail();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                fingerprintDialogShown = false;
                for (Listener listener : listeners) listener.onFingerprintAuthenticationFail();
            }
        }).doAuthenticate();
    }
}

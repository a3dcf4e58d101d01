/*
 * Runs a fingerprint check behind a modal dialog on Android 6.0 (API 23) and later, doing nothing
 * on older versions. doAuthenticate builds a fresh callback, AuthenticationHandler and
 * FingerPrintDialog, then starts the handler. Each callback event updates or closes the dialog
 * first and then is passed on to the optional result callback. Closing the dialog by any route
 * stops the handler, so cleanUp only needs to dismiss the dialog.
 */
package com.dalmenia.betdroid_lib.fingerprint;

import android.app.Activity;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

public class AuthenticationPresenter implements Authenticate{

    private Activity activity;
    private FingerPrintDialog dialog;
    private AuthenticationHandler authenticationHandler;


    private  FingerprintAuthenticationCallback callback;
    /** Hears each failed try, the success and an error; may be null. */
    private FingerprintManager.AuthenticationCallback resultCallback;

    public AuthenticationPresenter(Activity activity, FingerprintManager.AuthenticationCallback resultCallback) {
        this(activity);
        this.resultCallback = resultCallback;
    }

    public AuthenticationPresenter(Activity activity) {
        this.activity=activity;
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
        }

    }

    /**
     * Rebuilds all three objects on each call, so a second doAuthenticate replaces the previous
     * handler and dialog.
     */
    private void init(){

        // The callback reads the dialog field when events arrive; the dialog is assigned below but
        // before startAuthProcess, so it exists by the time the handler can report.
        callback = new FingerprintAuthenticationCallback() {
            @Override
            public void onAuthentcationStarted() {
                dialog.show();
            }
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                dialog.setAuthFailure();
                if (resultCallback != null) resultCallback.onAuthenticationFailed();
            }
            @Override
            public void onAuthenticationSucceeded(
                    FingerprintManager.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Success marks the icon and then dismisses, and the dismiss listener stops the
                // handler; errors take the same route without the success icon.
                dialog.setAuthSuccess();
                dialog.dismiss();
                if (resultCallback != null) resultCallback.onAuthenticationSucceeded(result);
            }
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                dialog.dismiss();
                if (resultCallback != null) resultCallback.onAuthenticationError(errorCode, errString);
            }
        };

        authenticationHandler=new AuthenticationHandler(activity,callback);
        dialog=new FingerPrintDialog(activity);
        // Closing the dialog (success, error, Cancel or Back) ends the listening.
        final AuthenticationHandler handler = authenticationHandler;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dismissed) {
                handler.stopAuthProcess();
            }
        });

    }

    @Override
    public void doAuthenticate(){

        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            init();
            authenticationHandler.startAuthProcess();

        }

    }

    @Override
    public void cleanUp() {
        // Dismissing here also fires the dismiss listener, which stops the running authentication.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            // the dialog only exists once authentication was started
            if(dialog != null && dialog.isShowing())
                dialog.dismiss();
        }
    }

}

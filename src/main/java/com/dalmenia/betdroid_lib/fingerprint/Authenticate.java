/*
 * Starts a fingerprint authentication and later releases its resources.
 */
package com.dalmenia.betdroid_lib.fingerprint;

public interface Authenticate {
    public void doAuthenticate();
    public void cleanUp();

}

/*
 * Receives login, logout and failed-login notices, none carrying data.
 */
package com.dalmenia.betdroid_lib;

public interface LoginListener {
    void receiveLoginMessage();

    void receiveLogoutMessage();

    void receiveLoginFailMessage();
}

package com.dalmenia.betdroid_lib.pos;

/**
 * The POS API refused a call because the user's session is not (or no longer) logged in.
 */
public class NotLoggedInException extends Exception {

    public NotLoggedInException(String message) {
        super(message);
    }
}

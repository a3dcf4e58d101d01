package com.dalmenia.betdroid_lib.exceptions;

/**
 * A service call failed: no connection, an HTTP error status or an error reply.
 */
public class HttpConnectionError extends Exception {

    public HttpConnectionError(String message) {
        super(message);
    }
}

package com.dalmenia.betdroid_lib.environments;

/**
 * The transport the content API's hub connection uses, as the environment names it
 * (BetContentApi.transport); AUTO lets the client choose.
 */
public enum BcaTransport {
    AUTO, WEBSOCKET, SSE, LONG_POLLING
}

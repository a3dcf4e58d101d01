/*
 * The states of a cash-out reply, which gson matches to the lowercase status strings by name.
 */
package com.dalmenia.betdroid_lib.pos.earlypayout;

public enum CashOutResponseStatus {
    pending,
    succeeded,
    failed
}

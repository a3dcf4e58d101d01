/*
 * Each constant bundles three resource ids, for a title, a message and a title colour, which a
 * dialog reads from the public final fields.
 */
package com.dalmenia.betdroid_lib.ui.dialog;

import com.dalmenia.betdroid_lib.R;

/**
 * The app's fixed message dialogs: the title and the message each shows.
 */
public enum Dialogs {
    /**
     * The error entry takes a dark red title and the success entry a black one.
     */
    DOUBLE_BET_PREVENTION(R.string.bslip_title, R.string.error_doubleBetPrevention, R.color.dark_red),
    BET_PLACED_SUCCESSFULLY(R.string.bslip_quick_bslip_title, R.string.bslip_bet_placed_successfully, R.color.black);

    public final int titleID;
    public final int messageID;
    public final int titleColorID;

    Dialogs(int titleID, int messageID, int titleColorID) {
        this.titleID = titleID;
        this.messageID = messageID;
        this.titleColorID = titleColorID;
    }
}

/*
 * Callback a participant name view uses to report a name or size change.
 */
package com.dalmenia.betdroid_lib.ui.view.participant;

interface ParticipantNameViewObserver {

    void notifyChanged();
}

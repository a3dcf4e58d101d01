/*
 * Makes a group of participant name views show full names together or short names together. Each
 * added view reports changes here. notifyChanged then switches every view to short names as soon
 * as any one full name would be truncated.
 */
package com.dalmenia.betdroid_lib.ui.view.participant;

import java.util.ArrayList;
import java.util.List;

public class ParticipantNameViewManager implements ParticipantNameViewObserver {
    private List<ParticipantNameView> participantNameViews = new ArrayList<ParticipantNameView>();

    public void addParticipantTextView(ParticipantNameView view) {
        // ArrayList.add always returns true, so every added view gets this manager as observer; a
        // view added twice appears twice in the list.
        if (participantNameViews.add(view)) {
            view.setViewOserver(this);
        }
    }

    @Override
    public void notifyChanged() {
        boolean hasAllParticipanNamesWithoutTrancation = true;
        for (int i = 0; i < participantNameViews.size(); i++) {
            ParticipantNameView view = participantNameViews.get(i);
            if (view.willBeFullNameTruncated()) {
                hasAllParticipanNamesWithoutTrancation = false;
                break;
            }
        }

        ParticipantNameView.DisplayMode dispalyMode = hasAllParticipanNamesWithoutTrancation ? ParticipantNameView.DisplayMode.FULL_NAME : ParticipantNameView.DisplayMode.SHORT_NAME;
        for (int i = 0; i < participantNameViews.size(); i++) {
            ParticipantNameView view = participantNameViews.get(i);
            view.setDisplayMode(dispalyMode);
        }
    }
}

package com.dalmenia.betdroid_lib.freebet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's free bets, the one chosen for the bet slip and whether the slip uses free bets
 * (off until a link's free bet code or the slip's free bets row turns them on; "use later" puts
 * them off again). Listeners hear when the free bets change.
 */
public class FreebetStorage {

    private final List<FreebetStorageChangeListener> mListeners = new ArrayList<>();
    private List<FreeBet> mFreebets = new ArrayList<>();
    private FreeBet mSelectedFreebet;
    private boolean mFreebetsEnabled;

    public void setFreebets(List<FreeBet> freebets) {
        mFreebets = new ArrayList<>(freebets);
        for (FreebetStorageChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onFreebetStorageChange();
        }
    }

    public List<FreeBet> toList() {
        return Collections.unmodifiableList(mFreebets);
    }

    public int getCount() {
        return mFreebets.size();
    }

    public boolean isEmpty() {
        return mFreebets.isEmpty();
    }

    /**
     * True while the user has free bets to use.
     */
    public boolean isFreebetsActivated() {
        return !mFreebets.isEmpty();
    }

    public boolean isFreebetsEnabled() {
        return mFreebetsEnabled;
    }

    public void setFreebetsEnabled(boolean enabled) {
        mFreebetsEnabled = enabled;
    }

    public FreeBet getSelectedFreebet() {
        return mSelectedFreebet;
    }

    public void markAsSelected(FreeBet freebet) {
        mSelectedFreebet = freebet;
    }

    /**
     * The code a deep link gives is the free bet's id. Null when the user has no such free bet.
     */
    public FreeBet findByCode(Integer code) {
        for (FreeBet freebet : mFreebets) {
            if (freebet.getId() == code) {
                return freebet;
            }
        }
        return null;
    }

    /**
     * Compares by id, so a free bet still counts after its list was loaded again.
     */
    public static boolean listContainsFreebet(List<FreeBet> freebets, FreeBet freebet) {
        if (freebet != null) {
            for (FreeBet item : freebets) {
                if (item.getId() == freebet.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addChangeListener(FreebetStorageChangeListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeChangeListener(FreebetStorageChangeListener listener) {
        mListeners.remove(listener);
    }
}

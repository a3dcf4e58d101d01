package com.dalmenia.betdroid_lib.favourites;

import com.dalmenia.betdroid_lib.search.Participant;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's favourite teams and players, by sport. (Minimal: the members the scoreboards call.)
 */
public class UserFavourites {

    private static final Set<String> sParticipants = new HashSet<>();

    public static boolean isParticipantInFavourites(long sportId, Participant participant) {
        return sParticipants.contains(key(sportId, participant));
    }

    public static void setParticipantInFavourites(long sportId, Participant participant, boolean favourite) {
        if (favourite) {
            sParticipants.add(key(sportId, participant));
        } else {
            sParticipants.remove(key(sportId, participant));
        }
        notifyFavouritesListChanged();
    }

    private static String key(long sportId, Participant participant) {
        return sportId + ":" + participant.getName();
    }

    /** Hears when the favourites change. */
    public interface FavouritesListener {
        void onFavouritesListChanged();
    }

    /** A listener that does nothing; subclasses take what they need. */
    public static class SimpleFavouritesListener implements FavouritesListener {
        @Override
        public void onFavouritesListChanged() {
        }
    }

    private static final List<FavouritesListener> sListeners = new ArrayList<>();

    public static void registerListener(FavouritesListener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unregisterListener(FavouritesListener listener) {
        sListeners.remove(listener);
    }

    private static void notifyFavouritesListChanged() {
        for (FavouritesListener listener : new ArrayList<>(sListeners)) {
            listener.onFavouritesListChanged();
        }
    }
}

package com.dalmenia.betdroid_lib.favourites;

import com.dalmenia.betdroid_lib.search.Participant;

import java.util.HashSet;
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
    }

    private static String key(long sportId, Participant participant) {
        return sportId + ":" + participant.getName();
    }

    /** Hears the favourites list change and the end of an add or remove request. */
    public interface FavouritesListener {
        void onFavouritesListChanged();

        void onFavoriteAddingRequestFinished(Favourite favourite, boolean success);

        void onFavoriteRemovingRequestFinished(Favourite favourite, boolean success);
    }

    private static final java.util.List<FavouritesListener> sListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static void registerListener(FavouritesListener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unregisterListener(FavouritesListener listener) {
        sListeners.remove(listener);
    }
}

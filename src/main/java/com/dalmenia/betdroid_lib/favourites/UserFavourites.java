package com.dalmenia.betdroid_lib.favourites;

import android.view.View;
import android.widget.ProgressBar;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.search.Participant;
import com.dalmenia.betdroid_lib.ui.view.FavouriteIconView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's favourites: leagues marked with a list row's star (the favourites list shows them,
 * as last loaded; Prefs keeps them from one run to the next), and teams and players by sport.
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

        void onFavoriteAddingRequestFinished(Favourite favourite, boolean success);

        void onFavoriteRemovingRequestFinished(Favourite favourite, boolean success);
    }

    /** A listener that does nothing; subclasses take what they need. */
    public static class SimpleFavouritesListener implements FavouritesListener {
        @Override
        public void onFavouritesListChanged() {
        }

        @Override
        public void onFavoriteAddingRequestFinished(Favourite favourite, boolean success) {
        }

        @Override
        public void onFavoriteRemovingRequestFinished(Favourite favourite, boolean success) {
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

    private static final List<UFSportsListMember> sFavourites = new ArrayList<>();

    static {
        String kept = Prefs.getFavouritesList();
        if (kept != null) {
            List<Favourite> favourites = new Gson().fromJson(kept, new TypeToken<List<Favourite>>() { }.getType());
            sFavourites.addAll(favourites);
        }
    }

    private static final View.OnClickListener sStarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Favourite favourite = (Favourite) v.getTag();
            if (sFavourites.contains(favourite)) {
                removeFavourite(favourite, v, null);
            } else {
                sFavourites.add(favourite);
                keep();
                v.setSelected(true);
                for (FavouritesListener listener : new ArrayList<>(sListeners)) {
                    listener.onFavoriteAddingRequestFinished(favourite, true);
                }
                notifyFavouritesListChanged();
            }
        }
    };

    /** Shows whether the row's favourite is one; the star keeps the favourite for its click. */
    public static void setStarState(Favourite favourite, FavouriteIconView star, ProgressBar progress) {
        star.setTag(favourite);
        star.setSelected(sFavourites.contains(favourite));
        star.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    /** A star's click: adds its favourite, or removes it when it is one. */
    public static View.OnClickListener getOnClickListener() {
        return sStarClickListener;
    }

    /** Takes the favourite out; its star, when given, shows it. */
    public static void removeFavourite(Favourite favourite, View star, ProgressBar progress) {
        sFavourites.remove(favourite);
        keep();
        if (star != null) {
            star.setSelected(false);
        }
        for (FavouritesListener listener : new ArrayList<>(sListeners)) {
            listener.onFavoriteRemovingRequestFinished(favourite, true);
        }
        notifyFavouritesListChanged();
    }

    private static void notifyFavouritesListChanged() {
        for (FavouritesListener listener : new ArrayList<>(sListeners)) {
            listener.onFavouritesListChanged();
        }
    }

    /** The favourites, as marked. */
    public static List<Favourite> getFavourites() {
        List<Favourite> favourites = new ArrayList<>();
        for (UFSportsListMember member : sFavourites) {
            if (member instanceof Favourite) {
                favourites.add((Favourite) member);
            }
        }
        return favourites;
    }

    /** The loaded list takes the place of the marked one. */
    public static void setList(List<UFSportsListMember> list) {
        sFavourites.clear();
        sFavourites.addAll(list);
    }

    /** The number of favourites in the list. */
    public static int getValidNumItems() {
        return getFavourites().size();
    }

    public static UFSportsListMember getValidItem(int position) {
        return getFavourites().get(position);
    }

    public static void clearFavourites() {
        sFavourites.clear();
        keep();
    }

    /** Keeps the favourites as they are now for the next run. */
    private static void keep() {
        Prefs.setFavouritesList(new Gson().toJson(getFavourites()));
    }
}

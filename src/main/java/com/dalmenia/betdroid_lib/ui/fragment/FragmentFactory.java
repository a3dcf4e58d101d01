/*
 * Chooses and builds the native screen for a content description, keyed on its carousel type, and
 * hands the description to the screens that take one. A description with no carousel type still
 * gets a bet search list when it is a bet search description with a click type; otherwise the
 * caller gets null. The two stake keyboards are built from a class name through
 * Fragment.instantiate instead of a constructor.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import android.support.v4.app.Fragment;
import android.content.Context;
import com.dalmenia.betdroid_lib.content_description.ContentDescUserFavourite;
import com.dalmenia.betdroid_lib.content_description.ContentDescription;
import com.dalmenia.betdroid_lib.content_description.ContentDescMS2BetSearch;

/**
 * Makes the native screen that shows a content description.
 */
public class FragmentFactory {

    /** The screen for the description's carousel type, or null when there is none. */
    public static NavigableFragment createFragment(ContentDescription contentDescription) {
        // The null check has to come before the switch, because switching on a null enum throws a
        // NullPointerException.
        if (contentDescription.getCarouselType() == null) {
            return contentDescription instanceof ContentDescMS2BetSearch
                    && ((ContentDescMS2BetSearch) contentDescription).getClickType() != null
                    ? withContentDescription(new BetSearchListFragment(), contentDescription) : null;
        }
        switch (contentDescription.getCarouselType()) {
            case LOBBY:
                ContentFragment lobby = new LobbyPageFragment();
                lobby.setContentDescription(contentDescription);
                return lobby;
            case SEARCH:
                // Of the cases that return a screen, this is the only one built without the
                // content description.
                return new SearchFragment();
            case SPORTS:
            // SPORTS and TOP_SPORT share the same A-Z sports screen.
            case TOP_SPORT:
                ContentFragment sports = new AZSportsFragment();
                sports.setContentDescription(contentDescription);
                return sports;
            case TOURNAMENT:
                return withContentDescription(new TournamentListFragment(), contentDescription);
            case TODAY:
                return withContentDescription(new BetSearchListFragment(), contentDescription);
            case FAVOURITES:
                // A user favourite description shows its bets through the bet search list; any
                // other description of this type gets the favourites list.
                ContentFragment favourites = contentDescription instanceof ContentDescUserFavourite
                        ? new BetSearchListFragment() : new FavouritesListFragment();
                favourites.setContentDescription(contentDescription);
                return favourites;
            // Any other carousel type has no native screen, so the caller gets null, as in the
            // null-type case above.
            default:
                return null;
        }
    }

    /** The bet slip's stake keyboard. */
    public static Fragment instantiateKeyboardFragment(Context context) {
        // Fragment.instantiate loads the named class through the context's class loader and calls
        // its empty constructor, so that class must exist with a public no-argument constructor,
        // or the call throws.
        return Fragment.instantiate(context, "com.dalmenia.betdroid_lib.betslip.keyboard.KeyboardFragment");
    }

    /** The stake keyboard with the max stake button. */
    public static Fragment instantiateMaxKeyboardFragment(Context context) {
        return Fragment.instantiate(context, "com.dalmenia.betdroid_lib.betslip.keyboard.MaxKeyboardFragment");
    }

    /**
     * Sets the description on the fragment and returns the same fragment, so a case can build and
     * return in one expression.
     */
    private static ContentFragment withContentDescription(ContentFragment fragment, ContentDescription contentDescription) {
        fragment.setContentDescription(contentDescription);
        return fragment;
    }
}

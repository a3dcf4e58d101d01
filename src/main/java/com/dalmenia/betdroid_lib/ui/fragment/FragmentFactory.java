package com.dalmenia.betdroid_lib.ui.fragment;

import com.dalmenia.betdroid_lib.content_description.ContentDescription;

/**
 * Makes the native screen that shows a content description.
 */
public class FragmentFactory {

    /** The screen for the description's carousel type, or null when there is none. */
    public static NavigableFragment createFragment(ContentDescription contentDescription) {
        if (contentDescription.getCarouselType() == null) {
            return null;
        }
        switch (contentDescription.getCarouselType()) {
            case LOBBY:
                ContentFragment lobby = new LobbyPageFragment();
                lobby.setContentDescription(contentDescription);
                return lobby;
            case SEARCH:
                return new SearchFragment();
            default:
                return null;
        }
    }
}

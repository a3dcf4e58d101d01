package com.dalmenia.betdroid_lib.ui.fragment;

import com.dalmenia.betdroid_lib.content_description.ContentDescription;

/**
 * Makes the native screen that shows a content description.
 */
public class FragmentFactory {

    /** The screen for the description's carousel type, or null when there is none. */
    public static ContentFragment createContentFragment(ContentDescription contentDescription) {
        ContentFragment fragment;
        switch (contentDescription.getCarouselType()) {
            case LOBBY:
                fragment = new LobbyPageFragment();
                break;
            default:
                return null;
        }
        fragment.setContentDescription(contentDescription);
        return fragment;
    }
}

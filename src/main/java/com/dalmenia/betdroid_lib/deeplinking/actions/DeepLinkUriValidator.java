package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.net.Uri;

import java.util.List;

/**
 * Path rules of the deep links: values sit in name/value pairs (/SportID/4/RegionID/17).
 */
class DeepLinkUriValidator {

    /** A link with no path: scheme://host[?query]. */
    static boolean isValidDomainOnlyActionUri(Uri uri) {
        return uri.getPathSegments().isEmpty();
    }

    /** A link with a path of exactly one segment: scheme://host/page. */
    static boolean isValidOneSegmentActionUri(Uri uri) {
        return uri.getPathSegments().size() == 1;
    }

    /**
     * Whether the path is a run of name/value pairs whose names are the first of the given ones, in
     * order (names match ignoring case). The last name may come without its value (/Video); the
     * actions read each value that is there.
     */
    static boolean matchSegmentParameters(Uri uri, String[] names) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty() || segments.size() > names.length * 2) {
            return false;
        }
        for (int i = 0; i < segments.size(); i += 2) {
            if (!names[i / 2].equalsIgnoreCase(segments.get(i))) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Handles event deep links. It reads the event id, market group id and market template from path
 * segments at index 1, 3 and 5, and a playvideo query flag. When an event id was parsed, it opens
 * the home activity on EventFragment with Parceler-wrapped arguments; otherwise
 * runExternalDeeplink does nothing.
 */
package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.BwinConstants;
import com.dalmenia.betdroid_lib.ui.fragment.arguments.EventFragmentArguments;
import com.dalmenia.betdroid_lib.ui.fragment.event.EventFragment;
import com.dalmenia.betdroid_lib.util.StringHelper;

import java.util.List;

import org.parceler.Parcels;

class EventAction extends AbstractAction {

    /**
     * Defaults stand in for parts the path omits or fails to parse.
     */
    private long eventId = -1;
    private long marketGroupId = BwinConstants.MG_UNDEFINED_ID;
    private int marketTamplate = -1;
    private boolean playVideo = false;

    public EventAction(Uri actionUri) {
        super(actionUri);
    }

    @Override
    public boolean isValidActionUri() {
        // Validation uses three segment parameter names, while doInBackground tolerates shorter
        // paths.
        return DeepLinkUriValidator.matchSegmentParameters(
                mUri, new String[] {"EventID", "MarketGroupID", "MarketTemplateID"});
    }

    @Override
    public void doInBackground() {
        List<String> segments = mUri.getPathSegments();

        if (segments != null) {
            if (segments.size() >= 2) {
                try {
                    eventId = Long.valueOf(segments.get(1));
                } catch (NumberFormatException e) {
                    // ignore
                }
            }

            if (segments.size() >= 4) {
                try {
                    marketGroupId = Long.valueOf(segments.get(3));
                } catch (NumberFormatException e) {
                    // ignore
                }
            }

            // Six segments are needed before the template at index 5 is read.
            if (segments.size() >= 6) {
                try {
                    marketTamplate = Integer.valueOf(segments.get(5));
                } catch (NumberFormatException e) {
                    // ignore
                }
            }

            try {
                String param = StringHelper.getQueryParameterIgnoreCase(mUri, "playvideo");
                if (param != null) {
                    // Boolean.valueOf gives true only for "true" in any case, so "1" or "yes"
                    // yields false.
                    playVideo = Boolean.valueOf(param);
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public void runExternalDeeplink(Activity activity) {
        if (eventId != -1) {
            Intent intent = new Intent(activity, AppHelper.getInstance().getHomeActivityClass());
            intent.putExtra("required_fragment", EventFragment.class.getName());
            EventFragmentArguments args = new EventFragmentArguments(eventId, marketGroupId, marketTamplate, playVideo);
            // Login for video is required exactly when playback was requested.
            args.requireLoginForVideo = playVideo;
            Bundle eventFragmentArguments = new Bundle();
            // Parcels.wrap turns the Parceler-annotated arguments into a Parcelable for the
            // bundle.
            eventFragmentArguments.putParcelable("event_fragment_arguments", Parcels.wrap(args));
            intent.putExtra("required_fragment_arguments", eventFragmentArguments);
            intent.putExtra("close_left_side_menu", true);
            activity.startActivity(intent);
        }
    }
}

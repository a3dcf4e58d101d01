package com.dalmenia.betdroid_lib.listitem;

import android.content.Context;
import android.text.format.DateUtils;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.util.StringHelper;

/**
 * A row of a list where the config asks for it: how long the user has been logged in (since the
 * login time kept in Prefs), as h:mm:ss.
 */
public class LoginDurationTimeListItem extends CurrentTimeListItem {

    @Override
    public ListItemViewType getViewType() {
        return ListItemViewType.LOGIN_DURATION_TIME;
    }

    @Override
    protected String getText(Context context) {
        String loginTime = Prefs.getLastLoginDateTime(context);
        long seconds = StringHelper.isEmptyString(loginTime) ? 0 : (System.currentTimeMillis() - Long.parseLong(loginTime)) / 1000;
        return DateUtils.formatElapsedTime(seconds);
    }
}

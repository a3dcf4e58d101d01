package com.dalmenia.betdroid_lib.listitem;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.util.StringHelper;

/**
 * A row of a list where the config asks for it: how long the user has been logged in (since the
 * login time kept in Prefs), as h:mm:ss.
 */
public class LoginDurationTimeListItem implements GeneralListItem {

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public boolean isSectionDivider() {
        return true;
    }

    @Override
    public ListItemViewType getViewType() {
        return ListItemViewType.LOGIN_DURATION_TIME;
    }

    @Override
    public View getView(View convertView, ViewGroup parent, boolean showDivider) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_message_item, parent, false);
        }
        String loginTime = Prefs.getLastLoginDateTime(parent.getContext());
        long seconds = StringHelper.isEmptyString(loginTime) ? 0 : (System.currentTimeMillis() - Long.parseLong(loginTime)) / 1000;
        ((TextView) convertView.findViewById(R.id.info_message_text)).setText(DateUtils.formatElapsedTime(seconds));
        return convertView;
    }
}

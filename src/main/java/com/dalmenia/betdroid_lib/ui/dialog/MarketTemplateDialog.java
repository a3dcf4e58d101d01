/*
 * Shows a plain list dialog of the given templates' names and tells a listener which one was
 * picked, with the sport id it was opened for, and when the dialog closes.
 */
package com.dalmenia.betdroid_lib.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dalmenia.betdroid_lib.pos.MarketTemplate;

import java.util.List;

/**
 * Lets the user pick one of a sport's market templates.
 */
public class MarketTemplateDialog {

    public interface Listener {
        void onDismiss();

        void onMarketTemplateClick(int sportId, MarketTemplate marketTemplate);
    }

    public static void show(Context context, final int sportId, final List<MarketTemplate> templates, final Listener listener) {
        // The names array keeps the list's order, so the index of the clicked row points straight
        // back to the template at the same position.
        String[] names = new String[templates.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = templates.get(i).getName();
        }
        new AlertDialog.Builder(context)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onMarketTemplateClick(sportId, templates.get(which));
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // An item click also closes an AlertDialog list, so one pick reaches the
                        // listener as a click followed by this dismiss.
                        listener.onDismiss();
                    }
                })
                .show();
    }
}

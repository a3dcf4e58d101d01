/*
 * Fills a bet slip from a deep link. doInBackground reads the case-insensitive query parameters
 * type, systemtype, resultids, stake and freebet, then resolves the result ids to game results
 * through SearchManager. runExternalDeeplink reads those fields, optionally enables and selects a
 * freebet, hands results and settings to the app's local bet slip, and opens the home activity on
 * either the bet slip or the empty bet slip fragment. If doInBackground has not run, the fields it
 * fills are still null.
 */
package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalmenia.betdroid_lib.AppHelper;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.betslip.BetSlipFragment;
import com.dalmenia.betdroid_lib.betslip.Betting;
import com.dalmenia.betdroid_lib.betslip.EmptyBetSlipFragment;
import com.dalmenia.betdroid_lib.betslip.LocalBetSlip;
import com.dalmenia.betdroid_lib.betslip.SystemBetTypes;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.freebet.FreeBet;
import com.dalmenia.betdroid_lib.freebet.FreebetStorage;
import com.dalmenia.betdroid_lib.search.Result;
import com.dalmenia.betdroid_lib.search.SearchManager;
import com.dalmenia.betdroid_lib.util.StringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class BetSlipAction extends AbstractAction {

    /**
     * Fields filled by doInBackground; each stays null when its query parameter is missing, and
     * mode and system type also stay null when their parsing throws.
     */
    private List<Result> mResults;
    private Betting.BetSlipMode mMode;
    private SystemBetTypes mSystemBetType;
    private Double mStake;
    private Integer mFreebetCode;

    public BetSlipAction(Uri actionUri) {
        super(actionUri);
    }

    @Override
    public void doInBackground() {
        try {
            // Any exception from reading or mapping the value is swallowed, leaving mMode null.
            String param = StringHelper.getQueryParameterIgnoreCase(mUri, "type");
            if (!StringHelper.isEmptyString(param)) {
                mMode = Betting.BetSlipMode.getMode(param);
            }
        } catch (Exception e) {
            // ignore
        }

        try {
            String param = StringHelper.getQueryParameterIgnoreCase(mUri, "systemtype");
            if (!StringHelper.isEmptyString(param)) {
                // Every "of" becomes "/" before lookup, so "2of3" is looked up as "2/3".
                mSystemBetType = SystemBetTypes.getType(param.replace("of", "/"));
            }
        } catch (Exception e) {
            // ignore
        }

        List<Long> ids = getBetIds(mUri);
        mStake = getBetslipStake(mUri);
        mFreebetCode = getFreebetCode(mUri);

        mResults = SearchManager.instance().getGameResults(ids);
    }

    /**
     * Splits on commas, dropping non-numeric entries and repeats while keeping first-occurrence
     * order: "5,7,x,5" gives [5, 7]. Entries are not trimmed, so "5, 7" drops " 7". A missing or
     * empty parameter gives an immutable empty list.
     */
    private List<Long> getBetIds(Uri uri) {
        List<Long> betIds;

        String strBetIds = StringHelper.getQueryParameterIgnoreCase(uri, "resultids");

        if (StringHelper.isEmptyString(strBetIds)) {
            betIds = Collections.emptyList();
        } else {
            String[] elements = strBetIds.split("\\,");

            betIds = new ArrayList<>();

            for (String item : elements) {

                try {
                    Long id = Long.valueOf(item);
                    if (!betIds.contains(id)) {
                        betIds.add(id);
                    }
                } catch (NumberFormatException nfe) {
                    // just ignored
                }
            }
        }

        return betIds;
    }

    /**
     * Null when the parameter is missing or empty; otherwise the result of
     * StringHelper.safeConvertToDouble.
     */
    private Double getBetslipStake(Uri uri) {
        Double doubleStake;

        String strStake = StringHelper.getQueryParameterIgnoreCase(uri, "stake");
        if (StringHelper.isEmptyString(strStake)) {
            doubleStake = null;
        } else {
            doubleStake = StringHelper.safeConvertToDouble(strStake);
        }

        return doubleStake;
    }

    /**
     * Null when the parameter is missing or empty; otherwise parsed with Integer.parseInt.
     */
    private Integer getFreebetCode(Uri uri) {
        Integer freebetCode;

        String strFreebetCode = StringHelper.getQueryParameterIgnoreCase(uri, "freebet");
        if (StringHelper.isEmptyString(strFreebetCode)) {
            freebetCode = null;
        } else {
            freebetCode = Integer.parseInt(strFreebetCode);
        }

        return freebetCode;
    }

    @Override
    public void runExternalDeeplink(Activity activity) {
        // Casts the application, so the host app must be a BetdroidApplication.
        BetdroidApplication app = (BetdroidApplication) activity.getApplication();

        LocalBetSlip betslip = app.getBetSlip();

        // Freebets are switched on whenever a code was given, even if no stored freebet matches
        // it; only a match is marked as selected.
        if (mFreebetCode != null) {
            FreebetStorage freebetStorage = app.getFreebetStorage();
            freebetStorage.setFreebetsEnabled(true);
            FreeBet freebet = freebetStorage.findByCode(mFreebetCode);
            if (freebet != null) {
                freebetStorage.markAsSelected(freebet);
            }
        }

        // The live/main merge setting is applied from the brand config before the deep link data
        // is handed to the slip.
        app.getBetSlip().setEnableLiveMainMerge(AppConfig.instance().getBetSlipConfig().isEnableLiveMainMerge());
        app.getBetSlip().onReceivedDeepLinkData(mResults, mMode, mSystemBetType, mStake);

        Intent intent = new Intent(activity, AppHelper.getInstance().getHomeActivityClass());

        // Picks the fragment from whether getAllBets() on the slip fetched at the start of this
        // method is empty.
        if (betslip.getAllBets().isEmpty()) {
            intent.putExtra("required_fragment", EmptyBetSlipFragment.class.getName());
        } else {
            intent.putExtra("required_fragment", BetSlipFragment.class.getName());
        }
        intent.putExtra("close_left_side_menu", true);

        activity.startActivity(intent);
    }
}

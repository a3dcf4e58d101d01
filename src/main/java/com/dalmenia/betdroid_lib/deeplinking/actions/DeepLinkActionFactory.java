package com.dalmenia.betdroid_lib.deeplinking.actions;

import android.net.Uri;

/**
 * Turns deep links into actions: the link's host names the action (betdroid://search?q=...).
 */
public class DeepLinkActionFactory {

    /** The action for the link; null without a link, UnknownAction for a host no action takes. */
    public static DeepLinkAction getInstance(Uri uri) {
        if (uri == null) {
            return null;
        }
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase();
        switch (host) {
            case "open": return new OpenApplicationAction(uri);
            case "highlights": return new HighlightsAction(uri);
            case "favourites": return new FavouritesAction(uri);
            case "search": return new SearchAction(uri);
            case "outapp": return new OutAppAction(uri);
            case "evasiondomain": return new EvasionDomainAction(uri);
            case "navigation": return new WrapperAction(uri);
            case "betslip": return new BetSlipAction(uri);
            case "event": return new EventAction(uri);
            case "betsettings": return new BetSettingsAction(uri);
            case "mybets": return new MyBetsAction(uri);
            case "account": return new AccountAction(uri);
            case "inapp": return new InAppAction(uri);
            case "promotions": return new PromotionsAction(uri);
            case "portal": return new PortalAction(uri);
            case "login": return new LoginAction(uri);
            case "freebets": return new FreebetAction(uri);
            case "casino": return new CasinoAction(uri);
            case "specials": return new SpecialsAction(uri);
            case "sports": return new SportsAction(uri);
            case "live": return new LiveAction(uri);
            case "coupons": return new CouponsAction(uri);
            case "today": return new TodayAction(uri);
            default: return new UnknownAction();
        }
    }

    /** What runs in place of an action whose link fails its checks. */
    public static DeepLinkAction invalidActionMock() {
        return new UnknownAction();
    }

    /** The portal link an AppsFlyer one-link ("navigation" host) carries in its url parameter. */
    public static String getAppsFlyerOnelinkUrl(Uri uri) {
        return uri.getQueryParameter("url");
    }
}

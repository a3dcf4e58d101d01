package com.dalmenia.betdroid_lib.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.ui.activity.CommonWebViewActivity;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Device state. Geolocation part (geo branch): the VPN checks and the local IP address that
 * IpChangeReciever compares.
 */
public class SystemHelper {

    /** The active network runs through a VPN, as the platform reports it (API 23 and up). */
    public static boolean vpnCheckAndroidApi(ConnectivityManager connectivityManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : connectivityManager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    /** A VPN tunnel interface (tun, ppp, pptp) is up. */
    public static boolean checkVpn() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = networkInterface.getName();
                if (networkInterface.isUp()
                        && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
                    return true;
                }
            }
        } catch (SocketException e) {
            return false;
        }
        return false;
    }

    /** The device's first IPv4 address outside loopback, or null without one. */
    public static String getLocalIpAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }

    private SystemHelper() {
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean isEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Adds the league to the leagues of the last placed bets (a JSON list in Prefs). */
    public static void saveLastPlaceBetLeagueId(String leagueId, Context context) {
        String json = Prefs.getLastPlaceBetLeagueIdJSON(context);
        try {
            JSONArray leagueIds = json == null || json.isEmpty() ? new JSONArray() : new JSONArray(json);
            for (int i = 0; i < leagueIds.length(); i++) {
                if (leagueId.equals(leagueIds.optString(i))) {
                    return;
                }
            }
            leagueIds.put(leagueId);
            Prefs.setLastPlaceBetLeagueIdJSON(context, leagueIds.toString());
        } catch (JSONException e) {
            Prefs.setLastPlaceBetLeagueIdJSON(context, new JSONArray().put(leagueId).toString());
        }
    }

    /** Opens the page in the app's own browser. */
    public static void openUrlInInternalBrowser(Context context, String url) {
        context.startActivity(new Intent(context, CommonWebViewActivity.class)
                .putExtra("intent.extra.transferred.url", url));
    }
}

/*
 * Reacts to connectivity broadcasts by requesting a new location when a logged-in user's network
 * changes. While connected, it first checks for a VPN and, if one is found, requests a location.
 * Unless the broadcast follows a login, it then compares the local IP address with the one stored
 * in Prefs and requests a location when they differ. When either address is missing, a static
 * first-time flag allows a single request, and a disconnect resets that flag. Every broadcast ends
 * by clearing the application's from-login flag.
 */
package geolocation.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.util.SystemHelper;

public class IpChangeReciever extends BroadcastReceiver {
    /**
     * Static, so it is shared by all receiver instances in the process. It becomes false after the
     * single fallback request and true again on any broadcast without a connection.
     */
    private static boolean isfirstTime = true;
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            // A network that is still connecting counts as connected, so the checks below already
            // run while it comes up.
            boolean isConnected = (networkInfo != null && networkInfo.isConnectedOrConnecting());

        if(isConnected) {

            // Any exception in the checks is printed and swallowed, so the from-login flag below
            // is still cleared.
            try{
                // Records whether the VPN path already requested a location, so the IP-change path
                // does not request a second one in the same broadcast.
                boolean vpnCheck = false;
            if (Authorize.instance().isLoggedIn()) {
                Log.i("vpn_check","checked_login");
               // Either VPN test is enough to trigger a request.
               if(SystemHelper.vpnCheckAndroidApi(connMgr)|| SystemHelper.checkVpn())
               {

                   Log.i("geocomply_number","vpn-initilize geocomply");
                   BetdroidApplication.instance().getGeoLocationManager().getGeoComplyClient().requestGeolocation();
                   vpnCheck = true;
               }
            }
                // Right after a login, the IP comparison is skipped; the flag is reset at the end
                // of this method, so the next broadcast compares normally.
                if(!BetdroidApplication.instance().isFromLogin())
                {

                    String ipAddress = SystemHelper.getLocalIpAddress(context);
                    String oldIPAddress = Prefs.getIpAddress(context);
                    // True only when both the current and the stored address exist.
                    boolean condition =  ipAddress!=null && (Prefs.getIpAddress(context) != null);

                    if(condition)
                    {

                        if(!ipAddress.equalsIgnoreCase(oldIPAddress))
                        {
                            // The new address is stored even when no user is logged in or the VPN
                            // path already fired, so the next comparison starts from it.
                            Prefs.setIpAddress(context, ipAddress);

                            if(Authorize.instance().isLoggedIn() && !vpnCheck)
                            {
                                Log.i("geocomply_number","initilizing geocomply");
                                BetdroidApplication.instance().getGeoLocationManager().getGeoComplyClient().requestGeolocation();
                            }
                        }


                    }
                    else if(Authorize.instance().isLoggedIn()&&isfirstTime&&!BetdroidApplication.instance().isFromLogin()) {
                        // Reached when either address is missing. Only one request is made until a
                        // disconnect resets isfirstTime, and nothing on this path saves an
                        // address.
                        isfirstTime =false;
                        Log.i("geocomply_number","ip_address_is_null");
                        BetdroidApplication.instance().getGeoLocationManager().getGeoComplyClient().requestGeolocation();

                    }




                }
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
        else {
            isfirstTime = true;

        }
       // Runs on every broadcast, whether connected or not.
       BetdroidApplication.instance().setFromLogin(false);

    }
}

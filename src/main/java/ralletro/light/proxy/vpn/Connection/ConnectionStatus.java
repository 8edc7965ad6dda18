/*
 * Reports whether the device has an active network that is connected or connecting, as read from
 * the system ConnectivityManager.
 */
package ralletro.light.proxy.vpn.Connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionStatus {
    public static boolean isConnected(Context context) {
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both yield false.
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            connected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        }
        return connected;
    }
}

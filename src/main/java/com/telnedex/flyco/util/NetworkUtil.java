/*
 * Answers one yes-or-no connectivity question from the system ConnectivityManager, and treats a
 * missing service or no active network as offline.
 */
package com.telnedex.flyco.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity check used before every request and before online-only screens.
 */
public class NetworkUtil {

    /**
     * True when the device has an active network that is connected. Needs the
     * ACCESS_NETWORK_STATE permission.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Only the active network counts, and isConnected rather than isConnectedOrConnecting is
        // used, so a network that is still connecting reports false.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}

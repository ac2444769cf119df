/*
 * Reports whether the device currently has a connected network, using the connectivity service's
 * active-network info.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity check used by the onboarding forms before they save or move on.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // No active network returns null, which counts as offline, just like a network that exists
        // but is not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}

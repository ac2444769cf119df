// Stand-in for the fused location provider's LocationRequest (play-services-location: no Play services on this host).
package com.google.android.gms.location;

/**
 * Keeps only the interval, used as the GPS update period.
 */
public class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long interval;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** The device's fixes come no faster than the interval here. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /** Fixes come from the device's GPS, whatever the priority. */
    public LocationRequest setPriority(int priority) {
        return this;
    }
}

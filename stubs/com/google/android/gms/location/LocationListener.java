// Stand-in for the fused location provider's listener (play-services-location: no Play services on this host).
package com.google.android.gms.location;

import android.location.Location;

/**
 * Called once per location fix.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}

// Stand-in for the Maps SDK's LatLng (play-services-maps: no Play services, no map renderer on this host).
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Both values are stored as given, unlike the Maps SDK, which clamps latitude to -90..90
        // and wraps longitude into -180..180.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

// Stand-in for the Maps SDK's map callback (play-services-maps: no Play services, no map renderer on this host).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

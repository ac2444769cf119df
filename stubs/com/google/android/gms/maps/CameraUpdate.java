// Stand-in for the Maps SDK's CameraUpdate (play-services-maps: no Play services, no map renderer on this host).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}

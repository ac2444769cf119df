// Stand-in for the fused location provider and its settings check (play-services-location: no Play services on this
// host): both answer from the device's own LocationManager and its GPS provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * Updates end only when a fix arrives after the client has disconnected or the listener has
 * requested again. The forwarding listener then unregisters itself, and there is no
 * removeLocationUpdates here.
 */
public final class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {}, new Api.ClientKey<>());
    public static final Settings SettingsApi = new Settings();
    public static final FusedLocationProvider FusedLocationApi = new FusedLocationProvider();

    private LocationServices() {
    }

    static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static final class Settings {
        /** Status 0 when the device's GPS is on; 6 (the user must turn location on) when it is off. */
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            boolean gpsOn = locationManager(client).isProviderEnabled(LocationManager.GPS_PROVIDER);
            // Only GPS is checked, and status 6 carries no resolution intent, unlike in Play
            // services, where that status can be resolved.
            return PendingResults.immediatePendingResult(new LocationSettingsResult(gpsOn ? Status.RESULT_SUCCESS : new Status(6)));
        }
    }

    public static final class FusedLocationProvider {
        /** Each listener's current request; a new request from the same listener replaces it, as in the real provider. */
        private final Map<LocationListener, android.location.LocationListener> requests = new HashMap<>();

        /**
         * Hands the device's fixes to the listener on the main looper, its last known fix first, for as long as the client
         * stays connected.
         */
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            LocationManager manager = locationManager(client);
            android.location.LocationListener forward = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (client.isConnected() && requests.get(listener) == this) {
                        listener.onLocationChanged(location);
                    } else {
                        manager.removeUpdates(this);
                    }
                }
            };
            android.location.LocationListener replaced = requests.put(listener, forward);
            if (replaced != null) {
                manager.removeUpdates(replaced);
            }
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                new Handler(Looper.getMainLooper()).post(() -> forward.onLocationChanged(last));
            }
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, forward, Looper.getMainLooper());
        }
    }
}

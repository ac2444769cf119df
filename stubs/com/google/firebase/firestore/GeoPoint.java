// Stand-in for Firestore's GeoPoint (Firebase not served): a latitude/longitude pair.
package com.google.firebase.firestore;

public class GeoPoint implements Comparable<GeoPoint> {
    private final double latitude;
    private final double longitude;

    /**
     * There is no range check in this stub, while Firestore throws IllegalArgumentException for a
     * latitude outside -90 to 90 or a longitude outside -180 to 180.
     */
    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int compareTo(GeoPoint other) {
        int c = Double.compare(latitude, other.latitude);
        return c != 0 ? c : Double.compare(longitude, other.longitude);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof GeoPoint && compareTo((GeoPoint) other) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "GeoPoint { latitude=" + latitude + ", longitude=" + longitude + " }";
    }
}

/*
 * Holds an address with its city, province, subdistrict, urban area, postal code and a Firestore
 * GeoPoint. All fields are public and also reachable through accessors. The three-argument
 * constructor fills only the address, city and point, leaving the rest at defaults.
 */
package co.id.synolio.tranquil.model;

import com.google.firebase.firestore.GeoPoint;

public class Location {

    /**
     * Declared ahead of the other fields with its own accessors, and set by both non-empty
     * constructors.
     */
    public GeoPoint geopoint;

    public GeoPoint getGeopoint() {
        return geopoint;
    }

    public void setGeopoint(GeoPoint geopoint) {
        this.geopoint = geopoint;
    }

    public String address;
    public String city;

    /**
     * Stored as an int, so any leading zero in a postal code is not kept, and an unset value reads
     * 0.
     */
    public int postal;
    public String province;
    public String subdistrict;
    public String urban;

    public Location(){

    }

    /**
     * Leaves postal at 0 and province, subdistrict and urban null.
     */
    public Location(String address, String city, GeoPoint geopoint){
        this.address =address;
        this.city = city;
        this.geopoint = geopoint;
    }

    /**
     * Sets all seven fields; the parameters after geopoint follow the order postal, province,
     * subdistrict, urban, and the three trailing Strings compile in any order.
     */
    public Location(String address, String city, GeoPoint geopoint, int postal, String province, String subdistrict, String urban) {
        this.address = address;
        this.city = city;
        this.geopoint = geopoint;
        this.postal = postal;
        this.province = province;
        this.subdistrict = subdistrict;
        this.urban = urban;
    }


    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public int getPostal() {
        return postal;
    }

    public String getProvince() {
        return province;
    }

    public String getSubdistrict() {
        return subdistrict;
    }

    public String getUrban() {
        return urban;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPostal(int postal) {
        this.postal = postal;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSubdistrict(String subdistrict) {
        this.subdistrict = subdistrict;
    }

    public void setUrban(String urban) {
        this.urban = urban;
    }


}

/*
 * Carries one user's profile: contact details, gender, a birth date as a Firebase Timestamp,
 * location objects, bloodData and account values. Most fields are public, but ref_code, exp and
 * points are private and can be reached only through their accessors. The seven-argument
 * constructor fills the profile part only. It leaves uid, displayName, photoURL, province and
 * ref_code null, and exp and points at 0.
 */
package co.id.synolio.tranquil.model;

import com.google.firebase.Timestamp;

public class User {

    public Blood bloodData;
    public String email;
    public String gender;
    public Timestamp datebirth;
    public City city;
    public Province province;
    public String displayName;
    /**
     * Read and written by getPhone and setPhone, whose names differ from the field's.
     */
    public String phoneNumber;
    public String uid;
    public String photoURL;
    public String name;

    private String ref_code;
    /**
     * exp and points are primitive longs, so unlike the object fields they can never be null and
     * default to 0.
     */
    private long exp;
    private long points;

    /**
     * Leaves every reference field null and both longs at 0.
     */
    public User() {
    }

    /**
     * The parameter order differs from the field order above. Because email, phoneNumber, name and
     * gender are all strings, swapped arguments compile without error.
     */
    public User(String email,
                String phoneNumber,
                Blood bloodData,
                String name,
                City city,
                String gender,
                Timestamp datebirth) {
        this.email = email;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.city = city;
        this.bloodData = bloodData;
        this.gender = gender;
        this.datebirth = datebirth;
    }

    public Blood getBloodData() {
        return bloodData;
    }

    public City getCity() {
        return city;
    }

    public Timestamp getDatebirth() {
        return datebirth;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public long getExp() {
        return exp;
    }

    public String getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phoneNumber;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public long getPoints() {
        return points;
    }

    public Province getProvince() {
        return province;
    }

    public String getRef_code() {
        return ref_code;
    }

    public String getUid() {
        return uid;
    }

    public void setBloodData(Blood bloodData) {
        this.bloodData = bloodData;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setDatebirth(Timestamp datebirth) {
        this.datebirth = datebirth;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public void setProvince(Province province) {
        this.province = province;
    }

    public void setRef_code(String ref_code) {
        this.ref_code = ref_code;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

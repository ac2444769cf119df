/*
 * Holds many kinds of event-like records in one class: venue listings, timed events with location
 * and schedule, and test results with string readings and PDF references. The many constructors
 * each fill a different subset of fields, and every field left out keeps its Java default: null,
 * 0, 0.0 or false. The Firebase Timestamps, GeoPoint, locationID, location and utdID are set by no
 * constructor, only through their setters or public fields. The nested Schedule class holds quota
 * and registration maps and is not referenced by any Event field.
 */
package co.id.synolio.tranquil.model;

import android.graphics.drawable.Drawable;

import com.google.firebase.Timestamp;

import java.util.HashMap;

import com.google.firebase.firestore.GeoPoint;

public class Event{

    /**
     * Declared ahead of the other fields with its own accessors; no constructor sets it.
     */
    public GeoPoint geopoint;

    public GeoPoint getGeopoint() {
        return geopoint;
    }

    public void setGeopoint(GeoPoint geopoint) {
        this.geopoint = geopoint;
    }

    public Timestamp createdAt;
    public Timestamp updatedAt;
    public Timestamp startAt;
    public Timestamp endAt;
    public String locationID;
    public Location location;
    /**
     * An int discriminator set by several constructors; it stays 0 under constructors that take no
     * type.
     */
    public int type;
    public String bloodTestId;
    public String title;
    /**
     * date and startDate are separate fields, and constructors set one or the other, never both.
     * For example, new Event("t", "d") sets date, while new Event("d", 2) sets startDate and type.
     */
    public String date;
    public String startDate;
    public String eventName;
    public String venue;
    /**
     * lat and longt default to 0.0 when a constructor omits coordinates, which cannot be told
     * apart from a real coordinate of zero.
     */
    public double lat;
    public double longt;
    public String attribute;
    /**
     * The two epoch fields are private, unlike most others, and are reachable only through the
     * seven-argument constructor and their getters and setters.
     */
    private long dateEpochStart;
    private long dateEpochEnd;
    public String startHour;
    public String endHour;
    public String phone;
    public String id_event;
    public String endDate;
    /**
     * approved (String) and approvedBoolean (Boolean) are independent. Constructors taking a
     * boolean approved write only approvedBoolean: new Event("t", "d", true) leaves approved null
     * and approvedBoolean TRUE.
     */
    public String approved;
    public Boolean approvedBoolean;
    public String name;
    public String photoUrl;
    public String shortDescription;
    public String sistol;
    public String imltd;
    public String hb;
    public String diastol;
    /**
     * Holds a Drawable object, set only by the (title, date, Drawable) constructor or its setter.
     */
    public Drawable uri;
    public String pdf;
    public String pdf2;
    public String hematologyStatus;
    public String bloodSugar;
    public String hba1c;
    public String lipidStatus;
    public String cholesterol;
    public String uricAcid;
    public String egfr;
    public String creatinine;
    public String liverStatus;
    public String urineStatus;
    public String electrolyteStatus;
    public String timezone;
    public String description;
    public String selectedHour;
    /**
     * A primitive, so it reads false unless the sixteen-argument constructor or setIsRsvp sets it;
     * its accessors are named getIsRsvp and setIsRsvp.
     */
    public boolean isRsvp;
    public String utdID;
    /**
     * A raw String-to-Object map with no typed structure; callers must cast its values.
     */
    public HashMap<String, Object> schedule;

    public Event(){
    }


    /**
     * Fills type, bloodTestId, title and startDate only.
     */
    public Event(int type, String bloodTestId, String title, String startDate){
        this.type = type;
        this.bloodTestId = bloodTestId;
        this.title = title;
        this.startDate = startDate;
    }

    /**
     * Stores the epoch values as given, with no conversion or check that start precedes end;
     * eventName, venue, coordinates and attribute are the only other fields set.
     */
    public Event(String eventName, long dateEpochStart, long dateEpochEnd, String venue, double lat, double longt, String attribute){
        this.eventName = eventName;
        this.venue = venue;
        this.lat = lat;
        this.longt = longt;
        this.attribute = attribute;
        this.dateEpochStart = dateEpochStart;
        this.dateEpochEnd = dateEpochEnd;
    }

    /**
     * Overload resolution separates this from (String, String) by the int second argument: new
     * Event("d", 1) sets startDate and type, not title and date.
     */
    public Event(String startDate, int type){
        this.startDate = startDate;
        this.type = type;
    }

    public Event(String title, String date){
        this.title = title;
        this.date = date;
    }

    /**
     * Fills title, startDate, type, the four reading strings sistol, diastol, hb and imltd, and
     * selectedHour. All readings are Strings, so their order must match the parameter list
     * exactly.
     */
    public Event(String title, String startDate, int type, String sistol, String diastol, String hb, String imltd, String selectedHour){
        this.title = title;
        this.startDate = startDate;
        this.type = type;
        this.sistol = sistol;
        this.diastol = diastol;
        this.hb = hb;
        this.imltd = imltd;
        this.selectedHour = selectedHour;
    }

    /**
     * Takes seventeen parameters, sixteen of them Strings; every argument after type must follow
     * the declared order, or values silently land in the wrong fields. pdf, pdf2 and venue come
     * last.
     */
    public Event(String title, String startDate, int type, String hematologyStatus, String bloodSugar, String hba1c, String lipidStatus, String cholesterol,
                 String uricAcid, String egfr, String creatinine,
                 String liverStatus, String urineStatus, String electrolyteStatus,
                 String pdf, String pdf2, String venue) {
        this.title = title;
        this.startDate = startDate;
        this.type = type;
        this.hematologyStatus = hematologyStatus;
        this.bloodSugar = bloodSugar;
        this.hba1c = hba1c;
        this.lipidStatus = lipidStatus;
        this.cholesterol = cholesterol;
        this.uricAcid = uricAcid;
        this.egfr = egfr;
        this.creatinine = creatinine;
        this.liverStatus = liverStatus;
        this.urineStatus = urineStatus;
        this.electrolyteStatus = electrolyteStatus;
        this.pdf = pdf;
        this.pdf2 = pdf2;
        this.venue = venue;
    }

    public Event(String title, String date, Drawable uri){
        this.title = title;
        this.date = date;
        this.uri = uri;
    }

    /**
     * Sets eventName, venue, phone and coordinates; title and dates stay null.
     */
    public Event(String eventName, String venue, String phone, double lat, double longt){
        this.eventName = eventName;
        this.venue = venue;
        this.phone = phone;
        this.lat = lat;
        this.longt =longt;
    }

    /**
     * Differs from the (title, startDate, type, ...) constructors in that the second String goes
     * to startHour, not startDate.
     */
    public Event(String title, String startHour, String venue, int type){
        this.title = title;
        this.startHour = startHour;
        this.venue = venue;
        this.type = type;
    }

    /**
     * Takes nine parameters, with eventName, dates, hours, venue, coordinates and attribute; no id
     * is set.
     */
    public Event(String eventName, String startDate, String endDate, String startHour, String endHour, String venue, double lat, double longt, String attribute){
        this.eventName = eventName;
        this.startDate = startDate;
        this.endDate = endDate;
        this.startHour = startHour;
        this.endHour = endHour;
        this.venue = venue;
        this.lat = lat;
        this.longt = longt;
        this.attribute = attribute;
    }

    /**
     * Sets id_event first, then the same date and hour fields as the nine-argument constructor,
     * without coordinates or attribute.
     */
    public Event(String id_Event, String eventName, String startDate, String endDate, String startHour, String endHour, String venue) {
        this.id_event = id_Event;
        this.eventName = eventName;
        this.startDate = startDate;
        this.endDate = endDate;
        this.startHour = startHour;
        this.endHour = endHour;
        this.venue = venue;
    }

    /**
     * Writes name rather than eventName, so records built this way return null from getEventName
     * and their name from getName.
     */
    public Event(String id_event, String name, String startDate, String endDate, String startHour, String endHour, String venue, double lat, double longt, String attribute, String photoUrl) {
        this.id_event = id_event;
        this.name = name;
        this.startDate = startDate;
        this.endDate = endDate;
        this.startHour = startHour;
        this.endHour = endHour;
        this.venue = venue;
        this.lat = lat;
        this.longt =longt;
        this.attribute = attribute;
        this.photoUrl = photoUrl;
    }

    /**
     * Extends the eleven-argument form with shortDescription, description, timezone, isRsvp and
     * schedule; the schedule map is stored by reference, so later changes to the caller's map show
     * through.
     */
    public Event(String id_event, String name, String startDate, String endDate, String startHour, String endHour, String venue, double lat, double longt, String attribute, String photoUrl, String shortDescription, String description, String timezone, boolean isRsvp, HashMap<String, Object> schedule) {
        this.id_event = id_event;
        this.name = name;
        this.startDate = startDate;
        this.endDate = endDate;
        this.startHour = startHour;
        this.endHour = endHour;
        this.venue = venue;
        this.lat = lat;
        this.longt =longt;
        this.attribute = attribute;
        this.photoUrl = photoUrl;
        this.shortDescription = shortDescription;
        this.description = description;
        this.timezone = timezone;
        this.isRsvp = isRsvp;
        this.schedule = schedule;
    }

    public Event(String title , String date, boolean approved){
        this.title = title;
        this.date = date;
        this.approvedBoolean = approved;
    }

    /**
     * Sets approvedBoolean, photoUrl and type with title and startDate; approved stays null.
     */
    public Event(String title, String startDate, boolean approved, String photoUrl, int type) {
        this.title = title;
        this.startDate = startDate;
        this.approvedBoolean = approved;
        this.photoUrl = photoUrl;
        this.type = type;
    }

    public String getApproved() {
        return approved;
    }

    public Boolean getApprovedBoolean() {
        return approvedBoolean;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getBloodSugar() {
        return bloodSugar;
    }

    public String getCholesterol() {
        return cholesterol;
    }

    public Timestamp getCreatedAt() {
        return createdAt;
    }

    public String getCreatinine() {
        return creatinine;
    }

    public String getDate() {
        return date;
    }

    public long getDateEpochEnd() {
        return dateEpochEnd;
    }

    public long getDateEpochStart() {
        return dateEpochStart;
    }

    public String getDescription() {
        return description;
    }

    public String getDiastol() {
        return diastol;
    }

    public String getEgfr() {
        return egfr;
    }

    public Timestamp getEndAt() {
        return endAt;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndHour() {
        return endHour;
    }

    public String getEventName() {
        return eventName;
    }

    public String getHb() {
        return hb;
    }

    public String getId_event() {
        return id_event;
    }

    public String getImltd() {
        return imltd;
    }

    public boolean getIsRsvp() {
        return isRsvp;
    }

    public double getLat() {
        return lat;
    }

    public Location getLocation() {
        return location;
    }

    public String getLocationID() {
        return locationID;
    }

    public double getLongt() {
        return longt;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public HashMap<String, Object> getSchedule() {
        return schedule;
    }

    public String getSelectedHour() {
        return selectedHour;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getSistol() {
        return sistol;
    }

    public Timestamp getStartAt() {
        return startAt;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartHour() {
        return startHour;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public Timestamp getUpdatedAt() {
        return updatedAt;
    }

    public Drawable getUri() {
        return uri;
    }

    public String getUricAcid() {
        return uricAcid;
    }

    public String getUtdID() {
        return utdID;
    }

    public String getVenue() {
        return venue;
    }

    public void setApproved(String approved) {
        this.approved = approved;
    }

    public void setApprovedBoolean(Boolean approvedBoolean) {
        this.approvedBoolean = approvedBoolean;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public void setBloodSugar(String bloodSugar) {
        this.bloodSugar = bloodSugar;
    }

    public void setCholesterol(String cholesterol) {
        this.cholesterol = cholesterol;
    }

    public void setCreatedAt(Timestamp createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatinine(String creatinine) {
        this.creatinine = creatinine;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateEpochEnd(long dateEpochEnd) {
        this.dateEpochEnd = dateEpochEnd;
    }

    public void setDateEpochStart(long dateEpochStart) {
        this.dateEpochStart = dateEpochStart;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiastol(String diastol) {
        this.diastol = diastol;
    }

    public void setEgfr(String egfr) {
        this.egfr = egfr;
    }

    public void setEndAt(Timestamp endAt) {
        this.endAt = endAt;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndHour(String endHour) {
        this.endHour = endHour;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setHb(String hb) {
        this.hb = hb;
    }

    public void setId_event(String id_event) {
        this.id_event = id_event;
    }

    public void setImltd(String imltd) {
        this.imltd = imltd;
    }

    public void setIsRsvp(boolean rsvp) {
        isRsvp = rsvp;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setLocationID(String locationID) {
        this.locationID = locationID;
    }

    public void setLongt(double longt) {
        this.longt = longt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setSchedule(HashMap<String, Object> schedule) {
        this.schedule = schedule;
    }

    public void setSelectedHour(String selectedHour) {
        this.selectedHour = selectedHour;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setSistol(String sistol) {
        this.sistol = sistol;
    }

    public void setStartAt(Timestamp startAt) {
        this.startAt = startAt;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartHour(String startHour) {
        this.startHour = startHour;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdatedAt(Timestamp updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUri(Drawable uri) {
        this.uri = uri;
    }

    public void setUricAcid(String uricAcid) {
        this.uricAcid = uricAcid;
    }

    public void setUtdID(String utdID) {
        this.utdID = utdID;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    /**
     * Being a non-static inner class, each Schedule needs an enclosing Event instance, created as
     * event.new Schedule().
     */
    public class Schedule {

        private HashMap<String, Integer> quota;
        private HashMap<String, Integer> registration;

        public Schedule(){
        }

        /**
         * Keeps the given maps by reference, so changes made through them later are visible here.
         */
        public Schedule(HashMap<String, Integer> quota, HashMap<String, Integer> registration) {
            this.quota = quota;
            this.registration = registration;
        }

        public HashMap<String, Integer> getQuota() {
            return quota;
        }

        public HashMap<String, Integer> getRegistration() {
            return registration;
        }

        public void setQuota(HashMap<String, Integer> quota) {
            this.quota = quota;
        }

        public void setRegistration(HashMap<String, Integer> registration) {
            this.registration = registration;
        }

    }
}

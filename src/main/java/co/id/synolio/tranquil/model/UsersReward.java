/*
 * Describes one reward held by a user: its id, name, image URL, terms, guide text, link, status
 * and method strings, plus a validity window given as two Firebase Timestamps. The eleven-argument
 * constructor sets every field, and the empty one leaves all of them null.
 */
package co.id.synolio.tranquil.model;

import com.google.firebase.Timestamp;

public class UsersReward {
    public String imageUrl;
    /**
     * uid has no getter or setter and is reached only through the public field.
     */
    public String uid;
    public String id;
    public String name;
    public String tnc;
    public String link;
    public String guide;
    /**
     * Both timestamps are stored as given; the class does not compare them and either may be null.
     */
    public Timestamp validStartAt;
    public Timestamp validEndAt;
    public String status;
    public String method;

    public UsersReward() {
    }

    /**
     * Nine of the eleven parameters are strings, and link comes after status rather than next to
     * tnc. A swapped string argument therefore compiles and lands in the wrong field.
     */
    public UsersReward(String id, String guide,String imageUrl, String uid, String name, String tnc, Timestamp validStartAt, Timestamp validEndAt, String status, String link, String method) {
        this.id = id;
        this.guide = guide;
        this.imageUrl = imageUrl;
        this.uid = uid;
        this.name = name;
        this.tnc = tnc;
        this.validStartAt = validStartAt;
        this.validEndAt = validEndAt;
        this.status = status;
        this.link = link;
        this.method = method;
    }

    public String getGuide() {
        return guide;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns imageUrl under an underscored name, the same field that setImage_url writes.
     */
    public String getImage_url() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public String getMethod() {
        return method;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getTnc() {
        return tnc;
    }

    public Timestamp getValidEndAt() {
        return validEndAt;
    }

    public Timestamp getValidStartAt() {
        return validStartAt;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage_url(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTnc(String tnc) {
        this.tnc = tnc;
    }

    public void setValidEndAt(Timestamp validEndAt) {
        this.validEndAt = validEndAt;
    }

    public void setValidStartAt(Timestamp validStartAt) {
        this.validStartAt = validStartAt;
    }
}

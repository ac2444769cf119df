package co.id.synolio.tranquil.model;

/**
 * A challenge from the "challenges" collection in Firestore.
 */
public class Challenge {
    String id;
    String details;
    String content;
    int pointReward;

    public Challenge() {
    }

    public String getId() {
        return id;
    }

    public String getDetails() {
        return details;
    }

    public String getContent() {
        return content;
    }

    public int getPointReward() {
        return pointReward;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPointReward(int pointReward) {
        this.pointReward = pointReward;
    }
}

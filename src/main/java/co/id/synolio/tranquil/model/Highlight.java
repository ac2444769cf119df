/*
 * Holds one highlight entry: a type string, an image URL, an int index, and slots for a Reward,
 * Article, Event, Video and an external URL. Fields are package-private, so classes outside this
 * package go through the accessors. Nothing in the code links type to which slot is filled, so
 * callers must null-check whichever slot they read.
 */
package co.id.synolio.tranquil.model;

public class Highlight {
    String type;
    String imageUrl;
    /**
     * Defaults to 0 when unset.
     */
    int index;

    Reward reward;
    Article article;
    Event event;
    Video video;
    String externalUrl;

    public Article getArticle() {
        return article;
    }

    public Event getEvent() {
        return event;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIndex() {
        return index;
    }

    public Reward getReward() {
        return reward;
    }

    public String getType() {
        return type;
    }

    public Video getVideo() {
        return video;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setReward(Reward reward) {
        this.reward = reward;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideo(Video video) {
        this.video = video;
    }
}

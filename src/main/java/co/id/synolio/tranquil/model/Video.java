/*
 * Holds a video's id, title and url as plain strings. The public empty constructor and
 * getter/setter pairs let a snapshot mapper create the object and fill it, and any field missing
 * from the source stays null.
 */
package co.id.synolio.tranquil.model;

/**
 * The video of a highlight, read from the Realtime Database.
 */
public class Video {
    String id;
    String title;
    String url;

    public Video() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

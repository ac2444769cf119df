/*
 * Holds a province's numeric id and display text. The two-argument constructor goes through the
 * setters, and the empty constructor leaves id at 0 and text at null until something sets them.
 */
package co.id.synolio.tranquil.model;

/**
 * A province as stored inside a user's profile: id and text, like City without province_id.
 */
public class Province {
    private int id;
    private String text;

    public Province() {
    }

    public Province(int id, String text) {
        setId(id);
        setText(text);
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }
}

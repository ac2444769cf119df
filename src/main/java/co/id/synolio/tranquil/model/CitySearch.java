/*
 * Holds a searchable city entry with an id, a listed flag and display text, through private fields
 * and plain accessors.
 */
package co.id.synolio.tranquil.model;

public class CitySearch {
    private int id;
    /**
     * isListed is a boxed Boolean, so it is null after the no-argument or text-only constructor.
     * Unboxing the result of getListed into a boolean then throws a NullPointerException.
     */
    private Boolean isListed;
    private String text;

    public CitySearch() {
    }

    /**
     * The primitive boolean argument is autoboxed into the Boolean field.
     */
    public CitySearch(int id, boolean isListed, String text) {
        this.id = id;
        this.isListed = isListed;
        this.text = text;
    }

    public CitySearch(String text){
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public Boolean getListed() {
        return isListed;
    }

    public String getText() {
        return text;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setList(Boolean listed) {
        isListed = listed;
    }

    public void setText(String text) {
        this.text = text;
    }

}

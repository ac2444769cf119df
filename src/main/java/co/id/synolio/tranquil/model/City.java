/*
 * Holds a city's numeric id, its province_id and its display text. toString returns text, so
 * widgets that render items through toString, such as ArrayAdapter, show the city name.
 */
package co.id.synolio.tranquil.model;

public class City {
    private int id;
    private int province_id;
    private String text;

    public City() {
    }

    /**
     * Routes through the setters rather than assigning fields directly.
     */
    public City(int id, int province_id, String text) {
        setId(id);
        setProvince_id(province_id);
        setText(text);
    }

    /**
     * id and province_id stay 0 here, so this constructor only suits a display-only entry.
     */
    public City(String text){
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public int getProvince_id() {
        return province_id;
    }

    public String getText() {
        return text;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}

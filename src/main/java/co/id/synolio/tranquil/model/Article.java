/*
 * Holds an article's text, source and link fields as public strings, with no logic. The
 * no-argument constructor leaves every field null, and the one-argument constructor sets only
 * title.
 */
package co.id.synolio.tranquil.model;

public class Article {

    public String id_fact;
    public String title;
    public String content;
    public String source;
    public String type;
    public String img_source;
    public String url;
    public String categoryId;
    public String sourceIcon;


    public Article() {
    }

    public Article(String title) {
        this.title = title;
    }

    /**
     * Assigns all nine fields in parameter order; every parameter is a String, so arguments passed
     * in the wrong order still compile and land in the wrong fields.
     */
    public Article(String id_fact, String title, String content, String source, String type, String img_source, String url, String categoryId, String sourceIcon) {
        this.id_fact = id_fact;
        this.title = title;
        this.content = content;
        this.source = source;
        this.type = type;
        this.img_source = img_source;
        this.url = url;
        this.categoryId = categoryId;
        this.sourceIcon = sourceIcon;
    }
}

package co.id.synolio.tranquil.model;

/**
 * One document of the "articleCategories" collection. backgroundColor holds a colour string such
 * as "#RRGGBB".
 */
public class ArticleCategory {

    public String id;
    public String title;
    public String subtitle;
    public String description;
    public String imageUrl;
    public String backgroundColor;

    public ArticleCategory() {
    }
}

/*
 * Holds one category's id and display name. MainActivity's LoadCategories builds one from each
 * server object and reads both back when a row is opened.
 */
package in.example.Item;

/**
 * A category of quotes, as the server lists it.
 */
public class CategoryItem {

    private String cid, categoryName;

    public CategoryItem(String cid, String categoryName) {
        this.cid = cid;
        this.categoryName = categoryName;
    }

    public String getCID() {
        return cid;
    }

    public String getCategoryName() {
        return categoryName;
    }
}

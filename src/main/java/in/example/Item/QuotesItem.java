/*
 * Holds one quote as the server sends it. The seven-argument constructor makes an image quote: it
 * delegates to the text constructor with a null quote, then fills both image addresses. The class
 * is Serializable so that AdapterImageByCat can pass the whole list to ImageDetails as an intent
 * extra. The like count stays a string and is replaced through setLikes.
 */
package in.example.Item;

import java.io.Serializable;

/**
 * One quote: an image in two sizes, or a text.
 */
public class QuotesItem implements Serializable {

    private String id, catId, catName, imageBig, imageSmall, quote, likes, unlikes;

    public QuotesItem(String id, String catId, String catName, String imageBig, String imageSmall, String likes, String unlikes) {
        this(id, catId, catName, null, likes, unlikes);
        this.imageBig = imageBig;
        this.imageSmall = imageSmall;
    }

    public QuotesItem(String id, String catId, String catName, String quote, String likes, String unlikes) {
        this.id = id;
        this.catId = catId;
        this.catName = catName;
        this.quote = quote;
        this.likes = likes;
        this.unlikes = unlikes;
    }

    public String getID() {
        return id;
    }

    public String getImageBig() {
        return imageBig;
    }

    public String getImageSmall() {
        return imageSmall;
    }

    public String getQuote() {
        return quote;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }
}

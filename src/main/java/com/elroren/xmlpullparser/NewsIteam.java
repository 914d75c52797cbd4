/*
 * Holds one feed item as five strings that the constructor sets once and the getters only return.
 * Any of them may be null: RssParser leaves a field null when an item lacks that tag, except for
 * the image link, which it defaults to the empty string.
 */
package com.elroren.xmlpullparser;

import java.io.Serializable;

/**
 * One item of a paper's RSS feed; Serializable because UIUtils stores the lists in the cache file.
 */
public class NewsIteam implements Serializable {

    /**
     * Kept fixed so that cached lists written by UIUtils can still be read back. Changing it makes
     * earlier cache files fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private final String title;
    private final String description;
    private final String pubDate;
    private final String imageLink;
    private final String articleID;

    public NewsIteam(String title, String description, String pubDate, String imageLink, String articleID) {
        this.title = title;
        this.description = description;
        this.pubDate = pubDate;
        this.imageLink = imageLink;
        this.articleID = articleID;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getArticleID() {
        return articleID;
    }
}

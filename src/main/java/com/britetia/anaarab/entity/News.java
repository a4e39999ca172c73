/*
 * Holds one row of Tbl_News: id, title, news, author, type, image and video follow Fld_ID through
 * Fld_Video in the same column order, so a reader that goes by column index can fill the fields in
 * declaration order.
 */
package com.britetia.anaarab.entity;

/** A news item. Every field is a string, empty until set. */
public class News {
    private String id = "";
    private String title = "";
    private String news = "";
    private String author = "";
    private String type = "";
    /**
     * image and video default to empty, so a check for the empty string tells whether either one
     * was set.
     */
    private String image = "";
    private String video = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}

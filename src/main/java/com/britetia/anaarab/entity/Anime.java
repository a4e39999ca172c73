/*
 * A plain holder for one review row, with its fields in the column order of Tbl_Anime: Fld_ID,
 * Fld_Username, Fld_Name, Fld_Review, Fld_Star.
 */
package com.britetia.anaarab.entity;

/** An anime or app review; review holds "<package id>p_p<image url>". Every field is a string, empty until set. */
public class Anime {
    private String id = "";
    private String username = "";
    private String name = "";
    private String review = "";
    /**
     * The rating is kept as text; parse it before any arithmetic, since the empty default is not a
     * number.
     */
    private String star = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }
}

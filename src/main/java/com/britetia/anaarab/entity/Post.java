/*
 * Holds one row of Tbl_Posts. The table puts Fld_Post before Fld_Username, while this class
 * declares username before post, so code that reads by column index must follow the table order,
 * not the field order.
 */
package com.britetia.anaarab.entity;

/** A post on a profile. Every field is a string, empty until set. */
public class Post {
    private String id = "";
    private String username = "";
    private String post = "";
    private String image = "";
    private String video = "";
    /**
     * time is stored as given; this class imposes no format on it.
     */
    private String time = "";
    private String isowner = "";
    private String islike = "";
    /**
     * commnetcount and likecount hold Fld_CommentCount and Fld_LikeCount as text, so parse them
     * before counting; the empty default does not parse, e.g. Integer.parseInt("") throws
     * NumberFormatException.
     */
    private String commnetcount = "";
    private String likecount = "";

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

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIsowner() {
        return isowner;
    }

    public void setIsowner(String isowner) {
        this.isowner = isowner;
    }

    public String getIslike() {
        return islike;
    }

    public void setIslike(String islike) {
        this.islike = islike;
    }

    public String getCommnetcount() {
        return commnetcount;
    }

    public void setCommnetcount(String commnetcount) {
        this.commnetcount = commnetcount;
    }

    public String getLikecount() {
        return likecount;
    }

    public void setLikecount(String likecount) {
        this.likecount = likecount;
    }
}

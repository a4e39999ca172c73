/*
 * id, username and postid take the values of Fld_ID, Fld_Username and Fld_PostID from a Tbl_Likes
 * row.
 */
package com.britetia.anaarab.entity;

/** A like on a post. Every field is a string, empty until set. */
public class Like {
    private String id = "";
    private String username = "";
    /**
     * Kept as a string, so matching it against another id string needs equals rather than ==.
     */
    private String postid = "";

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

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }
}

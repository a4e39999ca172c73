/*
 * Holds one row of Tbl_Commnets: id, comment, username, postid and isowner match Fld_ID,
 * Fld_Comment, Fld_Username, Fld_PostID and Fld_isOwner.
 */
package com.britetia.anaarab.entity;

/** A comment on a post. Every field is a string, empty until set. */
public class Comments {
    private String id = "";
    private String comment = "";
    private String username = "";
    private String postid = "";
    /**
     * As with every field, a setter given null stores null, so the empty-string default holds only
     * until then.
     */
    private String isowner = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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

    public String getIsowner() {
        return isowner;
    }

    public void setIsowner(String isowner) {
        this.isowner = isowner;
    }
}

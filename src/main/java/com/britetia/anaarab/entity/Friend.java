/*
 * id, username and friend take the values of Fld_ID, Fld_Username and Fld_Friend from a
 * Tbl_Friends row.
 */
package com.britetia.anaarab.entity;

/** A user that username follows. Every field is a string, empty until set. */
public class Friend {
    /**
     * id is a string like the others, so compare ids with equals, not ==.
     */
    private String id = "";
    private String username = "";
    private String friend = "";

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

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }
}

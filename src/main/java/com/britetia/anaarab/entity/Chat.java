/*
 * Holds one row of Tbl_PublicChat: Fld_ID, Fld_UniqName, Fld_Chat, Fld_Type and Fld_ImagUrl map to
 * id, uniqname, chat, type and imgurl.
 */
package com.britetia.anaarab.entity;

import java.io.Serializable;

/** A chat room or private conversation: its log in chat, entries " <sender> o_o <text>" joined by "-_-". It travels in an Intent. Every field is a string, empty until set. */
public class Chat implements Serializable {
    /**
     * All fields are Strings, which keeps the object serializable for Intent extras, and any new
     * field must be serializable too. No serialVersionUID is declared, so the default one is
     * derived from the class shape.
     */
    private String id = "";
    private String uniqname = "";
    private String chat = "";
    private String type = "";
    private String imgurl = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUniqname() {
        return uniqname;
    }

    public void setUniqname(String uniqname) {
        this.uniqname = uniqname;
    }

    public String getChat() {
        return chat;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}

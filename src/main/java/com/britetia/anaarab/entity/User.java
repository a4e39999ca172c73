/*
 * Plain data holder for one user, with twenty-one string fields. Each field has a getter and
 * setter that store or return the value exactly as given, with no checks or conversions. Yes/no
 * values such as ban, isadmin and isFriend are strings too, so callers compare text rather than
 * booleans. AddFriendAsyncTask, for example, writes "true" or "false" into isFriend after the
 * server answers.
 */
package com.britetia.anaarab.entity;

/** A user as the web service and Tbl_Users hold it. Every field is a string, empty until set. */
public class User {
    /**
     * Every field starts as the empty string rather than null, so getters of a partly filled User
     * return non-null values for anything never set. A setter can still store null, since none of
     * them check their argument.
     */
    private String id = "";
    /**
     * username is the value the tasks send as their "username" form field, read from the first
     * User the local Database returns.
     */
    private String username = "";
    private String password = "";
    /**
     * userid is kept separately from id; the two are set independently and nothing here keeps them
     * in step.
     */
    private String userid = "";
    private String usermagor = "";
    private String usercollege = "";
    private String userbio = "";
    private String userplace = "";
    private String userphone = "";
    private String useremail = "";
    private String userphoto = "";
    private String coverphoto = "";
    /**
     * age is stored as text like every other field, so no number or range check happens here; a
     * caller that needs a number has to parse it and handle bad input itself.
     */
    private String age = "";
    private String work = "";
    private String regid = "";
    private String ban = "";
    private String gender = "";
    private String isadmin = "";
    private String color = "";
    private String pictureid = "";
    /**
     * AddFriendAsyncTask sets this to "true" or "false" from the server's reply. Because the User
     * is passed by reference, the caller's copy sees the change.
     */
    private String isFriend = "";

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsermagor() {
        return usermagor;
    }

    public void setUsermagor(String usermagor) {
        this.usermagor = usermagor;
    }

    public String getUsercollege() {
        return usercollege;
    }

    public void setUsercollege(String usercollege) {
        this.usercollege = usercollege;
    }

    public String getUserbio() {
        return userbio;
    }

    public void setUserbio(String userbio) {
        this.userbio = userbio;
    }

    public String getUserplace() {
        return userplace;
    }

    public void setUserplace(String userplace) {
        this.userplace = userplace;
    }

    public String getUserphone() {
        return userphone;
    }

    public void setUserphone(String userphone) {
        this.userphone = userphone;
    }

    public String getUseremail() {
        return useremail;
    }

    public void setUseremail(String useremail) {
        this.useremail = useremail;
    }

    public String getUserphoto() {
        return userphoto;
    }

    public void setUserphoto(String userphoto) {
        this.userphoto = userphoto;
    }

    public String getCoverphoto() {
        return coverphoto;
    }

    public void setCoverphoto(String coverphoto) {
        this.coverphoto = coverphoto;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getRegid() {
        return regid;
    }

    public void setRegid(String regid) {
        this.regid = regid;
    }

    public String getBan() {
        return ban;
    }

    public void setBan(String ban) {
        this.ban = ban;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIsadmin() {
        return isadmin;
    }

    public void setIsadmin(String isadmin) {
        this.isadmin = isadmin;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPictureid() {
        return pictureid;
    }

    public void setPictureid(String pictureid) {
        this.pictureid = pictureid;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }
}

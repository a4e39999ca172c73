/*
 * Keeps a local SQLite database behind a DataBaseHelper and turns each method call into SQL text
 * that inserts, updates, deletes or reads news, anime reviews, posts, comments, friends, likes,
 * public chat and users. The constructor has the helper create and then open the database, so
 * every later method can hand its statement straight to execNonQuery or execCursorQuery. Caller
 * values go into the SQL between single quotes after escape doubles any quote inside them, while
 * table and column names passed in by callers are joined in as they are. Read methods walk the
 * returned cursor by column position, fill entity objects, close the cursor and return the list.
 * getDB keeps one shared instance in a static field.
 */
package com.sytevel.marhaba.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.sytevel.marhaba.entity.Anime;
import com.sytevel.marhaba.entity.Chat;
import com.sytevel.marhaba.entity.Comments;
import com.sytevel.marhaba.entity.Friend;
import com.sytevel.marhaba.entity.Like;
import com.sytevel.marhaba.entity.News;
import com.sytevel.marhaba.entity.Post;
import com.sytevel.marhaba.entity.User;

import java.io.IOException;
import java.util.ArrayList;

public class Database {
    /**
     * Set once in createDB during construction and used by every query method afterwards, so it is
     * never null once a Database exists.
     */
    DataBaseHelper myDbHelper;
    Context context;
    /**
     * Shared instance handed out by getDB; it stays null until the first getDB call.
     */
    private static Database db = null;

    public Database(Context context) {
        this.context = context;
        // Runs before the constructor returns, so a new Database is either already open or has
        // thrown.
        createDB();

    }

    private void createDB() {
        // create our DataBaseHelper
        myDbHelper = new DataBaseHelper(context);
        try {
            // Must come before openDataBase, because the helper prepares the database that is
            // opened next; an IOException is turned into an Error, which a catch of Exception will
            // not stop.
            myDbHelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }

        try {
            myDbHelper.openDataBase();

        } catch (SQLException sqle) {
            // Rethrows the same unchecked android SQLException unchanged, so an open failure still
            // reaches whoever called the constructor or getDB.
            throw sqle;
        }

    }

    // Doubles single quotes so a value can sit inside a SQL string literal
    private static String escape(String value) {
        // For example O'Neil becomes O''Neil, which SQLite reads back as O'Neil inside 'O''Neil';
        // null stays null, and string concatenation then writes the four letters null between the
        // quotes, so a text value is stored rather than SQL NULL.
        return value == null ? null : value.replace("'", "''");
    }

    public void insertNews(String Fld_ID, String Fld_Title, String Fld_News, String Fld_Author, String Fld_Type, String Fld_Image, String Fld_Video) {
        // Every value, the ID included, is written as a quoted text literal, and the values must
        // follow the same order as the column list in this string.
        String sql = "INSERT INTO " + "Tbl_News" + "(Fld_ID,Fld_Title,Fld_News,Fld_Author,Fld_Type,Fld_Image,Fld_Video) VALUES('" + escape(Fld_ID) + "','" + escape(Fld_Title) + "','" + escape(Fld_News) + "','" + escape(Fld_Author) + "','" + escape(Fld_Type) + "','" + escape(Fld_Image) + "','" + escape(Fld_Video) + "');";

        myDbHelper.execNonQuery(sql);
    }

    public void insertAnime(String Fld_ID, String Fld_Username, String Fld_Name, String Fld_Review, String Fld_Star) {
        // Like insertNews: five quoted text values in the order of the column list, including
        // Fld_Star.
        String sql = "INSERT INTO " + "Tbl_Anime" + "(Fld_ID,Fld_Username,Fld_Name,Fld_Review,Fld_Star) VALUES('" + escape(Fld_ID) + "','" + escape(Fld_Username) + "','" + escape(Fld_Name) + "','" + escape(Fld_Review) + "','" + escape(Fld_Star) + "');";

        myDbHelper.execNonQuery(sql);
    }

    public void insertPost(String Fld_ID, String Fld_Username, String Fld_Post, String Fld_Image, String Fld_Video, String Fld_Time, String Fld_IsOwner, String Fld_IsLike, String Fld_CommentCount, String Fld_LikeCount) {
        String sql = "INSERT INTO " + "Tbl_Posts" + "(Fld_ID,Fld_Username,Fld_Post,Fld_Image,Fld_Video,Fld_Time,Fld_IsOwner,Fld_IsLike,Fld_CommentCount,Fld_LikeCount) VALUES('" + escape(Fld_ID) + "','" + escape(Fld_Username) + "','" + escape(Fld_Post) + "','" + escape(Fld_Image) + "','" + escape(Fld_Video) + "','" + escape(Fld_Time) + "','" + escape(Fld_IsOwner) + "','" + escape(Fld_IsLike) + "','" + escape(Fld_CommentCount) + "','" + escape(Fld_LikeCount) + "');";

        myDbHelper.execNonQuery(sql);
    }

    public void insertComment(String Fld_ID, String Fld_Username, String Fld_Comment, String Fld_PostID, String Fld_Video, String Fld_Time, String Fld_isOwner) {
        // The column list names five columns, so Fld_Video and Fld_Time are accepted but not
        // written to the table.
        String sql = "INSERT INTO " + "Tbl_Commnets" + "(Fld_ID,Fld_Username,Fld_Comment,Fld_PostID,Fld_isOwner) VALUES('" + escape(Fld_ID) + "','" + escape(Fld_Username) + "','" + escape(Fld_Comment) + "','" + escape(Fld_PostID) + "','" + escape(Fld_isOwner) + "');";

        myDbHelper.execNonQuery(sql);
    }

    public void insertFriend(String Fld_ID, String Fld_Username, String Fld_Friend, String Fld_IsFrend) {
        String sql = "INSERT INTO " + "Tbl_Friends" + "(Fld_ID,Fld_Username,Fld_Friend,Fld_IsFrend) VALUES('" + escape(Fld_ID) + "','" + escape(Fld_Username) + "','" + escape(Fld_Friend) + "','" + escape(Fld_IsFrend) + "');";

        myDbHelper.execNonQuery(sql);
    }

    public void insertLike(String Fld_ID, String Fld_Username, String Fld_PostID) {
        String sql = "INSERT INTO " + "Tbl_Likes" + "(Fld_ID,Fld_Username,Fld_PostID) VALUES('" + escape(Fld_ID) + "','" + escape(Fld_Username) + "','" + escape(Fld_PostID) + "');";

        myDbHelper.execNonQuery(sql);
    }

    public void insertChat(String Fld_ID, String Fld_UniqName, String Fld_Chat, String Fld_Type, String Fld_ImagUrl) {
        // Each value is written as quoted text, in the same order as the five named columns.
        String sql = "INSERT INTO " + "Tbl_PublicChat" + "(Fld_ID,Fld_UniqName,Fld_Chat,Fld_Type,Fld_ImagUrl) VALUES('" + escape(Fld_ID) + "','" + escape(Fld_UniqName) + "','" + escape(Fld_Chat) + "','" + escape(Fld_Type) + "','" + escape(Fld_ImagUrl) + "');";
        myDbHelper.execNonQuery(sql);
    }

    public void updateChat(String Fld_UniqName, String Fld_Chat) {
        // Changes Fld_Chat in every row whose Fld_UniqName matches; when no row matches, nothing
        // changes and no error is raised.
        String sql = "update Tbl_PublicChat set Fld_Chat='" + escape(Fld_Chat) + "' where Fld_UniqName='" + escape(Fld_UniqName) + "'";
        myDbHelper.execNonQuery(sql);
    }

    public void updateUser(String Fld_Rigid, String Fld_Username) {
        // Sets Fld_Rigid on every row with that username, not only the first.
        String sql = "update Tbl_Users set Fld_Rigid='" + escape(Fld_Rigid) + "' where Fld_Username='" + escape(Fld_Username) + "'";
        myDbHelper.execNonQuery(sql);
    }

    public void updateAny(String Tbl, String fld, String value) {
        // With no WHERE clause the column is set to the value in every row of the table; Tbl and
        // fld are not escaped, so they must be plain table and column names.
        String sql = "update " + Tbl + " set " + fld + "='" + escape(value) + "'";
        myDbHelper.execNonQuery(sql);
    }

    public void insertUser(String Fld_ID, String Fld_Username, String Fld_Password, String Fld_UserID, String Fld_UserMagor, String Fld_UserCollege, String Fld_UserBio, String Fld_Place, String Fld_Phone, String Fld_Email, String Fld_Photo, String Fld_CoverPhoto, String Fld_Age, String Fld_Work, String Fld_Rigid, String Fld_Gender, String Fld_isAdmin, String Fld_Color, String Fld_PictureID) {
        // Columns and values run in the same nineteen-field order; adding a field means changing
        // both here and the positional reads in getUser.
        String sql = "INSERT INTO " + "Tbl_Users" +
                "(Fld_ID,Fld_Username,Fld_Password,Fld_UserID,Fld_UserMagor,Fld_UserCollege,Fld_UserBio,Fld_Place,Fld_Phone,Fld_Email,Fld_Photo,Fld_CoverPhoto,Fld_Age,Fld_Work,Fld_Rigid,Fld_Gender,Fld_isAdmin,Fld_Color,Fld_PictureID) VALUES('" +
                escape(Fld_ID) + "','" + escape(Fld_Username) + "','" + escape(Fld_Password) + "','" + escape(Fld_UserID) + "','" + escape(Fld_UserMagor) + "','" + escape(Fld_UserCollege) + "','" + escape(Fld_UserBio) + "','" + escape(Fld_Place) + "','" + escape(Fld_Phone) + "','" + escape(Fld_Email) + "','" + escape(Fld_Photo) + "','" + escape(Fld_CoverPhoto) + "','" + escape(Fld_Age) + "','" + escape(Fld_Work) + "','" + escape(Fld_Rigid) + "','" + escape(Fld_Gender) + "','" + escape(Fld_isAdmin) + "','" + escape(Fld_Color) + "','" + escape(Fld_PictureID) + "');";

        myDbHelper.execNonQuery(sql);
    }

    public void delete(String tblName, String fld, String value) {
        String sql;
        // A null fld drops the WHERE clause and removes every row of the table, ignoring value;
        // otherwise delete("Tbl_Likes","Fld_PostID","7") builds delete from  Tbl_Likes where
        // Fld_PostID='7'.
        if (fld != null) {
            sql = "delete from  " + tblName + " where " + fld + "='" + escape(value) + "'";
        } else {
            sql = "delete from  " + tblName;
        }
        myDbHelper.execNonQuery(sql);
    }

    public ArrayList<News> getNews() {
        String sql = "select * from Tbl_News";
        ArrayList<News> data = new ArrayList<News>();
        // select * returns columns in the table's declared order, and the indexes 0 to 6 below
        // rely on that order.
        Cursor cur = myDbHelper.execCursorQuery(sql);

        // moveToFirst is false for an empty result, so an empty list is returned rather than null.
        if (cur.moveToFirst()) {
            do {
                News da = new News();
                da.setId(cur.getString(0));
                da.setTitle(cur.getString(1));
                da.setNews(cur.getString(2));
                da.setAuthor(cur.getString(3));
                da.setType(cur.getString(4));
                da.setImage(cur.getString(5));
                da.setVideo(cur.getString(6));

                data.add(da);
            } while (cur.moveToNext());
        }

        // The cursor is closed only after the loop has read every row.
        cur.close();
        return data;
    }

    public ArrayList<Anime> getAnime() {
        String sql = "select * from Tbl_Anime";
        ArrayList<Anime> data = new ArrayList<Anime>();
        Cursor cur = myDbHelper.execCursorQuery(sql);

        // Same pattern as getNews, reading five columns by position.
        if (cur.moveToFirst()) {
            do {
                Anime da = new Anime();
                da.setId(cur.getString(0));
                da.setUsername(cur.getString(1));
                da.setName(cur.getString(2));
                da.setReview(cur.getString(3));
                da.setStar(cur.getString(4));
                data.add(da);
            } while (cur.moveToNext());
        }

        cur.close();
        return data;
    }

    public ArrayList<Comments> getComments() {
        String sql = "select * from Tbl_Commnets";
        ArrayList<Comments> data = new ArrayList<Comments>();
        Cursor cur = myDbHelper.execCursorQuery(sql);

        if (cur.moveToFirst()) {
            do {
                Comments da = new Comments();
                da.setId(cur.getString(0));
                // Index 1 goes to the comment and index 2 to the username, so which value lands in
                // which setter depends on the table's column order, not on the column list in
                // insertComment.
                da.setComment(cur.getString(1));
                da.setUsername(cur.getString(2));
                da.setPostid(cur.getString(3));
                da.setIsowner(cur.getString(4));
                data.add(da);
            } while (cur.moveToNext());
        }

        cur.close();
        return data;
    }

    public ArrayList<Friend> getFriends() {
        String sql = "select * from Tbl_Friends";
        ArrayList<Friend> data = new ArrayList<Friend>();
        Cursor cur = myDbHelper.execCursorQuery(sql);

        // Reads only the first three columns; any further column, such as Fld_IsFrend written by
        // insertFriend, is left unread.
        if (cur.moveToFirst()) {
            do {
                Friend da = new Friend();
                da.setId(cur.getString(0));
                da.setUsername(cur.getString(1));
                da.setFriend(cur.getString(2));
                data.add(da);
            } while (cur.moveToNext());
        }

        cur.close();
        return data;
    }

    public ArrayList<Like> getLikes() {
        String sql = "select * from Tbl_Likes";
        ArrayList<Like> data = new ArrayList<Like>();
        Cursor cur = myDbHelper.execCursorQuery(sql);

        if (cur.moveToFirst()) {
            do {
                Like da = new Like();
                da.setId(cur.getString(0));
                da.setUsername(cur.getString(1));
                da.setPostid(cur.getString(2));
                data.add(da);
            } while (cur.moveToNext());
        }

        cur.close();
        return data;
    }

    public ArrayList<Chat> getPublicChat(String fld, String value) {
        String sql;
        // With a null fld every chat row is returned; otherwise
        // getPublicChat("Fld_UniqName","abc") builds select * from Tbl_PublicChat Where
        // Fld_UniqName='abc'.
        if (fld != null) {
            sql = "select * from Tbl_PublicChat Where " + fld + "='" + escape(value) + "'";
        } else {
            sql = "select * from Tbl_PublicChat";
        }
        ArrayList<Chat> data = new ArrayList<Chat>();
        Cursor cur = myDbHelper.execCursorQuery(sql);

        if (cur.moveToFirst()) {
            do {
                Chat da = new Chat();
                da.setId(cur.getString(0));
                da.setUniqname(cur.getString(1));
                da.setChat(cur.getString(2));
                da.setType(cur.getString(3));
                da.setImgurl(cur.getString(4));

                data.add(da);
            } while (cur.moveToNext());
        }

        cur.close();
        return data;
    }

    public ArrayList<Post> getPosts() {
        String sql = "select * from Tbl_Posts";
        ArrayList<Post> data = new ArrayList<Post>();
        Cursor cur = myDbHelper.execCursorQuery(sql);

        if (cur.moveToFirst()) {
            do {
                Post da = new Post();
                da.setId(cur.getString(0));
                // As in getComments, index 1 feeds the post text and index 2 the username,
                // following the table's column order.
                da.setPost(cur.getString(1));
                da.setUsername(cur.getString(2));
                da.setImage(cur.getString(3));
                da.setVideo(cur.getString(4));
                da.setTime(cur.getString(5));
                da.setIsowner(cur.getString(6));
                da.setIslike(cur.getString(7));
                // Counts and flags come back as the text that was stored, since insertPost writes
                // them as quoted strings.
                da.setCommnetcount(cur.getString(8));
                da.setLikecount(cur.getString(9));
                data.add(da);
            } while (cur.moveToNext());
        }

        cur.close();
        return data;
    }

    public ArrayList<User> getUser() {
        String sql = "select * from Tbl_Users";
        ArrayList<User> data = new ArrayList<User>();
        Cursor cur = myDbHelper.execCursorQuery(sql);

        // Reads twenty positions, 0 to 19, one more than insertUser names, so Tbl_Users must have
        // at least twenty columns; index 15 goes to setBan, which moves every later index up by
        // one against the insert order.
        if (cur.moveToFirst()) {
            do {
                User da = new User();
                da.setId(cur.getString(0));
                da.setUsername(cur.getString(1));
                da.setPassword(cur.getString(2));
                da.setUserid(cur.getString(3));
                da.setUsermagor(cur.getString(4));
                da.setUsercollege(cur.getString(5));
                da.setUserbio(cur.getString(6));
                da.setUserplace(cur.getString(7));
                da.setUserphone(cur.getString(8));
                da.setUseremail(cur.getString(9));
                da.setUserphoto(cur.getString(10));
                da.setCoverphoto(cur.getString(11));
                da.setAge(cur.getString(12));
                da.setWork(cur.getString(13));
                da.setRegid(cur.getString(14));
                da.setBan(cur.getString(15));
                da.setGender(cur.getString(16));
                da.setIsadmin(cur.getString(17));
                da.setColor(cur.getString(18));
                da.setPictureid(cur.getString(19));
                data.add(da);
            } while (cur.moveToNext());
        }

        cur.close();
        return data;
    }

    public static Database getDB(Context context) {
        // Only the first call's context is kept; later calls ignore their argument and return the
        // same object.
        if (db == null) {
            db = new Database(context);
        }
        // The helper and its open database are made once, with the instance.
        return db;
    }

}

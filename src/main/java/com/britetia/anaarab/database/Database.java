/*
 * Keeps one shared Database whose constructor creates and then opens the store through
 * DataBaseHelper, so it is ready before any other method runs. Writers build INSERT, UPDATE and
 * DELETE text by joining strings, pass each value through esc, and hand the text to execNonQuery.
 * Readers run select * through execCursorQuery and copy each row, by column position, into an
 * entity object, then close the cursor and return the list. Every method goes through the one
 * helper held in myDbHelper; getDB is the entry point that builds that single instance.
 */
package com.britetia.anaarab.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.britetia.anaarab.entity.Anime;
import com.britetia.anaarab.entity.Chat;
import com.britetia.anaarab.entity.Comments;
import com.britetia.anaarab.entity.Friend;
import com.britetia.anaarab.entity.Like;
import com.britetia.anaarab.entity.News;
import com.britetia.anaarab.entity.Post;
import com.britetia.anaarab.entity.User;

import java.io.IOException;
import java.util.ArrayList;

public class Database {

	/**
	 * Kept only so createDB can pass it to the DataBaseHelper it constructs.
	 */
	Context context;
	/**
	 * Assigned once in createDB and used by every query and statement method, so it is open before
	 * any of them can be called.
	 */
	DataBaseHelper myDbHelper;
	/**
	 * Creating and opening both happen here, so a Database that was constructed without an
	 * exception is already usable.
	 */
	public Database(Context ctx){
		context=ctx;
		createDB();
	}
	private void createDB(){
		
	     myDbHelper = new DataBaseHelper(context);
         try {
			myDbHelper.createDataBase();
		} catch (IOException e) {
			// An IOException from creation becomes an Error, which extends Throwable and not
			// Exception, so a catch (Exception e) around the constructor will not stop it.
			throw new Error("Unable to create database");
		}
         try {
 	 
 			// Runs only after createDataBase returned normally; an SQLException from opening is
 			// rethrown unchanged, and it is unchecked in Android.
 			myDbHelper.openDataBase();
 	 
 		}catch(SQLException sqle){
 	 
 			throw sqle;
 	 
 		}
	}

	// doubles single quotes so a value can sit inside a quoted SQL literal
	private static String esc(String value){
		// Example: it's becomes it''s, so the literal 'it''s' stays one string value. A null
		// argument returns null, and the callers' concatenation then writes the text null between
		// quotes, not SQL NULL.
		return value==null ? null : value.replace("'", "''");
	}

	//inserting queries
		public void insertNews(String Fld_ID,
				String Fld_Title,
				String Fld_News,
				String Fld_Author,
				String Fld_Type,
				String Fld_Image,
				String Fld_Video){
			// The values must stay in the same order as the column list, since each quoted literal
			// lands in the column at its position; adding a column means adding it in both places.
			String sql="INSERT INTO Tbl_News(Fld_ID" +
					",Fld_Title" +
					",Fld_News" +
					",Fld_Author" +
					",Fld_Type" +
					",Fld_Image" +
					",Fld_Video)" +
					" VALUES('"+esc(Fld_ID)+"','"+esc(Fld_Title)+
					"','"+esc(Fld_News)+"','"+esc(Fld_Author)+
					"','"+esc(Fld_Type)+"','"+esc(Fld_Image)+
					"','"+esc(Fld_Video)+"');";
		
			myDbHelper.execNonQuery(sql);
		}

		//inserting queries
				public void insertAnime(String Fld_ID,
						String Fld_Username,
						String Fld_Name,
						String Fld_Review,
						String Fld_Star){
					// Same pattern as insertNews: five columns, each value escaped and quoted as
					// text.
					String sql="INSERT INTO Tbl_Anime(Fld_ID" +
							",Fld_Username" +
							",Fld_Name" +
							",Fld_Review" +
							",Fld_Star)" +
							" VALUES('"+esc(Fld_ID)+"','"+esc(Fld_Username)+
							"','"+esc(Fld_Name)+"','"+esc(Fld_Review)+
							"','"+esc(Fld_Star)+"');";
				
					myDbHelper.execNonQuery(sql);
				}
		
				//inserting queries
				public void insertPost(String Fld_ID,
						String Fld_Username,
						String Fld_Post,
						String Fld_Image,
						String Fld_Video,
						String Fld_Time,
						String Fld_IsOwner,
						String Fld_IsLike,
						String Fld_CommentCount,
						String Fld_LikeCount){
					// The ten values follow the column list one to one, including the two count
					// columns, which are also sent as quoted text.
					String sql="INSERT INTO Tbl_Posts(Fld_ID" +
							",Fld_Username" +
							",Fld_Post" +
							",Fld_Image" +
							",Fld_Video" +
							",Fld_Time" +
							",Fld_IsOwner" +
							",Fld_IsLike" +
							",Fld_CommentCount" +
							",Fld_LikeCount" +
							")" +
							" VALUES('"+esc(Fld_ID)+"','"+esc(Fld_Username)+
							"','"+esc(Fld_Post)+"','"+esc(Fld_Image)+
							"','"+esc(Fld_Video)+"','"+esc(Fld_Time)+"','"+esc(Fld_IsOwner)+"','"+esc(Fld_IsLike)+"','"+esc(Fld_CommentCount)+"','"+esc(Fld_LikeCount)+"');";
				
					myDbHelper.execNonQuery(sql);
				}
		
				//inserting queries
				public void insertComment(String Fld_ID,
						String Fld_Username,
						String Fld_Comment,
						String Fld_PostID,
						String Fld_Video,
						String Fld_Time,
						String Fld_isOwner){
					// The table name is spelled Tbl_Commnets here and in getComments, so renaming
					// it means changing both.
					String sql="INSERT INTO Tbl_Commnets(Fld_ID" +
							",Fld_Username" +
							",Fld_Comment" +
							",Fld_PostID" +
							",Fld_isOwner" +
							")" +
							" VALUES('"+esc(Fld_ID)+"','"+esc(Fld_Username)+
							"','"+esc(Fld_Comment)+"','"+esc(Fld_PostID)+"','"+esc(Fld_isOwner)+
							"');";
					
					myDbHelper.execNonQuery(sql);
				}
		
				//inserting queries
				public void insertFriend(String Fld_ID,
						String Fld_Username,
						String Fld_Friend,
						String Fld_IsFrend){
					// Four columns go in, while getFriends reads back only the first three
					// positions.
					String sql="INSERT INTO Tbl_Friends(Fld_ID" +
							",Fld_Username" +
							",Fld_Friend" +
							",Fld_IsFrend" +
							")" +
							" VALUES('"+esc(Fld_ID)+"','"+esc(Fld_Username)+
							"','"+esc(Fld_Friend)+"','"+esc(Fld_IsFrend)+
							"');";
					
					myDbHelper.execNonQuery(sql);
				}
		
				//inserting queries
				public void insertLike(String Fld_ID,
						String Fld_Username,
						String Fld_PostID){
					// Three columns: row id, user and the post the like belongs to.
					String sql="INSERT INTO Tbl_Likes(Fld_ID" +
							",Fld_Username" +
							",Fld_PostID" +
							")" +
							" VALUES('"+esc(Fld_ID)+"','"+esc(Fld_Username)+
							"','"+esc(Fld_PostID)+
							"');";
					
					myDbHelper.execNonQuery(sql);
				}
		
				//inserting queries
				public void insertChat(String Fld_ID,
						String Fld_UniqName,
						String Fld_Chat,
						String Fld_Type,
						String Fld_ImagUrl){
					// Five columns, matching the five positions getPublicChat reads back.
					String sql="INSERT INTO Tbl_PublicChat(Fld_ID" +
							",Fld_UniqName" +
							",Fld_Chat" +
							",Fld_Type" +
							",Fld_ImagUrl" +
							")" +
							" VALUES('"+esc(Fld_ID)+"','"+esc(Fld_UniqName)+
							"','"+esc(Fld_Chat)+"','"+esc(Fld_Type)+"','"+esc(Fld_ImagUrl)+"');";
					myDbHelper.execNonQuery(sql);
				}
				

				public void updateChat(String Fld_UniqName,
						String Fld_Chat){
					// Changes every row whose Fld_UniqName equals the given name; with no match
					// nothing changes, and with several matches they all get the same text.
					String sql="update Tbl_PublicChat set Fld_Chat='"+esc(Fld_Chat)+
							"' where Fld_UniqName='"+esc(Fld_UniqName)+"'";
					myDbHelper.execNonQuery(sql);
				}
		
		
				public void updateUser(String Fld_Rigid,
						String Fld_Username){
					// Sets Fld_Rigid on each row whose Fld_Username matches; other columns are
					// left as they are.
					String sql="update Tbl_Users set Fld_Rigid='"+esc(Fld_Rigid)+
							"' where Fld_Username='"+esc(Fld_Username)+"'";
					myDbHelper.execNonQuery(sql);
				}
		
		
		
				public void updateAny(String Tbl,
						String fld,String value){
					// There is no WHERE clause, so every row in Tbl gets the value. Tbl and fld go
					// into the text as given, and only value passes through esc. Example:
					// updateAny("Tbl_Users","Fld_Color","red") sends update Tbl_Users set
					// Fld_Color='red'.
					String sql="update "+Tbl+" set "+fld+"='"+esc(value)+"'";
					myDbHelper.execNonQuery(sql);
				}
		
		
				public void insertUser(String Fld_ID,
						String Fld_Username,
						String Fld_Password,
						String Fld_UserID,
						String Fld_UserMagor,
						String Fld_UserCollege,
						String Fld_UserBio,
						String Fld_Place,
						String Fld_Phone,
						String Fld_Email,
						String Fld_Photo,
						String Fld_CoverPhoto,
						String Fld_Age,
						String Fld_Work,
						String Fld_Rigid,
						String Fld_Gender
						,String Fld_isAdmin,
						String Fld_Color,
						String Fld_PictureID){
					// The nineteen parameters map one to one, in order, onto the nineteen listed
					// columns.
					String sql="INSERT INTO Tbl_Users(Fld_ID" +
							",Fld_Username" +
							",Fld_Password" +
							",Fld_UserID" +
							",Fld_UserMagor" +
							",Fld_UserCollege" +
							",Fld_UserBio" +
							",Fld_Place" +
							",Fld_Phone" +
							",Fld_Email" +
							",Fld_Photo" +
							",Fld_CoverPhoto" +
							",Fld_Age" +
							",Fld_Work" +
							",Fld_Rigid" +
							",Fld_Gender" +
							",Fld_isAdmin" +
							",Fld_Color" +
							",Fld_PictureID" +
							")" +
							" VALUES('"+esc(Fld_ID)+"','"+esc(Fld_Username)+
							"','"+esc(Fld_Password)+"','"+esc(Fld_UserID)+
							"','"+esc(Fld_UserMagor)+"','"+esc(Fld_UserCollege)+
							"','"+esc(Fld_UserBio)+"','"+esc(Fld_Place)+
							"','"+esc(Fld_Phone)+"','"+esc(Fld_Email)+"','"+esc(Fld_Photo)+
							"','"+esc(Fld_CoverPhoto)+"','"+esc(Fld_Age)+
							"','"+esc(Fld_Work)+"','"+esc(Fld_Rigid)+
							"','"+esc(Fld_Gender)+"','"+esc(Fld_isAdmin)+"','"+esc(Fld_Color)+"','"+esc(Fld_PictureID)+"');";
					
					
					myDbHelper.execNonQuery(sql);
				}
				
				public void delete(String tblName,String fld,String value){
					
					String sql="";
					// With a field, only rows where it equals value are deleted. With fld null,
					// value is ignored and the whole table is emptied. Example:
					// delete("Tbl_Likes","Fld_PostID","7") sends delete from  Tbl_Likes where
					// Fld_PostID='7'.
					if(fld!=null){
						sql="delete from "+" "+ tblName +" where "+fld +"='"+esc(value)+"'";
					}else{
						sql="delete from "+" "+ tblName;
					}
					myDbHelper.execNonQuery(sql);
					
				}
		
		
		
				//Selection queries
				
				public ArrayList<News> getNews(){
					
					// select * returns columns in table order, and the loop below reads indexes 0
					// to 6, so the mapping depends on that order rather than on column names.
					String sql="select * from "+" Tbl_News";
					ArrayList<News> data=new ArrayList<News>();
					Cursor cur;
					cur=myDbHelper.execCursorQuery(sql);
					
					
					 // moveToFirst is false for an empty result, which skips the loop and returns
					 // an empty list; the cursor is closed on both paths.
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
					cur.close();
					return data;
					
				}
				/**
				 * Reads Tbl_Anime the way getNews reads its table, mapping positions 0 to 4.
				 */
				public ArrayList<Anime> getAnime(){
					
					String sql="select * from "+" Tbl_Anime";
					ArrayList<Anime> data=new ArrayList<Anime>();
					Cursor cur;
					cur=myDbHelper.execCursorQuery(sql);
					
					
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
				
				/**
				 * Reads positions 0 to 4 of the comment table in the order shown by the setters
				 * below.
				 */
				public ArrayList<Comments> getComments(){
					
					String sql="select * from "+" Tbl_Commnets";
					ArrayList<Comments> data=new ArrayList<Comments>();
					Cursor cur;
					cur=myDbHelper.execCursorQuery(sql);
					
					
					 if (cur.moveToFirst()) {
					      do {
					    	Comments da = new Comments(); 
					          da.setId(cur.getString(0));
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
				
				/**
				 * Only the first three positions are read, and any later columns are ignored.
				 */
				public ArrayList<Friend> getFriends(){
					
					String sql="select * from "+" Tbl_Friends";
					ArrayList<Friend> data=new ArrayList<Friend>();
					Cursor cur;
					cur=myDbHelper.execCursorQuery(sql);
					
					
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
				
				/**
				 * Same positional read, over positions 0 to 2.
				 */
				public ArrayList<Like> getLikes(){
					
					String sql="select * from "+" Tbl_Likes";
					ArrayList<Like> data=new ArrayList<Like>();
					Cursor cur;
					cur=myDbHelper.execCursorQuery(sql);
					
					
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
				
				/**
				 * With fld null, every chat row comes back. Otherwise only rows whose fld column
				 * equals value are returned, with value escaped as in the writers. Example:
				 * getPublicChat("Fld_UniqName","room1") filters on Fld_UniqName='room1'.
				 */
				public ArrayList<Chat> getPublicChat(String fld,String value){
					String sql="";
					if(fld!=null){
						sql="select * from "+" Tbl_PublicChat "+"Where "+fld +"='"+esc(value)+"'";
					}else{
						sql="select * from "+" Tbl_PublicChat";
					}
					ArrayList<Chat> data=new ArrayList<Chat>();
					Cursor cur;
					cur=myDbHelper.execCursorQuery(sql);
					
					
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
				
				/**
				 * Reads ten positions, 0 to 9, in the order shown by the setters below.
				 */
				public ArrayList<Post> getPosts(){
					
					String sql="select * from "+" Tbl_Posts";
					ArrayList<Post> data=new ArrayList<Post>();
					Cursor cur;
					cur=myDbHelper.execCursorQuery(sql);
					
					
					 if (cur.moveToFirst()) {
					      do {
					    	Post da = new Post(); 
					          da.setId(cur.getString(0));
					          da.setPost(cur.getString(1));
					          da.setUsername(cur.getString(2));
					          da.setImage(cur.getString(3));
					          da.setVideo(cur.getString(4));
					          da.setTime(cur.getString(5));
					          da.setIsowner(cur.getString(6));
					          da.setIslike(cur.getString(7));
					          da.setCommnetcount(cur.getString(8));
					          da.setLikecount(cur.getString(9));
					          data.add(da);
					      } while (cur.moveToNext());
					 }
					cur.close();
					return data;
					
				}
				
				/**
				 * Reads twenty positions, 0 to 19, so the table must have at least that many
				 * columns for getString to succeed.
				 */
				public ArrayList<User> getUser(){
					
					String sql="select * from "+" Tbl_Users";
					ArrayList<User> data=new ArrayList<User>();
					Cursor cur;
					cur=myDbHelper.execCursorQuery(sql);
					
					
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
	
	/**
	 * Holds the single shared instance and stays null until a getDB call completes.
	 */
	private static Database db;
	public static Database getDB(Context ctx){
		// Only a call that finds db null constructs one. If the constructor throws, the assignment
		// never happens and db stays null, so the next call tries again.
		if (db==null){
			 db=new Database(ctx);
		}
		// The instance, its helper and its open database are made once and keep the context
		// passed on that first call.
		return db;
	}
}

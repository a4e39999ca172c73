/*
 * Opens or creates the app's SQLite file and builds its eight tables from TABLES. Callers run
 * createDataBase or openDataBase first, then the raw SQL helpers. All of these go through the one
 * connection held in myDataBase.
 */
package com.sytevel.marhaba.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * The app's own SQLite file, marhaba.db. Its tables hold their columns in the order that Database reads
 * them by index (Tbl_Users column 15 is Fld_Band, read by setBan).
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "marhaba.db";

	/**
	 * Each entry is a table name with an untyped column list, which SQLite accepts. A column's
	 * place in its list is its column index.
	 */
	private static final String[] TABLES = {
			"Tbl_Users(Fld_ID,Fld_Username,Fld_Password,Fld_UserID,Fld_UserMagor,Fld_UserCollege,Fld_UserBio,Fld_Place,Fld_Phone,Fld_Email,Fld_Photo,Fld_CoverPhoto,Fld_Age,Fld_Work,Fld_Rigid,Fld_Band,Fld_Gender,Fld_isAdmin,Fld_Color,Fld_PictureID)",
			"Tbl_Posts(Fld_ID,Fld_Post,Fld_Username,Fld_Image,Fld_Video,Fld_Time,Fld_IsOwner,Fld_IsLike,Fld_CommentCount,Fld_LikeCount)",
			"Tbl_Commnets(Fld_ID,Fld_Comment,Fld_Username,Fld_PostID,Fld_isOwner)",
			"Tbl_Friends(Fld_ID,Fld_Username,Fld_Friend,Fld_IsFrend)",
			"Tbl_Likes(Fld_ID,Fld_Username,Fld_PostID,Fld_IsLike)",
			"Tbl_PublicChat(Fld_ID,Fld_UniqName,Fld_Chat,Fld_Type,Fld_ImagUrl)",
			"Tbl_News(Fld_ID,Fld_Title,Fld_News,Fld_Author,Fld_Type,Fld_Image,Fld_Video)",
			"Tbl_Anime(Fld_ID,Fld_Username,Fld_Name,Fld_Review,Fld_Star)" };

	private SQLiteDatabase myDataBase;

	public DataBaseHelper(Context context) {
		// Version 1: onCreate runs when the file is first created, and onUpgrade runs only if this
		// number is raised.
		super(context, DB_NAME, null, 1);
	}

	/** Creates the tables that are missing; safe to run again. */
	public void createDataBase() throws IOException {
		try {
			getWritableDatabase();
		} catch (SQLException e) {
			// android.database.SQLException is unchecked; wrapping it turns a failed open into the
			// checked IOException that this method declares.
			throw new IOException(e);
		}
	}

	public void openDataBase() throws SQLException {
		myDataBase = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : TABLES) {
			// Because of IF NOT EXISTS, an upgrade leaves existing tables as they are. A column
			// added to TABLES therefore appears only in tables created afterwards.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/**
	 * myDataBase is set only by openDataBase; calling this or execCursorQuery before it throws
	 * NullPointerException.
	 */
	public void execNonQuery(String sql) {
		myDataBase.execSQL(sql);
	}

	public Cursor execCursorQuery(String sql) {
		// The caller owns the returned Cursor and must close it.
		return myDataBase.rawQuery(sql, null);
	}
}

/*
 * Opens the local SQLite file and, when the file is first created, builds its three tables for
 * collections, feedback and custom collections. AddColDao, MyCollectionDao and MyFeedBackDao each
 * build their own helper on this file name, so they share these tables.
 */
package com.bradania.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建用户收藏和反馈的本地数据库
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;//数据库版本    
	private static final String DB_NAME = "bradaniaBus.db";//数据库名称


	public DBHelper(Context context){

		this(context, DB_NAME, null, VERSION);

	}


	public DBHelper(Context context, int oldVersion) {

        // Lets a caller open the file at a version other than 1; SQLiteOpenHelper rejects versions
        // below 1.
        this(context, DB_NAME, null, oldVersion);

    }
	
	
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

		super(context, name, factory, version);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		// MyCollection表的建立
		String sql = "create table my_collection(_id integer primary key autoincrement,comGroupId varchar,classId varchar,listId varchar,itemId varchar,itemIsEnd varchar,itemName varchar)";
		// MyFeedBack表的建立
		String feedBackSql = "create table my_feedback(_id integer primary key autoincrement,comGroupId varchar,businessId varchar,businessTitle varchar,businessType varchar)";
		// 我的自定义收藏表的建立
		String ColSql = "create table mycol(_id integer primary key autoincrement,comGroupId varchar,colTitle varchar,classId varchar,listId varchar)";
		// These three run only when the file is first created; an existing file never reaches this
		// method again.
		db.execSQL(sql);
		db.execSQL(feedBackSql);
		db.execSQL(ColSql);
	}


	/**
	 * Does nothing, so opening with a higher version records the new number but leaves every table
	 * as it was.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}

/*
 * Writes and reads rows of the mycol table through its own DBHelper. Each call gets the database
 * from the helper. Cursors returned by the queries belong to the caller to close, and closeDB
 * closes the helper's database.
 */
package com.bradania.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AddColDao {

	private DBHelper helper = null;
	
	/**
	 * 默认
	 * @param context
	 */
	public AddColDao(Context context) {
		
		helper = new DBHelper(context);
	}
	
	
	/**
	 * Passes the given version to the helper, which compares it with the version stored in the
	 * database file when it opens.
	 */
	public AddColDao(Context context,int oldVersion) {
		
		helper = new DBHelper(context,oldVersion);
	}
	
	/**
	 * 插入我的收藏专辑
	 * MyCollections,此数据表指的是用户
	 * 	除了订阅，需要持续查看的专辑
	 * @param comGroupId        公司群组编号
	 * @param colTitle        收藏Title
	 * @param classId    收藏ClassId
	 * @param listId    收藏ListId
	 */
	public void insert(String comGroupId,String colTitle,String classId,String listId){
		
		SQLiteDatabase db = helper.getWritableDatabase();

		// The table has no uniqueness rule, so inserting the same title twice keeps both rows.
		String sql = "insert into mycol(comGroupId,colTitle,classId,listId) values(?,?,?,?)";

		Object[] args = {comGroupId,colTitle,classId,listId};

		db.execSQL(sql, args);
		
	}
	
	/**
	 * 取得所有我的收藏数据
	 * MyCollections,此数据表指的是用户
	 * 	除了订阅，需要持续查看的专辑
	 * @return 返回数据库结果集
	 */
	public Cursor findAllMyCol() {

		SQLiteDatabase db = helper.getWritableDatabase();
		
		// Columns come back at indexes comGroupId 0, colTitle 1, classId 2, listId 3.
		String sql = "select comGroupId,colTitle,classId,listId from mycol";
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;	
		
	}
	
	/**
	 * 根据专辑title找对应专辑
	 * @param colTitle    收藏Title
	 * @return 返回数据库结果集
	 */
	public Cursor getColByTitle(String colTitle) {

		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "select comGroupId,colTitle,classId,listId from mycol where colTitle=?";
		// The title is bound as a parameter. Duplicate titles mean several rows can match, and no
		// match gives an empty cursor.
		Cursor cursor = db.rawQuery(sql, new String[] { colTitle });
		return cursor;
	}
	
	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		
		if (this.helper != null) {
			helper.close();
		}
	}
}

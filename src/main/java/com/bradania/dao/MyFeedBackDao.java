/*
 * Stores and lists feedback records in the my_feedback table and can clear it, using its own
 * DBHelper on the shared database file. Cursors from findAllMyFeedBack belong to the caller to
 * close.
 */
package com.bradania.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * android的数据库操作MyFeedBack类
 * 
 */
public class MyFeedBackDao {

	// helper对象
	private DBHelper helper = null;

	public MyFeedBackDao(Context context){
		
		helper = new DBHelper(context);
		
	}
	
	
	public MyFeedBackDao(Context context, int oldVersion) {
		
		helper = new DBHelper(context,oldVersion);
	}
	
	/**
	 * 插入我的反馈意见数据
	 * 
	 * @param comGroupId
	 *            公司群组编号
	 * @param businessId
	 *            反馈业务ID
	 * @param businessTitle
	 *            反馈业务Title
	 * @param businessType
	 *            反馈业务类型
	 */
	public void insert(String comGroupId, String businessId,
			String businessTitle,String businessType) {

		SQLiteDatabase db = helper.getWritableDatabase();

		String sql = "insert into my_feedback (comGroupId,businessId,businessTitle,businessType) values (?,?,?,?)";
		Object[] args = new Object[] { comGroupId, businessId, businessTitle,businessType };
		db.execSQL(sql, args);
	}
	
	/**
	 * 取得所有我的反馈意见数据
	 * @return 返回数据库结果集
	 */
	public Cursor findAllMyFeedBack() {

		SQLiteDatabase db = helper.getWritableDatabase();
		
		// The select order differs from the insert order: businessType is column 2 and
		// businessTitle column 3.
		String sql = "select comGroupId,businessId,businessType,businessTitle from my_feedback";
		Cursor cursor = db.rawQuery(sql, null);
		
		return cursor;	
	}
	
	/**
	 * 清空我的反馈意见数据
	 */
	public void clearMyRss(){
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deletes every feedback row; the table itself remains.
		String sql = "delete from my_feedback";
		db.execSQL(sql);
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

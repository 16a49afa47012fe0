/*
 * Adds, lists and deletes rows of the my_collection table, each row a saved item with its group,
 * class, list and item ids plus its name. Every method gets the database from its own DBHelper.
 * Queries hand back a cursor the caller closes, and closeDB closes the helper's database.
 */
package com.bradania.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * android的数据库操作MyCollection类
 * 
 */
public class MyCollectionDao {
	// helper对象
	private DBHelper helper = null;

	public MyCollectionDao(Context ctx){
		
		helper = new DBHelper(ctx);
		
	}
	
	public MyCollectionDao(Context ctx,int oldVersion){
		
		helper = new DBHelper(ctx, oldVersion);
		
	}
	
	/**
	 * 插入我的收藏专辑
	 * MyCollections,此数据表指的是用户
	 * 	除了订阅，需要持续查看的专辑
	 * @param comGroupId        公司群组编号
	 * @param classId    内容领域编号<br>
	 * @param listId    专辑编号
	 * @param itemId        内容编号
	 * @param itemIsEnd        是否文章
	 * @param itemName        文章标题
	 */
	public void insert(String comGroupId,String classId,String listId,String itemId,
			String itemIsEnd,String itemName){
		
		SQLiteDatabase db = helper.getWritableDatabase();

		String sql = "insert into my_collection(comGroupId,classId,listId,itemId,itemIsEnd,itemName) values(?,?,?,?,?,?)";

		Object[] args = {comGroupId,classId,listId,itemId,itemIsEnd,itemName};

		// Values bind by position, so the array order must match the column list in the statement.
		db.execSQL(sql, args);
		
	}
	
	/**
	 * 取得所有我的收藏数据
	 * MyCollections,此数据表指的是用户
	 * 	除了订阅，需要持续查看的专辑
	 * @return 返回数据库结果集
	 */
	public Cursor findAll() {

		SQLiteDatabase db = helper.getWritableDatabase();
		
		// The alias keeps a column named _id at index 0, which Android's CursorAdapter requires;
		// the other columns follow in the written order.
		String sql = "select _id as _id,comGroupId,classId,listId,itemId,itemIsEnd,itemName from my_collection";
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;	
		
	}
	
	/**
	 * 删除我的收藏表中 数据
	 * @param id 传递参数 为我的收藏表中该字段，唯一
	 */
	public void delete(Integer id) {
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		String sql = "delete from my_collection where _id = ?";
		
		// An id with no row deletes nothing; a null id also deletes nothing, since _id = NULL is
		// never true in SQL.
		Object[] args = { id };
		db.execSQL(sql, args);
	}
	
	/**
	 * 清空我的收藏数据库
	 */
	public void clearMyCon(){
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		// Removes every row. Because _id uses AUTOINCREMENT, new rows keep numbering above the
		// largest id used before.
		String sql = "delete from my_collection";
		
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

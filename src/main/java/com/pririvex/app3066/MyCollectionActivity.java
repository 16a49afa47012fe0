/*
 * Shows the saved collection rows read through MyCollectionDao in a ListView with alternating row
 * backgrounds. Tapping a title opens ContentInfoActivity with that row's ids as extras. A
 * confirmed clear empties both the database and the screen. onCreate fills the list before
 * building the adapter, and the adapter keeps that same list object, so later changes to it show
 * after notifyDataSetChanged.
 */
package com.pririvex.app3066;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradania.dao.MyCollectionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectionActivity extends Activity {

	private MyCollectionDao dao;
	private List<Map<String, String>> myConnectionList;
	private Map<String, String> myConnectionMap;
	private String itemName;
	private String comGroupId;
	private String classId;
	private String listId;
	private String itemId;
	private String itemIsEnd;
	private MyConnectionAdapter adapter;
	private LayoutInflater inflater;
	private ListView lv_myConnection;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_activity);
		init();
		getMyConnections();
		adapter = new MyConnectionAdapter(myConnectionList, inflater);
		lv_myConnection.setAdapter(adapter);
	}

	/**
	 * Handles the back button by finishing the activity, and the clear button by asking for
	 * confirmation before deleting anything.
	 */
	public void click(View view){
		int id = view.getId();
		switch(id){
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.btn_clearMyCon://清空我的收藏
			AlertDialog.Builder b = new AlertDialog.Builder(MyCollectionActivity.this).setTitle("提示!!").setMessage("您确定清空我的订阅吗？");
			b.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The database is cleared first, then the shared in-memory list, and only then
					// is the adapter told to redraw, so the view empties.
					dao.clearMyCon();
					myConnectionList.clear();
					adapter.notifyDataSetChanged();
					Toast.makeText(MyCollectionActivity.this, "清空我的收藏成功", Toast.LENGTH_LONG).show();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			AlertDialog ad = b.create();
			ad.show();
			break;
		}
	}
	
	private void init(){
		dao = new MyCollectionDao(this);
		lv_myConnection = (ListView) findViewById(R.id.lv_myConnection);
		myConnectionList = new ArrayList<Map<String,String>>();
		this.inflater = this.getLayoutInflater();
	}
	
	/**
	 * Copies each cursor row into its own map under the same column names and appends it to
	 * myConnectionList in place. getColumnIndex gives -1 for a missing column, which makes
	 * getString throw.
	 */
	private List<Map<String,String>> getMyConnections(){
		Cursor cursor = dao.findAll();
		while(cursor.moveToNext()){
			// A fresh map for each row, so list entries never share a map; the String fields are
			// only scratch space for the current row.
			myConnectionMap = new HashMap<String, String>();
			itemName = cursor.getString(cursor.getColumnIndex("itemName"));
			comGroupId = cursor.getString(cursor.getColumnIndex("comGroupId"));
			classId = cursor.getString(cursor.getColumnIndex("classId"));
			itemId = cursor.getString(cursor.getColumnIndex("itemId"));
			itemIsEnd = cursor.getString(cursor.getColumnIndex("itemIsEnd"));
			listId = cursor.getString(cursor.getColumnIndex("listId"));

			myConnectionMap.put("itemName", itemName);
			myConnectionMap.put("comGroupId", comGroupId);
			myConnectionMap.put("classId", classId);
			myConnectionMap.put("itemId", itemId);
			myConnectionMap.put("itemIsEnd", itemIsEnd);
			myConnectionMap.put("listId", listId);
			myConnectionList.add(myConnectionMap);
		}
		// The cursor is closed once all rows are copied; the rest of the screen works only from
		// the maps.
		cursor.close();
		return myConnectionList;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The DAO's database is closed when the activity is destroyed, after super.onDestroy.
		dao.closeDB();
	}
	
	/**
	 * Keeps a reference to the list it is given rather than a copy, which is what lets the clear
	 * handler empty it.
	 */
	class MyConnectionAdapter extends BaseAdapter{
		List<Map<String, String>> myConnectionList;
		
		LayoutInflater inflater;
		public MyConnectionAdapter(List<Map<String, String>> myConnectionList,LayoutInflater inflater){
			this.myConnectionList = myConnectionList;
			this.inflater = inflater;
		}
		@Override
		public int getCount() {
			return myConnectionList.size();
		}

		@Override
		public Object getItem(int position) {
			return myConnectionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just list positions.
			return position;
		}

		
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A recycled view reuses the TextView cached in its tag, so findViewById runs only
			// when a row is first inflated.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.myconnection_item_activity, null);
				holder.tv_myConnectionTitle = (TextView) convertView.findViewById(R.id.tv_myCollectionTitle);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_myConnectionTitle.setText(myConnectionList.get(position).get("itemName"));
			holder.tv_myConnectionTitle.setClickable(true);
			// The listener is reset on each bind because a recycled view may last have shown
			// another position. The final position picks the map whose ids go into the extras.
			holder.tv_myConnectionTitle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("comGroupId", myConnectionList.get(position).get("comGroupId"));
					intent.putExtra("classId", myConnectionList.get(position).get("classId"));
					intent.putExtra("listId", myConnectionList.get(position).get("listId"));
					intent.putExtra("itemId", myConnectionList.get(position).get("itemId"));	
					intent.putExtra("itemIsEnd", myConnectionList.get(position).get("itemIsEnd"));
					intent.setClass(MyCollectionActivity.this, ContentInfoActivity.class);
					startActivity(intent);
				}
			});
			//对listview的每一行进行背景色的设置
			if(position%2==0){
				convertView.setBackgroundResource(R.drawable.public_blue_selbg);
			}else{
				convertView.setBackgroundResource(R.drawable.public_white_selbg);
			}
			return convertView;
		}

		class ViewHolder{
			TextView tv_myConnectionTitle;
		}
	}
}

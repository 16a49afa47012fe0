/*
 * Lists the user's saved subscriptions from a local DAO. Tapping a title opens BusInfoActivity
 * with that row's ids, and a confirmed clear-all empties both the stored rows and the list.
 * onCreate builds the DAO and views in init, copies every cursor row into a list of string maps,
 * and hands that same list to the adapter. Clearing works on that shared list and then notifies
 * the adapter. The DAO opened in init stays open until onDestroy closes it.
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

import com.bradania.dao.MyFeedBackDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyRssActivity extends Activity{
	private ListView lv_myRss;
	/**
	 * One list instance is shared with the adapter, so clearing it here also empties what the
	 * adapter shows.
	 */
	private List<Map<String,String>> myRssList;
	private MyRssAdapter adapter;
	private MyFeedBackDao dao;
	private Map<String,String> myRssMap;
	private String comGroupId,businessId,businessType,businessTitle;
	private LayoutInflater inflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfeedback_list_activity);
		init();
		// getMyRss fills and returns the list created in init, so this assignment keeps the same
		// instance the adapter will hold.
		myRssList=getMyRss();
		adapter=new MyRssAdapter(myRssList,inflater);
		lv_myRss.setAdapter(adapter);
	}
	private void init(){
		dao=new MyFeedBackDao(this);
		lv_myRss=(ListView)this.findViewById(R.id.lv_myFeedBack);
		myRssList=new ArrayList<Map<String,String>>();
		inflater=this.getLayoutInflater();
	}
	
	/**
	 * Copies four columns from each row the DAO returns into a new map and appends it; an empty
	 * cursor leaves the list empty. The cursor is closed after the loop.
	 */
	private List<Map<String,String>> getMyRss(){
		Cursor cursor=dao.findAllMyFeedBack();
		while(cursor.moveToNext()){
			// A fresh map per row is required; reusing one map would make every list entry show
			// the last row's values.
			myRssMap=new HashMap<String,String>();
			comGroupId=cursor.getString(cursor.getColumnIndex("comGroupId"));
			businessId=cursor.getString(cursor.getColumnIndex("businessId"));
			businessType=cursor.getString(cursor.getColumnIndex("businessType"));
			businessTitle=cursor.getString(cursor.getColumnIndex("businessTitle"));
			myRssMap.put("comGroupId", comGroupId);
			myRssMap.put("businessId", businessId);
			myRssMap.put("businessType", businessType);
			myRssMap.put("businessTitle", businessTitle);
			myRssList.add(myRssMap);
		}
		cursor.close();
		return myRssList;
	}
	public void click(View view){
		int id=view.getId();
		switch(id){
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.btn_clearMyFed:
			// Only the positive button deletes anything; the negative button just cancels the
			// dialog.
			AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("提示!!")
	                .setMessage("您确定清空我的订阅吗？").setPositiveButton(
	                        "确定", new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog,
	                                    int which) {
	                            	// Order matters: the stored rows are removed, then the
	                            	// in-memory list is emptied, then the adapter is told to
	                            	// redraw, so no re-query is needed.
	                            	dao.clearMyRss();
	                            	myRssList.clear();
	                            	adapter.notifyDataSetChanged();
	                            	Toast.makeText(MyRssActivity.this, "清空我的订阅成功", Toast.LENGTH_LONG).show();
								}
	                        }).setNegativeButton("取消",
	                        		new DialogInterface.OnClickListener() {
	                        			
	                        			@Override
	                        			public void onClick(DialogInterface dialog, int which) {
	                        				dialog.cancel();
	                        			}
	                        		});
	        b.create().show();
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dao.closeDB();
	}
	/**
	 * Renders each map's "businessTitle" as a row and reads the three id keys when that row is
	 * tapped.
	 */
	class MyRssAdapter extends BaseAdapter{
		List<Map<String,String>> myRssList;
		LayoutInflater inflater;
		public MyRssAdapter(List<Map<String,String>> myRssList,LayoutInflater inflater) {
			this.myRssList=myRssList;
			this.inflater=inflater;
		}
		@Override
		public int getCount() {
			return myRssList.size();
		}

		@Override
		public Object getItem(int position) {
			return myRssList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids change whenever the list changes.
			return position;
		}
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when no recycled view is offered; the holder stored in
			// the tag saves the findViewById lookup on reuse.
			if(convertView==null){
				
				holder =new ViewHolder();
				convertView=inflater.inflate(R.layout.myfeedback_item_activity, null);
				holder.tv_busTitle=(TextView)convertView.findViewById(R.id.tv_myRssTitle);
				
				convertView.setTag(holder);
			}else{
			
				holder=(ViewHolder)convertView.getTag();
			}
			holder.tv_busTitle.setText(myRssList.get(position).get("businessTitle"));
			holder.tv_busTitle.setClickable(true);
			// The listener is replaced on every bind because a recycled row may now show a
			// different position; the final position is captured for the click.
			holder.tv_busTitle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(MyRssActivity.this, BusInfoActivity.class);
					intent.putExtra("businessId", myRssList.get(position).get("businessId"));
					intent.putExtra("comGroupId", myRssList.get(position).get("comGroupId"));
					intent.putExtra("businessType", myRssList.get(position).get("businessType"));
					startActivity(intent);
				}
			});
			// Even positions (0, 2, 4…) get the blue background and odd ones white; it is set on
			// every bind because a recycled view may carry the other one.
			if (position % 2 == 0) {
				convertView
						.setBackgroundResource(R.drawable.public_blue_selbg);
			} else {
				convertView
						.setBackgroundResource(R.drawable.public_white_selbg);
			}
			return convertView;
		}
		class ViewHolder{
			TextView tv_busTitle;
		}
	}
	
}

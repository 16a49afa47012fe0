/*
 * Shows a list of maps as single-text rows, each displaying the map's pushTitle value. Rows are
 * recycled through a holder stored as the view's tag, so each inflated row looks up its text view
 * only once.
 */
package com.bradania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pririvex.app3066.R;

import java.util.List;
import java.util.Map;

public class PushDataAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> pushList;

	/**
	 * 
	 * @param context 上下文
	 * @param pushList 每行显示的内容
	 */
	public PushDataAdapter(Context context, List<Map<String, String>> pushList)
	{ 
		this.context = context;
		this.pushList = pushList;
	}
	
	
	public int getCount() {
		return pushList.size();
	}

	public Object getItem(int position) {
		// Returns the whole map for that row; position must be within the list.
		return pushList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if(convertView==null){
			
			holder = new ViewHolder();
			
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.pushdata_item, null);
			
			holder.tv_pushData = (TextView)convertView.findViewById(R.id.tvPushData);
			
			convertView.setTag(holder);
			
		}else{
			
			holder = (ViewHolder) convertView.getTag();
		}
				
		// Text comes only from the pushTitle key; other entries in the map are not shown.
		holder.tv_pushData.setText(pushList.get(position).get("pushTitle"));
		return convertView;		
	}
	
	class ViewHolder{
		
		TextView tv_pushData;
	}

}

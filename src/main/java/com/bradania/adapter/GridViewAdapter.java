/*
 * Feeds a grid from a MenuItemData: getCount and getItem read the data directly, and getView
 * reuses or inflates a cell, gives its image a fresh copy of the shared icon set to the cell's
 * position, and writes the name. refreshData swaps the data object and asks the grid to redraw, so
 * every later call reads the new one.
 */
package com.bradania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririvex.app3066.R;
import com.bradania.bean.MenuItemData;

/**
 * 弹出菜单的网格: 每个名称一格, 图标取level-list中level等于位置的那一项
 */
public class GridViewAdapter extends BaseAdapter {

	private Context context;
	private MenuItemData data;

	public GridViewAdapter(Context context, MenuItemData data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * Replaces the menu data and redraws the grid.
	 */
	public void refreshData(MenuItemData data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// getView indexes names by position, so this count must not exceed the length of the names
		// array.
		return data.getCount();
	}

	@Override
	public Object getItem(int position) {
		return data.getNames()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.menu_item, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.item_image);
		TextView tv = (TextView) convertView.findViewById(R.id.item_text);
		// Each cell gets its own copy, since a shared drawable holds only one level.
		iv.setImageDrawable(data.getDrawable().getConstantState().newDrawable());
		iv.setImageLevel(position);
		tv.setText(data.getNames()[position]);
		return convertView;
	}

}

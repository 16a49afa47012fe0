/*
 * Pairs a level-list icon with the menu names and a count, all fixed at construction and exposed
 * read-only.
 */
package com.bradania.bean;

import android.graphics.drawable.LevelListDrawable;

/**
 * 弹出菜单的数据: 图标(按位置取level)和名称
 */
public class MenuItemData {

	/** 每个选项的图标, level = 选项位置 */
	private LevelListDrawable drawable;
	private String[] names;
	/**
	 * Stored apart from the length of names; callers index names by positions below count.
	 */
	private int count;

	public MenuItemData(LevelListDrawable drawable, String[] names, int count) {
		this.drawable = drawable;
		this.names = names;
		this.count = count;
	}

	public LevelListDrawable getDrawable() {
		return drawable;
	}

	public String[] getNames() {
		return names;
	}

	public int getCount() {
		return count;
	}
}

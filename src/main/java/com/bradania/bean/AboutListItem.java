/*
 * Holds one related-entry record of a content page as strings: the ids of its class, list, item
 * and page, their names, and end flags for item and page, all set and read through plain accessors
 * with no checks.
 */
package com.bradania.bean;

/**
 * 内容页的相关条目
 */
public class AboutListItem {

	/**
	 * Every field stays null until its setter runs; nothing here turns the id or flag strings into
	 * numbers.
	 */
	private String classId;
	private String itemId;
	private String itemIsEnd;
	private String itemName;
	private String listId;
	private String pageId;
	private String pageIsEnd;
	private String pageName;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemIsEnd() {
		return itemIsEnd;
	}

	public void setItemIsEnd(String itemIsEnd) {
		this.itemIsEnd = itemIsEnd;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getListId() {
		return listId;
	}

	public void setListId(String listId) {
		this.listId = listId;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public void setPageIsEnd(String pageIsEnd) {
		this.pageIsEnd = pageIsEnd;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
}

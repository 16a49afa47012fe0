/*
 * Bundles the detail of one content entry: ids and names of its class, list, item and page, the
 * item and page text and times, plus a list of related entries and a list of pictures. Accessors
 * store and return values as given, and the lists are held by reference, so a caller that edits a
 * returned list changes this object too.
 */
package com.bradania.bean;

import java.util.List;

/**
 * 信息内容详情
 */
public class ContentInfo {

	private String classId;
	/**
	 * Both content fields hold text exactly as it was set; nothing here strips or formats it.
	 */
	private String itemContent;
	private String itemId;
	private String itemName;
	/**
	 * Times are strings, not parsed dates.
	 */
	private String itemTime;
	private String listId;
	private String listName;
	/**
	 * Null until a setter runs, so readers must handle a missing list as well as an empty one.
	 */
	private List<AboutListItem> lists_aboutListItem;
	private List<ContentPic> lists_contentPic;
	private String pageContent;
	private String pageId;
	private String pageName;
	private String pageTime;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getItemContent() {
		return itemContent;
	}

	public void setItemContent(String itemContent) {
		this.itemContent = itemContent;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemTime() {
		return itemTime;
	}

	public void setItemTime(String itemTime) {
		this.itemTime = itemTime;
	}

	public String getListId() {
		return listId;
	}

	public void setListId(String listId) {
		this.listId = listId;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public List<AboutListItem> getLists_aboutListItem() {
		return lists_aboutListItem;
	}

	public void setLists_aboutListItem(List<AboutListItem> lists_aboutListItem) {
		this.lists_aboutListItem = lists_aboutListItem;
	}

	public List<ContentPic> getLists_contentPic() {
		return lists_contentPic;
	}

	public void setLists_contentPic(List<ContentPic> lists_contentPic) {
		this.lists_contentPic = lists_contentPic;
	}

	public String getPageContent() {
		return pageContent;
	}

	public void setPageContent(String pageContent) {
		this.pageContent = pageContent;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getPageTime() {
		return pageTime;
	}

	public void setPageTime(String pageTime) {
		this.pageTime = pageTime;
	}
}

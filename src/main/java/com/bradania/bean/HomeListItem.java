/*
 * Holds one list under a home-page category: its own id, name and order, and the id of the class
 * it belongs to, each kept as the unchanged string it was set to.
 */
package com.bradania.bean;

/**
 * 首页分类下的列表项
 */
public class HomeListItem {

	private String classId;
	private String listId;
	private String listName;
	private String listOrder;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getListId() {
		return listId;
	}

	public void setListId(String listId) {
		this.listId = listId;
	}

	public String getListName() {
		return listName;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public void setListOrder(String listOrder) {
		this.listOrder = listOrder;
	}
}

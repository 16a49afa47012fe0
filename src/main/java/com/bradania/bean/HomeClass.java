/*
 * Holds one home-page category as strings: its id, name, order and the id of its list, each stored
 * unchanged.
 */
package com.bradania.bean;

/**
 * 首页分类信息
 * Used as a HashMap key, so equals and hashCode stay identity based.
 */
public class HomeClass {

	private String classId;
	private String className;
	/**
	 * Stored as text; nothing here turns it into a number.
	 */
	private String classOrder;
	private String listId;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setClassOrder(String classOrder) {
		this.classOrder = classOrder;
	}

	public String getListId() {
		return listId;
	}

	public void setListId(String listId) {
		this.listId = listId;
	}
}

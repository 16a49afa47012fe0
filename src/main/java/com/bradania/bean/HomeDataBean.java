/*
 * Carries one latest-content entry of the home page: the item's id, name, content text, image, end
 * flag and order, plus the id and name of its class and list, all as strings stored and returned
 * unchanged.
 */
package com.bradania.bean;

/**
 * 首页最新内容条目
 */
public class HomeDataBean {

	private String itemClassId;
	private String itemContent;
	private String itemId;
	private String itemImage;
	/**
	 * The end flag is a string rather than a boolean, so callers compare its text.
	 */
	private String itemIsEnd;
	private String itemListId;
	private String itemListName;
	private String itemName;
	/**
	 * The order is text as well; nothing here compares or sorts entries by it.
	 */
	private String itemOrder;

	public String getItemClassId() {
		return itemClassId;
	}

	public void setItemClassId(String itemClassId) {
		this.itemClassId = itemClassId;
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

	public String getItemImage() {
		return itemImage;
	}

	public void setItemImage(String itemImage) {
		this.itemImage = itemImage;
	}

	public String getItemIsEnd() {
		return itemIsEnd;
	}

	public void setItemIsEnd(String itemIsEnd) {
		this.itemIsEnd = itemIsEnd;
	}

	public String getItemListId() {
		return itemListId;
	}

	public void setItemListId(String itemListId) {
		this.itemListId = itemListId;
	}

	public void setItemListName(String itemListName) {
		this.itemListName = itemListName;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setItemOrder(String itemOrder) {
		this.itemOrder = itemOrder;
	}
}

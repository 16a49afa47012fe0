/*
 * Carries one entry shown under a recommended category: its id, title, image, end flag, order and
 * the ids of its class and list, each a string stored and returned unchanged.
 */
package com.bradania.bean;

/**
 * 首页推荐分类下的条目
 */
public class HomeRecommendItem {

	private String itemClassId;
	private String itemId;
	private String itemImage;
	/**
	 * The end flag stays a string; callers compare its text rather than test a boolean.
	 */
	private String itemIsEnd;
	private String itemListId;
	private String itemOrder;
	/**
	 * The title, not a name field, is the display text here.
	 */
	private String itemTitle;

	public String getItemClassId() {
		return itemClassId;
	}

	public void setItemClassId(String itemClassId) {
		this.itemClassId = itemClassId;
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

	public void setItemOrder(String itemOrder) {
		this.itemOrder = itemOrder;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}
}

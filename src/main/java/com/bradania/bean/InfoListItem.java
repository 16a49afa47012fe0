/*
 * Holds one row of the third-level info list as two parallel groups of strings: item fields and
 * page fields, each with an id, name, content, image, end flag and order, and the page group also
 * carries its own class, item, list and list-name links. Accessors store and return strings
 * unchanged, and nothing here decides which group is filled, so readers must check which fields
 * are non-null.
 */
package com.bradania.bean;

/**
 * 信息三级菜单列表项(item或page)
 */
public class InfoListItem {

	/**
	 * classId and listId belong to the item group; the page group keeps its own pageClassId and
	 * pageListId.
	 */
	private String classId;
	private String itemContent;
	private String itemId;
	private String itemImage;
	/**
	 * End flags in both groups are strings, compared as text by whoever reads them.
	 */
	private String itemIsEnd;
	private String itemName;
	private String itemOrder;
	private String listId;
	private String pageClassId;
	/**
	 * Content fields hold text exactly as it was set.
	 */
	private String pageContent;
	private String pageId;
	private String pageImage;
	private String pageIsEnd;
	/**
	 * pageItemId is a separate field from itemId; setting one never changes the other.
	 */
	private String pageItemId;
	private String pageListId;
	private String pageListName;
	private String pageName;
	private String pageOrder;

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

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setItemOrder(String itemOrder) {
		this.itemOrder = itemOrder;
	}

	public String getListId() {
		return listId;
	}

	public void setListId(String listId) {
		this.listId = listId;
	}

	public String getPageClassId() {
		return pageClassId;
	}

	public void setPageClassId(String pageClassId) {
		this.pageClassId = pageClassId;
	}

	public String getPageContent() {
		return pageContent;
	}

	public void setPageContent(String pageContent) {
		this.pageContent = pageContent;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getPageImage() {
		return pageImage;
	}

	public void setPageImage(String pageImage) {
		this.pageImage = pageImage;
	}

	public String getPageIsEnd() {
		return pageIsEnd;
	}

	public void setPageIsEnd(String pageIsEnd) {
		this.pageIsEnd = pageIsEnd;
	}

	public String getPageItemId() {
		return pageItemId;
	}

	public void setPageItemId(String pageItemId) {
		this.pageItemId = pageItemId;
	}

	public String getPageListId() {
		return pageListId;
	}

	public void setPageListId(String pageListId) {
		this.pageListId = pageListId;
	}

	public void setPageListName(String pageListName) {
		this.pageListName = pageListName;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public void setPageOrder(String pageOrder) {
		this.pageOrder = pageOrder;
	}
}

/*
 * Carries one business-list row as strings: its id, image, time, title and group id, each stored
 * and returned unchanged by its accessors.
 */
package com.bradania.bean;

/**
 * 业务列表项
 */
public class BusItem {

	private String businessId;
	private String businessImg;
	/**
	 * Kept as the string it was set to; no date parsing happens here.
	 */
	private String businessTime;
	private String businessTitle;
	private String comGroupId;

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public String getBusinessImg() {
		return businessImg;
	}

	public void setBusinessImg(String businessImg) {
		this.businessImg = businessImg;
	}

	public String getBusinessTime() {
		return businessTime;
	}

	public void setBusinessTime(String businessTime) {
		this.businessTime = businessTime;
	}

	public String getBusinessTitle() {
		return businessTitle;
	}

	public void setBusinessTitle(String businessTitle) {
		this.businessTitle = businessTitle;
	}

	public String getComGroupId() {
		return comGroupId;
	}

	public void setComGroupId(String comGroupId) {
		this.comGroupId = comGroupId;
	}
}

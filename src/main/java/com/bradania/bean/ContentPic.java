/*
 * Holds a single picture url, read and written through one plain getter and setter.
 */
package com.bradania.bean;

/**
 * 显示主题中图片信息
 */
public class ContentPic {

	/** 图片的URL
	 */
	private String contentPicUrl;

	public String getContentPicUrl() {
		return contentPicUrl;
	}

	public void setContentPicUrl(String contentPicUrl) {
		this.contentPicUrl = contentPicUrl;
	}
}

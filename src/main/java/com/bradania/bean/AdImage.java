/*
 * Holds one image url as a single field with getter and setter.
 */
package com.bradania.bean;

/**
 * 显示图片shop信息
 */
public class AdImage {
	
	/** 图片的URL
	 */
	private String adImage;

	public String getAdImage() {
		return adImage;
	}

	public void setAdImage(String adImage) {
		this.adImage = adImage;
	}

}

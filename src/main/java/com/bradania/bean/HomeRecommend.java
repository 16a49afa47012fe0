/*
 * Holds one recommended home-page category parsed into strings: its id, display name, image and
 * the id of its list; every accessor stores or returns the value unchanged.
 */
package com.bradania.bean;

/**
 * 首页推荐分类
 * Used as a HashMap key, so equals and hashCode stay identity based.
 */
public class HomeRecommend {

	private String classId;
	private String classImage;
	private String classListId;
	private String className;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setClassImage(String classImage) {
		this.classImage = classImage;
	}

	public void setClassListId(String classListId) {
		this.classListId = classListId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}

/*
 * Holds one comment as strings: its text, date, IP and person, each written by a setter and kept
 * unchanged.
 */
package com.bradania.bean;

/**
 * 评论信息
 */
public class PingLun {

	private String commentContent;
	/**
	 * The date stays the string it was set to; nothing parses it.
	 */
	private String commentDate;
	private String commentIp;
	private String commentPerson;

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public void setCommentDate(String commentDate) {
		this.commentDate = commentDate;
	}

	public void setCommentIp(String commentIp) {
		this.commentIp = commentIp;
	}

	public void setCommentPerson(String commentPerson) {
		this.commentPerson = commentPerson;
	}
}

/*
 * Holds one message in the same shape as a row of the local message table; DbHelper sets the id
 * from the insert row id and fills every field when reading rows back.
 */
package com.melvebex.gaoxiao.db;

import java.io.Serializable;

/**
 * 推送消息（本地数据库）
 */
public class MessageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 until DbHelper.saveMessage writes back the inserted row id.
	 */
	private int id;
	private String title;
	private String content;
	private String time;
	/**
	 * Matches the column default, so a bean saved without changes counts as unread.
	 */
	private String isHasRead = "0"; // "0"未读，"1"已读

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIsHasRead() {
		return isHasRead;
	}

	public void setIsHasRead(String isHasRead) {
		this.isHasRead = isHasRead;
	}
}

/*
 * Holds a single int, the unread push message count, defaulting to zero.
 */
package com.allenex.app.exam.view.main.bean;

/**
 * 未读推送消息数
 */
public class PushNumber {

	private int unreadCount;

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
}

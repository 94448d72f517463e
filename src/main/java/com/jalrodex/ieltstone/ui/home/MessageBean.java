/*
 * Serializable message-center entry filled by fastjson: an id, a read flag, a creation time as a
 * long, and an HMAudioBean as the content. The HMAudioBean must itself be serializable, or Java
 * serialization of a message that has content throws.
 */
package com.jalrodex.ieltstone.ui.home;

import com.jalrodex.ieltstone.ui.study.spoken.HMAudioBean;

import java.io.Serializable;

/**
 * 消息中心的一条消息（message/list 的 list 项，fastjson 解析）
 */
public class MessageBean implements Serializable {
	private String id;
	private boolean isRead;			// 是否已读
	private long createTime;		// 创建时间
	private HMAudioBean messageContent;	// 消息内容：批改过的录音

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isIsRead() {
		return isRead;
	}

	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public HMAudioBean getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(HMAudioBean messageContent) {
		this.messageContent = messageContent;
	}
}

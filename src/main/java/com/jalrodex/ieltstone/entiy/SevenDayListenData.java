/*
 * One day's listen count for a user; date and userId are kept as strings and the count defaults to
 * 0.
 */
package com.jalrodex.ieltstone.entiy;

/**
 * 七天听音量
 */
public class SevenDayListenData {
	private String userId;
	private int listenCount;
	private String date;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getListenCount() {
		return listenCount;
	}

	public void setListenCount(int listenCount) {
		this.listenCount = listenCount;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}

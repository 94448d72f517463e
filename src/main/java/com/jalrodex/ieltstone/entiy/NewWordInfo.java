/*
 * Adds a date string to TpoWord, so it fits wherever a TpoWord is expected.
 */
package com.jalrodex.ieltstone.entiy;

/**
 * 生词本单词：生词本把它当作 TpoWord 交给循环听，另加收藏日期
 */
public class NewWordInfo extends TpoWord {
	private String date;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}

/*
 * A title with a list of ContentItem entries; the list is null until set and the getter returns it
 * by reference.
 */
package com.jalrodex.ieltstone.entiy;

import java.util.ArrayList;

/**
 * 文件管理分类（fastjson 解析）
 */
public class FileCotentEntity {
	private String title;
	private ArrayList<ContentItem> items;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<ContentItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<ContentItem> items) {
		this.items = items;
	}
}

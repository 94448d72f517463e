/*
 * Plain data holder for one class entry: id, name, member count, thumbnail URL and a selection
 * flag. The flag's accessors are getIsSelected and setIsSelected, so bean-style tools see a
 * property named isSelected.
 */
package com.jalrodex.ieltstone.data;

/**
 * 班级（fastjson 解析）
 */
public class Course {
	private int id;
	private String name;
	private int userCount;
	private boolean isSelected;
	private String miniImgUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getMiniImgUrl() {
		return miniImgUrl;
	}

	public void setMiniImgUrl(String miniImgUrl) {
		this.miniImgUrl = miniImgUrl;
	}
}

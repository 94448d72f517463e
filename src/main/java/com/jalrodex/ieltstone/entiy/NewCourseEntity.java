/*
 * Plain data holder for a course with its list of NewCourseGatesEntity entries; it carries ids,
 * names, a description and an image URL like CourseInfo, under different names such as id and
 * desc.
 */
package com.jalrodex.ieltstone.entiy;

import java.util.ArrayList;

/**
 * 课程及其关卡
 */
public class NewCourseEntity {
	private int id;
	private int classId;
	private String desc;
	private String imgUrl;
	private String name;
	private String nameCn;
	/**
	 * The list is kept by reference and is null until set, so check for null before iterating.
	 */
	private ArrayList<NewCourseGatesEntity> gates;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameCn() {
		return nameCn;
	}

	public void setNameCn(String nameCn) {
		this.nameCn = nameCn;
	}

	public ArrayList<NewCourseGatesEntity> getGates() {
		return gates;
	}

	public void setGates(ArrayList<NewCourseGatesEntity> gates) {
		this.gates = gates;
	}
}

/*
 * Plain data holder for one course: ids, names, description, media URLs, two int flags, a list of
 * GateInfo entries and one ListeningInfo. The gates list and the listening object are kept by
 * reference exactly as given, and both are null until set.
 */
package com.jalrodex.ieltstone.entiy;

import java.util.ArrayList;

/**
 * 课程：所属班级、关卡列表与听力
 */
public class CourseInfo {
	private int courseId;
	private String courseName;
	private int classId;
	private String courseDes;
	private String videoUrl;
	private String imgUrl;
	private String nameCn;
	private int status;
	/**
	 * isLocal is an int, not a boolean; it defaults to 0 and takes any value passed in.
	 */
	private int isLocal;
	private ArrayList<GateInfo> gates;
	private ListeningInfo listening;

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getCourseDes() {
		return courseDes;
	}

	public void setCourseDes(String courseDes) {
		this.courseDes = courseDes;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getNameCn() {
		return nameCn;
	}

	public void setNameCn(String nameCn) {
		this.nameCn = nameCn;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsLocal() {
		return isLocal;
	}

	public void setIsLocal(int isLocal) {
		this.isLocal = isLocal;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this object.
	 */
	public ArrayList<GateInfo> getGates() {
		return gates;
	}

	public void setGates(ArrayList<GateInfo> gates) {
		this.gates = gates;
	}

	public ListeningInfo getListening() {
		return listening;
	}

	public void setListening(ListeningInfo listening) {
		this.listening = listening;
	}
}

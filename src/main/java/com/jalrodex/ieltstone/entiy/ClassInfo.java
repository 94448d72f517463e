/*
 * Describes a class a user can pick: id, name, description, icon, user count, a recommended flag,
 * a chosen frequency and a selection value. Instances are Serializable and can also be built from
 * an Android Parcel, although the class does not implement Parcelable itself. equals and hashCode
 * both use only classId, so two instances with the same id are equal and hash alike in sets and
 * maps, whatever their other fields hold.
 */
package com.jalrodex.ieltstone.entiy;

import android.os.Parcel;

import java.io.Serializable;

public class ClassInfo implements Serializable{

	private int classId;
	private String className;
	private String classDes;
	private boolean isRecommended;
	private int classUserNum;
	private int frequency;// 当前选择的频率
	/**
	 * Stored as an int rather than a boolean; this class puts no limit on its values.
	 */
	private int iselect;
	private String classIcon;

	public int getIselect() {
		return iselect;
	}

	public void setIselect(int iselect) {
		this.iselect = iselect;
	}

	public ClassInfo(){
		
	}
	
	public ClassInfo(int classId, String className, String classDes,
			boolean isRecommended, int classUserNum, int frequency, int iselect) {
		super();
		this.classId = classId;
		this.className = className;
		this.classDes = classDes;
		this.isRecommended = isRecommended;
		this.classUserNum = classUserNum;
		this.frequency = frequency;
		this.iselect = iselect;
	}

	/**
	 * Reads values in a fixed order: classId, iselect, className, classDes, classUserNum,
	 * frequency, classIcon; whatever writes the parcel must use this same order, or each later
	 * value lands in the wrong field.
	 */
	public ClassInfo(Parcel part) {
		classId = part.readInt();
		iselect = part.readInt();
		className = part.readString();
		classDes = part.readString();
		classUserNum = part.readInt();
		frequency = part.readInt();
		classIcon = part.readString();

	}
	
	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassDes() {
		return classDes;
	}

	public void setClassDes(String classDes) {
		this.classDes = classDes;
	}

	public boolean isRecommended() {
		return isRecommended;
	}

	public void setRecommended(boolean isRecommended) {
		this.isRecommended = isRecommended;
	}

	public int getClassUserNum() {
		return classUserNum;
	}

	public void setClassUserNum(int classUserNum) {
		this.classUserNum = classUserNum;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public String getClassIcon() {
		return classIcon;
	}

	public void setClassIcon(String classIcon) {
		this.classIcon = classIcon;
	}

	@Override
	public String toString() {
		return "ClassInfo [classId=" + classId + ",iselect=" + iselect
				+ ", className=" + className + ", classDes=" + classDes
				+ ", isRecommended=" + isRecommended + ", classUserNum="
				+ classUserNum + ", frequency=" + frequency + ", classIcon="
				+ classIcon + "]";
	}

	@Override
	public int hashCode() {
		// Only classId feeds the hash: for classId 7 the result is 31 * 1 + 7 = 38.
		final int prime = 31;
		int result = 1;
		result = prime * result + classId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance is not equal to a ClassInfo even
		// with the same classId.
		if (getClass() != obj.getClass())
			return false;
		ClassInfo other = (ClassInfo) obj;
		if (classId != other.classId)
			return false;
		return true;
	}
	
	
	
}

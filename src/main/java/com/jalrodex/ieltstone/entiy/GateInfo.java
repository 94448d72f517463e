/*
 * Describes one gate of a course: id, name, description, zip URL and signature, a type code,
 * course id, score, sequence number and a downloaded flag. It implements Parcelable so Android can
 * pass it between components: writeToParcel writes the ten fields in one fixed order, and the
 * Parcel constructor, called through CREATOR, reads them back in that same order. Any new field
 * must be written and read at matching positions in both, or every later field will be read into
 * the wrong slot.
 */
package com.jalrodex.ieltstone.entiy;

import android.os.Parcel;
import android.os.Parcelable;

public class GateInfo implements Parcelable {
	/**
	 * Values for the type field: 1 marks a word gate and 2 a sentence gate, the rest carry their
	 * own notes.
	 */
	public final static int WordType = 1;
	public final static int SentenceType = 2;
	public final static int ChapterType = 3;// E2E听力文章
	public final static int PicType = 4;//听力图
	public final static int CH2EType = 5;// 汉译英
	public final static int E2CHType = 6;//英译汉
	private int gateId;
	private String gateName;
	private String gateDes;
	private String zipUrl;
	private int type;
	private int courseId;
	private int score;
	private int seqNum;// 序列号
	/**
	 * Stored as an int flag starting at 0; the class only keeps it and does not check its range.
	 */
	private int islocal = 0;// 是否被下载过
	private String zipSignature;

	public GateInfo() {

	}

	/**
	 * Mirror of writeToParcel; reading an int where a string was written would shift every field
	 * after it.
	 */
	public GateInfo(Parcel in) {
		gateId = in.readInt();
		gateName = in.readString();
		gateDes = in.readString();
		zipUrl = in.readString();
		type = in.readInt();
		courseId = in.readInt();
		score = in.readInt();
		seqNum = in.readInt();
		islocal = in.readInt();
		zipSignature = in.readString();
	}

	public String getZipSignature() {
		return zipSignature;
	}

	public void setZipSignature(String zipSignature) {
		this.zipSignature = zipSignature;
	}

	public int getGateId() {
		return gateId;
	}

	public void setGateId(int gateId) {
		this.gateId = gateId;
	}

	public String getGateName() {
		return gateName;
	}

	public void setGateName(String gateName) {
		this.gateName = gateName;
	}

	public String getGateDes() {
		return gateDes;
	}

	public void setGateDes(String gateDes) {
		this.gateDes = gateDes;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getZipUrl() {
		return zipUrl;
	}

	public void setZipUrl(String zipUrl) {
		this.zipUrl = zipUrl;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(gateId);
		dest.writeString(gateName);
		dest.writeString(gateDes);
		dest.writeString(zipUrl);
		dest.writeInt(type);
		dest.writeInt(courseId);
		dest.writeInt(score);
		dest.writeInt(seqNum);
		dest.writeInt(islocal);
		dest.writeString(zipSignature);
	}

	/**
	 * Android looks up this static field named CREATOR to rebuild GateInfo objects and arrays from
	 * a Parcel.
	 */
	public static final Parcelable.Creator<GateInfo> CREATOR = new Creator<GateInfo>() {
		@Override
		public GateInfo[] newArray(int size) {
			return new GateInfo[size];
		}

		@Override
		public GateInfo createFromParcel(Parcel source) {
			return new GateInfo(source);
		}
	};

	public int getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(int seqNum) {
		this.seqNum = seqNum;
	}

	public int getIslocal() {
		return islocal;
	}

	public void setIslocal(int islocal) {
		this.islocal = islocal;
	}

}

/*
 * Describes a group of questions in a plan: name, description, level, two tags, counts, creation
 * and update times, plan id, sequence number and an audio zip with its signature. All values are
 * stored as given through plain getters and setters, with no parsing or checks. Most are strings,
 * including group_count, seqNum and both times, while id and word_count are ints.
 */
package com.jalrodex.ieltstone.entiy;

import java.io.Serializable;

public class QuestionGroupInfo implements Serializable{

	private String audioZip;
	private String created_at;
	private String group_count;
	private int id;
	private String level;
	private String name;
	private String plan_desc;
	private String tag1;
	private String tag2;
	private String updated_at;
	/**
	 * word_count is an int while group_count is a string, so callers handle the two counts
	 * differently.
	 */
	private int  word_count;
	private String planId;
	/**
	 * seqNum is a string, so ordering groups by it compares text: "10" sorts before "9" unless
	 * callers parse it to a number first.
	 */
	private String seqNum;
	private String zipSignature;
	public String getZipSignature() {
		return zipSignature;
	}

	public void setZipSignature(String zipSignature) {
		this.zipSignature = zipSignature;
	}

	public String getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(String seqNum) {
		this.seqNum = seqNum;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getAudioZip() {
		return audioZip;
	}

	public void setAudioZip(String audioZip) {
		this.audioZip = audioZip;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getGroup_count() {
		return group_count;
	}

	public void setGroup_count(String group_count) {
		this.group_count = group_count;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlan_desc() {
		return plan_desc;
	}

	public void setPlan_desc(String plan_desc) {
		this.plan_desc = plan_desc;
	}

	public String getTag1() {
		return tag1;
	}

	public void setTag1(String tag1) {
		this.tag1 = tag1;
	}

	public String getTag2() {
		return tag2;
	}

	public void setTag2(String tag2) {
		this.tag2 = tag2;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public int getWord_count() {
		return word_count;
	}

	/**
	 * The parameter name differs from the field; the value is stored unchanged in word_count.
	 */
	public void setWord_count(int wrod_count) {
		this.word_count = wrod_count;
	}
	
	
}

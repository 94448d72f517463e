/*
 * Describes a group of sentences within a plan: id, plan id, name, position index, sentence count,
 * progress and rank as strings, and a zip URL with its signature. Getters and setters are plain
 * with no checks, but some of their names differ from the fields they touch, so match them by what
 * they read and write.
 */
package com.jalrodex.ieltstone.entiy;

import java.io.Serializable;

public class SentenceGroupData implements Serializable {

	private String groupId;
	private String plan_id;
	private String zip_url;
	private String groupName;
	private String group_progress;
	private String group_rank;
	private int group_index;
	private int count;
	private String zipSignature;

	public int getGroup_index() {
		return group_index;
	}

	/**
	 * setGroupNo writes group_index, the same value getGroup_index returns.
	 */
	public void setGroupNo(int group_index) {
		this.group_index = group_index;
	}

	public String getZip_url() {
		return zip_url;
	}

	public void setZip_url(String zip_url) {
		this.zip_url = zip_url;
	}

	public String getPlan_id() {
		return plan_id;
	}

	public void setPlan_id(String plan_id) {
		this.plan_id = plan_id;
	}

	public String getGroup_rank() {
		return group_rank;
	}

	public void setGroup_rank(String group_rank) {
		this.group_rank = group_rank;
	}

	public String getGroup_progress() {
		return group_progress;
	}

	public void setGroup_progress(String group_progress) {
		this.group_progress = group_progress;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * getName and setName read and write groupName.
	 */
	public String getName() {
		return groupName;
	}

	public void setName(String groupName) {
		this.groupName = groupName;
	}

	public String getZipSignature() {
		return zipSignature;
	}

	public void setZipSignature(String zipSignature) {
		this.zipSignature = zipSignature;
	}
}

/*
 * Serializable list of QuestionBean entries with an update flag and an update-time string; the
 * getter isHasUpdate makes bean-style tools see a property named hasUpdate.
 */
package com.jalrodex.ieltstone.entiy;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 口语 Part1/Part2 题目列表（fastjson 解析）
 */
public class SpokenPart implements Serializable {
	private boolean hasUpdate;
	private String updateTime;
	private ArrayList<QuestionBean> questions;

	public boolean isHasUpdate() {
		return hasUpdate;
	}

	public void setHasUpdate(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public ArrayList<QuestionBean> getQuestions() {
		return questions;
	}

	public void setQuestions(ArrayList<QuestionBean> questions) {
		this.questions = questions;
	}
}

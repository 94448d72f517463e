/*
 * Serializable titled group of QuestionBean entries; its question list is serialized with it,
 * which works because both ArrayList and QuestionBean are Serializable.
 */
package com.jalrodex.ieltstone.entiy;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 口语预测的一部分（fastjson 解析）
 */
public class SpokenExperience implements Serializable {
	private String title;
	private ArrayList<QuestionBean> questions;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<QuestionBean> getQuestions() {
		return questions;
	}

	public void setQuestions(ArrayList<QuestionBean> questions) {
		this.questions = questions;
	}
}

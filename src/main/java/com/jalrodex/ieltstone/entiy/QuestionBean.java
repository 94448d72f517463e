/*
 * Serializable data holder for one speaking question, so it can be put into an Intent or Bundle as
 * a Serializable extra.
 */
package com.jalrodex.ieltstone.entiy;

import java.io.Serializable;

/**
 * 口语题目（fastjson 解析）
 */
public class QuestionBean implements Serializable {
	/**
	 * There is no serialVersionUID, so Java derives one from the class shape, and adding or
	 * removing a field changes it.
	 */
	private int id;
	private String uuid;
	/**
	 * id and questionId are separate int fields; both default to 0 when unset.
	 */
	private int questionId;
	private String questionNum;
	private String topic;
	private String content;
	private int timeLimit;
	private int correctStatus;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public String getQuestionNum() {
		return questionNum;
	}

	public void setQuestionNum(String questionNum) {
		this.questionNum = questionNum;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(int timeLimit) {
		this.timeLimit = timeLimit;
	}

	public int getCorrectStatus() {
		return correctStatus;
	}

	public void setCorrectStatus(int correctStatus) {
		this.correctStatus = correctStatus;
	}
}

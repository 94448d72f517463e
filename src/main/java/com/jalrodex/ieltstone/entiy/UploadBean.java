/*
 * Serializable data holder for the result of submitting a speaking recording. It holds the record
 * id, audio URL and length, text, comment, five float scores, two long timestamps, a graded flag,
 * a status and a local path.
 */
package com.jalrodex.ieltstone.entiy;

import java.io.Serializable;

/**
 * 口语录音提交结果（fastjson 解析）
 */
public class UploadBean implements Serializable {
	/**
	 * There is no serialVersionUID, so Java derives one from the class shape, and any added or
	 * removed field changes it.
	 */
	private int id;
	private String audioUrl;
	private int length;
	private String content;
	private String comment;
	private float comprehensiveScore;
	private float contentScore;
	private float syntaxScore;
	private float coherentScore;
	private float wordbaseScore;
	/**
	 * createTime is a long here but a String in CorrectBean, so copying it between the two needs a
	 * conversion.
	 */
	private long createTime;
	private long finishTime;
	/**
	 * The getter is named isIsCorrected, so bean-style tools see the property as isCorrected.
	 */
	private boolean isCorrected;
	/**
	 * status is an int that defaults to 0; no setter limits its values.
	 */
	private int status;
	/**
	 * localPath is separate from audioUrl, so one object can hold two independent locations for
	 * the same recording.
	 */
	private String localPath;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public float getComprehensiveScore() {
		return comprehensiveScore;
	}

	public void setComprehensiveScore(float comprehensiveScore) {
		this.comprehensiveScore = comprehensiveScore;
	}

	public float getContentScore() {
		return contentScore;
	}

	public void setContentScore(float contentScore) {
		this.contentScore = contentScore;
	}

	public float getSyntaxScore() {
		return syntaxScore;
	}

	public void setSyntaxScore(float syntaxScore) {
		this.syntaxScore = syntaxScore;
	}

	public float getCoherentScore() {
		return coherentScore;
	}

	public void setCoherentScore(float coherentScore) {
		this.coherentScore = coherentScore;
	}

	public float getWordbaseScore() {
		return wordbaseScore;
	}

	public void setWordbaseScore(float wordbaseScore) {
		this.wordbaseScore = wordbaseScore;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(long finishTime) {
		this.finishTime = finishTime;
	}

	public boolean isIsCorrected() {
		return isCorrected;
	}

	public void setIsCorrected(boolean isCorrected) {
		this.isCorrected = isCorrected;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}

/*
 * Holds one sentence of a chapter as plain string fields: its text and translation, the codes that
 * place it within a chapter, subject and tpo set, and audio references both as codes and as local
 * file paths. Every field is a String with a matching getter and setter, with no validation and no
 * defaults, so any field not set reads as null. It implements Serializable with no declared
 * serialVersionUID, so the runtime computes one from the class shape, and changing the fields
 * changes that id.
 */
package com.jalrodex.ieltstone.entiy;

import java.io.Serializable;

public class ArticleSentenceData implements Serializable{

	private String audioCode;
	private String chapterCode;
	private String chapterTitle;
	private String sentenceContent;
	/**
	 * Translation of sentenceContent; its getter and setter keep the same spelling, so callers use
	 * getSentenctTrans and setSentenctTrans.
	 */
	private String sentenctTrans;
	private String sentenceCode;
	private String subjectNum;
	private String subjectType;
	private String tpoCode;
	/**
	 * Study state and download progress are kept as strings, so callers must parse any numeric or
	 * flag meaning themselves.
	 */
	private String studyState;
	private String downProgress;
	private String id;
	private String nativeEnAudio;// 本地音频路径
	private String nativeChAudio;// 本地音频路径
	/**
	 * A separate zip reference at chapter level, kept apart from the per-sentence local audio
	 * paths above.
	 */
	private String chapterSentenceAudioZip;
	

	public String getChapterSentenceAudioZip() {
		return chapterSentenceAudioZip;
	}

	public void setChapterSentenceAudioZip(String chapterSentenceAudioZip) {
		this.chapterSentenceAudioZip = chapterSentenceAudioZip;
	}

	public String getNativeEnAudio() {
		return nativeEnAudio;
	}

	public void setNativeEnAudio(String nativeEnAudio) {
		this.nativeEnAudio = nativeEnAudio;
	}

	public String getAudioCode() {
		return audioCode;
	}

	public void setAudioCode(String audioCode) {
		this.audioCode = audioCode;
	}

	public String getChapterCode() {
		return chapterCode;
	}

	public void setChapterCode(String chapterCode) {
		this.chapterCode = chapterCode;
	}

	public String getChapterTitle() {
		return chapterTitle;
	}

	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	public String getSentenceContent() {
		return sentenceContent;
	}

	public void setSentenceContent(String sentenceContent) {
		this.sentenceContent = sentenceContent;
	}

	public String getSentenctTrans() {
		return sentenctTrans;
	}

	public void setSentenctTrans(String sentenctTrans) {
		this.sentenctTrans = sentenctTrans;
	}

	public String getSentenceCode() {
		return sentenceCode;
	}

	public void setSentenceCode(String sentenceCode) {
		this.sentenceCode = sentenceCode;
	}

	public String getSubjectNum() {
		return subjectNum;
	}

	public void setSubjectNum(String subjectNum) {
		this.subjectNum = subjectNum;
	}

	public String getSubjectType() {
		return subjectType;
	}

	public void setSubjectType(String subjectType) {
		this.subjectType = subjectType;
	}

	public String getTpoCode() {
		return tpoCode;
	}

	public void setTpoCode(String tpoCode) {
		this.tpoCode = tpoCode;
	}

	public String getStudyState() {
		return studyState;
	}

	public void setStudyState(String studyState) {
		this.studyState = studyState;
	}

	public String getDownProgress() {
		return downProgress;
	}

	/**
	 * The parameter name differs from the field, but the value goes straight into downProgress
	 * unchanged.
	 */
	public void setDownProgress(String dowmProgress) {
		this.downProgress = dowmProgress;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNativeChAudio() {
		return nativeChAudio;
	}

	public void setNativeChAudio(String nativeChAudio) {
		this.nativeChAudio = nativeChAudio;
	}

}

/*
 * Holds one sentence of a group: its body and explanation, ids for the sentence, group and plan, a
 * word list with a separate word count, and audio references for English and Chinese plus a local
 * path. Several setters are named differently from their fields, so callers must pair them by what
 * they write: setChAudioCode sets ch_audio and setEnAudioCode sets sentence_audio. Values are
 * stored as given with no checks.
 */
package com.jalrodex.ieltstone.entiy;

import java.io.Serializable;
import java.util.ArrayList;

public class SentenceData implements Serializable{

	private String planId;
	private String ch_audio;
	private String groupId;
	private String sentence_audio;
	private String sentenceId;
	/**
	 * Set on its own and not derived from wordList, so the two can disagree, for example a count
	 * of 5 beside a list of 3 words.
	 */
	private int wordCount;
	private ArrayList<String> wordList;
	private String nativeAudio;
	private String ext_temp1;
	private String sentence_body;
	private String sentence_explan;
	
	
	

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getCh_audio() {
		return ch_audio;
	}

	public void setChAudioCode(String ch_audio) {
		this.ch_audio = ch_audio;
	}

	public ArrayList<String> getWordList() {
		return wordList;
	}

	/**
	 * The list reference is stored as passed, so later changes to the caller's list show up here
	 * too.
	 */
	public void setWordList(ArrayList<String> wordList) {
		this.wordList = wordList;
	}

	public int getWordCount() {
		return wordCount;
	}

	public void setWordCount(int wordCount) {
		this.wordCount = wordCount;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getSentence_audio() {
		return sentence_audio;
	}

	public void setEnAudioCode(String sentence_audio) {
		this.sentence_audio = sentence_audio;
	}

	public String getSentenceId() {
		return sentenceId;
	}

	public void setSentenceId(String sentenceId) {
		this.sentenceId = sentenceId;
	}

	public String getExt_temp1() {
		return ext_temp1;
	}

	public void setExt_temp1(String ext_temp1) {
		this.ext_temp1 = ext_temp1;
	}

	public String getSentence_body() {
		return sentence_body;
	}

	public void setSentence_body(String sentence_body) {
		this.sentence_body = sentence_body;
	}

	public String getSentence_explan() {
		return sentence_explan;
	}

	public void setSentence_explan(String sentence_explan) {
		this.sentence_explan = sentence_explan;
	}

	public String getNativeAudio() {
		return nativeAudio;
	}

	public void setNativeAudio(String nativeAudio) {
		this.nativeAudio = nativeAudio;
	}

	
	
	}

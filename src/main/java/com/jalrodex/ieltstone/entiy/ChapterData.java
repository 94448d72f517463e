/*
 * Plain data holder for one chapter, with no logic beyond getters and setters. Identifiers and
 * codes are strings, while counts and states are ints that start at 0, so an unfilled object reads
 * as zero sentences, zero words and state 0.
 */
package com.jalrodex.ieltstone.entiy;

/**
 * 文章章节
 */
public class ChapterData {
	/**
	 * The id is a String here, unlike the int ids of other holders, so compare it with equals
	 * rather than ==.
	 */
	private String id;
	private String tpoID;
	private String chapterName;
	private String chapterCode;
	private String subjectType;
	private String subjectCode;
	private String sectionCode;
	private String category;
	/**
	 * audioZip and zipSignature are independent strings, each null until set; nothing in this
	 * class relates one to the other.
	 */
	private String audioZip;
	private String zipSignature;
	/**
	 * Counts are stored exactly as given; no setter rejects a negative value.
	 */
	private int sentenceCount;
	private int wordCount;
	/**
	 * loadState, studyState and progress accept any int, with no range check in the setters.
	 */
	private int loadState;
	private int studyState;
	private int progress;
	private int recorderCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTpoID() {
		return tpoID;
	}

	public void setTpoID(String tpoID) {
		this.tpoID = tpoID;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getChapterCode() {
		return chapterCode;
	}

	public void setChapterCode(String chapterCode) {
		this.chapterCode = chapterCode;
	}

	public String getSubjectType() {
		return subjectType;
	}

	public void setSubjectType(String subjectType) {
		this.subjectType = subjectType;
	}

	public String getSubjectCode() {
		return subjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}

	public String getSectionCode() {
		return sectionCode;
	}

	public void setSectionCode(String sectionCode) {
		this.sectionCode = sectionCode;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getAudioZip() {
		return audioZip;
	}

	public void setAudioZip(String audioZip) {
		this.audioZip = audioZip;
	}

	public String getZipSignature() {
		return zipSignature;
	}

	public void setZipSignature(String zipSignature) {
		this.zipSignature = zipSignature;
	}

	public int getSentenceCount() {
		return sentenceCount;
	}

	public void setSentenceCount(int sentenceCount) {
		this.sentenceCount = sentenceCount;
	}

	public int getWordCount() {
		return wordCount;
	}

	public void setWordCount(int wordCount) {
		this.wordCount = wordCount;
	}

	public int getLoadState() {
		return loadState;
	}

	public void setLoadState(int loadState) {
		this.loadState = loadState;
	}

	public int getStudyState() {
		return studyState;
	}

	public void setStudyState(int studyState) {
		this.studyState = studyState;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getRecorderCount() {
		return recorderCount;
	}

	public void setRecorderCount(int recorderCount) {
		this.recorderCount = recorderCount;
	}
}

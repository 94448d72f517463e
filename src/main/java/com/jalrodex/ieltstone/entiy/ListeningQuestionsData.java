/*
 * Plain data holder for one listening question: its id, listening id, sequence number, text,
 * answer, four options A to D and three audio references.
 */
package com.jalrodex.ieltstone.entiy;

/**
 * 听力题目
 */
public class ListeningQuestionsData {
	private int id;
	private int listeningId;
	/**
	 * seqNum is stored as given; nothing in this class sorts by it or checks it for gaps or
	 * duplicates.
	 */
	private int seqNum;
	private String question;
	private String answer;
	/**
	 * The class has exactly four option fields, so a question with more choices does not fit;
	 * unused options stay null.
	 */
	private String optionA;
	private String optionB;
	private String optionC;
	private String optionD;
	/**
	 * The three audio fields are independent strings, each null until set.
	 */
	private String audio;
	private String reAudio;
	private String nativeAudio;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getListeningId() {
		return listeningId;
	}

	public void setListeningId(int listeningId) {
		this.listeningId = listeningId;
	}

	public int getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(int seqNum) {
		this.seqNum = seqNum;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getOptionA() {
		return optionA;
	}

	public void setOptionA(String optionA) {
		this.optionA = optionA;
	}

	public String getOptionB() {
		return optionB;
	}

	public void setOptionB(String optionB) {
		this.optionB = optionB;
	}

	public String getOptionC() {
		return optionC;
	}

	public void setOptionC(String optionC) {
		this.optionC = optionC;
	}

	public String getOptionD() {
		return optionD;
	}

	public void setOptionD(String optionD) {
		this.optionD = optionD;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getReAudio() {
		return reAudio;
	}

	public void setReAudio(String reAudio) {
		this.reAudio = reAudio;
	}

	public String getNativeAudio() {
		return nativeAudio;
	}

	public void setNativeAudio(String nativeAudio) {
		this.nativeAudio = nativeAudio;
	}
}

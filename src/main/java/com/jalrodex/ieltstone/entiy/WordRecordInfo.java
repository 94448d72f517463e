/*
 * Parcelable record for one entry: a word or sentence, its Chinese text, an audio code, option1 to
 * option4, a gateId, and several audio and picture path strings. writeToParcel and the Parcel
 * constructor must handle the fourteen fields in exactly the same order and with the same types,
 * because Parcel data carries no field names. CREATOR is the hook Android uses to rebuild
 * instances through that constructor.
 */
package com.jalrodex.ieltstone.entiy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 关卡单词/句子记录，音频为解压后的本地路径
 */
public class WordRecordInfo implements Parcelable {
	private int id;
	private String word;
	private String wordCn;
	private String audioCode;
	private String option1;
	private String option2;
	private String option3;
	private String option4;
	private int gateId;
	private String nativeEnAudio;
	private String nativeChAudio;
	private String nativeSenAudio;
	private String audiomp3;
	private String audiopic;

	/**
	 * No-arg constructor for building a record through setters; strings stay null and ints 0 until
	 * they are set.
	 */
	public WordRecordInfo() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them: int id, seven strings, int gateId,
	 * then five strings. A new field must go at the same position in both methods, or every later
	 * value lands in the wrong field.
	 */
	public WordRecordInfo(Parcel in) {
		id = in.readInt();
		word = in.readString();
		wordCn = in.readString();
		audioCode = in.readString();
		option1 = in.readString();
		option2 = in.readString();
		option3 = in.readString();
		option4 = in.readString();
		gateId = in.readInt();
		nativeEnAudio = in.readString();
		nativeChAudio = in.readString();
		nativeSenAudio = in.readString();
		audiomp3 = in.readString();
		audiopic = in.readString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getWordCn() {
		return wordCn;
	}

	public void setWordCn(String wordCn) {
		this.wordCn = wordCn;
	}

	public String getAudioCode() {
		return audioCode;
	}

	public void setAudioCode(String audioCode) {
		this.audioCode = audioCode;
	}

	public String getOption1() {
		return option1;
	}

	public void setOption1(String option1) {
		this.option1 = option1;
	}

	public String getOption2() {
		return option2;
	}

	public void setOption2(String option2) {
		this.option2 = option2;
	}

	public String getOption3() {
		return option3;
	}

	public void setOption3(String option3) {
		this.option3 = option3;
	}

	public String getOption4() {
		return option4;
	}

	public void setOption4(String option4) {
		this.option4 = option4;
	}

	public int getGateId() {
		return gateId;
	}

	public void setGateId(int gateId) {
		this.gateId = gateId;
	}

	public String getNativeEnAudio() {
		return nativeEnAudio;
	}

	public void setNativeEnAudio(String nativeEnAudio) {
		this.nativeEnAudio = nativeEnAudio;
	}

	public String getNativeChAudio() {
		return nativeChAudio;
	}

	public void setNativeChAudio(String nativeChAudio) {
		this.nativeChAudio = nativeChAudio;
	}

	public String getNativeSenAudio() {
		return nativeSenAudio;
	}

	public void setNativeSenAudio(String nativeSenAudio) {
		this.nativeSenAudio = nativeSenAudio;
	}

	public String getAudiomp3() {
		return audiomp3;
	}

	public void setAudiomp3(String audiomp3) {
		this.audiomp3 = audiomp3;
	}

	public String getAudiopic() {
		return audiopic;
	}

	public void setAudiopic(String audiopic) {
		this.audiopic = audiopic;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(word);
		dest.writeString(wordCn);
		dest.writeString(audioCode);
		dest.writeString(option1);
		dest.writeString(option2);
		dest.writeString(option3);
		dest.writeString(option4);
		dest.writeInt(gateId);
		dest.writeString(nativeEnAudio);
		dest.writeString(nativeChAudio);
		dest.writeString(nativeSenAudio);
		dest.writeString(audiomp3);
		dest.writeString(audiopic);
	}

	/**
	 * Required static field that Android uses to rebuild records from a Parcel and to allocate
	 * arrays of them.
	 */
	public static final Parcelable.Creator<WordRecordInfo> CREATOR = new Parcelable.Creator<WordRecordInfo>() {
		@Override
		public WordRecordInfo createFromParcel(Parcel in) {
			return new WordRecordInfo(in);
		}

		@Override
		public WordRecordInfo[] newArray(int size) {
			return new WordRecordInfo[size];
		}
	};
}

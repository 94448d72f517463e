package com.jalrodex.ieltstone.entiy;

import java.io.Serializable;

/**
 * 生词本单词
 */
public class NewWordInfo implements Serializable {
	private int id;
	private String spelling;
	private String ps_origin;
	private String soundCode;
	private String cnSoundCode;
	private String image_url;
	private String word_type;
	private String explanation;
	private String date;
	private int group_id;
	private String nativeEnAudio;
	private String nativeChAudio;
	private String cn_sound_url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSpelling() {
		return spelling;
	}

	public void setSpelling(String spelling) {
		this.spelling = spelling;
	}

	public String getPs_origin() {
		return ps_origin;
	}

	public void setPs_origin(String ps_origin) {
		this.ps_origin = ps_origin;
	}

	public String getSoundCode() {
		return soundCode;
	}

	public void setSoundCode(String soundCode) {
		this.soundCode = soundCode;
	}

	public String getCnSoundCode() {
		return cnSoundCode;
	}

	public void setCnSoundCode(String cnSoundCode) {
		this.cnSoundCode = cnSoundCode;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getWord_type() {
		return word_type;
	}

	public void setWord_type(String word_type) {
		this.word_type = word_type;
	}

	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getGroup_id() {
		return group_id;
	}

	public void setGroup_id(int group_id) {
		this.group_id = group_id;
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

	public String getCn_sound_url() {
		return cn_sound_url;
	}

	public void setCn_sound_url(String cn_sound_url) {
		this.cn_sound_url = cn_sound_url;
	}
}

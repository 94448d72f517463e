/*
 * Plain bean for a recording listed from the network. It holds the same ids, flags and text as
 * AudioBean, plus the poster's nickname and photo, a review status and local playback state.
 * Unlike AudioBean it is not Serializable, it stores trainingTime as a long, and every field has a
 * non-null default, with status and lySource starting at 0.
 */
package com.jalrodex.spoken.entity;

public class NetAudioBean {
	int id = 0;
	String audioLength = "";
	String content = "";
	int fromSource = 0;
	int lySource = 0;// 录音来源 0/工具 1/内部
	int listened = 0;// 批改是否听过，1为听过
	int openyy = 0;// 特批 0为不特批，1为特批
	int status = 0;// 状态，1为正常，0为删除
	/**
	 * Stored as a long here, whereas AudioBean keeps its training time as a String.
	 */
	long trainingTime = 0;// 开始批改时间
	
	String userNickname = "";
	String userPhoto = "";
	
	/**
	 * Only 1 and 0 are given meanings; the setter accepts any int.
	 */
	int  xbpgStatus = 0; //1是我点评过  0 是我没点评过

	
	//播放录音状态 0未播放，1播放完，2正在播放中
	boolean playFlag = false;
	/**
	 * Holds the 0, 1 or 2 play state described above; playFlag is a separate boolean kept
	 * alongside it.
	 */
	int playState = 0;
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}


	public String getAudioLength() {
		return audioLength;
	}

	public void setAudioLength(String audioLength) {
		this.audioLength = audioLength;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getFromSource() {
		return fromSource;
	}
	public void setFromSource(int fromSource) {
		this.fromSource = fromSource;
	}

	public int getListened() {
		return listened;
	}
	public void setListened(int listened) {
		this.listened = listened;
	}

	public int getOpenyy() {
		return openyy;
	}
	public void setOpenyy(int openyy) {
		this.openyy = openyy;
	}

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	public long getTrainingTime() {
		return trainingTime;
	}
	public void setTrainingTime(long trainingTime) {
		this.trainingTime = trainingTime;
	}

	public int getLySource() {
		return lySource;
	}
	

	public void setLySource(int lySource) {
		this.lySource = lySource;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public String getUserPhoto() {
		return userPhoto;
	}
	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}
	public int getXbpgStatus() {
		return xbpgStatus;
	}
	
	public void setXbpgStatus(int xbpgStatus) {
		this.xbpgStatus = xbpgStatus;
	}

	public boolean isPlayFlag() {
		return playFlag;
	}

	public void setPlayFlag(boolean playFlag) {
		this.playFlag = playFlag;
	}

	public int getPlayState() {
		return playState;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}

}

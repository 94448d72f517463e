/*
 * Serializable holder for one audio item. It carries an id, an audio URL, source and status codes,
 * playback flags, user name and avatar, five float scores, a comment, content text, two timestamps
 * and a length in seconds. Its members are plain getters and setters with no logic.
 */
package com.jalrodex.ieltstone.ui.study.spoken;

import java.io.Serializable;

/**
 * Being Serializable lets instances be put into Intent extras or Bundles with putSerializable.
 */
public class HMAudioBean implements Serializable {
	int id = 0;
	/**
	 * Defaults to an empty string rather than null, like userNickname and userAvatar.
	 */
	String audioUrl = "";
	int fromSource=0;  //来源:0,机经预测;1,素材反馈;
	int lySource=0;  //留言来源
	int listened=0;    //是否已收听:0,否;1,是;
	int openyy =0;      //是否已开启语音通话反馈（录音记录专用）：0，未开启；1，已开启
	int status =0;      //学生点评的历史状态：0,待更新;1,已更新;
	long finishTime = 0; //完成时间
	
	String userNickname = "";
	String userAvatar =""; 
	
	int xbpgStatus = 0;// 0-未查看,1-已查看, 只在反馈列表中.
	
	boolean playFlag = false;  // 控制是否正在播放,动画播放开关
	int playState = 0;  // 控制是否正在播放,动画播放开关
	/**
	 * userName, comment and content have no initializer, so they stay null until a setter runs.
	 */
	private String userName;
	/**
	 * Every score field is a float that defaults to 0.0 and holds whatever value the setter
	 * receives.
	 */
	private float comprehensiveScore;
	
	private float contentScore;
	private float syntaxScore;
	
	private float coherentScore;
	private float wordbaseScore;
	
	/**
	 * createTime has no initializer and defaults to 0, like finishTime.
	 */
	private long createTime;
	private String comment;
	String content;
	
	int length=0;  //单位：秒


	/**
	 * No accessor validates its input. For example, setListened(5) stores 5 even though listened
	 * is documented as 0 or 1.
	 */
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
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

	public long getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(long finishTime) {
		this.finishTime = finishTime;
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

	public String getUserAvatar() {
		return userAvatar;
	}  

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public int getXbpgStatus() {
		return xbpgStatus;
	}

	public void setXbpgStatus(int xbpgStatus) {
		this.xbpgStatus = xbpgStatus;
	}

	/**
	 * playFlag and playState are stored independently, and neither accessor changes the other.
	 */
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	
}

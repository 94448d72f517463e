/*
 * Describes one recording as a Serializable bean. Server fields for its content, audio link,
 * scores and marking details sit beside local fields for the file path, user, question and upload
 * flag. Every field is reached only through plain getters and setters with no checks, so any value
 * is stored as given, including null in the boxed fields.
 */
package com.jalrodex.spoken.entity;

import com.welbelix.aframe.database.annotate.Id;

import java.io.Serializable;

public class AudioBean implements Serializable {
	/**
	 * The database library's Id annotation marks this as the record key.
	 */
	@Id
    private int id ;// 录音id
    private String content;// 记录名称
    private String audioLength;// 录音音频长度

    private String audioUrl;// 录音地址
    /**
     * Boxed Integer fields with no initialiser start as null, so unboxing them into an int throws
     * NullPointerException until they are set.
     */
    private Integer fromSource;//来源

    private Integer xbId;// 轻帮id
    private String xbNickName;// 轻帮名称
    private Integer pgType;//批改类型 1/2/3/ 请查阅批改类型数值字典详细信息
    private String pgComment;//批改评论
    private Integer deliveryScore;//发音/流利度评分
    private Integer languageScore;//语言评分
    private Integer topicScore;	//话题评分
    /**
     * Starts at 0.0 rather than null, so it can be unboxed before any score arrives.
     */
    private Float comprehensiveScore = 0.0F;// 口语综合评分
    /**
     * The field name starts with a capital letter, and setTrainingTime assigns it directly without
     * this.
     */
    private String TrainingTime = "";// 开始批改时间
    private String pgTime;// 批改完成时间

    private int openyy = 0;// 特批 0为不特批，1为特批
	/**
	 * Defaults to 1, while NetAudioBean's status starts at 0.
	 */
	private int status = 1;// 状态，1为正常，0为删除

    /**
     * Defaults to 1 here, while NetAudioBean's lySource defaults to 0.
     */
    private Integer lySource = 1;	//录音来源 0/工具 1/内部  默认为1
	/**
	 * This field is separate from the boxed listend field below; getListened and getListend read
	 * the two fields independently.
	 */
	private int listened = 0;// 批改是否听过，1为听过

    private Integer voteCount = 0;// 投票次数
	/**
	 * Boxed but initialised to 0, so unboxing it does not throw unless it is later set to null.
	 */
	private Integer listend = 0;// 偷听次数 默认为0


	/********************
	 * 以下为收集本地数据信息
	 *******************/
	private String localPath; // 本地录言文件名路径

	private int userId =0; //用户id
	private int questionId = 0; //题目id


	/**
	 * Starts false; its getter is isUpload and its setter is setUpload.
	 */
	private boolean isUpload = false; //是否已经上传到服务器

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public String getAudioLength() {
		return audioLength;
	}

	public void setAudioLength(String audioLength) {
		this.audioLength = audioLength;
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

	public Integer getLySource() {
		return lySource;
	}

	public void setLySource(Integer lySource) {
		this.lySource = lySource;
	}

	public int getListened() {
		return listened;
	}

	public void setListened(int listened) {
		this.listened = listened;
	}

	public Integer getFromSource() {
		return fromSource;
	}

	public void setFromSource(Integer fromSource) {
		this.fromSource = fromSource;
	}

	public Integer getXbId() {
		return xbId;
	}

	public void setXbId(Integer xbId) {
		this.xbId = xbId;
	}

	public String getXbNickName() {
		return xbNickName;
	}

	public void setXbNickName(String xbNickName) {
		this.xbNickName = xbNickName;
	}

	public Integer getPgType() {
		return pgType;
	}

	public void setPgType(Integer pgType) {
		this.pgType = pgType;
	}

	public String getPgComment() {
		return pgComment;
	}

	public void setPgComment(String pgComment) {
		this.pgComment = pgComment;
	}

	public Integer getDeliveryScore() {
		return deliveryScore;
	}

	public void setDeliveryScore(Integer deliveryScore) {
		this.deliveryScore = deliveryScore;
	}

	public Integer getLanguageScore() {
		return languageScore;
	}

	public void setLanguageScore(Integer languageScore) {
		this.languageScore = languageScore;
	}

	public Integer getTopicScore() {
		return topicScore;
	}

	public void setTopicScore(Integer topicScore) {
		this.topicScore = topicScore;
	}

	public Float getComprehensiveScore() {
		return comprehensiveScore;
	}

	public void setComprehensiveScore(Float comprehensiveScore) {
		this.comprehensiveScore = comprehensiveScore;
	}

	public String getTrainingTime() {
		return TrainingTime;
	}

	public void setTrainingTime(String trainingTime) {
		TrainingTime = trainingTime;
	}

	public String getPgTime() {
		return pgTime;
	}

	public void setPgTime(String pgTime) {
		this.pgTime = pgTime;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public Integer getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(Integer voteCount) {
		this.voteCount = voteCount;
	}

	public Integer getListend() {
		return listend;
	}

	public void setListend(Integer listend) {
		this.listend = listend;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public boolean isUpload() {
		return isUpload;
	}

	public void setUpload(boolean upload) {
		isUpload = upload;
	}
}

/*
 * Holds account data split between per-instance fields and static fields. Because token, userId,
 * userName, passWord, phoneNum and headImg are static, their instance getters and setters read and
 * write one class-wide value shared by every instance, while nickName, email, the visa fields,
 * examDate and the progress values belong to each object. Java serialization skips static fields,
 * so a serialized instance carries only the per-instance values. getUserToken builds a new
 * instance through the private constructor, whose init does nothing.
 */
package com.jalrodex.ieltstone.data;

import android.content.Context;

import com.jalrodex.ieltstone.config.Constants;

import java.io.Serializable;

public class UserDataInfo implements Serializable {

	private String totalCount; // 总资源包大小

	private String nickName;
	private String loginCount;
	private String registerFrom;
	private String loginFrom;
	private String creatAt;
	private String lastVisit;
	public static String headImg;


	public static int showHelp;  // 0 显示 1不显示


	public static String token; // token
	/**
	 * Starts as the empty string, and clearUserDataInfo sets it to Constants.DeviceIMEI rather
	 * than back to empty.
	 */
	public static String userId = ""; // 用户ID  --------------------如果需要清空，调用clearUserDataInfo()方法
	public static String userName; // 用户名
	public static String passWord;
    public static String phoneNum;
	/**
	 * A public instance field with no getter or setter, so it is read and written directly.
	 */
	public String noNameToken; //无用户名登录的token
    private String email;
	private String visaToken;
	private String visaAccount;
    public static String titleIndex;		//记录上一次背单词加载的时候的titleIndex
	public static String groupIndex; 	//记录上一次背单词加载时的组ID
	public static String wordIndex; 	//记录上一次背单词的时候的词ID
	public static boolean isCompare;	//用来判断是否进入SpokenCorrectionReport/FreeCorrectionReport页面中拍照对比操作
	private String examDate;//设置考试日期
	public static boolean isLogined;
	
    public static void clearUserDataInfo() {
        userId = Constants.DeviceIMEI;
    }

	public static boolean isRequstUnlockProgress = false;

	private int plan_progress;
	private int group_progress;

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public int getPlan_progress() {
		return plan_progress;
	}

	public void setPlan_progress(int plan_progress) {
		this.plan_progress = plan_progress;
	}

	public int getGroup_progress() {
		return group_progress;
	}

	public void setGroup_progress(int group_progress) {
		this.group_progress = group_progress;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Assigns through this, but userName is static, so every instance sees the new name.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}



	public String getId() {
		return userId;
	}

	/**
	 * Writes the static userId, the same value that clearUserDataInfo resets.
	 */
	public void setId(String id) {
		this.userId = id;
	}

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

	public String getToken() {
		return token;
	}

	/**
	 * Because token is static, setting it on one instance replaces the token for all instances.
	 */
	public void setToken(String token) {
		this.token = token;
	}

	public String getLoginCount() {
		return loginCount;
	}

	public void setLoginCount(String loginCount) {
		this.loginCount = loginCount;
	}

	public String getRegisterFrom() {
		return registerFrom;
	}

	public void setRegisterFrom(String registerFrom) {
		this.registerFrom = registerFrom;
	}

	public String getLoginFrom() {
		return loginFrom;
	}

	public void setLoginFrom(String loginFrom) {
		this.loginFrom = loginFrom;
	}

	public String getCreatAt() {
		return creatAt;
	}

	public void setCreatAt(String creatAt) {
		this.creatAt = creatAt;
	}

	public String getLastVisit() {
		return lastVisit;
	}

	public void setLastVisit(String lastVisit) {
		this.lastVisit = lastVisit;
	}

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getEmail() {
        return email;
    }


	public void setVisaAccount(String visaAccount) {
		this.visaAccount = visaAccount;
	}
	public String getVisaAccount() {
		return visaAccount;
	}

	public void setVisaToken(String visaToken) {
		this.visaToken = visaToken;
	}
	public String getVisaToken() {
		return visaToken;
	}

    public void setEmail(String email) {
        this.email = email;
    }

	public String getExamDate() {
		return examDate;
	}

	public void setExamDate(String examDate) {
		this.examDate = examDate;
	}
	/**
	 * Returns a new object on each call, and constructing it leaves the static fields it exposes
	 * unchanged.
	 */
	public static UserDataInfo getUserToken(Context mContext) {
		return new UserDataInfo(mContext);
	}

	private UserDataInfo(Context mContext) {
		init(mContext);
	}

	/**
	 * Skips init, but since init is empty, this yields the same state as the Context constructor.
	 */
	public UserDataInfo() {
	}
	private void init(Context mContext) {
	}
}

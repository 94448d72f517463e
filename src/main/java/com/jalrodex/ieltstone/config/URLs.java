/*
 * Holds the endpoint addresses the app calls, as public static string constants with no methods or
 * mutable state. Most of them point at paths under a single service host, and a few point at a
 * content directory, an image host and the WeChat OAuth API. Constants that end in a slash, "=" or
 * "?" are prefixes: a path segment, a query value or a query string is concatenated onto them
 * before use. Four addresses are built from the UrlTestHXF base, while the rest spell out the same
 * host prefix in full.
 */
package com.jalrodex.ieltstone.config;

public class URLs {



	public static final String URL_MSG_UNREAD = "https://service.example/ielts/service/message/has/unread";//是否有未读消息
    //*********** 登录注册 **************//
    public static final String LOGIN = "https://service.example/ielts/service/user/login";
    public static final String Register = "https://service.example/ielts/service/user/register";

    //*********** 系统消息 **************//
    public static final String MESSAGE = "https://service.example/ielts/service/message/list";// 消息列表接口
    /**
     * Unlike MESSAGE, this ends in a slash, so it is only a prefix: a path segment must be
     * appended to form a complete address.
     */
    public static final String MESSAGE_STATE = "https://service.example/ielts/service/message/";

    //*********** 我的班级 **************//
	public static final String ADDCLASS = "https://service.example/ielts/service/class/recommendedClassesNew";// 添加班级
	public static final String MYCLASS = "https://service.example/ielts/service/class/myClasses";// 我的班级
	public static final String CLASSLIVEING = "https://service.example/ielts/service/live/get";// 直播状态
	public static final String SUBMITSCORE = "https://service.example/ielts/service/class/submitScores";// 提交成绩
    public static final String URL_LIVE_TIMES = "https://service.example/ielts/service/live/update";//直播观看时长
    public static final String URL_NEW_SUB_SCORE = "https://service.example/ielts/service/class/getScoresByCourseId";//新的提交成绩,得到成绩列表

	//*********** 新的班级 **************//
	public static final String RECOMMENDCLASS_NEW_VERSION = "https://service.example/ielts/service/class/recommendedClasses";// 添加班级

	public static final String LISTENING = "https://service.example/ielts/service/user/listening";
	public static final String RANKINGTPOS = "https://service.example/ielts/service/user/listening/tops";
    public static final String ADD_USER = "https://service.example/ielts/service/log/startup";
    public static final String UPDATE_ME = "https://service.example/ielts/service/user/updateMe";

    //退出
    public final static String LOGOUT = "https://service.example/ielts/service/user/logout"; 	// 退出
    public final static String TOKEN = "https://service.example/ielts/service/user/deviceToken";

  //判断用户下载句子资源包更新
    public final static String GETUPDATEFILES = "https://service.example/ielts/service/checkUpdate/audioZip";
  //*********** 句子跟读 **************//
  	// 下载句子练习列表
  	public final static String GETSENTENCEPLAN = "https://service.example/ielts/service/sentence/plans"; // 句子计划列表
  	/**
  	 * Same path as GETSENTENCEPLAN plus a trailing slash, so a segment appended to it addresses an
  	 * entry beneath the plans collection; the two must stay in step if the path changes.
  	 */
  	public final static String GETSENTENCEGROUP = "https://service.example/ielts/service/sentence/plans/"; // 句子分组列表
  	/**
  	 * A prefix under the groups path; a segment is appended to address one entry of that
  	 * collection.
  	 */
  	public final static String GETSENTENCECONTENT = "https://service.example/ielts/service/sentence/groups/"; // 句子内容
  	public final static String GETSENTENCERANKING = "https://service.example/ielts/service/sentence/score/ranking"; // 句子排行榜
  	public final static String SAVESENTENCESCORE = "https://service.example/ielts/service/sentence/score"; // 提交句子成绩
  	/**
  	 * A directory on a separate content host; a resource name is appended to it to form the
  	 * download address.
  	 */
  	public final static String DOWNSENTENCEZIP = "http://cdn.example/juziyinpin/"; // 句子练习资源包地址
    //*********** 单词听写 **************//
  //下载单词列表
  	public final static String GETWORDPLAN = "https://service.example/ielts/service/word/plans";		//获取计划
  	/**
  	 * The word counterparts of GETSENTENCEGROUP and GETSENTENCECONTENT: both end in a slash and
  	 * are completed by appending a segment.
  	 */
  	public final static String GETWORDGROUP = "https://service.example/ielts/service/word/plans/"; // 获取分组
  	public final static String GETWORDWORD = "https://service.example/ielts/service/word/groups/"; // 获取单词列表
  	public final static String GETWORDRANKING = "https://service.example/ielts/service/word/score/ranking"; // 获取排行榜
  	public final static String SAVEWORDSCORE = "https://service.example/ielts/service/word/score";	// 提交单词成绩
  	public final static String THINKING = "https://service.example/ielts/service/answer/standard";
  	public final static String GETUNLOCKPROGESS = "https://service.example/ielts/service/word/unlockProcess"; //获取解锁进度
	//登录相关
	public final static String THIRD_LOGIN = "https://service.example/ielts/service/user/third/auth";
	public final static String THIRD_USER_BIND_PHONE = "https://service.example/ielts/service/verificationCode/bindTelephone";
	public final static String URL_VERIFICATION_CODE_SEND = "https://service.example/ielts/service/verificationCode/send";//手机号发送验证码
	public final static String URL_VALIDATE_VERIFICATION_CODE = "https://service.example/ielts/service/verificationCode/validateVerificationCode";//验证手机号与验证码

    /**
     * Ends in "length=", so the value is concatenated straight on: a length of 30 gives
     * .../listeningTrace/add?length=30, and any further parameter must start with "&".
     */
    public final static String URL_UPDATE_LISTTEN_TIME = "https://service.example/ielts/service/listeningTrace/add?length="; //听力进步的时长
    /**
     * Follows the same pattern with "count=": appending 5 yields .../gateThroughTrace/add?count=5.
     */
    public final static String URL_UPDATE_GATE_COUNT = "https://service.example/ielts/service/gateThroughTrace/add?count="; //过关速度的提升数量
    /**
     * Unlike the two constants above, this carries no query parameter, so it forms a complete
     * address without an appended value.
     */
    public final static String URL_UPDATE_GATE_SERIES = "https://service.example/ielts/service/gateEnterTrace/add";//意志力

    /**
     * A base prefix ending in a slash; a relative path is appended directly, so that path should
     * not start with a slash or the result contains a doubled one.
     */
    public  final static String IMG_HEAD ="https://service.example/ielts/";
    public final static String AUTH_REST_PWD = "https://service.example/ielts/service/user/has_auth_rest_pwd";
    public final static String URL_UPDATE_PASSWORD = "https://service.example/ielts/service/user/updatePassword";//更新密码
    //排行榜
    public final static String RANKING_LISTEN = "https://service.example/ielts/service/listeningTrace/statistic/highest";//听力录音排行榜
    public final static String RANKING_LISTEN_ME = "https://service.example/ielts/service/listeningTrace/statistic/me";//听力自己的排名
    public final static String RANKING_SPEED = "https://service.example/ielts/service/gateThroughTrace/statistic/highest";//过关速度排行榜
    public final static String RANKING_SPEED_ME = "https://service.example/ielts/service/gateThroughTrace/statistic/me";//过关速度自己的排名
    public final static String RANKING_WILLPOWER = "https://service.example/ielts/service/gateEnterTrace/statistic/highest";//意志力排行榜
    public final static String RANKING_WILLPOWER_ME = "https://service.example/ielts/service/gateEnterTrace/statistic/me";//意志力自己的排名
    public final static String RANKING_RECORD = "https://service.example/ielts/service/practice/statistic/highest";//录音
    public final static String RANKING_RECORD_ME = "https://service.example/ielts/service/practice/statistic/me";//录音自己的排名

    public final static String URL_CORRECT_HISTORY = "https://service.example/ielts/service/practice/audio/list"; //历史记录
    public final static String URL_DOWNLOAD_RECORD = "https://service.example/ielts/service/practice/audio/uuid"; //录音批改下载
    public final static String URL_UPLOAD_RECORD = "https://service.example/ielts/service/practice/audio/save"; //录音批改上传
    /**
     * Has no trailing slash, unlike IMG_HEAD, so any appended path has to supply its own leading
     * slash.
     */
    public final static String URL_IMG = "http://img.example/ielts";

    /**
     * The shared base for the four constants after it. Those are compile-time constants formed by
     * concatenation, so editing this base changes them, but it changes none of the other
     * addresses, which repeat the same prefix literally.
     */
    public static final String UrlTestHXF = "https://service.example/ielts/service/";
    public static final String GETTPOTYPES = UrlTestHXF +"chapter/tpos";
    /**
     * Identical to GETTPOTYPES except for the trailing slash, which marks it as a prefix for an
     * appended segment.
     */
    public static final String GETCHAPTERS = UrlTestHXF +"chapter/tpos/";
    /**
     * Resolves to .../ielts/service/chapter/, a prefix that is completed by an appended segment.
     */
    public static final String GETWORDANDSENTENCES = UrlTestHXF +"chapter/";
    public static final String HIGHMARKS = UrlTestHXF +"practice/audio/highMarks";


    public static final String URL_SPOKEN_COLUMN_ONE = "https://service.example/ielts/service/question/column1";
    public static final String URL_SPOKEN_COLUMN_TWO = "https://service.example/ielts/service/question/column2";

    /**
     * The per-user counterparts of the two column lists above.
     */
    public static final String USER_SPOKEN_GET_COLUMN1_BY_ID = "https://service.example/ielts/service/question/getColumn1ByUserId";
    public static final String USER_SPOKEN_GET_COLUMN2_BY_ID = "https://service.example/ielts/service/question/getColumn2ByUserId";

    public static final String URL_PUSH_BIND = "https://service.example/ielts/service/user/push/bindNoUser"; //未登录绑定设备
    public static final String URL_PUSH_BIND_USER = "https://service.example/ielts/service/user/push/bind"; // 登录绑定设备
    /**
     * Writes the push time through setFixMessage, while URL_PUSH_GETTIME reads it back through
     * getFixMessage, even though both carry the same note.
     */
    public static final String URL_PUSH_TIME = "https://service.example/ielts/service/user/push/setFixMessage"  ; //  推送时间
    public static final String URL_PUSH_GETTIME = "https://service.example/ielts/service/user/push/getFixMessage"  ; //  推送时间
    public static final String URL_JALRODEX_CODE_SEND = "https://service.example/ielts/service/remote/sendCode";//验证码
    public static final String URL_FIND_JALRODEX_PASSWORD = "https://service.example/ielts/service/remote/restPassword";//重置密码

    /**
     * Distinct from URL_FIND_JALRODEX_PASSWORD above, which also resets a password but goes
     * through the remote path instead of the user path.
     */
    public static final String URL_FIND_PASSWORD = "https://service.example/ielts/service/user/findPassword";//重置密码
    public static final String URL_SPOKEN_EXPERICE = "https://service.example/ielts/service/question/experience";//经验（补充）
    public static final String JALRODEX_BIND = "https://service.example/ielts/service/remote/bind";//绑定
    public static final String JalrodexRegister = "https://service.example/ielts/service/remote/register";//注册
    /**
     * Ends in "?", so the query string is concatenated straight on without its own leading
     * question mark; the same holds for the user info address below.
     */
    public static final String URL_WEICHAT_ACCESSTOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?";//微信获取accesstoken
    public static final String URL_WEICHAT_USERINFO = "https://api.weixin.qq.com/sns/userinfo?";//微信获取用户信息

    /**
     * Duplicates ADDCLASS.
     */
    public static final String RECOMMENDCLASS = "https://service.example/ielts/service/class/recommendedClassesNew";

}

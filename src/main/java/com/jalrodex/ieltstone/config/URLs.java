package com.jalrodex.ieltstone.config;

public class URLs {



	public static final String URL_MSG_UNREAD = "http://service.example/ielts/service/message/has/unread";//是否有未读消息
    //*********** 登录注册 **************//
    public static final String LOGIN = "http://service.example/ielts/service/user/login";
    public static final String Register = "http://service.example/ielts/service/user/register";

    //*********** 系统消息 **************//
    public static final String MESSAGE = "http://service.example/ielts/service/message/list";// 消息列表接口
    public static final String MESSAGE_STATE = "http://service.example/ielts/service/message/";

    //*********** 我的班级 **************//
	public static final String ADDCLASS = "http://service.example/ielts/service/class/recommendedClassesNew";// 添加班级
	public static final String MYCLASS = "http://service.example/ielts/service/class/myClasses";// 我的班级
	public static final String CLASSLIVEING = "http://service.example/ielts/service/live/get";// 直播状态
	public static final String SUBMITSCORE = "http://service.example/ielts/service/class/submitScores";// 提交成绩
    public static final String URL_LIVE_TIMES = "http://service.example/ielts/service/live/update";//直播观看时长
    public static final String URL_NEW_SUB_SCORE = "http://service.example/ielts/service/class/getScoresByCourseId";//新的提交成绩,得到成绩列表

	//*********** 新的班级 **************//
	public static final String RECOMMENDCLASS_NEW_VERSION = "http://service.example/ielts/service/class/recommendedClasses";// 添加班级

	public static final String LISTENING = "http://service.example/ielts/service/user/listening";
	public static final String RANKINGTPOS = "http://service.example/ielts/service/user/listening/tops";
    public static final String ADD_USER = "http://service.example/ielts/service/log/startup";
    public static final String UPDATE_ME = "http://service.example/ielts/service/user/updateMe";

    //退出
    public final static String LOGOUT = "http://service.example/ielts/service/user/logout"; 	// 退出
    public final static String TOKEN = "http://service.example/ielts/service/user/deviceToken";

  //判断用户下载句子资源包更新
    public final static String GETUPDATEFILES = "http://service.example/ielts/service/checkUpdate/audioZip";
  //*********** 句子跟读 **************//
  	// 下载句子练习列表
  	public final static String GETSENTENCEPLAN = "http://service.example/ielts/service/sentence/plans"; // 句子计划列表
  	public final static String GETSENTENCEGROUP = "http://service.example/ielts/service/sentence/plans/"; // 句子分组列表
  	public final static String GETSENTENCECONTENT = "http://service.example/ielts/service/sentence/groups/"; // 句子内容
  	public final static String GETSENTENCERANKING = "http://service.example/ielts/service/sentence/score/ranking"; // 句子排行榜
  	public final static String SAVESENTENCESCORE = "http://service.example/ielts/service/sentence/score"; // 提交句子成绩
  	public final static String DOWNSENTENCEZIP = "http://cdn.example/juziyinpin/"; // 句子练习资源包地址
    //*********** 单词听写 **************//
  //下载单词列表
  	public final static String GETWORDPLAN = "http://service.example/ielts/service/word/plans";		//获取计划
  	public final static String GETWORDGROUP = "http://service.example/ielts/service/word/plans/"; // 获取分组
  	public final static String GETWORDWORD = "http://service.example/ielts/service/word/groups/"; // 获取单词列表
  	public final static String GETWORDRANKING = "http://service.example/ielts/service/word/score/ranking"; // 获取排行榜
  	public final static String SAVEWORDSCORE = "http://service.example/ielts/service/word/score";	// 提交单词成绩
  	public final static String THINKING = "http://service.example/ielts/service/answer/standard";
  	public final static String GETUNLOCKPROGESS = "http://service.example/ielts/service/word/unlockProcess"; //获取解锁进度
	//登录相关
	public final static String THIRD_LOGIN = "http://service.example/ielts/service/user/third/auth";
	public final static String THIRD_USER_BIND_PHONE = "http://service.example/ielts/service/verificationCode/bindTelephone";
	public final static String URL_VERIFICATION_CODE_SEND = "http://service.example/ielts/service/verificationCode/send";//手机号发送验证码
	public final static String URL_VALIDATE_VERIFICATION_CODE = "http://service.example/ielts/service/verificationCode/validateVerificationCode";//验证手机号与验证码

    public final static String URL_UPDATE_LISTTEN_TIME = "http://service.example/ielts/service/listeningTrace/add?length="; //听力进步的时长
    public final static String URL_UPDATE_GATE_COUNT = "http://service.example/ielts/service/gateThroughTrace/add?count="; //过关速度的提升数量
    public final static String URL_UPDATE_GATE_SERIES = "http://service.example/ielts/service/gateEnterTrace/add";//意志力

    public  final static String IMG_HEAD ="http://service.example/ielts/";
    public final static String AUTH_REST_PWD = "http://service.example/ielts/service/user/has_auth_rest_pwd";
    public final static String URL_UPDATE_PASSWORD = "http://service.example/ielts/service/user/updatePassword";//更新密码
    //排行榜
    public final static String RANKING_LISTEN = "http://service.example/ielts/service/listeningTrace/statistic/highest";//听力录音排行榜
    public final static String RANKING_LISTEN_ME = "http://service.example/ielts/service/listeningTrace/statistic/me";//听力自己的排名
    public final static String RANKING_SPEED = "http://service.example/ielts/service/gateThroughTrace/statistic/highest";//过关速度排行榜
    public final static String RANKING_SPEED_ME = "http://service.example/ielts/service/gateThroughTrace/statistic/me";//过关速度自己的排名
    public final static String RANKING_WILLPOWER = "http://service.example/ielts/service/gateEnterTrace/statistic/highest";//意志力排行榜
    public final static String RANKING_WILLPOWER_ME = "http://service.example/ielts/service/gateEnterTrace/statistic/me";//意志力自己的排名
    public final static String RANKING_RECORD = "http://service.example/ielts/service/practice/statistic/highest";//录音
    public final static String RANKING_RECORD_ME = "http://service.example/ielts/service/practice/statistic/me";//录音自己的排名

    public final static String URL_CORRECT_HISTORY = "http://service.example/ielts/service/practice/audio/list"; //历史记录
    public final static String URL_DOWNLOAD_RECORD = "http://service.example/ielts/service/practice/audio/uuid"; //录音批改下载
    public final static String URL_UPLOAD_RECORD = "http://service.example/ielts/service/practice/audio/save"; //录音批改上传
    public final static String URL_IMG = "http://img.example/ielts";

    public static final String UrlTestHXF = "http://service.example/ielts/service/";
    public static final String GETTPOTYPES = UrlTestHXF +"chapter/tpos";
    public static final String GETCHAPTERS = UrlTestHXF +"chapter/tpos/";
    public static final String GETWORDANDSENTENCES = UrlTestHXF +"chapter/";
    public static final String HIGHMARKS = UrlTestHXF +"practice/audio/highMarks";


    public static final String URL_SPOKEN_COLUMN_ONE = "http://service.example/ielts/service/question/column1";
    public static final String URL_SPOKEN_COLUMN_TWO = "http://service.example/ielts/service/question/column2";

    public static final String USER_SPOKEN_GET_COLUMN1_BY_ID = "http://service.example/ielts/service/question/getColumn1ByUserId";
    public static final String USER_SPOKEN_GET_COLUMN2_BY_ID = "http://service.example/ielts/service/question/getColumn2ByUserId";

    public static final String URL_PUSH_BIND = "http://service.example/ielts/service/user/push/bindNoUser"; //未登录绑定设备
    public static final String URL_PUSH_BIND_USER = "http://service.example/ielts/service/user/push/bind"; // 登录绑定设备
    public static final String URL_PUSH_TIME = "http://service.example/ielts/service/user/push/setFixMessage"  ; //  推送时间
    public static final String URL_PUSH_GETTIME = "http://service.example/ielts/service/user/push/getFixMessage"  ; //  推送时间
    public static final String URL_JALRODEX_CODE_SEND = "http://service.example/ielts/service/remote/sendCode";//验证码
    public static final String URL_FIND_JALRODEX_PASSWORD = "http://service.example/ielts/service/remote/restPassword";//重置密码

    public static final String URL_FIND_PASSWORD = "http://service.example/ielts/service/user/findPassword";//重置密码
    public static final String URL_SPOKEN_EXPERICE = "http://service.example/ielts/service/question/experience";//经验（补充）
    public static final String JALRODEX_BIND = "http://service.example/ielts/service/remote/bind";//绑定
    public static final String JalrodexRegister = "http://service.example/ielts/service/remote/register";//注册
    public static final String URL_WEICHAT_ACCESSTOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?";//微信获取accesstoken
    public static final String URL_WEICHAT_USERINFO = "https://api.weixin.qq.com/sns/userinfo?";//微信获取用户信息

    public static final String RECOMMENDCLASS = "http://service.example/ielts/service/class/recommendedClassesNew";

}

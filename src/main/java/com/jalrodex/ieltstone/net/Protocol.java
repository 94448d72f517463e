/*
 * Holds the constants shared by the networking code: the status values and JSON key names of the
 * server's reply envelope, and the endpoint URLs. Every endpoint is built by appending a path to
 * URL, so changing URL retargets all of them at once. The flag key carries FLAG_SUCCESS,
 * FLAG_FAILURE or FLAG_OVERDUE, content holds the payload that AppResponseHandlerInterface
 * extracts, and tips a message. KEY_TOKEN is also the request parameter name HttpTools uses for
 * the login token. The hot-problem and all-problem constants point at the same questions.json
 * path.
 */
package com.jalrodex.ieltstone.net;

/**
 * 功能：网络工具，接口 链接 key int
 */
public class Protocol {
    /**
     * 统一请求成功标识
     */
    public static final int FLAG_SUCCESS = 1;
    /**
     * 统一请求失败标识
     */
    public static final int FLAG_FAILURE = 0;
    /**
     * 统一登录过期标识
     */
    public static final int FLAG_OVERDUE = 1001;
    /**
     * 统一请求接口返回标识key，对应int
     */
    public static final String KEY_FLAG = "flag";
    /**
     * 统一请求接口返回内容data key，对应Jsonobject
     */
    public static final String KEY_CONTENT = "content";
    /**
     * 统一请求接口返回提示key，对应string
     */
    public static final String KEY_TIPS = "tips";
    /**
     * 统一请求接口返回提token，key，对应string
     */
    public static final String KEY_TOKEN = "token";
    /**
     * 统一请求接口返回提TIME，key，对应string
     */
    public static final String KEY_TIME = "time";
    public static final String KEY_UID = "uid";
    /**
     * 无数据提示
     */
    public static final String TIPS_NODATA = "没有数据";

    /**
     * 服务器请求公用地址
     */
    public static final String URL = "http://gw.service.example/";
    public static final String URL_TEST = "http://te.staging.example/";
    public static final String URL_TEST_2 = "http://192.168.1.103:3005/";
    /**
     * Alias of URL; these are compile-time constants, so classes using them get the string copied
     * in when compiled and must be recompiled after URL changes.
     */
    public static final String URL_PUBLIC = URL;

    /**
     * 讲师  注册接口
     */
    public static final String URL_REGISTER = URL + "consultant_user/register";
    /**
     * 讲师登录接口
     */
    public static final String URL_LOGIN = URL + "consultant_user/login_in";
    /**
     * 问题广场（科目列表）  接口
     */
    public static final String URL_GET_PLAZA_LIST_DATA = URL + "categories.json";

    // 话题，问题 相关接口
    /**
     * 问题科目（热门问题）
     */
    public static final String URL_GET_HOTPROBLEM_LIST = URL + "questions.json";
    /**
     * 常用问题
     */
    public static final String URL_GET_OFTENPROBLEM_LIST = URL + "common_problems.json";
    /**
     * 问题科目问题列表
     */
    public static final String URL_GET_ALLPROBLEM_LIST = URL + "questions.json";
    /**
     * 问题搜索
     */
    public static final String URL_GET_LABLESIFT = URL + "questions/questions_tags";
    /**
     * 问标签筛选问题
     */
    public static final String URL_GET_LABLE_PROBLEM = URL + "questions/questions_tags.json";
    /**
     * 问题回复
     */
    public static final String URL_PROBLEM_REPLY = URL + "answers.json";

    /**
     * Student endpoints; unlike most question endpoints these paths carry no .json suffix.
     */
    public static final String URL_GET_STUDENT_LIST = URL + "overseas_students/get_students_list";
    public static final String URL_GET_STUDENT_DATA = URL + "overseas_students/get_student_info";
    public static final String URL_GET_SIGNSTU_DATA = URL + "";
    public static final String URL_GET_SIGNSTU_LIST = URL + "";

    public static final String URL_GET_REPLY_LIST = URL + "/questions/question_answers.json";
    public static final String URL_PW_GETCODE = URL + "";
    public static final String URL_INPUT_STUDENT = URL + "overseas_students/create_student";


}

/*
 * Holds the server addresses as string constants; most API endpoints are built by appending a path
 * to URL_API_HOST, while the storage, upload-notice and history addresses are written out in full.
 */
package com.jalrodex.spoken;

public class URLs {

	public final static String HOST = "api.example/tpo";// 服务器

	public final static String HTTP = "http://";
	public final static String HTTPS = "https://";

	private final static String URL_API_HOST = HTTP + HOST + "/";


	public final static String UPAIYUN_HOST = "http://storage.example";
	public final static String  URL_GET_TRAINGR_RECORD = "http://storage.example";

	public static final String URL_FORECAST = URL_API_HOST + "service/verbal/top3Forecast";
	public static final String URL_TPO = URL_API_HOST + "service/verbal/tpos";
	public static final String URL_GOLD_SPOKEN = URL_API_HOST + "service/verbal/classic";

	public static final String URL_PRACTICE_LIST = URL_API_HOST + "service/practice/audio/list";
	public static final String URL_GET_CORRECT_AUDIO = URL_API_HOST + "service/practice/audio/uuid";
	public static final String URL_UPLOAD_RECORD = URL_API_HOST + "service/practice/audio/save";

    public static final String URL_UPLOAD_NOTICE_SERVER = "http://admin.example/openyy/openyyManage/save";

    /**
     * Ends with a slash, so any text appended to it becomes the next path segment.
     */
    public static final String URL_PRACTISE_HISTORY = "http://records.example/openyy/openyyManage/getOpenyy/";

	/********************************
	 * 其他 ***********************
	 ********************************/
	private final static String URL_SPLITTER = "/";

	private final static String URL_UNDERLINE = "_";

}

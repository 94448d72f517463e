/*
 * Wraps the app's account and progress web calls: login, silent re-login, bind, logout, daily
 * listening counts, the listening leaderboard and word-group unlock progress. Each request method
 * builds a JSON body or query parameters, sends it through the shared HttpTools client and reports
 * the outcome to the caller's CallBackInterfaceZdy as an Integer code. Parsed results are kept in
 * instance fields for the getters. One ProgressDialog, tied to the Context the instance was built
 * with, is reused by every method that shows progress. On the token-bearing calls, a response
 * status of "-1" goes through errorToken, which logs in again with stored credentials.
 * getUnlockProgess and collectProgress reconcile the server's group progress with the local
 * database or the anonymous user's saved progress, and upload whichever side is ahead.
 */
package com.jalrodex.ieltstone.requestData;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.ieltstone.BaseApplication;
import com.jalrodex.ieltstone.config.BaseParameters;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.SentenceGroupDao;
import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.data.database.UserListeningDao;
import com.jalrodex.ieltstone.entiy.SentenceGroupData;
import com.jalrodex.ieltstone.entiy.TopListenRankData;
import com.jalrodex.ieltstone.entiy.UserListeningData;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.tools.CommonTools;
import com.jalrodex.ieltstone.tools.JsonParse;
import com.jalrodex.ieltstone.tools.JsonParseUser;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.SharedPreferencesTools;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class RequestUserInfo {

	public static final String TAG = "RequestUserInfo";
	
	/**
	 * Account parsed by the last successful gotoLogin, gotoBind or gotoJalrodexLogin;
	 * collectProgress dereferences it, so it must be set before that call.
	 */
	private UserDataInfo userDataInfo;
	/**
	 * Listening record parsed by getListenCount; it is replaced even when the response status is
	 * later treated as a failure.
	 */
	private UserListeningData userListenData;
	private Context context;

	private String listenCount;
	private String totalCount;
    private String ranking;
    private String rating;
    /**
     * Server text from the last failed login or bind that returned status "0" together with a
     * message field.
     */
    private String errorMessage;
	
	private ArrayList<TopListenRankData> rankList;
    /**
     * A single dialog shared by every request that shows progress; each call overwrites its
     * message before showing it, so overlapping requests share one dialog.
     */
    private ProgressDialog progress;
	/**
	 * Last created instance; the constructor also writes it, so constructing directly replaces the
	 * shared one.
	 */
	public static RequestUserInfo instance;
	
	/* 定义修改结果的常量 */
	public static final int SuccessLogout = 0;
	/**
	 * Every Success constant is 0 and every Failed constant is -1, so a callback receiving 0
	 * cannot tell which request sent it; the codes only separate success from failure.
	 */
	public static final int FailedLogout = -1;
	public static final int SuccessLogin = 0;
	public static final int FailedLogin = -1;
	public static final int SuccessPostPrgress = 0;
	public static final int FailedPostPrgress = -1;
	public static final int SuccessPostListen = 0;
	public static final int FailedPostListen = -1;
	public static final int SuccessGetListen = 0;
	public static final int FailedGetListen = -1;
	public static final int SuccessGetRankTop = 0;
	public static final int FailedGetRankTop = -1;
	
	public RequestUserInfo(Context context){
		instance = this;
		this.context = context;
		init();
	} 
	
	public static RequestUserInfo getInstance(Context context){
		// A screen other than the one the instance was made for gets its own, so no dialog is
		// shown on a screen that is gone.
		if (instance == null || instance.context != context) {
			synchronized (RequestUserInfo.class) {
				// The second check inside the lock keeps two threads from both building an
				// instance for the same Context.
				if (instance == null || instance.context != context) {
					instance = new RequestUserInfo(context);
				}
			}
		}
		return instance;  
	}
	
	/**
	 * Creates the dialog once for this instance's Context; some later methods check again for null
	 * before using it.
	 */
	private void init(){
        if(progress == null){
            progress = new ProgressDialog(context);
        }
	}

    /**
     * Logs in through the remote bind endpoint without a token header. Here status "0" means
     * success, and the account is parsed from the result field. A response without status fails
     * and stores its message in errorMessage; if the message key is also missing, get throws and
     * the catch reports FailedLogin. A null body ends the handler with no callback.
     */
    public void gotoJalrodexLogin(String user, String pass, final CallBackInterfaceZdy obj){

        String url = "https://api.example/ielts/service/remote/bind";
        String contentType = "application/json";
        Header[] headers = {
                new BasicHeader("Accept", "application/json")
        };
        HttpEntity entity = null;
        // If building the JSON or the entity throws, entity stays null and is passed to post as
        // is.
        try{
            JSONObject obj_json =new JSONObject();
            obj_json.put("userName",user);
            obj_json.put("password",pass);

            String post_string = obj_json.toString();
            entity = new StringEntity(post_string, "UTF-8");
        }catch(Exception e){

        }

        if(progress == null){
            progress = new ProgressDialog(context);
        }
        progress.setMessage("登录中，请稍后...");

        // onStart and onFinish show and dismiss the shared dialog, so it stays up for the whole
        // request, including failures.
        HttpTools.getClient().post(context, url, headers, entity,
                contentType, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        progress.show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        progress.dismiss();
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        if (arg2 != null) {
                            String message = new String(arg2);
                            try {

                                JSONObject obj_json = new JSONObject(message);
                                if (obj_json.has("status") && !obj_json.isNull("status")){
                                    if (obj_json.getString("status").equals("0")) {//成功,status==0
                                        Logger.v(TAG, "登录成功");

                                        // Here the account sits under the result key, while
                                        // gotoLogin and gotoBind parse the whole response.
                                        userDataInfo = JsonParse.parseUserInfo(obj_json.getString("result"));
                                        if (userDataInfo == null) {
                                            obj.callBack(FailedLogin);
                                        } else {
                                            obj.callBack(SuccessLogin);
                                        }
                                    } else {
                                        obj.callBack(FailedLogin);
                                    }

                                } else {

                                    String errormessage = obj_json.get("message").toString();
                                    errorMessage = errormessage;
                                    obj.callBack(FailedLogin);

                                }
                            }catch(Exception e) {
                                obj.callBack(FailedLogin);
                                return;

                            }
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        Log.v(TAG, "onFailure arg0 = "+arg0);
                        obj.callBack(FailedLogin);

                    }
                });

    }
	
	/**
	 * Logs out the given token by posting an empty JSON object. Status "0", "-1" or any value
	 * other than "1" reports FailedLogout. A body without status, unparsable JSON or a null body
	 * gives no callback at all, although onFinish still dismisses the dialog.
	 */
	public void gotoLogout(String token, final CallBackInterfaceZdy obj){

		String url = "https://api.example/ielts/service/user/logout";
		String contentType = "application/json";
		Header[] headers = { 
				new BasicHeader("Accept","application/json"),
				new BasicHeader("token", token)
		};
		HttpEntity entity=null;
		try{
			JSONObject obj_json =new JSONObject();
			
			String post_string = obj_json.toString();			
			entity = new StringEntity(post_string, "UTF-8");
		}catch(Exception e){

		}
		
		// Uses progress without a null check and relies on init having created it in the
		// constructor.
		progress.setMessage("退出登录，请稍后...");
		HttpTools.getClient().post(context, url, headers, entity,
				contentType, new AsyncHttpResponseHandler(){  
			@Override
			public void onStart() {  
				super.onStart();  
				
				progress.show();
			}  
			@Override
			public void onFinish(){  
				super.onFinish(); 
				
				progress.dismiss();
			}  
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2){
				if (arg2 != null) {
					String message = new String(arg2);
					try {
						// 只有 status 为 1 时退出成功
						JSONObject obj_json = new JSONObject(message);
						if(obj_json.has("status")&&!obj_json.isNull("status")){
							String status = obj_json.getString("status");
							
							if(status.equals("0")){
								obj.callBack(FailedLogout);
								
							}else if(status.equals("1")){
								obj.callBack(SuccessLogout);
								
							}else if(status.equals("-1")){
								obj.callBack(FailedLogout);
								
							}else{
								obj.callBack(FailedLogout);
							}
						}
						
					}catch(Exception e){
						return ;
					}  
				}    
			}  
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3){   
				Log.v(TAG, "onFailure arg0 = "+arg0);
				obj.callBack(FailedLogout);
			} 
		}); 
	}
	
	/**
	 * Fetches the listening record for one date, with the token header and the date as a query
	 * parameter, and shows no dialog. Traced by status: a missing status makes optString return
	 * "", which gives SuccessGetListen. "0" reports FailedGetListen once. "-1" reports nothing at
	 * first, then starts a silent re-login whose result, success or failure, is reported as
	 * FailedGetListen. Any other value reports SuccessGetListen.
	 */
	public void getListenCount(String token, String today, final CallBackInterfaceZdy obj){

		String url = "https://api.example/ielts/service/user/listening";
		Header[] headers = { 
							new BasicHeader("Accept","application/json"),
							new BasicHeader("token", token)
				   };
		RequestParams params = new RequestParams();
		params.add("date", today);
	
		HttpTools.getClient().get(context, url, headers, params, new AsyncHttpResponseHandler(){  
            @Override
            public void onStart() {  
                super.onStart();  

            }  
            @Override
            public void onFinish(){  
                super.onFinish();  
                
            }  
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null) {
					String message = new String(arg2);
					try {
						// Parsing runs before the status check; a null result fails at once and
						// never reaches the status handling.
						userListenData = JsonParseUser.parseUserListen(message);
						if(userListenData == null){
							obj.callBack(FailedGetListen);
							
						}else{
							JSONObject obj_json = new JSONObject(message);
							if(obj_json.has("status")&&!obj_json.isNull("status")){
								String status = obj_json.getString("status");
								if(status.equals("0")){
									obj.callBack(FailedGetListen);
								}
							
								// errorToken is called for every status that is present but only
								// logs in again for "-1"; for other statuses it only copies the
								// stored credentials into UserDataInfo.
								errorToken(status, new CallBackInterfaceZdy() {
									
									@Override
									public Object callBack(Object... object) {
										int success = (Integer) object[0];
										switch (success) {
										case FailedLogin:
											obj.callBack(FailedGetListen);
											CommonTools.showShortToast(context, "重新登录失败，请检查网络连接");
											break;
										case SuccessLogin:
											obj.callBack(FailedGetListen);
											break;
										}
										
										return null;
									}
								});
								
							}
							
							// Read again with optString so that a missing status yields an empty
							// string instead of throwing.
							String listenStatus = obj_json.optString("status");
							if(!listenStatus.equals("0") && !listenStatus.equals("-1")){
								obj.callBack(SuccessGetListen);
							}
						}
						
					}catch(Exception e){
						Logger.v(TAG, "getListenCount e = "+e.toString());
						return ;
					} 
					
				}    
            }  
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                    Throwable arg3){   
            	Log.v(TAG, "onFailure arg0 = "+arg0);
            	obj.callBack(FailedGetListen);
            } 
        });
		
	}
	
	/**
	 * Upserts the listening record. It looks up the row stored for the current UserDataInfo.userId
	 * and adds ls when there is no row, the row has no user id, or the stored id differs from ls's
	 * id; otherwise it updates the row in place.
	 */
	public void updateUserListening(UserListeningData ls){
		UserListeningData sl = UserListeningDao.getInstance().findUserListen(UserDataInfo.userId);
		
		if(sl==null||sl.getUserId()==null||!sl.getUserId().equals(ls.getUserId())){
			UserListeningDao.getInstance().addUserListen(ls);
			
		}else{
			UserListeningDao.getInstance().updateUserListen(ls);
		}
		
	}
	
	/**
	 * Fetches the day's listening leaderboard with the date as a query parameter, under the shared
	 * dialog.
	 */
	public void getRankTops(String token, String today, final CallBackInterfaceZdy obj){

		String url = "https://api.example/ielts/service/user/listening/tops";
		Header[] headers = { 
							new BasicHeader("Accept","application/json")
				   };
		RequestParams params = new RequestParams();
		params.add("date", today);
		
		progress.setMessage("请求排名中，请稍后...");

		HttpTools.getClient().get(context, url, params, new AsyncHttpResponseHandler(){  
            @Override
            public void onStart() {  
                super.onStart();  
                progress.show();
            }  
            @Override
            public void onFinish(){  
                super.onFinish(); 
                progress.dismiss();
            }  
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null) {
					String message = new String(arg2);
					try {
						// A parser exception reports FailedGetRankTop; otherwise SuccessGetRankTop
						// is reported with whatever list the parser produced, which callers read
						// through getRankList.
						rankList = JsonParse.parseTopListenRanking(message);

                        obj.callBack(SuccessGetRankTop);
						
					}catch(Exception e){
						obj.callBack(FailedGetRankTop);
						return ;
					}  
					
				}    
            }  
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                    Throwable arg3){   
            	Log.v(TAG, "getRankTops onFailure arg0 = "+arg0);
            	obj.callBack(FailedGetRankTop);
            } 
        });
	}
	
	/**
	 * Uploads a day's count and running total as JSON with the token header. Unlike the unlock
	 * endpoint, a response without status means success. "0" fails. "-1" fails at once and then
	 * starts a silent re-login whose only visible effect is a toast if it fails. Any other status,
	 * bad JSON or a null body reports nothing.
	 */
	public void postListenCount(String token, int count, int itotalCount, String date, final CallBackInterfaceZdy obj){

		String url = "https://api.example/ielts/service/user/listening";
		String contentType = "application/json";
		Header[] headers = { 
				new BasicHeader("Accept","application/json"),
				new BasicHeader("token", token)
		};
		HttpEntity entity=null;
		try{
			JSONObject obj_json =new JSONObject();
			
			obj_json.put("count",count);
			obj_json.put("date",date);
			obj_json.put("totalCount",itotalCount);
			
			String post_string = obj_json.toString();			
			entity = new StringEntity(post_string, "UTF-8");
		}catch(Exception e){

		}
		
		HttpTools.getClient().post(context, url, headers, entity,
				contentType, new AsyncHttpResponseHandler(){  
			@Override
			public void onStart() {  
				super.onStart(); 
			}  
			@Override
			public void onFinish(){  
				super.onFinish(); 
			}  
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2){
				if (arg2 != null) {
					String message = new String(arg2);
					try {
						JSONObject obj_json = new JSONObject(message);
						if(!obj_json.has("status")||obj_json.isNull("status")){//请求成功

							Logger.v(TAG, "postListen成功");
							obj.callBack(SuccessPostListen);

						}else{

							String status = obj_json.getString("status");

							if(status.equals("0")){
								Logger.v(TAG, "postListen失败");
								obj.callBack(FailedPostListen);

							}else if(status.equals("-1")){
								Logger.v(TAG, "postListen失败");
								obj.callBack(FailedPostListen);
								
								// FailedPostListen has already been sent, so the re-login does not
								// retry the upload; on success it only refreshes
								// UserDataInfo.token for later calls.
								errorToken(status, new CallBackInterfaceZdy() {
									
									@Override
									public Object callBack(Object... object) {
										int success = (Integer) object[0];
										switch(success){
										case FailedLogin:
											CommonTools.showShortToast(context, "重新登录失败，请检查网络连接");
											break;
										}
										
										return null;
									}
								});

							}

						}
					}catch(Exception e){
						return ;
					}  
				}    
			}  
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3){   
				Log.v(TAG, "postListenCount onFailure arg0 = "+arg0);
				obj.callBack(FailedPostListen);
			} 
		});
	}
	
	/**
	 * Binds a remote account using the same endpoint and body as gotoJalrodexLogin, but sends the
	 * current UserDataInfo.token as a header. Here success is a response without status, and the
	 * whole response is parsed as the account. Status "0" stores the message in errorMessage and
	 * fails; any other status reports nothing.
	 */
	public void gotoBind(String user, String pass, final CallBackInterfaceZdy obj){

		String url = "https://api.example/ielts/service/remote/bind";
		String contentType = "application/json";
		Header[] headers = { 
				new BasicHeader("Accept","application/json"),
				new BasicHeader("token", UserDataInfo.token)
		};
		HttpEntity entity=null;
		try{
			JSONObject obj_json =new JSONObject();
			obj_json.put("userName",user);
			obj_json.put("password",pass);
			
			String post_string = obj_json.toString();			
			entity = new StringEntity(post_string, "UTF-8");
		}catch(Exception e){

		}
		
		if(progress == null){
            progress = new ProgressDialog(context);
        }
		progress.setMessage("登录中，请稍后...");
		
		HttpTools.getClient().post(context, url, headers, entity,
				contentType, new AsyncHttpResponseHandler(){  
			@Override
			public void onStart() {  
				super.onStart(); 
				
	            progress.show();
			}  
			@Override
			public void onFinish(){  
				super.onFinish(); 
				
	            progress.dismiss();
			}  
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2){
				if (arg2 != null) {
					String message = new String(arg2);
					try {

						JSONObject obj_json = new JSONObject(message);
						if(!obj_json.has("status")||obj_json.isNull("status")){//成功,没有status
							Logger.v(TAG, "绑定成功");

							userDataInfo = JsonParse.parseUserInfo(message);
							if(userDataInfo == null){
								Logger.v(TAG, "登录成功nonono");
								obj.callBack(FailedLogin);
								
							}else{
								obj.callBack(SuccessLogin);
								
							}

						}else{

							String status = obj_json.getString("status");//失败,status==0，返回信息message
							if(status.equals("0")){
								String errormessage = obj_json.get("message").toString();
								errorMessage = errormessage;
								obj.callBack(FailedLogin);
							} 


						}
					}catch(Exception e){
						return ;
					}  
				}    
			}  
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3){   
				Log.v(TAG, "onFailure arg0 = "+arg0);
				obj.callBack(FailedLogin);

			} 
		});


	}
	
	/**
	 * Normal login with name, password, the device IMEI and loginFrom "android". The parsed
	 * account is stored in userDataInfo; the static session fields are set in collectProgress, not
	 * here.
	 */
	public void gotoLogin(String user, String pass, final CallBackInterfaceZdy obj){

		String url = "https://api.example/ielts/service/user/login";
		String contentType = "application/json";
		Header[] headers = { new BasicHeader("Accept","application/json")};
		HttpEntity entity=null;
		try{
			JSONObject obj_json =new JSONObject();
			obj_json.put("name",user);
			obj_json.put("password",pass);
			obj_json.put("device", Constants.DeviceIMEI);
			obj_json.put("loginFrom","android");
			String post_string = obj_json.toString();			
			entity = new StringEntity(post_string, "UTF-8");
		}catch(Exception e){

		}
		
		if(progress == null){
            progress = new ProgressDialog(context);
        }
		progress.setMessage("登录中，请稍后...");

		HttpTools.getClient().post(context, url, headers, entity,
				contentType, new AsyncHttpResponseHandler(){  
			@Override
			public void onStart() {  
				super.onStart(); 
				
	            progress.show();
			}  
			@Override
			public void onFinish(){  
				super.onFinish(); 
				
	            progress.dismiss();
			}  
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2){
				if (arg2 != null) {
					String message = new String(arg2);
					try {

						JSONObject obj_json = new JSONObject(message);
						if(!obj_json.has("status")||obj_json.isNull("status")){//成功,没有status
							Logger.v(TAG, "登录成功");

							userDataInfo = JsonParse.parseUserInfo(message);
							if(userDataInfo == null){
								Logger.v(TAG, "登录成功nonono");
								obj.callBack(FailedLogin);
								
							}else{
								obj.callBack(SuccessLogin);
							}

						}else{

							// The two checks exclude each other, so each status gives exactly one
							// FailedLogin; for "0", a missing message key throws first and no
							// callback is made.
							String status = obj_json.getString("status");//失败,status==0，返回信息message
							if(!status.equals("0")){
								obj.callBack(FailedLogin);
							}
							if(status.equals("0")){
								String errormessage = obj_json.get("message").toString();
								errorMessage = errormessage;
								obj.callBack(FailedLogin);
							} 


						}
					}catch(Exception e){
						return ;
					}  
				}    
			}  
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3){   
				Log.v(TAG, "onFailure arg0 = "+arg0);
				obj.callBack(FailedLogin);

			} 
		});


	}

	/**
	 * Silent login used by errorToken: no dialog and loginFrom "MOBILE". On success only
	 * UserDataInfo.token is replaced; the userDataInfo field and the database stay untouched. Any
	 * status, unparsable JSON or a network failure reports FailedLogin; only a null body reports
	 * nothing.
	 */
	public void gotoLoginNoShowProgress(String user, String pass, final CallBackInterfaceZdy obj){

		String url = "https://api.example/ielts/service/user/login";
		String contentType = "application/json";
		Header[] headers = { new BasicHeader("Accept","application/json")};
		HttpEntity entity=null;
		try{
			JSONObject obj_json =new JSONObject();
			obj_json.put("name",user);
			obj_json.put("password",pass);
			obj_json.put("device", Constants.DeviceIMEI);
			obj_json.put("loginFrom","MOBILE");
			String post_string = obj_json.toString();
			entity = new StringEntity(post_string, "UTF-8");
		}catch(Exception e){

		}

		HttpTools.getClient().post(context, url, headers, entity,
				contentType, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();

			}
			@Override
			public void onFinish(){
				super.onFinish();

			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2){
				if (arg2 != null) {
					String message = new String(arg2);
					try {

						JSONObject obj_json = new JSONObject(message);
						if(!obj_json.has("status")||obj_json.isNull("status")){//成功,没有status
							Logger.v(TAG, "登录成功");
							UserDataInfo info = JsonParse.parseUserInfo(message);
							if(info == null){
								obj.callBack(FailedLogin);
							}else{
								UserDataInfo.token = info.getToken();
								obj.callBack(SuccessLogin);
							}

						}else{

							String status = obj_json.getString("status");
							Logger.v(TAG, "登录失败");
							obj.callBack(FailedLogin);
						}
					}catch(Exception e){
						obj.callBack(FailedLogin);
						return ;
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3){
				obj.callBack(FailedLogin);
			}
		});


	}
	
	/**
	 * Uploads the highest unlocked word group under the given token, which callers pass as either
	 * the account token or the anonymous one. "1" is success. "0" and "-1" are failures, and "-1"
	 * also starts a silent re-login that only shows a toast on failure. A response without status
	 * or with another status gives no callback; a parse exception gives FailedPostPrgress.
	 */
	public void postUnlockProgess(String token, int id, final CallBackInterfaceZdy obj){

		String url = "https://api.example/ielts/service/word/unlockProcess";
		String contentType = "application/json";
		Header[] headers = { 
				new BasicHeader("Accept","application/json"),
				new BasicHeader("token", token)
		};
		HttpEntity entity=null;
		try{
			JSONObject obj_json =new JSONObject();
			
			// The plan id is fixed at 1, matching the planId "1" query in getUnlockProgess.
			obj_json.put("planId",1);//写死了
			obj_json.put("groupId",id);
			
			String post_string = obj_json.toString();			
			entity = new StringEntity(post_string, "UTF-8");
		}catch(Exception e){

		}
		
		HttpTools.getClient().post(context, url, headers, entity,
				contentType, new AsyncHttpResponseHandler(){  
			@Override
			public void onStart() {  
				super.onStart(); 

			}  
			@Override
			public void onFinish(){  
				super.onFinish(); 

			}  
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2){
				if (arg2 != null) {
					String message = new String(arg2);
					try {
						JSONObject obj_json = new JSONObject(message);
						if(obj_json.has("status")&&!obj_json.isNull("status")){
							
							String status = obj_json.getString("status");
							if(status.equals("0")){
								// This local shadows the errorMessage field, so the server text is
								// only logged and getErrorMessage does not change.
								String errorMessage = obj_json.getString("message");
								Logger.v(TAG, "Error Message = "+errorMessage);
						        obj.callBack(FailedPostPrgress);
								
							}else if(status.equals("1")){
								obj.callBack(SuccessPostPrgress);
								Logger.v(TAG, "postUnlockProgess 成功");
								
							}else if(status.equals("-1")){
								obj.callBack(FailedPostPrgress);
								
								errorToken(status, new CallBackInterfaceZdy() {
									
									@Override
									public Object callBack(Object... object) {
										int success = (Integer) object[0];
										switch(success){
										case FailedLogin:
											CommonTools.showShortToast(context, "上传进度失败，请检查网络连接");
											break;
										}

										return null;
									}
								});

							}
							
						}

					}catch(Exception e){
						obj.callBack(FailedPostPrgress);
						Logger.v(TAG, "postUnlockProgess e = "+e);
						return ;
					}  
				}    
			}  
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3){   
				Logger.v(TAG, "postUnlockProgess onFailure arg0 = "+arg0);
				obj.callBack(FailedPostPrgress);
			} 
		});
	}
	
	/**
	 * Fetches server progress for plan 1 with the current UserDataInfo.token and lets parseCompare
	 * merge it. No caller callback exists; the effects show up as changed local progress and the
	 * isRequstUnlockProgress flag. A status of "-1" also starts a silent re-login whose result is
	 * ignored.
	 */
	public void getUnlockProgess(){

		String url = "https://api.example/ielts/service/word/unlockProcess";
		Header[] headers = { 
							new BasicHeader("Accept","application/json"),
							new BasicHeader("token", UserDataInfo.token)
				   };
		RequestParams params = new RequestParams();
		params.add("planId", "1");
	
		HttpTools.getClient().get(context, url, headers, params, new AsyncHttpResponseHandler(){  
            @Override
            public void onStart() {  
                super.onStart();  
    
             }  
            @Override
            public void onFinish(){  
                super.onFinish();  
        
            }  
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null) {
					String message = new String(arg2);
					try {
						
						Logger.v(TAG, "getUnlockProgess content = "+message);

						// Runs before the status check, so an error-only response also passes
						// through parseCompare, which does nothing without an unlockProcess
						// object.
						parseCompare(message);
						
					    JSONObject obj_json = new JSONObject(message);
					    if(obj_json.has("status") && !obj_json.isNull("status")){
					    	String status = obj_json.getString("status");
					    	
					    	errorToken(status, new CallBackInterfaceZdy() {
								
								@Override
								public Object callBack(Object... object) {
									return null;
								}
							});
					    	
					    }
						
					}catch(Exception e){
						Logger.v(TAG, "getUnlockProgess e = "+e);
						return ;
					}  
					
				}    
            }  
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                    Throwable arg3){   
            	CommonTools.showShortToast(context, "请求失败，请检查网络连接");
            	Logger.v(TAG, "getUnlockProgess onFailure arg0 = "+arg0);
            } 
        });
		
	}
	
	
	
	/**
	 * Reconciles the server's group index with local progress by moving whichever side is behind
	 * forward. Example for a logged-in user: server 5 and local 3 sets local to 5 in memory and in
	 * the database; server 2 and local 4 uploads 4; equal values change nothing. The anonymous
	 * user is compared against UserDataInfo.groupIndex from saved preferences. Any exception, such
	 * as a missing wdPlanId or userId key or a non-numeric index, is logged and skips setting the
	 * isRequstUnlockProgress flag.
	 */
	private void parseCompare(String message) {
		try {
			JSONObject obj_json = new JSONObject(message);
			if(obj_json.has("unlockProcess") && !obj_json.isNull("unlockProcess")){
				JSONObject json_sub = obj_json.getJSONObject("unlockProcess");
				if(json_sub.has("wdGroupId") && !json_sub.isNull("wdGroupId")){

					String planId = json_sub.getString("wdPlanId");
					String onlineIndii = json_sub.getString("wdGroupId");
					String userId = json_sub.getString("userId");
					
					int online_progress = 0;
					// A JSON string "null" counts as group 0.
					if(onlineIndii != null && !onlineIndii.equals("null")){
						online_progress = Integer.parseInt(onlineIndii);
					}
					
					if(UserDataInfo.isLogined){//logined user
						// Expects a stored user row whenever isLogined is true, because the result
						// is dereferenced directly.
						UserDataInfo user = UserDataInfoDao.getInstance().findUserDataInfo();
						int userLocal_progress = user.getGroup_progress();
						
						if(online_progress > userLocal_progress){
							user.setGroup_progress(online_progress);
							UserDataInfoDao.getInstance().updateProgress(online_progress, user.getId());

						}else{
							if(online_progress < userLocal_progress){
								Logger.v(TAG, "User saveUnlockProgess");
								postUnlockProgess(user.getToken(), userLocal_progress, new CallBackInterfaceZdy() {
									
									@Override
									public Object callBack(Object... object) {
										int success = (Integer) object[0];
										switch (success) {
										case FailedPostPrgress:
											Logger.v(TAG, "User saveUnlockProgess失败");

											break;
										case SuccessPostPrgress:
											Logger.v(TAG, "User saveUnlockProgess成功");
											
											break;

										default:
											break;
										}
										
										return null;
									}
								});
								
							}
						}
					}else{//no name user  

						// Loads the saved anonymous progress first, because
						// UserDataInfo.groupIndex is read right after this call.
						BaseParameters.userInfo.readUnLock(context);

						int noname_progress = 0;
						if(UserDataInfo.groupIndex != null && !UserDataInfo.groupIndex.equals("null")){
							noname_progress = Integer.parseInt(UserDataInfo.groupIndex);
						}
						
						if(online_progress > noname_progress){//更新本地
							
							// Only the group index changes; the title and word indices are saved
							// back unchanged and then reloaded so the static fields match storage.
							BaseParameters.userInfo.saveUnlockProgress(context, UserDataInfo.titleIndex, ""+online_progress, UserDataInfo.wordIndex);
							BaseParameters.userInfo.readUnLock(context);
							Logger.v(TAG, "no name user progress = "+UserDataInfo.groupIndex);
							
						}else{
							if(online_progress < noname_progress){//上传
								
								Logger.v(TAG, "no name postUnlockProgess");
								// Anonymous uploads use the token saved in preferences, not
								// UserDataInfo.token.
								String noNameToken = SharedPreferencesTools.readNoNameToken(context);
								postUnlockProgess(noNameToken, noname_progress, new CallBackInterfaceZdy() {
									
									@Override
									public Object callBack(Object... object) {
										int success = (Integer) object[0];
										switch (success) {
										case FailedPostPrgress:
											Logger.v(TAG, "no name saveUnlockProgess失败");

											break;
										case SuccessPostPrgress:
											Logger.v(TAG, "no name saveUnlockProgess成功");
											
											break;

										default:
											break;
										}
										
										return null;
									}
								});
								
							}
						}
					}
				}else{
					//null
					if(UserDataInfo.isLogined){//logined user
						// The server sent an unlockProcess record with no group, so local progress
						// is reset rather than uploaded: to 0 for the account, or to the defaults
						// "1", "0", "0" for the anonymous user.
						UserDataInfo user = UserDataInfoDao.getInstance().findUserDataInfo();
						user.setGroup_progress(0);
						UserDataInfoDao.getInstance().updateProgress(0, user.getId());
						
					}else{//未登录完全更新本地
						
						BaseParameters.userInfo.saveUnlockProgress(context, "1", "0", "0");
						BaseParameters.userInfo.readUnLock(context);
						Logger.v(TAG, "no name user progress = "+UserDataInfo.groupIndex);
					}
				}

				// Set only when an unlockProcess object was present and every step before this
				// line finished without throwing.
				UserDataInfo.isRequstUnlockProgress = true;
			}
		} catch (Exception e) {
			Logger.v(TAG, "parseCompare e = "+e);
		}
		
	}

	// ==========相关辅助方法===========
	public UserDataInfo getUserDataInfo() {
		return userDataInfo;
	}

	public void setUserDataInfo(UserDataInfo userDataInfo) {
		this.userDataInfo = userDataInfo;
	}

	/**
	 * Turns the account from the last login into the active session and merges anonymous progress
	 * into it. It starts the asynchronous server fetch, saves the account, sets the static token,
	 * id and login flag, passes the visa token to BaseApplication and clears anonymous ranks. If
	 * the anonymous group index is higher, for example "7" against 4, the account becomes 7,
	 * anonymous progress is reset and 7 is uploaded under a dialog. obj receives 0 only on that
	 * path, whatever the upload result. Returns userDataInfo at once, before either request
	 * finishes.
	 */
	public UserDataInfo collectProgress(final CallBackInterfaceZdy obj){
		// getUnlockProgess builds its headers immediately, so it sends the UserDataInfo.token held
		// before the assignments below.
		getUnlockProgess();
        UserDataInfoDao.getInstance().addUserInfo(userDataInfo);
		UserDataInfo.token = userDataInfo.getToken();
		UserDataInfo.userId = userDataInfo.getId();
		BaseApplication.getInstance().setVToken(userDataInfo.getVisaToken());
		UserDataInfo.isLogined = true;
		clearNoNameRank();
		BaseParameters.userInfo.readUnLock(context);
		if(UserDataInfo.groupIndex != null && !UserDataInfo.groupIndex.equals("null")){
			int noname_localProgress = Integer.parseInt(UserDataInfo.groupIndex);
			if(noname_localProgress > userDataInfo.getGroup_progress()){
				userDataInfo.setGroup_progress(noname_localProgress);
				UserDataInfoDao.getInstance().updateProgress(noname_localProgress, userDataInfo.getId());
				// Anonymous progress is reset once it has moved into the account, so it is not
				// merged a second time.
				BaseParameters.userInfo.saveUnlockProgress(context, "1", "0", "0");
				UserDataInfo.isRequstUnlockProgress = true;
				
				// The dialog is shown by hand because postUnlockProgess never shows it; both
				// result branches below dismiss it.
				progress.setMessage("正在同步进度，请稍后...");
				progress.show();
				postUnlockProgess(userDataInfo.getToken(), noname_localProgress, new CallBackInterfaceZdy() {
					
					@Override
					public Object callBack(Object... object) {
						int success = (Integer) object[0];
						switch (success) {
						case FailedPostPrgress:
							obj.callBack(0);
							progress.dismiss();
							Logger.v(TAG, "collectProgress saveUnlockProgess失败");
							break;
						case SuccessPostPrgress:
							obj.callBack(0);
							progress.dismiss();
							Logger.v(TAG, "collectProgress saveUnlockProgess 登录用户成功");
							
							break;

						default:
							break;
						}
						
						return null;
					}
				});
				
			}
			
		}else{
			// With no readable anonymous index, the anonymous slot is still reset to defaults.
			BaseParameters.userInfo.saveUnlockProgress(context, "1", "0", "0");

		}
		
		return userDataInfo;
	}
	
	/**
	 * Sets the best ranks in preference slots 0 to 34 to zero. It then sets each sentence group's
	 * rank to "0", passing the group's list position, as a string, as the identifier to
	 * updateGroupRank.
	 */
	private void clearNoNameRank(){
		for(int i = 0; i<35; i++){
            SharedPreferencesTools.saveBestRank(context, 0, i);
		}
		
		ArrayList<SentenceGroupData> senGrouplist = SentenceGroupDao.getInstance().findGroup();
		if(senGrouplist!=null&&senGrouplist.size()>0){
			for(int k=0; k<senGrouplist.size(); k++){
				SentenceGroupDao.getInstance().updateGroupRank("0", ""+k);
				
			}
			
		}
		
	}
	
	/**
	 * Local logout: resets anonymous progress to defaults, clears the login flag and every stored
	 * account, clears the static session and switches the token back to the saved anonymous one.
	 * It then uploads group 0 under that token so the anonymous server record matches; the result
	 * is only logged.
	 */
	public void clearProgress(){
		BaseParameters.userInfo.saveUnlockProgress(context, "1", "0", "0");
		UserDataInfo.isLogined = false;
		UserDataInfoDao.getInstance().deleteAll();
		UserDataInfo.clearUserDataInfo();
		
		UserDataInfo.token = SharedPreferencesTools.readNoNameToken(context);
		UserDataInfo.isRequstUnlockProgress = true;
		postUnlockProgess(UserDataInfo.token, 0, new CallBackInterfaceZdy() {
			
			@Override
			public Object callBack(Object... object) {
				int success = (Integer) object[0];
				switch (success) {
				case FailedPostPrgress:
					Logger.v(TAG, "clearProgress saveUnlockProgess匿名用户失败");
					break;
				case SuccessPostPrgress:
					Logger.v(TAG, "clearProgress saveUnlockProgess匿名用户成功");
					
					break;

				default:
					break;
				}
				
				return null;
			}
		});
		
	}
	
	public String getListenCount() {
		return listenCount;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public String getRanking() {
		return ranking;
	}

	public String getRating() {
		return rating;
	}

	public ArrayList<TopListenRankData> getRankList() {
		return rankList;
	}
	public UserDataInfo getUserInfo(){
		return userDataInfo;
	}

	public UserListeningData getUserListenData() {
		return userListenData;
	}

    public String getErrorMessage() {
        return errorMessage;
    }
    
    /**
     * Handles an error status from a token-bearing call. For any status it first copies the stored
     * account's user name and password into UserDataInfo, which requires a stored account row.
     * Only "-1" calls gotoLoginNoShowProgress with those credentials; failure shows a toast and
     * forwards FailedLogin, success forwards SuccessLogin. For any other status obj is never
     * called.
     */
    public void errorToken(String status, final CallBackInterfaceZdy obj){
    	
    	UserDataInfo userInfo = UserDataInfoDao.getInstance().findUserDataInfo();
		UserDataInfo.userName = userInfo.getUserName();
		UserDataInfo.passWord = userInfo.getPassWord();
    	
    	if(status.equals("-1")){
	    	gotoLoginNoShowProgress(UserDataInfo.userName, UserDataInfo.passWord, new CallBackInterfaceZdy() {
				
				@Override
				public Object callBack(Object... object) {
					int success = (Integer) object[0];
					switch(success){
					case FailedLogin:
						
						CommonTools.showShortToast(context, "登录失败，请检查网络连接");
						obj.callBack(FailedLogin);
						break;
					case SuccessLogin:
						
						obj.callBack(SuccessLogin);
						break;
					}
					
					return null;
				}
			});
		}
    	
    	
    }
}

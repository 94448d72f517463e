/*
 * Runs the account sign-up screen: the user enters a phone number or e-mail, asks for a
 * verification code, enters a password and submits. onCreate calls initView, init and setListener
 * in that order, because init and setListener use the views that initView looks up. Code requests
 * go through gotoSendCode; on success, handler messages drive a 60-second countdown on the send
 * label. Registration runs register, then the three judge checks, then gotoRegister. On success
 * the returned user replaces the stored users and fills the static session fields, and
 * nextActivity picks the next screen from Constants.registerClassFrom and GlobalParameters.token.
 */
package com.jalrodex.ieltstone.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.BaseApplication;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.entiy.ClassInfo;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.requestData.RequestUserInfo;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.ui.shop.ShoppingMainActivity;
import com.jalrodex.ieltstone.utils.ClearEditText;
import com.jalrodex.ieltstone.utils.CustomDialog;
import com.jalrodex.shoppinglib.global.GlobalParameters;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, checkbox and text-change listener. setListener attaches it to the
 * register button, the background layout, the send-code label, the name field and the
 * show-password checkbox.
 */
public class RegisterJalroDexActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher {
	public static final String TAG = "RegisterActivity";
	private RelativeLayout layout_all;// 注册触摸屏布局
	/**
	 * Holds the parcelable "classInfo" extra from the launching intent. It stays null when the
	 * extra is absent.
	 */
	private ClassInfo mInfo;
	private ProgressDialog progressLogin;
	private RequestUserInfo requetUser;
	private TextView tv_error;// 错误信息提醒

	private ClearEditText ed_name;
	private ClearEditText ed_password;
	private EditText ed_yzm;
	private CheckBox activityRegisterCb;
	private UserDataInfo userDataInfo;
	private JSONObject thirdJson;
	private TextView txt_yzm_send;
	private CustomDialog cusDialog = null;
	InputMethodManager imm;
	String registerTo = null;
	String userName = null;
	String passWord = null;
	String verificationCode = null;

	/**
	 * Last countdown text written to the send-code label, such as "42秒".
	 */
	private String countDownMsg = null;
	/**
	 * Counts successful code sends in this activity instance. gotoSendCode uses it to show the
	 * reminder dialog from the second send on.
	 */
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_jalrodex);
		setBarTitle("通行证注册", R.drawable.top_title);
		setTitleVisibility(View.VISIBLE);
		setLeftButtonVisibility(View.VISIBLE);
		setLeftButton("返回", R.drawable.new_back, RegisterJalroDexActivity.this);
		// The intent is checked for null before the optional extra is read.
		Intent intent = this.getIntent();
		if (intent != null) {
			mInfo = (ClassInfo) intent.getParcelableExtra("classInfo");
		}
		setTitle("通行证注册");
		initView();
		init();
		setListener();
	}

	@Override
	protected void init() {
		// Created once here and reused by every registration request: onStart shows it and
		// onFinish dismisses it.
		progressLogin = new ProgressDialog(this);
		progressLogin.setMessage("注册中，请稍后...");
		// The password starts masked; onCheckedChanged switches between masked and plain.
		ed_password
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());// 默认-密文
		imm = (InputMethodManager) this.getSystemService("input_method");
		// The patterns are compiled once per activity. judgeUserName, onClick and onTextChanged
		// depend on them, so init must run before any text change or click reaches them.
		userEmailPattern = Pattern.compile("\\w+@(\\w+\\.){1,3}\\w+");
		// Phone number: exactly 11 digits, a leading 1, then one of 3, 4, 5, 7 or 8. For example,
		// 13812345678 matches and 12812345678 does not.
		userNamePattern = Pattern.compile("^[1][34578][0-9]{9}$");
		// Password: 6 to 16 characters, each from the listed ASCII and full-width punctuation set.
		// The trailing + makes the count possessive, which does not change which strings match.
		passWordPattern = Pattern.compile("^[a-zA-Z0-9_.~!@#$%^/\\*()_+\u2014_,.';?:，。；‘？“：！=·\\$%\\^&\\*\\(\\)_\\+]{6,16}+$");
		// The verification code must be 4 to 6 digits.
		yzmPattern = Pattern.compile("^[0-9]{4,6}$");
		if (requetUser == null) {
			requetUser = new RequestUserInfo(this);
		}
	}
	
	@Override
	protected void initView() {
		layout_all = (RelativeLayout) this.findViewById(R.id.layout_all);
		tv_error = (TextView) this.findViewById(R.id.tv_error);
		ed_name = (ClearEditText) this.findViewById(R.id.ed_name);
		// Each field is emptied on creation, so no text restored by the framework is left in the
		// form.
		ed_name.setText("");
		ed_password = (ClearEditText) this.findViewById(R.id.ed_password);
		ed_password.setText("");
		ed_yzm = (EditText) super.findViewById(R.id.ed_yzm);
		ed_yzm.setText("");
		activityRegisterCb = (CheckBox) super
				.findViewById(R.id.activity_register_cb);
		txt_yzm_send = (TextView) super.findViewById(R.id.txt_yzm_send);
	}
	/**
	 * Starts the countdown at 60 with message code 291. handleMessage then re-posts itself once a
	 * second, lowering arg1 by one each time.
	 */
	private void initCountDown() {
		Message msg = new Message();
		msg.arg1 = 60;
		msg.what = 291;
		handler.sendMessage(msg);
	}

	private void setListener() {
		this.findViewById(R.id.btn_Register).setOnClickListener(this);
		layout_all.setOnClickListener(this);
		layout_all.setFocusableInTouchMode(true);
		txt_yzm_send.setOnClickListener(this);
		ed_name.addTextChangedListener(this);
		activityRegisterCb.setOnCheckedChangeListener(this);
	}
	/**
	 * 注册
	 */
	private void register() {
		// Clearing the focus flags makes every judge method apply its full checks.
		isHasFocusUserName = false;
		isHasFocusVerificationCode=false;
		isHasFocusPassWord=false;
		// All three checks run before the && test, so each field is validated on every tap. Each
		// failing check passes its message to updateFaileView. The user name is checked last, so
		// its message is the last one passed.
		isJudgePassWord=judgePassWord();
		isJudgeVerificationCode=judgeVerificationCode();
		isJudgeUserName=judgeUserName();
		if((isJudgeUserName) && (isJudgePassWord) && (isJudgeVerificationCode))
			{
				userName=ed_name.getText().toString();
				passWord=ed_password.getText().toString();
				verificationCode=ed_yzm.getText().toString();
				// The password is passed through EnCodePassWord and trimmed before it is sent. The
				// phone or e-mail and the code are sent as typed.
				gotoRegister(userName, EnCodePassWord(passWord).trim(), verificationCode);
			}
	}
	/**
	 * 进行注册
	 */
	private void gotoRegister(final String phone,final String password,final String code) {
		String url = "https://ielts-api.example/ielts/service/remote/register";
		String contentType = "application/json";
		// The session token header carries whatever UserDataInfo.token holds at call time, even
		// before login.
		Header[] headers = new BasicHeader[] {
				new BasicHeader("Accept", "application/json"),
				new BasicHeader("token", UserDataInfo.token) };
		// If building the JSON fails, httpEntity stays null and the post still goes out, with no
		// body.
		HttpEntity httpEntity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("password", password);
			json.put("userName", phone);
			json.put("registerFrom", "android");
			json.put("code", code);
			String content = json.toString();
			httpEntity = new StringEntity(content, "UTF-8");
		} catch (Exception e) {

		}
		HttpTools.getClient().post(getApplicationContext(), url, headers,
				httpEntity, contentType, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						progressLogin.show();
					};

					@Override
					public void onFinish() {
						super.onFinish();
						progressLogin.dismiss();

					};

					@Override
					public void onFailure(int statusCode, Header[] responseHeaders, byte[] responseBody,
							Throwable error) {
						Logger.v(TAG, "onFailure arg0 = " + statusCode);
					}

					@Override
					public void onSuccess(int statusCode, Header[] responseHeaders, byte[] responseBody) {
						Log.v(TAG, "onSuccess arg0 = " + statusCode);
						if (responseBody != null) {
							String content = new String(responseBody);
							try {
								com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject
										.parseObject(content);
								// A status of "1" means success. Any other status shows the
								// server's "message" text. Any parse error, including a missing
								// status, falls into the catch and shows the generic failure text.
								String flag = json.getString("status");
								if (flag.equals("1")) {
									
									//注册成功跳转登陆页面
									String userContent=json.getString("content");
									userDataInfo=com.alibaba.fastjson.JSONObject
											.parseObject(userContent, UserDataInfo.class);
									// Clears every stored user before adding the new one, so the
									// registered account is the only saved record.
									UserDataInfoDao.getInstance().deleteAll();
									UserDataInfoDao.getInstance().addUserInfo(userDataInfo);
									// Copies the new account into the static session fields that
									// other screens read, then marks the user as logged in before
									// navigating.
									UserDataInfo.token=userDataInfo.getToken();
									UserDataInfo.userId=userDataInfo.getId();
									BaseApplication.getInstance().setVToken(userDataInfo.getVisaToken());
									UserDataInfo.isLogined=true;
									nextActivity();
								} else {
									updateFaileView(tv_error, json.get("message").toString());
								}
							} catch (Exception e) {
								e.printStackTrace();
								updateFaileView(tv_error, "注册失败，请稍后重试");
							}
						}
					}
				});
	}
	
	/**
	 * 下一个页面,每次登陆 要判断 token 是否存在
	 */
	private void nextActivity() {
		// Closes the register screen first; startActivity calls later in the method still run
		// after finish.
		finish();
		// Routing depends on which screen started registration. For "ChooseOnlineOrNotActivity",
		// "MyLessons" and "WalletActivity", a shop token that is non-null, non-empty and not the
		// literal "null" opens ShoppingMainActivity at the matching shop page. Without such a
		// token, the login screen opens. Any other value only closes this screen.
		if (Constants.registerClassFrom.equals("ChooseOnlineOrNotActivity")) {
			 if(GlobalParameters.token!=null&&!GlobalParameters.token.equals("")&&!GlobalParameters.token.equals("null")){
                 //已经登陆了  token 存在
				 finish();
	 				Intent intent = new Intent(RegisterJalroDexActivity.this, ShoppingMainActivity.class);
	 				// The page URL carries systemId and the shop token as query parameters, plus a
	 				// fragment route for the page to open.
	 				intent.putExtra("URL", "https://shop.example/html/product_course.html?systemId=" + GlobalParameters.systemId + "&fromType=android&token=" + GlobalParameters.token + "#/home_index");
	 				startActivity(intent);
             }else {
                 //没有登录
 				Intent intent = new Intent(this, LoginJalroDexActivity.class);
 				// Only this branch prefills the login screen with the newly registered user name.
 				intent.putExtra("userName", userDataInfo.getUserName());
 				finish();
 				startActivity(intent);

            }
		} else if (Constants.registerClassFrom.equals("MyLessons")) {
			if(GlobalParameters.token!=null&&!GlobalParameters.token.equals("")&&!GlobalParameters.token.equals("null")){
                //已经登陆了  token 存在
				 finish();
	 				Intent intent = new Intent(RegisterJalroDexActivity.this, ShoppingMainActivity.class);
	 				intent.putExtra("URL", "https://shop.example/html/mycourse.html?systemId=" + GlobalParameters.systemId + "&fromType=android&token=" + GlobalParameters.token + "#/all_list/0");
	 				startActivity(intent);
                       
            }else {
                //没有登录
				Intent intent = new Intent(this, LoginJalroDexActivity.class);
				finish();
				startActivity(intent);
           }
		} else if (Constants.registerClassFrom.equals("WalletActivity")) {
			if(GlobalParameters.token!=null&&!GlobalParameters.token.equals("")&&!GlobalParameters.token.equals("null")){
                //已经登陆了  token 存在
				 finish();
	 				Intent intent = new Intent(RegisterJalroDexActivity.this, ShoppingMainActivity.class);
	 				intent.putExtra("URL", "https://shop.example/html/wallet/index.html?systemId=" + GlobalParameters.systemId + "&fromType=android&token=" + GlobalParameters.token + "#/home_index");
	 				startActivity(intent);
                       
            }else {
                //没有登录
               finish();
				Intent intent = new Intent(this, LoginJalroDexActivity.class);
				startActivity(intent);

           }
		}
	}

	/**
	 * 页面点击事件相应
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_all:
			// Tapping the background makes the layout focusable in touch mode again so it can take
			// focus.
			layout_all.setFocusableInTouchMode(true);
			break;

		case R.id.btn_Left:
		case R.id.tv_left:
			finish();
			break;
		// Sending a code requires the name to match the phone or e-mail pattern. Otherwise it
		// shows "格式错误" and sends nothing.
		case R.id.txt_yzm_send:
			userName=ed_name.getText().toString();
			Matcher userNameMatch=userNamePattern.matcher(userName);
			Matcher userEmainMatch=userEmailPattern.matcher(userName);
			if(!userNameMatch.matches()&&!userEmainMatch.matches())
				{
					updateFaileView(tv_error, "格式错误");
				}else{
					// A request is sent only when the label reads "发送验证码" or "重新发send"; while the
					// countdown shows "N秒", taps do nothing.
					if(txt_yzm_send.getText().toString().equals("发送验证码"))
					{
						txt_yzm_send.setEnabled(false);
						// Disables the label at once and posts message 1110, which re-enables it
						// after 15 seconds. This prevents repeated taps while the request is in
						// flight.
						handler.sendEmptyMessageDelayed(1110, 15000);
						initSendVrificationCode();
						
					}else if(txt_yzm_send.getText().toString().equals("重新发送")){
						txt_yzm_send.setEnabled(false);
						handler.sendEmptyMessageDelayed(1110, 15000);
						initSendVrificationCode();
					}
			}
			
			break;
		case R.id.btn_Register:
			register();
			
			break;
		case R.id.btn_clearName:
			ed_name.setText("");
			break;
		case R.id.btn_clearPassword:
			ed_password.setText("");
			break;
		default:
			break;
		}
	}
	/**发送验证码倒计时操作**/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				try {
				// thirdJson is rebuilt from the static user fields on every message, before the
				// message code is examined.
				thirdJson = new JSONObject();
				thirdJson.put("userName", UserDataInfo.userName);
				thirdJson.put("accountKey", UserDataInfo.userId);
				thirdJson.put("device", getIMEI() + "" );
				thirdJson.put("registerFrom", "android");
				thirdJson.put("avatar", UserDataInfo.headImg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (msg.what == 1110) {
					txt_yzm_send.setEnabled(true);
				}else{
					if (msg.what == 291) {
					txt_yzm_send.setTextColor(Color.parseColor("#999999"));
					// Trace of a tick: arg1 60 shows "60秒" and posts 59 one second later. At arg1
					// 0 the label shows "0秒" and would post -1. Because -1 fails the >= 0 test,
					// nothing is posted and the label turns green with "重新发送".
					countDownMsg = msg.arg1 + "秒";
					txt_yzm_send.setText(countDownMsg);
					Message msg2 = new Message();
					msg2.arg1 = msg.arg1 - 1;
					msg2.what = 291;
					if (msg2.arg1 >= 0) {
						handler.sendMessageDelayed(msg2, 1000);
					} else {
						txt_yzm_send.setTextColor(Color.parseColor("#84db9d"));
						txt_yzm_send.setText("重新发送");
					}
				}
				}
			} catch (Exception e) {
				// Any exception in handling also dismisses the registration progress dialog if it
				// exists.
				if (progressLogin != null) {
					progressLogin.dismiss();
				}
				e.printStackTrace();
			}
		};
	};
	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks and the 1110 re-enable message, so no message touches the
		// views of a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads the checkbox state directly: checked shows the password in plain text, unchecked
		// masks it again.
		if(activityRegisterCb.isChecked())
			ed_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		else{
			ed_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
	/**发送验证码*/
	private void  initSendVrificationCode(){
		// The name is validated again with full checks before the request. A failure stops here
		// and shows an error.
		isHasFocusUserName = false;
		isJudgeUserName=judgeUserName();
		if(isJudgeUserName)
			{
				userName=ed_name.getText().toString();
				gotoSendCode(userName);
			}
	}
	
	/**发送验证码**/
	private void gotoSendCode(String userName){
		// The user name goes into the query string unencoded. type=1 is sent as is, and the POST
		// has no body.
		String url = "https://ielts-api.example/ielts/service/remote/sendCode?userName="+userName+"&type=1";
		String contentType = "text/plain";
		Header[] headers = new BasicHeader[] {
				new BasicHeader("token", UserDataInfo.token) };
		HttpEntity httpEntity = null;
		HttpTools.getClient().post(getApplicationContext(), url, headers,
				httpEntity, contentType, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] responseHeaders, byte[] responseBody) {
						if (responseBody != null) {
							String content = new String(responseBody);
							try {
								JSONObject json = new JSONObject(content);
								if(json.has("status") && !json.isNull("status"))	
								{
									String flag = json.getString("status");
									// Status "1" shows a toast, starts the countdown and
									// increments count. From the second successful send on, a
									// custom dialog appears and a separate handler closes it after
									// 2 seconds.
									if (flag.equals("1")) {
										showShortToast("验证码发送完毕");
										initCountDown();
										count++;
										if (count > 1) {
											cusDialog = new CustomDialog(RegisterJalroDexActivity.this, R.style.bubble_dialog, R.layout.layout_define_dialog);
											cusDialog.show();
											Handler dialogHandler = new Handler();
											dialogHandler.postDelayed(new Runnable() {
												@Override
												public void run() {
													cusDialog.dismiss();
												}
											}, 2000);
										}
									} else if (flag.equals("3")) {
										showShortToast("该用户已被注册，请登录");
									} else if (flag.equals("0")){
										showShortToast("系统错误或短信验证码模板id不正确");
									}else if (flag.equals("2")){
										showShortToast("短信发送不支持该号码");
									}else if (flag.equals("5") || count > 8) {
										showShortToast("短信发送超过当日限制");
									}
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] responseHeaders, byte[] responseBody,
							Throwable error) {
						// A network failure is only logged; the label stays disabled until the
						// 1110 message re-enables it.
						Logger.v(TAG, "验证码发送失败");
					}
				});
}

	
	/***
	 * 获取IMEI串号
	 */
	private String getImei() {
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// TelephonyManager.getDeviceId needs the phone-state permission.
		String IMEI = telephonyManager.getDeviceId();
		return IMEI;
	}

	private void showShortToast(String message) {
		Toast.makeText(RegisterJalroDexActivity.this, message, Toast.LENGTH_SHORT).show();
	}
	/**用户名判断**/
	private boolean judgeUserName()
		{
			// Starts as true, so only the two failing branches return false. An empty name fails
			// first. A non-empty name passes if it matches the phone pattern, otherwise the e-mail
			// pattern.
			boolean isJudgeUserName=true;
			userName=ed_name.getText().toString();
			if(!isHasFocusUserName && StringUtils.isEmpty(userName))
			{
				updateFaileView(tv_error, "用户名不能为空");
				isJudgeUserName=false;
			}else{
				Matcher userEmailMatch=userEmailPattern.matcher(userName);
				Matcher userNameMatch=userNamePattern.matcher(userName);
				if(!isHasFocusUserName){
					if(userNameMatch.matches())
						isJudgeUserName=true;
					else {
						if(userEmailMatch.matches())
							isJudgeUserName=true;
						else {
							updateFaileView(tv_error, "请输入正确的邮箱或手机号");
							isJudgeUserName=false;
						}
					}
				}
					
			}
			return isJudgeUserName;
	}
	/**验证码判断**/
	private boolean judgeVerificationCode()
	{
		// Starts as false and becomes true only when the code is non-empty and matches 4 to 6
		// digits. With the focus flag cleared, "123" fails and "1234" passes.
		boolean isJudgeVerificationCode=false;
		verificationCode=ed_yzm.getText().toString();
		if(!isHasFocusVerificationCode && StringUtils.isEmpty(verificationCode))
		{
			updateFaileView(tv_error, "验证码不能为空");
		}else{
			Matcher pzmMatch=yzmPattern.matcher(verificationCode);
			if(!isHasFocusVerificationCode  && !pzmMatch.matches())
				{
					updateFaileView(tv_error, "请输入符合格式的验证码");
				}else{
					isJudgeVerificationCode=true;
				}
		}
		return isJudgeVerificationCode;
	}
	/**密码判断***/
	private boolean judgePassWord()
	{
		// Starts as false and becomes true only when the password is non-empty and matches the
		// 6-to-16 character pattern.
		boolean isJudgePassWord=false;
		passWord=ed_password.getText().toString();
		if(!isHasFocusPassWord && StringUtils.isEmpty(passWord))
		{
			updateFaileView(tv_error, "密码不能为空");
		}else{	
			Matcher passWordMatch=passWordPattern.matcher(passWord);
			if(!isHasFocusPassWord && !passWordMatch.matches())
				updateFaileView(tv_error, "请输入符合格式的密码(长度在6-16位字符)");
			else {
				isJudgePassWord=true;
			}
		}
		return isJudgePassWord;	
	}
	/**
	 * Returns a one-entry map that links the string resource key udata_params_login_type to the
	 * given login type.
	 */
	private HashMap<String, String> getUmengAnalysize(String loginType){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(getResString(R.string.udata_params_login_type),loginType);
		return map;
	}
	/**
	 * Compiled in init; null until then.
	 */
	private Pattern userNamePattern;
	private Pattern userEmailPattern;
	private Pattern passWordPattern;
	private Pattern yzmPattern;
	/**
	 * The isJudge flags hold the latest check results. The isHasFocus flags are only ever set to
	 * false in this class, so every judge method applies its full checks.
	 */
	private boolean isJudgeUserName=false;
	private boolean isJudgePassWord=false;
	private boolean isHasFocusUserName=false;
	private boolean isHasFocusPassWord=false;
	private boolean isJudgeVerificationCode=false;
	private boolean isHasFocusVerificationCode=false;
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
				
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Colors the send label on every edit of the name field: green when the text is a valid
		// phone or e-mail, gray otherwise.
		userName=ed_name.getText().toString();
		Matcher userNameMatch=userNamePattern.matcher(userName);
		Matcher userEmianlMatch=userEmailPattern.matcher(userName);
		if(!userNameMatch.matches()&&!userEmianlMatch.matches())
			txt_yzm_send.setTextColor(Color.parseColor("#999999"));
		else{
			txt_yzm_send.setTextColor(Color.parseColor("#84db9d"));
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
	}
	
	}

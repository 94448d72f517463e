/*
 * Shows a screen where the logged-in user enters a verification code and binds the account by
 * posting the stored user name, encoded password and that code. Tapping the send label asks the
 * server to send a code, but only when the user name is a phone number. It then disables the label
 * for 15 seconds and, once the server confirms, starts a 60-second countdown. Both timers run
 * through the single Handler, which onDestroy clears. The bind button checks the code and posts
 * it; on a status of "1" the screen saves the returned user record, copies its token and id into
 * UserDataInfo and opens the next screen.
 */
package com.jalrodex.ieltstone.ui.shop;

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
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.entiy.ClassInfo;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.requestData.RequestUserInfo;
import com.jalrodex.ieltstone.tools.JsonParse;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.ui.home.MessageActivity;
import com.jalrodex.ieltstone.ui.newhomepage.ListenPracticeActivity2;
import com.jalrodex.ieltstone.utils.CustomDialog;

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

public class ShopJalroDexActivity extends BaseActivity implements
		View.OnClickListener,TextWatcher {
	public static final String TAG = "RegisterActivity";

	/**
	 * Copied from the static UserDataInfo fields in onCreate only when a user is logged in;
	 * otherwise they stay null, which is why later matching wraps userName with
	 * StringUtils.defaultString.
	 */
	String userName = null;
	String passWord = null;

	/**
	 * Filled from the code field by judgeVerificationCode and then passed to gotoBind.
	 */
	String verificationCode = null;
	private RelativeLayout layout_all;
	private TextView tv_error;
	private EditText ed_yzm;
	private Button btn_yanzheng;

	InputMethodManager imm;
	private ProgressDialog progressLogin;
	private UserDataInfo userDataInfo;

	private JSONObject thirdJson;
	private TextView txt_yzm_send;

	private Pattern userEmailPattern;
	private Pattern userNamePattern;
	private Pattern passWordPattern;
	private Pattern yzmPattern;

	private CustomDialog cusDialog = null;

	private RequestUserInfo requetUser;
	private TextView ed_name;
	private String countDownMsg = null;
	/**
	 * Number of successful code sends on this screen; from the second success on, a short dialog
	 * is shown as well.
	 */
	private int count = 0;

	/**
	 * Handles two message codes: 1110 re-enables the send label, and 291 drives the countdown,
	 * where arg1 holds the seconds left and each message schedules the next one a second later.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				try {
					// thirdJson is refilled from the current UserDataInfo statics every time a
					// message arrives; a failure while filling it is printed and the message is
					// still handled.
					thirdJson = new JSONObject();
					thirdJson.put("userName", UserDataInfo.userName);
					thirdJson.put("accountKey", UserDataInfo.userId);
					thirdJson.put("device", getIMEI() + "");
					thirdJson.put("registerFrom", "android");
					thirdJson.put("avatar", UserDataInfo.headImg);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (msg.what == 1110) {
					txt_yzm_send.setEnabled(true);
				} else if (msg.what == 291) {
					// 倒计时：每秒刷新一次剩余秒数
					txt_yzm_send.setTextColor(Color.parseColor("#999999"));
					countDownMsg = msg.arg1 + "秒";
					txt_yzm_send.setText(countDownMsg);
					Message sendMsg = new Message();
					// Example: the first message carries 60, shows "60秒" and queues 59; the
					// message carrying 0 shows "0秒", computes -1, queues nothing and turns the
					// label green with "重新发送", so the countdown makes 61 updates over about 60
					// seconds.
					sendMsg.arg1 = msg.arg1 - 1;
					sendMsg.what = 291;
					if (sendMsg.arg1 >= 0) {
						handler.sendMessageDelayed(sendMsg, 1000);
					} else {
						txt_yzm_send.setTextColor(Color.parseColor("#84db9d"));
						txt_yzm_send.setText("重新发送");
					}

				}
			} catch (Exception e) {
				// A failure while updating the views also hides the progress dialog if it was
				// created.
				if (progressLogin != null) {
					progressLogin.dismiss();
				}
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_jalrodex);

		setBarTitle("小马商城", R.drawable.top_title);
		setTitleVisibility(View.VISIBLE);
		setLeftButtonVisibility(View.VISIBLE);
		setLeftButton("返回", R.drawable.new_back, this);
		// Read here so nextActivity can forward it to the practice screen after a successful bind.
		mInfo = (ClassInfo) getIntent().getSerializableExtra("classInfo");
		if (UserDataInfo.isLogined) {
			userName = UserDataInfo.userName;
			passWord = UserDataInfo.passWord;
		}

		setTitle("小马商城");
		// initView must run first, because init writes the prompt into ed_name and setListener
		// attaches listeners to views that initView looks up.
		initView();
		init();
		setListener();

	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown and re-enable messages so they do not run against a destroyed
		// screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void init() {
		progressLogin = new ProgressDialog(this);
		progressLogin.setMessage("账号验证中，请稍后...");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		userEmailPattern = Pattern.compile("\\w+@(\\w+\\.){1,3}\\w+");

		// Eleven digits starting with 1 followed by 3, 4, 5, 7 or 8, so "13812345678" matches;
		// this decides whether the user name counts as a phone number.
		userNamePattern = Pattern.compile("^[1][34578][0-9]{9}$");
		passWordPattern = Pattern
				.compile("^[a-zA-Z0-9_.!@#\\$%\\^&\\*\\(\\)_\\+]{6,16}+$");

		// Four to six digits: "1234" passes, while "123" or "12a4" fail.
		yzmPattern = Pattern.compile("^[0-9]{4,6}$");
		if (requetUser == null) {
			requetUser = new RequestUserInfo(this);
		}
		
		// A null userName is matched as an empty string, which fails the phone pattern, so the
		// prompt falls to the mailbox wording.
		Matcher userNameMatch = userNamePattern.matcher(StringUtils.defaultString(userName));
		if(userNameMatch.matches()){
			ed_name.setText("输入手机号"+userName+"收到的验证码");
		}else{
			ed_name.setText("输入邮箱"+userName+"收到的验证码");
		}
		
	}

	@Override
	protected void initView() {
		layout_all = (RelativeLayout) findViewById(R.id.layout_all);
		tv_error = (TextView) findViewById(R.id.tv_error);
		ed_name = (TextView) findViewById(R.id.ed_name);
		btn_yanzheng = (Button) findViewById(R.id.btn_yanzheng);
		
		ed_yzm = (EditText) super.findViewById(R.id.ed_yzm);
		ed_yzm.setText("");
		txt_yzm_send = (TextView) super.findViewById(R.id.txt_yzm_send);
	}

	/**
	 * Seeds the countdown with 60 seconds; called only after the server confirms a code was sent.
	 */
	private void initCountDown() {
		Message msg = new Message();
		msg.arg1 = 60;
		msg.what = 291;
		handler.sendMessage(msg);
	}

	private void setListener() {
		layout_all.setOnClickListener(this);

		layout_all.setFocusableInTouchMode(true);
		txt_yzm_send.setOnClickListener(this);
		btn_yanzheng.setOnClickListener(this);
	}



	/**
	 * Posts only when the entered code passes judgeVerificationCode; the password goes through
	 * EnCodePassWord and is trimmed first.
	 */
	private void bind() {
		if (judgeVerificationCode()) {
			gotoBind(userName, EnCodePassWord(passWord).trim(),
					verificationCode);
		}
	}

	/**
	 * Sends a JSON body with password, userName and code, together with the session token header
	 * taken from UserDataInfo at call time.
	 */
	private void gotoBind(String phone, String password, String verificationCode) {
		String bindurl = "https://app-server.example/ielts/service/remote/bind";
		String contentType = "application/json";
		Header[] headers = new BasicHeader[] {
				new BasicHeader("Accept", "application/json"),
				new BasicHeader("token", UserDataInfo.token), };
		HttpEntity httpEntity = null;
		try {
			JSONObject json = new JSONObject();

			json.put("password", password);
			json.put("userName", phone);
			json.put("code", verificationCode);
			String content = json.toString();
			Log.v("RegisterActivity", "userName = " + phone);
			httpEntity = new StringEntity(content, "UTF-8");
		} catch (Exception e1) {

		}

		HttpTools.getClient().post(getApplicationContext(), bindurl, headers,
				httpEntity, contentType, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog stays up from the start of the request until
						// onFinish, which runs after success or failure.
						progressLogin.show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						progressLogin.dismiss();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Logger.v("RegisterActivity", "onFailure arg0 = " + arg0);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// A body without a status changes nothing on screen; status "1" stores the
						// user and moves on, any other status shows the server's message in
						// tv_error, and a body that cannot be parsed shows a generic bind failure.
						if (arg2 != null) {
							String content = new String(arg2);
							Logger.v("RegisterActivity", "onSuccess arg0 = " + arg0);
							try {
								JSONObject json = new JSONObject(content);

								if (json.has("status")
										&& !json.isNull("status")) {
									if (json.getString("status").equals("1")) {
										String userContent = json
												.getString("content");
										UserDataInfo userDataInfo = JsonParse
												.parseUserInfo(userContent);
										UserDataInfoDao.getInstance()
												.addUserInfo(userDataInfo);

										// Later requests read the token and id from these static
										// fields, so they switch to the newly bound account here.
										UserDataInfo.token = userDataInfo
												.getToken();
										UserDataInfo.userId = userDataInfo
												.getId();
										nextActivity();
									} else {
										updateFaileView(tv_error,
												json.get("message").toString());
									}
								}
							} catch (Exception e) {
								updateFaileView(tv_error, "绑定失败，请重试");

							}
						}

					}
				});

	}

	/**
	 * 绑定成功后跳转的activity
	 */
	private void nextActivity() {
		// The screen closes first; the practice screen with mInfo opens only when
		// Constants.registerClassFrom is "CourseActivityRegister", and any other value opens
		// MessageActivity and sets loginClassFrom.
		finish();
		if (Constants.registerClassFrom.equals("CourseActivityRegister")) {
		Intent intent = new Intent(ShopJalroDexActivity.this,
				ListenPracticeActivity2.class);
		intent.putExtra("classInfo", mInfo);
		startActivity(intent);
		}
		else {
			Constants.loginClassFrom = "RegisterActivity";
			Intent intent = new Intent(ShopJalroDexActivity.this,
					MessageActivity.class);
			startActivity(intent);
		}
	}

	private ClassInfo mInfo;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_all: {
			layout_all.setFocusableInTouchMode(true);

		}
			break;

		case R.id.btn_yanzheng: {
			bind();
		}
			break;
		case R.id.txt_yzm_send: {
			// A code is requested only for a phone-number user name and only while the label reads
			// "发送验证码" or "重新发送", so taps during the countdown, when it reads a number of seconds,
			// do nothing. The label is disabled and a delayed 1110 message re-enables it after 15
			// seconds, whether or not the send succeeds.
			Matcher userNameMatch = userNamePattern.matcher(StringUtils.defaultString(userName));
			if(userNameMatch.matches()){
				if (txt_yzm_send.getText().toString().equals("发送验证码")) {
					txt_yzm_send.setEnabled(false);
					handler.sendEmptyMessageDelayed(1110, 15 * 1000);
					gotoSendCode(userName);
				} else if (txt_yzm_send.getText().toString().equals("重新发送")) {
					txt_yzm_send.setEnabled(false);
					handler.sendEmptyMessageDelayed(1110, 15 * 1000);
					gotoSendCode(userName);
				}
			}
			
		}
			break;
		// Both back controls close the screen.
		case R.id.btn_Left:
		case R.id.tv_left:
			finish();
			break;
		}
	}

	private void initSendVrificationCode() {

		// Clearing the focus flag makes judgeUserName run its checks; a code is then sent only if
		// the text in ed_name is a valid email or phone number.
		isHasFocusUserName = false;
		isJudgeUserName = judgeUserName();

		if (isJudgeUserName) {

			userName = ed_name.getText().toString();
			gotoSendCode(userName);
		}

	}

	private void gotoSendCode(final String userName) {

		// The user name and a fixed type of 3 travel in the query string; the request has no body,
		// only the token header.
		String jalroDexLoginUrl = "https://app-server.example/ielts/service/remote/sendCode?userName="
				+ userName + "&type=" + 3;
		String contentType = "text/plain";
		Header[] headers = new BasicHeader[] {
				new BasicHeader("token", UserDataInfo.token), };
		HttpEntity httpEntity = null;

		HttpTools.getClient().post(getApplicationContext(), jalroDexLoginUrl,
				headers, httpEntity, contentType, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

						String content = "";
						if (arg2 != null) {
							content = new String(arg2);
							try {
								JSONObject json = new JSONObject(content);
								if (json.has("status")
										&& !json.isNull("status")) {
									String flag1 = json.getString("status");

									// flag1 = 0 系统错误或短息验证码模板id不正确
									// flag1 = 2 短信发送不支持该号码
									// flag1 = 3 该用户已被注册
									// flag1 = 1 验证码发送完毕
									// flag1 = 5 短信发送超过当日限制

									if (flag1.equals("1")) {
										// Only status "1" starts the countdown; every other result
										// leaves the label text unchanged, so a retry waits for
										// the 15-second re-enable.
										showShortToast("验证码发送完毕");
										initCountDown();
										count++;
										// Holds from the second successful send on; a separate
										// local Handler closes the dialog after 2 seconds.
										if(count>1){
											cusDialog = new CustomDialog(
													ShopJalroDexActivity.this,
													R.style.bubble_dialog, R.layout.layout_define_dialog);
											cusDialog.show();
											Handler handler = new Handler();
											handler.postDelayed(new Runnable() {

												@Override
												public void run() {
													cusDialog.dismiss();
												}
											}, 2000);
										}
									} else if (flag1.equals("3")) {
										showShortToast("该用户已被注册，请登录");
									} else if (flag1.equals("0")) {
										showShortToast("系统错误或短信验证码模板id不正确");
									} else if (flag1.equals("2")) {
										showShortToast("短信发送不支持该号码");
									} else if (flag1.equals("5")) {
										showShortToast("短信发送超过当日限制");
									} else if(count>8){
										showShortToast("短信发送超过当日限制");
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Logger.v("RegisterActivity", "验证码发送失败");

					}
				});
	}

	private String getImei(){
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String IMEI=telephonyManager.getDeviceId();
		return IMEI;
	}
	private void showShortToast(String string) {
		Toast.makeText(ShopJalroDexActivity.this, string, Toast.LENGTH_SHORT)
				.show();
	}

	private boolean isJudgeUserName = false;
	private boolean isHasFocusUserName = false;
	private boolean isJudgeVerificationCode = false;
	private boolean isHasFocusVerificationCode = false;

	/**
	 * Reads ed_name into userName and returns false, with a message in tv_error, when it is empty
	 * or neither an email nor a phone number. While isHasFocusUserName is set, both checks are
	 * skipped and it returns true.
	 */
	private boolean judgeUserName() {
		boolean isNormal = true;
		userName = ed_name.getText().toString();
		// 判断用户名是否为空
		if (!isHasFocusUserName && StringUtils.isEmpty(userName)) {
			updateFaileView(tv_error, "用户名不能为空");
			isNormal = false;
			return isNormal;
		}

		Matcher userEmailMatch = userEmailPattern.matcher(userName);
		Matcher userNameMatch = userNamePattern.matcher(userName);
		if (!isHasFocusUserName
				&& (userEmailMatch.matches() || userNameMatch.matches())) {
			isNormal = true;

		} else if (!isHasFocusUserName
				&& !userEmailMatch.matches() && !userNameMatch.matches() ) {
			updateFaileView(tv_error, "请输入正确的邮箱或手机号");
			isNormal = false;
		}
		return isNormal;
	}

	/**
	 * Returns true only for a code of four to six digits and otherwise writes the reason to
	 * tv_error. While isHasFocusVerificationCode is set, both checks are skipped and it returns
	 * true.
	 */
	private boolean judgeVerificationCode() {// 验证验证码
		boolean isNormal = false;
		verificationCode = ed_yzm.getText().toString();
		if (!isHasFocusVerificationCode && StringUtils.isEmpty(verificationCode)) {
			updateFaileView(tv_error, "验证码不能为空");
		} else {
			Matcher pzmMatch = yzmPattern.matcher(verificationCode);
			if (!isHasFocusVerificationCode && !pzmMatch.matches()) {
				updateFaileView(tv_error, "请输入符合格式的验证码");
			} else
				isNormal = true;
		}
		return isNormal;
	}

	/**
	 * Builds a one-entry map keyed by the udata_params_login_type string resource, with the given
	 * register type as value.
	 */
	private HashMap<String, String> getUmengAnalysize(String registerType) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(getResString(R.string.udata_params_login_type), registerType);
		return map;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Also overwrites userName with the ed_name text, then colors the send label green for a
		// phone number and grey otherwise.
		userName = ed_name.getText().toString();
		Matcher userNameMatch = userNamePattern.matcher(userName);
		if(!userNameMatch.matches()){
			txt_yzm_send.setTextColor(Color.parseColor("#999999"));
		}else{
			txt_yzm_send.setTextColor(Color.parseColor("#84db9d"));
		}
		
	}

	@Override
	public void afterTextChanged(Editable s) {
	
	}


}

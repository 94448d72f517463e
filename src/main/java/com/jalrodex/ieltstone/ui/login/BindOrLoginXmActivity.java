/*
 * Registers an account from a phone number, a password and an SMS verification code. Input is
 * checked against regex patterns compiled in init, and each failed check reports its message
 * through updateFaileView on tv_error. The send-code button posts a request; a status of "1"
 * starts a 60-second countdown that the Handler drives by posting a new message to itself each
 * second. Registration posts JSON, and on success it stores the parsed user, copies its token and
 * id into the static UserDataInfo fields, then closes this screen and opens the shop screen.
 * onCreate must call initView before init and setListener, because both use the views that
 * initView looks up.
 */
package com.jalrodex.ieltstone.ui.login;

import android.app.ProgressDialog;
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
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.entiy.ClassInfo;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.requestData.RequestUserInfo;
import com.jalrodex.ieltstone.tools.JsonParse;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.ui.shop.ShopJalroDexActivity;
import com.jalrodex.ieltstone.ui.user.PersonalLosePwdActivity;
import com.jalrodex.ieltstone.utils.ClearEditText;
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

/**
 * The activity is its own click listener, checkbox listener and text watcher for the name field,
 * so onClick dispatches on view id.
 */
public class BindOrLoginXmActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher {

	/**
	 * nextActivity also writes this value into Constants.loginClassFrom, so other screens see
	 * "RegisterActivity" as the source.
	 */
	public static final String TAG = "RegisterActivity";
	private RelativeLayout layout_all;
	private TextView tv_error;

	/** 注册页用户名编辑框 */
	private ClearEditText ed_name;

	/** 注册页密码编辑框 */
	private ClearEditText ed_password;

	/** 注册页验证码编辑框 */
	private EditText ed_yzm;

	/** 注册按钮 */
	private TextView tv_register;
	/** 忘记密码 */
	private TextView tv_losepass;
	/** 密码明文显示checkbox */
	private CheckBox activityRegisterCb;

	/** 验证码按钮 */
	private TextView txt_yzm_send;
	private CustomDialog cusDialog = null;

	private RequestUserInfo requetUser;

	private UserDataInfo userDataInfo;

	/** 跟服务端交互进度条(出现"注册中..."的对话框) */
	private ProgressDialog progressLogin;

	/** 输入法管理器 */
	InputMethodManager imm;

	String registerTo = null;
	
	/**
	 * These hold the latest text read from the edit fields; the judge methods, onClick and
	 * onTextChanged overwrite them on every call.
	 */
	String userName = null;
	String passWord = null;
	String verificationCode = null;
	
	private Pattern passWordPattern;
	private Pattern userNamePattern;
	private Pattern userEmailPattern;
	private Pattern yzmPattern;

	private JSONObject thirdJson;
	/**
	 * Class info from the launching intent; it is passed on to RegisterActivity only when the user
	 * arrived from the course login.
	 */
	private ClassInfo mInfo;

	private String countDownMsg = null;
	/**
	 * Counts successful code sends during this activity's life; from the second success on, a
	 * dialog shows for 2 seconds.
	 */
	private int count = 0;
	
	/**
	 * Message what 1110 re-enables the send button; what 291 is one countdown tick, with arg1
	 * holding the seconds left.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				try {
					thirdJson = new JSONObject();
					thirdJson.put("userName",UserDataInfo.userName);
					thirdJson.put("accountKey", UserDataInfo.userId);
					thirdJson.put("device",""+getIMEI());
					thirdJson.put("registerFrom","android");
					thirdJson.put("avatar",UserDataInfo.headImg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (msg.what == 1110) {
					txt_yzm_send.setEnabled(true);
				} else if (msg.what == 291) {
					txt_yzm_send.setTextColor(Color.parseColor("#999999"));
					countDownMsg = msg.arg1 + "秒";
					txt_yzm_send.setText(countDownMsg);
					Message sendMsg = new Message();
					// Trace: initCountDown sends 60, which shows "60秒" and posts 59 one second
					// later. At arg1 = 1 it shows "1秒" and posts 0. At arg1 = 0 the next value is
					// -1, so nothing is posted and "0秒" is at once replaced by a green "重新发送".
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
				// Any exception while handling a message also closes the progress dialog, in case
				// a request left it open.
				if(progressLogin!=null){
					progressLogin.dismiss();
				}
				e.printStackTrace();
			}

		}
	};
	/** 注册输入框失去焦点判断状态 */
	private boolean isJudgeUserName = false;
	private boolean isJudgePassWord = false;
	/**
	 * register and initSendVrificationCode reset these focus flags to false before validating, so
	 * in those paths the judge methods run their full checks.
	 */
	private boolean isHasFocusUserName = false;
	private boolean isHasFocusPassWord = false;
	private boolean isJudgeVerificationCode = false;
	private boolean isHasFocusVerificationCode = false;

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindandlogin_jalrodex);
		setBarTitle("注册", R.drawable.top_title);
		setTitleVisibility(View.VISIBLE);
		setLeftButtonVisibility(View.VISIBLE);
		setLeftButton("返回", R.drawable.new_back,this);
		Intent intent = getIntent();
		if(intent!=null){
			mInfo = intent.getParcelableExtra("classInfo");
		}

		setTitle("注册");
		initView();
		init();
		setListener();
	}

	@Override
	protected void onDestroy() {
		// Dropping pending messages stops the countdown and the delayed 1110 message from touching
		// views after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	protected void init() {
		progressLogin =new ProgressDialog(this);
		progressLogin.setMessage("注册中，请稍后...");
		
		// The password starts hidden; onCheckedChanged switches between hidden and plain text.
		ed_password.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 隐藏密码
		imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		userEmailPattern = Pattern.compile("\\w+@(\\w+\\.){1,3}\\w+");//邮箱的正则表达式
		// Eleven digits starting with 1 and then 3, 4, 5, 7 or 8; "13812345678" matches,
		// "12812345678" does not.
		userNamePattern = Pattern.compile("^[1][34578][0-9]{9}$");//只输入手机正则
		// Six to sixteen characters from letters, digits and the listed symbols; "abc12" fails
		// because it has only five.
		passWordPattern = Pattern.compile("^[a-zA-Z0-9_.!@#\\$%\\^&\\*\\(\\)_\\+]{6,16}+$");//密码的正则表达式 
		// Four to six digits only; "12a4" fails.
		yzmPattern = Pattern.compile("^[0-9]{4,6}$");
		if (requetUser == null) {
			requetUser = new RequestUserInfo(this);
		}
	}

	protected void initView() {
		layout_all = (RelativeLayout) findViewById(R.id.layout_all);
		tv_error = (TextView) findViewById(R.id.tv_error); 

		// 注册输入框
		ed_name = (ClearEditText) findViewById(R.id.ed_name);
		ed_name.setText("");
		ed_password = (ClearEditText) findViewById(R.id.ed_password);
		ed_password.setText("");
		ed_yzm = (EditText) super.findViewById(R.id.ed_yzm);
		ed_yzm.setText("");
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_losepass = (TextView) findViewById(R.id.tv_losepass);
		activityRegisterCb = (CheckBox) super.findViewById(R.id.activity_register_cb);
		txt_yzm_send = (TextView) super.findViewById(R.id.txt_yzm_send);
	}

	private void initCountDown() {
		Message msg = new Message();
		msg.arg1 = 60;
		msg.what = 291;
		handler.sendMessage(msg);

	}

	private void setListener() {
		this.findViewById(R.id.btn_Register).setOnClickListener(this);
		layout_all.setOnClickListener(this);
		// Making the root layout focusable lets a tap on empty space take focus away from the edit
		// fields.
		layout_all.setFocusableInTouchMode(true);
		
		txt_yzm_send.setOnClickListener(this);
		ed_name.addTextChangedListener(this);
		tv_register.setOnClickListener(this);
		tv_losepass.setOnClickListener(this);
		activityRegisterCb.setOnCheckedChangeListener(this);
	}
	/**
	 * 用户点击注册后的处理
	 *
	 */
	private void register() {
		isHasFocusUserName = false;
		isHasFocusVerificationCode = false;
		isHasFocusPassWord = false;
		// All three checks run before the test. They run in the order password, code, user name,
		// and each failing one reports its own message through updateFaileView.
		isJudgePassWord = judgePassWord();
		isJudgeVerificationCode = judgeVerificationCode();
		isJudgeUserName = judgeUserName();
		if (isJudgeUserName && isJudgePassWord && isJudgeVerificationCode) {
			userName = ed_name.getText().toString();
			passWord = ed_password.getText().toString();
			verificationCode = ed_yzm.getText().toString();
			// Only the password passes through EnCodePassWord and trim; the user name and code are
			// sent as typed.
			gotoRegister(userName,
					EnCodePassWord(passWord).trim(), verificationCode);
		}

	}

	private void gotoRegister(String phone, String password,String code) {
		final String urlPath = "https://service.example/ielts/service/remote/register";
		final String contentType = "application/json";
		// The token comes from the static UserDataInfo field, so it carries whatever an earlier
		// session stored there.
		Header[] headers = {
				new BasicHeader("Accept", "application/json"),
				new BasicHeader("token", UserDataInfo.token)
				};
		HttpEntity httpEntity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("password", password);
			json.put("userName", phone);
			json.put("code", code);
			String content = json.toString();
			Log.v(TAG, "userName = " + phone);
			// If building the JSON throws, the catch does nothing, httpEntity stays null, and the
			// post is still sent.
			httpEntity = new StringEntity(content, "UTF-8");
		} catch (Exception e) {

		}

		HttpTools.getClient().post(getApplicationContext(), urlPath, headers,
				httpEntity, contentType, new AsyncHttpResponseHandler() {

					public void onStart() {
						super.onStart();
						// The progress dialog is shown when the request starts and dismissed in
						// onFinish.
						progressLogin.show() ;
					};

					@Override
					public void onFinish() {
						super.onFinish();
						progressLogin.dismiss();
					}

					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// A network failure is only logged; the user sees no message.
						Logger.v(TAG, "onFailure arg0 = " + arg0);
					};

					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						Log.v(TAG, "onSuccess arg0 = " + arg0);
						if (arg2 != null) {

							String content = new String(arg2);
							Logger.v(TAG, "content = " + content);
							try {
								JSONObject json = new JSONObject(content);
								// A status of "1" means success. Any other status shows the
								// server's "message" field. A missing or null status does nothing.
								if (json.has("status")
										&& !json.isNull("status")) {

									if (json.getString("status").equals("1")) {

										String userContent = json
												.getString("content");
										UserDataInfo userDataInfo = JsonParse
												.parseUserInfo(userContent);
										// The user is saved and the token and id are copied to the
										// static fields before navigating, so the next screen can
										// read them.
										UserDataInfoDao.getInstance().addUserInfo(
												userDataInfo);
										UserDataInfo.token = userDataInfo
												.getToken();
										UserDataInfo.userId = userDataInfo
												.getId();
										
										nextActivity();

									} else {
										Logger.v(TAG, "注册失败");
										updateFaileView(tv_error, json.get("message").toString());
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
								// Any parse error, such as a missing "content" field, shows the
								// generic failure text.
								updateFaileView(tv_error, "注册失败");
							}
						}

					};
				});

	}
	/**
	 * 注册成功后跳转到ShopJalroDexActivity
	 */
	private void nextActivity(){
		finish();
		// The shop screen gets "register" as its "current" extra, and loginClassFrom is set to
		// this TAG.
		Constants.loginClassFrom = TAG;
		Intent intent = new Intent(this,ShopJalroDexActivity.class);
		intent.putExtra("current", "register");
		startActivity(intent);

	}
	// 点击事件监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_all://用户点击空白处
			layout_all.setFocusableInTouchMode(true);
			break;
		case R.id.txt_yzm_send://用户点发送验证码
			userName = ed_name.getText().toString();
			Matcher userNameMatch = userNamePattern.matcher(userName);
			// Only a valid phone number, not an email, can request a code. The label must also
			// read "发送验证码" or "重新发送", so taps while it shows a countdown such as "42秒" do nothing.
			if(userNameMatch.matches()){
				if (txt_yzm_send.getText().toString().equals("发送验证码")) {
					txt_yzm_send.setEnabled(false);
					// The 1110 message re-enables the button 15 seconds later, even if the request
					// fails and no countdown starts.
					handler.sendEmptyMessageDelayed(1110, 15000);
					initSendVrificationCode();
				}
				else if(txt_yzm_send.getText().toString().equals("重新发送")){
					txt_yzm_send.setEnabled(false);
					handler.sendEmptyMessageDelayed(1110, 15000);
					initSendVrificationCode();
				}
			}
			break;
		case R.id.btn_Register:// 用户点击注册按钮
			register();
			break;
		case R.id.tv_register:
			// When the user came from the course login, the class info is forwarded and this
			// screen closes; otherwise RegisterActivity opens on top of it.
			if(Constants.loginClassFrom.equals("CourseActivityLogin")){
				Constants.registerClassFrom = "CourseActivityRegister";
				Intent intent = new Intent(this,RegisterActivity.class);
				intent.putExtra("classInfo", mInfo);
				startActivity(intent);
				finish();
			}else{
				openActivity(RegisterActivity.class);
			}
			break;
		case R.id.tv_losepass:
			// 跳转到找回密码页面
			openActivity(PersonalLosePwdActivity.class);
			break;
		case R.id.btn_clearName:// 用户名的清除按钮
			ed_name.setText("");
			break;
		case R.id.btn_clearPassword:// 密码的清除按钮
			ed_password.setText("");
			break;
		case R.id.btn_Left:
		case R.id.tv_left:
			finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		//  设置密码是明文还是暗文
		if(activityRegisterCb.isChecked()){
			// When checked, the password is shown as plain text; otherwise it is masked.
			ed_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else{
			ed_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	/**
	 * 获取验证码
	 */
	private void initSendVrificationCode() {
		
		// The focus flag is cleared so judgeUserName applies its full pattern check.
		isHasFocusUserName = false;
		isJudgeUserName = judgeUserName();
		if(isJudgeUserName){
			userName = ed_name.getText().toString();
			gotoSendCode(userName);
		}
		
	}
	private void gotoSendCode(String userName) {
		// The user name is joined into the query string as typed, with type=1, and the request has
		// no body.
		final String urlPath = "https://service.example/ielts/service/remote/sendCode" + "?userName=" + userName + "&type="+1;
		final String contentType = "text/plain";

		Header[] headers = {
				new BasicHeader("token", UserDataInfo.token)
				};

		HttpEntity httpEntity = null;

		HttpTools.getClient().post(getApplicationContext(), urlPath,
				headers, httpEntity, contentType,
				new AsyncHttpResponseHandler() {

					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						if (arg2 != null) {
							String content = new String(arg2);
							try {
								JSONObject json = new JSONObject(content);
								if (json.has("status") && !json.isNull("status")) {
									String flag = json.getString("status");
									// Status "1" means the code was sent. "3" means the number is
									// already registered, "0" is a system or template error, "2"
									// means the number is unsupported, and "5" means the daily
									// limit was reached.
									if (flag.equals("1")) {
										showShortToast("验证码发送完毕");
										initCountDown();
										count++;
										// On the first success no dialog is shown; from the second
										// on, a dialog opens and closes itself after 2000 ms.
										if(count>1){
											cusDialog  = new CustomDialog(BindOrLoginXmActivity.this,R.style.bubble_dialog,R.layout.layout_define_dialog);
											cusDialog.show();
											final Handler dialogHandler = new Handler();
											dialogHandler.postDelayed(new Runnable() {
												@Override
												public void run() {
													cusDialog.dismiss();
												}
											}, 2000);
										}
									} else if (flag.equals("3")) {
										showShortToast("该用户已被注册，请登录");
									} else if (flag.equals("0")) {
										showShortToast("系统错误或短信验证码模板id不正确");
									} else if (flag.equals("2")) {
										showShortToast("短信发送不支持该号码");
									} else if (flag.equals("5") || count > 8) {
										showShortToast("短信发送超过当日限制");
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Logger.v(TAG, "验证码发送失败");
					}
				});

	}
	
	private String getImei(){
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		String IMEI = telephonyManager.getDeviceId();
		return IMEI;
	}
	
	private void showShortToast(String message) {
		Toast.makeText(BindOrLoginXmActivity.this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 判断用户输入的用户名是否符合要求
	 */
	private boolean judgeUserName() {
		boolean isValid = false;
		userName = ed_name.getText().toString();

		// If the focus flag is true and the name is empty, the else branch runs with the pattern
		// check skipped, so the method returns true.
		if (isHasFocusUserName == false && StringUtils.isEmpty(userName)) {
			updateFaileView(tv_error, "用户名不能为空");
		} else {
			// 对输入的用户名进行判断处理
			Matcher userEmailMatch = userEmailPattern.matcher(userName);
			Matcher userNameMatch = userNamePattern.matcher(userName);

			// Validity starts true and turns false only when the name matches neither the phone
			// pattern nor the email pattern.
			isValid = true;
			if (isHasFocusUserName == false) {
				if (!userNameMatch.matches() && !userEmailMatch.matches()) {
					isValid = false;
					updateFaileView(tv_error, "请输入正确的邮箱或手机号");
				}
			}
		}
		
		return isValid;
	}
	
	/**
	 * 判断验证码是否符合规定
	 */
	private boolean judgeVerificationCode() {
		boolean isValid = false;
		verificationCode = ed_yzm.getText().toString();
		// This follows judgeUserName: an empty code fails unless the focus flag is set, and then
		// the pattern check is skipped too.
		if (isHasFocusVerificationCode == false && StringUtils.isEmpty(verificationCode)) {
			updateFaileView(tv_error, "验证码不能为空");
		} else {
			Matcher pzmMatch = yzmPattern.matcher(verificationCode);
			if (isHasFocusVerificationCode == false
					&& !pzmMatch.matches()) {
				updateFaileView(tv_error, "请输入符合格式的验证码");
			} else {
				isValid = true;
			}
		}
		
		return isValid;
	}

	/**
	 * 判断用户输入的密码是否符合要求
	 */
	private boolean judgePassWord() {
		boolean isValid = false;
		passWord = ed_password.getText().toString();
		if (isHasFocusPassWord == false && StringUtils.isEmpty(passWord)) {
			updateFaileView(tv_error, "密码不能为空");
		} else {
			Matcher passWordMatch = passWordPattern.matcher(passWord);
			//对输入的密码进行判断处理
			if (isHasFocusPassWord == false && !passWordMatch.matches()) {
				updateFaileView(tv_error, "请输入符合格式的密码(长度在6-16位字符)");
			} else {
				isValid = true;
			}
		}
		return isValid;
	}
	private HashMap<String, String> getUmengAnalysize(String login_type) {
		// Builds a one-entry map whose key is a string resource and whose value is the given login
		// type.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(this.getResString(R.string.udata_params_login_type), login_type);
		return map;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Turns the send button green while the name is a valid phone number and grey otherwise;
		// the enabled state stays the same.
		userName = ed_name.getText().toString();
		Matcher userNameMatch = userNamePattern.matcher(userName);
		if(userNameMatch.matches() == false ){
			txt_yzm_send.setTextColor(Color.parseColor("#999999"));
		}else{
			txt_yzm_send.setTextColor(Color.parseColor("#84db9d"));
		}
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}

}

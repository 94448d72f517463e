/*
 * Runs a login screen that checks the user name (a mobile number or an email) and the password,
 * posts them as JSON to a bind endpoint, and on a status of "1" stores the returned user record
 * and session tokens. onCreate reads an optional prefilled name from the intent, then calls
 * initView, init and setListener in that order, because setListener attaches listeners to the
 * views found in initView. Clicks arrive in onClick, where login runs both checks and then
 * gotoBind. gotoBind's async handler shows the progress dialog, writes any error into tv_error and
 * may open the shop page. A static instance field gives other code access to the live screen.
 */
package com.jalrodex.ieltstone.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.BaseApplication;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.requestData.RequestUserInfo;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.ui.shop.ShoppingMainActivity;
import com.jalrodex.ieltstone.ui.user.FindPwdJalroDexActivity;
import com.jalrodex.ieltstone.utils.ClearEditText;
import com.jalrodex.shoppinglib.global.GlobalParameters;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class LoginJalroDexActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private TextView tv_register, tv_losepass, tv_error;
	private LinearLayout layout_all;
	private ProgressDialog progressLogin;
	private ClearEditText ed_password, ed_name;
	private View layout_password, hint_image_name, hint_image_Password;
	private Pattern userNamePattern, passWordPattern;
	private Pattern userNamePattern1;

	public static final String TAG = "LoginActivity";
	String userName = null;
	String passWord = null;
	String userName1 = null;
	InputMethodManager imm;
	private UserDataInfo userDataInfo;
	private RequestUserInfo requetUser;
	private CheckBox activityLoginNewPwdCb;

	/**
	 * Parity counter for updateSwitch: 0 means the password is masked and 1 means it is shown. It
	 * is kept apart from the checkbox state.
	 */
	int index = 0;
	private boolean isJudgeUserName = false;
	private boolean isJudgePassWord = false;
	/**
	 * Both focus flags are reset to false before each login check, so the password checks in
	 * judgePassWord always apply when the login button is pressed.
	 */
	private boolean isHasFocusUserName = false;
	private boolean isHasFocusPassWord = false;

	public static LoginJalroDexActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_jalrodex);
		setBarTitle("登录通行证", R.drawable.top_title);
		setTitleVisibility(View.VISIBLE);
		setLeftButtonVisibility(View.VISIBLE);
		setLeftButton("返回", R.drawable.new_back, this);
		Intent intent = getIntent();
		if (null != intent) {
			// The extra may be absent, in which case userName1 stays null and init sets the name
			// field from that null value.
			userName1 = intent.getStringExtra("userName");
		}
		initView();
		init();
		setListener();
	}

	@Override
	protected void init() {
		// Set here and cleared in onDestroy only while it still points to this object, so
		// destroying an older screen does not wipe the reference to a newer one.
		instance = this;
		findViewById(R.id.btn_Login).setOnClickListener(this);
		ed_name = (ClearEditText) findViewById(R.id.ed_name);
		ed_name.setText(userName1);
		ed_password = (ClearEditText) findViewById(R.id.ed_password);
		ed_password.setText("");
		ed_password.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		progressLogin = new ProgressDialog(this);
		progressLogin.setMessage("登录中，请稍后...");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 手机号格式
		userNamePattern = Pattern.compile("^[1][34578][0-9]{9}$");
		// 邮箱格式
		userNamePattern1 = Pattern.compile("\\w+@(\\w+\\.){1,3}\\w+");
		// Accepts 6 to 16 characters, all from the listed set. For example, "abc12" has 5
		// characters and fails, and "abc123" passes.
		passWordPattern = Pattern
				.compile("^[a-zA-Z0-9_.~!@#$%^/\\*()_+—_,.';?:，。；‘？“：！=·\\$%\\^&\\*\\(\\)_\\+]{6,16}+$");
		if (null == requetUser) {
			requetUser = new RequestUserInfo(LoginJalroDexActivity.this);
		}
	}

	public static LoginJalroDexActivity getInstance() {
		return instance;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	protected void initView() {
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_losepass = (TextView) findViewById(R.id.tv_losepass);
		tv_error = (TextView) findViewById(R.id.tv_error);
		activityLoginNewPwdCb = (CheckBox) super
				.findViewById(R.id.activity_login_new_pwd_cb);
	}

	private void setListener() {
		layout_all.setOnClickListener(this);
		layout_all.setFocusableInTouchMode(true);
		tv_register.setOnClickListener(this);
		tv_losepass.setOnClickListener(this);
		// 显示与隐藏密码
		activityLoginNewPwdCb.setOnCheckedChangeListener(this);
	}

	/**
	 * Sends the credentials with the current static UserDataInfo.token as a header. The progress
	 * dialog is shown on start and dismissed on finish, whatever the outcome.
	 */
	private void gotoBind(String phone, String password) {

		String url = "https://api.example/ielts/service/remote/bind";
		String contentType = "application/json";
		Header[] headers = new BasicHeader[] { new BasicHeader("Accept",
				"application/json"), new BasicHeader("token", UserDataInfo.token)};
		HttpEntity httpEntity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("password", password);
			json.put("userName", phone);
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
					}

					@Override
					public void onFinish() {
						super.onFinish();
						progressLogin.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] responseHeaders, byte[] responseBody, Throwable error) {
						Logger.v(TAG, "onFailure arg0 = " + statusCode);
						updateFaileView(tv_error, "登录失败，请稍后重试");
					}

					@Override
					public void onSuccess(int statusCode, Header[] responseHeaders, byte[] responseBody) {
						// A null body on success leaves the screen unchanged and shows no message.
						if (responseBody != null) {
							String content = new String(responseBody);
							Logger.v(TAG, "content = " + content);
							JSONObject json;
							try {
								json = JSONObject.parseObject(content);
								// Only the string "1" counts as success. A parse error or a
								// missing field shows a login failure message in tv_error.
								if (json.getString("status").equals("1")) {
									String userContent = json.getString("content");
									UserDataInfo userDataInfo = JSONObject.parseObject(userContent, UserDataInfo.class);
									// Clears the stored users before adding the new one, so the
									// DAO holds just this account after login. The static token,
									// user id, visa token and logged-in flag are then taken from
									// the same parsed object.
									UserDataInfoDao.getInstance().deleteAll();
									UserDataInfoDao.getInstance().addUserInfo(userDataInfo);
									UserDataInfo.token = userDataInfo.getToken();
									UserDataInfo.userId = userDataInfo.getId();
									BaseApplication.getInstance().setVToken(userDataInfo.getVisaToken());
									UserDataInfo.isLogined = true;
									nextActivity(Constants.loginClassFrom);
								} else {
									updateFaileView(
											tv_error,
											json.get("message").toString());
								}
							} catch (Exception e) {
								Logger.v(TAG, "parse error = " + e);
								updateFaileView(tv_error, "登录失败，请稍后重试");
							}
						}
					}
				});
	}

	private void nextActivity(String classFrom) {
		// Only this exact origin value opens the shop page, passing the global system id and token
		// in the URL. Any other origin leaves the screen in place after a successful login.
		if(classFrom.equals("ChooseOnlineOrNotActivity")){
			Intent intent = new Intent(this, ShoppingMainActivity.class);
			intent.putExtra("URL", "https://shop.example/html/product_course.html?systemId="+GlobalParameters.systemId+"&fromType=android&token="+GlobalParameters.token+"#/home_index");
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.layout_all:
				layout_all.setFocusableInTouchMode(true);
				break;
			case R.id.tv_register:
				// Passes the origin of the login on to registration, then closes this screen so
				// that Back does not return to it.
				Constants.registerClassFrom = Constants.loginClassFrom;
				Intent intent = new Intent(LoginJalroDexActivity.this,
						RegisterJalroDexActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.tv_losepass:
				openActivity(FindPwdJalroDexActivity.class);
				break;
			case R.id.btn_Login:
				isHasFocusUserName = false;
				isHasFocusPassWord = false;

				// The password is checked first and the user name second, and both call
				// updateFaileView. When both fail, tv_error ends up showing the user-name message.
				isJudgePassWord = judgePassWord();
				isJudgeUserName = judgeUserName();

				if (isJudgeUserName && isJudgePassWord) {

					// Reads the fields again after validation, so the values sent are the ones
					// that just passed both checks.
					userName = ed_name.getText().toString();
					passWord = ed_password.getText().toString();
					gotoBind(userName, passWord);
				}
				break;
			case R.id.btn_clearName:
				ed_name.setText("");
				break;
			case R.id.btn_clearPassword:
				ed_password.setText("");
				break;
			case R.id.img_eyes://密码隐藏域可见切换
				Logger.v(TAG, "img_eyes");
				updateSwitch();
				break;
			case R.id.btn_Left:
			case R.id.tv_left:
				finish();
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads the checkbox directly rather than the isChecked argument.
		// HideReturnsTransformationMethod shows the plain text, and PasswordTransformationMethod
		// masks it.
		if (activityLoginNewPwdCb.isChecked()) { // 选择状态 显示明文--设置为可见的密码
			ed_password.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else { // 默认状态显示密码--设置文本 隐藏密码
			ed_password.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
	}

	private void updateSwitch() {
		// 切换密码可见性
		index++;
		// Flips between 0 and 1. Starting from 0, the first call gives 1 and shows the text, and
		// the second call gives 0 and masks it again.
		index = index % 2;
		if (0 == index) {
			ed_password.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			// Moves the cursor to the end of the password after each change of transformation.
			ed_password.setSelection(ed_password.getText().length());
		} else {
			ed_password.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			ed_password.setSelection(ed_password.getText().length());
		}

	}

	/**
	 * 校验用户名
	 */
	private boolean judgeUserName() {
		userName = ed_name.getText().toString();
		if (StringUtils.isEmpty(userName)) {
			updateFaileView(tv_error, "用户名不能为空");
			return false;
		} else {// 检查格式
			Matcher userNameMatch = userNamePattern.matcher(userName);
			Matcher userNameMatch1 = userNamePattern1.matcher(userName);
			if (userNameMatch.matches() || userNameMatch1.matches()) {
				return true;
			} else {
				updateFaileView(tv_error, "请输入正确的邮箱或手机号");
				return false;
			}
		}
	}

	/**
	 * 校验用户密码
	 */
	private boolean judgePassWord() {
		passWord = ed_password.getText().toString();
		// An empty password is reported as missing before the format check runs. A non-empty one
		// then has to match passWordPattern.
		if (!isHasFocusUserName && (StringUtils.isEmpty(passWord))) {
			updateFaileView(tv_error, "密码不能为空");
			return false;
		} else {
			Matcher passWordMatch = passWordPattern.matcher(passWord);
			if (!isHasFocusUserName && (!passWordMatch.matches())) {
				updateFaileView(tv_error, "请输入符合格式的密码(长度在6-16位字符)");
				return false;
			} else {
				return true;
			}
		}
	}

	/*
	 * 构造umeng上传的map
	 */
	private HashMap<String, String> getUmengAnalysize(String loginType) {
		// Builds a one-entry map whose key comes from a string resource and whose value is the
		// given login type.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(getResString(R.string.udata_params_login_type), loginType);
		return map;
	}

}

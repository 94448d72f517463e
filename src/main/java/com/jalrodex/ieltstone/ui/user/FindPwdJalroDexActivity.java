/*
 * Lets a user reset a password with a phone number or email, a verification code and a new
 * password typed twice. Tapping the send label checks the name format and starts a countdown of
 * handler messages (what 291), one per second from 60. It disables the label, schedules a
 * re-enable 15 s later (what 1110) and posts the name to the sendCode endpoint. Tapping Complete
 * runs three checks, each of which can flash an error in tv_error for 2.5 s. If all pass, it posts
 * a JSON body to restPassword; status "1" closes this screen and opens the login screen with the
 * user name. onDestroy clears the handler's pending messages.
 */
package com.jalrodex.ieltstone.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.requestData.RequestUserInfo;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.ui.login.LoginJalroDexActivity;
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

public class FindPwdJalroDexActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, TextWatcher{

	/**
	 * Used as the tag for the failure log in gotoSendCode.
	 */
	public static final String TAG = "PersonalLosePwdActivity";
	String userPhone = null;
	String passWord = null;
	String passTwice = null;
	String verificationCode = null;
	private boolean isJudgeUserPhone = false;
	private boolean isJudgePassWord = false;
	/**
	 * initSubmit resets both focus flags to false before validating. judgePassWord skips its
	 * checks only when isHasFocusUserPhone is true.
	 */
	private boolean isHasFocusUserPhone = false;
	private boolean isHasFocusPassWord = false;
	private boolean isJudgeVerificationCode = false;
	private TextView activityPersonalPwdCodeSendTxt;
	private ClearEditText activityPersonalPwdPwdEdit;
	private ClearEditText activityPersonalPwdNameEdit;
	private ClearEditText activityPersonalRePwdEdit;
	private UserDataInfo userDataInfo;
	private Pattern userEmailPattern;
	private Pattern userPhonePattern;
	private Pattern passWordPattern;
	private RequestUserInfo requetUser;
	private Button activityPersonalPwdCompleteBtn;
	private CheckBox activityPersonalPwdCb;
	private TextView tv_error;
	private CustomDialog cusDialog = null;
	/**
	 * Counts successful code sends. From the second success onward, a custom dialog is shown for 2
	 * s.
	 */
	private int count = 0;
	EditText activityPersonalPwdCodeEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpass_jalrodex);
		setBarTitle("找回密码", R.drawable.top_title);
		setTitleVisibility(View.VISIBLE);
		setLeftButtonVisibility(View.VISIBLE);
		setLeftButton("返回", R.drawable.new_back, this);
		initView();
		// init must follow initView because it sets transformation methods on the found views. It
		// also compiles the patterns that the listeners registered next depend on.
		init();
		initData();
		initListener();
	}


	private void initListener(){
		activityPersonalPwdCodeSendTxt.setOnClickListener(this);
		activityPersonalPwdCompleteBtn.setOnClickListener(this);
		activityPersonalPwdCb.setOnCheckedChangeListener(this);
		activityPersonalPwdNameEdit.addTextChangedListener(this);
	}

	private void initData() {
	}


	@Override
	protected void init() {
		activityPersonalPwdPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		activityPersonalRePwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		userEmailPattern = Pattern.compile("\\w+@(\\w+\\.){1,3}\\w+");
		// Eleven digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits.
		userPhonePattern = Pattern.compile("^[1][34578][0-9]{9}$");
		// Accepts 6 to 16 characters drawn from the listed letters, digits and punctuation.
		passWordPattern = Pattern.compile("^[a-zA-Z0-9_.~!@#$%^/\\*()+—,';?:，。；‘？“：！ =\\$%\\^\\*\\(\\)_\\+]{6,16}+$");
		// The request helper is created once and kept across later init calls.
		if(requetUser == null){
			requetUser = new RequestUserInfo(this);
		}
	}


	@Override
	protected void initView() {
		activityPersonalPwdNameEdit = (ClearEditText) super.findViewById(R.id.et_name_jalrodex);
		activityPersonalPwdCodeEdit = (EditText) super.findViewById(R.id.ed_yzm_jalrodex);
		activityPersonalPwdPwdEdit = (ClearEditText) super.findViewById(R.id.ed_password_jalrodex);
		activityPersonalRePwdEdit = (ClearEditText) super.findViewById(R.id.ed_repassword_jalrodex);
		activityPersonalPwdCodeSendTxt = (TextView) super.findViewById(R.id.txt_yzm_send);
		activityPersonalPwdCompleteBtn = (Button) super.findViewById(R.id.btn_Complete);
		activityPersonalPwdCb = (CheckBox) super.findViewById(R.id.activity_register_cb);
		tv_error = (TextView) super.findViewById(R.id.tv_error);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
//		header
		case R.id.layout_left:
		case R.id.tv_left:
			finish();
			break;
//		验证码
		case R.id.txt_yzm_send:
			// The same phone-or-email rule as judgeUserPhone, checked before any countdown starts.
			Matcher userPhoneMarcher=userPhonePattern.matcher(activityPersonalPwdNameEdit.getText().toString().toString());
			Matcher userEmailMarcher=userEmailPattern.matcher(activityPersonalPwdNameEdit.getText().toString().toString());
			if(!userPhoneMarcher.matches()&&!userEmailMarcher.matches()){
				updateFaileView(tv_error,"用户名格式错误");
			}else if(activityPersonalPwdCodeSendTxt.getText().toString().equals("发送验证码")){
				initCountDown();
				activityPersonalPwdCodeSendTxt.setEnabled(false);
				// Re-enables the label after 15 s, whatever the countdown is doing.
				handler.sendEmptyMessageDelayed(1110, 15000);
				initVrificationCode();
			}else if(activityPersonalPwdCodeSendTxt.getText().toString().equals("重新发送")){
				activityPersonalPwdCodeSendTxt.setEnabled(false);
				handler.sendEmptyMessageDelayed(1110, 15000);
				// The resend branch does not restart the countdown here; the successful send
				// response calls initCountDown.
				initVrificationCode();
			}
			break;
		case R.id.btn_Complete:
			initSubmit();
			break;
		default:
			break;
		}

	}

	private void initCountDown(){
		// Removing pending ticks keeps a single chain running. Calling this both on tap and on the
		// send response restarts at 60 instead of running two countdowns at double speed.
		handler.removeMessages(291);
		Message countDownMessage = new Message();
		countDownMessage.arg1 = 60;
		countDownMessage.what = 291;
		handler.sendMessage(countDownMessage);
	}

	private void initSubmit(){
		isHasFocusUserPhone = false;
		isHasFocusPassWord = false;
		userPhone = activityPersonalPwdNameEdit.getText().toString();
		passWord = activityPersonalPwdPwdEdit.getText().toString();
		passTwice = activityPersonalRePwdEdit.getText().toString();
		verificationCode = activityPersonalPwdCodeEdit.getText().toString();
		// All three checks run, with no short-circuit, so several errors can be posted. The last
		// one written, the user-name error, is the one left showing.
		isJudgePassWord = judgePassWord();
		isJudgeVerificationCode = judgeVerificationCode();
		isJudgeUserPhone = judgeUserPhone();

		if (isJudgeUserPhone && isJudgePassWord && isJudgeVerificationCode) {
			gotoComplete(userPhone,passWord,verificationCode);
		}
	}

	private void gotoComplete(String userPhone, String pwd, String verificationCode){
		String url = "https://api.example/ielts/service/remote/restPassword";
		String contentType = "application/json";
		// The token header comes from the static UserDataInfo.token.
		Header[] headers = new BasicHeader[]{
				new BasicHeader("Accept", "application/json"),
				new BasicHeader("token", UserDataInfo.token)
		};
		HttpEntity httpEntity = null;
		try {
			JSONObject json = new JSONObject();
			json.put("password", pwd);
			json.put("userName", userPhone);
			json.put("code", verificationCode);

			String content = json.toString();
			// If building the JSON throws, the exception is dropped and httpEntity stays null, so
			// the post goes out with no body.
			httpEntity = new StringEntity(content, "UTF-8");

		} catch (Exception e) {
		}

		HttpTools.getClient().post(getApplicationContext(), url, headers, httpEntity, contentType, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// An empty response gives no feedback at all.
				if(responseBody == null){
					return;
				}
				String content = new String(responseBody);
				try {
					JSONObject json = new JSONObject(content);
					// A response without status is ignored. Any status other than "1" shows the
					// server's message field. A missing message throws JSONException, which is
					// only printed.
					if(json.has("status") && !json.isNull("status")){
						String status = json.getString("status");
						if(status.equals("1")){
							showShortToast("修改成功");
							nextActivity();
						}else{
							String jo = json.getString("message");
							Toast.makeText(FindPwdJalroDexActivity.this, jo, Toast.LENGTH_SHORT).show();;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				//网络错误
				showShortToast("网络错误");
			}
		});
	}

	/**
	 * Each call schedules its own hide. After rapid calls, the earliest timer clears whichever
	 * message is showing at that moment.
	 */
	@Override
	public void updateFaileView(final TextView tv_error, String msg) {
		tv_error.setVisibility(View.VISIBLE);
		tv_error.setText(msg);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				tv_error.setVisibility(View.INVISIBLE);
				tv_error.setText("");
			}
		}, 2500);
	}

	// what 291: countdown tick; what 1110: re-enable the send button
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For example, arg1 60 shows "60秒" and queues 59 for one second later. When the tick
			// with arg1 0 arrives, the next value would be -1, so the label turns green and reads
			// "重新发送" at once; the user sees 60 down to 1.
			if (msg.what == 291) {
				activityPersonalPwdCodeSendTxt.setTextColor(Color.parseColor("#999999"));
				countDownMsg = msg.arg1 + "秒";
				activityPersonalPwdCodeSendTxt.setText(countDownMsg);
				Message countDownMessage = new Message();
				countDownMessage.arg1 = msg.arg1 - 1;
				countDownMessage.what = 291;
				if (countDownMessage.arg1 >= 0) {
					handler.sendMessageDelayed(countDownMessage, 1000);
				} else {
					activityPersonalPwdCodeSendTxt.setTextColor(Color.parseColor("#84db9d"));
					activityPersonalPwdCodeSendTxt.setText("重新发送");
				}
			}else if(msg.what == 1110){
				activityPersonalPwdCodeSendTxt.setEnabled(true);
			}
		}
	};
	/**
	 * Holds the last countdown text written by the handler.
	 */
	private String countDownMsg = null;

	@Override
	protected void onDestroy() {
		// Stops the tick chain and the pending re-enable before the views are torn down.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initVrificationCode() {
		// Validates again so that an empty name gets its own error message.
		isJudgeUserPhone = judgeUserPhone();
		if (isJudgeUserPhone) {
			userPhone = activityPersonalPwdNameEdit.getText().toString();
			gotoSendCode(userPhone);
		}
	}

	private void gotoSendCode(String userName){
		// type=2 is sent as a query parameter, and the body is empty.
		String url = "https://api.example/ielts/service/remote/sendCode?userName="+userName+"&type=2";
		String contentType = "text/plain";
		Header[] headers = new BasicHeader[]{
				new BasicHeader("token", UserDataInfo.token)
		};
		HttpEntity httpEntity = null;

		HttpTools.getClient().post(getApplicationContext(), url, headers, httpEntity, contentType, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(responseBody == null){
					return;
				}
				String content = new String(responseBody);
				try {
					JSONObject json = new JSONObject(content);
					if(json.has("status") && !json.isNull("status")){
						String flag = json.getString("status");
						// message is read before the flag is checked, so a success response
						// without message throws and is only printed.
						String message = json.getString("message");
						if(flag.equals("1")){
							showShortToast("验证码发送完毕");
							initCountDown();	
							count++;
							if (count > 1) {
								cusDialog = new CustomDialog(FindPwdJalroDexActivity.this, R.style.bubble_dialog, 
										R.layout.layout_define_dialog);
								cusDialog.show();
								// A local Handler shadows the field and is used only to dismiss
								// the dialog after 2 s.
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										cusDialog.dismiss();
									}
								}, 2000);
							}
						}else{
							showShortToast(message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.v(TAG, "验证码发送失败");
				showShortToast("验证码发送失败，请稍后重试");
			}
		});
	}

	private boolean judgeVerificationCode() {
		boolean result = false;
		verificationCode = activityPersonalPwdCodeEdit.getText().toString();
		// StringUtils.isEmpty is true for both null and "".
		if (StringUtils.isEmpty(verificationCode)) {
			updateFaileView(tv_error, "验证码不能为空");
		}else{
			result = true;
		}
		return result;
	}

	private void showShortToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Accepts the name if it matches either pattern. An empty name and a badly formed one get
	 * different messages.
	 */
	private boolean judgeUserPhone() {
		boolean result = false;
		userPhone = activityPersonalPwdNameEdit.getText().toString();
		if(StringUtils.isEmpty(userPhone)){
			updateFaileView(tv_error, "用户名不能为空");
		}else{
			Matcher userPhoneMatch=userPhonePattern.matcher(userPhone);
			Matcher userEmailMatch=userEmailPattern.matcher(userPhone);
			if(!userPhoneMatch.matches()&&!userEmailMatch.matches()){
				updateFaileView(tv_error,"请输入正确的邮箱或手机号");
			}else{
				result = true;
			}
		}
		return result;
	}

	private boolean judgePassWord() {
		boolean result = false;
		passWord = activityPersonalPwdPwdEdit.getText().toString();
		if (!isHasFocusUserPhone && StringUtils.isEmpty(passWord)) {
			updateFaileView(tv_error, "密码不能为空");
		}else if (!isHasFocusUserPhone && !passWord.equals(passTwice)) {
			updateFaileView(tv_error, "两次输入不一致");
		}else{
			result = true;
		}
		return result;
	}

	private void nextActivity() {
		finish();
		// The user name is passed as the "userName" extra to the login screen.
		Intent intent = new Intent(this,LoginJalroDexActivity.class);
		intent.putExtra("userName",userPhone);
		startActivity(intent);
	}

	/**
	 * Builds a one-entry map whose key comes from the udata_params_login_type string resource.
	 */
	private HashMap<String, String> getUmengAnalysize(String type){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(getResString(R.string.udata_params_login_type),type);
		return map;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// When checked, both password fields show plain text; when unchecked, they are masked
		// again.
		if (activityPersonalPwdCb.isChecked()) {
			activityPersonalPwdPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			activityPersonalRePwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			activityPersonalPwdPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			activityPersonalRePwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Recolors the send label on every edit: green when the name is a valid phone or email,
		// grey otherwise. Countdown ticks reset it to grey every second.
		Matcher userPhoneMarcher=userPhonePattern.matcher(activityPersonalPwdNameEdit.getText().toString().toString());
		Matcher userEmianlMatch=userEmailPattern.matcher(activityPersonalPwdNameEdit.getText().toString().toString());
		if(!userPhoneMarcher.matches()&&!userEmianlMatch.matches()){
			activityPersonalPwdCodeSendTxt.setTextColor(Color.parseColor("#999999"));	
		}else{
			activityPersonalPwdCodeSendTxt.setTextColor(Color.parseColor("#84db9d"));		
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}


}

/*
 * Handles password recovery: it checks that the account is a phone number or an email, asks the
 * server to send a verification code, and then posts the new password with that code. On success
 * it logs in with the same credentials and opens the personal home page. The send-code label is
 * driven by one Handler through two messages: 291 runs a 60-second countdown after each accepted
 * send, and 1110 re-enables the label 15 s after a click. The validators store the values they
 * read into shared fields, so submit and send-code both read the current input through them.
 * Validation failures share one error TextView that hides itself after 2.5 s.
 */
package com.jalrodex.ieltstone.ui.user;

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
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.requestData.RequestUserInfo;
import com.jalrodex.ieltstone.utils.ClearEditText;
import com.jalrodex.ieltstone.utils.CustomDialog;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码页面
 */
public class PersonalLosePwdActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        TextWatcher {
    public static final String TAG = "PersonalLosePwdActivity";
    /**
     * Holds the dialog from the most recent accepted resend; it is replaced on each such resend
     * and dismissed by a delayed task.
     */
    private CustomDialog dialog = null;
    private ClearEditText activityPersonalPwdNameEdit;
    private ClearEditText activityPersonalPwdPwdEdit;
    private TextView activityPersonalPwdCodeSendTxt;
    private Button activityPersonalPwdCompleteBtn;
    private CheckBox activityPersonalPwdCb;
    private TextView tv_error;
    /**
     * The three patterns stay null until init() compiles them, so onTextChanged and onClick rely
     * on init() running in onCreate first.
     */
    private Pattern passWordPattern;
    private Pattern userEmailPattern;
    private Pattern userPhonePattern;

    /**
     * The order matters: initView() must run before init(), which sets the transformation on the
     * password field, and both must run before initListener(), whose callbacks use the views and
     * patterns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personallosepwd);
        setBarTitle("找回密码", R.drawable.top_title);
        setTitleVisibility(View.VISIBLE);

        setLeftButtonVisibility(View.VISIBLE);
        setLeftButton("返回", R.drawable.new_back, this);
        initView();
        init();
        initData();
        initListener();
    }

    /**
     * Only the account field has a TextWatcher; edits to the code and password fields are read
     * only when the user submits.
     */
    private void initListener() {
        activityPersonalPwdCodeSendTxt.setOnClickListener(this);
        activityPersonalPwdCompleteBtn.setOnClickListener(this);
        activityPersonalPwdCb.setOnCheckedChangeListener(this);
        activityPersonalPwdNameEdit.addTextChangedListener(this);
    }

    private void initData() {
    }

    /**
     * Masks the password field by default, which matches the unchecked state of the show-password
     * checkbox, and prepares the validators used by every check.
     */
    @Override
    protected void init() {
        activityPersonalPwdPwdEdit.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        userEmailPattern = Pattern.compile("\\w+@(\\w+\\.){1,3}\\w+");
        // Exactly 11 digits, starting with 1 and then one of 3, 4, 5, 7 or 8; for example
        // "13800000000" matches and "12800000000" does not.
        userPhonePattern = Pattern.compile("^[1][34578][0-9]{9}$");
        // Accepts 6 to 16 characters, all from the listed letters, digits and punctuation,
        // including some full-width marks; a 5-character or 17-character input fails.
        passWordPattern = Pattern
                .compile("^[a-zA-Z0-9_.~!@#$%^/\\*()+—,';?:，。；‘？“：！ =\\$%\\^\\*\\(\\)_\\+]{6,16}+$");
        // Keeps any existing request helper, so a second call does not replace it.
        if (requetUser == null) {
            requetUser = new RequestUserInfo(this);
        }
    }

    @Override
    protected void initView() {
        activityPersonalPwdNameEdit = (ClearEditText) super
                .findViewById(R.id.activity_personal_pwd_name_edit);
        activityPersonalPwdCodeEdit = (EditText) super
                .findViewById(R.id.activity_personal_pwd_code_edit);
        activityPersonalPwdPwdEdit = (ClearEditText) super
                .findViewById(R.id.activity_personal_pwd_pwd_edit);
        activityPersonalPwdCodeSendTxt = (TextView) super
                .findViewById(R.id.activity_personal_pwd_code_send_txt);
        activityPersonalPwdCompleteBtn = (Button) super
                .findViewById(R.id.activity_personal_pwd_complete_btn);
        activityPersonalPwdCb = (CheckBox) super
                .findViewById(R.id.activity_personal_pwd_cb);
        tv_error = (TextView) super.findViewById(R.id.tv_error_lose_pass);

    }

    /**
     * Routes clicks from the send-code label, the complete button and the base activity's left
     * button, which is registered in onCreate; both left-button ids close the page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_personal_pwd_code_send_txt:
                Matcher userPhoneMarcher = userPhonePattern.matcher(activityPersonalPwdNameEdit
                        .getText().toString());
                Matcher userEmailMarcher = userEmailPattern.matcher(activityPersonalPwdNameEdit
                        .getText().toString());
                // Both patterns fail for any other text, such as "abc", so nothing is sent and an
                // error is shown.
                if (!userPhoneMarcher.matches() && !userEmailMarcher.matches()) {
                    updateFaileView(tv_error, "用户名格式错误");// 用户名格式错误
                } else {
                    // Only the idle labels "发送验证码" (send code) and "重新发送" (resend) trigger a send;
                    // while the countdown shows "N秒", clicks do nothing.
                    if (activityPersonalPwdCodeSendTxt.getText().toString()
                            .equals("发送验证码")) {
                        activityPersonalPwdCodeSendTxt.setEnabled(false);
                        // Disables the label before the request and re-enables it after 15 s
                        // through message 1110; the countdown starts only when the server accepts
                        // the send.
                        handler.sendEmptyMessageDelayed(1110, 15 * 1000);
                        initVrificationCode();
                    } else if (activityPersonalPwdCodeSendTxt.getText()
                            .toString().equals("重新发送")) {
                        activityPersonalPwdCodeSendTxt.setEnabled(false);
                        handler.sendEmptyMessageDelayed(1110, 15 * 1000);
                        initVrificationCode();
                    }
                }
                break;
            case R.id.activity_personal_pwd_complete_btn:
                initSubmit();
                break;
            case R.id.btn_Left:
            case R.id.tv_left:
                finish();
                break;
        }
    }

    /**
     * Starts the countdown at 60; handleMessage then schedules each later tick itself.
     */
    private void initCountDown() {
        Message msg = new Message();
        msg.arg1 = 60;
        msg.what = 291;
        handler.sendMessage(msg);
    }


    /**
     * Clears the focus flag so judgePassWord always applies its checks. All three validators run
     * with no early exit, so each failure shows a message. Because the account check runs last,
     * its message replaces the others on the shared error view.
     */
    private void initSubmit() {
        isHasFocusUserPhone = false;
        isHasFocusPassWord = false;
        userPhone = activityPersonalPwdNameEdit.getText().toString();
        passWord = activityPersonalPwdPwdEdit.getText().toString();
        verificationCode = activityPersonalPwdCodeEdit.getText().toString();

        isJudgePassWord = judgePassWord();
        isJudgeVerificationCode = judgeVerificationCode();
        isJudgeUserPhone = judgeUserPhone();
        // The password is passed through EnCodePassWord and trimmed before sending; the same
        // processed value is later used for the automatic login.
        if (isJudgeUserPhone && isJudgePassWord && isJudgeVerificationCode) {
            gotoComplete(userPhone, EnCodePassWord(passWord).trim(), verificationCode);
        }
    }

    /**
     * The server reply is JSON with a "status" string: "1" means the password was changed, and any
     * other value is reported through "message". A reply without "status" is ignored, and text
     * that is not JSON is only printed.
     */
    private void gotoComplete(final String userPhone, final String pwd, String verificationCode) {
        RequestParams params = new RequestParams();
        params.put("telephoneStr", userPhone);
        params.put("verificationCode", verificationCode);
        params.put("password", pwd);
        HttpTools.getClient().post(getApplicationContext(), "https://api.example/ielts/service/user/findPassword", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] response) {
                if (response != null) {
                    String content = new String(response);
                    try {
                        JSONObject json = new JSONObject(content);
                        if (json.has("status") && !json.isNull("status")) {
                            if (json.getString("status").equals("1")) {
                                showShortToast("修改成功");
                                // Logs in right away with the account and the processed password.
                                // The callback's first argument is the result code: 0 for success
                                // and -1 for failure.
                                requetUser.gotoLogin(userPhone, pwd, new CallBackInterfaceZdy() {
                                    @Override
                                    public Object callBack(Object... objects) {
                                        int result = (Integer) objects[0];
                                        // Only codes 0 and -1 are handled; any other result leaves
                                        // the page unchanged.
                                        switch (result) {
                                            case 0:// 成功
                                                MobclickAgent.onEvent(PersonalLosePwdActivity.this,
                                                        getResString(R.string.udata_login_register),
                                                        getUmengAnalysize("register_and_login"));

                                                // A non-null return leads to nextActivity, after
                                                // the bind broadcast; the callback only tells that
                                                // the progress sync ended.
                                                userDataInfo = requetUser
                                                        .collectProgress(new CallBackInterfaceZdy() {
                                                            @Override
                                                            public Object callBack(Object... objects) {
                                                                int result = (Integer) objects[0];
                                                                switch (result) {
                                                                    case 0:
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                                return null;
                                                            }
                                                        });
                                                if (userDataInfo != null) {
                                                    Intent intent = new Intent();
                                                    intent.setAction("com.jalrodex.ieltstone.bind");
                                                    sendBroadcast(intent);
                                                    nextActivity();
                                                }

                                                break;
                                            // Shows the login helper's own error text in the
                                            // shared error view.
                                            case -1:
                                                updateFaileView(tv_error, requetUser.getErrorMessage());
                                                break;
                                        }
                                        return null;
                                    }
                                });
                            } else {
                                // Assumes a reply with a non-"1" status also has "message"; if it
                                // does not, getString throws, and the catch below handles it.
                                String message = json.getString("message");
                                Toast.makeText(PersonalLosePwdActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Covers transport errors and non-2xx responses; the page stays open so the user can
            // retry.
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                showShortToast("网络异常，请稍后重试");
            }
        });
    }

    /**
     * Shows the message, then clears and hides the view 2500 ms later through a new Handler. A
     * hide from an earlier call is not cancelled, so a newer message can disappear sooner than 2.5
     * s.
     */
    @Override
    public void updateFaileView(final TextView tv_error, String message) {
        tv_error.setVisibility(View.VISIBLE);
        tv_error.setText(message);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                tv_error.setVisibility(View.INVISIBLE);
                tv_error.setText("");
            }
        }, 2500);
    }

    /**
     * Counts successful code sends for the life of this activity; it is never reset, and it
     * decides when the resend dialog appears.
     */
    private int count = 0;
    private String countDownMsg = null;
    /**
     * Created when the activity is constructed, so it is bound to the main looper, and every
     * message it handles updates views on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Each tick shows arg1 seconds and schedules arg1 - 1 one second later. For example,
            // 60 shows "60秒", and so on down to 0, which shows "0秒"; the next value is -1, so the
            // label turns to "重新发送" in the active colour.
            if (msg.what == 291) {
                activityPersonalPwdCodeSendTxt.setTextColor(Color.parseColor("#999999"));
                countDownMsg = msg.arg1 + "秒";
                activityPersonalPwdCodeSendTxt.setText(countDownMsg);
                Message sendMsg = new Message();
                sendMsg.arg1 = msg.arg1 - 1;
                sendMsg.what = 291;
                if (sendMsg.arg1 >= 0) {
                    handler.sendMessageDelayed(sendMsg, 1000);
                } else {
                    activityPersonalPwdCodeSendTxt.setTextColor(Color.parseColor("#84db9d"));
                    activityPersonalPwdCodeSendTxt.setText("重新发送");
                }
            } else if (msg.what == 1110) {
                activityPersonalPwdCodeSendTxt.setEnabled(true);
            }
        }
    };
    /**
     * Created in init() and used for the automatic login and progress sync after a successful
     * reset.
     */
    private RequestUserInfo requetUser;
    /**
     * The next three fields are overwritten by the validators and by initSubmit each time they
     * run, so they hold the latest field contents.
     */
    String userPhone = null;
    String passWord = null;
    String verificationCode = null;
    private UserDataInfo userDataInfo;
    /**
     * These flags store the latest validation results. The focus flags are only ever set to false
     * in the code here.
     */
    private boolean isJudgeUserPhone = false;
    private boolean isJudgePassWord = false;
    private boolean isHasFocusUserPhone = false;
    private boolean isHasFocusPassWord = false;
    private boolean isJudgeVerificationCode = false;
    EditText activityPersonalPwdCodeEdit;

    /**
     * Validates the account again, which shows the error text if it fails, and reads it fresh from
     * the field before sending.
     */
    private void initVrificationCode() {
        isJudgeUserPhone = judgeUserPhone();
        if (isJudgeUserPhone) {
            userPhone = activityPersonalPwdNameEdit.getText().toString();
            gotoSendCode(userPhone);
        }
    }

    /**
     * Posts the device type, the device id, the account and a fixed template id. A "1" status
     * counts as success and starts the countdown, and any other status is shown as a toast.
     */
    private void gotoSendCode(String userPhone) {
        RequestParams params = new RequestParams();
        params.put("deviceType", "android");
        // The value comes from getImei() and may be null.
        params.put("imei", getImei());
        params.put("telephoneStr", userPhone);
        params.put("templateId", "33700");
        HttpTools.getClient().post(getApplicationContext(), "https://api.example/ielts/service/verificationCode/send", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] response) {
                if (response != null) {
                    String content = new String(response);
                    try {
                        JSONObject json = new JSONObject(content);
                        if (json.has("status") && !json.isNull("status")) {
                            String flag = json.getString("status");
                            String message = json.getString("message");
                            if (flag.equals("1")) {
                                /*验证码发送成功*/
                                count++;
                                // Once counting is done, the countdown runs on every accepted
                                // send. The dialog appears only for sends 2 through 8 (the first
                                // send and the ninth onward show none), and each dialog closes
                                // after 2000 ms.
                                initCountDown();
                                if (count > 1 && count <= 8) {
                                    dialog = new CustomDialog(PersonalLosePwdActivity.this, R.style.bubble_dialog, R.layout.layout_define_dialog);
                                    dialog.show();
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                        }
                                    }, 2000);
                                }

                            } else {
                                // Reads "message" again; the local variable above already holds
                                // this value.
                                Toast.makeText(PersonalLosePwdActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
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
                showShortToast("验证码发送失败，请稍后重试");
            }
        });
    }

    /**
     * Rejects only an empty code; the length and content of the code are left to the server.
     */
    private boolean judgeVerificationCode() {
        verificationCode = activityPersonalPwdCodeEdit.getText().toString();
        if (StringUtils.isEmpty(verificationCode)) {
            updateFaileView(tv_error, "验证码不能为空");
            return false;
        }
        return true;
    }

    private void showShortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses TelephonyManager.getDeviceId(), which needs the phone-state permission and can return
     * null on devices without telephony.
     */
    private String getImei() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String IMEI = telephonyManager.getDeviceId();
        return IMEI;// 获得手机IMEI码
    }

    /**
     * An empty field gets its own message. Otherwise the text must fully match the phone or email
     * pattern, and leading or trailing spaces make it fail.
     */
    private boolean judgeUserPhone() {
        userPhone = activityPersonalPwdNameEdit.getText().toString();
        if (StringUtils.isEmpty(userPhone)) {
            updateFaileView(tv_error, "用户名不能为空");
            return false;
        }
        Matcher userPhoneMatch = userPhonePattern.matcher(userPhone);
        Matcher userEmailMatch = userEmailPattern.matcher(userPhone);
        if (!userPhoneMatch.matches() && !userEmailMatch.matches()) {
            updateFaileView(tv_error, "请输入正确的邮箱或手机号");
            return false;
        }
        return true;
    }

    /**
     * Both checks apply only while isHasFocusUserPhone is false, which initSubmit ensures. An
     * empty password is reported before a pattern mismatch.
     */
    private boolean judgePassWord() {
        passWord = activityPersonalPwdPwdEdit.getText().toString();
        if (!isHasFocusUserPhone && (StringUtils.isEmpty(passWord))) {
            updateFaileView(tv_error, "密码不能为空");
            return false;
        }
        Matcher passWordMatch = passWordPattern.matcher(passWord);
        if (!isHasFocusUserPhone && !passWordMatch.matches()) {
            updateFaileView(tv_error, "请输入符合格式的密码(长度在6-16位字符)");
            return false;
        }
        return true;
    }

    /**
     * Finishes this page first, so Back from the home page does not return here.
     */
    private void nextActivity() {
        finish();
        // Records the login origin in the shared Constants field for the next screens to read.
        Constants.loginClassFrom = "RegisterActivity";
        Intent intent = new Intent(this, PersonalHomePageActivity.class);
        startActivity(intent);
    }

    /**
     * Builds the one-entry attribute map for the analytics event: the key comes from a string
     * resource and the value is the login type.
     */
    private HashMap<String, String> getUmengAnalysize(String loginType) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(getResString(R.string.udata_params_login_type), loginType);
        return map;
    }

    /**
     * Reads the checkbox itself instead of isChecked; both hold the same state here because this
     * activity listens only to that checkbox.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (activityPersonalPwdCb.isChecked()) {
            // 显示密码
            activityPersonalPwdPwdEdit
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
        } else {
            // 隐藏密码
            activityPersonalPwdPwdEdit.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
    }

    /**
     * Required by TextWatcher; only onTextChanged does any work.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * Gives the send label the active colour while the account text is a valid phone number or
     * email, and the idle colour otherwise. During a countdown, the next tick resets the colour to
     * the idle one.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Matcher userPhoneMarcher = userPhonePattern.matcher(activityPersonalPwdNameEdit
                .getText().toString());
        Matcher userEmialMarcher = userEmailPattern.matcher(activityPersonalPwdNameEdit
                .getText().toString());
        if (userPhoneMarcher.matches() || userEmialMarcher.matches()) {
            activityPersonalPwdCodeSendTxt.setTextColor(Color.parseColor("#84db9d"));
        } else {
            activityPersonalPwdCodeSendTxt.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * Required by TextWatcher; all checks run in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

}

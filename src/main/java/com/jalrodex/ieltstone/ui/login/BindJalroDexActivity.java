/*
 * Confirms an account with a code sent to the user. A tap on the send label requests a code for
 * the stored user name, and a countdown on that same label stops repeat requests. A tap on the
 * confirm button posts the user name, the encoded password and the code to the bind endpoint. The
 * name and password come from the static UserDataInfo when the user is logged in. One Handler
 * drives both the 60-second countdown (what 291) and the 15-second re-enable of the send label
 * (what 1110). After a successful bind, the returned user record replaces the stored token and id,
 * and the screen finishes and opens the practice screen or the shop, chosen by
 * Constants.registerClassFrom.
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
import com.jalrodex.ieltstone.ui.newhomepage.ListenPracticeActivity2;
import com.jalrodex.ieltstone.ui.shop.ShopJalroDexActivity;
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
 * 账号验证
 */
public class BindJalroDexActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Log tag that both request callbacks use.
     */
    public static final String TAG = "RegisterActivity";
    private TextView txt_yzm_send;
    private Button btn_yanzheng;
    private EditText ed_yzm;
    private TextView ed_name;
    private RelativeLayout layout_all;
    /**
     * onCreate copies userName and passWord from UserDataInfo only when the user is logged in.
     * Each judgeVerificationCode call refreshes verificationCode from ed_yzm.
     */
    String userName = null, passWord = null, verificationCode = null;
    private TextView tv_error;
    private CustomDialog cusDialog = null;
    /**
     * Current countdown label text, such as "42秒", rebuilt on every tick.
     */
    private String countDownMsg = null;
    /**
     * Counts the code sends in this screen that the server accepted. From the second one on, a
     * dialog is shown, and once it passes 8 it also feeds the daily-limit toast branch.
     */
    private int count = 0;
    /**
     * Main-thread handler shared by the countdown and the send-label re-enable. onDestroy clears
     * its queue.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                try {
                    // Rebuilt on every message from the static user fields and the device id,
                    // before what is checked. Exceptions while building it are caught here, so the
                    // message is still handled.
                    thirdJson = new JSONObject();
                    thirdJson.put("userName", UserDataInfo.userName);
                    thirdJson.put("accountKey", UserDataInfo.userId);
                    thirdJson.put("device", getIMEI() + "");
                    thirdJson.put("registerFrom", "android");
                    thirdJson.put("avatar", UserDataInfo.headImg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A send tap posts 1110 fifteen seconds later. It only re-enables the label, so
                // the countdown text may still be running.
                if (msg.what == 1110) {
                    txt_yzm_send.setEnabled(true);
                } else if (msg.what == 291) {
                    txt_yzm_send.setTextColor(Color.parseColor("#999999"));
                    countDownMsg = msg.arg1 + "秒";
                    txt_yzm_send.setText(countDownMsg);
                    Message sendMsg = new Message();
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
                // If updating the views throws, the bind progress dialog is hidden.
                if (progressLogin != null) {
                    progressLogin.dismiss();
                }
                e.printStackTrace();
            }
        }
    };

    /**
     * Shown in onStart and dismissed in onFinish of the bind request.
     */
    private ProgressDialog progressLogin;
    //用户名是否判断过
    private boolean isJudgeUserName = false;
    //用户名是否获取过焦点
    private boolean isHasFocusUserName = false;
    //验证码是否判断过
    private boolean isJudgeVerificationCode = false;
    //验证码是否获取过焦点
    private boolean isHasFocusVerificationCode = false;
    /**
     * Optional course passed in under "classInfo". It is forwarded to the practice screen after
     * binding.
     */
    private ClassInfo mInfo;
    private Pattern userEmailPattern, userNamePattern, passWordPattern, yzmPattern;
    /**
     * Filled by the handler with user name, account id, device id, platform and avatar on every
     * message.
     */
    private JSONObject thirdJson;
    InputMethodManager imm;
    /**
     * Created once in init and kept if init runs again.
     */
    private RequestUserInfo requetUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_jalrodex);
        setBarTitle("账号验证", R.drawable.top_title);
        setTitleVisibility(View.VISIBLE);
        setLeftButtonVisibility(View.VISIBLE);
        setLeftButton("返回", R.drawable.new_back, this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mInfo = (ClassInfo) extras.get("classInfo");
        }
        // Only a logged-in user supplies the name and password used later for sending and binding.
        if (UserDataInfo.isLogined) {
            userName = UserDataInfo.userName;
            passWord = UserDataInfo.passWord;
        }


        setTitle("账号验证");
        // initView must run before init, which writes the prompt into ed_name, and before
        // setListener, which attaches listeners to the views found here.
        initView();
        init();
        setListener();
    }

    @Override
    protected void init() {
        progressLogin = new ProgressDialog(this);
        progressLogin.setMessage("账号验证中，请稍后...");

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        userEmailPattern = Pattern.compile("\\w+@(\\w+\\.){1,3}\\w+");
        userNamePattern = Pattern.compile("^[1][34578][0-9]{9}$");
        passWordPattern = Pattern.compile("^[a-zA-Z0-9_.!@#\\$%\\^&\\*\\(\\)_\\+]{6,16}+$");
        yzmPattern = Pattern.compile("^[0-9]{4,6}$");
        if (requetUser == null) {
            requetUser = new RequestUserInfo(this);
        }

        // The prompt names a phone number when userName matches the phone pattern. Any other
        // value, including an email address, is shown as an email.
        Matcher userNameMatch = userNamePattern.matcher(userName);
        if (userNameMatch.matches()) {
            ed_name.setText("输入手机号"+userName+"收到的验证码");
        } else {
            ed_name.setText("输入邮箱"+userName+"收到的验证码");
        }
    }

    ;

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

    ;

    /**
     * 一分钟倒计时显示
     */
    private void initCountDown() {
        // Starts the countdown at 60 seconds through the handler's 291 branch.
        Message msg = new Message();
        msg.arg1 = 60;
        msg.what = 291;
        handler.sendMessage(msg);
    }

    /**
     * 设置监听器
     */
    private void setListener() {

        layout_all.setOnClickListener(this);
        // Lets the root layout take focus when touched, which draws focus away from the input
        // field.
        layout_all.setFocusableInTouchMode(true);
        txt_yzm_send.setOnClickListener(this);
        btn_yanzheng.setOnClickListener(this);
    }

    ;

    private void bind() {


        // The bind request goes out only when the code passes judgeVerificationCode. Otherwise
        // that method has already written the reason into tv_error.
        if (judgeVerificationCode()) {
            gotoBind(userName, EnCodePassWord(passWord).trim(), verificationCode);
        }


    }

    ;

    private void gotoBind(String phone, String password, String code) {
        String url = "https://api.example/ielts/service/remote/bind";
        String contentType = "application/json";
        // The session token from UserDataInfo travels as a header. The body is JSON with password,
        // userName and code.
        Header[] headers = {new BasicHeader("Accept", "application/json"), new BasicHeader("token", UserDataInfo.token)};

        HttpEntity httpEntity = null;

        try {
            JSONObject json = new JSONObject();
            json.put("password", password);
            json.put("userName", phone);
            json.put("code", code);
            String content = json.toString();
            httpEntity = new StringEntity(content, "UTF-8");

        } catch (Exception e1) {
        }

        HttpTools.getClient().post(this.getApplicationContext(), url, headers, httpEntity, contentType, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                progressLogin.show();
            }

            ;

            @Override
            public void onFinish() {
                super.onFinish();
                progressLogin.dismiss();
            }

            ;

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                Logger.v(TAG, "onFailure arg0 = " + arg0);
                showShortToast("账号验证失败，请检查网络后重试");
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // Only status "1" counts as success. The content string is parsed into a user
                // record, saved through the DAO, and its token and id replace the static ones
                // before moving on. Any other status shows the server message in tv_error. A
                // missing or null status does nothing, and a parse error ends in a toast.
                if (arg2 != null) {
                    String content = new String(arg2);
                    try {
                        JSONObject json = new JSONObject(content);
                        if (json.has("status") && !json.isNull("status")) {
                            if (json.getString("status").equals("1")) {
                                String userContent = json.getString("content");
                                UserDataInfo userDataInfo = JsonParse.parseUserInfo(userContent);
                                UserDataInfoDao.getInstance().addUserInfo(userDataInfo);
                                UserDataInfo.token = userDataInfo.getToken();
                                UserDataInfo.userId = userDataInfo.getId();
                                nextActivity();
                            } else {
                                updateFaileView(tv_error, json.get("message").toString());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        showShortToast("账号验证失败，请稍后重试");
                    }
                }
            }
        });
    }
    ;

    private void nextActivity() {
        // The screen finishes before the next one starts, so pressing back there does not return
        // here.
        finish();
        // Course registration leads to the practice screen with the course. Any other origin marks
        // the login origin and opens the shop.
        if (Constants.registerClassFrom.equals("CourseActivityRegister")) {
            Intent intent = new Intent(this, ListenPracticeActivity2.class);
            intent.putExtra("classInfo", mInfo);
            startActivity(intent);
        } else {
            Constants.loginClassFrom = "RegisterActivity";
            Intent intent = new Intent(this, ShopJalroDexActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layout_all:
                layout_all.setFocusableInTouchMode(true);
                break;

            case R.id.btn_yanzheng: //绑定
                bind();
                break;

            case R.id.txt_yzm_send: //发送验证码
                // Codes are requested only for phone-number user names, so for an email the tap
                // does nothing. The text checks skip taps while the label shows a countdown such
                // as "37秒".
                Matcher userNameMatch = userNamePattern.matcher(userName);
                if (userNameMatch.matches()) {//发送短信
                    if (txt_yzm_send.getText().toString().equals("发送验证码")) {
                        // The label is disabled and then re-enabled after 15 seconds by message
                        // 1110. This blocks further taps while the first request is pending, even
                        // if it fails.
                        txt_yzm_send.setEnabled(false);
                        handler.sendEmptyMessageDelayed(1110, 15000);
                        gotoSendCode(userName);

                    } else if (txt_yzm_send.getText().toString().equals("重新发送")) {
                        txt_yzm_send.setEnabled(false);
                        handler.sendEmptyMessageDelayed(1110, 15000);
                        gotoSendCode(userName);

                    }
                }


                break;

            case R.id.btn_Left:
            case R.id.tv_left://返回

                finish();
                break;

            default:
                break;
        }
    }

    /*是手机号码则发送短信验证码**/
    private void initSendVrificationCode() {
        // Resets the focus flag so judgeUserName runs its checks, then reads the name from ed_name
        // before requesting a code.
        isHasFocusUserName = false;
        isJudgeUserName = judgeUserName();
        if (isJudgeUserName) {
            userName = ed_name.getText().toString();
            gotoSendCode(userName);
        }

    }

    private void gotoSendCode(String userName) {
        // The request has no body. The user name and type 3 go in the query string, and the token
        // goes in a header.
        String url = "https://api.example/ielts/service/remote/sendCode?userName=" + userName + "&type=3";
        String contentType = "text/plain";
        Header[] headers = {new BasicHeader("token", UserDataInfo.token)};

        HttpEntity httpEntity = null;

        HttpTools.getClient().post(this.getApplicationContext(), url, headers, httpEntity, contentType, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        if (arg2 != null) {
                            String content = new String(arg2);
                            try {
                                JSONObject json = new JSONObject(content);
                                if (json.has("status") && !json.isNull("status")) {
                                    String flag = json.getString("status");
                                    if (flag.equals("1")) {//短信验证码发送完毕
                                        showShortToast("验证码发送完毕");
                                        initCountDown();
                                        // count rises only on status "1". The countdown starts at
                                        // the same moment.
                                        count++;
                                        if (count > 1) {
                                            cusDialog = new CustomDialog(BindJalroDexActivity.this, R.style.bubble_dialog, R.layout.layout_define_dialog);
                                            cusDialog.show();
                                            Handler dialogHandler = new Handler();
                                            // The notice dialog closes itself after 2 seconds.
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

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        // A network failure is only logged. The pending 1110 message still
                        // re-enables the label.
                        Logger.v(TAG, "验证码发送失败");
                    }
                }

        );

    }

    private String getImei() {
        // Asks the telephony service for the device identifier and returns it as is.
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        String IMEI = telephonyManager.getDeviceId();

        return IMEI;
    }

    /**
     * 提示信息
     *
     * @param text
     */
    private void showShortToast(String text) {
        Toast.makeText(BindJalroDexActivity.this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        userName = ed_name.getText().toString();
        Matcher userNameMatch = userNamePattern.matcher(userName);
        if (!userNameMatch.matches()) {
            txt_yzm_send.setTextColor(Color.parseColor("#999999"));
        } else {
            txt_yzm_send.setTextColor(Color.parseColor("#84db9d"));
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 判断用户名
     */
    private boolean judgeUserName() {
        boolean result = true;
        userName = ed_name.getText().toString();

        // An empty name fails only while isHasFocusUserName is false, and then "用户名不能为空" is shown
        // in tv_error.
        if (isHasFocusUserName == false && StringUtils.isEmpty(userName)) {
            updateFaileView(tv_error, "用户名不能为空");

            result = false;
        } else {

            // Both patterns are tested against the same freshly read name.
            Matcher userEmailMatch = userEmailPattern.matcher(userName);
            Matcher userNameMatch = userNamePattern.matcher(userName);

            if (isHasFocusUserName == false) {
                if (!userNameMatch.matches() && !userEmailMatch.matches()) {
                    result = false;
                } else {
                    updateFaileView(tv_error, "请输入正确的邮箱或手机号");

                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * 判断验证码
     */
    private boolean judgeVerificationCode() {
        // Starts false. It becomes true only when the code is non-empty and is 4 to 6 digits, or
        // when isHasFocusVerificationCode is true. For example, "" gives the empty message, "12a4"
        // or "1234567" give the format message, and "2580" returns true.
        boolean result = false;

        verificationCode = ed_yzm.getText().toString();
        Matcher pzmMatch = yzmPattern.matcher(verificationCode);

        if (isHasFocusVerificationCode == false && StringUtils.isEmpty(verificationCode)) {
            updateFaileView(tv_error, "验证码不能为空");

        } else if (isHasFocusVerificationCode == false && !pzmMatch.matches()) {
            updateFaileView(tv_error, "请输入符合格式的验证码");

        } else {
            result = true;
        }

        return result;
    }

    /**
     * 获取友盟统计参数
     *
     * @param loginType
     * @return
     */
    private HashMap<String, String> getUmengAnalysize(
            String loginType) {
        // The map holds one entry, keyed by a string resource, whose value is the given login
        // type.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(getResString(R.string.udata_params_login_type), loginType);
        return map;
    }

    @Override
    protected void onDestroy() {
        // Drops queued countdown ticks and 1110 messages so none of them touches views after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}

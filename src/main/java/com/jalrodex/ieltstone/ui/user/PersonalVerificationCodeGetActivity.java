/*
 * Shows the user where an SMS verification code was sent, runs a 60-second resend countdown, and
 * submits the four-digit code the user types. The phone number comes from a serialized
 * UserDataInfo extra that initData reads, so the activity must be started with that extra. The
 * countdown is driven by the Handler re-posting message 291 to itself once a second. The resend
 * link is accepted only when its text equals the resend label, which the countdown writes only
 * when it reaches zero. A resend calls the send endpoint and, on success, restarts the countdown;
 * a submit posts the code to the validate endpoint and, on status 1, opens the password-setting
 * screen with the number and code.
 */
package com.jalrodex.ieltstone.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.utils.CustomDialog;
import com.jalrodex.ieltstone.utils.VerificationCodeEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalVerificationCodeGetActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "PersonalVerificationCodeGetActivity";

    private TextView personalVerificationCodeGetTxt;

    private TextView personalVerificationCodeSend;

    private Button personalVerificationCodeGetBtn;

    private VerificationCodeEditText codeEdit;

    private Pattern codePattern;

    /**
     * Set from the code box on each submit before the request goes out; toNextActivity forwards
     * it, so it holds the code that was just validated.
     */
    private String codeMsg = null;

    private String countDownMsg = null;

    private UserDataInfo userDataInfo;

    /**
     * Kept in a field so onDestroy can dismiss the dialog if it is still showing when the activity
     * ends.
     */
    private CustomDialog dialog = null;

    /**
     * Built by a field initializer on the UI thread, so it uses the main looper and may touch
     * views directly. Message 291 is a countdown tick whose arg1 holds the seconds left; message
     * 1110 re-enables the resend link.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                personalVerificationCodeSend.setTextColor(Color.parseColor("#999999"));
                // For example, arg1 60 shows "60秒后  重新发送验证码", and the next tick carries 59.
                countDownMsg = msg.arg1 + "秒后  重新发送验证码";
                personalVerificationCodeSend.setText(countDownMsg);
                // A new Message is built because the one being handled is still in use by the
                // looper and cannot be sent again.
                Message msgs = new Message();
                msgs.arg1 = msg.arg1 - 1;
                msgs.what = 291;
                // On the tick with arg1 0 the next value would be -1, so no further tick is
                // scheduled and the text switches straight to the resend label. A start of 60
                // therefore shows 60 down to 1, and the label appears about 60 seconds after the
                // start.
                if (msgs.arg1 >= 0) {
                    handler.sendMessageDelayed(msgs, 1000);
                } else {
                    // This exact label text is what onClick compares against before it allows a
                    // resend.
                    personalVerificationCodeSend.setTextColor(Color.parseColor("#84db9d"));
                    personalVerificationCodeSend
                            .setText("重新发送验证码");// 从新发送验证码 显示可点击
                }
            } else if (msg.what == 1110) {
                // Ends the 15-second lockout that a resend click starts.
                personalVerificationCodeSend.setEnabled(true);
            }
        }
    };


    /**
     * Counts successful resend responses in this instance; the countdown restart and the dialog
     * happen only for counts 1 to 8.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back_exit = true;
        setContentView(R.layout.activity_personalverificationcodeget);
        setBarTitle("请输入短信验证码", R.drawable.top_title);
        setLeftButton("返回", R.drawable.new_back, this);
        // initView must run first, because initData and initClick use the views it looks up.
        initView();
        initData();
        initClick();
    }

    /**
     * Left empty; onCreate does its setup through initView, initData and initClick instead.
     */
    @Override
    protected void init() {

    }

    @Override
    protected void initView() {
        personalVerificationCodeGetTxt = (TextView) super
                .findViewById(R.id.personal_verification_code_get_txt);
        personalVerificationCodeSend = (TextView) super
                .findViewById(R.id.personal_verification_code_send);
        personalVerificationCodeGetBtn = (Button) super
                .findViewById(R.id.personal_verification_code_get_btn);
        codeEdit = (VerificationCodeEditText) super
                .findViewById(R.id.personal_verification_code_get_rela);
    }

    private void initData() {
        // 初始化codePattern
        codePattern = Pattern.compile("^[0-9]{4}$");
        // getIntent() 并获取里面的对象
        userDataInfo = (UserDataInfo) getIntent().getSerializableExtra("UserDataInfo");
        personalVerificationCodeGetTxt.setText("短信验证码已发送至" + userDataInfo.getPhoneNum()
                + "请注意查收");
        // The countdown starts at once because the text above reports the code as already sent.
        initCountDown();
    }

    /***
     * 定制倒计时 秒
     */
    private void initCountDown() {
        Message msg = new Message();
        // 60 seconds; each tick lowers arg1 by one.
        msg.arg1 = 60;
        msg.what = 291;
        handler.sendMessage(msg);
    }

    private void initClick() {
        personalVerificationCodeSend.setOnClickListener(this);
        personalVerificationCodeGetBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Left:
            case R.id.tv_left:
                // Starts the phone-number screen as a new activity instead of finishing this one.
                Intent intent = new Intent(PersonalVerificationCodeGetActivity.this,PhoneNumberSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.personal_verification_code_send:// 重新发送
                // While the countdown runs, the text differs from the label, so only a toast is
                // shown.
                if (personalVerificationCodeSend.getText().toString().equals("重新发送验证码")) {
                    // The link stays disabled until message 1110 arrives 15 seconds later, so
                    // repeated taps in that window do nothing.
                    personalVerificationCodeSend.setEnabled(false);
                    handler.sendEmptyMessageDelayed(1110, 15000);
                    initVrificationCode();
                } else {
                    Toast.makeText(this, "验证码已发送，请稍后", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.personal_verification_code_get_btn:
                // Anything other than exactly four digits is rejected locally and no request is
                // sent.
                codeMsg = codeEdit.getEditNumber();
                Matcher codeMatch = codePattern.matcher(codeMsg);
                if (codeMatch.matches()) {
                    goToValidateVerificationCode(codeMsg, userDataInfo.getPhoneNum());
                } else {
                    shortToast("验证码错误");
                }

                break;

            default:
                break;
        }
    }

    private void goToValidateVerificationCode(String codeMsg, final String phoneNum) {
        // The token comes from the static UserDataInfo.token. The phone number and code travel as
        // URL query parameters, and the params object is empty.
        Header[] headers = new BasicHeader[]{
                new BasicHeader("token", UserDataInfo.token),
                new BasicHeader("Accept", "application/json")};
        RequestParams params = new RequestParams();
        HttpTools
                .getClient()
                .post(this,
                        "https://service.example/ielts/service/verificationCode/validateVerificationCode?telephoneStr="
                                + phoneNum + "&verificationCode=" + codeMsg, headers, params,
                        "application/json", new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                                // The status is compared as a string. 1 opens the password screen,
                                // and -2, -3, 0 and 2 each show a toast. A missing status or an
                                // unlisted value shows nothing.
                                if (arg2 != null) {
                                    String content = new String(arg2);
                                    try {
                                        JSONObject json = new JSONObject(content);
                                        if (json.has("status")
                                                && !json.isNull("status")) {
                                            String flag = json.getString("status");
                                            if (flag.equals("1")) {
                                                shortToast("开始设置您的密码");
                                                toNextActivity(PersonalBindPhoneSetPassAvtivity.class);
                                            } else if (flag.equals("-2")) {
                                                shortToast("invalid token");
                                            } else if (flag.equals("-3")) {
                                                shortToast("参数为空");
                                            } else if (flag.equals("0")) {
                                                shortToast("系统错误");
                                            } else if (flag.equals("2")) {
                                                shortToast("验证码错误");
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
                                // The library calls this for transport errors and non-2xx
                                // responses alike.
                                shortToast("验证码认证失败");
                            }
                        });

    }

    /***
     * 就是一个toast
     */
    private void shortToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    private void initVrificationCode() {
        // The resend is skipped silently when the stored number is null or empty.
        if (userDataInfo.getPhoneNum() != null
                && !TextUtils.isEmpty(userDataInfo
                .getPhoneNum())) {
            gotoSendCode(userDataInfo.getPhoneNum());
        }
    }

    private void gotoSendCode(String phoneNum) {
        RequestParams params = new RequestParams();
        // These are the same form fields the phone-number screen sends, so a resend reaches the
        // send endpoint in the same shape as the first send.
        params.put("deviceType", "android");
        params.put("imei", getImei());
        params.put("telephoneStr", phoneNum);
        params.put("templateId", "34897");
        HttpTools.getClient().post(getApplicationContext(),
                "https://service.example/ielts/service/verificationCode/send", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        if (arg2 != null) {
                            String content = new String(arg2);
                            try {
                                JSONObject json = new JSONObject(content);
                                if (json.has("status") && !json.isNull("status")) {
                                    String flag = json.getString("status");
                                    if (flag.equals("1")) {
                                        // After the eighth success the countdown is no longer
                                        // restarted, so the resend label stays up.
                                        count++;
                                        if (count >= 1 && count <= 8) {
                                            // Restarting the countdown replaces the resend label,
                                            // which blocks the next resend for another 60 seconds.
                                            initCountDown();
                                            dialog = new CustomDialog(PersonalVerificationCodeGetActivity.this, R.style.bubble_dialog, R.layout.layout_define_dialog);
                                            dialog.show();
                                            // This local Handler shadows the field and dismisses
                                            // the dialog after 2 seconds.
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog.dismiss();
                                                }
                                            }, 2000);
                                        }
                                    } else if (flag.equals("3")) {
                                        shortToast("手机号已注册");
                                    } else if (flag.equals("2")) {
                                        shortToast("短信发送不支持该号码");
                                    } else if (flag.equals("4")) {
                                        shortToast("手机号未注册");
                                    } else if (flag.equals("5") || count > 8) {
                                        shortToast("短信下发超过当日限制");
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
                        // The link comes back after the 15-second lockout, and its text is still
                        // the resend label, so the user can retry.
                        Logger.v(TAG, "验证码发送失败");
                        shortToast("验证码发送失败，请稍后重试");
                    }
                });
    }

    private String getImei() {
        String IMEI;
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId requires the READ_PHONE_STATE permission; its result is sent as the imei
        // form field.
        IMEI = telephonyManager.getDeviceId();
        return IMEI;

    }

    private void toNextActivity(Class nextActivity) {
        Intent intent = new Intent(PersonalVerificationCodeGetActivity.this, nextActivity);
        // The next screen receives the number and the just-validated code as the extras phoneNum
        // and code.
        intent.putExtra("phoneNum", userDataInfo.getPhoneNum());
        intent.putExtra("code", codeMsg);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the window goes away would be leaked, so it is dismissed
        // first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        // Removing pending 291 ticks stops the countdown from updating views after the activity is
        // destroyed.
        handler.removeMessages(291);
    }
}

/*
 * Collects a phone number and checks it against an 11-digit pattern that starts with 1 and has 3,
 * 4, 5, 7 or 8 as its second digit, then asks the send endpoint to text a verification code to it.
 * As the user types, the TextWatcher callbacks show or hide the clear icon and swap the button
 * background depending on whether the text matches. A tap with a matching number disables the
 * button for 15 seconds and posts the send request. On status 1 the activity wraps the number in a
 * new UserDataInfo, hands it to PersonalVerificationCodeGetActivity and finishes. The back button
 * starts PersonalMessageShowActivity with the user record that initData loads from the database.
 */
package com.jalrodex.ieltstone.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.tools.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberSettingActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher {
    public static final String TAG = "PhoneNumberSettingActivity";

    private TextView phoneNumberSettingTxt;

    private EditText phoneNumberSettingPhoneEdit;

    private Button phoneNumberSettingBtn;

    /**
     * Created only after a successful send and holding just the phone number; it is the object the
     * code-entry screen reads as its UserDataInfo extra.
     */
    private UserDataInfo userDataInfo;

    /**
     * Loaded from the local database and used only to pass the stored user back on the back
     * button; it is separate from userDataInfo.
     */
    private UserDataInfo user;

    private Pattern userPhonePattern;

    /**
     * judgeUserPhone sets this to the raw text, and initVrificationCode then replaces it with the
     * trimmed text.
     */
    String userPhone = null;

    private ImageView activityNumberSettingClearImg;

    private TextView tv_error;

    private boolean isJudgeUserPhone = false;

    /**
     * The only message handled is 1110, which ends the 15-second button lockout.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1110) {
                phoneNumberSettingBtn.setEnabled(true);
            }
        }
    };

    /**
     * Counts successful sends. The first success within the limit of 8 finishes the activity, so
     * within one instance count normally reaches 1 at most.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back_exit = true;
        setContentView(R.layout.activity_phonenumbersetting);
        setBarTitle("设置手机号", R.drawable.top_title);
        setLeftButton("返回", R.drawable.new_back, this);
        // init must run before setClick, because the text listener and the click handler both use
        // the pattern that init compiles.
        initView();
        init();
        initData();
        setClick();

    }

    private void setClick() {
        phoneNumberSettingBtn.setOnClickListener(this);
        activityNumberSettingClearImg.setOnClickListener(this);
        phoneNumberSettingPhoneEdit.addTextChangedListener(this);
    }

    /***
     * 从数据库读取当前用户，并设置提示文字
     */
    private void initData() {
        user = UserDataInfoDao.getInstance().findUserDataInfo();
        String txt1 = "设置手机号码和密码后，你可以使用[手机号+密码]直接登录。你也可以使用手机号找回密码";
        phoneNumberSettingTxt.setText(txt1);
    }

    @Override
    protected void init() {
        // 13812345678 matches (1, then 3, then nine digits). 12812345678 fails on its second
        // digit, and a 10-digit number fails on length.
        userPhonePattern = Pattern.compile("^[1][34578][0-9]{9}$");
    }

    @Override
    protected void initView() {
        phoneNumberSettingTxt = (TextView) super.findViewById(R.id.phone_number_setting_txt);
        phoneNumberSettingPhoneEdit = (EditText) super
                .findViewById(R.id.phone_number_setting_phone_edit);
        phoneNumberSettingBtn = (Button) super.findViewById(R.id.phone_number_setting_btn);
        activityNumberSettingClearImg = (ImageView) super.findViewById(R.id.activity_number_setting_clear_img);
        tv_error = (TextView) super.findViewById(R.id.tv_error_setting_phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Left:
            case R.id.tv_left:
                // Starts the previous screen as a new activity without finishing this one.
                Intent intent = new Intent(PhoneNumberSettingActivity.this,PersonalMessageShowActivity.class);
                intent.putExtra("UserDataInfo", user);
                startActivity(intent);
                break;
            case R.id.phone_number_setting_btn:
                // A number that does not match is ignored with no message; onTextChanged has
                // already shown this through the button background.
                Matcher userPhoneMarcher = userPhonePattern.matcher(phoneNumberSettingPhoneEdit.getText().toString());
                if (userPhoneMarcher.matches()) {
                    // The button stays disabled until message 1110 arrives 15 seconds later, which
                    // blocks duplicate sends during that time.
                    phoneNumberSettingBtn.setEnabled(false);
                    handler.sendEmptyMessageDelayed(1110, 15000);
                    initVrificationCode();
                }

                break;
            case R.id.activity_number_setting_clear_img:
                phoneNumberSettingPhoneEdit.setText("");
                break;

            default:
                break;
        }

    }

    /***
     * 短信验证
     */
    private void initVrificationCode() {
        isJudgeUserPhone = judgeUserPhone();
        if (isJudgeUserPhone == true) {
            // Trimming cannot change a number that already matched, because the pattern allows
            // only digits across the whole string.
            userPhone = phoneNumberSettingPhoneEdit.getText().toString().trim();
            Logger.v(TAG, "手机号：" + userPhone);
            goSendCode(userPhone);
        }
    }

    private void goSendCode(final String userPhone) {
        RequestParams params = new RequestParams();
        params.put("deviceType", "android");
        params.put("imei", getImei());
        params.put("telephoneStr", userPhone);
        // These are the same form fields the code-entry screen sends when it resends.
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
                                        count++;
                                        // The toast, the new UserDataInfo and the switch to the
                                        // next screen happen together, and only on status 1 with
                                        // count at most 8.
                                        if (count <= 8) {
                                            Toast.makeText(PhoneNumberSettingActivity.this,
                                                    "验证码发送完毕", Toast.LENGTH_SHORT).show();
                                            userDataInfo = new UserDataInfo();
                                            userDataInfo.setPhoneNum(userPhone);
                                            toNextActivity(PersonalVerificationCodeGetActivity.class);
                                        }
                                    } else if (flag.equals("3")) {
                                        Toast.makeText(PhoneNumberSettingActivity.this, "该手机号已被注册",
                                                Toast.LENGTH_SHORT).show();
                                    } else if (flag.equals("2")) {
                                        Toast.makeText(PhoneNumberSettingActivity.this,
                                                "短信发送不支持该号码",
                                                Toast.LENGTH_SHORT).show();
                                    } else if (flag.equals("5") || count > 8) {
                                        Toast.makeText(PhoneNumberSettingActivity.this, "短信下发超过当日限制",
                                                Toast.LENGTH_SHORT).show();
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
                        // A failed request is only logged; the button comes back once the
                        // 15-second lockout ends.
                        Logger.v(TAG, "验证码发送失败");
                    }
                });
    }

    private void toNextActivity(Class nextActivity) {
        Intent intent = new Intent(PhoneNumberSettingActivity.this, nextActivity);
        intent.putExtra("UserDataInfo", userDataInfo);
        startActivity(intent);
        // Removes this screen from the back stack. The code-entry screen's back button starts a
        // fresh instance of it instead.
        finish();
    }

    private String getImei() {
        String IMEI;
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId requires the READ_PHONE_STATE permission; its result is sent as the imei
        // form field.
        IMEI = telephonyManager.getDeviceId();
        return IMEI;
    }

    /**
     * 用户手机号的正则判断
     */
    private boolean judgeUserPhone() {
        // Returns true only for non-empty text that matches the pattern. On failure it passes
        // tv_error and the reason to updateFaileView.
        boolean flag = false;
        userPhone = phoneNumberSettingPhoneEdit.getText().toString();
        if (StringUtils.isEmpty(userPhone)) {
            updateFaileView(tv_error, "用户名不能为空");
        } else {
            Matcher userPhoneMatch = userPhonePattern.matcher(userPhone);
            if (!userPhoneMatch.matches()) {
                updateFaileView(tv_error, "请输入正确的手机号");
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /***
     * 界面跳转
     **/
    private void jumpToNextActivity(Class toActivity) {
        Intent intent = new Intent(PhoneNumberSettingActivity.this, toActivity);
        startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // INVISIBLE, unlike GONE, keeps the icon's space in the layout when the field is empty.
        if (!TextUtils.isEmpty(phoneNumberSettingPhoneEdit.getText().toString())) {
            activityNumberSettingClearImg.setVisibility(View.VISIBLE);
        } else {
            activityNumberSettingClearImg.setVisibility(View.INVISIBLE);
        }
        Matcher userPhoneMarcher = userPhonePattern.matcher(phoneNumberSettingPhoneEdit.getText().toString());
        // Only the background changes here; the button stays clickable whatever the text, and
        // onClick repeats the match.
        if (!userPhoneMarcher.matches()) {
            phoneNumberSettingBtn.setBackgroundResource(R.drawable.button);
        } else {
            phoneNumberSettingBtn.setBackgroundResource(R.drawable.button_g);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}

/*
 * Lets the user set a password while binding a phone number. phoneNum and code come from the
 * launching Intent. The two password fields are checked against a pattern and against each other,
 * and when both checks pass the password goes through EnCodePassWord and is posted with the phone
 * number and code as query parameters, with the token header. On status "1" the local user record
 * is updated and the screen moves to PersonalMessageShowActivity; other status values and request
 * failures show toasts. onCreate calls initView before init and initClick because both use the
 * views it finds.
 */
package com.jalrodex.ieltstone.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号码设置密码
 */

public class PersonalBindPhoneSetPassAvtivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher {
    public final static String TAG = "PersonalBindPhoneSetPassAvtivity";

    private Button personalBindPhoneSetPassBtn;
    private CheckBox personalBindPhoneSetPassCb;
    private EditText personalBindPhoneSetPassEdit;
    private EditText personalBindPhoneSetPassTwiceEdit;
    private ImageView personalBindPhoneSetPassDelImg;
    private ImageView personalBindPhoneSetPassTwiceDelImg;

    private UserDataInfo userDataInfo;

    /**
     * Filled from Intent extras in initData. If an extra is absent the field stays null, and
     * string concatenation puts the text "null" into the request URL.
     */
    private String phoneNum = null;
    private String code = null;

    //用户输入的的密码
    private String userPass = null;
    //再次输入的密码
    private String userPassConfirm = null;
    // 保存验证结果
    private boolean isJudgeUserPass = false;
    /**
     * Both flags are recomputed on every submit, so they only reflect the most recent tap.
     */
    private boolean isJudgeUserPassConfirm = false;

    private Pattern newPassPattern;

    private TextView tv_error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back_exit = true;
        setContentView(R.layout.activity_personalbindphonesetpass);
        setBarTitle("设置密码", R.drawable.top_title);
        setTitleVisibility(View.VISIBLE);
        setLeftButtonVisibility(View.VISIBLE);
        setLeftButton("返回", R.drawable.new_back, this);
        // The order matters: init sets transformation methods on the edit texts, so initView must
        // have found them first.
        initView();
        init();
        initData();
        initClick();
    }

    private void initClick() {
        personalBindPhoneSetPassBtn.setOnClickListener(this);
        personalBindPhoneSetPassCb.setOnCheckedChangeListener(this);
        personalBindPhoneSetPassEdit.addTextChangedListener(this);
        personalBindPhoneSetPassTwiceEdit.addTextChangedListener(this);
        personalBindPhoneSetPassDelImg.setOnClickListener(this);
        personalBindPhoneSetPassTwiceDelImg.setOnClickListener(this);
    }

    private void initData() {
        // Loaded once from the local database. Its id is used for the update after a successful
        // bind, and the object is forwarded to the next screen.
        userDataInfo = UserDataInfoDao.getInstance().findUserDataInfo();
        Intent intent = getIntent();
        phoneNum = intent.getStringExtra("phoneNum");
        code = intent.getStringExtra("code");
    }
    @Override
    protected void init() {
        personalBindPhoneSetPassEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        personalBindPhoneSetPassTwiceEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Anchored match of 6 to 16 characters from the listed set, which includes a space and
        // some full-width punctuation. For example, "abc12" (5 characters) fails, "abc_1234"
        // passes, and any Chinese character fails. The trailing + makes the quantifier possessive,
        // which does not change the result for a fully anchored class match.
        newPassPattern = Pattern.compile("^[a-zA-Z0-9_.~!@#$%^/\\*()+—,';?:，。；‘？“：！ =\\$%\\^\\*\\(\\)_\\+]{6,16}+$");

    }
    @Override
    protected void initView() {
        personalBindPhoneSetPassEdit = (EditText) super.findViewById(R.id.personal_bind_phone_set_pass_edit);
        personalBindPhoneSetPassTwiceEdit = (EditText) super.findViewById(R.id.personal_bind_phone_set_pass_twice_edit);
        personalBindPhoneSetPassBtn = (Button) super.findViewById(R.id.personal_bind_phone_set_pass_btn);
        personalBindPhoneSetPassCb = (CheckBox) super.findViewById(R.id.personal_bind_phone_set_pass_cb);
        tv_error = (TextView) super.findViewById(R.id.personal_bind_phone_set_pass_tv_error);
        personalBindPhoneSetPassDelImg = (ImageView) super.findViewById(R.id.personal_bind_phone_set_pass_del_img);
        personalBindPhoneSetPassTwiceDelImg = (ImageView) super.findViewById(R.id.personal_bind_phone_set_pass_twice_del_img);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.personal_bind_phone_set_pass_del_img://清除键
                personalBindPhoneSetPassEdit.setText("");
                break;
            case R.id.personal_bind_phone_set_pass_twice_del_img://清除键
                personalBindPhoneSetPassTwiceEdit.setText("");
                break;
            case R.id.personal_bind_phone_set_pass_btn:
                //设置密码
                initSetPwd();
                break;
            // Back does not just finish; it opens PersonalMessageShowActivity and then finishes
            // this screen.
            case R.id.btn_Left//返回
                    :
            case R.id.tv_left:
                //跳转个人信息查看
                toNextActivity(PersonalMessageShowActivity.class);
                break;
        }
    }

    private void initSetPwd() {
        // Both checks are called before the && test, so each one runs and reports. judgeUserPass
        // is called second, so its updateFaileView call comes last when both fail.
        isJudgeUserPassConfirm = judgeUserPassConfirm();
        isJudgeUserPass = judgeUserPass();
        if (isJudgeUserPass&&isJudgeUserPassConfirm) {
            userPass = personalBindPhoneSetPassEdit.getText().toString();
            // trim is applied to the encoded result, not to the typed text; a space allowed by the
            // pattern stays in the input passed to EnCodePassWord.
            toSetPwd(EnCodePassWord(userPass).trim());
        }
    }

    /**
     * The parameter shadows the field of the same name, so inside the handler userPass is the
     * encoded, trimmed value, and that is what gets saved locally.
     */
    private void toSetPwd(String userPass) {
        Header headSetPwd[] = {new BasicHeader("token", UserDataInfo.token), new BasicHeader("Accept", "application/json")};
        // The request body is empty; the phone number, code and password all travel in the query
        // string of the POST.
        RequestParams param = new RequestParams();
        HttpTools.getClient().post(getApplicationContext(), "https://ielts.example/ielts/service/verificationCode/bindTelephone?telephoneStr=" + phoneNum + "&verificationCode=" + code + "&password=" + userPass, headSetPwd, param, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // A null body leaves the screen unchanged with no toast.
                if (bytes != null) {
                    String jsonStr = new String(bytes);
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        if (json.has("status") && !json.isNull("status")) {
                            String flag = json.getString("status");
                            // Only "1" means success. "3", "0", "-2" and "-1" each show a toast,
                            // and any other value, or a missing status, leaves the user on this
                            // screen with no message.
                            if (flag.equals("1")) {
                                //手机绑定成功,保存到本地数据库
                                UserDataInfo infoTemp = new UserDataInfo();
                                // The record sent to updateUserInfo is built new and carries only
                                // the id, the phone number and the password.
                                infoTemp.setId(userDataInfo.getId());
                                infoTemp.setPhoneNum(phoneNum);
                                infoTemp.setPassWord(userPass);
                                UserDataInfoDao.getInstance().updateUserInfo(infoTemp);
                                shortToast("密码设置完成");
                                //跳转个人信息查看
                                toNextActivity(PersonalMessageShowActivity.class);
                            } else if (flag.equals("3")) {
                                shortToast("该手机号已注册");
                            } else if (flag.equals("0")) {
                                shortToast("系统错误");
                            } else if (flag.equals("-2")) {
                                shortToast("invalid token");
                            } else if (flag.equals("-1")) {
                                shortToast("token disabled over 7 days, please login");
                            }
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON is reported with the same toast as a
                        // network failure.
                        e.printStackTrace();
                        shortToast("密码设置失败");
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                shortToast("密码设置失败");
            }
        });
    }

    private void shortToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This reads the checkbox state rather than the isChecked argument, which holds the same
        // value here. Both fields switch together between plain and masked text.
        if (personalBindPhoneSetPassCb.isChecked()) {
            personalBindPhoneSetPassEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            personalBindPhoneSetPassTwiceEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            personalBindPhoneSetPassEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            personalBindPhoneSetPassTwiceEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
    private boolean judgeUserPass() {
        boolean result = false;
        userPass = personalBindPhoneSetPassEdit.getText().toString();
        //验证密码是否为空 userPass
        if (StringUtils.isEmpty(userPass)) {
            updateFaileView(tv_error, "密码不能为空");
        } else {
            // 6-16位数字或字母, a-zA-Z0-9_.~!@#$%^/\\*()+—,';?:，。；‘？“：！ =\\$%\\^\\*\\(\\)_\\+ 这几个特殊符号，
            Matcher newPassWordMatch = newPassPattern.matcher(userPass);
            if (!newPassWordMatch.matches()) {
                updateFaileView(tv_error, "密码格式不正确");
            } else {
                result = true;
            }
        }
        return result;
    }

    private boolean judgeUserPassConfirm() {
        boolean result = false;
        userPassConfirm = personalBindPhoneSetPassTwiceEdit.getText().toString();
        userPass = personalBindPhoneSetPassEdit.getText().toString();
        //验证两次输入的密码是否为空 userPassConfirm
        if (StringUtils.isEmpty(userPassConfirm)) {
            updateFaileView(tv_error, "两次输入不一致");
        } else {
            //验证两次输入的密码是否一致 userPass
            if (!userPassConfirm.equals(userPass)) {
                updateFaileView(tv_error, "两次输入不一致");
            } else {
                result = true;
            }
        }
        return result;
    }

    private void toNextActivity(Class nextActivity) {
        Intent intent= new Intent(this, nextActivity);
        intent.putExtra("UserDataInfo", userDataInfo);
        startActivity(intent);
        // Finishing removes this screen, so going back from the next screen does not return to the
        // password form.
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //输入非空时，显示清除键
        if (!TextUtils.isEmpty(personalBindPhoneSetPassEdit.getText().toString())) {
            personalBindPhoneSetPassDelImg.setVisibility(View.VISIBLE);
        } else {
            personalBindPhoneSetPassDelImg.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(personalBindPhoneSetPassTwiceEdit.getText().toString())) {
            personalBindPhoneSetPassTwiceDelImg.setVisibility(View.VISIBLE);
        } else {
            personalBindPhoneSetPassTwiceDelImg.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}

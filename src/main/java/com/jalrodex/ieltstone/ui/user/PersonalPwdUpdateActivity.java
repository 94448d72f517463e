/*
 * Runs the change-password screen: the user types the old password, a new one and a confirmation,
 * and the code validates them, posts them to the server, and on success saves the new value
 * locally and closes. onCreate wires the views in a fixed order: views are looked up first, then
 * masking, pattern and request helper, then stored phone number, then listeners. A Confirm tap
 * runs setNewPwd, which calls all three validators before goToUpdate sends the request. isClicked
 * blocks repeat submits until a reply arrives or the screen resumes. Error text goes through
 * updateFaileView, which hides it after a delay.
 */
package com.jalrodex.ieltstone.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.umeng.analytics.MobclickAgent;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.config.BaseParameters;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.requestData.RequestUserInfo;
import com.jalrodex.ieltstone.ui.login.LoginSelfActivity;
import com.jalrodex.ieltstone.utils.SharedUtils;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance serves as the click, checkbox and text-change listener. onClick tells sources
 * apart by view id, while onTextChanged ignores its arguments and re-reads all three fields.
 */
public class PersonalPwdUpdateActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher {

    private EditText personalPwdUpdatePwdOldEdit, personalPwdUpdatePwdNewEdit,
            personalPwdUpdatePwdNewTwiceEdit; // 原密码框、新密码框、确认密码框

    private Button personalPwdUpdateBtn; // 确认按钮

    private CheckBox personalPwdUpdatePwdCb; // 显示密码复选框

    /**
     * The isJudge flags are overwritten on every submit by setNewPwd, and only all three true lets
     * the request go out.
     */
    private boolean isJudgeUserOldPass = false, isJudgeUserNewPass = false,
            isJudgeUserNewPassTwice = false, isHasFocusUserOldPass = false,
            isHasFocusUserNewPass = false, isHasFocusUserNewPassTwice = false;

    // 提示语句
    private TextView personal_pwd_update_txt, tv_error;

    // 用户密码 原密码 新密码 新密码确认
    private String userOldPass = null, userNewPass = null, userNewPassTwice = null;

    /**
     * Set in init, so it is null until onCreate has run init. judgeUserNewPass depends on it.
     */
    private Pattern newPassPattern; // 新密码正则表达式

    /**
     * Built lazily in init and used by gotoLogOut and toLogin for logout and login requests.
     */
    private RequestUserInfo requetUser; // 请求工具类

    private UserDataInfo userDataInfo; // 用户信息

    private ImageView personalPwdUpdatePwdOldDelImg, personalPwdUpdatePwdNewDelImg,
            personalPwdUpdatePwdNewTwiceDelImg;

    /**
     * Submit guard: set true just before the update request and reset to false on failure, a
     * non-"1" status, a JSON parse error or onResume. While true, Confirm taps are ignored.
     */
    private Boolean isClicked = false;

    /**
     * Bound to the looper of the thread that constructs the activity. updateFaileView uses it to
     * post the delayed hide of the error text.
     */
    private final Handler errorHandler = new Handler(); // 提示隐藏任务

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalpwdupdate);
        setTitleVisibility(View.VISIBLE);
        setLeftButtonVisibility(View.VISIBLE);
        setBarTitle("修改密码", R.drawable.top_title);
        setLeftButton("返回", R.drawable.new_back, PersonalPwdUpdateActivity.this);

        // Order matters: initView must fill the view fields before init and initClick touch them,
        // or those calls would hit null references.
        initView();
        init();
        initData();
        initClick();

    }

    @Override
    public void onResume() {

        super.onResume();

        // Clears the submit guard whenever the screen comes back to the foreground, so Confirm
        // works again after the user leaves and returns.
        isClicked = false;

    }

    private void initClick() {

        personalPwdUpdateBtn.setOnClickListener(this);
        personalPwdUpdatePwdCb.setOnCheckedChangeListener(this);

        personalPwdUpdatePwdOldDelImg.setOnClickListener(this);
        personalPwdUpdatePwdNewDelImg.setOnClickListener(this);
        personalPwdUpdatePwdNewTwiceDelImg.setOnClickListener(this);

        // All three fields share this watcher, so any keystroke in any field refreshes the
        // visibility of all three clear icons.
        personalPwdUpdatePwdOldEdit.addTextChangedListener(this);
        personalPwdUpdatePwdNewEdit.addTextChangedListener(this);
        personalPwdUpdatePwdNewTwiceEdit.addTextChangedListener(this);

    }

    // 将手机账号存入sp
    private void initData() {

        // Copies the static phone number under the key "PhoneMsg". gotoLogOut reads it back to
        // decide whether to open the login screen.
        SharedUtils.putString(getApplicationContext(), "PhoneMsg", UserDataInfo.phoneNum);
    }

    @Override
    protected void init() {

        // 设置密码框不显示密码
        personalPwdUpdatePwdOldEdit
                .setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
        personalPwdUpdatePwdNewEdit
                .setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
        personalPwdUpdatePwdNewTwiceEdit
                .setTransformationMethod(PasswordTransformationMethod
                        .getInstance());

        // 密码匹配规则
        newPassPattern = Pattern.compile(
                "^[a-zA-Z0-9_.~!@#$%^/\\*()+—,';?:，。；‘？“：！" + " =\\$%\\^\\*\\(\\)_\\+]{6,16}+$");

        // 获取网络请求工具类
        if (requetUser == null) {
            requetUser = new RequestUserInfo(PersonalPwdUpdateActivity.this);
        }

    }

    @Override
    protected void initView() {

        // 获取界面控件

        // 原密码输入框、新密码输入框、新密码确认框
        personalPwdUpdatePwdOldEdit = (EditText) super.findViewById(R.id.personal_pwd_update_pwd_old_edit);
        personalPwdUpdatePwdNewEdit = (EditText) super.findViewById(R.id.personal_pwd_update_pwd_new_edit);
        personalPwdUpdatePwdNewTwiceEdit = (EditText) super.findViewById(R.id.personal_pwd_update_pwd_new_twice_edit);

        // 确定Btn
        personalPwdUpdateBtn = (Button) super.findViewById(R.id.personal_pwd_update_btn);

        // 复选框
        personalPwdUpdatePwdCb = (CheckBox) super.findViewById(R.id.personal_pwd_update_pwd_cb);

        // 提示文本框
        tv_error = (TextView) super.findViewById(R.id.personal_paw_update_tv_error);

        // 提示语句
        personal_pwd_update_txt = (TextView) super.findViewById(R.id.personal_pwd_update_txt);

        // 删除文本内容按钮
        personalPwdUpdatePwdOldDelImg = (ImageView) super.findViewById(R.id.personal_pwd_update_pwd_old_del_img);
        personalPwdUpdatePwdNewDelImg = (ImageView) super.findViewById(R.id.personal_pwd_update_pwd_new_del_img);
        personalPwdUpdatePwdNewTwiceDelImg = (ImageView) super.findViewById(R.id.personal_pwd_update_pwd_new_twice_del_img);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // 清除原密码内容
            case R.id.personal_pwd_update_pwd_old_del_img:
                personalPwdUpdatePwdOldEdit.setText("");
                break;

            // 清除新密码内容
            case R.id.personal_pwd_update_pwd_new_del_img:
                personalPwdUpdatePwdNewEdit.setText("");
                break;

            // 清除新密码确认框内容
            case R.id.personal_pwd_update_pwd_new_twice_del_img:
                personalPwdUpdatePwdNewTwiceEdit.setText("");
                break;

            // 确定Btn
            case R.id.personal_pwd_update_btn:
                // The guard stops a second tap from sending a duplicate request while the first is
                // still pending.
                if (!isClicked) {
                    setNewPwd();
                }
                break;

            // 返回键
            case R.id.btn_Left:
            // Both the bar's left button and its text view close the screen. setLeftButton in
            // onCreate registers this activity as their click listener.
            case R.id.tv_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // 显示切换密码框
        if (personalPwdUpdatePwdCb.isChecked()) {
            // 设置密码框可见
            personalPwdUpdatePwdOldEdit
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
            personalPwdUpdatePwdNewEdit
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
            personalPwdUpdatePwdNewTwiceEdit
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
        } else {
            // 设置密码框不可见
            personalPwdUpdatePwdOldEdit
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
            personalPwdUpdatePwdNewEdit
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
            personalPwdUpdatePwdNewTwiceEdit
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
        }
    }

    /**
     * 校验密码,请求修改密码
     */
    private void setNewPwd() {

        // 判断请求是否合法，并请求服务器判断原密码是否正确，是否能更新处新密码
        isJudgeUserNewPassTwice = judgeUserNewPassTwice();
        isJudgeUserNewPass = judgeUserNewPass();
        isJudgeUserOldPass = judgeUserOldPass();

        // 请求合法
        if (isJudgeUserOldPass && isJudgeUserNewPass && isJudgeUserNewPassTwice) {

            userOldPass = personalPwdUpdatePwdOldEdit.getText().toString();
            userNewPass = personalPwdUpdatePwdNewEdit.getText().toString();

            // Set before the request starts so taps during the network round trip are dropped.
            isClicked = true;
            // 修改密码
            goToUpdate(EnCodePassWord(userOldPass).trim(),EnCodePassWord(userNewPass).trim());
        }
    }

    // 向服务器请求修改密码
    private void goToUpdate(String userOldPass, String userNewPass) {
        // headers
        Header[] headers = new BasicHeader[]{
                new BasicHeader("token", UserDataInfo.token),
                new BasicHeader("Accept", "application/json")};
        RequestParams params = new RequestParams();
        // Both passwords travel as query parameters of the URL. The RequestParams object is empty,
        // so the request body carries nothing besides the declared JSON content type.
        HttpTools.getClient().post(getApplicationContext(),
                "https://api.example/ielts/service/user/updatePassword?originalPassword="
                        + userOldPass + "&newPassword="
                        + userNewPass, headers, params,
                "application/json",
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // A null body produces no toast, no navigation and no change to isClicked.
                        if (responseBody != null) {
                            String content = new String(
                                    responseBody);
                            try {
                                JSONObject json = new JSONObject(
                                        content);
                                if (json.has("status")
                                        && !json.isNull("status")) {
                                    // Only the string "1" counts as success. A missing or null
                                    // status falls through with no user feedback.
                                    if (json.getString("status").equals(
                                            "1")) {
                                        // 新密码存到本地账号，令牌失效时的自动登录用它
                                        UserDataInfo saved = new UserDataInfo();
                                        saved.setId(UserDataInfo.userId);
                                        saved.setPassWord(userNewPass);
                                        UserDataInfoDao.getInstance().updateUserInfo(saved);
                                        Toast.makeText(
                                                PersonalPwdUpdateActivity.this,
                                                "修改完成", Toast.LENGTH_SHORT)
                                                .show();
                                        PersonalPwdUpdateActivity.this.finish();
                                    } else {
                                        // 修改失败，显示服务器返回的信息
                                        updateFaileView(
                                                tv_error,
                                                json.get("message")
                                                        .toString());
                                        isClicked = false;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                isClicked = false;
                                Toast.makeText(PersonalPwdUpdateActivity.this, "修改失败",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // Any transport or HTTP error unlocks the button and shows a generic
                        // failure toast.
                        isClicked = false;
                        Toast.makeText(PersonalPwdUpdateActivity.this, "修改失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // 退出登录
    private void gotoLogOut() {
        // Callback result is read as an Integer from objects[0]. Values other than the two logout
        // constants leave the screen untouched.
        requetUser.gotoLogout(UserDataInfo.token, new CallBackInterfaceZdy() {

            @Override
            public Object callBack(Object... objects) {
                int result = (Integer) objects[0];
                switch (result) {
                    case RequestUserInfo.SuccessLogout: // 退出成功
                        // Successful logout wipes the stored QQ id and every locally saved account
                        // row before leaving.
                        BaseParameters.userInfo.setQQId(PersonalPwdUpdateActivity.this, "");
                        UserDataInfoDao.getInstance().deleteAll();

                        finish();
                        UserDataInfo.isLogined = false;
                        // Uses the phone number that initData stored under "PhoneMsg".
                        // loginClassFrom tells the login screen which screen sent the user there.
                        String loginPhone = SharedUtils.getString(getApplicationContext(), "PhoneMsg");
                        if (loginPhone != null) {
                            Constants.loginClassFrom = "PersonalPwdUpdateActivity";
                            Intent intent = new Intent(PersonalPwdUpdateActivity.this, LoginSelfActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        break;
                    case RequestUserInfo.FailedLogout: // 退出失败
                        // A failed logout keeps the logged-in flag true and simply closes this
                        // screen.
                        UserDataInfo.isLogined = true;
                        finish();
                        break;
                }
                return null;
            }
        });
    }

    /**
     * tv_error 视图可见并显示 message，2.5秒后隐藏
     *
     * @param message 提示语
     */
    @Override
    public void updateFaileView(final TextView tv_error, String message) {
        // Shows the message at once. The hide task clears both the visibility and the text.
        tv_error.setVisibility(View.VISIBLE);
        tv_error.setText(message);
        // Cancels any pending hide first, so the 2500 ms timer restarts from the latest message.
        // Without it, an older task could hide a newer message early.
        errorHandler.removeCallbacksAndMessages(null);
        errorHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_error.setVisibility(View.INVISIBLE);
                tv_error.setText("");
            }
        }, 2500);
    }

    // 修改密码完成，登录
    protected void toLogin(String phone, String userNewPass) {
        // 登录请求
        requetUser.gotoLogin(phone, userNewPass, new CallBackInterfaceZdy() {

            @Override
            public Object callBack(Object... objects) {

                int result = (Integer) objects[0];

                switch (result) {
                    // Records a Umeng custom event whose login-type parameter is "direct_login",
                    // built by getUmengAnalysize.
                    case 0: // 登录成功
                        // 自定义事件统计
                        MobclickAgent.onEvent(
                                PersonalPwdUpdateActivity.this,
                                getResString(R.string.udata_login_register),
                                getUmengAnalysize("direct_login"));

                        // collectProgress returns user info right away and may also call back
                        // later with 0, which also opens the personal home page.
                        userDataInfo = requetUser
                                .collectProgress(new CallBackInterfaceZdy() {

                                    @Override
                                    public Object callBack(Object... objects) {

                                        int result = (Integer) objects[0];

                                        switch (result) {
                                            case 0:
                                                toNextActivity(PersonalHomePageActivity.class);
                                                break;
                                        }

                                        return null;
                                    }
                                });

                        // 已登录
                        if (userDataInfo != null) {

                            // 发送绑定广播
                            Intent intent = new Intent();
                            intent.setAction("com.jalrodex.ieltstone.bind");
                            sendBroadcast(intent);

                            toNextActivity(PersonalHomePageActivity.class);
                        }

                        break;
                    case -1: // 登录失败
                        // Shows the helper's stored error text through the same auto-hiding error
                        // view.
                        String message = requetUser.getErrorMessage();
                        updateFaileView(tv_error, message);
                        break;
                }
                return null;
            }
        });
    }

    /**
     * 判断原密码
     *
     * @return true：合法
     */
    private boolean judgeUserOldPass() {

        // 获取原密码
        userOldPass = personalPwdUpdatePwdOldEdit.getText().toString();

        // 密码为空
        if (StringUtils.isEmpty(userOldPass)) {

            // Only emptiness is checked here. Whether the old password is correct is left to the
            // server's status reply.
            updateFaileView(tv_error, "原密码不能为空");
            return false;
        } else {

            return true;
        }
    }

    /**
     * 判断新密码
     *
     * @return true：合法
     */
    private boolean judgeUserNewPass() {

        // 获取新密码
        userNewPass = personalPwdUpdatePwdNewEdit.getText().toString();

        // 密码为空
        if (StringUtils.isEmpty(userNewPass)) {

            updateFaileView(tv_error, "新密码不能为空");
            return false;
        }

        // 密码格式不正确
        Matcher newPassWordMatch = newPassPattern.matcher(userNewPass);

        if (!newPassWordMatch.matches()) {

            updateFaileView(tv_error, "新密码格式不正确");
            return false;
        } else {

            return true;
        }
    }

    /**
     * 判断新密码是否一致
     *
     * @return true：一致
     */
    private boolean judgeUserNewPassTwice() {

        // 获取新密码
        userNewPassTwice = personalPwdUpdatePwdNewTwiceEdit.getText().toString();

        // Refreshes the shared userNewPass field too, so the comparison below always uses the
        // current new-password text.
        userNewPass = personalPwdUpdatePwdNewEdit.getText().toString();

        // 判断新密码是否为空
        if (StringUtils.isEmpty(userNewPassTwice)) {

            // An empty confirmation reports the same text as an empty new password.
            updateFaileView(tv_error, "新密码不能为空");
            return false;
        }

        // Exact, case-sensitive comparison. "Abc123" and "abc123" count as different.
        if (!userNewPassTwice.equals(userNewPass)) {

            updateFaileView(tv_error, "两次输入的新密码不一致");
            return false;
        }

        return true;
    }

    private void toNextActivity(Class nextActivity) {
        // Finishes this screen before starting the next one, so back navigation does not return
        // here.
        finish();
        Intent intent = new Intent(PersonalPwdUpdateActivity.this, nextActivity);

        // 传递用户信息
        Bundle bundle = new Bundle();
        // Passes userDataInfo under the key "UserDataInfo". It may be null when reached through
        // the collectProgress callback.
        bundle.putSerializable("UserDataInfo", userDataInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 获取友盟统计数据集合
     *
     * @param loginType 登录方式
     * @return umeng统计集合
     */
    private HashMap<String, String> getUmengAnalysize(String loginType) {

        // Holds one entry, keyed by the login-type resource string, for the Umeng event.
        HashMap<String, String> map = new HashMap<String, String>();

        map.put(getResString(R.string.udata_params_login_type), loginType);

        return map;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 原密码框不为空，则显示删除按钮
        if (!TextUtils.isEmpty(personalPwdUpdatePwdOldEdit.getText().toString())) {
            personalPwdUpdatePwdOldDelImg.setVisibility(View.VISIBLE);
        } else {
            personalPwdUpdatePwdOldDelImg.setVisibility(View.INVISIBLE);
        }
        // 新密码框不为空，则显示删除按钮
        if (!TextUtils.isEmpty(personalPwdUpdatePwdNewEdit.getText().toString())) {
            personalPwdUpdatePwdNewDelImg.setVisibility(View.VISIBLE);
        } else {
            personalPwdUpdatePwdNewDelImg.setVisibility(View.INVISIBLE);
        }
        // 确认密码框不为空，则显示删除按钮
        if (!TextUtils.isEmpty(personalPwdUpdatePwdNewTwiceEdit.getText().toString())) {
            personalPwdUpdatePwdNewTwiceDelImg.setVisibility(View.VISIBLE);
        } else {
            personalPwdUpdatePwdNewTwiceDelImg.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}

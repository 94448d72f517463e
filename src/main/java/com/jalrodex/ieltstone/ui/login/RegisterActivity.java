/*
 * Runs the registration screen. The user enters a phone number or email, requests an SMS code,
 * sets a password and registers; the same credentials are then used to log in, and a global origin
 * marker picks the next screen. The qq, weixin, sina_weibo and renren buttons instead obtain a
 * third-party identity, copy it into static UserDataInfo fields and post a numbered message to the
 * shared handler, which builds thirdJson and calls loginToServer. The handler also drives the
 * 60-second resend countdown and the 15-second resend lock. Fields such as userName, passWord,
 * registerTo and progressLogin are shared across these asynchronous callbacks, so each callback
 * reads their latest values, not the values captured when its request was sent.
 */
package com.jalrodex.ieltstone.ui.login;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.BaseApplication;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.entiy.ClassInfo;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.net.handler.AppAsyncHttpResponseHandler;
import com.jalrodex.ieltstone.requestData.RequestUserInfo;
import com.jalrodex.ieltstone.tools.JsonParse;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.LoginTools;
import com.jalrodex.ieltstone.tools.UMLoginTool;
import com.jalrodex.ieltstone.ui.newhomepage.ListenPracticeActivity2;
import com.jalrodex.ieltstone.ui.newhomepage.NewHomePageActivity;
import com.jalrodex.ieltstone.ui.shop.ShoppingMainActivity;
import com.jalrodex.ieltstone.utils.ClearEditText;
import com.jalrodex.ieltstone.utils.CustomDialog;
import com.jalrodex.shoppinglib.global.GlobalParameters;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.HashMap;
import java.util.Map;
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
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, TextWatcher {
    public static final String TAG = "RegisterActivity";
    private String MAIN_ADRESS = "http://crm.example";
    private RelativeLayout layout_all;
    private ClearEditText ed_name;
    private ClearEditText ed_password;
    private EditText ed_yzm;
    private TextView tv_error;
    private TextView activity_register_to_login;
    private View layout_name;
    private View hint_image_name;
    private View hint_image_Password;
    private View layout_password;
    private CustomDialog cusDialog = null;
    /**
     * These fields hold snapshots of the inputs. They are rewritten by the judge methods, by
     * register() and, for userName, by onTextChanged on every edit. The auto-login after a
     * successful registration reads them when the response arrives, not when the request was sent.
     */
    String userName = null;
    /**
     * Filled from the send-code response and forwarded to the register request. It stays null
     * until a code has been sent successfully. Android's JSONObject.put removes a key whose value
     * is null, so the register body then has no registerTo entry.
     */
    String registerTo = null;
    String passWord = null;
    String verificationCode = null;
    /**
     * Label text during the countdown, for example 45秒 when 45 seconds remain.
     */
    private String countDownMsg = null;

    private CheckBox activityRegisterCb;
    private ImageView register_img_weixin;//微信登录按钮
    private ImageView register_img_qq;//QQ登录按钮
    private ImageView register_img_renren;//人人登录按钮
    private Button register_login_sina;//新浪登录按钮
    /**
     * Third-party login body. The handler rebuilds it from the static UserDataInfo fields and
     * loginToServer sends it; it only matters after a message with what 1 to 4.
     */
    private JSONObject thirdJson;
    /**
     * Created on the first weixin tap; onDestroy unregisters it only if it exists.
     */
    private WeixinBroadcast receiver;
    /**
     * Init creates the registration dialog here. Each third-party flow replaces it with its own
     * non-cancelable dialog, so callbacks dismiss whichever dialog is current.
     */
    private ProgressDialog progressLogin;


    /**
     * Origin marker from the Part extra. onCreate copies it to Constants.loginClassFrom, and it is
     * passed on when switching to LoginSelfActivity.
     */
    private String part;

    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Number of successful code sends in this activity instance; from the second success onward a
     * short-lived dialog is shown.
     */
    private int count = 0;
    private RequestUserInfo requetUser;
    private UserDataInfo userDataInfo;
    /**
     * Course info received as classInfo and handed to ListenPracticeActivity2 when the
     * registration route is the course flow.
     */
    private ClassInfo mInfo;

    /**
     * Main-thread dispatcher keyed on msg.what. Values 1 (qq), 2 (sina_weibo), 3 (weixin) and 4
     * (renren) start a third-party login. 1110 re-enables the send-code label, and 0x123 is one
     * countdown tick. Any other value ends a login attempt with an error toast.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            try {
                // thirdJson is rebuilt before the what check, so every message replaces it,
                // countdown ticks included; only the branches for 1 to 4 go on to send it.
                thirdJson = new JSONObject();
                thirdJson.put("userName", UserDataInfo.userName);
                thirdJson.put("accountKey", UserDataInfo.userId);
                // Concatenating with an empty string turns a null device id into the text null, so
                // the key is always present.
                thirdJson.put("device", "" + getIMEI());
                thirdJson.put("registerFrom", "android");
                thirdJson.put("avatar", UserDataInfo.headImg);
                // Each login branch adds its source tag, records an analytics event whose single
                // parameter is that same tag, and then posts to the server.
                if (msg.what == 1) {
                    thirdJson.put("source", "qq");
                    MobclickAgent.onEvent(RegisterActivity.this, getResString(R.string.udata_login_register), getUmengAnalysize("qq"));
                    loginToServer();

                } else if (msg.what == 2) {
                    thirdJson.put("source", "sina_weibo");
                    MobclickAgent.onEvent(RegisterActivity.this, getResString(R.string.udata_login_register), getUmengAnalysize("sina_weibo"));

                    loginToServer();

                } else if (msg.what == 3) {
                    thirdJson.put("source", "weixin");
                    MobclickAgent.onEvent(RegisterActivity.this, getResString(R.string.udata_login_register), getUmengAnalysize("weixin"));

                    loginToServer();

                } else if (msg.what == 4) {
                    thirdJson.put("source", "renren");
                    MobclickAgent.onEvent(RegisterActivity.this, getResString(R.string.udata_login_register), getUmengAnalysize("renren"));

                    loginToServer();

                } else if (msg.what == 1110) {

                    // Ends the 15-second lock set in onClick. If the label still shows a
                    // countdown, onClick keeps ignoring taps, because the text is neither of the
                    // two prompts.
                    txt_yzm_send.setEnabled(true);

                } else if (msg.what == 0x123) {

                    txt_yzm_send.setTextColor(Color.parseColor("#999999"));
                    // arg1 is the number of seconds left. initCountDown starts it at 60, and each
                    // tick shows the value and schedules arg1 - 1 one second later.
                    countDownMsg = msg.arg1 + "秒";
                    txt_yzm_send.setText(countDownMsg);

                    Message sendMsg = new Message();
                    sendMsg.arg1 = msg.arg1 - 1;
                    sendMsg.what = 0x123;

                    // Worked trace: the ticks show 60秒 down to 1秒. The tick with arg1 0 computes
                    // -1, schedules nothing and replaces the label with 重新发送 at once, so 0秒 is
                    // never visible and the run lasts about 60 seconds.
                    if (sendMsg.arg1 >= 0) {
                        handler.sendMessageDelayed(sendMsg, 1000);
                    } else {

                        txt_yzm_send.setTextColor(Color.parseColor("#84db9d"));
                        txt_yzm_send.setText("重新发送");
                    }
                } else {

                    // Unknown message codes are treated as a failed login.
                    if (progressLogin != null) {
                        progressLogin.dismiss();
                    }

                    showShortToast("登录异常");

                }

            } catch (Exception e) {

                // Any exception, including JSON errors while building thirdJson, only dismisses
                // the dialog. A tick that throws before rescheduling stops the countdown, because
                // the next tick is never posted.
                if (progressLogin != null) {
                    progressLogin.dismiss();
                }
                e.printStackTrace();

            }

        }

    };

    private Pattern userEmailPattern;
    InputMethodManager imm;
    private Pattern userNamePattern;
    private Pattern yzmPattern;
    private Pattern passWordPattern;
    private TextView txt_yzm_send;
    int index = 0;
    private boolean isJudgeUserName;
    private boolean isJudgePassWord;
    private boolean isHasFocusUserName;
    private boolean isHasFocusPassWord;
    private boolean isJudgeVerificationCode;
    private boolean isHasFocusVerificationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before init, since init sets the transformation on ed_password.
        // setListener runs last because it attaches listeners to the views initView looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        setBarTitle("注册", R.drawable.top_title);
        setTitleVisibility(View.VISIBLE);
        setLeftButtonVisibility(View.VISIBLE);
        setLeftButton("返回", R.drawable.new_back, this);
        Intent intent = getIntent();
        // A non-empty Part extra overwrites the global Constants.loginClassFrom; an absent or
        // empty one leaves the previous global value in place.
        if (intent != null) {
            mInfo = intent.getParcelableExtra("classInfo");
            part = intent.getStringExtra("Part");
            if (part != null && !part.equals("")) {
                Constants.loginClassFrom = part;
            }
        }
        setTitle("注册");
        initView();
        init();
        setListener();
    }

    @Override
    protected void init() {
        // Registration dialog. The third-party flows later replace progressLogin with their own.
        progressLogin = new ProgressDialog(this);
        progressLogin.setMessage("注册中，请稍后...");
        //设置密码为默认隐藏
        ed_password.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        userEmailPattern = Pattern.compile("\\w+@(\\w+\\.){1,3}\\w+");
        // Phone pattern: exactly 11 digits, starting with 1, with a second digit of 3, 4, 5, 7 or
        // 8. For example, 13812345678 matches and 12812345678 does not.
        userNamePattern = Pattern.compile("^[1][34578][0-9]{9}$");
        // Password pattern: 6 to 16 characters, all from the listed letters, digits and ASCII or
        // full-width punctuation. A space or any unlisted character makes the whole match fail.
        passWordPattern = Pattern.compile("^[a-zA-Z0-9_.~!@#$%^/\\*()_+—_,.';?:，。；‘？“：！=·\\$%\\^&\\*\\(\\)_\\+]{6,16}+$");
        // Verification code pattern: 4 to 6 digits and nothing else.
        yzmPattern = Pattern.compile("^[0-9]{4,6}$");

        // requetUser runs the login and progress collection after registration, and loginToServer
        // hands it the third-party user data.
        if (requetUser == null) {
            requetUser = new RequestUserInfo(RegisterActivity.this);
        }

    }

    @Override
    protected void initView() {
        this.layout_all = (RelativeLayout) findViewById(R.id.layout_all);
        this.tv_error = (TextView) findViewById(R.id.tv_error);
        this.ed_name = (ClearEditText) findViewById(R.id.ed_name);
        this.ed_name.setText("");
        this.ed_password = (ClearEditText) findViewById(R.id.ed_password);
        this.ed_password.setText("");
        this.ed_yzm = (EditText) super.findViewById(R.id.ed_yzm);
        this.ed_yzm.setText("");
        this.activity_register_to_login = (TextView) super.findViewById(R.id.activity_register_to_login);

        this.layout_name = findViewById(R.id.layout_name);
        this.hint_image_name = findViewById(R.id.hint_image_name);

        this.hint_image_Password = findViewById(R.id.hint_image_Password);
        this.layout_password = findViewById(R.id.layout_password);

        activityRegisterCb = (CheckBox) super.findViewById(R.id.activity_register_cb);
        this.register_img_weixin = (ImageView) super.findViewById(R.id.register_img_weixin);
        this.register_img_qq = (ImageView) super.findViewById(R.id.register_img_qq);
        this.register_img_renren = (ImageView) super.findViewById(R.id.register_img_renren);
        this.register_login_sina = (Button) super.findViewById(R.id.register_login_sina);
        this.txt_yzm_send = (TextView) super.findViewById(R.id.txt_yzm_send);
    }

    /**
     * Posts the first tick with 60 seconds; from then on the handler reschedules itself every
     * second.
     */
    private void initCountDown() {
        Message msg = new Message();
        msg.arg1 = 60;
        msg.what = 0x123;
        handler.sendMessage(msg);
    }

    private void setListener() {
        findViewById(R.id.btn_Register).setOnClickListener(this);
        layout_all.setOnClickListener(this);
        // Making the background focusable in touch mode lets a tap on it take focus away from the
        // text fields.
        layout_all.setFocusableInTouchMode(true);
        register_img_weixin.setOnClickListener(this);
        register_img_qq.setOnClickListener(this);
        register_img_renren.setOnClickListener(this);
        register_login_sina.setOnClickListener(this);
        activity_register_to_login.setOnClickListener(this);
        txt_yzm_send.setOnClickListener(this);
        // Only the name field is watched, so the send-code label can be recoloured as the input
        // becomes a valid phone number or email.
        ed_name.addTextChangedListener(this);
        activityRegisterCb.setOnCheckedChangeListener(this);
    }

    private void register() {

        // Clearing the focus flags makes each judge method validate strictly. While a flag is set,
        // that method skips its message and accepts the input.
        isHasFocusUserName = false;
        isHasFocusVerificationCode = false;
        isHasFocusPassWord = false;

        // All three checks run without short-circuiting, so each failing field reports through
        // updateFaileView. The user name check runs last, so its message is the most recent one.
        isJudgePassWord = judgePassWord();

        isJudgeVerificationCode = judgeVerificationCode();

        isJudgeUserName = judgeUserName();

        if (isJudgeUserName && isJudgePassWord && isJudgeVerificationCode) {
            // Values are re-read after validation. The password sent is the trimmed result of
            // EnCodePassWord, and the nickname argument is an empty string.
            userName = ed_name.getText().toString();
            passWord = ed_password.getText().toString();
            verificationCode = ed_yzm.getText().toString();
            //格式OK，提交注册
            gotoRegister(userName, EnCodePassWord(passWord).trim(), "",
                    verificationCode, registerTo);
        }
    }

    /**
     * 注册接口
     */
    private void gotoRegister(String phone, String password, String nickname,
                              String code, String registerTo) {

        // Registration posts a JSON body with an Accept header for JSON. The name key repeats the
        // phone value, and registerTo comes from the earlier send-code reply.
        String VITP_REGISTER = "https://service.example/ielts/service/user/register";
        String contentType = "application/json";
        Header[] headers = new Header[]{new BasicHeader("Accept", "application/json")};
        HttpEntity httpEntity = null;
        try {
            // If building the body throws, httpEntity stays null and the post still goes out with
            // it.
            JSONObject json = new JSONObject();
            json.put("phone", phone);
            json.put("name", phone);
            json.put("registerTo", registerTo);
            json.put("password", password);
            json.put("registerFrom", "android");
            json.put("verificationCode", code);
            //将json转换成string
            String content = json.toString();
            Log.v("RegisterActivity", "register phone = " + phone);
            //将参数转为post数据提交
            httpEntity = new StringEntity(content, "UTF-8");

        } catch (Exception e1) {
        }
        // onStart shows and onFinish dismisses the registration dialog, so it covers the whole
        // request whether it succeeds or fails.
        HttpTools.getClient().post(
                getApplicationContext(),
                VITP_REGISTER,
                headers,
                httpEntity,
                contentType,
                new AsyncHttpResponseHandler() {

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
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        // Transport failures only log the status and show a generic toast; the
                        // inputs are left unchanged for a retry.
                        Logger.v("RegisterActivity", "onFailure arg0 = "
                                + arg0);
                        //提交失败
                        showShortToast("注册失败");
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        Log.v("RegisterActivity", "onSuccess arg0 = " + arg0);
                        // A missing body, or a reply without a non-null status, produces no
                        // message at all. Only exceptions thrown while handling the reply reach
                        // the 注册失败 toast below.
                        if (arg2 != null) {
                            String content = new String(arg2);
                            Logger.v("RegisterActivity", "content = " + content);
                            //解析返回数据
                            try {
                                JSONObject json = new JSONObject(content);
                                if (json.has("status")
                                        && !json.isNull("status")) {
                                    // Status 1 means registered. The app then logs in with the
                                    // same user name and encoded password, reading the fields as
                                    // they are when this response arrives.
                                    if (json.getString("status").equals("1")) {
                                        //注册成功
                                        //同时登录
                                        requetUser.gotoLogin(userName,
                                                EnCodePassWord(passWord).trim(),
                                                new CallBackInterfaceZdy() {
                                                    @Override
                                                    public Object callBack(Object... args) {
                                                        // The login callback reports -1 for failure and 0
                                                        // for success; any other value is ignored.
                                                        int loginType = (Integer) args[0];
                                                        switch (loginType) {
                                                            case -1:/*登录失败*/
                                                                updateFaileView(tv_error, requetUser.getErrorMessage());
                                                                break;
                                                            case 0:
                                                                // The analytics event marks this login as
                                                                // register_and_login, separate from the third-party
                                                                // sources.
                                                                MobclickAgent.onEvent(RegisterActivity.this, getResString(R.string.udata_login_register), getUmengAnalysize("register_and_login"));

                                                                // collectProgress gets a callback that does nothing;
                                                                // only its returned user data decides whether to
                                                                // continue.
                                                                userDataInfo = requetUser.collectProgress(new CallBackInterfaceZdy() {
                                                                    @Override
                                                                    public Object callBack(Object... args) {
                                                                        int loginType = (Integer) args[0];
                                                                        switch (loginType) {
                                                                            case 0:

                                                                                //获取进度结束

                                                                                break;
                                                                            default:
                                                                                break;
                                                                        }

                                                                        return null;
                                                                    }
                                                                });

                                                                // Only when user data is present does the app store
                                                                // the visa token globally, broadcast the bind action
                                                                // and leave the screen. Otherwise the user stays
                                                                // here with no message.
                                                                if (userDataInfo != null) {
                                                                    Intent intent = new Intent();
                                                                    intent.setAction("com.jalrodex.ieltstone.bind");
                                                                    BaseApplication.getInstance().setVToken(userDataInfo.getVisaToken());
                                                                    RegisterActivity.this.sendBroadcast(intent);

                                                                    nextActivity();
                                                                }

                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        return null;
                                                    }
                                                });
                                    } else {
                                        //注册失败
                                        //设置错误提示文字内容
                                        Logger.v("RegisterActivity", "注册失败");
                                        // Any status other than 1 shows the server's message text.
                                        // If message is absent, json.get throws, and the catch
                                        // below shows 注册失败 instead.
                                        updateFaileView(tv_error, json.get("message").toString());
                                    }
                                }
                            } catch (Exception e) {
                                showShortToast("注册失败");
                            }
                        }
                    }

                });
    }

    /**
     * Picks the next screen from the global Constants.registerClassFrom. finish() is called before
     * any new activity starts, so this screen does not stay on the back stack.
     */
    private void nextActivity() {
        finish();
        // Course flow: opens the listening practice with the course info received in onCreate.
        if (Constants.registerClassFrom.equals("CourseActivityRegister")) {
            Intent intent = new Intent(this, ListenPracticeActivity2.class);
            intent.putExtra("classInfo", mInfo);
            startActivity(intent);
        } else if (Constants.registerClassFrom.equals("ChooseOnlineOrNotActivity")) {
            //授权登录，跳转购买页面

            //1、判断token是否有效
            if (GlobalParameters.token == null || GlobalParameters.token.equals("") || GlobalParameters.token.equals("null")) {
                //token无效，去登录
                Intent intent = new Intent(this, LoginJalroDexActivity.class);
                // A null or empty token, or the literal text null, counts as missing. The login
                // screen is then opened instead, with the registered user name passed as userName.
                intent.putExtra("userName", userDataInfo.getUserName());
                finish();
                startActivity(intent);
            } else {
                finish();
                //授权成功后，登录会员系统，供购买等功能
                Intent intent = new Intent(this, ShoppingMainActivity.class);
                // With a token, the shop page opens with systemId, the android fromType and the
                // token in the query string. The three shop branches differ only in page path,
                // fragment and whether a user name is passed to login.
                intent.putExtra("URL", "https://shop.example/html/product_course.html?systemId=" + GlobalParameters.systemId + "&fromType=android&token=" + GlobalParameters.token + "#/home_index");
                startActivity(intent);
            }
        } else if (Constants.registerClassFrom.equals("MyLessons")) {
            //授权登录，跳转我的课程页面

            //1、判断token是否有效
            if (GlobalParameters.token == null || GlobalParameters.token.equals("") || GlobalParameters.token.equals("null")) {
                //token无效，去登录
                Intent intent = new Intent(this, LoginJalroDexActivity.class);
                finish();
                startActivity(intent);
            } else {
                finish();
                //授权成功后，登录会员系统，查看我的课程
                Intent intent = new Intent(this, ShoppingMainActivity.class);
                intent.putExtra("URL", "https://shop.example/html/mycourse.html?systemId=" + GlobalParameters.systemId + "&fromType=android&token=" + GlobalParameters.token + "#/all_list/0");
                startActivity(intent);
            }
        } else if (Constants.registerClassFrom.equals("WalletActivity")) {
            //授权登录，跳转钱包页面

            if (GlobalParameters.token == null || GlobalParameters.token.equals("") || GlobalParameters.token.equals("null")) {
                //token无效，去登录
                finish();
                Intent intent = new Intent(this, LoginJalroDexActivity.class);
                startActivity(intent);
            } else {
                finish();
                //授权成功后，登录会员系统，查看钱包
                Intent intent = new Intent(this, ShoppingMainActivity.class);
                intent.putExtra("URL", "https://shop.example/html/wallet/index.html?systemId=" + GlobalParameters.systemId + "&fromType=android&token=" + GlobalParameters.token + "#/home_index");
                startActivity(intent);
            }
        } else {
            // Default route: marks this screen as the login origin and opens the home page with
            // current set to register.
            Constants.loginClassFrom = "RegisterActivity";
            Intent intent = new Intent(this, NewHomePageActivity.class);
            //标记由注册页面登录跳转而来
            intent.putExtra("current", "register");
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_all:
                layout_all.setFocusableInTouchMode(true);
                break;
            case R.id.txt_yzm_send:

                //发送短信验证

                userName = ed_name.getText().toString();
                // A send-code tap does nothing unless the input matches the phone or email
                // pattern.
                Matcher userNameMatch = userNamePattern.matcher(userName);
                Matcher userEmainMatch = userEmailPattern.matcher(userName);

                if (userNameMatch.matches() || userEmainMatch.matches()) {

                    // Taps act only while the label shows one of the two prompts. During the
                    // countdown the label reads N秒, so taps are ignored even after the 15-second
                    // lock ends.
                    if (txt_yzm_send.getText().toString().equals("发送验证码")) {

                        //暂时禁用，15秒后恢复点击
                        txt_yzm_send.setEnabled(false);
                        // Message 1110 re-enables the label after 15000 ms, whether or not the
                        // send request succeeded.
                        handler.sendEmptyMessageDelayed(1110, 15000);
                        initSendVrificationCode();

                    } else if (txt_yzm_send.getText().toString().equals("重新发送")) {

                        //暂时禁用，15秒后恢复点击
                        txt_yzm_send.setEnabled(false);
                        handler.sendEmptyMessageDelayed(1110, 15000);
                        initSendVrificationCode();

                    }
                }


                break;
            case R.id.btn_Register:
                register();
                break;
            case R.id.btn_clearName:
                ed_name.setText("");// 清空用户名输入框
                break;
            case R.id.btn_clearPassword:
                ed_password.setText("");// 清空密码输入框
                break;
            case R.id.img_eyes:
                Logger.v("RegisterActivity", "img_eyes");
                updateSwitch();
                break;
            case R.id.activity_register_to_login://跳转登录
                // Switching to the login screen forwards the origin marker and closes this one.
                Intent intent = new Intent(this, LoginSelfActivity.class);
                intent.putExtra("Part", part);
                startActivity(intent);
                finish();
                break;
            case R.id.register_img_weixin://微信登录
                // The install check comes first. When weixin is missing, only a toast is shown and
                // no receiver is registered.
                if (!UMLoginTool.getInstance(this).isInstallWeiXin(this)) {
                    Toast.makeText(this, "沒有安裝微信", Toast.LENGTH_SHORT).show();
                } else {
                    if (receiver == null) {
                        receiver = new WeixinBroadcast();
                    }

                    // The receiver is registered before weiXinLogin starts, so the result
                    // broadcast for this action, carried in the weixin extra, can be caught. It
                    // uses the highest priority.
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.jalrodex.ieltstone");
                    filter.setPriority(Integer.MAX_VALUE);
                    registerReceiver(receiver, filter);

                    LoginTools.getInstance(this).weiXinLogin(this);

                }
                Logger.v("RegisterActivity", "微信登录");
                break;
            case R.id.register_login_sina:
                loginToSina();
                break;
            case R.id.register_img_qq:
                // The qq flow gets a fresh non-cancelable dialog and the shared handler; in that
                // handler the what 1 branch is the qq path.
                progressLogin = new ProgressDialog(RegisterActivity.this);
                progressLogin.setMessage("登录中，请稍后...");
                progressLogin.setCancelable(false);
                LoginTools.getInstance(this).onClickLogin(handler, progressLogin);
                Logger.v("RegisterActivity", "QQ登录");
                break;
            case R.id.register_img_renren:
                loginToRenren();
                break;
            case R.id.btn_Left:
            case R.id.tv_left:
                // Back navigation: returns to the login screen without forwarding the origin
                // marker.
                intent = new Intent(this, LoginSelfActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text and unchecked masks it again. The state is read
        // from the checkbox field, not from isChecked.
        if (activityRegisterCb.isChecked()) {
            ed_password.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            ed_password.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
    }

    /**
     * 送出验证码接口
     */
    private void initSendVrificationCode() {
        // Clears the name focus flag so judgeUserName validates strictly and reports errors
        // through updateFaileView; the code is requested only when that check passes.
        isHasFocusUserName = false;

        isJudgeUserName = judgeUserName();

        if (isJudgeUserName) {
            userName = ed_name.getText().toString();
            //地址正确，提交接口
            gotoSendCode(userName);
        }
    }

    private void gotoSendCode(String userName) {
        //参数设置
        RequestParams params = new RequestParams();
        params.put("deviceType", "android");//登录类型
        // getImei (defined below) supplies the device id sent with the request.
        params.put("imei", getImei());//终端串码
        params.put("telephoneStr", userName);//用户名
        params.put("templateId", "33699");//短信模板id

        HttpTools.getClient().post(getApplicationContext(), "https://service.example/ielts/service/verificationCode/send", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        if (arg2 != null) {
                            String content = new String(arg2);
                            try {
                                JSONObject json = new JSONObject(content);
                                if (json.has("status")
                                        && !json.isNull("status")) {
                                    String flag = json.getString("status");
                                    // Status 1: shows a toast, starts the 60-second countdown,
                                    // counts the send and records registerTo for the later
                                    // register call.
                                    if (flag.equals("1")) {//验证码发送完毕
                                        showShortToast("验证码发送完毕");

                                        initCountDown();
                                        count++;
                                        // From the second successful send on, a custom dialog
                                        // appears, and a local Handler, separate from the field,
                                        // dismisses it after 2000 ms.
                                        if (count > 1) {
                                            cusDialog = new CustomDialog(RegisterActivity.this,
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
                                        // If registerTo is absent, getString throws after the
                                        // countdown has already started. The exception is only
                                        // printed and registerTo keeps its previous value.
                                        registerTo = json.getString("registerTo");
                                    } else if (flag.equals("3")) {//该用户已被注册，请登录
                                        showShortToast("该用户已被注册，请登录");
                                    } else if (flag.equals("0")) {//系统错误或短信验证码模板id不正确
                                        showShortToast("系统错误或短信验证码模板id不正确");
                                    } else if (flag.equals("2")) {//短信发送不支持该号码
                                        showShortToast("短信发送不支持该号码");
                                    } else if (flag.equals("5") || count > 8) {//短信发送超过当日限制
                                        // Reached for status 5, or when count exceeds 8 with a
                                        // status not handled above; count only grows on status 1.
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
                        // A network failure is only logged; the 15-second lock still lifts through
                        // message 1110.
                        Logger.v("RegisterActivity", "验证码发送失败");
                    }
                });
    }

    /**
     * 获取设备IMEI号码
     */
    private String getImei() {
        // Reads the device id through TelephonyManager, which needs the phone-state permission and
        // can return null when no id is available.
        TelephonyManager telephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        String IMEI = telephonyManager.getDeviceId();
        return IMEI;
    }

    /**
     * Receives the weixin authorization result. A missing bundle or an empty weixin extra counts
     * as failure; otherwise the extra is parsed as JSON for access_token and openid.
     */
    class WeixinBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();
            if (bundle == null || StringUtils.isEmpty(bundle.getString("weixin"))) {
                showShortToast("微信登录失败");
                return;
            }
            try {
                // A fresh non-cancelable dialog covers the userinfo request. Failure and the error
                // path of getWeixinUserInfo dismiss it.
                progressLogin = new ProgressDialog(RegisterActivity.this);
                progressLogin.setMessage("登录中，请稍后...");
                progressLogin.setCancelable(false);
                progressLogin.show();
                JSONObject json = new JSONObject(bundle.getString("weixin"));
                String access_token = json.getString("access_token");
                String openid = json.getString("openid");
                // The query is built as access_token=…&openid=…, in that order, and appended to
                // the userinfo endpoint.
                final StringBuffer buffer = new StringBuffer();
                buffer.append("access_token=");
                buffer.append(access_token);
                buffer.append("&openid=");
                buffer.append(openid);

                HttpTools.get("https://api.weixin.qq.com/sns/userinfo?" + buffer.toString(), new AppAsyncHttpResponseHandler(RegisterActivity.this) {
                    @Override
                    public void Success(String data) {
                        // The raw reply text goes to getWeixinUserInfo, which continues the flow
                        // through the handler.
                        getWeixinUserInfo(data);
                    }

                    @Override
                    public void Failure() {
                        if (progressLogin != null) {
                            progressLogin.dismiss();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Copies openid, nickname and headimgurl from the userinfo reply into the static UserDataInfo
     * fields and posts what 3, so the handler builds the weixin request from them. The nickname is
     * rebuilt from its bytes decoded as UTF-8.
     */
    private void getWeixinUserInfo(String jsonText) {
        try {
            JSONObject json = new JSONObject(jsonText);
            String openid = json.getString("openid");
            UserDataInfo.userId = openid;
            UserDataInfo.userName = new String(json.getString("nickname").getBytes(), "utf-8");
            UserDataInfo.headImg = json.getString("headimgurl");
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        } catch (Exception e) {
            if (progressLogin != null) {
                progressLogin.dismiss();
            }
        }
    }

    /**
     * 第三方登录服务端接口
     */
    private void loginToServer() {
        // Posts the thirdJson built by the handler as a JSON body; when thirdJson is null the body
        // is null.
        String VITP_THIRD_LOGIN = "https://service.example/ielts/service/user/third/auth";
        String contentType = "application/json";
        Header[] headers = new Header[]{new BasicHeader("Accept", "application/json")};
        HttpEntity httpEntity = null;
        try {
            if (thirdJson != null) {
                String content = thirdJson.toString();
                //将参数转为post数据提交
                httpEntity = new StringEntity(content, "UTF-8");
            }
        } catch (Exception e1) {
        }
        HttpTools.getClient().post(
                this,
                VITP_THIRD_LOGIN,
                headers,
                httpEntity,
                contentType,
                new AppAsyncHttpResponseHandler(this) {

                    @Override
                    public void Success(String data) {
                        // On success the reply is parsed into user data, handed to requetUser, and
                        // progress is collected. A non-null result triggers the bind broadcast and
                        // closes this screen, without the visa-token step and nextActivity routing
                        // used after a normal registration.
                        if (progressLogin != null) {
                            progressLogin.dismiss();
                        }
                        String userId = UserDataInfo.userName;
                        userDataInfo = JsonParse.parseUserInfoformthird(data);

                        userId = UserDataInfo.userName;
                        requetUser.setUserDataInfo(userDataInfo);
                        userDataInfo = requetUser.collectProgress(new CallBackInterfaceZdy() {
                            @Override
                            public Object callBack(Object... args) {
                                return null;
                            }
                        });

                        if (userDataInfo != null) {
                            Intent intent = new Intent();
                            intent.setAction("com.jalrodex.ieltstone.bind");
                            context.sendBroadcast(intent);

                            RegisterActivity.this.finish();
                        }

                    }

                    @Override
                    public void Failure() {
                        if (progressLogin != null) {
                            progressLogin.dismiss();
                        }
                    }
                });
    }

    /**
     * 提示信息
     *
     * @param msg
     */
    private void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 新浪微博登录
     */
    private void loginToSina() {
        // Sina flow: OAuth first. Only a non-empty uid in the result leads to the profile fetch;
        // start, error and cancel are ignored.
        mController.doOauthVerify(this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                if (value != null && !StringUtils.isEmpty(value.getString("uid"))) {

                    progressLogin = new ProgressDialog(RegisterActivity.this);
                    progressLogin.setMessage("登录中，请稍后...");
                    progressLogin.setCancelable(false);
                    progressLogin.show();

                    authSinaInfo();
                } else {
                    Toast.makeText(RegisterActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        });
    }

    private void authSinaInfo() {
        // Status 200 with a map fills UserDataInfo from uid, profile_image_url and screen_name,
        // marks the user logged in and posts what 2. Other results are only logged.
        mController.getPlatformInfo(this, SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
                Logger.d(TAG, "sina获取平台数据开始...");
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                if (status == 200 && info != null) { //获取Map中内容
                    StringBuilder sb = new StringBuilder();
                    UserDataInfo.userId = info.get("uid").toString();
                    UserDataInfo.headImg = info.get("profile_image_url").toString();
                    UserDataInfo.userName = info.get("screen_name").toString();
                    UserDataInfo.isLogined = true;
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } else {
                    Logger.d("TestData", "发生错误：" + status);
                }
            }

        });
    }

    /**
     * 人人登录
     */
    private void loginToRenren() {
        // Renren flow, with the same rules as loginToSina: a non-empty uid leads to the profile
        // fetch, and start, error and cancel are ignored.
        mController.doOauthVerify(this, SHARE_MEDIA.RENREN, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                if (value != null && !StringUtils.isEmpty(value.getString("uid"))) {
                    progressLogin = new ProgressDialog(RegisterActivity.this);
                    progressLogin.setMessage("登录中，请稍后...");
                    progressLogin.setCancelable(false);
                    progressLogin.show();

                    authRenrenInfo();
                } else {
                    Toast.makeText(RegisterActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        });
    }

    private void authRenrenInfo() {
        // Same field mapping as the sina profile fetch, but posted as what 4.
        mController.getPlatformInfo(this, SHARE_MEDIA.RENREN, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                if (status == 200 && info != null) { //获取Map中内容
                    StringBuilder sb = new StringBuilder();
                    UserDataInfo.userId = info.get("uid").toString();
                    UserDataInfo.headImg = info.get("profile_image_url").toString();
                    UserDataInfo.userName = info.get("screen_name").toString();
                    UserDataInfo.isLogined = true;
                    Message msg = new Message();
                    msg.what = 4;
                    handler.sendMessage(msg);
                } else {
                    Logger.d("TestData", "发生错误：" + status);
                }
            }

        });
    }

    /**
     * 明文or密码
     */
    private void updateSwitch() {
        // index toggles between 1 and 0. From 0, ++index gives 1 and 1 % 2 = 1, so the text is
        // plain; from 1 it becomes 2 % 2 = 0, so the text is masked.
        index = ++index % 2;

        if (index == 0) {
            ed_password.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            // In either state the caret is placed after the last character.
            ed_password.setSelection(ed_password.getText().length());

        } else {
            ed_password.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            ed_password.setSelection(ed_password.getText().length());
        }

    }


    /**
     * Returns true for a phone or email match. Empty input reports 用户名不能为空, and any other mismatch
     * reports the format error. While isHasFocusUserName is set, nothing is checked or reported
     * and the result is true.
     */
    private boolean judgeUserName() {

        boolean isValid = true;
        userName = ed_name.getText().toString();

        if (!isHasFocusUserName && StringUtils.isEmpty(userName)) {
            updateFaileView(tv_error, "用户名不能为空");
            isValid = false;
        } else {

            Matcher userEmailMatch = userEmailPattern.matcher(userName);
            Matcher userNameMatch = userNamePattern.matcher(userName);
            if (!isHasFocusUserName && (userNameMatch.matches() || userEmailMatch.matches())) {

            } else if (!isHasFocusUserName) {
                updateFaileView(tv_error, "请输入正确的邮箱或手机号");
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * Starts false and becomes true only on a 4 to 6 digit match, or on any input while
     * isHasFocusVerificationCode is set. For example, 12345 passes, while 123 and 12a4 report the
     * format error.
     */
    private boolean judgeVerificationCode() {

        boolean isValid = false;

        verificationCode = ed_yzm.getText().toString();

        if (!isHasFocusVerificationCode && StringUtils.isEmpty(verificationCode)) {
            updateFaileView(tv_error, "验证码不能为空");
        } else {
            Matcher pzmMatch = yzmPattern.matcher(verificationCode);
            if (!isHasFocusVerificationCode && pzmMatch.matches()) {

                isValid = true;
            } else if (!isHasFocusVerificationCode) {
                updateFaileView(tv_error, "请输入符合格式的验证码");
            } else {
                isValid = true;
            }
        }

        return isValid;
    }

    /**
     * Same structure as judgeVerificationCode, using passWordPattern. For example, abc123 passes,
     * while abc12 (five characters) and abc 123 (contains a space) report the length and format
     * message.
     */
    private boolean judgePassWord() {

        boolean isValid = false;

        passWord = ed_password.getText().toString();

        if (!isHasFocusPassWord && StringUtils.isEmpty(passWord)) {
            updateFaileView(tv_error, "密码不能为空");
        } else {

            Matcher passWordMatch = passWordPattern.matcher(passWord);
            if (!isHasFocusPassWord && passWordMatch.matches()) {

                isValid = true;
            } else if (!isHasFocusPassWord) {
                updateFaileView(tv_error, "请输入符合格式的密码(长度在6-16位字符)");
            } else {
                isValid = true;
            }
        }

        return isValid;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Reads the field rather than s and rewrites the shared userName on every keystroke. The
     * send-code label takes the active colour on a phone or email match and the inactive colour
     * otherwise.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        userName = ed_name.getText().toString();
        Matcher userNameMatch = userNamePattern.matcher(userName);
        Matcher userEmianlMatch = userEmailPattern.matcher(userName);

        if (userNameMatch.matches() || userEmianlMatch.matches()) {
            txt_yzm_send.setTextColor(Color.parseColor("#84db9d"));
        } else {
            txt_yzm_send.setTextColor(Color.parseColor("#999999"));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Builds the single-entry parameter map for analytics events, keyed by a string resource with
     * the login type as the value.
     */
    private HashMap<String, String> getUmengAnalysize(String loginType) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(getResString(R.string.udata_params_login_type), loginType);

        return map;
    }

    @Override
    protected void onDestroy() {
        // Pending countdown ticks and the 1110 unlock are removed first, so none of them runs
        // against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // receiver is non-null only after a weixin tap, and that tap also registered it.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        /** 使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}

/*
 * Runs the login screen. It checks an account name (a mobile number or an email) and a password on
 * the device, then posts them as JSON to the login service. It stores the returned user in
 * UserDataInfoDao and in the static UserDataInfo fields, and routes to a next screen chosen by the
 * tag string in Constants.loginClassFrom. Each social login (QQ through LoginTools, WeChat through
 * a broadcast, Sina and Renren through the UMSocialService) collects a profile into the
 * UserDataInfo statics and posts a numbered Message to handler, which builds thirdJson and calls
 * loginToServer; that path ends in the same routing in nextActivity. A tag that matches no branch
 * syncs listening counts first (postListen, then getListen) and ends on ListenPracticeActivity2.
 */
package com.jalrodex.ieltstone.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.app.AlertDialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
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
import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.data.database.UserListeningDao;
import com.jalrodex.ieltstone.entiy.ClassInfo;
import com.jalrodex.ieltstone.entiy.UserListeningData;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.net.handler.AppAsyncHttpResponseHandler;
import com.jalrodex.ieltstone.requestData.RequestUserInfo;
import com.jalrodex.ieltstone.tools.JsonParse;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.LoginTools;
import com.jalrodex.ieltstone.tools.SharedPreferencesTools;
import com.jalrodex.ieltstone.tools.UMLoginTool;
import com.jalrodex.ieltstone.ui.home.AddCourseActivity;
import com.jalrodex.ieltstone.ui.home.MessageActivity;
import com.jalrodex.ieltstone.ui.home.MyCourseActivity;
import com.jalrodex.ieltstone.ui.newhomepage.ListenPracticeActivity2;
import com.jalrodex.ieltstone.ui.newhomepage.NewVocabularyActivity;
import com.jalrodex.ieltstone.ui.shop.ShoppingMainActivity;
import com.jalrodex.ieltstone.ui.user.PersonalHomePageActivity;
import com.jalrodex.ieltstone.ui.user.PersonalLosePwdActivity;
import com.jalrodex.ieltstone.utils.ClearEditText;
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

public class LoginSelfActivity extends BaseActivity implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener {

    /**
     * Log tag for every Logger and Log call in this class.
     */
    public static final String TAG = "LoginActivity";
    private String MAIN_ADRESS = "http://crm.example";

    private ClearEditText ed_name, ed_password;

    private View layout_name, layout_password, hint_image_Password, hint_image_name;
    private TextView tv_register;
    private TextView tv_losepass;
    private LinearLayout layout_all;
    private LinearLayout layout_login_qq;

    private TextView tv_error;
    private ImageView img_qq;
    private ImageView img_weixin;
    private ImageView img_renren;
    private Button layout_login_sina;


    /**
     * Social SDK controller shared by loginToSina, loginToRenren, their profile fetches, and
     * onActivityResult, which passes SSO results back to it.
     */
    UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");
    /**
     * Account name taken from the launching Intent's "userName" extra; init fills the name field
     * with it when it is non-empty.
     */
    String userName1 = null;
    /**
     * User from the most recent successful login. nextActivity passes it to
     * PersonalHomePageActivity and postListen and getListen read its token, so routing must only
     * run after it has been set.
     */
    private UserDataInfo userDataInfo;
    /**
     * Course from the "classInfo" extra. It is passed on to RegisterActivity,
     * NewVocabularyActivity and ListenPracticeActivity2 after login, and is null when the caller
     * sent none.
     */
    private ClassInfo mInfo;

    private RequestUserInfo requetUser;
    /**
     * Spinner for login requests. Each QQ, WeChat, Sina and Renren attempt replaces it with a new
     * non-cancelable dialog, so each callback dismisses whichever dialog is current when it runs.
     */
    private ProgressDialog progressLogin;
    /**
     * Created on first use by getListen; it blocks the screen while listening counts sync.
     */
    private ProgressDialog progressPage;
    private UserListeningData userListen;

    /**
     * Body for the third-party auth request. handler rebuilds it on every message and
     * loginToServer reads it; while it is null, loginToServer posts with no entity.
     */
    private JSONObject thirdJson;

    private Context context;
    /**
     * Created on the first WeChat tap and registered on each tap; onDestroy unregisters it.
     */
    private WeixinBroadcast receiver;
    /**
     * Static handle to the most recently created login screen, read by other classes through
     * getInstance. onDestroy clears it only while it still points at this object, so a newer
     * screen's handle survives the teardown of an older one.
     */
    public static LoginSelfActivity instance;
    /**
     * Value of the "Part" extra. When non-empty it overwrites Constants.loginClassFrom, and it is
     * always passed on to RegisterActivity.
     */
    private String part;
    /**
     * Checkbox that switches the password field between masked and plain text through
     * onCheckedChanged.
     */
    private CheckBox activityLoginNewPwdCb;

    /**
     * Reads the launch extras before init, because init uses userName1 to fill the name field.
     * initView must run before setListener, since setListener attaches listeners to the views that
     * initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_new);
        context = this;
        instance = this;
        Logger.v(TAG, TAG + "old onCreate");

        // 设置抬头
        this.setBarTitle("登录", R.drawable.top_title);
        this.setTitleVisibility(View.VISIBLE);
        this.setLeftButtonVisibility(View.VISIBLE);
        this.setLeftButton("返回", R.drawable.new_back, this);

        Intent intent = getIntent();
        if (intent != null) {

            mInfo = (ClassInfo) intent.getSerializableExtra("classInfo");
            userName1 = intent.getStringExtra("userName");
            part = intent.getStringExtra("Part");
            // An empty or absent "Part" keeps whatever route tag an earlier screen stored in the
            // static Constants.loginClassFrom.
            if (part != null && !part.equals(""))
                Constants.loginClassFrom = part;
        }

        initView();

        init();

        initThirdLogin();
        setListener();

    }

    /**
     * Binds the login and social image buttons, clears and masks the password field, prepares the
     * login spinner and compiles the three validation patterns. The patterns must exist before
     * login runs, because judgeUserName and judgePassWord use them. requetUser is created only if
     * it does not exist yet.
     */
    protected void init() {

        findViewById(R.id.btn_Login).setOnClickListener(this);
        findViewById(R.id.img_weixin).setOnClickListener(this);
        findViewById(R.id.img_qq).setOnClickListener(this);
        findViewById(R.id.img_renren).setOnClickListener(this);

        ed_name = (ClearEditText) findViewById(R.id.ed_name);
        if (userName1 != null && !userName1.equals(""))
            ed_name.setText(userName1);
        else
            ed_name.setText("");
        ed_password = (ClearEditText) findViewById(R.id.ed_password);

        ed_password.setText("");
        ed_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        layout_name = findViewById(R.id.layout_name);
        hint_image_name = findViewById(R.id.hint_image_name);
        hint_image_Password = findViewById(R.id.hint_image_Password);
        layout_password = findViewById(R.id.layout_password);


        progressLogin = new ProgressDialog(this);
        progressLogin.setMessage("登录中，请稍后...");
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        userNamePattern1 = Pattern.compile("\\w+@(\\w+\\.){1,3}\\w+");
        // Mobile form: exactly 11 digits, starting with 1 and then one of 3, 4, 5, 7 or 8. For
        // example 13800000000 matches and 12800000000 does not.
        userNamePattern = Pattern.compile("^[1][34578][0-9]{9}$");

        // Password: 6 to 16 characters from letters, digits, a fixed set of ASCII and full-width
        // punctuation, and space. For example abc12 (5 characters) fails and abc123 passes.
        passWordPattern = Pattern
                .compile("^[a-zA-Z0-9_.~!@#$%^/\\*()+—,';?:，。；‘？“：！ =·&\\$%\\^\\*\\(\\)_\\+]{6,16}+$");

        if (requetUser == null) {
            requetUser = new RequestUserInfo(this);
        }
    }

    /**
     * Marks LoginTools as serving this screen before handing it this activity for its own setup.
     */
    private void initThirdLogin() {
        LoginTools.ClassFrom = "loginActivity";
        LoginTools.getInstance(this).initLogin(this);
    }

    /**
     * Returns null once the screen that set the handle has been destroyed.
     */
    public static LoginSelfActivity getInstance() {
        return instance;
    }

    /**
     * Looks up the views that setListener wires up, and gives the Sina button the weibo icon as
     * its background.
     */
    protected void initView() {
        layout_all = (LinearLayout) findViewById(R.id.layout_all);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_losepass = (TextView) findViewById(R.id.tv_losepass);
        img_qq = (ImageView) findViewById(R.id.img_qq);
        img_weixin = (ImageView) findViewById(R.id.img_weixin);
        img_renren = (ImageView) findViewById(R.id.img_renren);
        tv_error = (TextView) findViewById(R.id.tv_error);
        layout_login_sina = (Button) findViewById(R.id.login_sina);
        layout_login_sina.setBackgroundResource(R.drawable.icon_weibo);
        layout_login_qq = (LinearLayout) findViewById(R.id.layout_login_qq);
        activityLoginNewPwdCb = (CheckBox) super.findViewById(R.id.activity_login_new_pwd_cb);
    }

    /**
     * This activity is the listener for every clickable view here. layout_all is made focusable in
     * touch mode so that it can take focus when touched.
     */
    private void setListener() {
        layout_all.setOnClickListener(this);
        layout_all.setFocusableInTouchMode(true);
        tv_register.setOnClickListener(this);
        tv_losepass.setOnClickListener(this);
        img_qq.setOnClickListener(this);
        layout_login_sina.setOnClickListener(this);
        layout_login_qq.setOnClickListener(this);
        img_weixin.setOnClickListener(this);
        img_renren.setOnClickListener(this);
        activityLoginNewPwdCb.setOnCheckedChangeListener(this);
    }

    InputMethodManager imm;

    AlertDialog materialDialog = null;
    /**
     * Toggle counter for updateSwitch; it always holds 0 or 1 after each call.
     */
    int index = 0;


    private boolean isJudgeUserName = false;
    private boolean isJudgePassWord = false;

    /**
     * login resets both flags to false before it validates, so judgePassWord always treats the
     * password as required.
     */
    private boolean isHasFocusUserName = false;
    private boolean isHasFocusPassWord = false;
    String userName = null;
    private Pattern userNamePattern1;

    // 用户名验证
    private Pattern userNamePattern;
    // 密码验证
    private Pattern passWordPattern;

    String passWord = null;

    /**
     * Runs both field checks first. Both checks run even if the first one fails, so each may
     * report to tv_error, and the name check reports last. Only when both pass does it post the
     * name, the encoded password, the device id and an "android" tag as JSON to the login
     * endpoint.
     */
    private void login() {

        // 将输入框的isHasFocus变成false
        isHasFocusUserName = false;
        isHasFocusPassWord = false;
        isJudgePassWord = judgePassWord();
        isJudgeUserName = judgeUserName();

        if (isJudgeUserName && isJudgePassWord) {
            userName = ed_name.getText().toString();
            passWord = ed_password.getText().toString();
            String url = "https://app.example/ielts/service/user/login";
            String contentType = "application/json";
            // Asks the server for a JSON response; the body's content type is passed separately to
            // post.
            Header[] headers = new BasicHeader[]{new BasicHeader("Accept", "application/json")};

            HttpEntity httpEntity = null;
            // If building the body fails, the exception is swallowed and httpEntity stays null;
            // the post below is still made with it.
            try {
                JSONObject json = new JSONObject();
                json.put("name", userName);
                json.put("password", EnCodePassWord(passWord).trim());
                json.put("device", Constants.DeviceIMEI);
                json.put("loginFrom", "android");
                String content = json.toString();
                httpEntity = new StringEntity(content, "UTF-8");
            } catch (Exception e) {
            }
            // A social-login attempt may have replaced progressLogin. It is recreated only if
            // null, and its message is always reset to the login text.
            if (progressLogin == null)
                progressLogin = new ProgressDialog(context);
            progressLogin.setMessage("登录中，请稍后...");
            HttpTools.getClient().post(context, url, headers,
                    httpEntity, contentType,
                    new AsyncHttpResponseHandler() {

                        // Shown on start and dismissed on finish, so the spinner covers the whole
                        // request on both success and failure.
                        public void onStart() {
                            super.onStart();
                            progressLogin.show();
                        };

                        public void onFinish() {
                            super.onFinish();
                            progressLogin.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            // A failed request is only logged; no message is shown on screen.
                            Log.v(TAG, "onFailure arg0 = " + statusCode);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            if (responseBody != null) {
                                String content = new String(responseBody);
                                try {
                                    JSONObject json = new JSONObject(content);
                                    // A non-null "status" key marks a rejected login, and its
                                    // "message" is shown in tv_error. Without that key, the body
                                    // is parsed as the user record.
                                    if (json.has("status")
                                            && !json.isNull("status")) {
                                        updateFaileView(tv_error,
                                                json.get("message").toString());
                                    } else {
                                        userDataInfo = JsonParse
                                                .parseUserInfo(content);
                                        // Saves the user, then sets the token, id and login flag
                                        // in the static UserDataInfo fields and the visa token in
                                        // BaseApplication, all before nextActivity runs.
                                        UserDataInfoDao.getInstance().addUserInfo(userDataInfo);
                                        UserDataInfo.token = userDataInfo
                                                .getToken();
                                        UserDataInfo.userId = userDataInfo
                                                .getId();
                                        BaseApplication.getInstance().setVToken(userDataInfo.getVisaToken());
                                        UserDataInfo.isLogined = true;
                                        nextActivity(Constants.loginClassFrom);


                                    }
                                } catch (Exception e) {
                                    // Any parse or storage failure ends in a generic toast and no
                                    // navigation.
                                    showShortToast("登录异常");
                                }
                            }
                        }
                    });
        }

    }

    /**
     * Picks the next screen from the caller's tag. Some tags replace this screen with a fixed
     * activity. Fragment and practice tags return RESULT_OK to the caller. Shop tags open
     * ShoppingMainActivity only when the shop token is usable. Any other tag falls through to the
     * listening-count sync. Each branch calls equals on classFrom, so a null tag throws
     * NullPointerException.
     */
    private void nextActivity(String classFrom) {
        if (classFrom.equals("ClassActivityLogin")) {
            finish();
            Intent intent = new Intent(this, PersonalHomePageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("UserDataInfo", userDataInfo);
            intent.putExtras(bundle);
            startActivity(intent);

        } else if (classFrom.equals("StudyActivityLogin")) {
            finish();
            Intent intent = new Intent(this, PersonalHomePageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("UserDataInfo", userDataInfo);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (classFrom.equals("MyCourseActivity")) {
            finish();
            Intent intent = new Intent(this, MyCourseActivity.class);
            startActivity(intent);
        } else if (classFrom.equals("AddCourseActivity")) {
            finish();
            // Also closes the personal home page through its static person reference before
            // opening AddCourseActivity; that reference must be non-null when this tag is used.
            PersonalHomePageActivity.person.finish();
            Intent intent = new Intent(this, AddCourseActivity.class);
            startActivity(intent);

        } else if (classFrom.equals("PersonalHomePageActivity")) {
            finish();
            Intent intent = new Intent(this, PersonalHomePageActivity.class);
            startActivity(intent);

        } else if (classFrom.equals("MessageActivity")) {
            finish();
            Intent intent = new Intent(this, MessageActivity.class);
            startActivity(intent);
        } else if(classFrom.equals("SpokenFragment")) {
            // Returns to a caller that started this screen for a result, sending the original
            // launch Intent back as the result data.
            setResult(Activity.RESULT_OK,getIntent());
            finish();
        } else if(classFrom.equals("PersonalPwdUpdateActivity")) {
            finish();
            Intent intent = new Intent(this, PersonalHomePageActivity.class);
            startActivity(intent);
        }else if (classFrom.equals("ChooseOnlineOrNotActivity")){
            // A shop token that is null, empty or the literal string "null" counts as absent. The
            // user is then sent to LoginJalroDexActivity first, with the account name passed as
            // "userName".
            if (GlobalParameters.token==null||GlobalParameters.token.equals("")||GlobalParameters.token.equals("null")){
                Intent intent1=new Intent(this,LoginJalroDexActivity.class);
                intent1.putExtra("userName",userDataInfo.getUserName());
                finish();
                startActivity(intent1);
            }else {
                finish();
                Intent intent = new Intent(this, ShoppingMainActivity.class);
                // The shop page URL carries systemId, fromType=android and the shop token as query
                // parameters, with the page route after the "#".
                intent.putExtra("URL","https://shop.example/html/product_course.html?systemId=" + GlobalParameters.systemId + "&fromType=android&token=" + GlobalParameters.token+ "#/home_index");
                startActivity(intent);
            }
        }else if (classFrom.equals("MyLessons")){
            if (GlobalParameters.token==null||GlobalParameters.token.equals("")||GlobalParameters.token.equals("null")){
                Intent intent=new Intent(this,LoginJalroDexActivity.class);
                finish();
                startActivity(intent);
            }else {
                finish();
                Intent intent = new Intent(this, ShoppingMainActivity.class);
                intent.putExtra("URL", "https://shop.example/html/mycourse.html?systemId=" + GlobalParameters.systemId + "&fromType=android&token=" + GlobalParameters.token+"#/all_list/0");
                startActivity(intent);
            }
        }else if (classFrom.equals("WalletActivity")){
            if (GlobalParameters.token == null || GlobalParameters.token.equals("")||GlobalParameters.token.equals("null")) {
                finish();
                Intent intent1 = new Intent(this, LoginJalroDexActivity.class);
                startActivity(intent1);
            }else {
                finish();
                Intent intent = new Intent(this, ShoppingMainActivity.class);
                intent.putExtra("URL", "https://shop.example/html/wallet/index.html?systemId=" + GlobalParameters.systemId + "&fromType=android&token=" + GlobalParameters.token + "#/home_index");
                startActivity(intent);
            }
        }else if(classFrom.equals("NewVocabularyActivity")) {
            // Opens the vocabulary screen with the course from the launch Intent.
            goToNewVocabulary(NewVocabularyActivity.class , mInfo);
        }else if(classFrom.equals("Part1Fragment")) {
            setResult(Activity.RESULT_OK,getIntent());
            finish();
        }else if(classFrom.equals("Part2Fragment")) {
            setResult(Activity.RESULT_OK,getIntent());
            finish();
        }else if(classFrom.equals("ListenPracticeActivity")) {
            setResult(Activity.RESULT_OK,getIntent());
            finish();
        }else if(classFrom.equals("ListenPracticeIeltesFragment")) {
            setResult(Activity.RESULT_OK,getIntent());
            finish();
        }else if(classFrom.equals("ListenPracticeActivity")) {
            goToNewVocabulary(ListenPracticeActivity2.class, mInfo);
        } else {

            // Any tag not matched above uploads and re-fetches the listening counts; both sync
            // outcomes end on ListenPracticeActivity2.
            postListen();
        }
    }

    /**
     * Last step of the listening sync on success or failure: closes this screen and opens
     * ListenPracticeActivity2 with mInfo as "classInfo".
     */
    private void gotoClassDetail() {
        finish();
        Intent intent = new Intent(this, ListenPracticeActivity2.class);
        intent.putExtra("classInfo", mInfo);
        startActivity(intent);
    }

    /**
     * General form of gotoClassDetail for any target class. The mInfo parameter shadows the field
     * of the same name.
     */
    private void goToNewVocabulary(Class cls,ClassInfo mInfo){
        finish();
        Intent intent = new Intent(this,cls);
        intent.putExtra("classInfo",mInfo);
        startActivity(intent);
    }


    /**
     * Uploads the locally stored cumulative count and today's count with the new token and today's
     * date. For example, with LjCount 12 and todayCount 3 both are posted. On success both stored
     * values become 0 and getListen fetches the server totals. On failure only
     * Constants.localCount is zeroed, the stored counts stay, and the user goes straight on to the
     * course screen.
     */
    private void postListen() {
        int LjCount = SharedPreferencesTools.readLoaclCount(this);

        int todayCount = SharedPreferencesTools.readTodayCount(this);

        Logger.v(TAG, "LjCount =  " + LjCount + "   todayCount = " + todayCount);
        requetUser.postListenCount(userDataInfo.getToken(), todayCount, LjCount,
                getNowDate(), new CallBackInterfaceZdy() {

                    @Override
                    public Object callBack(Object... object) {
                        // The callback's first argument is the result code as an Integer. Codes
                        // other than the two handled below leave the user on this screen.
                        int result = (Integer) object[0];
                        switch (result) {
                            case RequestUserInfo.FailedPostListen:

                                Constants.localCount = 0;
                                Logger.v(TAG, "Post 方音量失败");
                                gotoClassDetail();
                                break;
                            case RequestUserInfo.SuccessPostListen:

                                Logger.v(TAG, "Post 方音量成功");
                                SharedPreferencesTools.saveLoaclCount(
                                        LoginSelfActivity.this, 0);
                                SharedPreferencesTools.saveTodayCount(LoginSelfActivity.this, 0);

                                getListen();
                                break;
                            default:
                                break;
                        }

                        return null;
                    }
                });
    }

    /**
     * Shows a non-cancelable dialog and loads the cached record for the current user id, then
     * fetches the server's counts for today. On success the fetched data replaces userListen and
     * is written through updateUserListening. Both handled outcomes dismiss the dialog and
     * continue to the course screen; any other code leaves the dialog showing.
     */
    private void getListen() {
        if (progressPage == null) {
            progressPage = new ProgressDialog(this);
        }
        progressPage.setMessage("听音量同步中，请稍后...");
        progressPage.setCancelable(false);
        progressPage.show();
        userListen = UserListeningDao.getInstance().findUserListen(
                UserDataInfo.userId);

        requetUser.getListenCount(userDataInfo.getToken(), getNowDate(),
                new CallBackInterfaceZdy() {

                    @Override
                    public Object callBack(Object... object) {

                        int result = (Integer) object[0];
                        switch (result) {
                            case RequestUserInfo.FailedGetListen:
                                // 同步失败
                                progressPage.dismiss();
                                gotoClassDetail();
                                Logger.v(TAG, "get 方音量失败");
                                break;

                            case RequestUserInfo.SuccessGetListen:
                                Logger.v(TAG, "get 方音量成功");
                                progressPage.dismiss();
                                userListen = requetUser.getUserListenData();
                                requetUser
                                        .updateUserListening(userListen);
                                gotoClassDetail();
                                break;
                            default:
                                break;
                        }

                        return null;
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // One dispatcher for every click listener set in init and setListener, and for the title
        // bar's left button.
        switch (view.getId()) {
            case R.id.layout_all:
                layout_all.setFocusableInTouchMode(true);
                break;
            case R.id.tv_register:// 立即注册
                // A course login tags the registration as CourseActivityRegister and passes the
                // course along. Any other login passes its own tag on as
                // Constants.registerClassFrom. In both cases this screen closes after registration
                // starts.
                if (Constants.loginClassFrom.equals("CourseActivityLogin")) {
                    Constants.registerClassFrom = "CourseActivityRegister";
                    Intent intent = new Intent(this, RegisterActivity.class);
                    intent.putExtra("classInfo", mInfo);
                    intent.putExtra("Part", part);
                    startActivity(intent);
                    finish();
                } else {
                    Constants.registerClassFrom = Constants.loginClassFrom;
                    Intent intent = new Intent(this, RegisterActivity.class);
                    intent.putExtra("Part", part);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.tv_losepass:

                openActivity(PersonalLosePwdActivity.class);
                break;
            case R.id.btn_Login:// 登陆
                login();
                break;
            case R.id.img_weixin:// 微信登录
                // WeChat login first checks that the app is installed. The receiver then listens
                // for the "com.jalrodex.ieltstone" action at the highest priority, and
                // WeixinBroadcast turns the broadcast into a profile request. registerReceiver is
                // called on every tap with the same receiver object.
                if(!UMLoginTool.getInstance(this).isInstallWeiXin(this)){
                    Toast.makeText(this , "沒有安裝微信" , Toast.LENGTH_SHORT).show();
                }else {
                    if(receiver==null)
                        receiver = new WeixinBroadcast();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.jalrodex.ieltstone");
                    filter.setPriority(Integer.MAX_VALUE);
                    registerReceiver(receiver, filter);
                    LoginTools.getInstance(this).weiXinLogin(this);
                }
                Logger.v(TAG, "微信登录");
                break;
            case R.id.login_sina:
                loginToSina();
                break;
            case R.id.img_qq:// QQ登录
                // Each QQ attempt gets a new non-cancelable spinner, which is handed with handler
                // to LoginTools; the profile arrives through handler.
                progressLogin = new ProgressDialog(this);
                progressLogin.setMessage("登录中，请稍后...");
                progressLogin.setCancelable(false);
                LoginTools.getInstance(this).onClickLogin(handler , progressLogin);
                Logger.v(TAG, "QQ登录");
                break;

            case R.id.img_renren:// 人人登录
                loginToRenren();
                break;
            case R.id.btn_clearName:
                ed_name.setText("");
                break;
            case R.id.btn_clearPassword:
                ed_password.setText("");
                break;
            case R.id.img_eyes:
                Logger.v(TAG, "img_eyes");
                // Switches password visibility through the index counter, apart from the checkbox.
                updateSwitch();
                break;

            // Both title-bar back controls just close this screen.
            case R.id.btn_Left:
            case R.id.tv_left:
                finish();
                break;
        }
    }

    /**
     * Reads activityLoginNewPwdCb directly, the only button this listener is set on. Checked shows
     * the password as plain text; unchecked masks it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (activityLoginNewPwdCb.isChecked()) {

            // 显示为普通文本
            ed_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        } else {

            // 显示为密文
            ed_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Flips index between 0 and 1 on each call: 0 masks the password and 1 shows it. For example,
     * starting at 0, one call gives 1 (visible) and a second call gives 0 (masked). Each time, the
     * cursor is put back at the end of the text.
     */
    private void updateSwitch() {
        index++;
        index = index % 2;
        if (index == 0) {
            ed_password
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
            ed_password.setSelection(ed_password.getText().length());
        } else {
            ed_password
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
            ed_password.setSelection(ed_password.getText().length());
        }
    }


    private boolean judgeUserName() {
        boolean isValid = false;
        userName = ed_name.getText().toString();
        if (StringUtils.isEmpty(userName)) {
            updateFaileView(tv_error, "用户名不能为空");
            return isValid;
        } else {
            Matcher userNameMatch = userNamePattern.matcher(userName);
            Matcher userNameMatch1 = userNamePattern1.matcher(userName);
            if (userNameMatch.matches() || userNameMatch1.matches()) {

                return true;
            } else {
                updateFaileView(tv_error, "请输入正确的邮箱或手机号");
                return isValid;
            }
        }

    }

    /**
     * Stores the field text in passWord. With isHasFocusUserName false, as login sets it, an empty
     * password reports that it cannot be empty, and a non-empty one must fully match
     * passWordPattern. When the flag is true, both checks are skipped and the method returns true.
     */
    private boolean judgePassWord() {
        boolean isValid = false;
        passWord = ed_password.getText().toString();
        if (!isHasFocusUserName && StringUtils.isEmpty(passWord)) {
            updateFaileView(tv_error, "密码不能为空");
        } else {
            Matcher passWordMatch = passWordPattern.matcher(passWord);
            if (isHasFocusUserName || passWordMatch.matches()) {
                return true;
            } else {
                updateFaileView(tv_error, "请输入符合格式的密码(长度在6-16位字符)");
                return isValid;
            }
        }
        return isValid;
    }


    /**
     * Handles social-login results on the thread that created the activity. It builds thirdJson
     * from the static UserDataInfo profile and the device id, and sets its source from msg.what (1
     * qq, 2 sina_weibo, 3 weixin, 4 renren). It then records an analytics event and calls
     * loginToServer. An unknown code dismisses the spinner and shows a toast; an exception while
     * building only dismisses it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                thirdJson = new JSONObject();
                thirdJson.put("userName", UserDataInfo.userName);
                thirdJson.put("accountKey", UserDataInfo.userId);
                thirdJson.put("device", "" + getIMEI());
                thirdJson.put("registerFrom", "android");
                thirdJson.put("avatar", UserDataInfo.headImg);
                if (msg.what == 1) {
                    thirdJson.put("source", "qq");
                    MobclickAgent.onEvent(LoginSelfActivity.this, getResString(R.string.udata_login_register), getUmengAnalysize("qq"));

                    loginToServer();
                } else if (msg.what == 2) {
                    thirdJson.put("source", "sina_weibo");
                    MobclickAgent.onEvent(LoginSelfActivity.this, getResString(R.string.udata_login_register), getUmengAnalysize("sina_weibo"));
                    loginToServer();
                } else if (msg.what == 3) {
                    thirdJson.put("source", "weixin");
                    MobclickAgent.onEvent(LoginSelfActivity.this, getResString(R.string.udata_login_register), getUmengAnalysize("weixin"));
                    loginToServer();
                } else if (msg.what == 4) {
                    thirdJson.put("source", "renren");
                    MobclickAgent.onEvent(LoginSelfActivity.this, getResString(R.string.udata_login_register), getUmengAnalysize("renren"));
                    loginToServer();
                } else {
                    if(progressLogin!=null)
                        progressLogin.dismiss();
                    showShortToast("登录异常");
                }
            } catch (Exception e) {
                if(progressLogin!=null)
                    progressLogin.dismiss();
                e.printStackTrace();
            }
        };
    };


    /**
     * Parses the WeChat user-info response into the static profile: openid as userId, nickname as
     * userName, and headimgurl as headImg. It then posts code 3 to handler. A missing key or bad
     * JSON dismisses the spinner and shows a failure toast.
     */
    private void getWeixinUserInfo(String string){
        try {
            JSONObject json=new JSONObject(string);
            String openid=json.getString("openid");
            UserDataInfo.userId = openid;
            // The nickname is turned into bytes with the default charset and decoded again as
            // UTF-8.
            UserDataInfo.userName=new String(json.getString("nickname").getBytes(), "utf-8");
            UserDataInfo.headImg=json.getString("headimgurl");
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        } catch (Exception e) {
            if(progressLogin!=null)
                progressLogin.dismiss();
            showShortToast("微信登录失败");
        }
    }

    /**
     * Handles a broadcast whose "weixin" extra holds JSON with access_token and openid. It shows a
     * spinner and requests the user profile from the WeChat user-info endpoint, with both values
     * as query parameters. The response goes to getWeixinUserInfo. A missing extra or unparsable
     * JSON gives a failure toast.
     */
    class WeixinBroadcast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && !StringUtils.isEmpty(bundle.getString("weixin"))) {
                try {
                    progressLogin=new ProgressDialog(LoginSelfActivity.this);
                    progressLogin.setMessage("登录中，请稍后...");
                    progressLogin.setCancelable(false);
                    progressLogin.show();
                    JSONObject json = new JSONObject(bundle.getString("weixin"));
                    String access_token=json.getString("access_token");
                    String openid=json.getString("openid");
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("access_token=");
                    buffer.append(access_token);
                    buffer.append("&openid=");
                    buffer.append(openid);
                    HttpTools.get("https://api.weixin.qq.com/sns/userinfo?" + buffer.toString(), new AppAsyncHttpResponseHandler(LoginSelfActivity.this) {

                        @Override
                        public void Success(String data) {
                            getWeixinUserInfo(data);
                        }

                        @Override
                        public void Failure() {
                            // A failed profile request only dismisses the spinner.
                            if(progressLogin!=null)
                                progressLogin.dismiss();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(progressLogin!=null)
                        progressLogin.dismiss();
                    showShortToast("微信登录失败");
                }
            } else {
                showShortToast("微信登录失败");
            }
        }

    }

    private void showShortToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts thirdJson to the third-party auth endpoint. On success it parses the returned user,
     * saves it, and sets the token, id and visa token as the password login does. It then gives
     * the user to requetUser and replaces userDataInfo with the result of collectProgress. A
     * non-null result sends the "com.jalrodex.ieltstone.bind" broadcast, closes this screen and
     * routes by Constants.loginClassFrom.
     */
    private void loginToServer(){
        String baseUrl = "https://app.example/ielts/service/user/third/auth";
        String contentType = "application/json";
        Header[] headers = new BasicHeader[] {new BasicHeader("Accept", "application/json")};
        HttpEntity httpEntity = null;
        try {
            if(thirdJson != null){
                String content = thirdJson.toString();
                httpEntity=new StringEntity(content, "UTF-8");
            }

        } catch (Exception e) {
        }
        HttpTools.getClient().post(this, baseUrl, headers, httpEntity, contentType, new AppAsyncHttpResponseHandler(this) {

            @Override
            public void Success(String data) {
                if(progressLogin!=null)
                    progressLogin.dismiss();
                String userName = UserDataInfo.userName;
                userDataInfo = JsonParse.parseUserInfoformthird(data);
                UserDataInfoDao.getInstance().addUserInfo(userDataInfo);
                UserDataInfo.token = userDataInfo.getToken();
                UserDataInfo.userId = userDataInfo.getId();
                BaseApplication.getInstance().setVToken(userDataInfo.getVisaToken());
                requetUser.setUserDataInfo(userDataInfo);
                userDataInfo = requetUser
                        .collectProgress(new CallBackInterfaceZdy() {

                            @Override
                            public Object callBack(Object... object) {
                                return null;
                            }
                        });
                // A null result from collectProgress leaves the user on this screen with the
                // spinner dismissed and no message.
                if (userDataInfo != null) {
                    Intent intent = new Intent();
                    intent.setAction("com.jalrodex.ieltstone.bind");
                    // 发送 一个无序广播
                    context.sendBroadcast(intent);

                    finish();
                    nextActivity(Constants.loginClassFrom);

                }
            }

            @Override
            public void Failure() {
                // A failed auth request only dismisses the spinner.
                if(progressLogin!=null)
                    progressLogin.dismiss();
            }

        });
    }

    /**
     * Starts the SDK's OAuth flow for Renren. Only a completion with a non-empty "uid" continues:
     * it shows a new spinner and fetches the profile through authRenrenInfo. An empty uid shows an
     * authorization-failed toast; errors and cancellation do nothing.
     */
    private void loginToRenren(){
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
                    // uid不为空，获取用户信息

                    progressLogin=new ProgressDialog(LoginSelfActivity.this);
                    progressLogin.setMessage("登录中，请稍后...");
                    progressLogin.setCancelable(false);
                    progressLogin.show();
                    authRenrenInfo();
                } else {
                    Toast.makeText(LoginSelfActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        });
    }
    /**
     * Same OAuth flow as loginToRenren but for Sina. A completion with a non-empty "uid" continues
     * to authSinaInfo under a new spinner.
     */
    private void loginToSina(){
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
                    // uid不为空，获取用户信息

                    progressLogin=new ProgressDialog(LoginSelfActivity.this);
                    progressLogin.setMessage("登录中，请稍后...");
                    progressLogin.setCancelable(false);
                    progressLogin.show();
                    authSinaInfo();
                } else {
                    Toast.makeText(LoginSelfActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        });
    }
    /**
     * On status 200 with data, copies uid, profile_image_url and screen_name into the static
     * profile, marks the user logged in and posts code 4 to handler. If userDataInfo is already
     * set by an earlier login, it is saved again first. Any other status dismisses the spinner and
     * shows a toast.
     */
    private void authRenrenInfo(){
        mController.getPlatformInfo(this, SHARE_MEDIA.RENREN, new SocializeListeners.UMDataListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status,Map<String, Object> info) {
                if (status == 200 && info != null) {
                    StringBuilder sb = new StringBuilder();
                    UserDataInfo.userId = info.get("uid").toString();
                    if (userDataInfo != null)
                        UserDataInfoDao.getInstance().addUserInfo(userDataInfo);

                    UserDataInfo.headImg = info.get("profile_image_url").toString();
                    UserDataInfo.userName = info.get("screen_name").toString();
                    UserDataInfo.isLogined = true;
                    Message msg = new Message();
                    msg.what = 4;
                    handler.sendMessage(msg);

                } else {
                    Logger.d("TestData", "发生错误：" + status);
                    if(progressLogin!=null)
                        progressLogin.dismiss();
                    showShortToast("登录异常");
                }
            }
        });
    }
    /**
     * Same as authRenrenInfo but for Sina: on status 200 with data it fills the static profile,
     * marks the user logged in and posts code 2 to handler. Any other status dismisses the spinner
     * and shows a toast.
     */
    private void authSinaInfo(){
        mController.getPlatformInfo(this, SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {

            @Override
            public void onStart() {
                Logger.d("renren","获取平台数据开始...");
            }

            @Override
            public void onComplete(int status,Map<String, Object> info) {
                if (status == 200 && info != null) {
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
                    if(progressLogin!=null)
                        progressLogin.dismiss();
                    showShortToast("登录异常");
                }
            }
        });
    }

    /**
     * Builds the one-entry parameter map for the analytics event. The key is the login-type string
     * resource and the value is the source, for example "qq".
     */
    private HashMap<String, String> getUmengAnalysize(String loginType) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(getResString(R.string.udata_params_login_type), loginType);
        return map;
    }

    /**
     * Unregisters the WeChat receiver if one was ever created; it is created only right before it
     * is registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Passes activity results to the social SDK's SSO handler for the request code, which
     * completes the OAuth flows started by loginToSina and loginToRenren. A request code with no
     * handler is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}

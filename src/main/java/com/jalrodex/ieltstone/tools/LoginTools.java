/*
 * Drives third-party sign-in through a single shared instance: QQ login via the Tencent SDK, a
 * WeChat authorization request, and a server call that registers a third-party account. When a QQ
 * login completes, the openid is stored and the QQ profile is fetched. The nickname and avatar are
 * copied into BaseParameters.userInfo and UserDataInfo, and message 1 is sent to the handler given
 * to onClickLogin. initLogin must run before onClickLogin, because the stored Activity is what the
 * QQ login is launched from. The static context is replaced on every getInstance call, so toasts
 * and stored user data use the most recent caller's context.
 */
package com.jalrodex.ieltstone.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jalrodex.ieltstone.config.BaseParameters;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.net.HttpTools;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTools implements View.OnClickListener {
    protected static final String TAG = "LoginTools";
    // 弹出的进度框
    private ProgressDialog pd;
    /**
     * Busy flag for Thirdlogin. It is cleared when a request starts and set again in onFinish, so
     * a second call made while a request is in flight is dropped silently rather than queued.
     */
    protected boolean isConnectFinish = true;
    private boolean netIsAvailable;

    /**
     * Shared by all callers and overwritten by getInstance, so callbacks that arrive later use
     * whichever context was passed last.
     */
    private static Context context;
    private static LoginTools instance = null;

    private Intent intent;

    private LinearLayout xm_toefl_ll_forget;
    private EditText xm_toefl_rl_et_phone;

    private EditText xm_toefl_ll_et_psw;
    private Button xm_toefl_ll_bt_login;
    private TextView xm_toefl_rl_tv_regist;
    private Button mCurrentClickedButton;

    private RelativeLayout layout_login;
    /**
     * 判断是否是点击了轮播banner
     */
    boolean isClickBanners;
    /**
     * 从哪个Actiivity跳转到此
     */
    public static String ClassFrom = "";
    private String pwd;
    private String myOldId;
    private String openid;

    private LoginTools(Context context) {
        LoginTools.context = context;
        instance = this;
    }

    /**
     * Double-checked creation of the single instance. The context argument is stored even when the
     * instance already exists, so each caller rebinds the shared context.
     */
    public static LoginTools getInstance(Context mContext) {
        if (instance == null) {
            synchronized (LoginTools.class) {
                if (instance == null) {
                    instance = new LoginTools(mContext);
                }
            }
        }
        context = mContext;
        return instance;
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored: the switch has only a default branch, which returns.
        switch (v.getId()) {
            default:
                return;
        }
    }

    /**
     * Stores the Activity that onClickLogin passes to the Tencent login call; call this first,
     * since at is otherwise null there.
     */
    public void initLogin(Activity f_at) {
        this.at = f_at;
    }

    private Handler mHandler;
    private String mQQOpenId;

    /**
     * Toggles QQ sign-in. With no valid QQ session it starts the Tencent login and handles the
     * result in the listener below; with a valid session it logs out instead. The handler is kept
     * for updateUserInfo, and the dialog is shown once a result arrives.
     */
    public void onClickLogin(Handler handler, ProgressDialog dialog) {
        mHandler = handler;
        if (!BaseParameters.mQQAuth.isSessionValid()) {
            IUiListener listener = new BaseUiListener() {
                @Override
                public void onComplete(Object response) {
                    try {
                        JSONObject values = ((JSONObject) response);
                        Log.v(TAG, "values = " + values.toString());
                        if (null != values) {
                            Log.v(TAG, "成功" + values);
                            if (dialog != null) {
                                dialog.show();
                            }
                            CommonTools.showShortToast(context, "QQ登录成功");
                            // Only a response carrying an openid updates the stored ids; without
                            // one, the profile fetch below still runs.
                            if (values.has("openid")) {
                                mQQOpenId = values.getString("openid");
                                Log.v(TAG, "mQQOpenId = " + mQQOpenId);

                                // UserDataInfo is marked signed in, with the QQ openid as user id
                                // and an empty token, only when ClassFrom is "loginActivity".
                                // Other callers only get the id saved in BaseParameters.userInfo.
                                if (ClassFrom.equals("loginActivity")) {
                                    UserDataInfo.userId = mQQOpenId;
                                    UserDataInfo.token = "";
                                    UserDataInfo.isLogined = true;
                                }
                                BaseParameters.userInfo.setQQId(context, mQQOpenId);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.v(TAG, "失败");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    // Runs after the try block whether parsing succeeded or not; updateUserInfo
                    // checks for a valid Tencent session before requesting anything.
                    updateUserInfo();
                }

                @Override
                public void onCancel() {
                    Logger.i(TAG, "cancel");
                    super.onCancel();
                }

                @Override
                public void onError(UiError e) {
                    Logger.i(TAG, "失败" + e);
                    super.onError(e);
                }
            };
            BaseParameters.mTencent.loginWithOEM(at, "all", listener, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_ID", "xxxx");
            Log.v(TAG, "login ");
        } else {
            BaseParameters.mQQAuth.logout(context);
        }
    }

    /**
     * Empty implementation of every IUiListener callback, so the anonymous listener in
     * onClickLogin overrides only what it needs and calls super for the rest.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }

        protected void doComplete(JSONObject values) {

        }

    }

    private UserInfo mInfo;
    private Tencent mTencent;

    /**
     * Requests the QQ profile with the current Tencent token and copies it into stored user data;
     * without a valid session it only logs.
     */
    private void updateUserInfo() {


        if (BaseParameters.mTencent != null && BaseParameters.mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                    Toast.makeText(context, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(final Object response) {
                    try {
                        Logger.i(TAG, "成功" + response);
                        JSONObject json = (JSONObject) response;
                        if (json.has("nickname")) {
                            Logger.i(TAG, json.getString("nickname"));
                            BaseParameters.userInfo.setName(context, json.getString("nickname"));
                            UserDataInfo.userName = json.getString("nickname");
                        }
                        // Prefers figureurl_qq_1 when it is present and not JSON null, writing it
                        // to both stores. The figureurl_qq_2 fallback only updates
                        // BaseParameters.userInfo and leaves UserDataInfo.headImg as it was.
                        if (json.has("figureurl_qq_1") && !json.isNull("figureurl_qq_1")) {
                            BaseParameters.userInfo.setPic(context, json.getString("figureurl_qq_1"));
                            UserDataInfo.headImg = json.getString("figureurl_qq_1");
                        } else if (json.has("figureurl_qq_2")) {
                            BaseParameters.userInfo.setPic(context, json.getString("figureurl_qq_2"));
                        }
                        // what = 1 tells the handler given to onClickLogin that the profile has
                        // been saved; it is sent only if nothing above threw.
                        if (mHandler != null) {
                            Message msg = new Message();
                            msg.what = 1;
                            mHandler.sendMessage(msg);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.i(TAG, "失败" + response);
                        Toast.makeText(context, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onCancel() {

                }
            };
            mInfo = new UserInfo(context, BaseParameters.mTencent.getQQToken());
            mInfo.getUserInfo(listener);

        } else {
            Logger.i(TAG, "失败");
        }
    }

    private boolean isQQFirst = true;
    private Activity at;

    /**
     * 微信登录
     */
    public void weiXinLogin(Context context) {

        // Creates the shared WeChat API object in Constants.api and registers the app before
        // sending the authorization request. The answer comes back through the WeChat SDK, not as
        // a return from this method.
        Constants.api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        // 将该app注册到微信
        Constants.api.registerApp("YOUR_WECHAT_APP_ID");

        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for a grant that allows reading the user's profile. WeChat echoes
        // state back with the response so the two can be matched.
        req.scope = "snsapi_userinfo";
        req.state = "com.jalrodex.ieltstone";
        Constants.api.sendReq(req);

    }

    /**
     * 三方登录，提交到服务器
     */
    public void Thirdlogin(String origin, final String openId, String code, String nickName, String headImage) {
        // When a previous request is still running, the call returns without sending anything or
        // telling the caller.
        if (isConnectFinish) {
            isConnectFinish = false;
            RequestParams params = new RequestParams();
            params.put("origin", origin);
            params.put("open_id", openId);
            // The code argument is sent as the password field.
            params.put("password", code);
            params.put("nickname", nickName);
            params.put("avatar", headImage);
            HttpTools.getClient().post("https://api.example/ielts/service/user/third/auth", params, new AsyncHttpResponseHandler() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish runs after both success and failure, so the busy flag is always
                    // restored.
                    isConnectFinish = true;
                }


                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                    try {
                        Logger.i(TAG, "三方登录成功arg0=" + arg0);
                        if (responseBody != null) {
                            String mContent = new String(responseBody);
                            Logger.i(TAG, "mContent=" + mContent);
                            JSONObject jsonObject = new JSONObject(mContent);
                            // A response without a user object shows nothing and saves nothing.
                            // getString throws if nickname or avatar is missing, which lands in
                            // the catch and shows the retry toast.
                            if (jsonObject.has("user")) {
                                JSONObject jsonObject2 = jsonObject.getJSONObject("user");
                                if (jsonObject2.getString("nickname") != null) {
                                    BaseParameters.userInfo.setName(context, jsonObject2.getString("nickname"));
                                }
                                if (jsonObject2.getString("avatar") != null) {
                                    BaseParameters.userInfo.setPic(context, jsonObject2.getString("avatar"));
                                }

                                Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            CommonTools.showShortToast(context, "网络环境较差,请重试");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.i(TAG, "" + e.toString());
                        CommonTools.showShortToast(context, "网络环境较差,请重试");
                    }

                    if (pd != null) {
                        pd.dismiss();
                    }

                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    Logger.i(TAG, "三方登录失败arg0=" + arg0);
                    // Only 404 and 423 produce a message; any other failure status is just logged.
                    if (404 == arg0) {
                        Toast.makeText(context, "用户不存在", Toast.LENGTH_SHORT).show();
                    } else if (423 == arg0) {
                        Toast.makeText(context, "密码不正确", Toast.LENGTH_SHORT).show();
                    }

                    if (pd != null) {
                        pd.dismiss();
                    }
                }
            });
        }
    }
}

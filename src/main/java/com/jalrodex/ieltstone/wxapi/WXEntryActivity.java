/*
 * Receives WeChat's result for an authorisation request, trades the returned code for a token over
 * HTTP, and reports the outcome to the app by broadcast; every path ends by finishing the
 * activity. onCreate hands the launching intent to the WeChat API, which calls onReq or onResp on
 * this object; an intent it cannot handle finishes the activity at once.
 */
package com.jalrodex.ieltstone.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalrodex.ieltstone.config.URLs;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.net.handler.AppAsyncHttpResponseHandler;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调：用授权码换 access_token 和 openid，以广播 "com.jalrodex.ieltstone"（extra "weixin"）交给登录、注册页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // An error code, such as a user cancel, or any response type other than SendAuth counts as
        // a failed sign-in.
        if (resp.errCode != BaseResp.ERR_OK || !(resp instanceof SendAuth.Resp)) {
            // 没有授权：页面收到不带 "weixin" 的广播，提示微信登录失败
            sendBroadcast(new Intent("com.jalrodex.ieltstone"));
            finish();
            return;
        }
        String url = URLs.URL_WEICHAT_ACCESSTOKEN + "appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="
                + ((SendAuth.Resp) resp).code + "&grant_type=authorization_code";
        HttpTools.get(url, new AppAsyncHttpResponseHandler(this) {

            @Override
            public void Success(String content) {
                Intent intent = new Intent("com.jalrodex.ieltstone");
                intent.setPackage(WXEntryActivity.this.getPackageName());
                // The raw response body is passed on unparsed, for the receivers to read.
                intent.putExtra("weixin", content);
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void Failure() {
                sendBroadcast(new Intent("com.jalrodex.ieltstone"));
                finish();
            }
        });
    }
}

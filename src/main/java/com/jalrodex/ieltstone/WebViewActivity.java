/*
 * Shows the live broadcast page from Constants.LIVEBROADCAST_URL in a WebView under the base
 * activity's title bar, with a progress bar that hides when loading reaches 100. On each resume it
 * posts a JSON update with the user token and channel ids to the live service and only logs the
 * status in the reply. Pausing, pressing back or tapping the left button reloads the WebView and
 * clears its cache and history, and onDestroy stops and destroys it. With no network the WebView
 * is hidden and nothing is loaded.
 */
package com.jalrodex.ieltstone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.NetworkUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private WebView mWebView;
    private String url;
    /**
     * Set at the end of onCreate and used as the request context in postTimesOfLive, which runs
     * from onResume after onCreate has finished.
     */
    private Context context;
    private String TAG = "WebViewActivity";
    private ProgressBar progressbar;
    private ImageView progressbarinside;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        setBarTitle("直播课堂", R.drawable.top_title);
        setLeftButton("返回", R.drawable.new_back, this);
        mWebView = (WebView) findViewById(R.id.webview_html);
        progressbar = (ProgressBar) findViewById(R.id.web_progressbar_id);
        progressbarinside = (ImageView) findViewById(R.id.web_progressbar_inside);

        // initView starts loading the page, so the WebView and progress views must already be
        // found above.
        init();
        initView();
        context = this;
    }

    @Override
    protected void init() {

    }

    /**
     * Sends progress from 0 to 100 to the bar; both the bar and the inner image are hidden only at
     * exactly 100, and nothing here shows them again for later loads.
     */
    private class WebViewChromClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressbar.setProgress(newProgress);
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
                progressbarinside.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    protected void initView() {
        url = Constants.LIVEBROADCAST_URL;
        progressbar.setMax(100);

        // The page is loaded only when the URL constant is not null.
        if (url != null && url.trim() != null) {
            setWebView(url);
        }

    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void setWebView(String url) {
        String geturl = url;
        if (NetworkUtils.isNetworkAvailable(this)) {
            // From KitKat on, images load at once; on older versions they are held back until
            // onPageFinished turns them on, so text can appear first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.getSettings().setLoadsImagesAutomatically(true);
            } else {
                mWebView.getSettings().setLoadsImagesAutomatically(false);
            }
            mWebView.loadUrl(geturl);
            mWebView.requestFocus();

            WebSettings mWebSettings = mWebView.getSettings();
            mWebSettings.setJavaScriptEnabled(true);
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            mWebSettings.setAllowFileAccess(true);
            mWebSettings.setSupportZoom(true);
            mWebSettings.setBuiltInZoomControls(true);
            mWebSettings.setDisplayZoomControls(false);

            // js执行window.open()
            mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            // LOAD_CACHE_ELSE_NETWORK serves cached copies even when stale; onClearWebViewCache
            // empties that cache on each pause.
            mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            mWebSettings.setDomStorageEnabled(true);
            mWebSettings.setDatabaseEnabled(true);
            mWebSettings.setLoadWithOverviewMode(true);
            mWebSettings.setUseWideViewPort(true);
            mWebView.setWebChromeClient(new WebViewChromClient());
            // Links open inside this same WebView rather than being handed to another app.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    mWebView.loadUrl(url);
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    // Turns image loading on again if it was held back for this load.
                    if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
                        mWebView.getSettings().setLoadsImagesAutomatically(true);
                    }

                    super.onPageFinished(view, url);
                }
            });
        } else {
            // setWebView only runs from onCreate, so the page stays hidden even if the network
            // comes back while this activity is open.
            mWebView.setVisibility(View.GONE);

        }
    }

    /**
     * Sends an id header and a JSON Accept header, with a body holding the token, user_id,
     * channel_id and flag 1. If building the body throws, entity stays null and the post still
     * goes out.
     */
    private void postTimesOfLive() {
        Header[] headers = new BasicHeader[2];
        HttpEntity entity = null;
        try {
            headers[0] = new BasicHeader("id", Constants.LIVEBROADCAST_ID);
            headers[1] = new BasicHeader("Accept", "application/json");

            JSONObject json = new JSONObject();

            json.put("token", UserDataInfo.token);
            json.put("user_id", Constants.BAIDU_USERID);
            json.put("channel_id", Constants.BAIDU_CHANNELID);
            json.put("flag", 1);
            String content = json.toString();
            entity = new StringEntity(content, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        HttpTools.getClient().post(context, "https://api.example/ielts/service/live/update", headers, entity,
                "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // status starts at 0, so a body that cannot be parsed is logged in the case 0
                // branch.
                int status = 0;
                String content = new String(responseBody);
                try {
                    status = JSON.parseObject(content).getIntValue("status");
                } catch (Exception e) {
                    Logger.v(TAG, "postTimesOfLive e = " + e.toString());
                }
                // The service status 1 means success, -2 means a wrong id and 0 means a system
                // error; each is only logged.
                switch (status) {
                    case 1:
                        Logger.v(TAG, "postTimesOfLive success");
                        break;
                    case -2:
                        Logger.e(TAG, "postTimesOfLive, id不正确");
                        break;
                    case 0:
                        Logger.e(TAG, "系统错误，请稍后再试！");
                        break;
                    default:
                        Logger.v(TAG, "postTimesOfLive: switch-default");
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.e(TAG, "postTimesOfLive failure");
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Loading is stopped and the WebView destroyed before super.onDestroy, releasing it while
        // the activity still exists.
        mWebView.stopLoading();
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so each return to this
        // screen sends another update.
        postTimesOfLive();
    }

    @Override
    public void onPause() {
        onClearWebViewCache();
        super.onPause();
    }

    private void onClearWebViewCache() {
        // Reload comes first, then the cache and history are cleared, so on return the page shows
        // fresh content and back has no earlier pages to go to.
        mWebView.reload();
        mWebView.clearCache(true);
        mWebView.clearHistory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The key is still passed to super below, so the default back handling runs after
                // the WebView steps back and clears its history.
                mWebView.goBack();
                onClearWebViewCache();
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The text label and the left button both clear the WebView and close the activity.
        switch (v.getId()) {
            case R.id.tv_left:
                onClearWebViewCache();
                finish();
                break;
            case R.id.btn_Left:
                onClearWebViewCache();
                finish();
                break;
        }
    }

}

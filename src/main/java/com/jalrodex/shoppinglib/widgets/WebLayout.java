/*
 * Builds its WebView in the constructor with JavaScript and DOM storage on, and routes each link
 * navigation the page starts: links on the same host as the base page load in place, and the rest
 * go to another app. The base is the URL last given to setmInitialUrl, or the WebView's current
 * URL until one is given.
 */
package com.jalrodex.shoppinglib.widgets;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * 商城页面的容器：里面放一个WebView，页面内同站的链接在这个WebView里打开，其他站点的链接交给系统浏览器，
 * 页面可以通过addJSInterface注册的对象调用Java方法。
 */
public class WebLayout extends FrameLayout {

    private WebView mWebView;
    private String mInitialUrl;

    public WebLayout(Context context) {
        this(context, null);
    }

    public WebLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        mWebView = new WebView(context);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isShopUrl(view, url)) {
                    view.loadUrl(url);
                } else {
                    openExternally(url);
                }
                // Returning true tells the WebView not to load the URL itself, since it has
                // already been loaded explicitly or handed off.
                return true;
            }
        });
        addView(mWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private boolean isShopUrl(WebView view, String url) {
        String base = mInitialUrl != null ? mInitialUrl : view.getUrl();
        if (base == null || url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // Hosts compare case-insensitively; links such as tel: or mailto: carry no host, so they
        // always open in another app.
        return host != null && host.equalsIgnoreCase(Uri.parse(base).getHost());
    }

    private void openExternally(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The view's context may not be an Activity, which requires this flag; a link that no
            // app can open is dropped silently.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * 注册给页面调用的Java对象，names[i]是页面里的对象名，对应impls[i]。
     */
    @SuppressLint("JavascriptInterface")
    public void addJSInterface(String[] names, Object... impls) {
        // Stops at the shorter array, so unmatched names or objects are ignored.
        for (int i = 0; i < names.length && i < impls.length; i++) {
            mWebView.addJavascriptInterface(impls[i], names[i]);
        }
    }

    /** 设置并打开初始页面 */
    public void setmInitialUrl(String url) {
        mInitialUrl = url;
        loadUrl(mInitialUrl);
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }
}

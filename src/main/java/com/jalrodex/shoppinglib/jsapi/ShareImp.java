/*
 * Hands page text to the system share sheet: a plain-text ACTION_SEND intent carrying the title as
 * subject and the content as body, wrapped in a chooser whose heading is also the title.
 */
package com.jalrodex.shoppinglib.jsapi;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * 页面里的JavaShareInterface：share(标题, 内容)用系统分享发送文字。
 */
public class ShareImp {

    private Activity mActivity;

    public ShareImp(Activity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void share(String title, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        mActivity.startActivity(Intent.createChooser(intent, title));
    }
}

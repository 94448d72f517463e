/*
 * Exposes one method to page scripts that opens the phone dialer with the given number filled in;
 * ACTION_DIAL places no call without the user.
 */
package com.jalrodex.shoppinglib.jsapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * 页面里的JavaDailInterface：dail(电话号码)打开拨号界面。
 */
public class DailImp {

    private Activity mActivity;

    public DailImp(Activity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void dail(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        mActivity.startActivity(intent);
    }
}

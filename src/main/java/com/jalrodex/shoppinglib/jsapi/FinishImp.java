/*
 * Lets a page script close the activity that owns the web view; the close runs later on that
 * activity's main thread, not during the script call.
 */
package com.jalrodex.shoppinglib.jsapi;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 页面里的JavaFinishInterface：finish()关闭商城页面。
 */
public class FinishImp {

    private Activity mActivity;

    public FinishImp(Activity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void finish() {
        // 页面的调用不在主线程，关闭要回到主线程
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }
}

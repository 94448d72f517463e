/*
 * Hosts a WebLayout that loads the URL passed in the starting Intent and exposes four JavaScript
 * bridges, for paying, dialing, sharing and closing the page. Payment runs through EventBus. A
 * PaymentInfo event starts the named payment processor and records the page URLs for success and
 * failure, and a later PaymentCompletedEvent loads one of those URLs. Both handlers act only while
 * the app's process is in the foreground, and the activity stays registered with EventBus from
 * onCreate until onDestroy.
 */
package com.jalrodex.ieltstone.ui.shop;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalrodex.ieltstone.R;
import com.jalrodex.shoppinglib.jsapi.DailImp;
import com.jalrodex.shoppinglib.jsapi.FinishImp;
import com.jalrodex.shoppinglib.jsapi.PayImp;
import com.jalrodex.shoppinglib.jsapi.ShareImp;
import com.jalrodex.shoppinglib.payment.common.IPaymentProcessor;
import com.jalrodex.shoppinglib.payment.common.PaymentCompletedEvent;
import com.jalrodex.shoppinglib.payment.common.PaymentInfo;
import com.jalrodex.shoppinglib.payment.common.PaymentManager;
import com.jalrodex.shoppinglib.payment.common.PaymentResultStatus;
import com.jalrodex.shoppinglib.utils.Logger;
import com.jalrodex.shoppinglib.widgets.WebLayout;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

/**
 * 本Activity  一方面用于作为浏览器内核的加载容器
 *            另一方面处理支付事件
 */

public class ShoppingMainActivity extends Activity {
    private static final String TAG = ShoppingMainActivity.class.getSimpleName();
    private WebLayout rl_main;
    private String successUrl;
    private String failureUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here makes both onEvent methods receive events until onDestroy unregisters
        // the activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_shopping_main);
        rl_main = (WebLayout) findViewById(R.id.wl);
        String URL  = getIntent().getStringExtra("URL");//得到启动Intent传过来的URL
        
        String [] JSInterfaceName  = {"JavaPayInterface","JavaDailInterface","JavaShareInterface","JavaFinishInterface"};//支付Interface+拨打电话js方法+分享js方法+关闭页面js方法
        rl_main.addJSInterface(JSInterfaceName,new PayImp(this), new DailImp(this), new ShareImp(this),new FinishImp(this));
        rl_main.setmInitialUrl(URL);//设置初始URL
    }



    /**
     * Looks up the processor by event.PaymentProcessorName, gives it the order detail and starts
     * payment, then keeps both result URLs for the completion event; events that arrive while the
     * app is in the background are ignored.
     */
    public void onEvent(PaymentInfo event) {
        if (isForeground(this)) {
            Logger.d(TAG, "PaymentInfo: " + new Gson().toJson(event));
            PaymentManager mPaymentManager = new PaymentManager(this);
            IPaymentProcessor processor = mPaymentManager.getProcessor(event.PaymentProcessorName);
            processor.setOrderInfo(event.OrderDetail);
            processor.pay();
            successUrl = event.successUrl;
            failureUrl = event.failureUrl;
        }
    }

    /**
     * Only SUCCESS loads successUrl and every other result loads failureUrl; an empty or unset URL
     * leaves the page as it is.
     */
    public void onEvent(PaymentCompletedEvent event) {
        if (isForeground(this)) {
            PaymentResultStatus result = event.getResult();
            if (result == PaymentResultStatus.SUCCESS) {
                if (!TextUtils.isEmpty(successUrl)) {
                    rl_main.loadUrl(successUrl);
                }
            } else {
                if (!TextUtils.isEmpty(failureUrl)) {
                    rl_main.loadUrl(failureUrl);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Scans the running processes for the one named after this app's package and returns true only
     * if its importance is IMPORTANCE_FOREGROUND. The search stops at that first match, and a null
     * context or no match gives false.
     */
    private boolean isForeground(Context context) {
        ActivityManager activityManager;
        List<ActivityManager.RunningAppProcessInfo> appProcesses;

        boolean result = false;
        if (context != null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            appProcesses = activityManager.getRunningAppProcesses();
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
                if (appProcess.processName.equals(context.getPackageName())) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        Logger.i("前台", appProcess.processName);
                        result = true;
                    } else {
                        Logger.i("后台", appProcess.processName);
                    }
                    break;
                }
            }
        }

        return result;
    }

}

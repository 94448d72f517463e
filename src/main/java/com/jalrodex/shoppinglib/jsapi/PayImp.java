/*
 * Turns a payment request from a page script into an event: Gson maps the JSON onto PaymentInfo
 * fields, and the result is posted to the default EventBus, so every registered PaymentInfo
 * subscriber receives it.
 */
package com.jalrodex.shoppinglib.jsapi;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.jalrodex.shoppinglib.payment.common.PaymentInfo;

import de.greenrobot.event.EventBus;

/**
 * 页面里的JavaPayInterface：pay(订单JSON)把订单转成PaymentInfo发到EventBus，
 * 由ShoppingMainActivity交给对应的支付处理。
 */
public class PayImp {

    private Activity mActivity;

    public PayImp(Activity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void pay(String paymentInfoJson) {
        PaymentInfo info = new Gson().fromJson(paymentInfoJson, PaymentInfo.class);
        EventBus.getDefault().post(info);
    }
}

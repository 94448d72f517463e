/*
 * Reports a count for the logged-in user by POST. submit reads a cached value from
 * SharedPreferences, computes the new count, deletes the cached count and sends it. Only on error
 * is the count stored back, so a later submit builds on it. setCount needs value to have been read
 * by submit.
 */
package com.jalrodex.ieltstone.business;

import android.content.Context;

import com.jalrodex.android.http.RequestManager;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.tools.SharedPreferencesTools;
import com.jalrodex.ieltstone.utils.TimeUtil;

import java.util.Map;

public class UpdateGateCount extends UpdateBusiness {
    private Context context;
    private String userId;
    private int count;
    private String value;

    public UpdateGateCount(Context context) {
        this.context = context;
    }

    @Override
    public void submit() {
        if (UserDataInfo.userId != null && !"".equals(UserDataInfo.userId) ) {
            String url = "https://api.example/ielts/service/gateThroughTrace/add";
            userId = UserDataInfo.userId;
            value = SharedPreferencesTools.getGateValue(context, userId);//获取缓存时间
            setCount();
            // Deleted before the request, so after a success nothing stays cached and the next
            // submit starts from 1.
            SharedPreferencesTools.delGateCount(context, userId);//删除缓存通关数
            url = url + "?count=" + count;
            RequestManager.getInstance().post(url, null, headers, requestListener,0);
        }
    }

    @Override
    protected void onRequestSuccess(String response, Map<String, String> headers, String url, int actionId) {

    }

    @Override
    protected void onRequestError(String errorMsg, String url, int actionId) {
        // Same number as was sent unless the TimeUtil stamp changed between submit and the error.
        setCount();
        SharedPreferencesTools.saveGateCount(context, userId, count);
    }

    @Override
    protected void onRequestStart() {

    }

    /**
     * value holds an 8-character stamp plus a stored count. A stamp equal to
     * TimeUtil.getTimeVhall() adds one, so suffix 4 gives 5 and suffix "0" gives 1. A different
     * stamp, or a value of 8 characters or fewer, gives 1.
     */
    private void setCount() {
        String t = TimeUtil.getTimeVhall();
        if (value != null && value.length() > 8) {
            String v = value.substring(0, 8);
            String v2 = value.substring(8, value.length());
            int tag = 0;
            if (!"0".equals(v2))
                tag = Integer.parseInt(v2);
            if (t.equals(v)) {//与当前时间比较
                count = tag + 1;//重新获取
            } else {
                count = 1;
            }
        } else {
            count = 1;
        }
    }
}

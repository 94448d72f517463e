/*
 * Sends a POST with only the token and Accept headers and no query parameters, and only when
 * UserDataInfo.userId is neither null nor empty. The success and error hooks do nothing, so the
 * outcome is not passed on anywhere.
 */
package com.jalrodex.ieltstone.business;

import android.content.Context;

import com.jalrodex.android.http.RequestManager;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.tools.SharedPreferencesTools;

import java.util.Map;

public class UpdateGateSeries extends UpdateBusiness {

    private Context context;
    private String userId;
    private String value;

    public UpdateGateSeries(Context context) {
        this.context = context;
    }

    @Override
    public void submit() {
        if (UserDataInfo.userId != null && !"".equals(UserDataInfo.userId)) {
            String url = "https://api.example/ielts/service/gateEnterTrace/add";
            userId = UserDataInfo.userId;
            value = SharedPreferencesTools.getGateSeriesValue(context, userId);//获取缓存时间
            RequestManager.getInstance().post(url, null, headers, requestListener,0);
        }
    }

    @Override
    protected void onRequestSuccess(String response, Map<String, String> headers, String url, int actionId) {

    }

    @Override
    protected void onRequestError(String errorMsg, String url, int actionId) {
    }

    @Override
    protected void onRequestStart() {

    }


}

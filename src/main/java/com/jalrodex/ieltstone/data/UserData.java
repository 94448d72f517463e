/*
 * Parses the JSON string stored under the USERDATA preference key inside the private constructor
 * and hands the result to init, which returns at once when parsing yields null; getUserData builds
 * a fresh object on every call.
 */
package com.jalrodex.ieltstone.data;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.jalrodex.ieltstone.tools.SharedPreferencesTools;

public class UserData {

    public static UserData getUserData(Context mContext) {
        return new UserData(mContext);
    }

    private UserData(Context mContext) {
        String mUserDataStr = SharedPreferencesTools.ReadString(mContext,
                "USERDATA");
        JSONObject mJson = JSONObject.parseObject(mUserDataStr);
        init(mJson);
    }

    public void init(JSONObject mJson) {
        if (mJson == null) {
            return;
        }
    }

    public void saveUserData() {

    }

}

/*
 * Reads the user's listening statistics and the response status flag from server JSON. Neither
 * method throws: a parse failure is logged and a default value is returned.
 */
package com.jalrodex.ieltstone.tools;

import com.jalrodex.ieltstone.entiy.UserListeningData;

import org.json.JSONObject;

public class JsonParseUser
{
    private static final String TAG = "JsonParseUser";

    private static JsonParseUser instance;

    public static JsonParseUser getInstance()
    {
        if(instance == null)
        {
            synchronized (JsonParseUser.class)
            {
                if(instance == null)
                {
                    instance = new JsonParseUser();
                }
            }
        }
        return instance;
    }

    /**
     * 解析用户学习情况
     */
    public static UserListeningData parseUserListen(String jsonStr)
    {
        // A new object is returned even when "userListening" is absent or parsing fails, so
        // callers get unset fields rather than null. A failure midway keeps the fields already
        // set.
        UserListeningData data = new UserListeningData();
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if(jsonObject.has("userListening") && !jsonObject.isNull("userListening"))
            {
                JSONObject item = jsonObject.getJSONObject("userListening");

                // userId arrives as a JSON int and is turned into a string, e.g. 42 becomes "42".
                data.setUserId(""+item.getInt("userId"));
                data.setTodayListenCount(item.getInt("listeningCount"));
                data.setDate(item.getString("date"));
                data.setRanking(item.getString("ranking"));
                data.setRating(item.getString("rating"));
                data.setTotalListenCount(item.getInt("totalCount"));
            }

        } catch (Exception e) {
            Logger.v(TAG,"parseUserListen e = "+e.toString());
        }
        return data;
    }

    public static boolean parseError(String jsonStr)
    {
        // True only when "status" exists, is not null and reads as "-1". Malformed JSON, a missing
        // status or any other value gives false.
        boolean isError = false;
        UserListeningData data = new UserListeningData();
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if(jsonObject.has("status") && !jsonObject.isNull("status"))
            {
                String status = jsonObject.getString("status");
                if(status.equals("-1"))
                {
                    isError = true    ;
                }
            }

        } catch (Exception e) {
            Logger.v(TAG,"parseUserListen e = "+e.toString());
        }
        return isError;
    }

}

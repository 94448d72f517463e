/*
 * Reports listening time for the logged-in user. submit takes the play counter kept by
 * MyMediaPlayer, adds time cached in SharedPreferences under the same stamp, and POSTs the total.
 * On success the cache is zeroed; on error the total is written back so a later submit sends it
 * again. setTime relies on value and mpDuration having been filled by submit first.
 */
package com.jalrodex.ieltstone.business;

import android.content.Context;

import com.jalrodex.android.http.RequestManager;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;
import com.jalrodex.ieltstone.tools.SharedPreferencesTools;
import com.jalrodex.ieltstone.utils.TimeUtil;

import java.util.Map;

public class UpdaateListenTime extends UpdateBusiness {
    private Context context;
    private String userId;
    private int spDuration;
    private String value;
    private int mpDuration;

    public UpdaateListenTime(Context context) {
        this.context = context;
    }

    @Override
    public void submit() {

        if (UserDataInfo.userId != null && !"".equals(UserDataInfo.userId) ) {
            String url = "https://api.example/ielts/service/listeningTrace/add";
            userId = UserDataInfo.userId;
            // Integer division drops the remainder, so 2500 becomes 2.
            mpDuration = MyMediaPlayer.totalPlayTime / 1000;//及时获取player时间
            // Reset at once so the next submit does not count the same play again; from here on
            // this time lives only in mpDuration and, after an error, in the cache.
            MyMediaPlayer.totalPlayTime = 0;
            value = SharedPreferencesTools.getListenTimeValue(context, userId);//每次访问网络时获取一次缓存
            setTime();
            // With nothing to report, no request is sent and nothing is cached.
            if (spDuration > 0) {
                url = url + "?length=" + spDuration;
                RequestManager.getInstance().post(url, null, headers, requestListener,0);
            }
        }
    }

    @Override
    protected void onRequestSuccess(String response, Map<String, String> headers, String url, int actionId) {
        SharedPreferencesTools.saveListenTimeValue(context, userId, 0);
    }

    @Override
    protected void onRequestError(String errorMsg, String url, int actionId) {
        // Recomputes from the same cached value and mpDuration, so the saved total matches what
        // was sent unless the TimeUtil stamp changed in between.
        setTime();
        SharedPreferencesTools.saveListenTimeValue(context, userId, spDuration);
    }

    @Override
    protected void onRequestStart() {

    }

    /**
     * The cached value is an 8-character stamp followed by a stored duration. If the stamp equals
     * TimeUtil.getTimeVhall(), the stored duration is added: mpDuration 30 with suffix 120 gives
     * 150. A different stamp, or a value of 8 characters or fewer, gives just 30.
     */
    private void setTime() {
        String t = TimeUtil.getTimeVhall();
        if (value != null && value.length() > 8) {//判断是否存在缓存
            String v = value.substring(0, 8);//获取缓存时间
            String v2 = value.substring(8, value.length());//获取缓存时长
            int time = 0;
            // A suffix of "0" skips parsing and leaves time at 0.
            if (!"0".equals(v2))
                time = Integer.parseInt(v2);
            if (t.equals(v)) {//与当前时间比较
                spDuration = mpDuration + time;//重新获取时间
            } else {
                spDuration = mpDuration;
            }
        } else {
            spDuration = mpDuration;
        }
    }
}

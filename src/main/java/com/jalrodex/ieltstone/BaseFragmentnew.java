/*
 * A base fragment that wraps each subclass's content in a shared header layout with a title, a
 * left and a right button, and also offers helpers for opening activities, formatting dates and
 * tracking how much the user listens. Listens build up in the shared counter Constants.localCount
 * through saveLocalLinsten. saveAllListenData, saveListen and saveTotalCount then add that counter
 * to the totals in preferences and the database, zero it, recompute the consecutive-day streak in
 * updateLxDay and write today's row in the per-date table. getAndPostListen and postListen send
 * the stored counts to the server. Page start and end are reported to analytics on resume and
 * pause.
 */
package com.jalrodex.ieltstone;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.SevenDaysListenDao;
import com.jalrodex.ieltstone.data.database.UserListeningDao;
import com.jalrodex.ieltstone.entiy.SevenDayListenData;
import com.jalrodex.ieltstone.entiy.UserListeningData;
import com.jalrodex.ieltstone.requestData.RequestUserInfo;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.SharedPreferencesTools;
import com.jalrodex.ieltstone.ui.study.sentence.SentenceActivity;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("NewApi")
public abstract class BaseFragmentnew extends Fragment {
    public static String TAG = "BaseFragment";

    /**
     * Root of the inflated header layout; subclass content is added into its R.id.content child by
     * setContentView.
     */
    protected View mainLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, the layout params on the XML root are not applied; the fragment
        // container attaches the returned view itself.
        mainLayout = inflater.inflate(
                R.layout.layout_hader, null);
        return mainLayout;
    }


    /**
     * v takes View.VISIBLE, View.INVISIBLE or View.GONE; the same holds for the two button
     * visibility setters below.
     */
    public void setTitleVisibility(int v) {

        findViewById(R.id.layout_title).setVisibility(v);

    }



    public void setLeftButtonVisibility(int v) {

        findViewById(R.id.btn_Left).setVisibility(v);

    }

    public void setRightButtonVisibility(int v) {
        findViewById(R.id.btn_Right).setVisibility(v);
    }

    /**
     * Adds the inflated layout as a child that fills R.id.content; a second call adds another
     * child and does not replace the first.
     */
    public void setContentView(int layoutResID) {
        ((LinearLayout) findViewById(R.id.content)).addView(
                View.inflate(getActivity(), layoutResID, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
    }


    public void setLeftButton(String title, View.OnClickListener listener) {
        Button leftButton = (Button) findViewById(R.id.btn_Left);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(title);
        leftButton.setOnClickListener(listener);
    }


    public void setLeftButton(int strId, View.OnClickListener listener) {
        Button leftButton = (Button) findViewById(R.id.btn_Left);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(getResources().getString(strId));
        leftButton.setOnClickListener(listener);
    }

    /**
     * Uses the drawable as the button face and clears the text so only the image shows; setRightBg
     * does the same for the right button.
     */
    public void setLeftBg(int Id, View.OnClickListener listener) {
        Button leftButton = (Button) findViewById(R.id.btn_Left);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setBackgroundResource(Id);
        leftButton.setText("");
        leftButton.setOnClickListener(listener);

    }


    public void setRightButton(String title, View.OnClickListener listener) {
        Button rightButton = (Button) findViewById(R.id.btn_Right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(title);
        rightButton.setOnClickListener(listener);
    }


    public void setRightButton(int strId, View.OnClickListener listener) {
        Button rightButton = (Button) findViewById(R.id.btn_Right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getResources().getString(strId));
        rightButton.setOnClickListener(listener);
    }

    public void setRightBg(int Id, View.OnClickListener listener) {
        Button rightButton = (Button) findViewById(R.id.btn_Right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(Id);
        rightButton.setText("");
        rightButton.setOnClickListener(listener);

    }


    public void setBarTitle(String title) {

        ((TextView) findViewById(R.id.tv_title)).setText(title);

    }

    /**
     * Searches the fragment's root from getView(), which is null until onCreateView returns and
     * after the view is destroyed, so the header helpers above only work between those points.
     */
    public View findViewById(int id) {
        return getView().findViewById(id);
    }


    /**
     * Hooks for subclasses; this class never calls init or initView, so each subclass chooses when
     * they run.
     */
    protected abstract void init();


    protected abstract void initView();


    protected void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }


    /**
     * Builds an explicit intent for the class and copies extras only when a bundle is given.
     */
    protected void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(getActivity(), pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }


    protected void openActivity(String pAction) {
        openActivity(pAction, null);
    }


    /**
     * Builds an implicit intent from an action string; startActivity throws
     * ActivityNotFoundException if no activity handles that action.
     */
    protected void openActivity(String pAction, Bundle pBundle) {
        Intent intent = new Intent(pAction);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }


    protected String getResString(int stringId) {
        return getActivity().getResources().getString(stringId);
    }


    /**
     * Treats null, "" and the literal text "null" as empty, while " " counts as not empty because
     * StringUtils.isEmpty only checks the length.
     */
    public boolean StringisNotEmpty(String string) {
        return (string != null && !StringUtils.isEmpty(string) && !string.equals("null"));
    }


    /**
     * Formats the current time as yyyy-MM-dd in the device's default time zone, the same pattern
     * TimeStampToDate uses, so the two results can be compared as strings.
     */
    public String getNowDate() {
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String temp_str = sdf.format(dt);
        Logger.v(TAG, "temp_str = " + temp_str);
        return temp_str;
    }


    public String TimeStampToDate(long timeCuo) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(timeCuo);
        return date;
    }

    public long getTimeStamp() {
        Date dt = new Date();
        long timeCuo = dt.getTime();
        return timeCuo;
    }

    public void saveSentenceGroupIndex() {
        SharedPreferencesTools.saveSentenceGroup(getActivity(), SentenceActivity.groupIndex);
    }


    public void showLockedDialog() {
        new AlertDialog.Builder(getActivity()).setMessage("关卡未解锁")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }


    /**
     * Consecutive listening-day streak; the preference "lxListenDay" holds the lasting value, and
     * updateLxDay rereads it before returning.
     */
    private int lxDay = 0;

    /**
     * Gets today's listen count for the current user from the database and compares the date of
     * the stored timestamp with today's date to decide whether to keep, raise or reset the streak.
     */
    public int updateLxDay() {
        int todayListen0 = UserListeningDao.getInstance().findUserListen(UserDataInfo.userId).getTodayListenCount();
        Logger.v(TAG, "updateLxDay todayListen = " + todayListen0);
        long timeChuo = SharedPreferencesTools.readTimeStamp(getActivity());
        String StrChuo = "" + timeChuo;
        // A stored timestamp of 0 counts as a first run, so the current time is stored and
        // checkToday sets the streak to 1 or 0.
        if (StrChuo == null || StrChuo.equals("null") || StrChuo.trim().equals("0")) {
            SharedPreferencesTools.saveTimeStamp(getActivity(), getTimeStamp());//保存时间戳
            checkToday(todayListen0);
        } else {
            String date = TimeStampToDate(timeChuo);
            String thisDate = getNowDate();//得到此时此刻日期
            // On the same date the streak only changes from 0 to 1, so several saves in one day
            // count that day once.
            if (thisDate.equals(date)) {//同一天
                if (todayListen0 > 0) {
                    lxDay = SharedPreferencesTools.ReadInt(getActivity(), "lxListenDay");

                    if (lxDay == 0) {
                        lxDay = 1;
                        SharedPreferencesTools.SaveInt(getActivity(), "lxListenDay", lxDay);
                    }

                }
                Logger.v(TAG, "同一天 save lxDay = " + lxDay);

            } else {
                // Moves the current time back by Constants.TIMESTAMPINTERVAL; if the stored date
                // equals the date of that earlier time, the last listen counts as the previous day
                // and a listen today adds 1 to the streak.
                long value = getTimeStamp() - Constants.TIMESTAMPINTERVAL;
                String newDate = TimeStampToDate(value);
                if (newDate.equals(date)) {//第二天

                    if (todayListen0 > 0) {
                        Logger.v(TAG, "连续+1");
                        lxDay = SharedPreferencesTools.ReadInt(getActivity(), "lxListenDay");
                        lxDay++;
                        SharedPreferencesTools.SaveInt(getActivity(), "lxListenDay", lxDay);
                    }

                } else {//隔天
                    checkToday(todayListen0);
                }
                // When the stored date is the previous day but nothing was heard today, the
                // timestamp is left alone, so a later save on the same day still takes the
                // previous-day branch and can raise the streak.
                if (todayListen0 > 0 || !newDate.equals(date)) {
                    SharedPreferencesTools.saveTimeStamp(getActivity(), getTimeStamp());//保存时间戳
                }
            }
        }

        // Rereads the preference because on the same date with no listens the field is not set in
        // this call.
        lxDay = SharedPreferencesTools.ReadInt(getActivity(), "lxListenDay");
        Logger.v(TAG, "lxDay = " + lxDay);


        return lxDay;
    }

    /**
     * Resets the streak to 1 if anything was heard today and to 0 otherwise, then saves it.
     */
    private void checkToday(int todayListen0) {

        if (todayListen0 <= 0) {//不大于0中断连续
            lxDay = 0;
        } else {
            lxDay = 1;
        }

        SharedPreferencesTools.SaveInt(getActivity(), "lxListenDay", lxDay);


    }

    public void saveListen() {
        saveTotalCount();
    }

    /**
     * Adds the pending Constants.localCount to the preference local count, the preference today
     * count and the database total and today counts. For example, 3 pending and a stored local
     * count of 10 give 13.
     */
    public void saveTotalCount() {//保存DB中  ：当前看听量 总量   今日听量，并保存到本地todayCount,totalCount
        int oldCount = SharedPreferencesTools.readLoaclCount(getActivity());
        int LjCount = oldCount + Constants.localCount;
        SharedPreferencesTools.saveLoaclCount(getActivity(), LjCount);

        int todayCount = SharedPreferencesTools.readTodayCount(getActivity());
        Logger.v(TAG, "readtodayCount = " + todayCount);
        Logger.v(TAG, "Constants.localCount = " + Constants.localCount);
        int today = todayCount + Constants.localCount;
        Logger.v(TAG, "today = " + today);
        SharedPreferencesTools.saveTodayCount(getActivity(), today);

        UserListeningData userListen = UserListeningDao.getInstance().findUserListen(UserDataInfo.userId);
        userListen.setTotalListenCount(userListen.getTotalListenCount() + Constants.localCount);

        Logger.v(TAG, "todayALL = " + (userListen.getTodayListenCount() + Constants.localCount));
        userListen.setTodayListenCount(userListen.getTodayListenCount() + Constants.localCount);
        // The database is updated before updateLxDay runs, so its today count already includes
        // these listens.
        UserListeningDao.getInstance().updateUserListen(userListen);

        // Zeroing here keeps a second call from adding the same listens again.
        Constants.localCount = 0;//保存完成后清空
        lxDay = updateLxDay();

        updateSenvenDay(userListen);


    }

    /**
     * findUserDay returns a record whose userId is null when no row exists for today, so a new row
     * is inserted; otherwise the row is overwritten. The stored value is today's running total,
     * not the increment.
     */
    private void updateSenvenDay(UserListeningData userListen) {
        //更新最近7天听量表
        String todayDate = getNowDate();
        SevenDayListenData userDay = SevenDaysListenDao.getInstance().findUserDay(UserDataInfo.userId, todayDate);
        if (userDay.getUserId() == null) {
            SevenDayListenData sevenDayListenData = new SevenDayListenData();
            sevenDayListenData.setUserId(UserDataInfo.userId);
            sevenDayListenData.setDate(getNowDate());
            sevenDayListenData.setListenCount(userListen.getTodayListenCount());
            SevenDaysListenDao.getInstance().addDay(sevenDayListenData);
        } else {//已存在
            if (userDay.getDate().equals(getNowDate())) {//今天已存在
                SevenDaysListenDao.getInstance().updateTodayListen(userListen.getTodayListenCount(), UserDataInfo.userId, todayDate);
            }

        }
    }


    /**
     * Only logged-in users build up listens; for guests the call only logs.
     */
    public void saveLocalLinsten() {
        if (UserDataInfo.isLogined) {
            Constants.localCount += 1;
            Logger.v(TAG, "听音量 = " + Constants.localCount);
        } else {
            Logger.v(TAG, "未登录用户");
        }
    }


    public void saveAllListenData() {
        if (!UserDataInfo.isLogined) {
            Logger.v(TAG, "用户未登录");
        } else {
            saveListen();//从DB中更新
        }

    }

    /**
     * Snapshot of the preference counts taken by getAndPostListen and sent later by postListen's
     * request.
     */
    int ljCount = 0;
    int onLineToday = 0;
    int todayListen = 0;
    int LocalToadyListen = 0;

    RequestUserInfo request = null;

    /**
     * Reads the local and today counts from preferences, zeroes the in-memory counter, then asks
     * the server for today's listen count and posts the snapshot only if that request reports 0.
     */
    private void getAndPostListen() {
        ljCount = SharedPreferencesTools.readLoaclCount(getActivity());
        todayListen = SharedPreferencesTools.readTodayCount(getActivity());

        Constants.localCount = 0;
        final String date = getNowDate();
        request = RequestUserInfo.getInstance(getActivity());
        request.getListenCount(UserDataInfo.token, date, new CallBackInterfaceZdy() {

            @Override
            public Object callBack(Object... object) {
                // The callback's first argument is an Integer status: 0 means success, -1 means
                // failure, and other values are ignored.
                int result = (Integer) object[0];
                switch (result) {
                    case 0:
                        Logger.v(TAG, "get 方音量成功");
                        postListen();
                        break;

                    case -1:
                        Logger.v(TAG, "get 方音量失败");
                        break;

                    default:
                        break;
                }
                return null;
            }
        });
    }


    private void postListen() {

        request.postListenCount(UserDataInfo.token, todayListen, ljCount, getNowDate(), new CallBackInterfaceZdy() {

            @Override
            public Object callBack(Object... object) {
                int result = (Integer) object[0];
                switch (result) {
                    case 0:
                        // After a successful post, both preference counts restart from zero, so
                        // the next post only carries listens saved since then.
                        SharedPreferencesTools.saveLoaclCount(getActivity(), 0);
                        SharedPreferencesTools.saveTodayCount(getActivity(), 0);

                        Logger.v(TAG, "Post 方音量成功");
                        Constants.localCount = 0;
                        break;

                    case -1:
                        Logger.v(TAG, "Post 方音量失败");
                        break;

                    default:
                        break;
                }
                return null;
            }

        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the runtime subclass name, so each subclass is reported as its own page.
        MobclickAgent.onPageStart(getClass().getName()); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }
}

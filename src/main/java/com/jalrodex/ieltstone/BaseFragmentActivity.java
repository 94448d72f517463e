/*
 * Abstract base for the app's FragmentActivity screens. onCreate locks portrait, installs a shared
 * header layout, registers the activity with AppManager and stores the screen size in DataCenter.
 * Subclasses then put their own layout under the header through the overridden setContentView and
 * set up the header with the title and button setters. For logged-in users, saveLocalLinsten
 * counts plays in the static Constants.localCount, and saveAllListenData adds that count to
 * SharedPreferences totals, the UserListeningDao record, the day streak and today's
 * SevenDaysListenDao row, then zeroes it. getAndPostListen fetches the listen count from the
 * server and, on success, postALLListen uploads the stored totals.
 */
package com.jalrodex.ieltstone;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.ieltstone.config.BaseParameters;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.DataCenter;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.SentenceListenedDao;
import com.jalrodex.ieltstone.data.database.SevenDaysListenDao;
import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.data.database.UserListeningDao;
import com.jalrodex.ieltstone.engine.impl.AudioProgressEngineImpl;
import com.jalrodex.ieltstone.entiy.SevenDayListenData;
import com.jalrodex.ieltstone.entiy.UserListeningData;
import com.jalrodex.ieltstone.requestData.RequestUserInfo;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;
import com.jalrodex.ieltstone.tools.SharedPreferencesTools;
import com.jalrodex.ieltstone.ui.study.sentence.SentenceActivity;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseFragmentActivity extends FragmentActivity {

    public static String TAG = "BaseFragmentActivity";
    public FragmentManager fm;
    /**
     * Subclasses set this to true to turn the back key into a press-twice-to-exit action instead
     * of a plain finish.
     */
    protected boolean back_exit = false;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always lands in the toast branch.
     */
    private long backTime;
    int onLineToday = 0;
    /**
     * Filled from SharedPreferences in getAndPostListen and sent by postALLListen. updateLxDay
     * uses its own local variable of the same name.
     */
    int todayListen = 0;
    int LocalToadyListen = 0;
    int ljCount = 0;
    /**
     * Set in getAndPostListen and reused by postALLListen, so the post depends on the get having
     * run first.
     */
    public RequestUserInfo request = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // super.setContentView is needed because this class's own setContentView adds views into
        // R.id.content. The header layout must exist before a subclass calls setContentView, or
        // findViewById returns null there.
        super.setContentView(R.layout.layout_hader);
        fm = getSupportFragmentManager();
        // Registering here lets the double-back exit path finish this activity through
        // killAllActivity.
        AppManager.getInstance().addActivity(this);
        int height = getWindowManager().getDefaultDisplay().getHeight();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // The shorter side is always stored as DataCenter.width, whatever the orientation at this
        // moment. For example, a reading of width 1920 and height 1080 is stored as width 1080 and
        // height 1920.
        if (height < width) {
            DataCenter.width = height;
            DataCenter.height = width;
        } else {
            DataCenter.height = height;
            DataCenter.width = width;

        }

        Logger.d("BaseActivity", "height = " + height + "   width = " + width);
    }


    /**
     * 是否显示标题栏
     */
    public void setTitleVisibility(int v) {
        // This and the other header setters look up their view by id on each call, so they only
        // work after onCreate has installed the header layout.
        this.findViewById(R.id.layout_title).setVisibility(v);
    }

    /**
     * 左侧按钮是否显示
     */
    public void setLeftButtonVisibility(int v) {

        this.findViewById(R.id.btn_Left).setVisibility(v);
    }

    /**
     * 右侧按钮是否显示
     */
    public void setRightButtonVisibility(int v) {
        this.findViewById(R.id.btn_Right).setVisibility(v);
    }


    /**
     * 注：重写Activity的setContentView时，参数只能是R.layout.文件名
     * 布局会加入标题栏下方的内容区域
     */
    @Override
    public void setContentView(int layoutResID) {
        LinearLayout linear = (LinearLayout) findViewById(R.id.content);
        // Each call appends another child to the content LinearLayout and does not replace the
        // current one. Because it is inflated with a null root, the layout's own root params are
        // dropped and replaced by MATCH_PARENT in both directions.
        linear.addView(View.inflate(this, layoutResID, null), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置左边按钮
     *
     * @param title
     * @param listener
     */
    public void setLeftButton(String title, View.OnClickListener listener) {
        this.findViewById(R.id.layout_left).setVisibility(View.VISIBLE);
        // In this text-only variant the left Button is hidden (GONE) and only tv_left shows the
        // title and takes the click.
        this.findViewById(R.id.btn_Left).setVisibility(View.GONE);
        TextView tv_left = (TextView) this.findViewById(R.id.tv_left);
        tv_left.setText(title);
        tv_left.setOnClickListener(listener);
    }

    /**
     * 设置左边按钮及其背景图片
     *
     * @param title
     * @param resId
     * @param listener
     */
    public void setLeftButton(String title, int resId, View.OnClickListener listener) {
        this.findViewById(R.id.layout_left).setVisibility(View.VISIBLE);
        Button leftButton = (Button) this.findViewById(R.id.btn_Left);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setBackgroundResource(resId);
        // Both the image button and the text get the same listener, so tapping either one runs it.
        leftButton.setOnClickListener(listener);

        TextView tv_left = (TextView) this.findViewById(R.id.tv_left);
        tv_left.setOnClickListener(listener);
        tv_left.setText(title);
    }

    /**
     * 设置左边按钮资源id
     *
     * @param strId
     * @param listener
     */
    public void setLeftButton(int strId, View.OnClickListener listener) {
        // This variant does not change layout_left's visibility, so the button only appears if
        // that container is already visible.
        Button leftButton = (Button) this.findViewById(R.id.btn_Left);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(this.getResources().getString(strId));
        leftButton.setOnClickListener(listener);
    }

    /**
     * 设置左边按钮bg
     */
    public void setLeftBg(int Id, View.OnClickListener listener) {
        Button leftButton = (Button) this.findViewById(R.id.btn_Left);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setBackgroundResource(Id);
        // The text is cleared so that only the background image shows.
        leftButton.setText("");
        leftButton.setOnClickListener(listener);
    }

    /**
     * 右边按钮名称
     *
     * @param title
     * @param listener
     */
    public void setRightButton(String title, View.OnClickListener listener) {
        Button rightButton = (Button) this.findViewById(R.id.btn_Right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(title);
        // Opaque white. setRightButtonColor turns it blue and restoreRightButtonColor turns it
        // back to white.
        rightButton.setTextColor(0xFFFFFFFF);
        rightButton.setOnClickListener(listener);

    }

    /**
     * 设置右边按钮资源id
     *
     * @param strId
     * @param listener
     */
    public void setRightButton(int strId, View.OnClickListener listener) {
        Button rightButton = (Button) this.findViewById(R.id.btn_Right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(this.getResources().getString(strId));
        rightButton.setOnClickListener(listener);
    }

    public void setRightButton(String title, int resId, View.OnClickListener listener) {
        Button rightButton = (Button) this.findViewById(R.id.btn_Right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(resId);
        rightButton.setText(title);
        rightButton.setOnClickListener(listener);
    }

    /**
     * 设置右边按钮bg
     */
    public void setRightBg(int Id, View.OnClickListener listener) {
        Button rightButton = (Button) this.findViewById(R.id.btn_Right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(Id);
        rightButton.setText("");
        rightButton.setOnClickListener(listener);
    }

    /**
     * 设置右边按钮字体颜色
     */
    public void setRightButtonColor() {
        Button rightButton = (Button) this.findViewById(R.id.btn_Right);
        rightButton.setTextColor(Color.argb(255, 15, 124, 235));
    }

    /**
     * 恢复右边按钮字体颜色
     */
    public void restoreRightButtonColor() {
        Button rightButton = (Button) this.findViewById(R.id.btn_Right);
        rightButton.setTextColor(Color.WHITE);
    }

    /**
     * 设置中间标题
     *
     * @param title
     */
    public void setBarTitle(String title) {
        TextView tv = (TextView) this.findViewById(R.id.tv_title);
        tv.setVisibility(View.VISIBLE);
        tv.setText(title);
    }


    /**
     * 标题栏分割线是否显示
     */
    public void setlineVisible(int visible) {
        View v = this.findViewById(R.id.header_line);
        v.setVisibility(visible);
    }

    /**
     * 设置中间标题及中间按钮背景
     */
    public void setBarTitle(String title, int resId) {

        this.findViewById(R.id.layout_mid).setVisibility(View.VISIBLE);
        // The mid button gets the background but is then set to GONE, so only the tv_mid text is
        // shown.
        Button leftButton = (Button) this.findViewById(R.id.btn_mid);
        leftButton.setBackgroundResource(resId);
        leftButton.setVisibility(View.GONE);
        ((TextView) this.findViewById(R.id.tv_mid)).setText(title);
    }

    /**
     * 跳转到另一个Activity
     *
     * @param pClass
     */
    protected void openActivity(Class<?> pClass) {
        // Passes a null bundle, which the two-argument form skips when it builds the intent.
        openActivity(pClass, null);
    }

    /**
     * 跳转到另一个Activity并带上运行的Bundle
     *
     * @param pClass
     * @param pBundle
     */
    protected void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    /**
     * 跳转到另一个Activity
     *
     * @param pAction
     */
    protected void openActivity(String pAction) {
        openActivity(pAction, null);
    }

    /**
     * 跳转到另一个Activity并带上运行的Bundle
     *
     * @param pAction
     * @param pBundle
     */
    protected void openActivity(String pAction, Bundle pBundle) {
        // Implicit intent resolved by action string; startActivity throws
        // ActivityNotFoundException if no activity handles the action.
        Intent intent = new Intent(pAction);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    /**
     * Subclasses must implement this and initView; the shown code does not call either one.
     */
    protected abstract void initView();

    protected abstract void init();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!back_exit) {
                finish();
            } else {
                // Example: with backTime 0, a press at 10,000 ms shows the toast and stores
                // 10,000. A press at 11,000 (1,000 ms later, at most 1800) exits. A press at
                // 12,500 instead (2,500 ms later) shows the toast again.
                if ((System.currentTimeMillis() - backTime) > 1800) {
                    backTime = System.currentTimeMillis();

                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                } else {
                    // Shutdown order: notify analytics, clear the SentenceListenedDao rows,
                    // release both players and finish the registered activities, all before
                    // System.exit ends the process.
                    MobclickAgent.onKillProcess(this);
                    SentenceListenedDao.getInstance().deleteAll();
                    destoryMediaPlayer();
                    AppManager.getInstance().killAllActivity();
                    System.exit(0);
                }
            }
            // Returning true consumes the back event, so the framework does not run its own back
            // handling as well.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            this.moveTaskToBack(true);
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Sets MobclickAgent's session continuation interval to 30 * 1000 ms.
        MobclickAgent.setSessionContinueMillis(30 * 1000);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the onResume call so analytics sees each visible period of the activity.
        MobclickAgent.onPause(this);
    }

    public void destoryMediaPlayer() {
        // The static MediaPlayer is released and its field set to null, so the next check sees no
        // player.
        if (MyMediaPlayer.mediaPlayer != null) {
            MyMediaPlayer.mediaPlayer.release();
            MyMediaPlayer.mediaPlayer = null;
            Logger.v(TAG, "onDestroy myMeidaPlayer1");
        }
        if (AudioProgressEngineImpl.myMediaPlayer != null) {
            AudioProgressEngineImpl.myMediaPlayer.release();
            Logger.v(TAG, "onDestroy myMediaPlayer2");
        }
    }

    public boolean StringisNotEmpty(String string) {
        // Returns true only for non-null, non-empty text that is not the literal "null". For
        // example, "null" gives false, and " " gives true because StringUtils.isEmpty does not
        // trim.
        return string != null && !StringUtils.isEmpty(string) && !string.equals("null");
    }

    public int getGrounpCount() {
        int group_progress = 0;
        if (UserDataInfo.isLogined) {
            // Logged-in path: takes the progress from the stored user record and expects
            // findUserDataInfo to return an object.
            UserDataInfo data = UserDataInfoDao.getInstance()
                    .findUserDataInfo();
            group_progress = data.getGroup_progress();
        } else {// 获取本地的值

            // readUnLock is called before UserDataInfo.groupIndex is checked.
            BaseParameters.userInfo.readUnLock(BaseFragmentActivity.this);
            if (StringisNotEmpty(UserDataInfo.groupIndex)) {
                // The parsed value is capped at 10: "7" gives 7 and "15" gives 10. Non-numeric
                // text throws NumberFormatException.
                group_progress = Math.min(10,
                        Integer.parseInt(UserDataInfo.groupIndex));
                Logger.v(TAG, "UserDataInfo.groupIndex = "
                        + UserDataInfo.groupIndex);
            } else {
                group_progress = 0;
            }

        }
        return group_progress;
    }

    public int getUnChooseColor() {
        // Opaque grey (197,197,197); getChoosedColor returns the blue for the selected state.
        return Color.argb(255, 197, 197, 197);
    }

    public int getChoosedColor() {
        return Color.argb(255, 0, 153, 208);
    }

    public String EnCodePassWord(String str) {

        // Uses the platform default charset, and Base64.DEFAULT wraps lines and adds a trailing
        // newline, so "abc" becomes "YWJj\n". DecodePassWord accepts that newline.
        final byte[] bytes = Base64.encode(str.getBytes(), Base64.DEFAULT);
        String encodeStr = new String(bytes);
        return encodeStr;
    }

    public String DecodePassWord(String str) {

        final byte[] bytes = str.getBytes();

        final byte[] decode = Base64.decode(bytes, Base64.DEFAULT);
        String decodeStr = new String(decode);
        return decodeStr;
    }

    public String getNowDate() {

        Date dt = new Date();
        // A new formatter on each call, in the device's default time zone. The zero-padded
        // yyyy-MM-dd result lets day checks compare plain strings.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String temp_str = sdf.format(dt);
        Logger.v(TAG, "temp_str = " + temp_str);
        return temp_str;
    }

    private void getAndPostListen() {
        // The stored total and today counts are captured now; postALLListen sends these captured
        // values and does not read them again.
        ljCount = SharedPreferencesTools.readLoaclCount(this);
        todayListen = SharedPreferencesTools.readTodayCount(this);
        // The shared in-memory counter is zeroed before the request is sent.
        Constants.localCount = 0;
        String date = getNowDate();
        request = RequestUserInfo.getInstance(this);
        request.getListenCount(UserDataInfo.token, date, new CallBackInterfaceZdy() {
            public Object callBack(Object... object) {
                // The callback's first argument must be an Integer result code. Only a successful
                // get goes on to the upload.
                int result = (Integer) object[0];
                switch (result) {
                    case RequestUserInfo.FailedGetListen: // 获取失败
                        Logger.v(TAG, "get 方音量失败");
                        break;
                    case RequestUserInfo.SuccessGetListen: // 获取成功，再上传听音量
                        Logger.v(TAG, "get 方音量成功");
                        postALLListen();
                        break;
                    default:
                        break;
                }
                return null;
            }

        });
    }

    private void postALLListen() {
        request.postListenCount(UserDataInfo.token, todayListen, ljCount, getNowDate(), new CallBackInterfaceZdy() {
            public Object callBack(Object... object) {
                int result = (Integer) object[0];
                switch (result) {
                    case RequestUserInfo.FailedPostListen: // 上传失败
                        Logger.v(TAG, "Post 方音量失败");
                        break;
                    case RequestUserInfo.SuccessPostListen: // 上传成功，清空本地计数
                        // After a successful upload both stored counters and the in-memory counter
                        // go back to 0. On failure they are kept as they are.
                        SharedPreferencesTools.saveLoaclCount(BaseFragmentActivity.this, 0);
                        SharedPreferencesTools.saveTodayCount(BaseFragmentActivity.this, 0);
                        Logger.v(TAG, "Post 方音量成功");
                        Constants.localCount = 0;
                        break;
                    default:
                        break;
                }
                return null;
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.v(TAG, "onDestroy");

    }


    protected String getIMEI() {
        // Appends a fixed suffix to the telephony device id and caches the result in
        // Constants.DeviceIMEI. getDeviceId needs the phone-state permission, and a null id
        // becomes the text "null" plus the suffix.
        Constants.DeviceIMEI = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId() + "shmily-001";
        return Constants.DeviceIMEI;
    }

    public void saveListen() {
        saveTotalCount();
    }

    public void saveTotalCount() {
        int oldCount = SharedPreferencesTools
                .readLoaclCount(BaseFragmentActivity.this);

        // Example: a stored total of 40, today 5 and localCount 3 become a total of 43 and today
        // 8.
        int LjCount = oldCount + Constants.localCount;
        SharedPreferencesTools.saveLoaclCount(BaseFragmentActivity.this,
                LjCount);

        // 更新今日
        int todayCount = SharedPreferencesTools
                .readTodayCount(BaseFragmentActivity.this);
        Logger.v(TAG, "readtodayCount = " + todayCount);
        Logger.v(TAG, "Constants.localCount = " + Constants.localCount);
        int today = todayCount + Constants.localCount;
        Logger.v(TAG, "today = " + today);
        SharedPreferencesTools.saveTodayCount(BaseFragmentActivity.this,
                today);

        UserListeningData userListen = UserListeningDao.getInstance()
                .findUserListen(UserDataInfo.userId);
        // The same pending count is added to the database record, which must exist for
        // UserDataInfo.userId.
        userListen
                .setTotalListenCount(userListen.getTotalListenCount()
                        + Constants.localCount);
        Logger.v(TAG, "todayALL = " + (userListen.getTodayListenCount() + Constants.localCount));
        userListen
                .setTodayListenCount(userListen.getTodayListenCount()
                        + Constants.localCount);
        UserListeningDao.getInstance().updateUserListen(userListen);

        // The counter is zeroed only after all three stores have added it. Zeroing it earlier
        // would add nothing to the later stores.
        Constants.localCount = 0;

        // 更新连续天数
        DataCenter.setLxDay(updateLxDay());

        // The in-memory record already holds the updated today count, so the seven-day row gets
        // the new total.
        updateSenvenDay(userListen);
    }

    /**
     * 更新连续天数
     */
    public int updateLxDay() {
        // Reads the record again after saveTotalCount's update, so the today count includes the
        // plays just added.
        UserListeningData userListen = UserListeningDao.getInstance().findUserListen(UserDataInfo.userId);
        int todayListen = userListen.getTodayListenCount();
        Logger.v(TAG, "updateLxDay todayListen = " + todayListen);

        long timeChuo = SharedPreferencesTools.readTimeStamp(this);

        String StrChuo = timeChuo + "";

        // A stored stamp of 0 means no stamp has been saved yet.
        if (StrChuo == null || StrChuo.equals("null")
                || StrChuo.trim().equals("0")) { // 获取本地的值为空,第一次启动
            SharedPreferencesTools.saveTimeStamp(this, getTimeStamp());
            // First run: the streak becomes 1 if there is listening today, or 0 if not.
            checkToday(todayListen);
        } else { // 不为空 则比较日期

            // 先获取到存储的值
            String date = TimeStampToDate(timeChuo);
            // 判断是否是同一天
            String thisDate = getNowDate();

            if (thisDate.equals(date)) { // 同一天
                // Same day with listening: a stored streak of 0 is raised to 1, so the first
                // listen of the day counts. With no listening, the final read below still sets the
                // value.
                if (todayListen > 0) {
                    DataCenter.setLxDay(SharedPreferencesTools.ReadInt(this,
                            "lxListenDay"));
                    if (DataCenter.getLxDay() == 0) {
                        DataCenter.setLxDay(1);
                        SharedPreferencesTools.SaveInt(this,
                                "lxListenDay",
                                DataCenter.getLxDay());
                    }

                }
                Logger.v(TAG, "同一天 save lxDay = " + DataCenter.getLxDay());
            } else { // 不是同一天
                // Subtracts Constants.TIMESTAMPINTERVAL from now and formats the result. A match
                // with the stored date is treated as the next day.
                long value = getTimeStamp() - Constants.TIMESTAMPINTERVAL;
                String newDate = TimeStampToDate(value);
                Logger.v(TAG, "newDate = " + newDate);
                if (newDate.equals(date)) { // 是第二天

                    if (todayListen > 0) {
                        Logger.v(TAG, "连续+1");
                        DataCenter.setLxDay(SharedPreferencesTools.ReadInt(
                                BaseFragmentActivity.this,
                                "lxListenDay"));
                        int lxDay = DataCenter.getLxDay();
                        // Next day with listening: the stored streak goes up by one, for example 4
                        // becomes 5.
                        DataCenter.setLxDay(lxDay + 1);
                        SharedPreferencesTools.SaveInt(
                                BaseFragmentActivity.this,
                                "lxListenDay",
                                DataCenter.getLxDay());
                    }

                } else { // 中间隔了一天以上
                    // Any other date gap resets the streak to 1 or 0 through checkToday.
                    checkToday(todayListen);
                }
                // The stamp is rewritten only when the day changes, so on the same day the stored
                // date stays the same; it stays on yesterday until today's first listen.
                if (todayListen > 0 || !newDate.equals(date)) {
                    SharedPreferencesTools.saveTimeStamp(this, getTimeStamp());
                }
            }
        }
        // Every branch returns the value held in SharedPreferences, so DataCenter ends up matching
        // what is stored.
        DataCenter.setLxDay(SharedPreferencesTools.ReadInt(this,
                "lxListenDay"));
        Logger.v(TAG, "lxDay = " + DataCenter.getLxDay());
        return DataCenter.getLxDay();
    }

    private void checkToday(int todayListen) {
        // Zero or negative listening gives a streak of 0; anything else gives 1. The result is
        // written to SharedPreferences.
        if (todayListen <= 0) {
            DataCenter.setLxDay(0);
        } else {
            DataCenter.setLxDay(1);
        }
        SharedPreferencesTools.SaveInt(this, "lxListenDay", DataCenter.getLxDay());
    }

    public void updateSenvenDay(UserListeningData userListen) {
        String todayDate = getNowDate();
        SevenDayListenData find = SevenDaysListenDao.getInstance()
                .findUserDay(UserDataInfo.userId, todayDate);
        // The DAO returns an object with a null userId when no row exists for this user and date.
        // In that case a row is inserted with today's total.
        if (find.getUserId() == null) { // 还没有保存的值
            SevenDayListenData data = new SevenDayListenData();
            data.setUserId(UserDataInfo.userId);
            data.setDate(getNowDate());
            data.setListenCount(userListen.getTodayListenCount());
            SevenDaysListenDao.getInstance().addDay(data);
        } else {
            // Otherwise the found row's today count is overwritten with the current total, not
            // added to it.
            if (find.getDate().equals(getNowDate())) {
                SevenDaysListenDao.getInstance().updateTodayListen(
                        userListen.getTodayListenCount(), UserDataInfo.userId,
                        todayDate);
            }
        }
    }

    public String TimeStampToDate(long timeCuo) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // DateFormat.format accepts a Number and treats it as epoch milliseconds, so this gives
        // the same yyyy-MM-dd form as getNowDate.
        return sdf.format(timeCuo);
    }

    public long getTimeStamp() {
        Date dt = new Date();
        // Current epoch milliseconds, the same value System.currentTimeMillis gives.
        return dt.getTime();
    }

    public void saveAllListenData() {
        // Only logged-in users have their counts stored. saveLocalLinsten does not count plays for
        // anyone else, so nothing waits to be saved.
        if (!UserDataInfo.isLogined) { // 未登录
            Logger.v(TAG, "用户未登录");
        } else { // 已登录
            saveListen();
        }
    }

    public void saveLocalLinsten() {
        if (UserDataInfo.isLogined) { // 已经登录的用户，累加本次听音量
            // Counted in memory only, until saveAllListenData stores it.
            Constants.localCount++;
            Logger.v(TAG, "听音量 = " + Constants.localCount);
        } else {
            Logger.v(TAG, "未登录用户");
        }
    }

    protected String getResString(int stringId) {
        return this.getResources().getString(stringId);
    }

    /**
     * 保存最新学习的组段
     */
    public void saveSentenceGroupIndex() {
        // Stores the static SentenceActivity.groupIndex, whatever value SentenceActivity last gave
        // it.
        SharedPreferencesTools.saveSentenceGroup(this,SentenceActivity.groupIndex);
    }
}

/*
 * Abstract base for the app's screens: onCreate installs a shared header layout and records the
 * screen's short and long edges in DataCenter, and the overridden setContentView then inflates
 * each subclass layout into that header's content area. The header helpers show, label and wire
 * the title bar's buttons, texts and article/sentence/word tabs by view id. Listening statistics
 * flow from saveLocalLinsten, which counts plays in Constants.localCount, to saveTotalCount, which
 * adds that count to preferences and the UserListeningDao row and then refreshes the
 * consecutive-day streak through updateLxDay and today's row in SevenDaysListenDao. The lifecycle
 * overrides handle AppManager registration, analytics page tracking and back-key exit.
 */
package com.jalrodex.ieltstone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.ieltstone.config.BaseParameters;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.DataCenter;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.ChapterDao;
import com.jalrodex.ieltstone.data.database.SevenDaysListenDao;
import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.data.database.UserListeningDao;
import com.jalrodex.ieltstone.entiy.ChapterData;
import com.jalrodex.ieltstone.entiy.SevenDayListenData;
import com.jalrodex.ieltstone.entiy.UserListeningData;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.SharedPreferencesTools;
import com.jalrodex.ieltstone.ui.study.article.DownLoadBackground;
import com.jalrodex.ieltstone.ui.study.sentence.SentenceActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Activity基类:对应ActionBar、StatusBar
 */
public abstract class BaseActivity extends Activity {
	private static final String TAG = BaseActivity.class
			.getSimpleName();
	
	public static String choiceActivity;
	protected Handler mHandler = null;
	/**
	 * When true, the first back press only shows a toast and a second press within 1800 ms closes
	 * every activity; when false, back just finishes this screen.
	 */
	protected boolean back_exit = false;
	/**
	 * Time of the last back press that showed the exit toast; onKeyDown compares new presses
	 * against it.
	 */
	private long backTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// super.setContentView is called directly so the header layout becomes the window's root;
		// the overridden setContentView below depends on its R.id.content container existing.
		super.setContentView(R.layout.layout_hader);
		// Registers this screen with AppManager; onDestroy removes it again when it is the top
		// activity.
		AppManager.getInstance().addActivity(this);
		
		int height = getWindowManager().getDefaultDisplay().getHeight();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		
		// Stores the smaller edge as width and the larger as height, so a 1920x1080 landscape
		// reading still gives width 1080 and height 1920, matching the forced portrait
		// orientation.
		if (height<width) {
			DataCenter.width = height;
			DataCenter.height = width;
		} else {
			DataCenter.height = height;
			DataCenter.width = width;
		}
		
		Logger.d("BaseActivity", "height = " + height + "   width = " + width);
	}
	
	/**
	 * Hooks for subclasses; nothing in this class calls them, so each subclass decides when they
	 * run.
	 */
	protected abstract void init();
	
	protected abstract void initView();
	
	public void setTitleVisibility(int nVisibility) {
		findViewById(R.id.layout_title).setVisibility(nVisibility);
	}
	
	public void setLeftButtonVisibility(int nVisibility) {
		findViewById(R.id.btn_Left).setVisibility(nVisibility);
	}
	
	public void setRightButtonVisibility(int nVisibility) {
		findViewById(R.id.btn_Right).setVisibility(nVisibility);
	}
	
	/**
	 * Appends the inflated layout inside the header's content LinearLayout instead of replacing
	 * the window content, so calling it twice stacks both layouts.
	 */
	public void setContentView(int resId) {
		((LinearLayout) findViewById(R.id.content)).addView(View.inflate(this,
				resId, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * Dims or restores the whole window by setting its alpha, from 0 transparent to 1 opaque.
	 */
	private void setBackground(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	
	// 初始化左边按钮(两个button)
	public void setLeftImgGroup(int resId1, int resId2, View.OnClickListener listener){
		((RelativeLayout) findViewById(R.id.layout_left2)).setVisibility(View.VISIBLE);;
		// Only the second image receives the click listener; the first one just displays resId1.
		ImageView img1 = (ImageView) findViewById(R.id.img_Left);
		ImageView img2 = (ImageView) findViewById(R.id.img_left2);
		img1.setBackgroundResource(resId1);
		img2.setBackgroundResource(resId2);
		img2.setOnClickListener(listener);
	}
	
	// 初始化左边按钮
	public void setLeftButton(String strResId, View.OnClickListener listener) {
		Button btnLeft = (Button) findViewById(R.id.btn_Left);
		btnLeft.setVisibility(View.VISIBLE);;
		btnLeft.setText(strResId);
		btnLeft.setOnClickListener(listener);
	}
	
	public void setLeftButton(int strResId, View.OnClickListener listener) {
		Button btnLeft = (Button) findViewById(R.id.btn_Left);
		btnLeft.setVisibility(View.VISIBLE);;
		btnLeft.setText(getResources().getString(strResId));
		btnLeft.setOnClickListener(listener);
	}
	
	// 初始化左边按钮
	public void setLeftBg(int resId, View.OnClickListener listener) {
		Button btnLeft = (Button) findViewById(R.id.btn_Left);
		btnLeft.setVisibility(View.VISIBLE);;
		btnLeft.setBackgroundResource(resId);
		// Text is cleared so only the background drawable shows on the button.
		btnLeft.setText("");
		btnLeft.setOnClickListener(listener);
	}
	
	// 初始化右边按钮
	public void setRightButton(String strResId, View.OnClickListener listener) {
		Button btnRight = (Button) findViewById(R.id.btn_Right);
		btnRight.setVisibility(View.VISIBLE);;
		btnRight.setText(strResId);
		btnRight.setOnClickListener(listener);
	}
	
	public void setRightButton(int strResId, View.OnClickListener listener) {
		Button btnRight = (Button) findViewById(R.id.btn_Right);
		btnRight.setVisibility(View.VISIBLE);;
		btnRight.setText(getResources().getString(strResId));
		btnRight.setOnClickListener(listener);
	}
	
	public void setRightBg(int resId, View.OnClickListener listener) {
		Button btnRight = (Button) findViewById(R.id.btn_Right);
		btnRight.setVisibility(View.VISIBLE);;
		btnRight.setBackgroundResource(resId);
		btnRight.setText("");
		btnRight.setOnClickListener(listener);
	}

	public void setTitleName(String title) {
		((TextView) findViewById(R.id.tv_title)).setText(title);
	}

	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	protected void openActivity(String pAction) {
		openActivity(pAction, null);
	}

	protected void openActivity(String pAction, Bundle pBundle) {
		Intent intent = new Intent(pAction);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * Back is always consumed here (returns true) in both modes. Example with back_exit true:
	 * presses at t and t+1000 ms close all activities, while presses 2000 ms apart each just show
	 * the toast again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!back_exit) {
				finish();
			}else{
				if(System.currentTimeMillis()-backTime>1800){
					backTime=System.currentTimeMillis();
					Toast.makeText(this,"再按一次退出程序", Toast.LENGTH_SHORT).show();
				}else{
					AppManager.getInstance().killAllActivity();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			// Sends the whole task to the background before the default key handling runs.
			moveTaskToBack(true);
			flag = super.onKeyDown(keyCode, event);
		} else {
			flag =  super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * Shows the message, then after 2500 ms hides the view as INVISIBLE, so it keeps its space,
	 * and clears the text; new Handler() binds to the calling thread's looper, so call this from
	 * the UI thread.
	 */
	public void updateFaileView(final TextView tv_error, final String message) {
		tv_error.setVisibility(View.VISIBLE);
		tv_error.setText(message);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				tv_error.setVisibility(View.INVISIBLE);
				tv_error.setText("");
			}
		}, 2500);

	}
	
	public String getNowDate() {
		Date dt = new Date();
		// Same yyyy-MM-dd pattern as TimeStampToDate, so updateLxDay can compare the two strings
		// for equality.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String temp_str = sdf.format(dt);
		Logger.v(TAG, "temp_str = " + temp_str);
		return temp_str;
	}

	public String EnCodePassWord(String spassWord) {
		byte[] bytes = spassWord.getBytes();
		// Base64-encodes the string's bytes in the platform default charset; Base64.DEFAULT wraps
		// long output with line breaks, and DecodePassWord reverses the encoding.
		byte[] encode = Base64.encode(bytes, Base64.DEFAULT);
		String str = new String(encode);
		return str;
	}
	
	public String DecodePassWord(String encodeStr) {
		byte[] bytes = encodeStr.getBytes();
		byte[] encode = Base64.decode(bytes, Base64.DEFAULT);
		String str = new String(encode);
		return str;
	}
	
	public void setRightButtonColor() {
		Button btnRight = (Button) findViewById(R.id.btn_Right);
		// Opaque blue text; restoreRightButtonColor sets it back to white.
		btnRight.setTextColor(Color.argb(0xff, 0x0f, 0x7c, 0xeb));
	}
	
	public void restoreRightButtonColor() {
		Button btnRight = (Button) findViewById(R.id.btn_Right);
		btnRight.setTextColor(Color.WHITE);
	}
	
	// 设置第二层标题
	public void setBarTitle(String str) {
		findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText(str);
	}
	
	// 设置文章、句子、单词
	public void setArticleTitle(int resId, int s,
			View.OnClickListener listener) {
		findViewById(R.id.layout_article).setVisibility(View.VISIBLE);
		((Button) findViewById(resId)).setBackgroundResource(s);
		Button book = (Button) findViewById(R.id.btn_article);
		book.setOnClickListener(listener);
		Button sen = (Button) findViewById(R.id.btn_sentence);
		sen.setOnClickListener(listener);
		Button word = (Button) findViewById(R.id.btn_word);
		word.setOnClickListener(listener);
	}
	
	// 显示所有的
	public void showArticleWhole() {
		((Button) findViewById(R.id.btn_article))
				.setBackgroundResource(R.drawable.article_press);
		((Button) findViewById(R.id.btn_sentence))
				.setBackgroundResource(R.drawable.sentence);
		((Button) findViewById(R.id.btn_word))
				.setBackgroundResource(R.drawable.word);
	}

	// 初始化左边按钮
	public void setLeftButton(String str, int n,
			View.OnClickListener listener) {
		RelativeLayout layout_left = (RelativeLayout) findViewById(R.id.layout_left);
		layout_left.setVisibility(View.VISIBLE);;
		Button btnLeft = (Button) findViewById(R.id.btn_Left);
		btnLeft.setVisibility(View.VISIBLE);;
		btnLeft.setBackgroundResource(n);
		btnLeft.setOnClickListener(listener);
		TextView tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setOnClickListener(listener);
		layout_left.setOnClickListener(listener);
		tv_left.setText(str);
	}
	
	// 初始化右边文字
	public void setRightText(String str, View.OnClickListener listener) {
		TextView tv_right = (TextView) findViewById(R.id.tv_title_Right);
		tv_right.setVisibility(View.VISIBLE);;
		tv_right.setOnClickListener(listener);
		tv_right.setText(str);
	}
	
	public void setRightButton(String str, int n,
			View.OnClickListener listener) {
		Button btnRight = (Button) findViewById(R.id.btn_Right);
		btnRight.setVisibility(View.VISIBLE);;
		btnRight.setBackgroundResource(n);
		btnRight.setText(str);
		btnRight.setOnClickListener(listener);
	}
	
	public void setBarTitle(String str, int n) {
		// The mid button receives background n but is then hidden with GONE, so only tv_mid's text
		// is visible.
		findViewById(R.id.layout_mid).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.btn_mid))
				.setBackgroundResource(n);
		((Button) findViewById(R.id.btn_mid)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_mid)).setText(str);
	}
	
	// 显示文章、句子
	public void showArticleSentence() {
		((Button) findViewById(R.id.btn_article))
				.setBackgroundResource(R.drawable.article);
		((Button) findViewById(R.id.btn_sentence))
				.setBackgroundResource(R.drawable.sentence_press);
		((Button) findViewById(R.id.btn_word))
				.setBackgroundResource(R.drawable.word);
	}

	// 显示文章、单词
	public void showArticleWord() {
		((Button) findViewById(R.id.btn_article))
				.setBackgroundResource(R.drawable.article);
		((Button) findViewById(R.id.btn_sentence))
				.setBackgroundResource(R.drawable.sentence);
		((Button) findViewById(R.id.btn_word))
				.setBackgroundResource(R.drawable.word_press);
	}
	
	protected String getIMEI() {
		// Appends a fixed suffix to the telephony device id and caches the result in
		// Constants.DeviceIMEI; reading the id needs the phone-state permission, and a null id
		// yields the text null followed by the suffix.
		Constants.DeviceIMEI = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId() + "shmily-001";
		return Constants.DeviceIMEI;
	}
	
	public void saveSentenceGroupIndex() {
		SharedPreferencesTools.saveSentenceGroup(this, SentenceActivity.groupIndex);
	}
	
	/**
	 * Logged-in users get the stored group progress; guests get the saved groupIndex capped at 10,
	 * so 14 gives 10, or 0 when it is empty or the text null. Integer.parseInt throws on
	 * non-numeric text.
	 */
	public int getGrounpCount() {
		int count;
		if (UserDataInfo.isLogined) {
			UserDataInfo info = UserDataInfoDao.getInstance().findUserDataInfo();
			count = info.getGroup_progress();
		} else {
			BaseParameters.userInfo.readUnLock(this);
			if (StringisNotEmpty(UserDataInfo.groupIndex)) {
				int groupNum = Math.min(10,
						Integer.parseInt(UserDataInfo.groupIndex));
				count = groupNum;

				Logger.v(TAG, "UserDataInfo.groupIndex = "
						+ UserDataInfo.groupIndex);
			} else {
				count = 0;
			}
		}
		return count;
	}
	
	/**
	 * Resets chapters whose load state is 0, 2 or 4 to -1, in both the in-memory copy and the
	 * database; other states stay as they are. A null list means nothing is changed.
	 */
	public void clearWaitting() {
		ArrayList<ChapterData> list = ChapterDao.getInstance().findChapterList();
		if (list == null) {
			return;
		}
		
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getLoadState() == 0 ||
					list.get(i).getLoadState() == 2 ||
					list.get(i).getLoadState() == 4) {
				list.get(i).setLoadState(-1);
				ChapterDao.getInstance().updateLoadState(-1, list.get(i).getChapterCode());
			}
		}
	}
	
	/**
	 * Unlike clearWaitting, resets every chapter to load state -1 and study state 10, then empties
	 * both shared DownLoadBackground lists.
	 */
	public void clearChapterCache() {
		ArrayList<ChapterData> list = ChapterDao.getInstance().findChapterList();
		if (list == null) {
			return;
		}
		
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setLoadState(-1);
			ChapterDao.getInstance().updateLoadState(-1, list.get(i).getChapterCode());
			list.get(i).setStudyState(10);
			ChapterDao.getInstance().updateStudyState(10, list.get(i).getChapterCode());
		}
		
		if (DownLoadBackground.copyDataList != null && DownLoadBackground.copyDataList.size() > 0) {
			DownLoadBackground.copyDataList.clear();
		}
		
		if (DownLoadBackground.dataList != null && DownLoadBackground.dataList.size() > 0) {
			DownLoadBackground.dataList.clear();
		}
	}
	
	/**
	 * Returns false for null, an empty string and the literal text null; a whitespace-only string
	 * counts as not empty.
	 */
	public boolean StringisNotEmpty(String str) {
		if (str != null && !StringUtils.isEmpty(str)
				&& !str.equals("null")) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Computes the consecutive listening-day count kept under lxListenDay from the saved timestamp
	 * of the last update. No timestamp (0): saves now and sets 1 if anything was heard today, else
	 * 0. Same day: keeps the stored count, raising 0 to 1 once today has listens. Saved date
	 * equals the date one interval earlier: adds one when today has listens, so 3 becomes 4.
	 * Otherwise the streak restarts at 0 or 1.
	 */
	public int updateLxDay() {
		int todayListen = UserListeningDao.getInstance().findUserListen(UserDataInfo.userId).getTodayListenCount();
		Logger.v(TAG, "updateLxDay todayListen = " + todayListen);
		int lxDay;
		long timeChuo = SharedPreferencesTools.readTimeStamp(this);
		
		// The string is built from a long, so of these three tests only the comparison with 0 can
		// be true.
		String StrChuo = timeChuo + "";
		if (StrChuo == null || StrChuo.equals("null")
				|| StrChuo.trim().equals("0")) {
			SharedPreferencesTools.saveTimeStamp(this, getTimeStamp());
			checkToday(todayListen);
		} else {
			
			String date = TimeStampToDate(timeChuo);
			
			String thisDate = getNowDate();
			// 同一天
			if (thisDate.equals(date)) {
				if (todayListen > 0) {
					DataCenter.setLxDay(SharedPreferencesTools
							.ReadInt(this, "lxListenDay"));
					if (DataCenter.getLxDay() == 0) {
						DataCenter.setLxDay(1);
						SharedPreferencesTools.SaveInt(this,
								"lxListenDay", DataCenter.getLxDay());
					}
				}
				
				Logger.v(TAG, "同一天 save lxDay = " + DataCenter.getLxDay());
			// 不是同一天
			} else {
				// Moves now back by Constants.TIMESTAMPINTERVAL and formats it; a saved date equal
				// to this result takes the consecutive branch.
				long value = getTimeStamp() - Constants.TIMESTAMPINTERVAL;
				String newDate = TimeStampToDate(value);
				
				Logger.v(TAG, "newDate = " + newDate);
				// 连续
				if (newDate.equals(date)) {
					if (todayListen > 0) {
						Logger.v(TAG, "连续+1");
						DataCenter.setLxDay(SharedPreferencesTools
								.ReadInt(this, "lxListenDay"));
						int n = DataCenter.getLxDay();
						DataCenter.setLxDay(n + 1);// 连续加一天
						SharedPreferencesTools.SaveInt(this,
								"lxListenDay", DataCenter.getLxDay());
					}
				// 不连续
				} else {
					checkToday(todayListen);
				}
				// 更新时间戳
				if (todayListen > 0 || !newDate.equals(date)) {
					SharedPreferencesTools.saveTimeStamp(this, getTimeStamp());
				}
			}
		}
		
		// Reads the final count back from preferences so every branch, including the same-day case
		// with no listens, returns what is stored.
		DataCenter.setLxDay(SharedPreferencesTools
				.ReadInt(this, "lxListenDay"));
		Logger.v(TAG, "lxDay = " + DataCenter.getLxDay());
		lxDay = DataCenter.getLxDay();
		return lxDay;
	}
	
	public void saveAllListenData() {
		// Guests' plays are never added to Constants.localCount, so there is nothing to write for
		// them.
		if (!UserDataInfo.isLogined) {
			Logger.v(TAG, "用户未登录");
			return;
		}
		
		saveListen();
	}
	
	/**
	 * Starts a fresh streak: 1 if today already has listens, otherwise 0, and saves it to
	 * preferences.
	 */
	private void checkToday(int count) {
		if (count <= 0) {
			DataCenter.setLxDay(0);
		} else {
			DataCenter.setLxDay(1);
		}
		
		SharedPreferencesTools.SaveInt(this,
				"lxListenDay", DataCenter.getLxDay());
	}
	
	public void saveListen() {
		saveTotalCount();
	}
	
	/**
	 * Adds the pending in-memory play count to four totals: the cumulative and today counters in
	 * preferences and the total and today fields of the user's UserListeningDao row. Example: 5
	 * stored for today plus 3 pending gives 8.
	 */
	public void saveTotalCount() {
		int oldCount = SharedPreferencesTools.readLoaclCount(this);
		int LjCount = oldCount + Constants.localCount;
		SharedPreferencesTools.saveLoaclCount(this, LjCount);
		
		int readtodayCount = SharedPreferencesTools.readTodayCount(this);
		Logger.v(TAG, "readtodayCount = " + readtodayCount);
		Logger.v(TAG, "Constants.localCount = " + Constants.localCount);
		int today = readtodayCount + Constants.localCount;
		Logger.v(TAG, "today = " + today);
		
		SharedPreferencesTools.saveTodayCount(this, today);
		
		UserListeningData userListen = UserListeningDao.getInstance().findUserListen(UserDataInfo.userId);
		// 累计次数
		userListen.setTotalListenCount(userListen.getTotalListenCount()+Constants.localCount);
		int todayALL = userListen.getTodayListenCount() + Constants.localCount;
		Logger.v(TAG, "todayALL = " + todayALL);
		userListen.setTodayListenCount(userListen.getTodayListenCount()+Constants.localCount);
		UserListeningDao.getInstance().updateUserListen(userListen);
		// Zeroed after the database update so the same plays are not added again by the next call.
		Constants.localCount = 0;
		// 连续天数
		DataCenter.setLxDay(updateLxDay());
		
		updateSenvenDay(userListen);
	}
	
	/**
	 * Upserts today's row in SevenDaysListenDao: a result whose userId is null counts as missing
	 * and a new row is added; otherwise the row's count is overwritten with the latest today total
	 * rather than incremented.
	 */
	public void updateSenvenDay(UserListeningData userListen) {
		String todayDate = getNowDate();
		SevenDayListenData data = SevenDaysListenDao.getInstance().findUserDay(UserDataInfo.userId, todayDate);
		if (data.getUserId() == null) {
			SevenDayListenData dayata = new SevenDayListenData();
			dayata.setUserId(UserDataInfo.userId);
			dayata.setDate(getNowDate());
			dayata.setListenCount(userListen.getTodayListenCount());
			SevenDaysListenDao.getInstance().addDay(dayata);
		} else {
			if (data.getDate().equals(getNowDate())) {
				SevenDaysListenDao.getInstance().updateTodayListen(userListen.getTodayListenCount(), UserDataInfo.userId, todayDate);
			}
		}
	}

	// 登录用户时在内存中累计听音次数
	public void saveLocalLinsten() {
		if (UserDataInfo.isLogined) {
			// The count stays in memory until saveTotalCount writes it out and resets it.
			Constants.localCount++;
			Logger.v(TAG, "听音量 = " + Constants.localCount);
		} else {
			Logger.v(TAG, "未登录用户");
		}
		
	}
	
	public String TimeStampToDate(long timeCuo) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Formats epoch milliseconds in the device's default time zone, so day boundaries follow
		// local midnight.
		return sdf.format(timeCuo);
	}
	
	public long getTimeStamp() {
		Date dt = new Date();
		return dt.getTime();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen by class name; onPause ends the same page name, and a 30 s session
		// continuation means returning within that time stays in one session.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
		MobclickAgent.setSessionContinueMillis(1000 * 30);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Pops AppManager's stack only when this is its top activity; finishing a lower screen
		// does not change the stack here.
		if(equals(AppManager.getInstance().getTopActivity())){
			AppManager.getInstance().killTopActivity();
		}
		super.onDestroy();
	}

	protected String getResString(int resId){
		return getResources().getString(resId);
	}
}

/*
 * Provides a base for fragments that inflates a shared header layout with a title bar and left and
 * right buttons, into whose content container subclasses add their own layout through
 * setContentView. It reports page start and end to the analytics agent on resume and pause, and
 * offers helpers for launching activities and formatting dates. It also keeps listening statistics
 * for a logged-in user. saveLocalLinsten counts listens in the static Constants.localCount, and
 * saveAllListenData later folds that count into SharedPreferences totals and the UserListeningDao
 * record, recomputes the consecutive-day streak and writes today's row through SevenDaysListenDao.
 * A private path reads the stored totals, fetches from RequestUserInfo, and on success posts the
 * totals and zeroes the stored counts.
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
public  abstract class BaseFragment extends Fragment {


	public static String TAG = "BaseFragment";
	/**
	 * Root view returned by onCreateView, which is also the view getView() returns afterwards.
	 */
	protected View mainLayout;
	
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			    // The layout is inflated with no parent, so layout_* attributes on the header's
			    // root are ignored; the framework attaches the returned view to the container.
			    mainLayout = inflater.inflate(R.layout.layout_hader, null);
			    return mainLayout;
		}

		/**
		 * Nothing in this class calls these two, so when they run is up to each subclass.
		 */
		protected abstract void initView();		// 初始化控件
		protected abstract void init();		// 初始化数据
		
		/**
		 * These lookups go through findViewById below, so they throw NullPointerException if
		 * called before onCreateView has returned.
		 */
		public void setTitleVisibility(int v){
			findViewById(R.id.layout_title).setVisibility(v);;
		}
		public void setLeftButtonVisibility(int v){
			findViewById(R.id.btn_Left).setVisibility(v);;
		}
		public void setRightButtonVisibility(int v){
			findViewById(R.id.btn_Right).setVisibility(v);;
		}
		/**
		 * Each call appends another child filling the content LinearLayout in both directions,
		 * rather than replacing an earlier one.
		 */
		public void setContentView(int layoutResID) {
			((LinearLayout) findViewById(R.id.content)).addView(View.inflate(
					getActivity(), layoutResID, null),	
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		}
		
		public void setLeftButton(String title,
				android.view.View.OnClickListener listener) {
			Button leftButton=((Button) findViewById(R.id.btn_Left));
			leftButton.setVisibility(Button.VISIBLE);
			leftButton.setText(title);
			leftButton.setOnClickListener(listener);
		}
		
		public void setLeftButton(int strId,
				android.view.View.OnClickListener listener) {
			Button leftButton=((Button) findViewById(R.id.btn_Left));
			leftButton.setVisibility(Button.VISIBLE);
			leftButton.setText(getResources().getString(strId));
			leftButton.setOnClickListener(listener);
		}

		/**
		 * The drawable becomes the button face and the text is cleared so only the image shows;
		 * the button is made visible even if it was hidden earlier.
		 */
		public void setLeftBg(int Id,
				android.view.View.OnClickListener listener) {
			Button leftButton=((Button) findViewById(R.id.btn_Left));
			leftButton.setVisibility(Button.VISIBLE);
			leftButton.setBackgroundResource(Id);
			leftButton.setText("");
			leftButton.setOnClickListener(listener);
		}
		public void setRightButton(String title,
				android.view.View.OnClickListener listener) {
			Button rightButton=((Button) findViewById(R.id.btn_Right));
			rightButton.setVisibility(Button.VISIBLE);
			rightButton.setText(title);
			rightButton.setOnClickListener(listener);
		}
		
		public void setRightButton(int strId,
				android.view.View.OnClickListener listener) {
			Button rightButton=((Button) findViewById(R.id.btn_Right));
			rightButton.setVisibility(Button.VISIBLE);
			rightButton.setText(getResources().getString(strId));
			rightButton.setOnClickListener(listener);
		}
		
		public void setRightBg(int Id,
				android.view.View.OnClickListener listener) {
			Button rightButton=((Button) findViewById(R.id.btn_Right));
			rightButton.setVisibility(Button.VISIBLE);
			rightButton.setBackgroundResource(Id);
			rightButton.setText("");
			rightButton.setOnClickListener(listener);
		}
		public void setBarTitle(String title) {
			((TextView) findViewById(R.id.tv_title)).setText(title);
		}
		/**
		 * Searches inside the root from onCreateView; getView() is null before it returns and
		 * after the view is destroyed, and then this throws.
		 */
		public View findViewById(int id){
		   return	getView().findViewById(id);
		}
		
		@Override
		public void onResume() {
			super.onResume();
			// The concrete subclass's class name is the page name, so each subclass is tracked as
			// its own page, and onPause ends that same name.
			MobclickAgent.onPageStart(this.getClass().getName());
		}
		
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd(this.getClass().getName());
		}
		
		protected String getResString(int stringId){
			return getActivity().getResources().getString(stringId);
		}
		
		
		/**
		 * 打开一个Activity
		 * 
		 * @param pClass
		 */
		protected void openActivity(Class<?> pClass) {
			openActivity(pClass, null);
		}

		/**
		 * 打开一个Activity
		 * 
		 * @param pClass
		 * @param pBundle
		 */
		protected void openActivity(Class<?> pClass, Bundle pBundle) {
			Intent intent = new Intent(getActivity(), pClass);
			if (pBundle != null) {
				intent.putExtras(pBundle);
			}
			startActivity(intent);
		}

		/**
		 * 通过Action打开Activity
		 * 
		 * @param pAction
		 */
		protected void openActivity(String pAction) {
			openActivity(pAction, null);
		}

		/**
		 * 通过Action打开Activity
		 * 
		 * @param pAction
		 * @param pBundle
		 */
		protected void openActivity(String pAction, Bundle pBundle) {
			// Implicit intent: the system resolves the action, and startActivity throws
			// ActivityNotFoundException when nothing handles it.
			Intent intent = new Intent(pAction);
			if (pBundle != null) {
				intent.putExtras(pBundle);
			}
			startActivity(intent);
		}
		
		public boolean StringisNotEmpty(String string){
			// The literal text "null" also counts as empty, but a whitespace-only string such as "
			// " counts as not empty.
			if (string == null || StringUtils.isEmpty(string) || string.equals("null") ) {
				return false;
			}
			return true;
		}
		
		
		public  String getNowDate(){
			Date dt = new Date();
			// A new formatter is made on each call, using the device's default time zone, so the
			// date changes at local midnight; updateLxDay compares these strings with ones from
			// TimeStampToDate.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String temp_str=sdf.format(dt);
			Logger.v(TAG,"temp_str = " + temp_str);
			return temp_str;
		}
		public   String TimeStampToDate(long timeCuo){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The long is boxed and formatted as milliseconds since the epoch.
			return sdf.format(timeCuo);
		}
		public  long getTimeStamp(){
			Date dt = new Date();
			return dt.getTime();
		}
		
		public  void saveSentenceGroupIndex(){
			// Persists the static group index currently held by SentenceActivity.
			SharedPreferencesTools.saveSentenceGroup(getActivity(), SentenceActivity.groupIndex);
		}
		
		/**
		 * 显示关卡未解锁弹框
		 */
		public void showLockedDialog() {
			// The positive button's listener is empty, so clicking it just dismisses the dialog.
			new AlertDialog.Builder(getActivity()).setMessage("关卡未解锁")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogIntserface,
								int i) {
						}
					}).show();
		}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////	
		
		private int lxDay = 0;	
		int onLineToday = 0;            // 未更新的线上天数  获取用
		/**
		 * Set by getAndPostListen and read by postListen; the local of the same name in
		 * updateLxDay shadows it.
		 */
		int todayListen = 0;   // 未提交的今日听音量 post 用
		int LocalToadyListen = 0; // 离线模式下今天的总听音量
		int ljCount = 0;               // 未更新的总听音量
		 /**
		  * Kept so postListen reuses the instance obtained in getAndPostListen.
		  */
		 RequestUserInfo request = null;
		 
		/**
		 *    取出连续天数，连续天数会更新
		 */
		public int updateLxDay() {
			// Computes the streak stored under lxListenDay from the saved time stamp of the last
			// counted day and today's count in the DAO. Example: stamp from yesterday, streak 3
			// and 5 listens today give 4, and the stamp moves to now; a second call the same day
			// then returns 4 unchanged.
			int todayListen = UserListeningDao.getInstance().findUserListen(UserDataInfo.userId)
					.getTodayListenCount();
			Logger.v(TAG,"updateLxDay todayListen = " + todayListen);
			long timeChuo = SharedPreferencesTools.readTimeStamp(getActivity());
			// Concatenation never gives null or "null", so only the "0" test can match, meaning no
			// stamp has been saved yet.
			String StrChuo = timeChuo + "";
			if (StrChuo == null || StrChuo.equals("null") || StrChuo.trim().equals("0")) {
				SharedPreferencesTools.saveTimeStamp(getActivity(), getTimeStamp());
				checkToday(todayListen);
			} else {
				String date = TimeStampToDate(timeChuo);  //缓存日期
				String thisDate = getNowDate();// 当前日期
				if (thisDate.equals(date)) {
					// Same day: a streak of 0 becomes 1 once there is a listen, and a non-zero
					// streak is left alone, so repeated calls on one day never add twice.
					if (todayListen > 0) {
						lxDay = SharedPreferencesTools.ReadInt(getActivity(), "lxListenDay");
						if (lxDay == 0) {
							lxDay = 1;
							SharedPreferencesTools.SaveInt(getActivity(), "lxListenDay", lxDay);
						}
					}
				    Logger.v(TAG,"同一天 save lxDay = " + lxDay);
				} else {
					long value = getTimeStamp() - Constants.TIMESTAMPINTERVAL;
					String newDate = TimeStampToDate(value);   // 取出昨天的日期
					if (newDate.equals(date)) {
						if (todayListen > 0) {
							Logger.v(TAG, "连续+1");
							lxDay = SharedPreferencesTools.ReadInt(getActivity(),
									 "lxListenDay");
							// With no listen today the streak is neither raised nor saved, so a
							// later call today can still raise it.
							lxDay++;
						  SharedPreferencesTools.SaveInt(getActivity(),
									  "lxListenDay", lxDay);

						}
					} else {
						// The stamp is older than the previous day, so the streak restarts; for
						// example, a stamp two days back with 5 listens today gives 1.
						checkToday(todayListen);
					}
					// Unless yesterday was recorded and there is no listen yet today, the stored
					// timestamp moves to now, so later calls on the same day take the same-day branch.
					if (todayListen > 0 || !newDate.equals(date)) {
						SharedPreferencesTools.saveTimeStamp(getActivity(), getTimeStamp());
					}
					
				}
			}
			 // The field is reloaded from preferences, so the result is always the persisted value
			 // whichever branch ran.
			 lxDay = SharedPreferencesTools.ReadInt(getActivity(), "lxListenDay");
			 Logger.v(TAG,"lxDay = " + lxDay);
			return lxDay;
		}

		/**
		 * Restarts the streak at 1 if there was a listen today, else at 0, and saves it.
		 */
		private void checkToday(int todayListen) {
			if (todayListen > 0) {
				lxDay = 1;
			} else {
				lxDay = 0;
			}
		    SharedPreferencesTools.SaveInt(
					getActivity(), "lxListenDay", lxDay);
		}

		
		public void saveListen(){
			saveTotalCount();
		}
		
		// 离线模式下， 统计每天的听音量 ，以及总听音量  ，用于在线模式统计听音量
		public void saveTotalCount() {

			// The pending Constants.localCount is added to four running totals: the preference
			// total, the preference today count, and the DAO record's total and today counts.
			// Example: 3 pending and a stored today count of 2 give 5.
			int oldCount = SharedPreferencesTools.readLoaclCount(getActivity());

			int LjCount = oldCount + Constants.localCount;
			SharedPreferencesTools.saveLoaclCount(getActivity(), LjCount);

			// 获取今天听音量，并更新
			int todayCount = SharedPreferencesTools.readTodayCount(getActivity());
			
			Logger.v(TAG,"readtodayCount = " + todayCount);
			Logger.v(TAG,"Constants.localCount = " + Constants.localCount);

			int today = todayCount + Constants.localCount;
			Logger.v(TAG,"today = " + today);
			SharedPreferencesTools.saveTodayCount(getActivity(), today);

			UserListeningData data = UserListeningDao.getInstance().findUserListen(
					UserDataInfo.userId);
			data.setTotalListenCount(data.getTotalListenCount() + Constants.localCount);
			
			Logger.v(TAG,"todayALL = " + (data.getTodayListenCount()
					+ Constants.localCount));
			data.setTodayListenCount(data.getTodayListenCount() + Constants.localCount);
			
			// The DAO must be updated before updateLxDay runs, because it reads today's count from
			// the DAO; this way the batch just added counts toward today's streak.
			UserListeningDao.getInstance().updateUserListen(data);
			// It is reset only after all four totals are written, so the same listens are not
			// added again on the next call.
			Constants.localCount = 0;//更新最新值

			// 更新连续天数
			lxDay = updateLxDay();
			updateSenvenDay(data);

		}

		/**
		 * Stores the day's running total rather than a delta, so repeated calls overwrite today's
		 * row with the latest value.
		 */
		private void updateSenvenDay(UserListeningData userListen) {
			
			String todayDate = getNowDate();
			SevenDayListenData data  =SevenDaysListenDao.getInstance()
					.findUserDay(UserDataInfo.userId, todayDate);
			
			// 如果今天无数据，则插入一天的统计量，否则 更新（代表更新后的总听音量）；
			if(data.getUserId() == null){             
				// A null user id marks that findUserDay found no row for today; the result is
				// dereferenced, so it must be an object and not null.
				SevenDayListenData today = new SevenDayListenData();
				today.setUserId(UserDataInfo.userId);
				today.setDate(getNowDate());
				today.setListenCount(userListen.getTodayListenCount());
				SevenDaysListenDao.getInstance().addDay(today);
			}else if(data.getDate().equals(getNowDate())){
				SevenDaysListenDao.getInstance().updateTodayListen(
						userListen.getTodayListenCount(), UserDataInfo.userId,
						todayDate);
			}
			
		}

		////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		// 统计本地听音量
		public void saveLocalLinsten() {
			// Guests are not counted, so saveTotalCount later adds only listens made while logged
			// in.
			if(UserDataInfo.isLogined){
				Constants.localCount++;
				Logger.v(TAG,"听音量 = " + Constants.localCount);
			}else{
				Logger.v(TAG,"未登录用户");
			}
		}

		public void saveAllListenData() {
		
			if (!UserDataInfo.isLogined) {
				Logger.v(TAG,"用户未登录");
			} else {
				saveListen();
				

			}
		}
		
		
		private void getAndPostListen() {

			// Both stored counts are copied into fields before the asynchronous requests, and
			// postListen sends those copies.
			ljCount = SharedPreferencesTools.readLoaclCount(getActivity());
			todayListen = SharedPreferencesTools.readTodayCount(getActivity());
			
			// Any in-memory count not yet saved is zeroed here without being added to the stored
			// totals.
			Constants.localCount = 0;
          
			String date = getNowDate();
			request  = RequestUserInfo.getInstance(getActivity());
			request.getListenCount(UserDataInfo.token,date, new CallBackInterfaceZdy() {
				
				@Override
				public Object callBack(Object... object) {
					// The first callback argument is the result code and must be an Integer; if
					// the GET fails, the chain ends without posting.
					int result = (Integer) object[0];
					switch (result) {  
					case RequestUserInfo.SuccessGetListen:
						Logger.v(TAG,"get 方音量成功");
						postListen();
						break;
					case RequestUserInfo.FailedGetListen:
						Logger.v(TAG,"get 方音量失败");
						break;

					default:
						break;
					}
					return null;
				}
			});
	}
		
		/**
		 * Relies on todayListen, ljCount and request being set by getAndPostListen, and runs only
		 * from that method's success callback.
		 */
		private void postListen(){
			
			request.postListenCount(UserDataInfo.token, todayListen, ljCount, 
					getNowDate(),
			new CallBackInterfaceZdy() {
				
				@Override
				public Object callBack(Object... object) {
					int result = (Integer) object[0];
					switch (result) {
					case RequestUserInfo.SuccessPostListen:
						// Stored counts are zeroed only on success; after a failure they stay in
						// preferences for a later call to send.
						SharedPreferencesTools.saveLoaclCount(getActivity(), 0);
						SharedPreferencesTools.saveTodayCount(getActivity(),  0);
						Logger.v(TAG,"Post 方音量成功");
						Constants.localCount = 0; 
						break;
					case RequestUserInfo.FailedPostListen:
						Logger.v(TAG,"Post 方音量失败");
						break;

					default:
						break;
					}
					return null;
				}
			});
			
		}
			
}

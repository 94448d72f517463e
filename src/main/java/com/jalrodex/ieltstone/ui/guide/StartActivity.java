/*
 * Runs the launch screen: it either shows a timed splash page, a four-page zooming guide, or goes
 * straight to the class screen, and it sets up the user identity for the session. onCreate binds
 * the views and then calls init. init reads the device id and adjusts the splash views. It then
 * either switches screens at once or runs delayPlay, whose 2.5-second animation end leads to
 * switchActivity because the guide flag is fixed at 1. After that, isLogined fills the static
 * UserDataInfo fields from the stored user record and may fetch a device token over HTTP. The
 * adapter and the page listener share firstPosition and lastPosition to decide which neighbour
 * pages to zoom.
 */
package com.jalrodex.ieltstone.ui.guide;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.AnalyticsConfig;
import com.jalrodex.ieltstone.BaseFragmentActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.config.BaseParameters;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.tools.ChannelUtil;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.SharedPreferencesTools;
import com.jalrodex.ieltstone.ui.home.ClassActivity;
import com.jalrodex.ieltstone.ui.study.word.HomeFragment;
import com.jalrodex.ieltstone.widgets.viewpager.JazzyViewPager;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class StartActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {

	public static final String TAG = "StartActivity";

	private RelativeLayout layout_start_page;
	private View view;

	private TextView tv_point1;
	private TextView tv_point2;
	private TextView tv_point3;
	private TextView tv_point4;

	private JazzyViewPager mJazzy;
	private RelativeLayout viewPagerContainer;
	/**
	 * Page the pager opens on; no shown code changes it, so it stays 0, and the adapter uses it to
	 * pre-zoom the pages next to it.
	 */
	private int firstPosition = 0;
	/**
	 * Last selected page, read by onPageScrollStateChanged to detect a drag that starts on the
	 * final page.
	 */
	private int lastPosition = 0;

	private ArrayList<Fragment> fragArrays;

	//用户类
	private UserDataInfo userDataInfo;
	
	


	/**
	 * Static handle to the running activity, set in onCreate and returned by getInstance.
	 */
	public static StartActivity instance;
	
	/**
	 * Hosts each guide fragment inside its own FrameLayout, which serves as the page object.
	 */
	private class MainAdapter extends PagerAdapter {
		private ArrayList<Fragment> fragArrays;

		public MainAdapter(ArrayList<Fragment> v) {
			fragArrays = v;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			FrameLayout layout = new FrameLayout(StartActivity.this);
			// Ids run from position + 1, so page 0 gets id 1 and page 3 gets id 4, giving each
			// transaction its own frame. The transaction is only committed, not executed here, so
			// the frame is already attached below by the time the fragment manager looks up the
			// id.
			int ID = (position + 1);
			layout.setId(ID);
			getSupportFragmentManager().beginTransaction().add(ID, fragArrays.get(position)).commitAllowingStateLoss();
			// Both -1 values mean MATCH_PARENT, so the frame fills the pager.
			container.addView(layout, -1, -1);

			// Registers the frame with the pager so findViewFromObject(position) can return it for
			// the zoom animations and for destroyItem.
			mJazzy.setObjectForPosition(layout, position);

			// With firstPosition 0, page 1 is set up zoomed from the right side; position -1 never
			// exists, so the else branch only matters for a nonzero start page.
			if ((firstPosition + 1) == position) {
				mJazzy.animateZoom(null, mJazzy.findViewFromObject(position), 0.0f, true);
			} else if ((firstPosition - 1) == position) {
				mJazzy.animateZoom(mJazzy.findViewFromObject(position), null, 1.0f, true);
			}
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			// The frame is found by position through the pager's registry, not through obj.
			View view = mJazzy.findViewFromObject(position);
			container.removeView(view);
		}

		public int getCount() {
			return fragArrays.size();
		}

		/**
		 * Pages are the FrameLayouts returned by instantiateItem, so an identity check is enough.
		 */
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged treat every page as gone and rebuild it.
			return POSITION_NONE;
		}
	}

	/**
	 * Updates the points and plays the zoom animations of the neighbouring
	 * pages when a page is selected.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * For example, selecting page 2 zooms page 1 on the left and page 3 on the right. On the
		 * first and last pages one neighbour index falls outside 0..3.
		 */
		public void onPageSelected(int position) {
			showPoint(position);
			mJazzy.animateZoom(mJazzy.findViewFromObject(position - 1), null, 1.0f, true);
			mJazzy.animateZoom(null, mJazzy.findViewFromObject(position + 1), 0.0f, true);
			lastPosition = position;

		}
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		public void onPageScrollStateChanged(int state) {
			// State 1 is ViewPager.SCROLL_STATE_DRAGGING. A drag that begins while the fourth page
			// (index 3) is selected ends the guide, stores show-help value 1, and leaves.
			if (lastPosition == 3 && state == 1) {

				setTitleVisibility(View.VISIBLE);
				
				hidePoint();
				mJazzy.setVisibility(View.GONE);
				BaseParameters.userInfo.saveShowHelp(StartActivity.this, 1);
				Logger.v(TAG, "新手引导结束该跳转了");
				switchActivity();
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_start);
		
		// Set before init so getInstance already returns this activity while startup runs.
		instance = this;

		setBarTitle("雅思21天", R.drawable.top_title);

		initView();

		setTitleVisibility(View.VISIBLE);
		setLeftButtonVisibility(View.VISIBLE);

		// init must run after initView because showStartPage and delayPlay use view and
		// layout_start_page.
		init();
		
		//统计渠道号
		initChannel();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points here, so a newer instance created meanwhile is not
		// wiped.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 延迟显示播放时间
	 */
	private void delayPlay() {
		layout_start_page.setVisibility(View.VISIBLE);
		// Alpha goes from 1.0 to 1.0, so the page stays fully opaque. The animation acts only as a
		// 2500 ms timer whose end drives the rest of startup.
		AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
		aa.setDuration(2500);
		layout_start_page.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				layout_start_page.setVisibility(View.GONE);
				// Clears the global flag so later checks of it in this process skip the splash.
				Constants.isShowStartPage = false;
				setLeftButtonVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);

				// The value read here does not affect the branch below, which tests the fixed
				// local value.
				BaseParameters.userInfo.readShowHelp(StartActivity.this);
				// 新手引导固定不显示
				int show = 1;
				// Guide path: builds the four pages, shows the pager and highlights the first
				// point.
				if (show == 0) {
					setTitleVisibility(View.GONE);
					initFrags();
					setFrags(fragArrays);
					mJazzy.setVisibility(View.VISIBLE);
					showPoint(0);
				} else {

					setTitleVisibility(View.VISIBLE);

					Logger.v(TAG, "无新手引导该跳转了");
					switchActivity();
				}

			}
		});
	}

	@Override
	protected void init() {
	
		// Stored first because isLogined compares the user id against it and may use it as the
		// fallback id.
		Constants.DeviceIMEI = getIMEI();
		showStartPage();
		// When the flag is false the switch happens at once; otherwise delayPlay switches after
		// 2.5 s. Both paths still reach isLogined, because finish does not stop the current
		// method.
		if (!Constants.isShowStartPage) {
			// 没有启动页直接跳转
			switchActivity();
			Logger.v(TAG, "没有启动页该跳转了");
		} else {
			delayPlay();
		}
		
		isLogined();
	}
	/**
	 * 统计渠道号初始化
	 */
	private void initChannel(){
		 // The channel is read for this install and passed to Umeng analytics.
		 String channelCode = ChannelUtil.getChannel(this);
	        Logger.i(TAG, "Current apk channel is: " + channelCode);

	        //设置渠道
	        AnalyticsConfig.setChannel(channelCode);
	}

	/**
	 * 初始化Frags
	 */
	private void initFrags() {
		fragArrays = new ArrayList<Fragment>();
		// Four pages, matching the four points and the lastPosition == 3 end check.
		fragArrays.add(HomeFragment.getInstance(R.drawable.help1));
		fragArrays.add(HomeFragment.getInstance(R.drawable.help2));
		fragArrays.add(HomeFragment.getInstance(R.drawable.help3));
		fragArrays.add(HomeFragment.getInstance(R.drawable.help4));
	}


	/**
	 * 初始化View
	 * 
	 */
	@Override
	protected void initView() {
		layout_start_page = (RelativeLayout) findViewById(R.id.start_page);
		tv_point1 = (TextView) findViewById(R.id.point1);
		tv_point2 = (TextView) findViewById(R.id.point2);
		tv_point3 = (TextView) findViewById(R.id.point3);
		tv_point4 = (TextView) findViewById(R.id.point4);
		view = findViewById(R.id.view_bottom);
		// The points stay hidden until a guide page is shown.
		hidePoint();
	}
	
	public static StartActivity getInstance(){
		return instance;
	}

	/**
	 * 隐藏四个POINT
	 */
	private void hidePoint() {
		tv_point1.setVisibility(View.INVISIBLE);
		tv_point2.setVisibility(View.INVISIBLE);
		tv_point3.setVisibility(View.INVISIBLE);
		tv_point4.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置哪一个POINT显示
	 * 
	 * @param pos
	 */
	private void showPoint(int pos) {
		tv_point1.setVisibility(View.VISIBLE);
		tv_point2.setVisibility(View.VISIBLE);
		tv_point3.setVisibility(View.VISIBLE);
		tv_point4.setVisibility(View.VISIBLE);
		// The selected point turns white and the other three turn black. Any pos outside 0..3
		// makes all four points visible but leaves their colours unchanged.
		switch (pos) {
		case 0:
			tv_point1.setTextColor(Color.WHITE);
			tv_point2.setTextColor(Color.BLACK);
			tv_point3.setTextColor(Color.BLACK);
			tv_point4.setTextColor(Color.BLACK);
			break;

		case 1:
			tv_point2.setTextColor(Color.WHITE);
			tv_point1.setTextColor(Color.BLACK);
			tv_point3.setTextColor(Color.BLACK);
			tv_point4.setTextColor(Color.BLACK);
			break;

		case 2:
			tv_point3.setTextColor(Color.WHITE);
			tv_point1.setTextColor(Color.BLACK);
			tv_point2.setTextColor(Color.BLACK);
			tv_point4.setTextColor(Color.BLACK);
			break;

		case 3:
			tv_point4.setTextColor(Color.WHITE);
			tv_point1.setTextColor(Color.BLACK);
			tv_point2.setTextColor(Color.BLACK);
			tv_point3.setTextColor(Color.BLACK);
			break;
		}
	}

	/**
	 * 将fragment给pager设置
	 * 
	 * @param fragArrays
	 */
	private void setFrags(ArrayList<Fragment> fragArrays) {
		mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
		mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		mJazzy.setAdapter(new MainAdapter(fragArrays));
		// A limit equal to the page count keeps every page alive, so the neighbour lookups for the
		// zoom animations can find their frames.
		mJazzy.setOffscreenPageLimit(fragArrays.size());
		mJazzy.setPageMargin(0);
		mJazzy.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPagerContainer = (RelativeLayout) findViewById(R.id.layout_start);
		viewPagerContainer.setLongClickable(true);
		// Touches anywhere on the outer layout are forwarded to the pager, so a swipe outside the
		// pager still turns pages.
		viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return mJazzy.dispatchTouchEvent(event);
			}
		});
		mJazzy.setCurrentItem(firstPosition);
	}

	/**
	 * 是否已经注册过了,判断账号是否存在
	 */
	public void isLogined() {
		userDataInfo = UserDataInfoDao.getInstance().findUserDataInfo();

		// When no stored record exists, the static user fields are left as they were.
		if (userDataInfo != null) {
			String userId = userDataInfo.getId();
			Logger.v(TAG, "userId = " + userId);
			// 用户id如果为null或者和设备号相同，说明未登录
			if (userId == null || userId.equals("null") || userId.equals(Constants.DeviceIMEI)) {
				UserDataInfo.isLogined = false;
				String QQId = SharedPreferencesTools.ReadString(this, "QQID");

				String SinId = SharedPreferencesTools.ReadString(this, "SINAID");
				if (QQId == null || StringUtils.isEmpty(QQId) || QQId.equals("null")) {

					if (SinId == null || StringUtils.isEmpty(SinId) || SinId.equals("null")) {
						UserDataInfo.userId = Constants.DeviceIMEI;
					} else {
						UserDataInfo.userId = SinId;
					}

				} else {
					UserDataInfo.userId = QQId;
				}

				// The server is only asked for a token when no saved anonymous token exists.
				UserDataInfo.token = SharedPreferencesTools.readNoNameToken(this);

				if (UserDataInfo.token == null || UserDataInfo.token.equals("null")) {

					// 获取虚拟token
					getDeviceToken(Constants.DeviceIMEI);
				}

			} else {
				// 已经登录过了
				UserDataInfo.userId = userDataInfo.getId();
				UserDataInfo.token = userDataInfo.getToken();
				UserDataInfo.isLogined = true;
			}

		}

	}

	/**
	 * 获取虚拟token
	 * 
	 * @param imei
	 */
	public void getDeviceToken(String imei) {
		BasicHeader[] headers = new BasicHeader[] { new BasicHeader("Accept", "application/json"), null };
		String url = "https://api.example/ielts/service/user/deviceToken";
		RequestParams params = new RequestParams();
		params.add("imei", imei);

		// The GET request sends the imei as a query parameter and returns at once; the callbacks
		// below run later.
		HttpTools.getClient().get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {

				super.onStart();
				Logger.v(TAG, "onStart");

			}

			@Override
			public void onFinish() {
				super.onFinish();
				Logger.v(TAG, "onFinish");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				Logger.v(TAG, "onFailure getDeviceToken arg0 = " + statusCode);

			}

			@Override
			public void onSuccess(int statusCode, Header[] head, byte[] res) {
				// A response with no body is ignored.
				if (res != null) {
					String content = new String(res);
					Logger.v(TAG, "getDeviceToken content length = " + content.length());

					try {
						JSONObject jsonObject = new JSONObject(content);

						// A non-null "token" is kept both in memory and in preferences, so the
						// next launch reuses it. Otherwise the status and message are logged; a
						// missing message throws and is caught below.
						if (jsonObject.has("token") && !jsonObject.isNull("token")) {
							String token = jsonObject.getString("token");
							UserDataInfo.token = token;
							SharedPreferencesTools.saveNoNameToken(StartActivity.this, token);

						} else {

							if (jsonObject.has("status") && !jsonObject.isNull("status")) {
								String status = jsonObject.getString("status");
								String message = jsonObject.getString("message");
								Logger.v(TAG, "status = " + status);
								Logger.v(TAG, "message = " + message);
							}
						}

					} catch (Exception e) {
						Logger.v(TAG, "getDeviceToken parse error: " + e.getMessage());
						return;
					}

				}
			}

		});
	}

	@Override
	public void onClick(View v) {
	}

	private void showStartPage() {

		// The fixed value 1 means the title is always shown here.
		int show = 1;
		if (show == 0) {
			this.setTitleVisibility(View.GONE);

		} else {

			this.setTitleVisibility(View.VISIBLE);
		}

		// On Version 4 or higher with the splash pending, the bottom view and left button stay
		// hidden until the end of delayPlay shows them again.
		if (Constants.Version >= 4) {
			if (Constants.isShowStartPage) {
				view.setVisibility(View.INVISIBLE);
				setLeftButtonVisibility(View.INVISIBLE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	private void switchActivity() {
		// finish only schedules destruction, so the activity can still start ClassActivity on the
		// next line.
		finish();
		Intent intent = new Intent(this, ClassActivity.class);
		startActivity(intent);
	}

	/**
	 * None of the gesture callbacks consume their event.
	 */
	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {


	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		
		return false;
	}

	/**
	 * Returns false, so this listener never consumes a touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		return false;
	}

	

	

}

/*
 * Shows the user's listening figures for today and a seven-day bar chart. On creation it binds the
 * views and builds a static list of the last seven dates. It then reads per-day listen counts for
 * the current user from SevenDaysListenDao into lastData0 and picks a y-axis step from the largest
 * count. The new axis labels are written straight into the chart's label arrays, and lastData0 is
 * handed to the chart. Figures from the launching intent fill the text views, and the rank icon
 * forwards the same extras to ToadyRankActivity.
 */
package com.jalrodex.ieltstone.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.SevenDaysListenDao;
import com.jalrodex.ieltstone.entiy.SevenDayListenData;
import com.jalrodex.ieltstone.entiy.UserListeningData;
import com.jalrodex.ieltstone.requestData.RequestUserInfo;
import com.jalrodex.ieltstone.tools.Logger;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class ToadyListenActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_listenCount;
	private TextView tv_ljlistenCount;
	private TextView tv_lxlistenCount;
	private TextView tv_raiting;

	private ImageView img_back;

	private ImageView img_listenCount;
	private ImageView img_rank;
	private ImageView img_xueba;

	private RelativeLayout layout_share;

	private RequestUserInfo requetUser;
	private UserDataInfo userDataInfo;
	private UserListeningData userListen;
	public static final String TAG = "ToadyListenActivity";
	/**
	 * Seven per-day counts, oldest day first, matching dateList; this same array object is handed
	 * to the chart.
	 */
	private float lastData0[] = { 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Static y-axis values shared with StatscsView, whose constructor reads them; setDataGrade
	 * rewrites them in ascending order as multiples of start.
	 */
	public static int[] title = { 2500, 2000, 1500, 1000, 500, 0 };
	private StatscsView statscsView;
	private int lowStart = 500;
	// 分阶梯展示
	private int interval = 500;

	int start = 0;
	int end = 0;
	private int lxDay = 0;

	/**
	 * Static, so the date list outlives a single instance; creadDateList reuses it when its first
	 * entry matches getNowDate().
	 */
	static ArrayList<String> dateList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_todaylisten);
		setTitleVisibility(View.GONE);
		initView();
		// init fills the chart, then initData writes to the text views bound by initView, so
		// initView must run first.
		init();
		initData();
		setListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void init() {
		if (requetUser == null) {
			requetUser = new RequestUserInfo(ToadyListenActivity.this);
		}
		statscsView = (StatscsView) findViewById(R.id.statscsView1);
		creadDateList();
		// Counts must be in lastData0 before setDataGrade reads their maximum.
		updateData();
		setDataGrade();
		statscsView.updateThisData(lastData0);
		
	}

	@Override
	protected void initView() {

		tv_listenCount = (TextView) findViewById(R.id.tv_listenCount);
		tv_ljlistenCount = (TextView) findViewById(R.id.tv_ljlistenCount);
		tv_lxlistenCount = (TextView) findViewById(R.id.tv_lxlistenCount);
		tv_raiting = (TextView) findViewById(R.id.tv_raiting);

		img_back = (ImageView) findViewById(R.id.img_back);

		img_listenCount = (ImageView) findViewById(R.id.img_listenCount);
		img_rank = (ImageView) findViewById(R.id.img_rank);
		img_xueba = (ImageView) findViewById(R.id.img_xueba);

		layout_share = (RelativeLayout) findViewById(R.id.layout_share);
	}

	private void initData() {
		userDataInfo = (UserDataInfo) getIntent().getSerializableExtra(
				"UserDataInfo");
		userListen = (UserListeningData) getIntent().getSerializableExtra(
				"UserListen");

		if (userListen != null) {
			
			Logger.v(TAG, "userListen.getTotalListenCount() = "+userListen.getTotalListenCount());
			lxDay = updateLxDay();
			updateView(userListen.getTodayListenCount(),
					userListen.getRating(), userListen.getTotalListenCount());

			updateSenvenDay(userListen);
		}

	}

	/**
	 * 获取7天日期
	 * 
	 */
	private void creadDateList() {
		// Rebuilds only when the list is empty or its first entry differs from getNowDate().
		if (dateList.size() > 0 && dateList.get(0).equals(getNowDate())) {
			// 日期列表无需重建
		} else {
			dateList.clear();
			ArrayList<String> tempList = new ArrayList<String>();

			for (int i = 0; i < 7; i++) {
				// Steps back i intervals of Constants.TIMESTAMPINTERVAL from the current
				// timestamp, so tempList runs newest first.
				tempList.add(TimeStampToDate(getTimeStamp()
						- (Constants.TIMESTAMPINTERVAL * i)));
			}
			// 排序成正序
			for (int i = 0; i < 7; i++) {
				// Reverses tempList so that dateList[0] is the oldest date and dateList[6] the
				// newest, matching the bar order from left to right.
				dateList.add(tempList.get(6 - i));
				Logger.v(TAG, "dateList date = " + dateList.get(i));
			}
		}
	}

	private void setListener() {
		img_listenCount.setOnClickListener(this);
		img_rank.setOnClickListener(this);
		img_back.setOnClickListener(this);
		layout_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.img_back:
			finish();
			break;

		case R.id.img_rank:
			// Passes both intent extras on, then finishes this screen.
			nextActivity(ToadyRankActivity.class);
			finish();
			break;
		default:
			break;
		}

	}

	@SuppressWarnings("unchecked")
	private void nextActivity(Class nextActivity) {
		Intent intent = new Intent(ToadyListenActivity.this, nextActivity);
		Bundle bundle = new Bundle();
		// Uses the same keys that initData reads, so the target screen restores both objects the
		// same way.
		bundle.putSerializable("UserDataInfo", userDataInfo);
		bundle.putSerializable("UserListen", userListen);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requetCode, int resultCode, Intent data) {
		super.onActivityResult(requetCode, resultCode, data);
	}

	private void updateView(int listenCount, String rating, int ljCount) {
		tv_listenCount.setText(listenCount + "");
		tv_ljlistenCount.setText(ljCount + "");
		tv_lxlistenCount.setText(lxDay + "天");

		// Treats a missing rating, or the literal text null with or without a percent sign, as 0.
		if (rating == null || rating.equals("null") || rating.equals("null%")) {
			rating = "0";
		}
		tv_raiting.setText("击败了" + rating + "的用户");

		// The badge shows only when today's count is strictly greater than the threshold: 1000
		// normally, 10 when Constants.isTestXueBa is set.
		int xueBaCount = 1000;
		if (Constants.isTestXueBa) {
			xueBaCount = 10;
		}

		if (listenCount > xueBaCount) {
			img_xueba.setVisibility(View.VISIBLE);
		} else {
			img_xueba.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 根据最大值设置纵轴刻度
	 */
	private void setDataGrade() {

		// The step is a fifth of the largest daily count, fitted to a 500-based grid. Max 1200
		// gives step 240, divide 0, start 500 and labels 0 to 2500. Max 3000 gives step 600,
		// divide 1, remainder 100, start 1000 and top 5000. Max 5000 gives step 1000, remainder 0,
		// so start is (500+500)*2 = 2000.
		float count = maxElement(lastData0);
		float step = count / 5;
		Logger.v(TAG, "count = " + count);

		int divide = (int) (step / interval);
		int remaind = (int) (step % interval);

		if (divide <= 0) {
			start = lowStart;
		} else {
			if (remaind > 0) {
				start = lowStart + interval * divide;
			} else if (remaind == 0) {
				start = (lowStart + interval) * divide;
			}
		}
		for (int i = 0; i < 6; i++) {
			// title becomes 0, start, 2*start and so on up to 5*start, in ascending order;
			// copyStrArray reverses it for the chart.
			title[i] = (i) * (start);
		}
		copyStrArray();
		copyStr(dateList);
	}

	/**
	 * 更新y轴
	 * 
	 * @return
	 */
	private String[] copyStrArray() {
		String[] arrays = statscsView.getYTitlesStr();

		for (int i = 0; i < arrays.length; i++) {
			// Reverses the order so that the chart's index 0, drawn at the top, receives the
			// largest value, 5*start.
			arrays[arrays.length - 1 - i] = "" + title[i];
		}
		return arrays;
	}

	/**
	 * 更新x轴
	 * 
	 * @param list
	 * @return
	 */
	private String[] copyStr(ArrayList<String> list) {
		String[] xTitles = statscsView.getXTitleStr();

		for (int i = 0; i < list.size(); i++) {
			// Keeps characters 5 to 9 of each date string; every entry must be at least 10
			// characters long or substring throws.
			xTitles[i] = list.get(i).substring(5, 10);
			Logger.v(TAG, "xTitles[index] = " + xTitles[i]);
		}

		return xTitles;
	}

	public float maxElement(float[] array) {

		// Seeds from the first element, so the array must not be empty.
		float maxValue = array[0];
		for (int i = 0; i < array.length; i++) {
			if (maxValue < array[i]) {
				maxValue = array[i];
			}
		}
		return maxValue;
	}

	/**
	 * 上一周的数据，只取对应天数的幅值
	 */
	public float[] updateData() {

		ArrayList<SevenDayListenData> listData = SevenDaysListenDao
				.getInstance().findUserDayList(UserDataInfo.userId);

		// Scans every stored record for each day; when several records share a date, the one
		// nearest the start of listData wins, because the scan runs backwards and the last match
		// assigned is kept.
		for (int i = dateList.size() - 1; i >= 0; i--) {
			for (int j = listData.size() - 1; j >= 0; j--) {
				if (listData.get(j).getDate().equals(dateList.get(i))) {
					lastData0[i] = (listData.get(j).getListenCount());
				} else if (lastData0[i] <= 0) {
					lastData0[i] = 0;
				}
			}
		}

		for (int i = 0; i < lastData0.length; i++) {
			// Shifts every count down by start, which is still 0 when this is called from init,
			// since setDataGrade runs afterwards.
			lastData0[i] = lastData0[i] - start;
			Logger.v(TAG, "lastData0 222222222 = " + lastData0[i] + "  start = "
					+ start);

		}

		return lastData0;
	}
}

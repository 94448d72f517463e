/*
 * Shows the user's own listen count, rating and rank for today, and a list of today's top
 * listeners. The user and listening objects arrive as intent extras. When the listening object is
 * present, the header is filled and the top list is requested through RequestUserInfo with today's
 * date and the user's token. The asynchronous callback gets a status code as its first argument;
 * on success the fetched list is filtered and bound to a new MyAdapter, whose rows are numbered
 * from 1 and the first three tinted. The listen icon forwards the same extras to
 * ToadyListenActivity and closes this screen.
 */
package com.jalrodex.ieltstone.ui.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.entiy.TopListenRankData;
import com.jalrodex.ieltstone.entiy.UserListeningData;
import com.jalrodex.ieltstone.requestData.RequestUserInfo;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.ArrayList;

public class ToadyRankActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView listView;
	private MyAdapter adapter;
	private ProgressDialog progressRank;

	private RequestUserInfo requetUser;
	private UserDataInfo userDataInfo;
	private UserListeningData userListen;
	public static final String TAG = "ToadyRankActivity";

	private TextView tv_my_rank;
	private TextView tv_my_listenInfo;
	private TextView tv_my_rating;

	private ImageView img_back;

	private ImageView img_listenCount;
	private ImageView img_rank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_todayrank);
		setTitleVisibility(View.GONE);
		initView();
		init();
		initData();
		setListener();
	}

	@Override
	protected void init() {

		progressRank = new ProgressDialog(ToadyRankActivity.this);
		progressRank.setMessage("退出登录，请稍后...");
		if (requetUser == null) {
			requetUser = new RequestUserInfo(ToadyRankActivity.this);
		}
	}

	@Override
	protected void initView() {

		img_listenCount = (ImageView) findViewById(R.id.img_listenCount);
		img_rank = (ImageView) findViewById(R.id.img_rank);
		img_back = (ImageView) findViewById(R.id.img_back);

		tv_my_rank = (TextView) findViewById(R.id.tv_my_rank);
		tv_my_listenInfo = (TextView) findViewById(R.id.tv_my_listenInfo);
		tv_my_rating = (TextView) findViewById(R.id.tv_my_rating);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);

	}

	private void initData() {
		userDataInfo = (UserDataInfo) getIntent().getSerializableExtra(
				"UserDataInfo");
		userListen = (UserListeningData) getIntent().getSerializableExtra(
				"UserListen");

		// Without the listening extra the header keeps its layout text and no rank request is
		// made.
		if (userListen != null) {
			updateView(userListen.getTodayListenCount(),
					userListen.getRating(), userListen.getRanking());
			getRankTops();
		}
	}

	private void setListener() {
		img_listenCount.setOnClickListener(this);
		img_rank.setOnClickListener(this);
		img_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.img_back:
			finish();
			break;

		case R.id.img_listenCount:
			nextActivity(ToadyListenActivity.class);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	/**
	 * 获取今日听音排行数据
	 */
	private void getRankTops() {
		Logger.v(TAG, "str1 = " + getNowDate());

		// userDataInfo is dereferenced here, so the UserDataInfo extra must be present whenever
		// UserListen is.
		requetUser.getRankTops(userDataInfo.getToken(), getNowDate(),
				new CallBackInterfaceZdy() {
					@Override
					public Object callBack(Object... object) {
						// The first callback argument is an Integer status code compared against
						// RequestUserInfo's constants; any other code is ignored.
						int msg = (Integer) object[0];
						switch (msg) {
						case RequestUserInfo.SuccessGetRankTop:
							// A fresh adapter is created on each success, replacing any earlier
							// one.
							ArrayList<TopListenRankData> rankList = checkRankList(requetUser
									.getRankList());
							adapter = new MyAdapter(ToadyRankActivity.this,
									rankList);

							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							break;

						case RequestUserInfo.FailedGetRankTop:

							// On failure the previous adapter, if any, keeps its rows; with none,
							// the list stays empty.
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							break;
						}
						return null;
					}
				});
	}

	/**
	 * 移除以本设备 IMEI 为名的排行条目
	 */
	private ArrayList<TopListenRankData> checkRankList(
			ArrayList<TopListenRankData> rankList) {

		for (int i = 0; i < rankList.size(); i++) {
			// Compares each name to Constants.DeviceIMEI, so every name must be non-null; the
			// given list is filtered in place and that same object is returned.
			if (rankList.get(i).getName().equals(Constants.DeviceIMEI)) {
				rankList.remove(rankList.get(i));
				// Steps back after a removal because later elements shift left; for [A, X, X, B]
				// with X matching, both X entries are removed instead of the second one being
				// skipped.
				i--;
			}
		}

		return rankList;
	}

	@SuppressWarnings("unchecked")
	private void nextActivity(Class nextActivity) {
		Intent intent = new Intent(ToadyRankActivity.this, nextActivity);
		Bundle bundle = new Bundle();
		bundle.putSerializable("UserDataInfo", userDataInfo);
		bundle.putSerializable("UserListen", userListen);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void updateView(int listenCount, String rating, String ranking) {
		tv_my_listenInfo.setText("我的听音" + listenCount);
		if (rating == null || rating.equals("null") || rating.equals("null%")) {
			rating = "0";
		}
		tv_my_rating.setText("我击败了" + rating + "的用户");
		
		// ranking may be null or the literal text null; either is shown as 0.
		if (ranking == null || ranking.equals("null")) {
			ranking = "0";
		}

		tv_my_rank.setText(ranking + "名");
	}

	/**
	 * 今日排行适配器
	 * 
	 */
	class MyAdapter extends BaseAdapter implements View.OnClickListener {

		private ArrayList<TopListenRankData> list;
		private Context context;
		/**
		 * Holder of the row being bound; getView sets it before calling showHighlighted, which
		 * reads it, so the two calls must stay in that order.
		 */
		private ViewHolder holder;

		public MyAdapter(Context context, ArrayList<TopListenRankData> list) {
			this.context = context;
			this.list = list;
		}

		public void setData(ArrayList<TopListenRankData> list) {
			// Only swaps the list reference; rows refresh on the next notifyDataSetChanged or
			// layout pass.
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int paramInt) {
			return list.get(paramInt);
		}

		@Override
		public long getItemId(int paramInt) {
			// The row id is simply the position.
			return paramInt;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup arg2) {

			// Rows are recycled: a new row is inflated and its three TextViews cached in a
			// ViewHolder tag only when convertView is null.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_today_rank,
						null);
				holder = new ViewHolder();
				holder.tv_rank = (TextView) convertView
						.findViewById(R.id.tv_rank);
				holder.tv_user_name = (TextView) convertView
						.findViewById(R.id.tv_user_name);
				holder.tv_listen_info = (TextView) convertView
						.findViewById(R.id.tv_listen_info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			showHighlighted(convertView, pos);
			// The displayed rank is the position plus one, so it follows list order rather than
			// any rank field of the entry.
			holder.tv_rank.setText((pos + 1) + "名");
			holder.tv_user_name.setText(list.get(pos).getName());
			holder.tv_listen_info.setText("听音" + list.get(pos).getListenCount()
					+ "个");
			return convertView;
		}

		/**
		 * 高亮显示前三名
		 */
		private void showHighlighted(View view, int position) {
			// Both branches set every colour because a recycled view may come from a top-three
			// row; positions 0 to 2 get white text on three shades of blue, and the rest get grey
			// text on white.
			if (position <= 2) {
				holder.tv_rank.setTextColor(Color.WHITE);
				holder.tv_user_name.setTextColor(Color.WHITE);
				holder.tv_listen_info.setTextColor(Color.WHITE);
				if (position == 0) {
					view.setBackgroundColor(Color.argb(0xff, 0x29, 0xb9, 0xee));
				} else if (position == 1) {
					view.setBackgroundColor(Color.argb(0xff, 0x1d, 0xa6, 0xda));
				} else if (position == 2) {
					view.setBackgroundColor(Color.argb(0xff, 0x12, 0x98, 0xcb));
				}
			} else {
				holder.tv_rank.setTextColor(Color.argb(0xff, 0x76, 0x76, 0x76));
				holder.tv_user_name
						.setTextColor(Color.argb(0xff, 0xa9, 0xa9, 0xa9));
				holder.tv_listen_info
						.setTextColor(Color.argb(0xff, 0xa9, 0xa9, 0xa9));
				view.setBackgroundColor(Color.WHITE);
			}
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			}

		}

		/**
		 * 每一行item 的基本控件
		 */
		class ViewHolder {
			/**
			 * Cached child views of one row, stored as that row's tag.
			 */
			TextView tv_rank;
			TextView tv_user_name;
			TextView tv_listen_info;

		}

	}
}

/*
 * Shows the current user's ranking summary and a paged leaderboard fetched over HTTP. init wires
 * the views and then starts two independent requests: loadInfoFromServer fills the header through
 * getUserInfo, and loadListFromServer fetches leaderboard pages through GetRankingWillPower and
 * parses them with getUserList. mPageNo and totalCount are shared state. A first load replaces the
 * adapter data and sets the next page to 2, and each load-more appends rows and advances the page.
 * A footer view requests more pages on click, and MyHadner messages switch that footer between its
 * loading and idle looks.
 */
package com.jalrodex.ieltstone.ui.home.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.business.GetRankingWillPower;
import com.jalrodex.ieltstone.business.Listener4View;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.tools.CommonTools;
import com.jalrodex.ieltstone.tools.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LastFragmentV1 extends Fragment {

	protected static final String TAG = LastFragmentV1.class.getSimpleName();
	private View view;
	private ListView ls_speed;
	private MyAdapter mAdapter;
	private TextView user_beat, user_id, user_speed, load_more;
	private LinearLayout top;
	private ImageView user_head;
	private DisplayImageOptions options;
	private View loading_rl, foot_view;
	/**
	 * Page number to request next. It is reset to 1 on each view creation, set to 2 after a first
	 * page loads, and increased by one after each appended page.
	 */
	private int mPageNo = 1;
	/**
	 * Server-reported total row count, overwritten by getUserList on each parsed response. It is
	 * compared with the adapter's row count to decide whether more pages exist.
	 */
	private int totalCount = 1;
	/**
	 * Created in init during onCreateView, so its messages are handled on the main thread, where
	 * the footer views can be changed.
	 */
	private MyHadner mMyHadner;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onCreateView can run again for the same fragment instance, so the page counter is reset
		// before the list is reloaded starting from page 1.
		mPageNo = 1;
		view = inflater.inflate(R.layout.fragment_speed, null);
		init();
		return view;
	}

	private void init() {
		mMyHadner = new MyHadner();

		// The footer is inflated once and kept in foot_view, so the same instance can be removed
		// and re-added by loadListFromServer.
		foot_view = LayoutInflater.from(getActivity()).inflate(
				R.layout.listview_foot_view, null);
		loading_rl = foot_view.findViewById(R.id.loading_rl);
		load_more = (TextView) foot_view.findViewById(R.id.load_more);
		foot_view.setOnClickListener(new FootViewOnClickListener());

		user_head = (ImageView) view.findViewById(R.id.user_head);
		user_id = (TextView) view.findViewById(R.id.user_id);
		user_beat = (TextView) view.findViewById(R.id.user_beat);
		user_speed = (TextView) view.findViewById(R.id.user_speed);
		ls_speed = (ListView) view.findViewById(R.id.ls_speed);

		mAdapter = new MyAdapter();
		ls_speed = (ListView) view.findViewById(R.id.ls_speed);
		ls_speed.setAdapter(mAdapter);
		top = (LinearLayout) view.findViewById(R.id.ll_top);
		top.setBackgroundColor(Color.parseColor("#d5f1b9"));

		// 加载个人信息
		loadInfoFromServer();

		// 加载排行榜信息
		loadListFromServer(mPageNo, false);
	}

	/**
	 * 从网络加载当前用户的信息
	 */
	private void loadInfoFromServer() {
		// The token is read from UserDataInfo each time the request is built, so the request sends
		// whatever value is current at that moment.
		Header[] headers = new BasicHeader[] {
				new BasicHeader("Accept", "application/json"),
				new BasicHeader("token", UserDataInfo.token) };
		HttpTools
				.getClient()
				.get(getActivity(),
						"https://rank.example/ielts/service/gateEnterTrace/statistic/me",
						headers, null, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								if (responseBody != null) {
									String bodyStr = new String(responseBody);
									Logger.e(TAG, "loadInfoFromServer:"
											+ bodyStr);
									// The header views change only when the body is non-null and
									// getUserInfo returns non-null; otherwise they keep their
									// layout defaults. The rank number is what goes into user_id.
									UserInfo info = getUserInfo(bodyStr);
									if (info != null) {
										Logger.e(TAG, "info is:" + info.toString());
										user_id.setText(info.getRank());
										user_beat.setText("我击败了"+info.getBeatRate()+"的用户");
										user_speed.setText("连续"+info.getAmount()+"天");
										ImageLoader.getInstance().displayImage(info.getAvatar(), user_head);
									}
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								// A failure only logs the status and shows a toast, so the header
								// keeps its previous content.
								Logger.v(TAG, "loadInfoFromServer failed: "
										+ statusCode);
								CommonTools.showShortToast(getActivity(),
										R.string.net_error);
							}
						});

	}

	/**
	 * Returns a filled UserInfo only when status is 1 and every key is present with the expected
	 * type. A status other than 1 returns null, and so does any missing key or wrong type, through
	 * the JSONException. amount, rank and voteCount are read as ints and stored as strings, so an
	 * amount of 12 becomes "12". beatRate is kept as the server's string and shown unchanged.
	 */
	private UserInfo getUserInfo(String jsonStr){
		Logger.e(TAG, "getUserInfo Start");
		UserInfo info = new UserInfo();
		try {
			JSONObject jobj = new JSONObject(jsonStr);
			if(jobj.getInt("status") == 1){
				JSONObject contens = jobj.getJSONObject("content");
				info.setId(contens.getString("id"));
				info.setAmount(String.valueOf(contens.getInt("amount")));
				info.setRank(String.valueOf(contens.getInt("rank")));
				info.setBeatRate(contens.getString("beatRate"));
				info.setVoteCount(String.valueOf(contens.getInt("voteCount")));
				info.setAvatar(contens.getString("avatar"));
				info.setIsVote(contens.getBoolean("vote"));
			}else{
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		Logger.e(TAG, "getUserInfo End");
		return info;
	}
	
	/**
	 * 从网络加载完整的排行榜信息
	 */
	private void loadListFromServer(int pageNo, final boolean isLoadMore) {
		GetRankingWillPower task = new GetRankingWillPower(10, pageNo, 0,
				"https://rank.example/ielts/service/gateEnterTrace/statistic/highest",
				new Listener4View() {
					@Override
					public void onSuccess4View(String response,
							Map<String, String> headers, String url, int actionId) {
						// Message 0 is posted first on every success, so the footer leaves its
						// loading look even when the page is empty or cannot be parsed.
						mMyHadner.sendEmptyMessage(0);
						if (response != null) {
							ArrayList<UserList> listTemp = (ArrayList<UserList>) getUserList(response);
							// The footer is removed before the data changes and re-added only when
							// the page had rows. That keeps it last in the list and never added
							// twice. An empty page leaves the list without a footer.
							int count = ls_speed.getFooterViewsCount();
							if (count > 0) {
								ls_speed.removeFooterView(foot_view);
							}
							if (listTemp != null && listTemp.size() > 0) {
								// Worked example: a fresh load of page 1 sets mPageNo to 2. A
								// footer click then fetches page 2 and moves mPageNo to 3.
								if (isLoadMore) {
									mAdapter.addData(listTemp);
									mPageNo += 1;
								} else {
									mAdapter.setData(listTemp);
									mPageNo = 2;
								}
								// totalCount was just refreshed by getUserList, so this compares
								// the server total with the rows now loaded. For example, with a
								// total of 25, reaching 25 rows triggers message 1. It is queued
								// after message 0, so the finished label text is what remains.
								if (totalCount <= mAdapter.getCount()) {
									mMyHadner.sendEmptyMessage(1);
									CommonTools.showShortToast(getActivity(),
											"全部数据加载完成");
								}
								ls_speed.addFooterView(foot_view);
							}
						}
					}

					@Override
					public void onError4View(String errorMsg, String url,
							int actionId) {
						// Only the footer is reset, and mPageNo is unchanged, so the next footer
						// click asks for the same page again.
						mMyHadner.sendEmptyMessage(0);
						CommonTools.showShortToast(getActivity(),
								R.string.net_error);
					}
				});
		task.submit();
	}

	/**
	 * Returns an empty list, not null, when status is not 1. On a JSONException it returns the
	 * items parsed before the failing one. totalCount is set before the items are read, so it
	 * updates even if a later item fails. Numeric fields are converted to strings the same way
	 * getUserInfo does.
	 */
	private List<UserList> getUserList(String jsonStr) {
		ArrayList<UserList> listTemp = new ArrayList<LastFragmentV1.UserList>();
		try {
			JSONObject obj = new JSONObject(jsonStr);
			if (obj.getInt("status") == 1) {
				JSONObject result = obj.getJSONObject("content");
				totalCount = result.getInt("totalCount");
				JSONArray listJson = result.getJSONArray("list");
				for (int i = 0; i < listJson.length(); i++) {
					UserList list1 = new UserList();
					list1.setId(listJson.optJSONObject(i).getString("id"));
					list1.setVote(listJson.optJSONObject(i).getBoolean("vote"));
					list1.setVoteCount(""
							+ listJson.optJSONObject(i).getInt("voteCount"));
					list1.setUserName(listJson.optJSONObject(i).getString(
							"userName"));
					list1.setAmount(""
							+ listJson.optJSONObject(i).getInt("amount"));
					list1.setRank("" + listJson.optJSONObject(i).getInt("rank"));
					list1.setRate(listJson.optJSONObject(i).getString("rate"));
					list1.setAvatar(listJson.optJSONObject(i)
							.getString("avatar"));
					listTemp.add(list1);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return listTemp;
	}

	/**
	 * One leaderboard row as built by getUserList. Counts and rank are kept as strings, and rate
	 * is the server's percentage string that getView parses.
	 */
	class UserList {
		public UserList() {
		};

		public UserList(String id, String voteCount, String userName,
				String amount, String rank, String rate, String avatar,
				boolean vote) {
			this.id = id;
			this.voteCount = voteCount;
			this.userName = userName;
			this.amount = amount;
			this.rank = rank;
			this.rate = rate;
			this.avatar = avatar;
			this.vote = vote;
		}

		@Override
		public String toString() {
			return "UserList [id=" + id + ", voteCount=" + voteCount
					+ ", userName=" + userName + ", amount=" + amount
					+ ", rank=" + rank + ", vote=" + vote + ", rate=" + rate
					+ ", avatar=" + avatar + "]";
		}

		private String id;
		private String voteCount;
		private String userName;
		private String amount;
		private String rank;
		private String rate;
		private String avatar;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getVoteCount() {
			return voteCount;
		}

		public void setVoteCount(String voteCount) {
			this.voteCount = voteCount;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getRank() {
			return rank;
		}

		public void setRank(String rank) {
			this.rank = rank;
		}

		private boolean vote;

		public boolean getVote() {
			return vote;
		}

		public void setVote(boolean vote) {
			this.vote = vote;
		}

		public String getRate() {
			return rate;
		}

		public void setRate(String rate) {
			this.rate = rate;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

	}

	/**
	 * The current user's summary as built by getUserInfo. Its toString output appears only in log
	 * lines.
	 */
	class UserInfo {
		private String id;
		private String amount;
		private String rank;
		private String beatRate;
		private String voteCount;
		private String avatar;
		private boolean isVote;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getAmount() {
			return amount;
		}
		public void setAmount(String amount) {
			this.amount = amount;
		}
		public String getRank() {
			return rank;
		}
		public void setRank(String rank) {
			this.rank = rank;
		}
		public String getBeatRate() {
			return beatRate;
		}
		public void setBeatRate(String beatRate) {
			this.beatRate = beatRate;
		}
		public String getVoteCount() {
			return voteCount;
		}
		public void setVoteCount(String voteCount) {
			this.voteCount = voteCount;
		}
		public String getAvatar() {
			return avatar;
		}
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
		public boolean getIsVote() {
			return isVote;
		}
		public void setIsVote(boolean isVote) {
			this.isVote = isVote;
		}
		@Override
		public String toString() {
			return "UserInfo [id=" + id + ", amount=" + amount + ", rank="
					+ rank + ", beatRate=" + beatRate + ", voteCount="
					+ voteCount + ", avatar=" + avatar + ", isVote=" + isVote
					+ "]";
		}
		
		
	}
	/**
	 * Caches one row's child views so a recycled row needs no further findViewById calls.
	 */
	class ViewHolder {
		TextView num, name, level, count;
		ProgressBar progress;
		ImageView head, heart;
	}

	/**
	 * Records each image URI the first time a non-null bitmap arrives for it. A synchronized list
	 * guards that record against concurrent access.
	 */
	private class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					displayedImages.add(imageUri);
				}
			}
		}
	}

	class MyAdapter extends BaseAdapter {

		/**
		 * The constructor assigns the fragment's options field, so it exists before getView first
		 * uses it. It shows a stub image while loading, caches images in memory and on disk,
		 * rounds corners with radius 45 and scales images exactly.
		 */
		public MyAdapter() {
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.user).cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.displayer(new RoundedBitmapDisplayer(45)) // 设置成圆角图片
					.imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
					.build();
		}

		/**
		 * Null until the first setData, and getCount treats that as zero rows. setData keeps the
		 * caller's list itself, and addData appends into that same list.
		 */
		private ArrayList<UserList> adapterDatas;

		public void addData(ArrayList<UserList> adapterDatas) {
			this.adapterDatas.addAll(adapterDatas);
			// mAdapter is this same instance, so the ListView is told to re-read the rows.
			mAdapter.notifyDataSetChanged();
		}

		public void setData(ArrayList<UserList> adapterDatas) {
			this.adapterDatas = adapterDatas;
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return adapterDatas == null ? 0 : adapterDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return adapterDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View
						.inflate(getActivity(), R.layout.speed_item, null);
				holder.num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.level = (TextView) convertView
						.findViewById(R.id.tv_level);
				holder.count = (TextView) convertView
						.findViewById(R.id.tv_count);
				holder.head = (ImageView) convertView
						.findViewById(R.id.img_head);
				holder.heart = (ImageView) convertView
						.findViewById(R.id.img_heart);
				holder.progress = (ProgressBar) convertView
						.findViewById(R.id.progress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row's text comes from the bean, but the drawable and color chosen below depend
			// only on the position in the list.
			UserList bean = adapterDatas.get(position);

			holder.num.setText(bean.getRank());
			holder.name.setText(bean.getUserName());
			holder.level.setText("连续"+bean.getAmount()+"天");
			holder.count.setText(bean.getVoteCount());
			holder.progress.setMax(100);
			// rate is a percentage string with "%" stripped before parsing. For example, "87%"
			// becomes 87, which fills 87 of a max of 100.
			holder.progress.setProgress(Integer.valueOf(bean.getRate().replace(
					"%", "")));
			// Every row shares the options built in the constructor, while a new listener is
			// created for each call.
			ImageLoader.getInstance().displayImage(bean.getAvatar(),
					holder.head, options, new AnimateFirstDisplayListener());
			// Rows 0 to 6 each get their own drawable and number color, and row 7 onward shares
			// the last style. Both are set on every call because a recycled row keeps its previous
			// style.
			if (position == 0) {
				holder.progress.setProgressDrawable(getResources().getDrawable(
						R.drawable.last_bg));
				holder.num.setBackgroundColor(Color.parseColor("#529411"));
			} else if (position == 1) {
				holder.progress.setProgressDrawable(getResources().getDrawable(
						R.drawable.last_bg1));
				holder.num.setBackgroundColor(Color.parseColor("#5c9621"));
			} else if (position == 2) {
				holder.progress.setProgressDrawable(getResources().getDrawable(
						R.drawable.last_bg2));
				holder.num.setBackgroundColor(Color.parseColor("#649a31"));
			} else if (position == 3) {
				holder.progress.setProgressDrawable(getResources().getDrawable(
						R.drawable.last_bg3));
				holder.num.setBackgroundColor(Color.parseColor("#6d9d42"));
			} else if (position == 4) {
				holder.progress.setProgressDrawable(getResources().getDrawable(
						R.drawable.last_bg4));
				holder.num.setBackgroundColor(Color.parseColor("#78a152"));
			} else if (position == 5) {
				holder.progress.setProgressDrawable(getResources().getDrawable(
						R.drawable.last_bg5));
				holder.num.setBackgroundColor(Color.parseColor("#81a262"));
			} else if (position == 6) {
				holder.progress.setProgressDrawable(getResources().getDrawable(
						R.drawable.last_bg6));
				holder.num.setBackgroundColor(Color.parseColor("#8ca672"));
			} else {
				holder.progress.setProgressDrawable(getResources().getDrawable(
						R.drawable.last_bg7));
				holder.num.setBackgroundColor(Color.parseColor("#95a981"));
			}
			return convertView;
		}
	}

	class FootViewOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Requests another page only while the server total exceeds the loaded rows and no
			// page request is showing as loading. Otherwise the click does nothing. Message 0 in
			// the callback restores the label.
			if (totalCount > mAdapter.getCount()
					&& loading_rl.getVisibility() != View.VISIBLE) {
				// Hiding the label and showing the spinner marks a request in flight. The
				// visibility check above reads that state to ignore repeated clicks until a
				// handler message resets it.
				load_more.setVisibility(View.GONE);
				loading_rl.setVisibility(View.VISIBLE);
				loadListFromServer(mPageNo, true);
			}
		}
	}

	/**
	 * Both cases return the footer to its idle look, and case 1 also replaces the label with the
	 * finished text. Any other what value is ignored.
	 */
	class MyHadner extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				load_more.setVisibility(View.VISIBLE);
				loading_rl.setVisibility(View.GONE);
				break;
			case 1:
				load_more.setVisibility(View.VISIBLE);
				loading_rl.setVisibility(View.GONE);
				load_more.setText("全部数据加载完成");
				break;
			}
		};
	}
}

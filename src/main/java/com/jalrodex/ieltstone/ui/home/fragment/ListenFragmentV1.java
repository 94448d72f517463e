/*
 * Shows the signed-in user's listening statistics above a paged ranking of users by listening
 * time. init builds the views and a list footer, then starts two independent requests:
 * loadInfoFromServer parses a UserInfo into the header, and loadListFromServer parses pages of
 * UserList rows into MyAdapter. The fields mPageNo, totalCount and mLoadingMore are shared by the
 * list callback, the footer click listener and MyHadner. A footer click fetches the next page only
 * when no load is running and fewer rows than totalCount are shown. Both list callbacks send
 * message 0 to reset the footer, and message 1 follows once every row is loaded.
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

public class ListenFragmentV1 extends Fragment {

	private View view;
	// 顶部
	private LinearLayout top;
	private ListView ls_speed;
	private MyAdapter mAdapter;
	private ImageView user_head;//头像
	/**当前排名*/
	private TextView user_id;
	/**我击败了多少用户*/
	private TextView user_beat;
	/**听力时长*/
	private TextView user_speed;
	/**
	 * Starts at 1 so that, before any response arrives, totalCount exceeds an empty adapter's
	 * count. getUserList replaces it with the server's total.
	 */
	private int totalCount = 1;
	/**
	 * The page the next load-more request asks for. It is reset to 1 in onCreateView, set to 2
	 * after a first page and incremented after each appended page.
	 */
	private int mPageNo = 1;
	protected static final String TAG = ListenFragmentV1.class.getSimpleName();
	private DisplayImageOptions options;//图片加载配置器
	
	private View foot_view;// 加载底部的view
	private TextView load_more;// 加载更多
	private View loading_rl;// 加载中
	private MyHadner mMyHadner;// 处理事物
	/**
	 * Blocks overlapping load-more requests: the footer click sets it and message 0 clears it.
	 */
	private boolean mLoadingMore;// 正在加载更多
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Resetting here makes a recreated view start again from the first page.
		mPageNo = 1;
		view = inflater.inflate(R.layout.fragment_speed, null);
		init();

		return view;
	}

	private void init() {
		// The handler is created on the thread running init, so its messages are handled in order
		// on that thread's looper.
		mMyHadner = new MyHadner();
		// The footer is built once here, but it is added to the list only after a page with rows
		// arrives.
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
		top.setBackgroundColor(Color.parseColor("#fee1b2"));
		// The two requests do not depend on each other, and their callbacks may arrive in either
		// order.
		loadInfoFromServer();
		loadListFromServer(mPageNo,false);
	}
	
	/**
	 * 从服务器获取个人的听力信息
	 */
	private void loadInfoFromServer(){
		// The request asks for JSON and carries the user's token as a header.
		Header[] headers = new BasicHeader[] {
				new BasicHeader("Accept", "application/json"),
				new BasicHeader("token", UserDataInfo.token) };
		HttpTools.getClient().get(getActivity(),
				"https://ielts.example/ielts/service/listeningTrace/statistic/me", headers, null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// A success with no body changes nothing on screen.
						if (null != arg2) {
							String resultStr = new String(arg2);
							Logger.e(TAG, "loadInfoFromServer:"+resultStr);
							UserInfo mUserInfo = getUserInfo(resultStr);
							if (mUserInfo != null) {
								Logger.e(TAG, "info is:"+mUserInfo.toString());
								user_id.setText(mUserInfo.getRank());
								user_beat.setText("我击败了"+mUserInfo.getBeatRate()+"的用户");
								// An amount that cannot be parsed leaves timer at 0, which the
								// last branch shows as "0秒".
								int timer = 0;
								try{
									timer = Integer.parseInt(mUserInfo.getAmount());
								}catch (Exception e){
									
								}
								
								// Example traces: 3725 gives "1小时2分钟5秒" (3725/3600=1, 125/60=2,
								// 3725%60=5). 7200 gives "2小时", 120 gives "2分钟", 75 gives "1分钟15秒"
								// and 45 gives "45秒".
								if(timer%3600 != 0 && timer>3600){
									user_speed.setText((timer/3600)+"小时"+timer%3600/60+"分钟"+timer%60+"秒");
								}else if(timer%3600 == 0 && timer>=3600){
									user_speed.setText((timer/3600)+"小时");
								}else if( timer%60 == 0 && timer>=60){
									user_speed.setText((timer/60)+"分钟");
								}else if( timer%60 != 0 && timer>60){
									user_speed.setText((timer/60)+"分钟"+(timer%60)+"秒");
								}else if(timer<60){
									user_speed.setText(timer+"秒");
								}
								ImageLoader.getInstance().displayImage(mUserInfo.getAvatar(), user_head);
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// On failure the status code is logged and a network-error toast is shown,
						// while the header keeps whatever it displayed before.
						Logger.v(TAG, "loadInfoFromServer failed: " + arg0);
						CommonTools.showShortToast(getActivity(), R.string.net_error);
					}
				});
	}

	/**
	 * Returns null when status is not 1, or when any required key is missing or has the wrong
	 * type, because getString, getInt and getBoolean throw JSONException. Otherwise the numeric
	 * fields are stored as strings.
	 */
	private UserInfo getUserInfo(String json){
		Logger.e(TAG, "getUserInfo Start");
		UserInfo info = new UserInfo();
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.getInt("status") == 1) {
				JSONObject jsonObject = obj.getJSONObject("content");
				info.setId(jsonObject.getString("id"));
				info.setAmount(String.valueOf(jsonObject.getInt("amount")));
				info.setRank(String.valueOf(jsonObject.getInt("rank")));
				info.setBeatRate(jsonObject.getString("beatRate"));
				info.setVoteCount(String.valueOf(jsonObject.getInt("voteCount")));
				info.setAvatar(jsonObject.getString("avatar"));
				info.setIsVote(jsonObject.getBoolean("vote"));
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
	 * 从服务器获取清单
	 */
	private void loadListFromServer(int PageNo,final boolean isLoadMore){
		// Every page, whether first or appended, goes through this call, and the callbacks below
		// decide between replacing and appending the rows.
		GetRankingWillPower task = new GetRankingWillPower(10, PageNo, 0, "https://ielts.example/ielts/service/listeningTrace/statistic/highest", new Listener4View() {
			
			@Override
			public void onSuccess4View(String content, Map<String, String> header,
					String statusCode, int type) {
				// Message 0 is sent before the content is inspected, so the footer leaves its
				// loading state even when content is null or yields no rows.
				mMyHadner.sendEmptyMessage(0);
				if (content != null) {
					Logger.e(TAG, "loadListFromServer:"+content);
					ArrayList<UserList> mList = (ArrayList<UserList>) getUserList(content);
					
					// The footer is taken off before the data changes and put back only when the
					// page had rows. After an empty page the list has no footer.
					int footNum = ls_speed.getFooterViewsCount();
					if (footNum > 0) {
						ls_speed.removeFooterView(foot_view);
					}
					
					if (mList != null && mList.size() > 0) {
						// A load-more appends rows and advances the page. A fresh load replaces
						// the rows and sets the next page to 2.
						if (isLoadMore) {
							mAdapter.addData(mList);
							mPageNo++;
						} else {
							mAdapter.setData(mList);
							mPageNo = 2;
						}
						// Once the adapter holds totalCount rows or more, message 1 marks the
						// footer as finished. For example, with totalCount 25 this happens on the
						// page that brings the count to 25.
						if (totalCount <= mAdapter.getCount()) {
							mMyHadner.sendEmptyMessage(1);
							CommonTools.showShortToast(getActivity(), "全部数据加载完成");
						}
						ls_speed.addFooterView(foot_view);
					}
				}
			}

			@Override
			public void onError4View(String msg, String statusCode, int type) {
				// A failed request clears the loading state through message 0 and shows a toast,
				// leaving the rows as they were.
				mMyHadner.sendEmptyMessage(0);
				CommonTools.showShortToast(getActivity(), R.string.net_error);
			}
		});
		task.submit();
	}

	/**
	 * 功能描述：获取排名
	 *
	 * @param json
	 */
	private List<UserList> getUserList(String json) {
		// Returns an empty list when status is not 1. If a JSONException occurs partway through
		// the array, the rows parsed before it are kept. totalCount is updated before the array is
		// read.
		ArrayList<UserList> mList = new ArrayList<UserList>();

		try {
			JSONObject obj = new JSONObject(json);
			if (obj.getInt("status") == 1) {
					JSONObject content = obj.getJSONObject("content");
					totalCount = content.getInt("totalCount");
					JSONArray jArr = content.getJSONArray("list");
					for(int i=0;i<jArr.length();i++){
						UserList list = new UserList();
						list.setId(jArr.optJSONObject(i).getString("id"));
						list.setVote(jArr.optJSONObject(i).getBoolean("vote"));
						list.setVoteCount(jArr.optJSONObject(i).getInt("voteCount")+"");
						list.setUserName(jArr.optJSONObject(i).getString("userName"));
						list.setAmount(jArr.optJSONObject(i).getInt("amount")+"");
						list.setRank(jArr.optJSONObject(i).getInt("rank")+"");
						list.setRate(jArr.optJSONObject(i).getString("rate"));
						list.setAvatar(jArr.optJSONObject(i).getString("avatar"));
						mList.add(list);
					}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	/**
	 * One ranking row, with its numeric server values held as strings.
	 */
	class UserList{
		private String id;
		/**喜欢的个数**/
		private String voteCount;
		/**用户名**/
		private String userName;
        /**听力时长**/
        private String amount;
		/**排名**/
		private String rank;
		/**是否赞过**/
		private boolean vote;
		/***战胜率**/
		private String rate;
		/**头像链接**/
		private String avatar;
		
		public UserList(){};
		
		
		public UserList(String id, String voteCount, String userName, String amount,
				String rank, String rate, String avatar, boolean vote){
			this.id = id;
			this.voteCount = voteCount;
			this.userName = userName;
			this.amount = amount;
			this.rank = rank;
			this.rate = rate;
			this.avatar = avatar;
			this.vote = vote;
		}
		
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

		@Override
		public String toString() {
			return "UserList [id=" + id + ", voteCount=" + voteCount
					+ ", userName=" + userName + ", amount=" + amount
					+ ", rank=" + rank + ", vote=" + vote + ", rate=" + rate
					+ ", avatar=" + avatar + "]";
		}
		
	}
	/**
	 * The signed-in user's statistics shown in the header.
	 */
	class UserInfo{
		private String id;
		/**听力时长**/
        private String amount;
		/**排名**/
		private String rank;
		/***战胜率**/
		private String beatRate;
		/**喜欢的个数**/
		private String voteCount;
		/**头像链接**/
		private String avatar;
		/**是否赞过**/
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
	
	class MyAdapter extends BaseAdapter {
		
		private ArrayList<UserList> datas;
		
		/**
		 * Fills the outer options field that getView uses for avatars: a stub image while loading,
		 * memory and disk caching, corners rounded with radius 45 and exact scaling.
		 */
		public MyAdapter(){
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.user).cacheInMemory(true)
					.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(45))
					.imageScaleType(ImageScaleType.EXACTLY).build();
		}

		@Override
		public int getCount() {
			return (datas==null) ? 0 : datas.size();
		}
		
		/**
		 * Keeps the caller's list itself rather than a copy, then refreshes the rows.
		 */
		public void setData(ArrayList<UserList> mList){
			datas = mList;
			notifyDataSetChanged();
		}
		
		/**
		 * Appends to the list that setData installed, so setData must have run first.
		 */
		public void addData(ArrayList<UserList> mList){
			datas.addAll(mList);
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int arg0) {

			return datas.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {

			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.speed_item,
						null);
				holder.num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.level = (TextView) convertView.findViewById(R.id.tv_level);
				holder.count = (TextView) convertView.findViewById(R.id.tv_count);
				holder.head = (ImageView) convertView.findViewById(R.id.img_head);
				holder.heart = (ImageView) convertView
						.findViewById(R.id.img_heart);
				holder.progress = (ProgressBar) convertView
						.findViewById(R.id.progress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The rank text comes from the server item, not from the position.
			UserList item = datas.get(position);
			holder.num.setText(item.getRank());
			holder.name.setText(item.getUserName());
			// Uses the same duration formatting as the header, so 75 shows as "1分钟15秒".
			int timer = 0;
			try{
				timer = Integer.parseInt(item.getAmount());
			}catch (Exception e){
				
			}
			
			if(timer%3600 != 0 && timer>3600){
				holder.level.setText((timer/3600)+"小时"+timer%3600/60+"分钟"+timer%60+"秒");
			}else if(timer%3600 == 0 && timer>=3600){
				holder.level.setText((timer/3600)+"小时");
			}else if( timer%60 == 0 && timer>=60){
				holder.level.setText((timer/60)+"分钟");
			}else if( timer%60 != 0 && timer>60){
				holder.level.setText((timer/60)+"分钟"+(timer%60)+"秒");
			}else if(timer<60){
				holder.level.setText(timer+"秒");
			}
			holder.count.setText(item.getVoteCount());
			holder.progress.setMax(100);
			// The rate arrives as text such as "37%". The percent sign is stripped and the number
			// becomes the progress out of 100, so "37%" becomes 37.
			holder.progress.setProgress(Integer.valueOf(item.getRate().replace("%", "")));
			ImageLoader.getInstance()
			.displayImage(item.getAvatar(), holder.head,
					options, new AnimateFirstDisplayListener());
			// Rows 0 to 6 get their own drawable and colour, and every later row shares the last
			// pair. Both values are set in every branch, so recycled rows are fully restyled.
			if (position == 0) {
				holder.progress.setProgressDrawable(getResources()
						.getDrawable(R.drawable.listen_bg));
				holder.num.setBackgroundColor(Color.parseColor("#b16c00"));
			} else if (position == 1) {
				holder.progress.setProgressDrawable(getResources()
						.getDrawable(R.drawable.listen_bg1));
				holder.num.setBackgroundColor(Color.parseColor("#b27311"));
			} else if (position == 2) {
				holder.progress.setProgressDrawable(getResources()
						.getDrawable(R.drawable.listen_bg2));
				holder.num.setBackgroundColor(Color.parseColor("#b17a23"));
			} else if (position == 3) {
				holder.progress.setProgressDrawable(getResources()
						.getDrawable(R.drawable.listen_bg3));
				holder.num.setBackgroundColor(Color.parseColor("#b28135"));
			} else if (position == 4) {
				holder.progress.setProgressDrawable(getResources()
						.getDrawable(R.drawable.listen_bg4));
				holder.num.setBackgroundColor(Color.parseColor("#b28847"));
			} else if (position == 5) {
				holder.progress.setProgressDrawable(getResources()
						.getDrawable(R.drawable.listen_bg5));
				holder.num.setBackgroundColor(Color.parseColor("#b19058"));
			} else if (position == 6) {
				holder.progress.setProgressDrawable(getResources()
						.getDrawable(R.drawable.listen_bg6));
				holder.num.setBackgroundColor(Color.parseColor("#b2966a"));
			} else {
				holder.progress.setProgressDrawable(getResources()
						.getDrawable(R.drawable.listen_bg7));
				holder.num.setBackgroundColor(Color.parseColor("#b29d7b"));
			}

			return convertView;
		}

	}

	class ViewHolder {
		/** 名次 */
		TextView num;
		/** 名字 */
		TextView name;
		/** 速度 */
		TextView level;
		/** 喜欢的个数 */
		TextView count;
		/** 头像 */
		ImageView head;
		/** 喜欢图标 */
		ImageView heart;
		/** 进度条 */
		ProgressBar progress;
	}
	
	/**
	 * 记录已显示过的图片
	 *
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Records each image URI once, the first time it loads with a non-null bitmap. The list is
		 * synchronized because loading callbacks may run off the UI thread.
		 */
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
	
	/**
	 * 功能描述：异步任务回调,处理并显示数据
	 * 
	 */
	class MyHadner extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 ends any load and clears the loading flag. Message 1 follows it within the
			// same success callback and changes the footer text to show that everything is loaded.
			switch (msg.what) {
			case 0:
				// 加载完数据
				mLoadingMore = false;
				load_more.setVisibility(View.VISIBLE);
				loading_rl.setVisibility(View.GONE);
				break;
			case 1:
				// 全部数据加载完成
				load_more.setVisibility(View.VISIBLE);
				loading_rl.setVisibility(View.GONE);
				load_more.setText("全部数据加载完成");
				break;
			default:
				break;
			}
		}
	}
	
	class FootViewOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A click starts a request only when no load is running and the server reports more
			// rows than the adapter holds. The footer switches to its loading view until message 0
			// arrives.
			if (!mLoadingMore && totalCount > mAdapter.getCount()) {
				mLoadingMore = true;
				load_more.setVisibility(View.GONE);
				loading_rl.setVisibility(View.VISIBLE);
				loadListFromServer(mPageNo, true);
			}
		}

	}

}

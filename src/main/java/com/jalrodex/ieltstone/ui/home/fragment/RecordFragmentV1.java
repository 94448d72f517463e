/*
 * Shows the signed-in user's practice summary in a header and a paged ranking list of other users'
 * recordings below it, and plays any of those recordings on tap. onCreateView runs init, which
 * binds the views and sends two requests: one fills the header and hands its bean to
 * HeadOnClickListener, and one loads page one of the ranking into MyAdapter, with the footer row
 * loading later pages. A tap on a row or on the header stops current playback, marks the chosen
 * UserInfo as downloading, and starts an Mp3FileDown request stamped with the shared time field.
 * MyFileDownCallBack drops results whose stamp is stale, plays the file, and posts numbered
 * messages to MyHadner, which redraws through the UserInfo flags isDowning, isPlaying and
 * tempTime. Position -1 stands for the header's own recording throughout.
 */
package com.jalrodex.ieltstone.ui.home.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.business.GetRankingWillPower;
import com.jalrodex.ieltstone.business.Listener4View;
import com.jalrodex.ieltstone.business.down.DownTaskCallBack;
import com.jalrodex.ieltstone.business.down.FileDownCallBack;
import com.jalrodex.ieltstone.business.down.Mp3FileDown;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.tools.CommonTools;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;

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

public class RecordFragmentV1 extends Fragment {

	protected static final String TAG = RecordFragmentV1.class.getSimpleName();
	private View view;
	private ListView ls_speed;
	private TextView tv_count;// 顶部被选次数
	private ImageView user_head;// 顶部用户头像
	private TextView user_id;// 顶部用户编号
	private TextView user_beat;// 顶部用户击败的比例
	private TextView user_speed;// 顶部用户的成绩
	private TextView tv_record;// 题目
	/**
	 * Next page to request. The first load sets it to 2 and each load-more adds one, so after the
	 * first page a footer tap requests page 2 and then moves it to 3.
	 */
	private int mPageNo=1;
	/**
	 * Volume animation shared by the header player. getView reassigns this field whenever it binds
	 * a playing row, so message 2 animates whichever instance was assigned last.
	 */
	private AnimationDrawable framAnim;
	private ImageView spoken_net_play_img;// 播放图片
	private TextView spoken_net_playtime_tv;
	private ProgressBar spoken_net_progress;// 播放进度条
	private MyMediaPlayer myMediaPlayer;// 播放器
	private MyHadner mMyHadner;
	/**
	 * Header recording length in seconds, as a string. It seeds the header countdown and is
	 * restored by message 5.
	 */
	private String userAudioLength;
	private RelativeLayout rl_record;
	private MyAdapter mAdapter;
	private View foot_view;// 底部加载view
	private TextView load_more;
	private View loading_rl;
	/**
	 * Total row count reported by the server, overwritten by getUserList on every parsed page and
	 * compared with the adapter count to detect the end of the list.
	 */
	private int totalCount = 1;
	private LinearLayout top;
	private HeadOnClickListener mHeadOnClickListener;
	private DisplayImageOptions  options;
	/**
	 * Timestamp of the most recent download request. Each download callback carries the stamp it
	 * was started with, and only a matching one is played.
	 */
	private long time;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reset so a recreated view starts again from page one.
		mPageNo=1;
		view = inflater.inflate(R.layout.fragment_record, null);
		// init must run first because it looks up rl_record, which the next lines attach the
		// listener to.
		init();
		myMediaPlayer = MyMediaPlayer.getInstance(getActivity());
		mMyHadner = new MyHadner();
		// The bean stays null until the info request succeeds, so a header tap before then only
		// shows a toast.
		mHeadOnClickListener = new HeadOnClickListener(null);
		rl_record.setOnClickListener(mHeadOnClickListener);
		// Three 200 ms frames make a 600 ms loop that repeats while the header recording plays.
		framAnim= new AnimationDrawable();
		framAnim.addFrame(getActivity().getResources().getDrawable(R.drawable.spoken_volume_1), 200);
		framAnim.addFrame(getActivity().getResources().getDrawable(R.drawable.spoken_volume_2), 200);
		framAnim.addFrame(getActivity().getResources().getDrawable(R.drawable.spoken_volume_3), 200);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The player comes from a shared getInstance call, so it is stopped here to keep audio
		// from outliving this view.
		if(myMediaPlayer != null && myMediaPlayer.getPlayer() != null && myMediaPlayer.getPlayer().isPlaying()){
			myMediaPlayer.stop();
		}
	}

	private void init() {
		mMyHadner = new MyHadner();
		// The footer is inflated here but is added to the list only after a non-empty page
		// arrives.
		foot_view = LayoutInflater.from(getActivity()).inflate(R.layout.listview_foot_view, null);
		loading_rl = foot_view.findViewById(R.id.loading_rl);
		load_more = (TextView) foot_view.findViewById(R.id.load_more);
		foot_view.setOnClickListener(new FootViewOnClickListener());
		// 顶部用户信息
		user_head = (ImageView) view.findViewById(R.id.user_head);
		user_id = (TextView) view.findViewById(R.id.user_id);
		user_beat = (TextView) view.findViewById(R.id.user_beat);
		user_speed = (TextView) view.findViewById(R.id.user_speed);
		tv_count = (TextView) view.findViewById(R.id.tv_count);

		ls_speed = (ListView) view.findViewById(R.id.ls_speed);
		tv_record = (TextView) view.findViewById(R.id.tv_record);
		// 用户录音文件
		spoken_net_playtime_tv = (TextView) view.findViewById(R.id.spoken_net_playtime_tv);
		spoken_net_progress = (ProgressBar) view.findViewById(R.id.spoken_net_progress);
		spoken_net_play_img = (ImageView) view.findViewById(R.id.spoken_net_play_img);
		mAdapter = new MyAdapter();
		ls_speed = (ListView) view.findViewById(R.id.ls_speed);
		ls_speed.setAdapter(mAdapter);
		rl_record = (RelativeLayout) view.findViewById(R.id.rl_record);
		rl_record.setVisibility(View.VISIBLE);

		top = (LinearLayout) view.findViewById(R.id.ll_top);
		top.setBackgroundColor(Color.parseColor("#cbccf8"));

		tv_record = (TextView) view.findViewById(R.id.tv_record);
		tv_record.setVisibility(View.VISIBLE);

		// Both requests are sent at once, and nothing orders which callback runs first.
		loadInfoFromServer();

		loadListFromServer(mPageNo, false);
	}
	
	private void loadInfoFromServer() {

		// The token header carries the session held in UserDataInfo. Accept asks for JSON.
		Header[] headers = new BasicHeader[] {
				new BasicHeader("Accept", "application/json"),
				new BasicHeader("token", UserDataInfo.token) };
		HttpTools.getClient().get(getActivity(), "https://api.example/ielts/service/practice/statistic/me", headers, null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// An empty body leaves the header exactly as it was laid out.
						if (arg2 == null) {
							return;
						}
						String string = new String(arg2);
						Logger.e(TAG, "loadInfoFromServer:" + string);
						UserInfo userInfo = getUserInfo(string);

						// getUserInfo returns null on a bad status or a missing key, and the
						// header is then left unfilled.
						if (userInfo != null) {

							// Gives the header listener the parsed recording so a tap can download
							// and play it.
							mHeadOnClickListener.setBean(userInfo);
							Logger.e(TAG, "info is:" + userInfo.toString());
							user_id.setText(userInfo.getPostion());
							boolean hasPractice = userInfo.getHasPractice();
							// Without a practice today the recording row is hidden and its click
							// listener removed, so the header cannot start playback.
							if (hasPractice) {
								rl_record.setVisibility(View.VISIBLE);
								user_beat.setText("我击败了" +userInfo.getDefeatPercent() + "%的用户");
								user_speed.setText(userInfo.getComprehensiveScore() + "分");
							} else {
								user_beat.setText("今日还未录音哦");
								rl_record.setVisibility(View.GONE);
								rl_record.setOnClickListener(null);
								user_speed.setText("");
							}
							String qustion = userInfo.getQuestionContent();
							// org.json's getString turns a JSON null into the text "null", so both
							// forms are shown as an empty question.
							if (qustion == null ||"null".equals(qustion)) {
								tv_record.setText("");
							} else {
								tv_record.setText(qustion);
							}
							tv_count.setText(userInfo.getVotedCount());
							userAudioLength = userInfo.getAudioLength();
							spoken_net_playtime_tv.setText(userAudioLength);
							// No options are passed, so the avatar here gets the loader's defaults
							// rather than the rounded style used by the list.
							ImageLoader.getInstance().displayImage(userInfo.getUserAvatar(), user_head);
						}

					}
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Logger.v(TAG, "loadInfoFromServer failed: " + arg0);
						// getActivity returns null once the fragment is detached, and a late
						// failure then skips the toast.
						Activity act = getActivity();
						if (act != null) {
							CommonTools.showShortToast(getActivity(), R.string.net_error);
						}
					}
				});
	}

	/**
	 * Parses the info response into a UserInfo, or returns null when status is not 1 or any
	 * required key is missing or of the wrong type. Audio fields are read only when hasPractice is
	 * true, so otherwise audioUrl stays null, which HeadOnClickListener treats as no recording.
	 * For example, content with hasPractice false yields a bean with null audioUrl, audioLength
	 * and score.
	 */
	private UserInfo getUserInfo(String result) {
		Logger.e(TAG,"getUserInfo Start");
		UserInfo bean = new UserInfo();
		try {
			JSONObject obj = new JSONObject(result);
			int status = obj.getInt("status");
			if (status != 1) {
				return null;
			}
			JSONObject contents = obj.getJSONObject("content");
			boolean hasPractice = contents.getBoolean("hasPractice");
			if(hasPractice){
				bean.setAudioUrl(contents.getString("audioUrl"));
				// Numbers become strings by concatenation: audioLength 15 gives "15", and a score
				// of 7 read as a double gives "7.0".
				bean.setAudioLength(contents.getInt("audioLength")+"");
				bean.setComprehensiveScore(contents.getDouble("comprehensiveScore")+"");
				
			}
			bean.setId(contents.getString("id"));
			bean.setUserName(contents.getString("userName"));
			bean.setUserAvatar(contents.getString("userAvatar"));
			bean.setPostion(contents.getInt("postion")+"");
			bean.setVotedCount(contents.getInt("votedCount")+"");
			bean.setDefeatPercent(contents.getInt("defeatPercent")+"");
			bean.setQuestionContent(contents.getString("questionContent"));
			bean.setHasPractice(contents.getBoolean("hasPractice"));
			bean.setIsVoted(contents.getBoolean("isVoted"));
			bean.setDowning(false);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		Logger.e(TAG,"getUserInfo End");
		return bean;
	}

	/**
	 * Requests one ranking page of 10 rows for the given page number. isLoadMore picks append over
	 * replace and decides how mPageNo moves.
	 */
	private void loadListFromServer(int mPageNo2, final boolean isLoadMore) {
		GetRankingWillPower mGetRankingWillPower = new GetRankingWillPower(10,mPageNo2,0,
				"https://api.example/ielts/service/practice/statistic/highest",new Listener4View() {
					
					@Override
					public void onSuccess4View(String arg0, Map<String, String> arg1, String arg2, int arg3) {
						// Message 3 runs on every successful response, so the footer always leaves
						// its loading state even if the page turns out empty.
						mMyHadner.sendEmptyMessage(3);
						if (arg0 != null) {
							Logger.e(TAG, "loadListFromServer:" + arg0);
							ArrayList<UserInfo> temp = (ArrayList<UserInfo>) getUserList(arg0);
							// The footer is removed before the data changes and added back only
							// for a non-empty page, so an empty or unparseable page leaves the
							// list without a footer.
							int footerViewsCount = ls_speed.getFooterViewsCount();
							if (footerViewsCount > 0) {
								ls_speed.removeFooterView(foot_view);
							}
							if (temp != null && temp.size() > 0) {
								// A load-more appends and advances the page, while a first load
								// replaces the rows and points at page 2. With 10 rows per page,
								// page 3 appended gives 30 rows and mPageNo becomes 4.
								if (isLoadMore) {
									mAdapter.addData(temp);
									mPageNo++;
								} else {
									mAdapter.setData(temp);
									mPageNo=2;
								}
								// Once the adapter holds at least totalCount rows, message 4
								// switches the footer text to the completion message. For example,
								// totalCount 25 is reached on page 3.
								if (totalCount <= mAdapter.getCount()) {
									mMyHadner.sendEmptyMessage(4);
									CommonTools.showShortToast(getActivity(), "全部数据加载完成");
								}
								ls_speed.addFooterView(foot_view);
							}
						}
					}
					
					@Override
					public void onError4View(String arg0, String arg1, int arg2) {
						// Failure resets the footer so the user can tap it again.
						mMyHadner.sendEmptyMessage(3);
						CommonTools.showShortToast(getActivity(),R.string.net_error);
					}
				});
		mGetRankingWillPower.submit();
	}

	/**
	 * Parses one ranking page. totalCount is updated before the rows are read, so a page that
	 * fails later still changes the total while returning null. Every listed key is required in
	 * every entry, and one bad entry discards the whole page.
	 */
	private List<UserInfo> getUserList(String result) {
		ArrayList<UserInfo> temp = new ArrayList<UserInfo>();
		try {
			JSONObject obj = new JSONObject(result);
			int status = obj.getInt("status");
			if (status != 1) {
				return null;
			}
			JSONObject contents = obj.getJSONObject("content");
			totalCount = contents.getInt("totalCount");
			JSONArray array = contents.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				UserInfo bean = new UserInfo();
				bean.setId(array.optJSONObject(i).getString("id"));
				bean.setUserName(array.optJSONObject(i).getString("userName"));
				bean.setUserAvatar(array.optJSONObject(i).getString("userAvatar"));
				bean.setAudioUrl(array.optJSONObject(i).getString("audioUrl"));
				bean.setComprehensiveScore(array.optJSONObject(i).getDouble("comprehensiveScore") + "");
				bean.setPostion(array.optJSONObject(i).getInt("postion") + "");
				bean.setVotedCount(array.optJSONObject(i).getInt("votedCount") + "");
				bean.setDefeatPercent(array.optJSONObject(i).getInt("defeatPercent")+ "");
				bean.setAudioLength(array.optJSONObject(i).getInt("audioLength")+ "");
				bean.setQuestionContent(array.optJSONObject(i).getString("questionContent"));
				bean.setHasPractice(array.optJSONObject(i).getBoolean("hasPractice"));
				bean.setIsVoted(array.optJSONObject(i).getBoolean("isVoted"));
				bean.setDowning(false);
				temp.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return temp;
	}

	/**
	 * List adapter over the shared UserInfo list. datas is null until the first setData, and
	 * getCount reports 0 for that case.
	 */
	class MyAdapter extends BaseAdapter {

		private ArrayList<UserInfo> datas;

		public MyAdapter() {
			// Writes the fragment's options field: a stub image, memory and disk caching, and
			// corners rounded with radius 45 for the row avatars.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.user)
					.cacheInMemory(true).cacheOnDisk(true)
					.displayer(new RoundedBitmapDisplayer(45))
					.imageScaleType(ImageScaleType.EXACTLY)
					.build();
		}
		
		public ArrayList<UserInfo> getData() {
			return datas;
		}

		/**
		 * Needs a prior setData, because it appends to the existing datas list.
		 */
		public void addData(ArrayList<UserInfo> temp) {
			datas.addAll(temp);
			mAdapter.notifyDataSetChanged();
		}

		/**
		 * Stores the caller's list reference. The handler passes the same list back after changing
		 * its flags, so this call mainly triggers a redraw.
		 */
		public void setData(ArrayList<UserInfo> datas) {
			this.datas = datas;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int arg0) {
			return datas.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Reuses row views through ViewHolder tags, then draws each row from its UserInfo,
		 * including the download and playback state flags.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(
						RecordFragmentV1.this.getActivity(),
						R.layout.record_item, null);
				holder.progress = (ProgressBar) convertView
						.findViewById(R.id.progress);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.img_head = (ImageView) convertView
						.findViewById(R.id.img_head);
				holder.tv_desc = (TextView) convertView
						.findViewById(R.id.tv_desc);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_count = (TextView) convertView
						.findViewById(R.id.tv_count);

				// 录音播放
				holder.spoken_net_progress = (ProgressBar) convertView
						.findViewById(R.id.spoken_net_progress);
				holder.spoken_net_playtime_tv = (TextView) convertView
						.findViewById(R.id.spoken_net_playtime_tv);
				holder.spoken_net_play_img = (ImageView) convertView
						.findViewById(R.id.spoken_net_play_img);
				holder.tv_star = (TextView) convertView
						.findViewById(R.id.tv_star);
				holder.rl_record = convertView.findViewById(R.id.rl_record);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			UserInfo userBean = datas.get(position);
			holder.tv_num.setText(userBean.getPostion());
			holder.tv_name.setText(userBean.getUserName());
			holder.tv_desc.setText(userBean.getQuestionContent());
			holder.tv_star.setText(userBean.getComprehensiveScore() + "分");
			holder.tv_count.setText(userBean.getVotedCount());

			// 录音播放
			holder.spoken_net_progress.setProgress(50);
			holder.progress.setMax(100);
			// defeatPercent fills a 0 to 100 bar, with any percent sign stripped: "85" or "85%"
			// both give 85. A value that is not an integer throws NumberFormatException.
			holder.progress.setProgress(Integer.valueOf(userBean
					.getDefeatPercent().replace("%", "")));
			ImageLoader.getInstance().displayImage(userBean.getUserAvatar(),
					holder.img_head,options,new AnimateFirstDisplayListener());
			
			// While a download is pending, the spinner replaces the play icon.
			if (userBean.isDowning()) {
				holder.spoken_net_progress.setVisibility(View.VISIBLE);
				holder.spoken_net_play_img.setVisibility(View.GONE);
			} else {
				holder.spoken_net_progress.setVisibility(View.GONE);
				holder.spoken_net_play_img.setVisibility(View.VISIBLE);
			}
			// A playing row gets a fresh looping animation on each bind and shows its countdown
			// from tempTime. Calling stop before start makes the loop restart from its first
			// frame.
			if (userBean.isPlaying()) {
				framAnim= new AnimationDrawable();
				framAnim.addFrame(getActivity().getResources().getDrawable(R.drawable.spoken_volume_1), 200);
				framAnim.addFrame(getActivity().getResources().getDrawable(R.drawable.spoken_volume_2), 200);
				framAnim.addFrame(getActivity().getResources().getDrawable(R.drawable.spoken_volume_3), 200);
				holder.spoken_net_play_img.setBackground(framAnim);
				framAnim.setOneShot(false);
				framAnim.stop();
				framAnim.start();
				// Other rows show their full length and the static icon, which also clears an
				// animation left on a recycled view.
				holder.spoken_net_playtime_tv.setText(userBean.getTempTime()+"");
			} else {
				holder.spoken_net_playtime_tv.setText(userBean
						.getAudioLength());
				holder.spoken_net_play_img
						.setBackgroundResource(R.drawable.yuyinbofang3);
			}

			// The first five list indices get their own bar drawable and number colour, and index
			// 5 onward share the last style. These are list positions, not the server's postion
			// value.
			if (position == 0) {
				holder.progress.setProgressDrawable(getResources()
						.getDrawable(R.drawable.record_bg));
				holder.tv_num
						.setBackgroundColor(Color.parseColor("#3b389f"));
			} else if (position == 1) {
				holder.progress.setProgressDrawable(getResources()
						.getDrawable(R.drawable.record_bg1));
				holder.tv_num
						.setBackgroundColor(Color.parseColor("#4844a2"));
			} else if (position == 2) {
				holder.progress.setProgressDrawable(getResources()
						.getDrawable(R.drawable.record_bg2));
				holder.tv_num
						.setBackgroundColor(Color.parseColor("#534fa3"));
			} else if (position == 3) {
				holder.progress.setProgressDrawable(getResources()
						.getDrawable(R.drawable.record_bg3));
				holder.tv_num
						.setBackgroundColor(Color.parseColor("#5e5ca5"));
			} else if (position == 4) {
				holder.progress.setProgressDrawable(getResources()
						.getDrawable(R.drawable.record_bg4));
				holder.tv_num
						.setBackgroundColor(Color.parseColor("#6b69a8"));
			} else {
				holder.progress.setProgressDrawable(getResources()
						.getDrawable(R.drawable.record_bg5));
				holder.tv_num
						.setBackgroundColor(Color.parseColor("#7575a7"));
			}
			// A new listener on every bind captures this row's bean, index and length, so recycled
			// views never play a stale row.
			holder.rl_record.setOnClickListener(new MyOnClickListener(userBean,
					position, userBean.getAudioLength()));
			return convertView;
		}

	}

	/**
	 * Holds one row's views so getView avoids repeated findViewById calls, stored as the row
	 * view's tag.
	 */
	class ViewHolder {
		private ProgressBar progress;
		private TextView tv_num;
		private ImageView img_head;
		private TextView tv_desc;
		private TextView tv_name;
		private TextView tv_count;
		private TextView tv_star;

		private ProgressBar spoken_net_progress;
		private ImageView spoken_net_play_img;
		private TextView spoken_net_playtime_tv;
		private View rl_record;
	}

	/**
	 * Created during onCreateView, so it runs on the main thread, and every UI change from the
	 * download and player callbacks passes through it. The codes are: 1 marks row arg1 as playing,
	 * 2 animates the header, 3 and 4 reset the footer, 5 resets the header, 6 stops row arg1, 7
	 * ticks a countdown, and -1 or -2 report a failed download.
	 */
	class MyHadner extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Clears every downloading flag and marks only row arg1 as playing. For example,
				// arg1 2 animates row 2 and stops any other row's animation.
				ArrayList<UserInfo> userInfos = mAdapter.getData();
				for (int i = 0; i < userInfos.size(); i++) {
					UserInfo bean = userInfos.get(i);
					bean.setDowning(false);
					if(i == msg.arg1){
						bean.setPlaying(true);
					}else{
						bean.setPlaying(false);
					}
				}
				mAdapter.setData(userInfos);
				break;
			case 2:
				spoken_net_progress.setVisibility(View.GONE);
				spoken_net_play_img.setVisibility(View.VISIBLE);
				spoken_net_play_img.setBackground(framAnim);
				framAnim.setOneShot(false);
				framAnim.stop();
				framAnim.start();
				break;
			case 3:
				load_more.setVisibility(View.VISIBLE);
				loading_rl.setVisibility(View.GONE);
				break;
			case 4:
				load_more.setVisibility(View.VISIBLE);
				loading_rl.setVisibility(View.GONE);
				load_more.setText("全部数据加载完成");
				break;
			case 5:
				spoken_net_play_img.setBackgroundResource(R.drawable.yuyinbofang3);
				spoken_net_playtime_tv.setText(userAudioLength);
				break;
			case 6:
				ArrayList<UserInfo> userInfos2 = mAdapter.getData();
				for (int i = 0; i < userInfos2.size(); i++) {
					UserInfo bean = userInfos2.get(i);
					if(i == msg.arg1){
						bean.setPlaying(false);
					}
				}
				mAdapter.setData(userInfos2);
				break;
			// arg1 is a row index, or -1 for the header, and arg2 is the seconds left. Starting
			// from 3, the shown values are 3, 2, 1 and 0 a second apart, and no tick is scheduled
			// after 0.
			case 7:
				if(msg.arg1 >=0 ){
					ArrayList<UserInfo> userInfos3 = mAdapter.getData();
					for (int i = 0; i < userInfos3.size(); i++) {
						UserInfo bean = userInfos3.get(i);
						if(i == msg.arg1){
							bean.setTempTime(msg.arg2);
						}
					}
					mAdapter.setData(userInfos3);
				}else{
					spoken_net_playtime_tv.setText(msg.arg2+"");
				}
				// 每秒倒计时一次，直到剩余时间为负
				Message message = new Message();
				message.what = 7;
				message.arg1 = msg.arg1;
				message.arg2 = msg.arg2-1;
				if(message.arg2 >=0){
					mMyHadner.sendMessageDelayed(message, 1000);
				}
				break;
			// -1 comes from a rejected task and -2 from a stop-task error or a download error.
			// Both clear every row's spinner and the header's spinner.
			case -1:
			case -2:
				ArrayList<UserInfo> userInfos4 = mAdapter.getData();
				if (userInfos4 != null) {
					for (int i = 0; i < userInfos4.size(); i++) {
						userInfos4.get(i).setDowning(false);
					}
					mAdapter.setData(userInfos4);
				}
				spoken_net_progress.setVisibility(View.GONE);
				spoken_net_play_img.setVisibility(View.VISIBLE);
				Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
			
			}
		}
	}
	
	/**
	 * Handles a tap on a row's play area. The countdown is cancelled, the header reset is queued,
	 * playback is stopped and every row's flags are cleared, with only this row set to
	 * downloading. A new download is then stamped and started.
	 */
	class MyOnClickListener implements View.OnClickListener{
		private UserInfo bean;
		private int position;
		private String continueTime;

		public MyOnClickListener(UserInfo item, int position,String continueTime) {
			bean = item;
			this.position = position;
			this.continueTime = continueTime;
		}
		@Override
		public void onClick(View v) {
			mMyHadner.removeMessages(7);
			// Message 5 is queued and runs after this click returns, restoring the header icon and
			// length in case the header was playing.
			mMyHadner.sendEmptyMessage(5);
			if(myMediaPlayer != null && myMediaPlayer.getPlayer() != null && myMediaPlayer.getPlayer().isPlaying()){
				myMediaPlayer.stop();
			}
			spoken_net_progress.setVisibility(View.GONE);
			spoken_net_play_img.setVisibility(View.VISIBLE);
			ArrayList<UserInfo> userInfos = mAdapter.getData();
			// Inside the loop the local bean shadows the field, and the download URL below comes
			// from the field, which is the tapped item.
			for (int i = 0; i < userInfos.size(); i++) {
				UserInfo bean = userInfos.get(i);
				if(position == i){
					bean.setDowning(true);
				}else{
					bean.setDowning(false);
				}
				bean.setPlaying(false);
			}
			mAdapter.setData(userInfos);
			String audioUrl = bean.getAudioUrl();
			// A new stamp makes any earlier download's result stale. If row A is tapped at t1 and
			// row B at t2, A's success carries t1, which no longer matches time, so it is ignored.
			time = System.currentTimeMillis();
			// The row index goes as the second argument, and the header listener passes -1 there
			// instead. The callback branches on actionId being non-negative.
			Mp3FileDown.getInstance().onStart(audioUrl, position, time, new MyFileDownCallBack(position,continueTime),new MyDownTaskCallBack());
		}
		
	}
	
	/**
	 * Turns both task-level failures into handler messages so the spinners are cleared on the main
	 * thread.
	 */
	class MyDownTaskCallBack implements DownTaskCallBack{
		@Override
		public void onStopTaskError(String url, int actionId, long time) {
			mMyHadner.sendEmptyMessage(-2);
		}

		@Override
		public void onRejectedError(String url, String filePath, int actionId, long time) {
			mMyHadner.sendEmptyMessage(-1);
		}
		
	}
	
	/**
	 * Download result handler for one request, holding the row index and the length in seconds
	 * used to start the countdown.
	 */
	class MyFileDownCallBack implements FileDownCallBack{
		private int position;
		private String continueTime;

		public MyFileDownCallBack (int position,String continueTime){
			this.position = position;
			this.continueTime = continueTime;
		}
		@Override
		public void onSuccess(String url, String filePath, final int actionId,long time) {
			
			// 只处理最近一次点击发起的下载
			if (RecordFragmentV1.this.time == time) {
				// A non-negative actionId means a list row, so message 1 animates it. Otherwise
				// message 2 animates the header.
				if(actionId >=0){
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = position;
					mMyHadner.sendMessage(msg);
				}else{
					mMyHadner.sendEmptyMessage(2);
				}
				if (myMediaPlayer != null) {
					myMediaPlayer.initMediaPlayerPrivate(filePath);
					myMediaPlayer.play();
					// Completion and error both cancel the countdown and reset the row with 6, or
					// the header with 5.
					myMediaPlayer.play(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mMyHadner.removeMessages(7);
							if(actionId >=0){
								Message msg = new Message();
								msg.what = 6;
								msg.arg1 = position;
								mMyHadner.sendMessage(msg);
							}else{
								mMyHadner.sendEmptyMessage(5);
							}
						}
					});
					
					myMediaPlayer.getPlayer().setOnErrorListener(new MediaPlayer.OnErrorListener() {
						
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							mMyHadner.removeMessages(7);
							if(actionId >=0){
								Message msg = new Message();
								msg.what = 6;
								msg.arg1 = position;
								mMyHadner.sendMessage(msg);
							}else{
								mMyHadner.sendEmptyMessage(5);
							}
							// Returning false tells MediaPlayer the error was not handled, which
							// also invokes the completion listener, so the same reset may be
							// posted twice.
							return false;
						}
					});
					// continueTime must parse as whole seconds. "12" starts a countdown at 12,
					// while null or non-numeric text skips the countdown, and the parse error is
					// swallowed.
					if(continueTime != null){
						try {
							int intTime = Integer.parseInt(continueTime);
							Message msg = new Message();
							msg.arg2 = intTime;
							msg.what = 7;
							if(actionId >=0){
								msg.arg1 = position;
							}else{
								msg.arg1 = -1;
							}
							mMyHadner.sendMessage(msg);
						} catch (Exception e) {
						}
					}
				}
			}
		}
		@Override
		public void onError(String url, String filePath, int actionId, long time) {
			// Any download error is reported the same way as a stopped task.
			mMyHadner.sendEmptyMessage(-2);
		}
		
	}
	
	/**
	 * Plays the user's own recording from the header. The bean arrives only through setBean once
	 * the info request succeeds.
	 */
	class HeadOnClickListener implements View.OnClickListener{
		private UserInfo bean;

		public HeadOnClickListener(UserInfo item) {
			bean = item;
		}
		public void setBean (UserInfo bean){
			this.bean = bean;
		}
		
		@Override
		public void onClick(View v) {
			// All row flags are cleared first, so no row keeps its animation or spinner while the
			// header plays.
			mMyHadner.removeMessages(7);
			ArrayList<UserInfo> userInfos = mAdapter.getData();
			if (userInfos != null) {
				for (int i = 0; i < userInfos.size(); i++) {
					UserInfo bean = userInfos.get(i);
					bean.setDowning(false);
					bean.setPlaying(false);
				}
			}
			// The list may still be null if the ranking has not loaded, and getCount treats that
			// as empty.
			mAdapter.setData(userInfos);
			if(bean == null){
				Toast.makeText(getActivity(), "获取用户录音信息失败", Toast.LENGTH_SHORT).show();
			}else{
				String audioUrl = bean.getAudioUrl();
				// audioUrl is null when the server reported no practice today, because getUserInfo
				// reads it only in that case.
				if(audioUrl == null){
					Toast.makeText(getActivity(), "今日未提交录音", Toast.LENGTH_SHORT).show();
				}else{
					if(myMediaPlayer != null && myMediaPlayer.getPlayer() != null && myMediaPlayer.getPlayer().isPlaying()){
						myMediaPlayer.stop();
					}
					time = System.currentTimeMillis();
					// Uses -1 as the position so the callbacks update the header views instead of
					// a row, and the header length seeds the countdown.
					Mp3FileDown.getInstance().onStart(audioUrl, -1, time, new MyFileDownCallBack(-1,userAudioLength),new MyDownTaskCallBack());
					spoken_net_progress.setProgress(50);
					spoken_net_progress.setVisibility(View.VISIBLE);
					spoken_net_play_img.setVisibility(View.GONE);
				}
			}
		}
	}
	
	class FootViewOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The request is sent only while the server reports more rows than the adapter holds
			// and no page is still loading. totalCount starts at 1, so an empty list can still ask for page one.
			if(totalCount > mAdapter.getCount() && loading_rl.getVisibility() != View.VISIBLE){
				// Showing the spinner also marks a load in progress, which blocks repeat taps
				// until message 3 or 4 hides it.
				load_more.setVisibility(View.GONE);
				loading_rl.setVisibility(View.VISIBLE);
				loadListFromServer(mPageNo,true);
			}
		}
		
	}
	
	/**
	 * Records each avatar URI the first time it finishes loading. A new listener is created for
	 * each getView call, so its list starts empty for every bind.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	        @Override
	        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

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
	 * One ranking or header entry. Server numbers are kept as strings ready for display, and
	 * isDowning, isPlaying and tempTime are local display state left out of toString.
	 */
	class UserInfo {
		@Override
		public String toString() {
			return "UserInfo [id=" + id + ", userAvatar=" + userAvatar
					+ ", userName=" + userName + ", audioUrl=" + audioUrl
					+ ", comprehensiveScore=" + comprehensiveScore
					+ ", postion=" + postion + ", defeatPercent="
					+ defeatPercent + ", audioLength=" + audioLength
					+ ", questionContent=" + questionContent + ", hasPractice="
					+ hasPractice + ", isVoted=" + isVoted + ", votedCount="
					+ votedCount + "]";
		}

		public UserInfo(){
			
		}
		/**
		 * Fills only server fields, so the display flags keep their defaults.
		 */
		public UserInfo(String id, String userAvatar, String userName,
				String audioUrl, String comprehensiveScore, String postion,
				String defeatPercent, String audioLength,
				String questionContent, String votedCount,
				boolean hasPractice, boolean isVoted) {
			super();
			this.id = id;
			this.userAvatar = userAvatar;
			this.userName = userName;
			this.audioUrl = audioUrl;
			this.comprehensiveScore = comprehensiveScore;
			this.postion = postion;
			this.defeatPercent = defeatPercent;
			this.audioLength = audioLength;
			this.questionContent = questionContent;
			this.votedCount = votedCount;
			this.hasPractice = hasPractice;
			this.isVoted = isVoted;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUserAvatar() {
			return userAvatar;
		}

		public void setUserAvatar(String userAvatar) {
			this.userAvatar = userAvatar;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getAudioUrl() {
			return audioUrl;
		}

		public void setAudioUrl(String audioUrl) {
			this.audioUrl = audioUrl;
		}

		public String getComprehensiveScore() {
			return comprehensiveScore;
		}

		public void setComprehensiveScore(String comprehensiveScore) {
			this.comprehensiveScore = comprehensiveScore;
		}

		public String getPostion() {
			return postion;
		}

		public void setPostion(String postion) {
			this.postion = postion;
		}

		public String getDefeatPercent() {
			return defeatPercent;
		}

		public void setDefeatPercent(String defeatPercent) {
			this.defeatPercent = defeatPercent;
		}

		public String getAudioLength() {
			return audioLength;
		}

		public void setAudioLength(String audioLength) {
			this.audioLength = audioLength;
		}

		public String getQuestionContent() {
			return questionContent;
		}

		public void setQuestionContent(String questionContent) {
			this.questionContent = questionContent;
		}

		public boolean getHasPractice() {
			return hasPractice;
		}

		public void setHasPractice(boolean hasPractice) {
			this.hasPractice = hasPractice;
		}

		public boolean getIsVoted() {
			return isVoted;
		}

		public void setIsVoted(boolean isVoted) {
			this.isVoted = isVoted;
		}

		public String getVotedCount() {
			return votedCount;
		}

		public void setVotedCount(String votedCount) {
			this.votedCount = votedCount;
		}
		
		private String id;
		private String userAvatar;
		private String userName;
		private String audioUrl;
		private String comprehensiveScore;
		private String postion;
		private String defeatPercent;
		private String audioLength;
		private String questionContent;
		private boolean hasPractice;
		private boolean isVoted;
		private String votedCount;
		/**
		 * True while this entry's audio is downloading, which makes getView show the spinner.
		 */
		private boolean isDowning;
		/**
		 * True while this entry plays, which makes getView animate the icon and show tempTime.
		 */
		private boolean isPlaying = false;
		/**
		 * Seconds left in playback, set by message 7 each second while the row plays.
		 */
		private int tempTime = 0;
		public boolean isDowning() {
			return isDowning;
		}

		public void setDowning(boolean isDowning) {
			this.isDowning = isDowning;
		}

		public boolean isPlaying() {
			return isPlaying;
		}

		public void setPlaying(boolean isPlaying) {
			this.isPlaying = isPlaying;
		}

		public int getTempTime() {
			return tempTime;
		}

		public void setTempTime(int tempTime) {
			this.tempTime = tempTime;
		}

		
		
	}

}

/*
 * Backs a list of high-scoring spoken answers, where each row shows the author's avatar, name,
 * submission time, score and star rating, plus a play control for the recorded audio. Pressing
 * play marks the bean and redraws, and getView then starts a download through MKAudio with this
 * adapter as callback. On success a ListTimeCount countdown and MKRecorder playback start, and the
 * prepared, completion, finish, reset and failure callbacks move the adapter-wide playState
 * between 0 and 1 and redraw. Only one row plays at a time; lastPlayPosition names it, and
 * stopAllDoing resets everything.
 */
package com.jalrodex.ieltstone.ui.study.spoken.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbelix.aframe.audio.AudioCallBack;
import com.welbelix.aframe.audio.MKAudio;
import com.welbelix.aframe.bitmap.KJBitmap;
import com.welbelix.aframe.utils.StringUtils;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.tools.ListTimeCount;
import com.jalrodex.ieltstone.ui.study.spoken.HMAudioBean;
import com.jalrodex.ieltstone.utils.MKRecorder;
import com.jalrodex.ieltstone.utils.RatingBarUtils;
import com.jalrodex.spoken.utils.SpokenLoger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 高分标杆adapter
 *
 */
public class HigtMarkAdapter extends BaseAdapter implements AudioCallBack {

	/**
	 * Static, so every adapter instance shares this one position.
	 */
	private static int lastPlayPosition = -1;// 上一个播放项的位置
	/**
	 * One value for the whole adapter rather than per row; getView only consults it for the row
	 * whose bean has playFlag set.
	 */
	private int playState = 0;// 0 初始化状态，1正在播放，2播放停止
	private ArrayList<HMAudioBean> mBeanList;
	private MKAudio mkAudio;
	private Context mContext;
	/**
	 * Built on the first playing redraw and reused for each playing row until stopAllDoing clears
	 * it.
	 */
	AnimationDrawable framAnim;
	private KJBitmap kjBitmap;
	/**
	 * Countdown for the current clip, created in audioLoadSuccess, so it is null before the first
	 * successful download and after stopAllDoing.
	 */
	ListTimeCount timeCount = null;
	/**
	 * Clip length in seconds, copied from the bean in getView before the download and read by
	 * audioLoadSuccess to size the countdown.
	 */
	private int countTime = 0;
	/**
	 * Row view the countdown writes into; cleared whenever that view is reused for another row so
	 * ticks do not land on the wrong item.
	 */
	private TextView mTextView = null;
	private int tag;

	private boolean flag = true;

	public HigtMarkAdapter() {
		super();
	}

	// 获取实例对象
	public static HigtMarkAdapter intance = null;

	public HigtMarkAdapter(Context context, ArrayList<HMAudioBean> mButtonList) {
		mBeanList = mButtonList;
		mContext = context;
		kjBitmap = KJBitmap.create();
		mkAudio = MKAudio.getInstance();
	}

	/**
	 * 标志播放状态
	 */
	public void setPlayState(int playState) {
		this.playState = playState;
	}

	/**
	 * Lazily creates one shared adapter with double-checked locking; it is built with the no-arg
	 * constructor, so it has no list or context and getCount reports 0 for it.
	 */
	public static HigtMarkAdapter getIntance() {
		if (intance == null) {
			synchronized (HigtMarkAdapter.class) {
				if (intance == null) {
					intance = new HigtMarkAdapter();
				}
			}
		}

		return intance;
	}

	@Override
	public int getCount() {
		return mBeanList != null ? mBeanList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mBeanList != null ? mBeanList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.higtmark_item, null);
			holder = new ViewHolder();
			holder.mHeadImg = (ImageView) convertView.findViewById(R.id.spoken_net_head_img);
			holder.mNameTv = (TextView) convertView.findViewById(R.id.spoken_net_name_tv);
			holder.mTimeTv = (TextView) convertView.findViewById(R.id.spoken_net_time_tv);
			holder.mPlayImg = (ImageView) convertView.findViewById(R.id.spoken_net_play_img);
			holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.spoken_net_progress);
            holder.mCountTimeTv = (TextView) convertView.findViewById(R.id.spoken_net_playtime_tv);
			holder.mPlayRl = (RelativeLayout) convertView.findViewById(R.id.spoken_net_play_rl);
			holder.score = (TextView) convertView.findViewById(R.id.tv_getscore);
			holder.star = (RatingBar) convertView.findViewById(R.id.rb_star);
			// A 0.1 step lets the stars show fractional scores instead of snapping to halves.
			holder.star.setStepSize(0.1f);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HMAudioBean mBean = mBeanList.get(position);
		holder.score.setText(mBean.getComprehensiveScore()+"");
		RatingBarUtils.setRating(holder.star,mBean.getComprehensiveScore());
		if (!StringUtils.isEmpty(mBean.getUserAvatar())) {
			kjBitmap.display(holder.mHeadImg, mBean.getUserAvatar());
		} else {
			holder.mHeadImg.setImageResource(R.drawable.user);
		}
		holder.mNameTv.setText(mBean.getUserName());
		
		// 设置提交时间
		long time = mBean.getFinishTime();
		// The finish time is read as epoch milliseconds and formatted to the minute in the
		// device's default time zone.
		SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String timeStr = sdfTime.format(new Date(time));
		holder.mTimeTv.setText(timeStr);
		if (mBean.isPlayFlag()) {	
			// Drop the previous countdown target first; the playing branch sets it again only once
			// a countdown exists.
			mTextView = null;
			if (playState == 0) {//准备播放状态
				holder.mProgressBar.setVisibility(View.VISIBLE);
				holder.mPlayImg.setVisibility(View.GONE);
				// 倒计时
				countTime = mBean.getLength();
				holder.mCountTimeTv.setText(mBean.getLength() + "\"");
				
				// Registering before the download makes audioLoadSuccess or audioLoadFailure
				// report back here, and they read the countTime set just above.
				mkAudio.setAudioCallBack(this);
				mkAudio.startDownload(holder.mPlayRl, mBean.getAudioUrl());
			} else if (playState == 1) {
				convertView.findViewById(R.id.spoken_net_progress).setVisibility(View.GONE);
				holder.mPlayImg.setVisibility(View.VISIBLE);
					// Three 200 ms frames give a 600 ms looping speaker animation.
					if (framAnim == null) {
						framAnim = new AnimationDrawable();
						framAnim.addFrame(mContext.getResources().getDrawable(R.drawable.yuyinbofang1), 200);
						framAnim.addFrame(mContext.getResources().getDrawable(R.drawable.yuyinbofang2), 200);
						framAnim.addFrame(mContext.getResources().getDrawable(R.drawable.yuyinbofang3), 200);
					}
					holder.mPlayImg.setBackground(framAnim);
					framAnim.setOneShot(false);
					// Stopping first makes start restart the frames, because start has no effect
					// on an animation that is already running.
					framAnim.stop();
					framAnim.start();
					// The countdown exists only after a successful download; its listener writes
					// each tick into this row's time view.
					if (timeCount != null) {
						mTextView = holder.mCountTimeTv;
						timeCount.setOnTickListener(new ListTimeCount.OnTickListener() {

							@Override
							public void onTick(String time) {
								if (mTextView != null) {
									mTextView.setText(time);
								}

							}
						});
					} else {
						SpokenLoger.d(flag, "if playState == else", "playstate-->>" + playState);
					}
			} else if (playState == 2) {
				SpokenLoger.d(flag, "if playState == 2","playstate-->>" + playState);
				holder.mCountTimeTv.setText(mBean.getLength() + "\"");
			}
			
		} else {
			// A recycled view that was the countdown target now shows an idle row, so it is
			// detached before its text is reset.
			if (mTextView == holder.mCountTimeTv) {
				
				mTextView = null;
			}
			holder.mProgressBar.setVisibility(View.GONE);
			holder.mPlayImg.setVisibility(View.VISIBLE);
			holder.mPlayImg.setBackgroundResource(R.drawable.yuyinbofang3);
			String text = mBean.getLength() + "\"";
			holder.mCountTimeTv.setText(text);
		}
		
		// The position travels in the tag so the shared click listener can find the bean.
		holder.mPlayRl.setTag(new Integer(position));
		holder.mPlayRl.setOnClickListener(clickListener);
		
		tag = position;
		return convertView;
	}
	
	/**
	 * 根据listViewItem的position下标设置特有的bean，即这个数据集的第position个
	 */
	private void setPositionBean(int position, boolean playFlag, int playState) {
		// Out-of-range positions are skipped but the list is still redrawn; getView reacts to
		// playFlag, while the bean's own playState is stored but not read there.
		if (position < mBeanList.size()) {
			HMAudioBean audioBean = mBeanList.get(position);
			audioBean.setPlayFlag(playFlag);
			audioBean.setPlayState(playState);
			SpokenLoger.d(flag, "", "playFlag-->>:" + playFlag + ":playState" + playState);
			mBeanList.set(position, audioBean);
		}
		notifyDataSetChanged();
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int tag = (Integer) v.getTag();
			HMAudioBean audioBean = mBeanList.get(tag);
			// Tapping the row that is playing stops the player, detaches the download callback,
			// stops the countdown and returns that row to idle.
			if (audioBean.isPlayFlag()) {
				MKRecorder.getInstance().stopPlay();
				mkAudio.setAudioCallBack(null);
				playState = 0;
				setPositionBean(tag, false, playState);
				if (timeCount != null) {
					timeCount.stop();
				}
			} else {
				//通知暂停其他播放的item
				Intent intent = new Intent();
				intent.setAction("com.jalrodex.spoken");
				intent.putExtra("friend", "friend");
				mContext.sendBroadcast(intent);
				
				// A previously started row is stopped and cleared before the tapped one takes
				// over.
				if (lastPlayPosition != -1) {//如果是上一个回复正在播放
					MKRecorder.getInstance().stopPlay();
					playState = 0;//停止播放，不存在正在播放没有prepared的状态
					if (timeCount != null) {
						timeCount.stop();
					}
					setPositionBean(lastPlayPosition, false, playState);
				}
				lastPlayPosition = tag;
				// playFlag true with playState 0 makes the next getView show the progress bar and
				// start this row's download.
				setPositionBean(tag, true, 0);
			}
			
		}
	};
	
	@Override
	public void audioLoading(View arg0) {
	}

	@Override
	public void audioLoadSuccess(final String file_path) {
		SpokenLoger.d("audioLoadSuccess", file_path);
		if (timeCount != null) {
			timeCount.stop();
		}
		SpokenLoger.d(flag, "if playState == 0", "time" + countTime);
		// The countdown runs one second past the clip with one-second ticks, e.g. a 15-second clip
		// gives 16000 ms; the older countdown was stopped just before so it does not also finish.
		timeCount = new ListTimeCount((countTime + 1) * 1000L, 1000L, new ListTimeCount.FinishListener() {

			@Override
			public void onFinish(int isFinish) {
				playState = 0;
				SpokenLoger.d(flag, "onFinish", "playstate-->>" +playState +"\n" +"lastPlayPosition--" +lastPlayPosition );
				if (lastPlayPosition != -1) {//如果是上一个回复正在播放
					setPositionBean(lastPlayPosition, false, playState);
				}
			}
		});
		timeCount.start();
		MKRecorder.getInstance().startPlay(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Prepared playback moves to state 1 and redraws, so getView starts the animation
				// and hooks the countdown into the row.
				playState = 1;
				SpokenLoger.d(flag, "onPreared playState == 1","playstate-->>" + playState);
				SpokenLoger.d(flag, "onPreared ","lastPalyPosition-->>" + lastPlayPosition);
				if (lastPlayPosition != -1) {
					setPositionBean(lastPlayPosition, true, playState);
				}
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						playState = 0;
						SpokenLoger.d(flag, "onCompletion playState == 0", "playstate" + playState);
						if (lastPlayPosition != -1) {//如果是上一个回复正在播放
							setPositionBean(lastPlayPosition, false, playState);
						}
					}
				});
			}
		}, new MKRecorder.ResetListener() {
			
			@Override
			public void resetListener(String file) {
				// Only a reset reporting some other file while this clip is playing returns the
				// row to idle.
				if(!file_path.equals(file) && playState == 1){
					playState = 0;
					if (lastPlayPosition != -1) {//重置播放的状态
						setPositionBean(lastPlayPosition, false, playState);
					}
				}
				
			}
		},file_path);
	}

	@Override
	public void audioLoadFailure(String url, String path) {
		SpokenLoger.e(url, path);
		// A failed download returns the row to idle, showing the play icon and full length again.
		playState = 0;
		if (lastPlayPosition != -1) {//重置播放的状态
			setPositionBean(lastPlayPosition, false, playState);
		}
	}

	/**
	 * 
	 * stopAllDoing(停止播放/下载)
	 * 
	 * void
	 */
	public void stopAllDoing() {
		// Clearing the animation makes the next playing row build a fresh one.
		framAnim=null;
		if (timeCount != null) {
			timeCount.stop();
		}
		timeCount = null;
		if(playState !=0){
			playState =0;
		}
		// Playback is stopped in every state: playState can still read 0 while the player plays.
		MKRecorder.getInstance().stopPlay();
		// Detaches this adapter from MKAudio, as the tap-to-stop path does.
		mkAudio.setAudioCallBack(null);
		if (lastPlayPosition != -1) {//重置播放的状态
			setPositionBean(lastPlayPosition, false, 0);
		}
	}
	
	/**
	 * 停止下载
	 */
	public void stopDown(){
		// Only cancels the MKAudio download; playState and the row's playFlag are left unchanged.
		mkAudio.cancelDownload();
	}
	
	/**
	 * Row views looked up once when the layout is inflated and kept as the view's tag, so recycled
	 * rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView mHeadImg;
		TextView mNameTv;
		TextView mTimeTv;
		ImageView mPlayImg;
		ProgressBar mProgressBar;
		TextView mCountTimeTv;
		TextView score;
		RelativeLayout mPlayRl;
		RatingBar star;
	}

}

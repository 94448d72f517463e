/*
 * Runs a course gate's article exercise as a ViewPager of per-sentence ArticlePager pages, built
 * from the "sentenceList" and "gate" fragment arguments. onCreateView sets things up in a fixed
 * order: views, then the engine and player, then the argument data, the page list, the pager, the
 * click listeners and finally the player flag. A touch listener clears mJazzy.mEnabledLeft while
 * ArticlePager.listRecorderSize holds fewer entries than the next page number. Each page selection
 * sends message 1 to the new page's handler and stops playback. A message with what 0 on the
 * public handler reports the total and recorded sentence counts to the GateFinishCallBackListener.
 */
package com.jalrodex.ieltstone.ui.course.article;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.ieltstone.BaseFragment;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.engine.CorrectEngine;
import com.jalrodex.ieltstone.engine.TimeCount;
import com.jalrodex.ieltstone.engine.impl.CorrectEngineImpl;
import com.jalrodex.ieltstone.entiy.GateInfo;
import com.jalrodex.ieltstone.entiy.SentenceRecordInfo;
import com.jalrodex.ieltstone.tools.BaseViewPagerAdapter;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;
import com.jalrodex.ieltstone.view.callback.GateFinishCallBackListener;
import com.jalrodex.ieltstone.widgets.viewpager.JazzyViewPager;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.ArrayList;

public class ArticleExamFor21Fragment extends BaseFragment implements View.OnClickListener {

	/**
	 * 日志tag
	 */
	private static String TAG = "ArticleExamFor21Activity";
	private RelativeLayout viewPagerContainer;/* 用于放置ViewPager的容器 */
	public JazzyViewPager mJazzy;/* 实现类似gallery的ViewPager */
	public ArrayList<Fragment> fragArrays;
	/**
	 * firstPosition is the start page given to the adapter, lastPosition is the page from the
	 * previous pageChanged call, and thisPosition is the page most recently selected.
	 */
	private int firstPosition = 0;
	private int lastPosition = 0;
	private int thisPosition = 0;
	/**
	 * Built in initData as "course_" + courseId + "gate_" + gateId, so course 3 and gate 7 give
	 * "course_3gate_7".
	 */
	public static String recorderName;
	private Context context;
	public CorrectEngine correctEngine;
	public TimeCount timeCountPlayAudio;/* 播放音频后的倒计时 */
	private MyMediaPlayer myPlayer;

	private RelativeLayout layout_left, layout_mid, layout_rigtht;

	private ArrayList<String> listEnAudio;

	public ArrayList<SentenceRecordInfo> sentenceList;/* 句子集合 */

	public GateInfo gateInfo;

	private GateFinishCallBackListener mListener;

	/**
	 * Points at the most recently initialised fragment and is cleared in onDestroyView only if it
	 * still points at that fragment.
	 */
	public static ArticleExamFor21Fragment Instance;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_article_exam_for21,
				null);
		initView(view);// 界面初始化
		// init must run before initData, because initData appends to the listEnAudio that init
		// creates; initFrags needs sentenceList, and setFrags needs fragArrays.
		init();
		initData();
		initFrags();
		setFrags(view);
		setListener();
		initAudioPlay();
		return view;
	}

	public void setOnFinishListener(GateFinishCallBackListener listener) {
		mListener = listener;
	}

	@Override
	public void onDestroyView() {
		saveAllListenData();
		super.onDestroyView();
		// A newer fragment that has already replaced Instance keeps it.
		if (Instance == this) {
			Instance = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void init() {
		// The static reference points at the most recently created instance while its view exists.
		Instance = this;
		context = getActivity();
		myPlayer = MyMediaPlayer.getInstance(context);
		listEnAudio = new ArrayList<String>();
		correctEngine = new CorrectEngineImpl();
	}

	// 往集合中添加页面
	private void initFrags() {
		fragArrays = new ArrayList<Fragment>();
		// Every page gets its index, the sentence count, its sentence and the same shared
		// listEnAudio list.
		for (int index = 0; index < sentenceList.size(); index++) {
			fragArrays.add(ArticlePager.getInstance(index, sentenceList.size(),
					sentenceList.get(index), listEnAudio));
		}
	}

	private void setFrags(View view) {
		mJazzy = (JazzyViewPager) view.findViewById(R.id.jazzy_article21_pager);
		mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);

		mJazzy.setAdapter(new BaseViewPagerAdapter(context, mJazzy, fragArrays,
				firstPosition));
		// 设置缓存的页面数量
		mJazzy.setOffscreenPageLimit(fragArrays.size());

		// Converts 1 dp to pixels, for example 2 px at density 2.0.
		mJazzy.setPageMargin((int) (1 * this.getResources().getDisplayMetrics().density));
		mJazzy.setOnPageChangeListener(new MyOnPageChangeListener());
		mJazzy.setPagingEnabled(false);
		mJazzy.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// downX stores where the press started, and ACTION_UP resets it and re-allows left
				// swipes for the next gesture.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					downX = event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					downX = 0;
					mJazzy.mEnabledLeft = true;
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (downX > event.getX() && mJazzy.mEnabledLeft) {// 控制向左边滑动
						Logger.v(TAG,
								"indexList.size = "
										+ ArticlePager.listRecorderSize.size()
										+ "    index = " + (thisPosition + 1));
						// Example: on page index 2 the check uses 3; with 2 recorder entries 2 < 3
						// clears the flag, and with 3 entries it stays set.
						if (ArticlePager.listRecorderSize.size() < (thisPosition + 1)) {// 当前用户录音已有索引集合中没有下一题，则不让向左滑动
							mJazzy.mEnabledLeft = false;
						} else {// 否则可以向左滑动
							mJazzy.mEnabledLeft = true;
						}
					} else if (downX < event.getX() - 5) {// 控制向右边滑动
						mJazzy.mEnabledLeft = true;
					}
				}
				// Returning false leaves the event for the pager's own handling.
				return false;
			}
		});
		viewPagerContainer = (RelativeLayout) view
				.findViewById(R.id.layout_article21_pager);
		viewPagerContainer.setLongClickable(true);
		viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Sends touches on the surrounding container to the pager, so gestures started
				// outside the pager still reach it.
				return mJazzy.dispatchTouchEvent(event);
			}
		});

		mJazzy.setCurrentItem(firstPosition);
	}

	/* 用第几个页面 */
	private void pageChanged(int position) {
		// The cast relies on fragArrays holding only ArticlePager pages, as initFrags builds it.
		ArticlePager articlePager = (ArticlePager) fragArrays.get(position);
		articlePager.getPageChangedHandler().sendEmptyMessage(1);

		stopPlay();/* 停止原音播放 */

		mJazzy.setCurrentItem(position);
		// Set after onPageSelected compares it, so the next selection is compared with this page.
		lastPosition = position;

		stopPlayRecorder();// 中止音频播放，因为是暂停，所以不播放倒计时方法
	}

	// 中断所有操作
	private void interruptOption() {
		// Stops original audio, recording and recorded-audio playback before onClick switches
		// fragments.
		stopPlay();
		stopRecorder();
		stopPlayRecorder();
	}

	// 停止录音
	private void stopRecorder() {
		correctEngine.stopRecorder(new CallBackInterfaceZdy() {
			@Override
			public Object callBack(Object... ob) {
				// The page is looked up when the engine calls back, so it uses thisPosition at
				// that time.
				ArticlePager articlePager = (ArticlePager) fragArrays
						.get(thisPosition);
				articlePager.getInterruptHandler().sendEmptyMessage(1);
				return null;
			}
		});
	}

	// 停止播放音频
	private void stopPlayRecorder() {
		correctEngine.stopAudio(new CallBackInterfaceZdy() {
			@Override
			public Object callBack(Object... ob) {
				// This fragment never assigns timeCountPlayAudio itself, so it may still be null
				// here.
				if (timeCountPlayAudio != null) {
					timeCountPlayAudio.cancel();
				}
				return null;
			}
		});
	}

	// 获取数据
	private void initData() {
		Bundle bundle = getArguments();// 接收数据

		sentenceList = bundle.getParcelableArrayList("sentenceList");
		gateInfo = bundle.getParcelable("gate");

		// Keeps listEnAudio index-aligned with sentenceList, one native audio path per sentence.
		for (int index = 0; index < sentenceList.size(); index++) {
			listEnAudio.add(sentenceList.get(index).getNativeEnAudio());
		}
		// 录音文件名
		recorderName = "course_" + gateInfo.getCourseId() + "gate_"
				+ gateInfo.getGateId();
		Logger.v(TAG, "recorderName = " + recorderName);
		if (sentenceList == null) {
			Logger.v(TAG, "sentenceList = null");
		}
	}

	// 显示结果界面
	private void showResult() {
		stopPlay();
		Logger.v(TAG, "已完成跳转");
		int percentage = Math.round((100 * 1.0f / listEnAudio.size())
				* ArticlePager.listRecorderSize.size());
		if (mListener != null) {
			// Reports the sentence total and the number of recorded sentences, for example 10 and
			// 7.
			mListener.onFinish(gateInfo, listEnAudio.size(),
                    ArticlePager.listRecorderSize.size());
		}
	}

	protected void initView(View view) {
		layout_mid = (RelativeLayout) view.findViewById(R.id.layout_mid);
		layout_left = (RelativeLayout) view.findViewById(R.id.layout_left);
		layout_rigtht = (RelativeLayout) view.findViewById(R.id.layout_right);
		updateTitle(view);
	}

	private void updateTitle(View view) {
		TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
		// Uses the same orange for all three title texts, with matching orange markers and lines
		// below.
		tv_left.setTextColor(Color.rgb(249, 162, 10));
		TextView tv_mid = (TextView) view.findViewById(R.id.tv_mid);
		tv_mid.setTextColor(Color.rgb(249, 162, 10));
		TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
		tv_right.setTextColor(Color.rgb(249, 162, 10));
		ImageView img_left = (ImageView) view.findViewById(R.id.img_left);
		img_left.setImageResource(R.drawable.shape_orange);
		ImageView img_mid = (ImageView) view.findViewById(R.id.img_mid);
		img_mid.setImageResource(R.drawable.shape_orange);
		ImageView img_right = (ImageView) view.findViewById(R.id.img_right);
		img_right.setImageResource(R.drawable.shape_orange);
		View left = view.findViewById(R.id.img_left_line);
		View right = view.findViewById(R.id.img_right_line);
		left.setBackgroundResource(R.drawable.img_line_orange);
		right.setBackgroundResource(R.drawable.img_line_orange);
	}

	private void setListener() {
		// layout_rigtht gets the listener too, but onClick has no case for its id, so a click on
		// it does nothing.
		layout_mid.setOnClickListener(this);
		layout_left.setOnClickListener(this);
		layout_rigtht.setOnClickListener(this);
	}

	private void initAudioPlay() {
		// Resets the shared static flag so that no playback counts as running when the exercise
		// opens.
		MyMediaPlayer.isPlay = false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.layout_left:
				interruptOption();
				// The left tab asks the listener for fragment 1 and the middle tab for fragment 2.
				mListener.switchFragment(1);
				break;
			case R.id.layout_mid:
				interruptOption();
				mListener.switchFragment(2);
				break;
			default:
				break;
		}
	}

	float downX = 0;

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			thisPosition = position;
			// Calls animateZoom on the pages either side of the new one: 1.0f for the previous
			// page and 0.0f for the next.
			mJazzy.animateZoom(mJazzy.findViewFromObject(position - 1), null,
					1.0f, true);
			mJazzy.animateZoom(null,
					mJazzy.findViewFromObject(position + 1), 0.0f, true);
			// The direction is only logged and does not change what pageChanged does.
			if (position > lastPosition) {
				Logger.v(TAG, "向左滑动");
			} else if (position < lastPosition) {
				Logger.v(TAG, "向右滑动");
			}
			pageChanged(position);
			Logger.v(TAG, "onPageSelected-------------------- = " + position);
		}

	}

	private void stopPlay() {
		// The flag is cleared even when nothing is playing; the player is stopped only if it
		// exists and is playing.
		MyMediaPlayer.isPlay = false;
		if (myPlayer != null && myPlayer.getPlayer() != null
				&& myPlayer.getPlayer().isPlaying()) {
			myPlayer.stop();
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:// 显示结果
					showResult();
					break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void initView() {
	}

}

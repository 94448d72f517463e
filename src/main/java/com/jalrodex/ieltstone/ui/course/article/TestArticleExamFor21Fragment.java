/*
 * Runs a per-sentence speaking exam: each page of a JazzyViewPager holds one sentence, and the
 * user plays its native audio, records a reply, plays the reply back and gets a score.
 * onCreateView builds everything in a fixed order, because init creates the lists that initData
 * fills and initView finds the text views that initData writes to. All members share thisIndex
 * (the current page) and three parallel lists indexed by page: recording paths, recording lengths
 * and the set of recorded pages. Scoring runs on a worker thread and hands its result to the page
 * fragment's handler.
 */
package com.jalrodex.ieltstone.ui.course.article;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.recordview.engine.Strategy;
import com.example.recordview.widget.RecordView;
import com.umeng.analytics.MobclickAgent;
import com.jalrodex.ieltstone.BaseFragment;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.engine.TimeCount;
import com.jalrodex.ieltstone.entiy.GateInfo;
import com.jalrodex.ieltstone.entiy.SentenceRecordInfo;
import com.jalrodex.ieltstone.tools.BaseViewPagerAdapter;
import com.jalrodex.ieltstone.tools.CommonTools;
import com.jalrodex.ieltstone.tools.FileOperate;
import com.jalrodex.ieltstone.tools.GetAssertFile;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.MaterialDialog;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;
import com.jalrodex.ieltstone.utils.ProgressWheel;
import com.jalrodex.ieltstone.utils.SharedUtils;
import com.jalrodex.ieltstone.view.callback.GateFinishCallBackListener;
import com.jalrodex.ieltstone.widgets.viewpager.JazzyViewPager;
import com.jalrodex.ieltstone.widgets.viewpager.JazzyViewPager.TransitionEffect;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;
import com.jalrodex.xiaomajni.bean.Voice;
import com.jalrodex.xiaomajni.bean.WordRecognizeResult;
import com.jalrodex.xiaomajni.jni.Jni;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class TestArticleExamFor21Fragment extends BaseFragment implements OnClickListener{
	
	/**
	 * Log tag used by every Logger and Log call in this class.
	 */
	private static String TAG = "TestArticleExamFor21Fragment";
	private RelativeLayout layout_mid;
	private RelativeLayout layout_left;
	private RelativeLayout layout_rigtht;
 	private ImageView img_menu;
	private ImageView img_text_activity_article_exam_for21_listen;				//原音播放按钮:小喇叭按钮
	private ImageView img_text_activity_article_exam_for21_listen_record;		//录音播放按钮
	private ImageView img_exit;
	private ImageView mRecordTvImageView;
	
	private RecordView recordView;
	public TextView tv_record;
	private String folder;
	private String fileType;
	private Strategy strategyforRecord;
	private TimeCount timeCount;
	public TimeCount timeCountPlayAudio;
	private String audioPath;
	
	private MyMediaPlayer myPlayer;
	private Strategy strategyforPlay;
	/**
	 * Recording limit in seconds; initData turns it into a 60 000 ms countdown with 1000 ms ticks,
	 * so recording stops itself after a minute.
	 */
	private int timeTotal = 60;
	private RelativeLayout viewPagerContainer;
	private int firstPosition = 0;
	private RelativeLayout mRecordTvRelativeLayout;
	public TextView text_progress;
	private PopupWindow mPopupWindow;
	private ProgressWheel progressBarListen;
	private ProgressWheel progressBarPlayRecord;
	/**
	 * Step counters for the two progress wheels; the worker threads count each one from 0 up to
	 * 361 steps while audio plays, and several stop paths reset wheelProgress to 0.
	 */
	int wheelProgress = 0;
	int wheelProgressRecord = 0;
	boolean wheelRunning;
	boolean wheelRunningRecord;
	LinearLayout sortlist;
	CheckBox cbAutoplay;
	private ArrayList<String> listEnAudio;
	/**
	 * One entry per sentence: the recorded file path, or the literal string "null" for a page with
	 * no recording yet; every has-recording check compares against that string.
	 */
	public ArrayList<String> listRecorder;
	/**
	 * Page indices that have at least one recording, each index stored once; its size counts
	 * recorded pages, not recordings.
	 */
	public ArrayList<Integer> listRecorderSize;
	public ArrayList<SentenceRecordInfo> sentenceList;
	/**
	 * Length of each page's latest recording, read from the countdown when recording stops; padded
	 * with zeros up to the current page.
	 */
	public ArrayList<Integer> listTimer;
	public ArrayList<Fragment> fragArrays;
	private int playTotalTime = 0;								//原音播放多长时间
	private int recordTotalTime = 0;							//录音播放多长时间
	public GateInfo gateInfo;
	public JazzyViewPager mJazzy;
	/**
	 * Page selected before the latest change, compared in onPageSelected to tell the swipe
	 * direction.
	 */
	private int lastPosition = 0;
	public boolean isPlayingAudio;
	public boolean isPrepared;
	public boolean isRecording;
	public boolean isPlayingRecorder;
	public boolean isPlayingRecord;
	private Context context;
	/**
	 * Current page index; every per-page list lookup and the scoring key use it.
	 */
	private int thisIndex = 0;
	/**
	 * Number of sentences, taken from the native-audio list in initData and shown as the
	 * denominator of the progress text.
	 */
	private int size;

	private Jni jni;		// 语音测评
	private ProgressDialog progressJudge;
	/**
	 * Score passed on when the engine recognizes no words; showJudgeResult leaves 0 unchanged, so
	 * it always fails against pass.
	 */
	private int nopass = 0;
	private int pass = 70;
	private GateFinishCallBackListener mListener;				// 过关监听回调
	/**
	 * Static handle to the running fragment, set in init and used to call saveLocalLinsten when
	 * native audio starts.
	 */
	public static TestArticleExamFor21Fragment Instance;
	/**
	 * Built in initData from the course and gate ids; it names the recording folder.
	 */
	public static String recorderName;
	MaterialDialog mMaterialDialog;

	public void setOnFinishListener(GateFinishCallBackListener listener){
		mListener = listener;
	}

	/**
	 * Inflates the layout and runs setup in dependency order; native audio starts by itself only
	 * when the current page is the first one.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.test_activity_article_exam_for21, null);
		initView(view);
		init();
		initData();
		initFrags();
		setFrags(view);
		setListener();
		if(thisIndex == 0){
			atuoPlay();
		}
		return view;
	}
	
	/**
	 * Saves listening data before the view is torn down, while its fields are still set.
	 */
	@Override
	public void onDestroyView() {
		saveAllListenData();
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Stores the static instance and context, copies assets on a background thread so the UI is
	 * not blocked, and creates the lists that initData fills. The scoring dialog cannot be
	 * cancelled, so the user waits until showJudgeResult or the error path in judgeScore dismisses
	 * it.
	 */
	@SuppressLint("SdCardPath")
	protected void init() {
		Instance = this;
		context = getActivity();
		new Thread(){
			@Override
			public void run() {
				super.run();
				GetAssertFile.copyAssets(context);
			}
		}.start();
		//initialization  progressJudge
		progressJudge = new ProgressDialog(context);
		progressJudge.setMessage("正在给录音评分，请稍候");
		progressJudge.setCancelable(false);
		
		listEnAudio = new ArrayList<String>();
		listTimer = new ArrayList<Integer>();
		
		// The player comes from MyMediaPlayer.getInstance, and native audio and recording playback
		// both go through it, so stopping one stops the other.
		myPlayer = MyMediaPlayer.getInstance(context);
		
		listRecorder = new ArrayList<String>();
		listRecorderSize = new ArrayList<Integer>();
	}
	
	/**
	 * Fills listRecorder with one "null" marker per sentence, so get(thisIndex) is valid for every
	 * page before anything is recorded.
	 */
	private void initRecorderArray(){
		listRecorder.clear();
		for (int i = 0; i < listEnAudio.size(); i++) {
			listRecorder.add("null");
		}
		listRecorderSize.clear();
	}
	
	/**
	 * Creates one TestArticlePager per sentence, passing its index, its data and the full
	 * native-audio list.
	 */
	private void initFrags(){
		fragArrays = new ArrayList<Fragment>();
		for (int i = 0; i < sentenceList.size(); i++) {
			fragArrays.add(TestArticlePager.getInstance(i,sentenceList.get(i), listEnAudio));
		}
	}
	
	/**
	 * Wires up the pager: manual swiping starts disabled and is switched on only after a recording
	 * exists for the page.
	 */
	private void setFrags(View view){
		mJazzy = (JazzyViewPager) view.findViewById(R.id.jazzy_article21_pager);
		mJazzy.setTransitionEffect(TransitionEffect.ZoomIn);
		mJazzy.setAdapter(new BaseViewPagerAdapter(context,mJazzy,fragArrays,firstPosition));
		// Setting the offscreen limit to the page count keeps every page's fragment alive, so
		// fragArrays.get(i) can be called for any page without the pager tearing it down.
		mJazzy.setOffscreenPageLimit(fragArrays.size());
		// Converts a 1 dp margin to pixels, for example 2 px at density 2.0; the cast truncates.
		mJazzy.setPageMargin((int) (1 * getResources().getDisplayMetrics().density));
		// access to the current page to monitor
		mJazzy.setOnPageChangeListener(new MyOnPageChangeListener());
		mJazzy.setPagingEnabled(false);
		mJazzy.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if( event.getAction() == MotionEvent.ACTION_DOWN){
                	downX = event.getX();
                }
                if(event.getAction() == MotionEvent.ACTION_UP){
                	downX = 0;
                	mJazzy.mEnabledLeft = true;
                }
                if(event.getAction() == MotionEvent.ACTION_MOVE){
                	// A leftward drag stops recording playback and then checks progress. With
                	// thisIndex 2 and only two pages recorded, 2 < 3 clears mEnabledLeft. On the
                	// last page with enough recordings, showResult runs instead.
                	if(downX > event.getX() && mJazzy.mEnabledLeft){
                		stopRecordPlay();
                		if(listRecorderSize.size() < (thisIndex + 1)){
                			mJazzy.mEnabledLeft = false;
                		}else{
                			if(size == (thisIndex + 1)){
                				showResult();
                				mJazzy.mEnabledLeft = false;
                			}else{
                				mJazzy.mEnabledLeft = true;
                			}
                		}
                	}else if(downX < event.getX() - 5){
                		mJazzy.mEnabledLeft = true;
                	}
                }
                // Returning false lets the pager handle the touch itself; this listener only
                // watches the gesture.
                return false;
            }
		});
		viewPagerContainer = (RelativeLayout) view.findViewById(R.id.layout_article21_pager);
        viewPagerContainer.setLongClickable(true);
        // Forwards touches on the surrounding container to the pager, so drags that start outside
        // the pager still page it; an exception is logged and treated as unhandled.
        viewPagerContainer.setOnTouchListener(new OnTouchListener() {
        	@Override
        	public boolean onTouch(View v, MotionEvent event) {
        		boolean isTouch = false;
        		try {
    				isTouch = mJazzy.dispatchTouchEvent(event);
				} catch (Exception e) {
					Logger.v(TAG, "setOnTouchListener e = "+e.toString());
				}
				return isTouch;
        	}
		});
        mJazzy.setCurrentItem(firstPosition);
	}
	/**
	 * X position of the last ACTION_DOWN, compared with move events to tell drag direction;
	 * ACTION_UP resets it to 0.
	 */
	float downX;
	private void updatePageView(int position){
		Log.i(TAG, "size============"+size);
		// Shows a one-based page counter, for example position 0 of 5 pages gives "1/5".
		text_progress.setText((position + 1) + "" + "/" + size);
	}

	// 监控当前页面位置
	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			wheelProgress = 0;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			wheelProgress = 0;
		}

		@Override
		public void onPageSelected(int position) {
			// Every page change resets the native-audio wheel and moves thisIndex to the new page
			// before pageChanged reads it.
			wheelProgress = 0;
			thisIndex = position;
			mJazzy.animateZoom(mJazzy.findViewFromObject(position-1), null, 1.0f, true);
			mJazzy.animateZoom(null, mJazzy.findViewFromObject(position+1), 0.0f, true);
			// After a swipe in either direction, isPlayingAudio is cleared so that the atuoPlay
			// call in pageChanged starts playback instead of treating it as a stop request.
			if(position > lastPosition){
				isPlayingAudio = false;
				Logger.v(TAG, "向左滑动");
			}else if(position < lastPosition){
				isPlayingAudio = false;
				Logger.v(TAG, "向右滑动");
			}
			pageChanged(position);
			Logger.v(TAG, "onPageSelected-------------------- = "+position);
		}
	}

	/**
	 * Stops timers and playback, updates the counter and the record button for the new page, then
	 * plays the new page's native audio.
	 */
	private void pageChanged(int position){
		stopTimer();
		stopPlay();
		((TestArticlePager)fragArrays.get(thisIndex)).closePlayButton();
		mJazzy.setCurrentItem(position);
		lastPosition = position;
		updatePageView(position);
		// A page with a stored path gets the replay state; a page with the "null" marker gets the
		// plain record icon.
		if(!listRecorder.get(position).equals("null")){
			setMyRecordButton();
		}else{
			setStartRecordButton();
		}
		atuoPlay();
	}
	
	/**
	 * Stops an active recording, which also starts scoring, and any recording playback, before
	 * switching to another step.
	 */
	private void interruptOption(){
		if(isRecording){
			// 如果中间进行录音 就停止录音
			stopRecorder();
		}
		if(isPlayingRecorder){
			// 如果中间进行播放录音	就停止播放录音
			stopPlayRecorder();
		}
	}

	
	/**
	 * Cancels the recording countdown and the playback countdown; the playback one also clears its
	 * display on tv_record.
	 */
	private void stopTimer(){
		if(timeCount != null){
			timeCount.cancel();
		}
		if(timeCountPlayAudio != null){
			timeCountPlayAudio.cancel();
			timeCountPlayAudio.stopPlayAudioView(tv_record);
		}
	}
	
	/**
	 * Reads the sentences and gate from the fragment arguments, collects each sentence's native
	 * audio path, and sets up the countdown and recording folder.
	 */
	private void initData() {
 		Bundle bundle = getArguments();
 		sentenceList = bundle.getParcelableArrayList("sentenceList");
 		gateInfo = bundle.getParcelable("gate");
		
		for (int i = 0; i < sentenceList.size(); i++) {
			listEnAudio.add(sentenceList.get(i).getNativeEnAudio());
 		}
		// For example, course id 3 and gate id 7 give "course_3gate_7", so the recordings go under
		// "record21/course_3gate_7".
		recorderName = "course_"+gateInfo.getCourseId()+"gate_"+gateInfo.getGateId();

 		if(sentenceList == null){
 			Logger.v(TAG, "sentenceList = null");
 		}else{
			size = listEnAudio.size();
			updatePageView(0);
			initRecorderArray();
			// Ticks every 1000 ms for timeTotal seconds and writes to tv_record; the last argument
			// selects its recording mode.
			timeCount = new TimeCount(timeTotal*1000,1000,tv_record,1);

			folder = FileOperate.createAudioFolder("record21"+"/"+recorderName);
			fileType = "wav";
			strategyforRecord = new Strategy(folder, fileType);
		}
    }
	
	// 全部录完之后点击结果图标和跳转至结果页面
	private void showResult(){
		// Stops both kinds of playback before reporting the gate as finished to the listener, with
		// the sentence count and the recorded count kept by TestArticlePager.
		stopPlay();
		stopPlayRecorder();
		Logger.v(TAG, "已完成跳转");
		int persont = Math.round(100.0F / listEnAudio.size() * listRecorderSize.size());
		if(mListener != null){
			mListener.onFinish(gateInfo,listEnAudio.size(),TestArticlePager.listRecorderSize.size());
		}
	}

	protected void initView(View view) {
		layout_mid = (RelativeLayout) view.findViewById(R.id.layout_mid);
		layout_left = (RelativeLayout) view.findViewById(R.id.layout_left);
		layout_rigtht =  (RelativeLayout) view.findViewById(R.id.layout_right);

		mRecordTvImageView = (ImageView) view.findViewById(R.id.tv_article21_record_img);
		img_text_activity_article_exam_for21_listen = (ImageView) view.findViewById(R.id.img_text_activity_article_exam_for21_listen);
		img_text_activity_article_exam_for21_listen_record = (ImageView) view.findViewById(R.id.img_text_activity_article_exam_for21_listen_record);
		img_text_activity_article_exam_for21_listen_record.setImageResource(R.drawable.play_unrecording);
		mRecordTvRelativeLayout = (RelativeLayout) view.findViewById(R.id.tv_article21_record_rl);
		recordView = (RecordView) view.findViewById(R.id.recordview);
		recordView.setBackGroundId(R.drawable.pra_recording2);
		tv_record = (TextView) view.findViewById(R.id.tv_article21_record);
		img_menu = (ImageView) view.findViewById(R.id.img_menu);
		img_menu.setVisibility(View.GONE);
		img_exit = (ImageView) view.findViewById(R.id.img_exit);
		// The sort list is inflated without a parent and only used to find the auto-play checkbox,
		// whose state comes from the saved preference.
		sortlist = (LinearLayout) LayoutInflater.from(this.getActivity()).inflate(R.layout.sort_list, null);
		progressBarListen = (ProgressWheel) view.findViewById (R.id.progress_bar_listen);
		progressBarPlayRecord = (ProgressWheel) view.findViewById (R.id.progress_bar_play_record);
		cbAutoplay = (CheckBox) sortlist.findViewById(R.id.ch_autoplay);
		if (SharedUtils.getisAuto(this.getActivity())) {
			cbAutoplay.setChecked(true);
		} else {
			cbAutoplay.setChecked(false);
		}

		text_progress = (TextView) view.findViewById(R.id.text_progress);
		updateTitle(view);
	}

	private void updateTitle(View view){
		// Colors the three-step header; the right-hand step, which is this screen, gets the bigger
		// shape.
		LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(5, 15, 0, 0);
		layout_rigtht.setLayoutParams(lp);

		int colorValue = Color.rgb(249,162, 10);
		TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
		tv_left.setTextColor(colorValue);

		TextView tv_mid = (TextView) view.findViewById(R.id.tv_mid);
		tv_mid.setTextColor(colorValue);

		TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
 		tv_right.setTextColor(colorValue);

		ImageView img_left = (ImageView) view.findViewById(R.id.img_left);
		img_left.setImageResource(R.drawable.shape_orange);

		ImageView img_mid = (ImageView) view.findViewById(R.id.img_mid);
		img_mid.setImageResource(R.drawable.shape_orange);

		ImageView img_right = (ImageView) view.findViewById(R.id.img_right);
 		img_right.setImageResource(R.drawable.shape_orange_bigger);

		View left  = view.findViewById(R.id.img_left_line);
		View right  = view.findViewById(R.id.img_right_line);
 		left.setBackgroundResource(R.drawable.img_line_orange);
		right.setBackgroundResource(R.drawable.img_line_orange);
	}

	/**
	 * The header steps, exit button, record area and both play icons all go to this class's
	 * onClick, so the view ids decide the action.
	 */
	private void setListener() {
		layout_mid.setOnClickListener(this);
		layout_left.setOnClickListener(this);
		layout_rigtht.setOnClickListener(this);
		img_menu.setOnClickListener(this);
		img_exit.setOnClickListener(this);
		cbAutoplay.setOnCheckedChangeListener(new OnCheckListener());
		mRecordTvRelativeLayout.setOnClickListener(this);
		img_text_activity_article_exam_for21_listen.setOnClickListener(this);				//听声音的图标
		img_text_activity_article_exam_for21_listen_record.setOnClickListener(this);		//播放声音的图标
	}

	private void initAudioPlay(){
		wheelProgress = 0;
		MyMediaPlayer.isPlay = false;
	}
	
	/**
	 * Saves the auto-play choice and then closes the popup either way.
	 */
	class OnCheckListener implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				SharedUtils.setisAuto(getActivity(), true);
				mPopupWindow.dismiss();
			} else {
	 			SharedUtils.setisAuto(getActivity(), false);
				mPopupWindow.dismiss();
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_exit:
			showDialog();
			break;
		case R.id.layout_left:
			// Stops recording or playback before asking the listener to show step 1; the middle
			// step does the same with step 2.
			interruptOption();
			mListener.switchFragment(1);
			break;
		case R.id.layout_mid:
			interruptOption();
			mListener.switchFragment(2);
			break;
		case R.id.tv_article21_record_rl:			//录音动画图标
			if(mPopupWindow != null && mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
			}
			// Ends both playback modes before startAndStopRecorder, so recording never overlaps
			// audio from the shared player.
			stopRecordPlay();
			stopListenPlay();
			startAndStopRecorder();
			break;
		case R.id.img_text_activity_article_exam_for21_listen:					//听声音播放按钮
			if(mPopupWindow != null && mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
			}
			wheelProgress = 0;
			stopRecordPlay();
			// atuoPlay toggles, so tapping while native audio plays stops it, and tapping while it
			// is idle starts it.
			atuoPlay();
			break;
		case R.id.img_text_activity_article_exam_for21_listen_record:			//播放录音图标
			if(mPopupWindow != null && mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
			}
			wheelProgress = 0;
			// Without a recording for this page, a toast is shown and paging stays off; otherwise
			// native-audio state is cleared and paging is allowed during playback.
			if(listRecorder.get(thisIndex).equals("null")){
				CommonTools.showShortToast(getActivity(), "当前无录音");
				mJazzy.setPagingEnabled(false);
				return;
			}
			wheelProgress = 0;
			isPlayingAudio = false;
			progressBarListen.setVisibility(View.INVISIBLE);
			img_text_activity_article_exam_for21_listen.setImageResource(R.drawable.play);
			progressBarListen.setProgress(0);
			progressBarListen.resetCount();
			mJazzy.setPagingEnabled(true);
			playAndStopRecorderAudio2();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Resets the native-audio button, wheel and flag and stops the player; it is called before
	 * recording starts.
	 */
	private void stopListenPlay() {
		img_text_activity_article_exam_for21_listen.setImageResource(R.drawable.unplay);
		img_text_activity_article_exam_for21_listen_record.setImageResource(R.drawable.play_unrecording);
		isPlayingAudio = false;
		mRecordTvRelativeLayout.setEnabled(true);
		progressBarListen.setVisibility(View.INVISIBLE);
		stopPlay();
		progressBarListen.setProgress(0);
		progressBarListen.resetCount();
	}
	
	/**
	 * Resets the recording-playback wheel and icon and stops the shared player.
	 */
	private void stopRecordPlay(){
		isPlayingRecord = false;
		progressBarPlayRecord.setProgress(0);
		progressBarPlayRecord.setVisibility(View.INVISIBLE);
		img_text_activity_article_exam_for21_listen_record.setImageResource(R.drawable.play_recording);
		stopPlay();
	}

	/**
	 * Toggles native audio, then enables the recording-play icon only if this page has a stored
	 * path.
	 */
	private void atuoPlay() {
		playAndPause();
		if (listRecorder.get(thisIndex).equals("null")) {
			img_text_activity_article_exam_for21_listen_record.setEnabled(false);
			img_text_activity_article_exam_for21_listen_record.setImageResource(R.drawable.play_unrecording);
		} else {
			img_text_activity_article_exam_for21_listen_record.setEnabled(true);
			img_text_activity_article_exam_for21_listen_record.setImageResource(R.drawable.play_recording);
		}
	}

	/**
	 * When native audio is playing, this branch stops it and sends a progress of 0 through
	 * resultHandler to clear the wheel. Otherwise it loads this page's native audio and starts
	 * playback, and the prepare callback starts the wheel.
	 */
	private void playAndPause(){
		if(isPlayingAudio){
			isPlayingAudio = false;
			mRecordTvRelativeLayout.setEnabled(true);
			img_text_activity_article_exam_for21_listen_record.setEnabled(true);
			img_text_activity_article_exam_for21_listen_record.setImageResource(R.drawable.play_recording);
			progressBarListen.setVisibility(View.INVISIBLE);
			img_text_activity_article_exam_for21_listen.setImageResource(R.drawable.play);
			stopPlay();
			progressBarListen.setProgress(0);
			progressBarListen.resetCount();
			Message msg = resultHandler.obtainMessage();
			msg.what = REFREAH_PROGRESS_LISTEN;
			msg.arg1 = 0;
			resultHandler.sendMessage(msg);
		}else{
			img_text_activity_article_exam_for21_listen.setImageResource(R.drawable.stop);
			isPlayingAudio = true;
			// Loads this page's native file into the shared player; isPrepared stays false until
			// the prepare callback runs.
			myPlayer.initMediaPlayerPrivate(listEnAudio.get(thisIndex));
			isPrepared = false;
			myPlayer.play(new OnCompletionListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onCompletion(MediaPlayer mp) {
					img_text_activity_article_exam_for21_listen.setImageResource(R.drawable.play);
					progressBarListen.setVisibility(View.INVISIBLE);
					mRecordTvRelativeLayout.setEnabled(true);
					img_text_activity_article_exam_for21_listen_record.setEnabled(true);
					img_text_activity_article_exam_for21_listen.setEnabled(true);
					if (listRecorder.get(thisIndex).equals("null")) {
						img_text_activity_article_exam_for21_listen_record.setImageResource(R.drawable.play_unrecording);
					} else {
						img_text_activity_article_exam_for21_listen_record.setImageResource(R.drawable.play_recording);
					}
					isPlayingAudio = false;
				}
			});
			myPlayer.prepare(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					isPrepared = true;
					progressBarListen.setVisibility(View.VISIBLE);
					playTotalTime = mp.getDuration();
					Logger.e(TAG, "原音播放的时长：@@@@@" + mp.getDuration());
					// wheelRunning allows one wheel thread at a time; a second prepare while one
					// is counting does not start another.
					if (!wheelRunning) {
						wheelProgress = 0;
						progressBarListen.resetCount();
						new Thread() {
							@Override
							public void run() {
								Logger.e(TAG, "原音播放的时长uuuuu：@@@@@" + playTotalTime);
								wheelRunning = true;
								while (wheelProgress < 361) {
									progressBarListen.incrementProgress();
									wheelProgress++;

									try {
										// Each of the 361 steps sleeps a 360th of the duration;
										// for example 7200 ms gives 20 ms a step. Integer division
										// makes any duration below 360 ms sleep 0 ms.
										Thread.sleep(playTotalTime / 360);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									Message msg = resultHandler.obtainMessage();
									msg.what = REFREAH_PROGRESS_LISTEN;
									msg.arg1 = wheelProgress;
									resultHandler.sendMessage(msg);
								}
								wheelRunning = false;
								wheelProgress = 0;
							}
						}.start();
					}
				}
			});
			MobclickAgent.onEvent(getActivity(), "musicPlay");
			// Starting native audio is counted through an analytics event and recorded through
			// saveLocalLinsten.
			Instance.saveLocalLinsten();
		}
	}
		
	/**
	 * Toggles recording and blocks paging while it runs. The countdown's finish callback calls
	 * stopRecorder, so a recording that reaches timeTotal is stopped and scored as if tapped.
	 */
	private void startAndStopRecorder() {
		if(!isRecording){
			mJazzy.setPagingEnabled(false);
			startRecorder();
			isRecording = true;
			timeCount.setOnFinishedListener(new CallBackInterfaceZdy() {
				@Override
				public Object callBack(Object... args) {
					stopRecorder();
					return null;
				}
			});
		}else{
			stopRecorder();
			isRecording = false;
		}
	}
    
	private void startRecorder() {
		img_text_activity_article_exam_for21_listen.setEnabled(false);
		img_text_activity_article_exam_for21_listen_record.setEnabled(false);
		audioPath = strategyforRecord.start(recordView);
		// With timeTotal 60 this shows "00''/59''" before the first tick.
		tv_record.setText("00''" + "/" +(timeTotal - 1) + "''");
		timeCount.start();
		Logger.v(TAG, "audioPath = " + audioPath);
		// Sends the "stopAnimate" broadcast, which setStartRecordButton also sends, and switches
		// the button to the recording animation.
		Intent intent = new Intent("stopAnimate");
		getActivity().sendBroadcast(intent);
		setRecordingButton();
	}
	
	
	/**
	 * The steps run in a fixed order. The new path is stored for the page before the recorder
	 * stops. recorderOver then stores the finished recording's length in listTimer at the page index. Scoring
	 * starts last, on its own thread, behind the non-cancelable progress dialog.
	 */
	public void stopRecorder(){
		// Both play icons were disabled in startRecorder and are enabled again here.
		img_text_activity_article_exam_for21_listen.setEnabled(true);
		img_text_activity_article_exam_for21_listen_record.setEnabled(true);
		img_text_activity_article_exam_for21_listen.setImageResource(R.drawable.play);
		img_text_activity_article_exam_for21_listen.setImageResource(R.drawable.play);
		if (listRecorder.get(thisIndex).equals("null")) {
			img_text_activity_article_exam_for21_listen_record.setImageResource(R.drawable.play_unrecording);
		} else {
			img_text_activity_article_exam_for21_listen_record.setImageResource(R.drawable.play_recording);
		}
		if(progressJudge !=null){
			progressJudge.show();
		}
		// Stores the new path before stopping the recorder, so the replay state and the scorer
		// both see the new file.
		updateRecorderList();
		setMyRecordButton();
		isRecording  = false;
		strategyforRecord.stop(recordView);
		// recorderOver reads the elapsed length from the countdown and must run after the recorder
		// stops.
		recorderOver();
		// Scoring runs off the main thread because the engine call can block; showJudgeResult
		// later dismisses the dialog shown above.
		new Thread(){
			@Override
			public void run() {
				judgeScore();
			}
		}.start();
	}

	
	/**
	 * Toggles playback of this page's recording. Starting it loads the stored path, starts a
	 * countdown of the stored length and a wheel thread, and re-enables paging when playback
	 * completes.
	 */
	private void playAndStopRecorderAudio2(){
		if(isPlayingRecord){
			isPlayingRecord = false;
			img_text_activity_article_exam_for21_listen.setEnabled(true);			//原音图标播放按钮
			progressBarPlayRecord.setProgress(0);
			progressBarPlayRecord.setVisibility(View.INVISIBLE);
			img_text_activity_article_exam_for21_listen_record.setImageResource(R.drawable.play_recording);
			mJazzy.setPagingEnabled(true);
			stopPlay();
		}else{
			wheelProgressRecord = 0;																	//播放录音 进度清零
			progressBarPlayRecord.setVisibility(View.VISIBLE);
			img_text_activity_article_exam_for21_listen_record.setImageResource(R.drawable.stop);
			// The countdown length comes from listTimer for this page, as set by recorderOver when
			// the recording stopped.
			timeCount.setAudioTimeLength(listTimer.get(thisIndex));
			timeCountPlayAudio = new TimeCount(timeCount.getAudioTimeLength(), 1000);
			timeCountPlayAudio.start();
			myPlayer.initMediaPlayerPrivate(listRecorder.get(thisIndex));
			myPlayer.play();
			isPlayingRecord = true;
			// The listeners are set on the player after play() is called, so they are attached to
			// the player object currently held by myPlayer.
			myPlayer.getPlayer().setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mRecordTvRelativeLayout.setEnabled(true);
					img_text_activity_article_exam_for21_listen.setEnabled(true);
					img_text_activity_article_exam_for21_listen_record.setImageResource(R.drawable.play_recording);
					progressBarPlayRecord.setVisibility(View.INVISIBLE);
					img_text_activity_article_exam_for21_listen_record.setEnabled(true);
					img_text_activity_article_exam_for21_listen.setImageResource(R.drawable.play);
					isPlayingRecord = false;
					mJazzy.setPagingEnabled(true);
				}
			});
			myPlayer.getPlayer().setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					recordTotalTime = mp.getDuration();
					if(!wheelRunningRecord){
						wheelProgressRecord = 0;
						progressBarPlayRecord.resetCount();
						new Thread(){
							@Override
							public void run() {
								wheelRunningRecord = true;
								while (wheelProgressRecord < 361) {
									progressBarPlayRecord.incrementProgress();
									wheelProgressRecord++;
									
									try {
										Thread.sleep(recordTotalTime / 360);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									Message msg = resultHandler.obtainMessage();
									msg.what = REFREAH_PROGRESS_RECORD2;
									msg.arg1 = wheelProgressRecord;
									resultHandler.sendMessage(msg);
								}
								wheelRunningRecord = false;
							}
						}.start();
					}
				}
			});
			MobclickAgent.onEvent(getActivity(), "recorderPlay");
		}
	}
	
	/**
	 * Uses an empty tv_record as the "not playing" signal, since setMyRecordButton empties it once
	 * a page has a recording. It starts playback with a countdown on tv_record and adds each
	 * finished play's duration to MyMediaPlayer.totalPlayTime; otherwise it stops playback.
	 */
	private void playAndStopRecorderAudio() {
		if (tv_record.getText().equals("")) {
			tv_record.setVisibility(View.INVISIBLE);
			timeCount.setAudioTimeLength(listTimer.get(thisIndex));
			timeCountPlayAudio = new TimeCount(timeCount.getAudioTimeLength(), 1000,tv_record,2);
			timeCountPlayAudio.start();
			myPlayer.initMediaPlayerPrivate(listRecorder.get(thisIndex));
			myPlayer.play();
			isPlayingRecorder = true;
			myPlayer.getPlayer().setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							MyMediaPlayer.totalPlayTime = MyMediaPlayer.totalPlayTime + mp.getDuration();
							recordTotalTime = mp.getDuration();
							Logger.e(TAG, "录音播放持续的时间是："+"##########"+ mp.getDuration());
						    setMyRecordButton();
							isPlayingRecorder = false;
						}
					});
		} else {
			stopPlayRecorder();
		}
	}
 	
	 /**
	  * Clears the flag, cancels both countdowns, stops the player and restores the replay icon for
	  * this page.
	  */
	 public void stopPlayRecorder(){
		 isPlayingRecorder = false;
		 stopTimer();
		 stopPlay();
		 setMyRecordButton();
 	 }
	 
	 /**
	  * Stops the countdown display, then pads listTimer with zeros until thisIndex is valid. For
	  * example, at thisIndex 2 on an empty list it becomes [0,0,0] before index 2 is set to the
	  * recorded length.
	  */
	 private void recorderOver(){
		 if(timeCount != null){
			timeCount.stopRecorderView(tv_record,null);
			timeCount.cancel();
			while (listTimer.size() <= thisIndex) {
				listTimer.add(0);
			}
			listTimer.set(thisIndex, timeCount.getAudioTimeLength());
		}
	 }
	 
	/**
	 * Overwrites this page's path with the latest recording, so re-recording replaces the file
	 * used for replay. The index goes into listRecorderSize only the first time, so recording page
	 * 0 twice leaves it as [0].
	 */
	public void updateRecorderList() {
		listRecorder.set(thisIndex, audioPath);
		if (!listRecorderSize.contains(thisIndex)) {
			listRecorderSize.add(thisIndex);
			img_text_activity_article_exam_for21_listen_record.setImageResource(R.drawable.play_unrecording);
		} else {
			img_text_activity_article_exam_for21_listen_record.setImageResource(R.drawable.play_recording);
		}
		// Paging stays off after setFrags and during recording; it is switched on here once the
		// page has a recording.
		mJazzy.setPagingEnabled(true);
	}
	
	/**
	 * True when every sentence has at least one recording, since both lists are sized per
	 * sentence.
	 */
	private boolean isShowResult(){
		return listRecorderSize.size() == listEnAudio.size();
	}
	
      
    /**
	 * *录音按钮周围的动画
	 */
	private void setRecordingButton(){
		recordView.setVisibility(View.VISIBLE);
		tv_record.setVisibility(View.VISIBLE);
		mRecordTvImageView.setVisibility(View.GONE);
	}
		
	/**
	 * Shows the idle record icon and hides the animated view and its timer text.
	 */
	private void setStartRecordButton(){
		recordView.setVisibility(View.GONE);
		mRecordTvImageView.setVisibility(View.VISIBLE);
		mRecordTvImageView.setBackgroundResource(R.drawable.tape_default);
		tv_record.setVisibility(View.GONE);
		
		Intent intent = new Intent("stopAnimate");
		getActivity().sendBroadcast(intent);
	}
	/**
	 * For a recorded page, also empties tv_record, which playAndStopRecorderAudio reads as "not
	 * playing".
	 */
	private void setMyRecordButton() {
		if (!listRecorder.get(thisIndex).equals("null")) {
			img_text_activity_article_exam_for21_listen_record.setImageResource(R.drawable.play_recording);
			mRecordTvImageView.setVisibility(View.VISIBLE);
			tv_record.setText("");
		} else {
			img_text_activity_article_exam_for21_listen_record.setImageResource(R.drawable.play_unrecording);
		}
	}
	
	/**
	 * Always clears wheelProgress and isPlayingRecorder, but stops the player and resets the
	 * replay icon only when the shared player reports it is playing.
	 */
	private void stopPlay(){
		wheelProgress = 0;
		isPlayingRecorder = false;
		if(myPlayer != null && myPlayer.getPlayer() != null && myPlayer.getPlayer().isPlaying()){
			myPlayer.stop();
			img_text_activity_article_exam_for21_listen_record.setEnabled(true);
			img_text_activity_article_exam_for21_listen_record.setImageResource(R.drawable.play_recording);
		}
   }
	
	
	/**
	 * Overrides BaseFragment's no-argument initView with an empty body; view setup happens in
	 * initView(View) from onCreateView.
	 */
	@Override
	protected void initView() {
		
	}

	
	/* ********** 测评 ********** */
	private void judgeScore(){
		// The Jni engine is created on first use and kept for later recordings on this fragment.
		try {
			if(jni == null){
				jni = new Jni();
			}
			String hmmPath = FileOperate.createAudioFolder("retell/HMM/hmms/");
			String marksPath = FileOperate.createAudioFolder("retell/HMM/marks");
			Logger.e(TAG, "jni的值是："+jni);
			// 获取原文
			String judgeCode  = sentenceList.get(thisIndex).getJudgeCode().trim();
			// The scoring key joins the course id and the one-based page, for example course 3 on
			// page index 0 gives "e3_1".
			Voice voice = jni.scoreVideo(audioPath,hmmPath, marksPath, "e"+ gateInfo.getCourseId()+"_"+(thisIndex+1));
			String result = voice.getRecognizeResult();
			int total = voice.getTotalPoint();
			// The engine's total is stored on the sentence, but the score shown to the user is
			// computed from the per-word results below.
			sentenceList.get(thisIndex).setScorse(total);
			// 获取正确的词
			WordRecognizeResult[] everyTotal = voice.getWrrArray();
 			// No recognized words means a score of nopass, which always fails.
 			if(everyTotal.length <= 0){
 				showJudgeResult(nopass);
			}else{
				// Each word counts 1 at likelihood 60 or more, 0.5 from 40 to 59, and 0 below 40.
				float wordPoints = 0;
				for (int i = 0; i < everyTotal.length; i++) {
					if(everyTotal[i].getLikeHood() >= 60){
						wordPoints = wordPoints+ 1;
					}else if(everyTotal[i].getLikeHood() >= 40){
						wordPoints = (float) (wordPoints+ 0.5);
					}
				}
			//单词平均
				int total1 = (int) ((wordPoints / everyTotal.length) * 100);
				Logger.e(TAG, "总分："+total1);
				showJudgeResult(total1);
			}
		} catch (Exception e) {
			Logger.v(TAG, "judgeScore e  = " +e.toString());
			// On an engine error, the dialog is dismissed and no result is sent to the page.
			if(progressJudge != null&progressJudge.isShowing()){
				progressJudge.dismiss();
			}
		}
	}
	
	// 弹出提示框
	private void showDialog(){
		// Asks before leaving; confirming stops an active recording without scoring it, cancels
		// the countdowns, stops the player and finishes the activity.
		mMaterialDialog = new MaterialDialog(getActivity());
		if (mMaterialDialog!= null) {
			mMaterialDialog.setMessage("正在听篇章，确定要退出吗?")
					.setPositiveButton("确 认", new OnClickListener() {
						@Override
						public void onClick(View v) {
							mMaterialDialog.dismiss();
							if(isRecording){
								isRecording = false;
								strategyforRecord.stop(recordView);
							}
							stopTimer();
							stopPlay();
							getActivity().finish();
						}
					}).setNegativeButton("取 消", new OnClickListener() {
				@Override
				public void onClick(View v) {
					mMaterialDialog.dismiss();
				}
			})
					.setCanceledOnTouchOutside(false)
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							mMaterialDialog.dismiss();
						}
					}).show();
		}
	}
 	
  	/**
  	 * Raises raw scores by band before the pass check: 1–20 gain 50, 21–40 gain 40, 41–50 gain 30,
  	 * 51–60 gain 25, 61–70 gain 15, 71–80 gain 10 and 81–89 gain 5. Scores of 0 or 90 and above
  	 * stay unchanged. For example, 62 becomes 77 and 35 becomes 75, and both pass the threshold of
  	 * 70.
  	 */
  	private void showJudgeResult(int score){
  		Bundle bundle = new Bundle();
  		if (score > 0 && score <= 20) {
  			score += 50;
		} else if(score > 20 && score <= 40){
			score += 40;
		}else if(score > 40 && score <= 50){
			score += 30;
		}else if(score > 50 && score <= 60){
			score += 25;
		} else if (score > 60 && score <= 70) {
  			score += 15;
 		} else if (score > 70 && score <= 80) {
  			score += 10;
		} else if (score > 80 && score < 90) {
  			score += 5;
		}
  		boolean isPass = score >= pass ? true : false;
		bundle.putBoolean("isPass", isPass);
		bundle.putInt("store", score);
		// The result goes to the current page fragment's handler as what 0, with the pass flag
		// under "isPass" and the score under "store".
		Message msg = new Message();
		msg.setData(bundle);
		msg.what = 0;
		((TestArticlePager)fragArrays.get(thisIndex)).handler.sendMessage(msg);
		// This runs on the scoring thread and ends the wait that stopRecorder started.
		if(progressJudge != null&&progressJudge.isShowing()){
			progressJudge.dismiss();
		}
	}
	/**
	 * Message codes for the two progress wheels; they differ from each other and from 0, which
	 * resultHandler uses for showResult.
	 */
	private static final int REFREAH_PROGRESS_LISTEN = 291;
	private static final int REFREAH_PROGRESS_RECORD2 = 1110;
	/**
	 * A Handler created with no looper argument is bound to the thread that constructs the
	 * fragment. It applies progress values posted by the wheel threads and runs showResult for
	 * what 0.
	 */
	public Handler resultHandler = new Handler() {
	      @SuppressLint("NewApi")
	      @Override
	public void handleMessage(android.os.Message msg) {
	        switch (msg.what) {
	        case 0:
	        	showResult();
	        break;
	        case REFREAH_PROGRESS_LISTEN:
	        	progressBarListen.setProgress(msg.arg1);
	        	break;
	        case REFREAH_PROGRESS_RECORD2:
	         	progressBarPlayRecord.setProgress(msg.arg1);
		    	break;
	        default:
	        break;
	        }
	        super.handleMessage(msg);
	      }
	 };
	/* ********** 测评 end ********** */
 	
}

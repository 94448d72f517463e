/*
 * Runs one spoken-practice question page. It shows the question, fetches a suggested answer
 * approach and any recording the user already uploaded, and lets the user record, replay, upload
 * and play back an answer. onCreateView inflates and binds the views and registers a receiver for
 * stop and refresh broadcasts. It then calls initThink, initView and refreshRecordData, all of
 * which need the question bean read from the fragment arguments first. Recording runs through
 * startRecord and stopRecord with a TimeCount timer. Local replay goes through MKRecorder and
 * BackStageService, while uploaded audio is first downloaded by MKAudio, whose audioLoadSuccess
 * callback starts playback. The flags isRecording, isRecondPlaying, isMyRecondPlaying and
 * isAllowNetPlaying, plus mUploadBean, decide which branch each click takes. Starting a recording
 * or a local replay locks ViewPager swiping through setForbidenFlag(true) until a stop path
 * releases it.
 */
package com.jalrodex.ieltstone.ui.study.spoken;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.recordview.engine.Strategy;
import com.example.recordview.widget.RecordView;
import com.welbelix.aframe.audio.AudioCallBack;
import com.welbelix.aframe.audio.MKAudio;
import com.welbelix.aframe.utils.FileUtils;
import com.welbelix.aframe.utils.SystemTool;
import com.welbelix.aframe.utils.TimeCount;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.entiy.MkAudioEventy;
import com.jalrodex.ieltstone.entiy.QuestionBean;
import com.jalrodex.ieltstone.entiy.UploadBean;
import com.jalrodex.ieltstone.service.BackStageService;
import com.jalrodex.ieltstone.tools.ListTimeCount;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.ui.login.LoginSelfActivity;
import com.jalrodex.ieltstone.ui.study.spoken.callback.UploadUPAIYUNCallback;
import com.jalrodex.ieltstone.ui.study.spoken.callback.ViewPagerScorllCallBack;
import com.jalrodex.ieltstone.ui.study.spoken.popwindow.SpokenUploadDialog;
import com.jalrodex.ieltstone.ui.study.spoken.popwindow.SpokenUploadingDialog;
import com.jalrodex.ieltstone.ui.study.spoken.popwindow.SpokenUploadingPopWindow;
import com.jalrodex.ieltstone.utils.MKAnimationUtils;
import com.jalrodex.ieltstone.utils.MKRecorder;
import com.jalrodex.ieltstone.utils.RatingBarUtils;
import com.jalrodex.ieltstone.volley.FastJSONRequest;
import com.jalrodex.ieltstone.volley.FastResponse;
import com.jalrodex.ieltstone.volley.VolleyManager;
import com.jalrodex.ieltstone.widgets.CircleProgress;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang3.StringUtils;

/*****
 * 
 * 口语录音处理的fragment
 */
public class SpokenFragment extends Fragment implements View.OnClickListener,
		UploadUPAIYUNCallback, AudioCallBack {
	/**
	 * Question topic label and the text area that receives the answer-approach text loaded by
	 * initThink.
	 */
	private TextView mQuestion_sort_tv, tv_chinese_answer_detail;
	private ImageView mSilu_img, mHigh_score_img;
	private RelativeLayout rel_get_more;
	private TextView mQuestionNumTv;// 题目编号
	private TextView mQuestion_Content_tv;// 题目内容
	private View mView;
	private MKAudio mkAudio;// 音频播放处理对象
	private QuestionBean mQuestionBean;
    private TextView tv_think_more;
    private LinearLayout  ll_think_more;
	private RecordView mRecordView;// 录音按钮
	private AnimationDrawable framAnim;// 用户录音的动画帧动画
	private ImageView mRecording_img;// 点击按钮开始录音
	private ImageView mMyRecordPlayImg, mUploadImg;
	private RelativeLayout mMyRecordAudioLayout, mMyRecordLayout;// 录音布局容器
	private String parts;// 各个子单元的名称
	private String fileType;// 录音合成的格式文件
	private String path;// 用户录音文件保存路径
	private Strategy strategyforRecord;// 用户录音处理的策略
	private boolean isRecording = false;// 标志是否正在进行录音
	private TimeCount timeCount;// 计时器
	private String questionNum = "";// 题目的题号
	private TextView mCountTimeTv;// 录音计时的文本
	private ImageView mRepeatImg, mRecordBg_img;// 重录按钮
	private RelativeLayout mRecordingLayout, mRecordingInclude;
	private RequestQueue mQueue = null;
	private SpokenUploadDialog mUploadDialog;// 用户录音之后
	private SpokenUploadingDialog mUploadingDialog;// 点击上传按钮之后出现的dialog
	private TextView mMyRecordTimeTv, mMyRecordScoreTv, uptime;// 我的发音的时间和分数
	/**
	 * Whole seconds of the local recording, taken in onPrepared by integer division of the
	 * duration in milliseconds, so 4500 ms gives 4; it sets the length of the circle progress
	 * animation.
	 */
	private int mRecordSize = 0;// 录音长度
	private RatingBar mMyRecordScoreRb;
	private ProgressBar mMyRecordProgressBar;
	/**
	 * The user's uploaded recording for this question, set by getCorrectSuccess or uploadSuccess.
	 * While it is non-null a second upload is refused, and playing the uploaded audio or opening
	 * the correction detail becomes possible.
	 */
	private UploadBean mUploadBean;

	private CircleProgress mCircleProgress;

	private SpokenUploadingPopWindow mUploadingPopWindow;

	private ViewPagerScorllCallBack scrollListener;// viewpager滑动回调接口

	/**
	 * Posted from the upload dialog's confirm path. It builds a fresh uploading dialog and hands
	 * it the recorded length, the file path, the question and this fragment as its
	 * UploadUPAIYUNCallback.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mUploadingDialog = new SpokenUploadingDialog(getActivity());
			mUploadingDialog.initCommonDialog();
			mUploadingDialog.showDialog(timeLength, path, mQuestionBean,
					SpokenFragment.this);
		};
	};
	/**
	 * Filled by the TimeCount finish listener and by TimeCount.stop in stopRecord, then passed to
	 * both upload dialogs.
	 */
	private int timeLength;// 录音的时长
	private StopAllPlayRecordingBroadcast stopAllReceiver = null;

	/**
	 * Set true by every click and false by the stop broadcast and onDestroy. audioLoadSuccess
	 * plays only while it is true, so a download that finishes after a stop broadcast stays
	 * silent.
	 */
	private boolean isAllowNetPlaying = false;// 是否允许网络录音播放
    /**
     * True while the local recording replays from the repeat button; it blocks a second start
     * until completion or stopMyRecordPlay clears it.
     */
    private boolean isRecondPlaying =false;
	/**
	 * True from the start of the uploaded-audio download until stopMyUploadedRecordPlay clears it;
	 * it ignores repeated taps meanwhile.
	 */
	private boolean isMyRecondPlaying = false;
	FinalHttp fp;
	/**
	 * These four values are filled from the initThink response and forwarded to ThinkingActivity;
	 * they stay null or 0 until that response arrives.
	 */
	private String english;
	private String chinese;
	private String vedioUrl;
	int id;
    private String folder;
	/**
	 * Fields that only the four-argument constructor sets, other than the receiver and the file
	 * type, stay null or empty after this constructor.
	 */
	public SpokenFragment() {
		// The receiver is built here because onCreateView registers it unconditionally.
		stopAllReceiver = new StopAllPlayRecordingBroadcast();
		fileType = "mp3";
	}

	/**
	 * Only the bean is stored in the arguments under "questionBean". parts, questionNum and the
	 * listener live only in fields, so an instance built by the no-argument constructor has null
	 * parts, an empty number and no scroll listener.
	 */
	public SpokenFragment(String parts, QuestionBean bean, String questionNum,
			ViewPagerScorllCallBack listener) {
		this.parts = parts;
		mQuestionBean = bean;
		scrollListener = listener;
		this.questionNum = questionNum;
		stopAllReceiver = new StopAllPlayRecordingBroadcast();
		fileType = "mp3";
		Bundle bundle = new Bundle();
		bundle.putSerializable("questionBean", bean);
		setArguments(bundle);
	}


    /**
     * Created by initLoadingDialog, shown when initThink starts and dismissed in both of its
     * callbacks.
     */
    private  ProgressDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the container's layout parameters are not applied to
		// the root view.
		mView = inflater.inflate(R.layout.fragment_spoken, null);
		initLoadingDialog();
		fp = new FinalHttp();
		findViewById();
		// One receiver serves both actions: stop halts all playback and resets the record
		// controls, and refresh reloads the uploaded-recording data.
		IntentFilter filter = new IntentFilter("com.jalrodex.ieltstone.stop");
		filter.addAction("com.jalrodex.ieltstone.refresh");
		getActivity().registerReceiver(stopAllReceiver, filter);
		Bundle bundle = getArguments();
		// Without arguments the bare layout is returned, no question is shown and no request is
		// sent.
		if (bundle == null) {
			return mView;
		}
		if (bundle.getSerializable("questionBean") != null) {
			mQuestionBean = (QuestionBean) bundle
					.getSerializable("questionBean");
		}
		// initThink and refreshRecordData read the bean's id and uuid, so they must run after the
		// bean is taken from the arguments.
		initThink();
		initView();
		refreshRecordData();
		if(stopAllReceiver ==null){
			stopAllReceiver = new StopAllPlayRecordingBroadcast();
		}
		return mView;
	}

    /**
     * Counts down playback of the uploaded audio. audioLoadSuccess creates it and stops any
     * previous one first; stopMyUploadedRecordPlay also stops it.
     */
    private  ListTimeCount  listTimeCount;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	String TAG = "SpokenFragment";
	/**
	 * Sends a GET with the question id. The body is JSON whose "content" field is itself JSON text
	 * and is parsed a second time. That inner object supplies the audio URL, id, English
	 * paraphrase and Chinese approach text; a null inner object shows the placeholder and leaves
	 * those fields unset.
	 */
	private void initThink() {
		loadingDialog.show();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("questionId",""+mQuestionBean.getQuestionId());
		fp.get("https://api.spoken-practice.example/ielts/service/answer/standard",ajaxParams,new AjaxCallBack<String>(){

			@Override
			public void onSuccess(String t) {
				loadingDialog.dismiss();
				// An empty body only dismisses the dialog and leaves the detail text as it was.
				if (!TextUtils.isEmpty(t)) {
				String content = 	JSON.parseObject(t).getString("content");
					JSONObject jsonObject= JSON.parseObject(content);
					if (jsonObject == null) {
						tv_chinese_answer_detail.setText("暂无答题思路");
						return;
					}
				vedioUrl =       jsonObject.getString("audioUrl");
				 id =	jsonObject.getIntValue("id");
			        english = jsonObject.getString("paraphraseEn");
					chinese = jsonObject.getString("questionIdea");
					// A missing or empty approach text falls back to the same placeholder as a
					// missing object.
					if (chinese!=null && !chinese.equals("")){
						tv_chinese_answer_detail.setText(chinese);
					}else{
						tv_chinese_answer_detail.setText("暂无答题思路");
					}
				}

			}				@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Failure only closes the dialog; the detail text keeps whatever the layout holds.
				super.onFailure(t, errorNo, strMsg);
				loadingDialog.dismiss();
			}

		});

	}
	/**
	 * 
	 * Include view Parts title and number
	 * 
	 * 
	 * 初始化问题的内容
	 */

	private void initView() {
		// Fills the header texts. parts and questionNum come only from the four-argument
		// constructor.
		mQuestion_Content_tv.setText(mQuestionBean.getContent());
		mQuestion_sort_tv.setText(mQuestionBean.getTopic());
		mQuestionNumTv.setText(questionNum);
		mQuestionLabelTv.setText(parts);
	}

	@Override
	public void onDestroy() {
		// Stops the background playback service, any running recording and any local replay,
		// unregisters the receiver and stops the request queue. The views that stopRecord and
		// stopMyRecordPlay touch are not nulled before those calls, so both can still run here.
		Intent mIntent = new Intent(getActivity(),BackStageService.class);
		getActivity().stopService(mIntent);
		isAllowNetPlaying = false;
		mSilu_img = null;
		mHigh_score_img = null;

		mQuestion_Content_tv = null;
		mQuestion_sort_tv = null;
		mView = null;
		if (isRecording) {
			stopRecord();
		}
		mkAudio = null;
		mUploadDialog = null;
		mUploadImg = null;

		mUploadingDialog = null;
		stopMyRecordPlay();
		if (null != stopAllReceiver) {
			if (stopAllReceiver.isOrderedBroadcast()) {
			}
			// Matches the registration in onCreateView; the field is cleared afterwards so the
			// receiver is not unregistered twice.
			getActivity().unregisterReceiver(stopAllReceiver);
		}
		stopAllReceiver = null;

		mMyRecordScoreRb = null;
		if (mQueue != null) {
			// Stopping halts the queue's dispatchers; getQueue would build a new queue if it were
			// called again after this.
			mQueue.stop();
			mQueue = null;
		}
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}


	private TextView mQuestionLabelTv;

    /**
     * Binds every view from mView and makes this fragment their click listener. It must run after
     * inflation and before any method that touches these fields.
     */
    private void findViewById() {
		mQuestion_sort_tv = (TextView) mView
				.findViewById(R.id.spoken_question_sort_tv);
		mQuestionNumTv = (TextView) mView
				.findViewById(R.id.spoken_question_num_tv);
		mQuestionLabelTv = (TextView) mView
				.findViewById(R.id.spoken_question_label_tv);
		mQuestion_Content_tv = (TextView) mView
				.findViewById(R.id.spoken_question_tv);
		mSilu_img = (ImageView) mView.findViewById(R.id.silu_img);
		mHigh_score_img = (ImageView) mView.findViewById(R.id.high_score_img);
		mSilu_img.setOnClickListener(this);
		mHigh_score_img.setOnClickListener(this);
		mRecordView = (RecordView) mView.findViewById(R.id.recordview);
		mRecordView.setBackGroundId(R.drawable.spoken_bg_gray);
		mRecordView.setOnClickListener(this);
		mRecording_img = (ImageView) mView
				.findViewById(R.id.spoken_recording_img);
		mCountTimeTv = (TextView) mView.findViewById(R.id.spoken_count_tv);
		mRecordBg_img = (ImageView) mView.findViewById(R.id.record_back_bg);
		mRepeatImg = (ImageView) mView.findViewById(R.id.record_left_img);
		mUploadImg = (ImageView) mView.findViewById(R.id.record_right_img);
		mRepeatImg.setOnClickListener(this);
		mUploadImg.setOnClickListener(this);
		mRecordingLayout = (RelativeLayout) mView
				.findViewById(R.id.recording_bg_rl);
		mRecordingInclude = (RelativeLayout) mView
				.findViewById(R.id.spoken_recording_include);
		mCircleProgress = (CircleProgress) mView
				.findViewById(R.id.record_play_cp);
		mCircleProgress.setOnClickListener(this);
		mMyRecordLayout = (RelativeLayout) mView
				.findViewById(R.id.spoken_my_record_rl);
		mMyRecordLayout.setOnClickListener(this);
		mMyRecordTimeTv = (TextView) mView
				.findViewById(R.id.spoken_net_playtime_tv);
		mMyRecordScoreTv = (TextView) mView
				.findViewById(R.id.spoken_correct_score_tv);
		mMyRecordAudioLayout = (RelativeLayout) mView
				.findViewById(R.id.spoken_my_play_rl);
		mMyRecordAudioLayout.setOnClickListener(this);
		mMyRecordScoreRb = (RatingBar) mView
				.findViewById(R.id.spoken_correct_express_ratingb);
		mMyRecordProgressBar = (ProgressBar) mView
				.findViewById(R.id.spoken_net_progress);
		mMyRecordPlayImg = (ImageView) mView
				.findViewById(R.id.spoken_net_play_img);
		uptime = (TextView) mView.findViewById(R.id.my_record_time_tv);
        tv_chinese_answer_detail = (TextView) mView.findViewById(R.id.tv_chinese_answer_detail);
		tv_chinese_answer_detail.setEllipsize(TextUtils.TruncateAt.END);
		tv_think_more = (TextView) mView.findViewById(R.id.textView_think_more);
		tv_think_more.setOnClickListener(this);
		ll_think_more = (LinearLayout) mView.findViewById(R.id.ll_think_more);
		ll_think_more.setOnClickListener(this);
		rel_get_more = (RelativeLayout) mView.findViewById(R.id.rel_get_more);
		rel_get_more.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Runs for every click, even ones that play nothing. This re-enables downloaded-audio
		// playback after a stop broadcast has disabled it.
		isAllowNetPlaying = true;
		switch (v.getId()) {
		// Repeat button: replays the local file at path. It locks swiping, stops uploaded playback
		// and starts MKRecorder. Once prepared, the duration in seconds drives the circle
		// animation; on completion the flag is cleared, swiping is unlocked and the idle icon
		// returns.
		case R.id.record_left_img:
			if (!isRecondPlaying) {
				setForbidenFlag(true);
				stopMyUploadedRecordPlay();
				isRecondPlaying = true;
				MKRecorder.getInstance().startPlay(
						new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								mRecordSize = mp.getDuration() / 1000;
								mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										isRecondPlaying = false;
										setForbidenFlag(false);
										mCircleProgress
												.setBackgroundResource(R.drawable.spoken_recording);
									}

								});
								mCircleProgress.stopCartoom();
								mCircleProgress.startCartoom(mRecordSize);



								mCircleProgress
										.setBackgroundResource(R.drawable.spoken_stop);
								mCountTimeTv.setVisibility(View.GONE);

							}
						}, path);
				// BackStageService gets the same path; stopMyRecordPlay stops the service and
				// MKRecorder together.
				Intent intent8 = new Intent(getActivity(),BackStageService.class);
		    	intent8.putExtra("url", path);
				getActivity().startService(intent8);
				Logger.d("AnsweringFragment.class", "动画进行中");
			}
			break;
		// Upload button: it stops both kinds of playback, then refuses with a toast if an upload
		// already exists. Otherwise, in the dialog, the tv_fork view only closes it; any other
		// clicked view closes it and posts to mHandler, which opens the uploading dialog.
		case R.id.record_right_img:
			stopMyRecordPlay();
			stopMyUploadedRecordPlay();
			if (mUploadBean != null) {
				Toast.makeText(getActivity(), "您已做过此题", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			mUploadDialog = new SpokenUploadDialog(getActivity());
			mUploadDialog.initCommonDialog(path, timeLength,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (v.getId() == R.id.tv_fork) {
								mUploadDialog.dismiss();
							} else {
								mUploadDialog.dismiss();
								mHandler.sendEmptyMessage(0);
							}
						}
					});
			mUploadDialog.show();
			break;
		case R.id.spoken_recording_img:
			if (!StringUtils.isEmpty(path)) {

			}
			break;
		// Circle tap: when its animation is stopped it starts a fresh recording (re-record); while
		// it is animating, the tap stops the local replay.
		case R.id.record_play_cp:
			if (mCircleProgress.isStop()) {
				stopMyUploadedRecordPlay();
				mRecordingLayout.setVisibility(View.GONE);
				mRecordView.setVisibility(View.VISIBLE);
				mRecording_img.setVisibility(View.VISIBLE);
				startRecord();

			} else {
				stopMyRecordPlay();
			}
			break;
		case R.id.spoken_my_record_rl:
			// Opens the correction detail only for an uploaded recording that is marked corrected;
			// every other case, including no upload, shows the not-yet-corrected toast.
			if (mUploadBean != null && mUploadBean.isIsCorrected()) {
				stopMyUploadedRecordPlay();
				Intent intent = new Intent(getActivity(),
						CorrectDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("key", mUploadBean);
				intent.putExtras(mBundle);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.animation_in,
						R.anim.animation_inandout);
			} else {
				Toast.makeText(getActivity(), "该录音还未批改哦",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.spoken_my_play_rl:
			// Uploaded playback: shows the progress bar and lets MKAudio download the URL with
			// this fragment as the callback; the sound actually starts in audioLoadSuccess. An
			// empty URL does nothing.
			if (!isMyRecondPlaying) {
				if (mUploadBean != null) {
					if (!StringUtils.isEmpty(mUploadBean.getAudioUrl())) {
						isMyRecondPlaying = true;
						mMyRecordProgressBar.setVisibility(View.VISIBLE);
						mMyRecordPlayImg.setVisibility(View.GONE);
						mkAudio = MKAudio.getInstance();
						mkAudio.setAudioCallBack(this);
						mkAudio.startDownload(mMyRecordAudioLayout,
								mUploadBean.getAudioUrl());

					}
				} else {
					Logger.d(TAG, "逻辑有误");
				}

			}

			break;
		case R.id.recordview:
			// The record button toggles: it stops when isRecording is true and otherwise starts a
			// new recording.
			if (isRecording) {
				mRecording_img.setVisibility(View.VISIBLE);
				mCountTimeTv.setVisibility(View.GONE);
				stopRecord();

			} else {
				mRecording_img.setVisibility(View.GONE);
				mCountTimeTv.setVisibility(View.VISIBLE);
				stopMyUploadedRecordPlay();
				startRecord();
			}
			break;
		case R.id.high_score_img:
			// The stop event lets EventBus subscribers halt their audio before the high-score
			// screen opens; the local progress indicator is reset by hand.
			EventBus.getDefault().post(new MkAudioEventy("stop"));

			mMyRecordProgressBar.setVisibility(View.GONE);
			mMyRecordPlayImg.setVisibility(View.VISIBLE);
			Intent intent2 = new Intent(getActivity(), HigtMarksActivity.class);
			intent2.putExtra("uuid", mQuestionBean.getUuid());
			startActivity(intent2);
			break;
		case R.id.textView_think_more:
		// Both views open the thinking screen with the values initThink stored; before its
		// response they are null and 0.
		case R.id.rel_get_more :
			// 关闭其他声音
			EventBus.getDefault().post(new MkAudioEventy("stop"));
			mMyRecordProgressBar.setVisibility(View.GONE);
			mMyRecordPlayImg.setVisibility(View.VISIBLE);
			stopMyUploadedRecordPlay();
			Intent siluIntent = new Intent(getActivity(), ThinkingActivity.class);
			siluIntent.putExtra("vedioUrl", vedioUrl);
			siluIntent.putExtra("english", english);
			siluIntent.putExtra("chinese",chinese);
			siluIntent.putExtra("id",id);
			startActivity(siluIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置viewpager的滑动状态
	 * 
	 * @param flag
	 */
	private void setForbidenFlag(boolean flag) {
		// With no listener, for example after the no-argument constructor, locking and unlocking
		// do nothing.
		if (scrollListener != null) {
			scrollListener.forbidenViewPagerScroll(flag);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
        // Leaving the page broadcasts a stop event so that EventBus subscribers halt their audio.
        EventBus.getDefault().post(new MkAudioEventy("stop"));
	}

	/**
	 * Stops any earlier timer and creates the folder for this question's id. The Strategy then
	 * starts recording into the RecordView and returns the file path, which replay and upload use
	 * later. The timer runs 121000 ms in 1000 ms steps, and its finish stores the elapsed time and
	 * calls stopRecord.
	 */
	private void startRecord() {
        setForbidenFlag(true);
		if (timeCount != null) {
			timeCount.stop();
		}
        folder = FileUtils
                .createAudioFolder("xiaomatf21/audio/"+mQuestionBean.getId());
		strategyforRecord = new Strategy(folder, fileType);
		path = strategyforRecord.start(mRecordView);
		timeCount = new TimeCount(getActivity(), 121000, 1000,
				new TimeCount.FinishListener() {

					@Override
					public void onFinish(int time) {
						timeLength = time;
						stopRecord();
					}
				});
		mCountTimeTv.setVisibility(View.VISIBLE);
		mCountTimeTv.setText(mQuestionBean.getTimeLimit() + "\"");
		mRecording_img.setVisibility(View.GONE);
		mRecordingLayout.setVisibility(View.GONE);
		timeCount.count(mCountTimeTv);
		// Set last, because stopRecord only acts while this is true.
		isRecording = true;
	}

	/**
	 * Repeated calls are harmless because everything is gated by isRecording. When the timer's
	 * finish calls this, the listener's time is replaced by TimeCount.stop's return value. The
	 * method then unlocks swiping, stops the Strategy, swaps to the replay layout and animates the
	 * repeat and upload buttons outward from half the background width.
	 */
	public void stopRecord() {
		if (isRecording==true) {
			if (timeCount != null) {
				timeLength = timeCount.stop();
			}
            setForbidenFlag(false);
			isRecording = false;
			strategyforRecord.stop(mRecordView);
			mRecordingLayout.setVisibility(View.VISIBLE);

			mRecordView.setVisibility(View.GONE);
			mCountTimeTv.setVisibility(View.GONE);
			mRecording_img.setVisibility(View.GONE);
			mCircleProgress.setVisibility(View.VISIBLE);
			mCircleProgress.setBackgroundResource(R.drawable.spoken_recording);
			mRecordBg_img.startAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.record_bg_in));
			mRecordBg_img.setVisibility(View.VISIBLE);
			MKAnimationUtils.showAnimation(mRepeatImg,
					mRecordBg_img.getWidth() / 2, 0, true);
			MKAnimationUtils.showAnimation(mUploadImg,
					mRecordBg_img.getWidth() / 2, 0, false);
		}
	}

	// 获取volley的请求队列
	public RequestQueue getQueue() {
		// Creates the queue lazily and starts it once; onDestroy stops it and clears the field.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getActivity());
			mQueue.start();
		}
		return mQueue;
	}

	/**
	 * 
	 * 加载网络发音
	 */
	private void refreshRecordData() {
		// Fetches the uploaded recording by uuid. Status "1" with content goes to
		// getCorrectSuccess. Missing content, any other status, an exception or a network error
		// all show the no-upload layout. Only the missing-content branch also clears mUploadBean;
		// the others leave it unchanged.
		final String uuid = mQuestionBean.getUuid();
		VolleyManager.getInstance().beginSubmitRequest(
				getQueue(),
				new FastJSONRequest(0, "https://api.spoken-practice.example/ielts/service/"
						+ "practice/audio/uuid?" + "uuid=" + uuid,
						"getCorrectSuccess", null,
						new FastResponse.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject obj,
									String executeMethod, boolean dialogFlag) {
								try {
									String status = obj.getString("status");
									if ("1".equals(status)) {
										if (obj.get("content") != null) {
											Logger.d("onResponse",
													"uploadBean : content is not null");
											String results = obj.get("content")
													.toString();

											getCorrectSuccess(results);
										} else {
											Logger.d("onResponse",
													"uploadBean : content is null");

											mUploadBean = null;
											setCorrectRelativeLayout(mUploadBean);
										}
									} else {
										setCorrectRelativeLayout(null);
										Logger.i("", "");
									}
								} catch (Exception e) {
									// Any exception raised while reading the response, including
									// one thrown from getCorrectSuccess or the layout update,
									// falls back to the no-upload layout.
									setCorrectRelativeLayout(null);
									getActivity();
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {

								setCorrectRelativeLayout(null);
							}
						}));
	}

	/**
	 * 
	 * 处理语音上传成功之后的方法
	 * 
	 * @param string
	 */
	public void getCorrectSuccess(String string) {
		// Parses the content text into an UploadBean and shows it. An empty string shows the
		// no-upload layout and leaves mUploadBean unchanged.
		if (!StringUtils.isEmpty(string)) {
			mUploadBean = JSONObject.parseObject(string, UploadBean.class);
			setCorrectRelativeLayout(mUploadBean);
		} else {
			// 为空
			setCorrectRelativeLayout(null);
		}

	}

	/**
	 * 
	 * 相应的控件显示和隐藏处理
	 * 
	 * @param uploadBean
	 */
	private void setCorrectRelativeLayout(UploadBean uploadBean) {
		Log.i(TAG,
				"uploadBean === null " + (uploadBean == null ? true : false));
		// With a bean, the recording controls are hidden and the my-record panel shows the length
		// with a trailing quote, the score, a rating in 0.1 steps and the creation time. The time
		// is read by turning createTime into text and parsing it as a long, so a non-numeric value
		// throws NumberFormatException.
		if (uploadBean != null) {
			mRecordingInclude.setVisibility(View.GONE);
			mMyRecordLayout.setVisibility(View.VISIBLE);
			mMyRecordTimeTv.setText(uploadBean.getLength() + "\"");
			mMyRecordScoreTv.setText(uploadBean.getComprehensiveScore() + "");
			mMyRecordScoreRb.setStepSize((float) 0.1);
			RatingBarUtils.setRating(mMyRecordScoreRb,
					uploadBean.getComprehensiveScore());
			uptime.setText(SystemTool.getTimFromStamp(Long.parseLong(uploadBean.getCreateTime() + "")));
			mUploadImg.setBackgroundResource(R.drawable.record_upload_right_enable);
		} else {
			// The panel ends up hidden after the two visibility calls, and the recording controls
			// are shown.
			mRecordingInclude.setVisibility(View.VISIBLE);
			mRecordingLayout.setVisibility(View.VISIBLE);
			mMyRecordLayout.setVisibility(View.VISIBLE);
			mMyRecordLayout.setVisibility(View.GONE);
			// onDestroy nulls mUploadImg, hence the check before resetting its icon.
			if (mUploadImg != null) {
				mUploadImg.setBackgroundResource(R.drawable.up);
			}
		}
	}

	@Override
	public void uploadSuccess(UploadBean uploadBean) {
		// A non-null result is stored and shown; the replay background and both side buttons are
		// animated away and the upload icon turns to its enabled state. A null result shows a
		// retry toast and restores the plain upload icon.
		if (uploadBean != null) {
			mUploadBean = uploadBean;
			setCorrectRelativeLayout(mUploadBean);
			mRecordBg_img.startAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.record_bg_out));
			mRecordBg_img.setVisibility(View.GONE);
			MKAnimationUtils.hideAnimation(mRepeatImg,
					mRecordBg_img.getWidth() / 2, false);
			MKAnimationUtils.hideAnimation(mUploadImg,
					mRecordBg_img.getWidth() / 2, true);
			mUploadImg.setBackgroundResource(R.drawable.record_upload_right_enable);
		} else {
			Toast.makeText(getActivity(), "上传 失败,请重新上传", Toast.LENGTH_LONG)
					.show();
			mUploadImg.setBackgroundResource(R.drawable.up);
		}
	}

	@Override
	public void audioLoading(View view) {

	}

	@SuppressLint("NewApi")
	@Override
	public void audioLoadSuccess(final String filePath) {
        if(listTimeCount!=null){
            listTimeCount.stop();
        }
		stopRecord();
		stopMyRecordPlay();
		if (isAllowNetPlaying) {
			MKRecorder.getInstance().startPlay(
					new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							isAllowNetPlaying = true;
							mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									stopMyUploadedRecordPlay();
								}
							});
						}
					}, new MKRecorder.ResetListener() {

						@Override
						public void resetListener(String fileName) {
							// MKRecorder reports the file it switches to; a different name means
							// this playback was replaced, so its indicators are reset.
							if (!filePath.equals(fileName)) {
								stopMyUploadedRecordPlay();
							}
						}
					}, filePath);
			// Frames are built once and reused; each of the three frames lasts 200 ms.
			if (framAnim == null) {
				framAnim = new AnimationDrawable();
				framAnim.addFrame(getActivity().getResources().getDrawable(
						R.drawable.spoken_volume_1), 200);
				framAnim.addFrame(getActivity().getResources().getDrawable(
						R.drawable.spoken_volume_2), 200);
				framAnim.addFrame(getActivity().getResources().getDrawable(
						R.drawable.spoken_volume_3), 200);
			}
			mMyRecordPlayImg.setBackground(framAnim);
			framAnim.setOneShot(false);
			// Stopping before starting restarts the animation from its first frame.
			framAnim.stop();
			framAnim.start();
			listTimeCount = new ListTimeCount((mUploadBean.getLength() + 1) * 1000L,
					1000, new ListTimeCount.FinishListener() {

						@Override
						public void onFinish(int time) {
							stopMyUploadedRecordPlay();
						}
					});
			listTimeCount.start();
			listTimeCount.setOnTickListener(new ListTimeCount.OnTickListener() {
				@Override
				public void onTick(String mm) {
					mMyRecordTimeTv.setText(mm);
				}
			});
		}
	}

	@Override
	public void audioLoadFailure(String url, String error) {

	}

	/**
	 * 停止自己录音播放
	 */
	public void stopMyRecordPlay() {
		setForbidenFlag(false);
		mMyRecordProgressBar.setVisibility(View.GONE);
		mMyRecordPlayImg.setVisibility(View.VISIBLE);
		if (!mCircleProgress.isStop()) {
			mCircleProgress.stopCartoom();
			mCircleProgress.setBackgroundResource(R.drawable.spoken_recording);
			BackStageService.stopPaly();
			MKRecorder.getInstance().stopPlay();
			isRecondPlaying = false;
		}

	}

	/**
	 * 停止播放网络录音
	 */
	public void stopMyUploadedRecordPlay() {
        setForbidenFlag(false);
        if(listTimeCount!=null){
            listTimeCount.stop();

        }
		if (mUploadBean != null) {
			mMyRecordTimeTv.setText(mUploadBean.getLength() + "\"");
			mMyRecordPlayImg.setBackgroundResource(R.drawable.spoken_volume_3);
			BackStageService.stopPaly();
			MKRecorder.getInstance().stopPlay();
			isRecondPlaying = false;
			isMyRecondPlaying = false;
		}

	}

	private void gotoLogin() {
		if (UserDataInfo.isLogined == false
				|| UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
			UserDataInfo.isLogined = false;
			Constants.loginClassFrom = "SpokenFragment";
			Intent intent = new Intent(getActivity().getApplicationContext(),
					LoginSelfActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1: {
				if (UserDataInfo.isLogined == false) {
					Toast.makeText(getActivity(), "您还未登录", Toast.LENGTH_SHORT).show();
				}else{
					//刷新数据
					Intent intent=new Intent();
					intent.setAction("com.jalrodex.ieltstone.refresh");
					Activity a=getActivity();
					if(a!=null){
						a.sendBroadcast(intent);

					}else{
						Logger.d("SpokenFragment", "get Activity null");
					}
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Must run before initThink, which shows this dialog; taps outside it do not cancel it.
	 */
	private void initLoadingDialog(){
		loadingDialog= new ProgressDialog(getActivity());
		loadingDialog.setMessage(
				getResources().getString(R.string.load_course));
		loadingDialog.setCanceledOnTouchOutside(false);
	}
	/**
	 * The stop action disables downloaded-audio playback, stops both kinds of playback and returns
	 * the controls to the ready-to-record state, with the replay background and buttons hidden.
	 * The refresh action reloads the uploaded recording. View references are null-checked before
	 * use.
	 */
	private class StopAllPlayRecordingBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null) {
				if (intent.getAction().equals("com.jalrodex.ieltstone.stop")) {
					Logger.d("StopAllPlayRecordingBroadcast",
							"receive broadcast success");
					isAllowNetPlaying = false;
					stopMyRecordPlay();
					stopMyUploadedRecordPlay();
					if (mRecordView != null) {
						mRecordView.setVisibility(View.VISIBLE);
					}
					if (mRecording_img != null) {
						mRecording_img.setVisibility(View.VISIBLE);
					}
					if (mCountTimeTv != null) {
						mCountTimeTv.setVisibility(View.GONE);
					}

					if (mRecordBg_img != null) {
						mRecordBg_img.setVisibility(View.GONE);
					}
					if (mRepeatImg != null) {
						mRepeatImg.setVisibility(View.GONE);
					}
					if (mUploadImg != null) {
						mUploadImg.setVisibility(View.GONE);
					}
				}else if(intent.getAction().equals("com.jalrodex.ieltstone.refresh")){
					refreshRecordData();
				}

			} else {
				Logger.d("StopAllPlayRecordingBroadcast",
						"receive broadcast failure");
			}
		}
	}

}

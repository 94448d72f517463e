/*
 * Shows the teacher's correction of one recorded spoken answer and plays that recording. onCreate
 * reads an HMAudioBean from the intent extra "bean", binds the views, applies an optional
 * UploadBean, then fills the text, ratings and dates from the HMAudioBean. The main play button
 * plays a cached wav file named after the record id, or first downloads it with FinalHttp. While
 * it plays, a TimeCount timer counts the recording's length down on screen. A second play path
 * goes through MKAudio and MKRecorder and cycles a three-state flag between playing, paused and
 * not started. onDestroy stops any download, deletes that download's file and releases the
 * MediaPlayer.
 */
package com.jalrodex.ieltstone.ui.correct;

import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbelix.aframe.audio.AudioCallBack;
import com.welbelix.aframe.audio.MKAudio;
import com.welbelix.aframe.utils.StringUtils;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.entiy.UploadBean;
import com.jalrodex.ieltstone.ui.study.spoken.HMAudioBean;
import com.jalrodex.ieltstone.utils.MKRecorder;
import com.jalrodex.spoken.utils.SpokenLoger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class RecordDetailActivity extends BaseActivity implements
View.OnClickListener, AudioCallBack{
	// 编布局
	private RelativeLayout mEditorDetailRl = null;
	// 播放按钮
	private ImageView mCorrectPlayImg = null;
	// 展开按钮
	private ImageView mCorrectExpandImg = null;
	// 播放时间
	private TextView mCorrectPlayTime = null;
	// 综合评分
	private RatingBar mCorrectSumRtb = null;
	// 内容评分
	private RatingBar mCorrectContentRtb = null;
	// 语法评分
	private RatingBar mCorrectGrammerRtb = null;
	// 连贯性评分
	private RatingBar mCorrectCoherenceRtb = null;
	// 词汇评分
	private RatingBar mCorrectVocabularyRtb = null;
	// 小编评分的外边
	private RelativeLayout mCorrectScoreRl = null;
	// 小编评分
	private TextView mCorrectScoreTv = null;
	// 小编评论
	private TextView mCorrectEvaluateTv = null;
	// 音频下载进度框
	private ProgressDialog downloadDialog = null;
	// 播放标志位 ：1为在播放，2为暂停，0未初始化
	private int isUploadPlaying = 0;
	private UploadBean mUploadBean;
	private TextView mAnswerTv,mDataCntTv,mDataTv;
	private AnimationDrawable animation;
	private MediaPlayer player;
	private TextView countdown;
	private TimeCount count;
	private HMAudioBean bean;
	private int id;
	private HttpHandler handler ;
	/**
	 * Set to false while the main recording is being fetched, so extra taps on the play button do
	 * nothing until the download succeeds or fails.
	 */
	private boolean flag = true;
	private ProgressBar progress;
	/**
	 * Cache directory for downloaded recordings; each file is the record id followed by ".wav".
	 */
	String path =Environment.getExternalStorageDirectory()
			+File.separator+"xiaohorse"+File.separator;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_correctdetail);
		setBarTitle("批改详情", R.drawable.top_title);
		setLeftButton("返回", R.drawable.new_back, this);
		// Must run before findViewById, which reads bean.getId(), and before init, which reads
		// every score from bean.
		bean = (HMAudioBean) getIntent().getExtras().getSerializable("bean");
		findViewById();
		initView();
		init();
	}

	private void findViewById() {
		
		// One MediaPlayer is reused for every play of the main recording and released in
		// onDestroy.
		player = new MediaPlayer();
		File myFile = new File(path);  
        if(!myFile.exists()){  
        	myFile.mkdirs();  
	    }  
		countdown = (TextView) this.findViewById(R.id.tv_downcount);
		id = bean.getId();
		mAnswerTv = (TextView) findViewById(R.id.tv_english_answer);
		mDataCntTv = (TextView) findViewById(R.id.spoken_date_cnt_tv);
		// 音频布局下的控件id
		mCorrectPlayImg = (ImageView) findViewById(R.id.correct_detail_play_img);
		// The play image's background must be an AnimationDrawable in the layout, or this cast
		// fails.
		animation = (AnimationDrawable) mCorrectPlayImg.getBackground();
		mCorrectPlayImg.setOnClickListener(this);
		
		// 五星评分
		mCorrectSumRtb = (RatingBar) findViewById(R.id.spoken_correct_sum_ratingb);
		mCorrectContentRtb = (RatingBar) findViewById(R.id.spoken_correct_content_ratingb);
		mCorrectGrammerRtb = (RatingBar) findViewById(R.id.spoken_correct_gramer_ratingb);
		mCorrectCoherenceRtb = (RatingBar) findViewById(R.id.spoken_correct_coherence_ratingb);
		mCorrectVocabularyRtb = (RatingBar) findViewById(R.id.spoken_correct_vocabulary_ratingb);
		
		mCorrectScoreTv = (TextView)findViewById(R.id.correct_score_tv);
		mCorrectScoreRl = (RelativeLayout) findViewById(R.id.correct_score_rl);
		mDataTv = (TextView) findViewById(R.id.spoken_date_tv);
		// 小编评论部分id
		mCorrectEvaluateTv = (TextView) findViewById(R.id.correct_evaluate_tv);
		
		progress = (ProgressBar) findViewById(R.id.pb_ishow);
	}
	
	@Override
	protected void init() {
		mAnswerTv.setText(bean.getContent());
		mCorrectSumRtb.setRating(bean.getComprehensiveScore());
		mCorrectScoreTv.setText(bean.getComprehensiveScore()+"");
		
		mCorrectContentRtb.setRating(bean.getContentScore());
		mCorrectGrammerRtb.setRating(bean.getSyntaxScore());
		mCorrectCoherenceRtb.setRating(bean.getCoherentScore());
		mCorrectVocabularyRtb.setRating(bean.getWordbaseScore());
		mCorrectEvaluateTv.setText(bean.getComment());
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Both times are passed to Date as epoch milliseconds and shown as minute-precision text,
		// for example 2015-03-08 14:05.
		String format = sdf.format(new Date(bean.getCreateTime()));
		mDataCntTv.setText(format);
		String finish = sdf.format(new Date(bean.getFinishTime()));
		mDataTv.setText(finish);
		countdown.setText(bean.getLength()+"\"");
		// The timer runs for the recording length in milliseconds and ticks once a second. A
		// 45-second recording gives 45000 ms, so the label counts down from about 44" and onFinish
		// puts it back to 45". onClick needs this field, so init must run first.
		count = new TimeCount(bean.getLength()*1000, 1000);
	}
	@Override
	protected void initView() {
		// 增加批改下的语音播发
		if (getIntent().getExtras() != null && getIntent().getExtras().get("uploadbean") != null) {
			mUploadBean = (UploadBean) getIntent().getExtras().get("uploadbean");
			setAudioRelativeLayout(mUploadBean);
		} else {
			SpokenLoger.d("initView", "数据未传递到当前页面");
		}
		
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.correct_detail_play_img:
			if (flag) {
				// Every tap restarts from the full length: the label is reset and any running
				// countdown is cancelled before playing again.
				countdown.setText(bean.getLength() + "\"");
				count.cancel();
				flag = false;
				File file = new File(path+id+".wav");
				// An existing file counts as a complete cached download. onFailure deletes partial
				// files so that this check stays reliable.
				if (file.exists()) {
					flag = true;
					startAnimationDrawable();
					if (player.isPlaying()) {
						player.stop();
					}
					count.start();
					startPlay(path+id+".wav");
					break;
				}
				FinalHttp fp = new FinalHttp();
				progress.setVisibility(View.VISIBLE);
				countdown.setVisibility(View.GONE);
				// The handler is kept so onDestroy can stop an unfinished download.
				handler = fp.download(bean.getAudioUrl(), path+id+".wav",
						new AjaxCallBack<File>() {
							@Override
							public void onSuccess(File t) {
								flag = true;
								startAnimationDrawable();
								progress.setVisibility(View.INVISIBLE);
								countdown.setVisibility(View.VISIBLE);
								count.start();
								startPlay(path+id+".wav");
							}

							@Override
							public void onLoading(long count, long current) {
								// Here count is the total byte size passed in, which hides the
								// timer field of the same name.
								System.out.println(current + "////" + count);
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								flag = true;
								progress.setVisibility(View.INVISIBLE);
								countdown.setVisibility(View.VISIBLE);
								File partial = new File(path+id+".wav");
								if (partial.exists()) {
									partial.delete();
								}
								super.onFailure(t, errorNo, strMsg);
							}
						});
			}
			break;
		case R.id.btn_Left:
		case R.id.tv_left:
			finish();
			break;
		case R.id.spoken_correct_play_img: {
			// State 0 starts playback. It plays at once if a local path is already known;
			// otherwise it shows a download dialog and waits for audioLoadSuccess or
			// audioLoadFailure. State 1 pauses and state 2 resumes.
			if (isUploadPlaying == 0) {
				isUploadPlaying = 1;
				mCorrectPlayImg.setBackgroundResource(R.drawable.spoken_my_play_pause);
				if (!StringUtils.isEmpty(mUploadBean.getLocalPath())) {
					audioLoadSuccess(mUploadBean.getLocalPath());
				} else {
					MKAudio.getInstance().setAudioCallBack(this);
					if (downloadDialog == null) {
						downloadDialog = ProgressDialog.show(
								RecordDetailActivity.this, "", "正在下载", false, false);
					} else {
						// An existing dialog is cancelled and shown again instead of building a
						// new one.
						downloadDialog.cancel();
						downloadDialog.show();
					}
					MKAudio.getInstance().startDownload(mCorrectPlayImg, mUploadBean.getAudioUrl());
				}
			} else if (isUploadPlaying == 1) {
				isUploadPlaying = 2;
				mCorrectPlayImg.setBackgroundResource(R.drawable.spoken_my_play);
				MKRecorder.getInstance().pausePlay();
			} else if (isUploadPlaying == 2) {
				isUploadPlaying = 1;
				mCorrectPlayImg.setBackgroundResource(R.drawable.spoken_my_play_pause);
				MKRecorder.getInstance().continuePlay();
			} else {
				SpokenLoger.d("MediaPlayer", "no cached state");
			}
		}
			break;
		}
	}

	@Override
	public void audioLoading(View view) {
	}

	@Override
	public void audioLoadSuccess(final String filePath) {
		if (downloadDialog != null) {
			downloadDialog.dismiss();
		}
		// Storing the path makes the next start in state 0 play the local file without downloading
		// again.
		mUploadBean.setLocalPath(filePath);
		MKRecorder.getInstance().startPlay(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// When playback completes, the flag goes back to 0 and the play icon returns, so
				// the next tap starts from the beginning.
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						isUploadPlaying = 0;
						mCorrectPlayImg.setBackgroundResource(R.drawable.spoken_my_play);
					}
				});
			}
		}, new MKRecorder.ResetListener() {
			@Override
			public void resetListener(String fileName) {
				// The recorder calls this when it switches files. If another file took over, this
				// button goes back to its stopped state.
				if (!filePath.equals(fileName)) {
					isUploadPlaying = 0;
					if (mCorrectPlayImg != null) {
					mCorrectPlayImg.setBackgroundResource(R.drawable.spoken_my_play);
					}
				}
			}
		}, filePath);
	}

	@Override
	public void audioLoadFailure(String url, String msg) {
		if (downloadDialog != null) {
			downloadDialog.dismiss();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen stops MKRecorder playback and resets the flag, so playback restarts
		// from the beginning on return.
		isUploadPlaying = 0;
		MKRecorder.getInstance().stopPlay();
	}

	/********************************************************************** 常用工具方法 */
	/**
	 * 设置小编layout
	 * 
	 * @param bean
	 */
	public void setAudioRelativeLayout(UploadBean bean) {
		if (bean != null) {
			// Only status 3 counts as corrected and shows the real scores in black and yellow. Any
			// other status zeroes the ratings, shows the waiting tip and greys out the score area.
			if (bean.getStatus() == 3) {
				mCorrectContentRtb.setRating(bean.getContentScore());
				mCorrectGrammerRtb.setRating(bean.getSyntaxScore());
				mCorrectCoherenceRtb.setRating(bean.getCoherentScore());
				mCorrectVocabularyRtb.setRating(bean.getWordbaseScore());
				mCorrectEvaluateTv.setText(bean.getComment());
				String score ="";
				score += bean.getComprehensiveScore();
				mCorrectScoreTv.setText(score);
				mCorrectEvaluateTv.setTextColor(getResources().getColor(R.color.spoken_text_black));
				mCorrectScoreTv.setTextColor(getResources().getColor(R.color.spoken_text_yellow));
				mCorrectScoreRl.setBackgroundResource(R.drawable.spoken_score_enable);
			} else {
				mCorrectContentRtb.setProgress(0);
				mCorrectGrammerRtb.setProgress(0);
				mCorrectCoherenceRtb.setProgress(0);
				mCorrectVocabularyRtb.setProgress(0);
				mCorrectEvaluateTv.setText(getResources().getString(R.string.spoken_correct_tips));
				mCorrectScoreRl.setBackgroundResource(R.drawable.spoken_score_unenable);
				mCorrectScoreTv.setText("0");
				mCorrectEvaluateTv.setTextColor(getResources().getColor(R.color.spoken_text_gray));
				mCorrectScoreTv.setTextColor(getResources().getColor(R.color.spoken_text_gray));
			}
		} else {
			SpokenLoger.d("", "设置小编布局时 空指针");
		}
	}
	private void stopAnimationDrawable() {
		if (animation != null) {
			// With one-shot turned on, the running animation stops after its last frame instead of
			// looping.
			animation.setOneShot(true);
		}
	}
	private void startAnimationDrawable() {
		if (animation != null) {
			animation.setOneShot(false);
			// AnimationDrawable.start does nothing while the animation is already running, so
			// stopping it first makes it restart from the first frame.
			animation.stop();
			animation.start();
		}
	}
	// 播放指定路径的本地音频文件
	private void startPlay(String path) {
		try {
			// reset returns the shared player to its idle state, which setDataSource requires
			// after an earlier play. prepare loads the file synchronously on the calling thread.
			player.reset();
			player.setDataSource(path);
			player.prepare();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					stopAnimationDrawable();
				}
			});
		} catch (Exception e) {
			// On a bad data source, the player, the animation and the countdown are put back to
			// their idle display.
			player.reset();
			stopAnimationDrawable();
			countdown.setText(bean.getLength() + "\"");
			count.cancel();
			e.printStackTrace();
		}
		player.start();
	}

	@Override
	protected void onDestroy() {
		// A non-null handler means a download was started on this screen. Its file is deleted even
		// if the download finished, so only files that were already cached are kept.
		if (handler != null) {
			handler.stop();
			File file = new File(path+id+".wav");
			if (file.exists()) {
				file.delete();
			}
		}
		player.release();
		super.onDestroy();
	}
	
	/**
	 * Inner class, so it writes straight to the countdown label and reads the length from the
	 * activity's bean.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			countdown.setText(bean.getLength() + "\"");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows the whole seconds left, rounded down, followed by a double quote mark as the
			// seconds symbol.
			countdown.setText(millisUntilFinished / 1000 + "\"");
		}
	}


}

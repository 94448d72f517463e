/*
 * Shows one graded spoken answer that arrives in the intent extras under "key": the answer text,
 * the comment, an overall score and four sub-scores as ratings, two timestamps and the recording
 * length. Tapping the image plays a WAV file cached on external storage and named by the item id,
 * and downloads it with FinalHttp first if it is missing. While audio plays, a CountDownTimer
 * counts the seconds down and an AnimationDrawable loops until playback completes. The flag field
 * blocks further taps while a download is running. The screen closes from the close image, the
 * back key or a long downward swipe.
 */
package com.jalrodex.ieltstone.ui.study.spoken;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.entiy.UploadBean;
import com.jalrodex.ieltstone.utils.RatingBarUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * 已批改问题详情Activity
 */
public class CorrectDetailActivity extends Activity implements View.OnClickListener{

	private UploadBean bean;
	private ProgressDialog loadingDialog;
	private AnimationDrawable animation;
	private MediaPlayer player;
	private TimeCount count;
	private HttpHandler handler;
	private TextView countdown;
	private TextView eng_answer;
	private TextView ch_answer;
	private ImageView image;
	private ImageView close;
	private ProgressBar progress;
	private TextView score;
	private TextView time;
	private TextView question_time;
	/**
	 * Cache directory on external storage; each recording is stored at path+id+".wav".
	 */
	String path=Environment.getExternalStorageDirectory()+File.separator+"xiaohorse"+File.separator;
	private FinalHttp fp;
	/**
	 * Vertical touch positions at ACTION_DOWN and ACTION_UP, compared in onTouchEvent to detect a
	 * downward swipe.
	 */
	private float y ,yy;
	private String vedioUrl;
	private String english;
	private String chinese;
	/**
	 * True when a tap on the image may start playback; it stays false only while a download is in
	 * flight.
	 */
	private boolean flag=true;
	private int id;
	RatingBar mCorrectContentRtb = null;
	RatingBar mCorrectGrammerRtb = null;
	RatingBar mCorrectCoherenceRtb=null;
	RatingBar mCorrectVocabularyRtb=null;
	RatingBar mComprehensiveScoreRb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_correctdetail);
		// The extras must hold an UploadBean under "key"; every later step reads from it.
		bean = (UploadBean) getIntent().getExtras().get("key");
		initLoadingDialog();
		initView();
		// Must run after initView, because init writes into the views that initView looks up.
		init();
	}

	private void init() {
		eng_answer.setText(bean.getContent());
		ch_answer.setText(bean.getComment());
		score.setText(""+bean.getComprehensiveScore());
		RatingBarUtils.setRating(mComprehensiveScoreRb,bean.getComprehensiveScore());
		RatingBarUtils.setRating(mCorrectCoherenceRtb,bean.getCoherentScore());
		RatingBarUtils.setRating(mCorrectContentRtb, bean.getContentScore());
		RatingBarUtils.setRating(mCorrectVocabularyRtb, bean.getWordbaseScore());
		RatingBarUtils.setRating(mCorrectGrammerRtb, bean.getSyntaxScore());
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Finish and create times are treated as epoch milliseconds. The finish time goes to
		// question_time and the create time goes to time.
		String date=sdf.format(new Date(bean.getFinishTime()));
		String show=sdf.format(new Date(bean.getCreateTime()));
		time.setText(show);
		question_time.setText(date);
		countdown.setText(bean.getLength()+"\"");
		// For example, a length of 45 shows "45\"" and builds a 45000 ms timer with 1000 ms ticks;
		// the timer is created once here and started on each playback.
		count=new TimeCount(bean.getLength()*1000, 1000);
	}

	private void initLoadingDialog() {
		loadingDialog=new ProgressDialog(this);
		loadingDialog.setMessage(getResources().getString(R.string.load_course));
		loadingDialog.setCanceledOnTouchOutside(false);
	}

	private void initView() {
		player=new MediaPlayer();
		File myFile=new File(path);
		// Creates the cache directory so the download has somewhere to write the file.
		if(!myFile.exists()) myFile.mkdirs();
		id=bean.getId();
		fp=new FinalHttp();
		image=(ImageView) findViewById(R.id.img_think);
		image.setOnClickListener(this);
		// Assumes the image's background is an AnimationDrawable; the start and stop helpers guard
		// against null.
		animation=(AnimationDrawable) image.getBackground();
		eng_answer=(TextView) findViewById(R.id.tv_english_answer);
		ch_answer=(TextView) findViewById(R.id.tv_chinese_answer);
		close=(ImageView) findViewById(R.id.img_close);
		close.setOnClickListener(this);
		progress = (ProgressBar) findViewById(R.id.pb_ishow);
		score=(TextView) findViewById(R.id.tv_score);
		mComprehensiveScoreRb=(RatingBar)findViewById(R.id.rb_totall);
		mCorrectContentRtb=(RatingBar)findViewById(R.id.spoken_correct_content_ratingb);
		mCorrectGrammerRtb=(RatingBar)findViewById(R.id.spoken_correct_gramer_ratingb);
		mCorrectCoherenceRtb=(RatingBar)findViewById(R.id.spoken_correct_coherence_ratingb);
		mCorrectVocabularyRtb=(RatingBar)findViewById(R.id.spoken_correct_vocabulary_ratingb);
		// A step of 0.1 lets each bar show tenths of a star instead of snapping to the default
		// half-star step.
		mCorrectContentRtb.setStepSize(0.1f);
		mCorrectGrammerRtb.setStepSize(0.1f);
		mCorrectCoherenceRtb.setStepSize(0.1f);
		mCorrectVocabularyRtb.setStepSize(0.1f);
		mComprehensiveScoreRb.setStepSize(0.1f);
		time=(TextView) findViewById(R.id.tv_right_time);
		countdown=(TextView) findViewById(R.id.tv_countdown);
		question_time=(TextView) findViewById(R.id.question_time);
	}

	/**
	 * 重写点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_think:// 播放样例
			if(flag){
				// Restores the full length label and cancels any running countdown before a new
				// play starts.
				countdown.setText(bean.getLength()+"\"");
				count.cancel();
				flag=false;
				
				File file=new File(path+id+".wav");
				if(file.exists()){
					// A cached file plays at once, so taps are re-enabled immediately.
					flag=true;
					startAnimationDrawable();
					// Stops current playback so a repeat tap restarts from the beginning.
					if(player.isPlaying()){
						player.stop();
					}
					count.start();
					startPlay(path+id+".wav");
					break;
				}else{
					FinalHttp fp=new FinalHttp();
					progress.setVisibility(View.VISIBLE);
					countdown.setVisibility(View.GONE);
					// The handler is kept so that onDestroy can stop the download.
					handler = fp.download(bean.getAudioUrl(), path+id+".wav", new AjaxCallBack<File>(){

						@Override
						public void onSuccess(File t) {
							flag=true;
							startAnimationDrawable();
							progress.setVisibility(View.INVISIBLE);
							countdown.setVisibility(View.VISIBLE);
							count.start();
							startPlay(path+id+".wav");
						}
						@Override
						public void onLoading(long count, long current) {
							System.out.println(current+"////"+count);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							flag=true;
							progress.setVisibility(View.INVISIBLE);
							countdown.setVisibility(View.VISIBLE);
							// Removes the partial file so the next tap downloads again instead of
							// trying to play an incomplete file.
							File partial=new File(path+id+".wav");
							if(partial.exists()){
								partial.delete();
							}
							super.onFailure(t, errorNo, strMsg);
						}
					});
				}
			}
			break;
		case R.id.img_close:// 关闭
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 播放语音
	 */
	private void startPlay(String path) {
		try {
			// 重新播放前回到初始状态
			player.reset();
			player.setDataSource(path);
			// Prepares synchronously. Any failure falls into the catch block, which resets the
			// player, ends the animation and restores the countdown label.
			player.prepare();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					stopAnimationDrawable();
				}
			});
			player.start();
		} catch (Exception e) {
			player.reset();
			stopAnimationDrawable();
			countdown.setText(bean.getLength()+"\"");
			count.cancel();
			e.printStackTrace();
		}
	}

	/**
	 * 停止播放动画
	 */
	private void stopAnimationDrawable() {
		if (animation != null) {
			// With one-shot set, the running animation halts at its last frame instead of looping.
			animation.setOneShot(true);
		}
	}

	/**
	 * 开始播放动画
	 */
	private void startAnimationDrawable() {
		if (animation != null) {
			animation.setOneShot(false);
			// Stopping before starting makes the animation restart from its first frame.
			animation.stop();
			animation.start();
		}
	}

	@Override
	protected void onDestroy() {
		// If a download was started, it is stopped and the cached file is deleted, so that a
		// partial file is not left behind.
		if(handler!=null){
			handler.stop();
			File file=new File(path+id+".wav");
			if(file.exists()){
				file.delete();
			}
		}
		player.release();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		player.release();
		overridePendingTransition(0,R.anim.animation_out);
	}

	@Override
	public void finish() {
		super.finish();
		player.release();
		overridePendingTransition(0, R.anim.animation_out);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			y=event.getY();
			break;
		case MotionEvent.ACTION_UP:
			yy=event.getY();
			// Y grows downward, so a drag from 100 to 450 gives 350, which exceeds 300 and closes
			// the screen; upward drags never do.
			if(yy-y>300){
				finish();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/*
	 * 自定义倒计时类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}// 参数依次为总时长,和计时的时间间隔

		@Override
		public void onFinish() {// 计时完毕时触发
			countdown.setText(bean.getLength()+"\"");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates, so 44999 ms remaining shows as "44\"".
			countdown.setText(millisUntilFinished / 1000 + "\"");
		}
	}
}

/*
 * Loops through a list of words, playing each word's first audio and then its second audio, and
 * turning the pager to the next word after each cycle. The words come from the starting Intent,
 * which also gives the start page, the title and the calling class; each word gets one
 * LoopListenFragment page in a JazzyViewPager. The completion callbacks in autoPlay, the click
 * handlers and the page listener share control through the static flags MyMediaPlayer.isPlay,
 * isManual and isPause and through index and lastPosition. onCreate must run initView before init,
 * and init before initFrags and setFrags, because each step uses what the one before it set.
 * onDestroy stops the shared player and saves and submits the accumulated listening time.
 */
package com.jalrodex.ieltstone.ui.study.word;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.ieltstone.BaseFragmentActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.business.UpdaateListenTime;
import com.jalrodex.ieltstone.data.database.NewWordDao;
import com.jalrodex.ieltstone.entiy.TpoWord;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;
import com.jalrodex.ieltstone.widgets.viewpager.JazzyViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 循环听单词的界面
 * 
 */
public class LoopListenActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {
	private final String TAG = "LoopListenActivity";
	private Context context;
	private MyMediaPlayer myPlayer;
	/**
	 * Words from the Intent extra "TpoWordList"; position i here matches page i and entry i of
	 * listEnAudio and listChAudio.
	 */
	public ArrayList<TpoWord> listWord;
	/**
	 * Word whose audio autoPlay plays; leftIndexAdd and onPageSelected move it.
	 */
	private int index = 0;
	/**
	 * Page shown first, read from the "index" extra; MainAdapter also uses it to pre-zoom the
	 * pages on either side.
	 */
	private int firstPosition = 0;
	private ArrayList<String> listEnAudio;
	private ArrayList<String> listChAudio;
	private static final int delayTime = 1500;//延迟几秒播放
	private GestureDetector mGestureDetector;
	/**
	 * Used only by onFling; with a minimum velocity of 0, any horizontal swipe longer than 50 px
	 * with a nonzero velocity counts.
	 */
	private static final int FLING_MIN_DISTANCE = 50;
	private static final int FLING_MIN_VELOCITY = 0;
	private JazzyViewPager mJazzy;

	private ImageView image_play;
	/**
	 * These flags are static, so they keep their values across instances of this activity; init
	 * resets isPause and keyBack resets isManual.
	 */
	public static boolean isLoop = true;
	public static boolean isAuto = false;
	public static boolean isPause = false;
	public static boolean isManual = false;
	/**
	 * Length in ms of the timer animation in delayAutoPlay, and so the delay before the first
	 * playback.
	 */
	private static final int AnimationTime = 400;
	private ProgressDialog progressStudentAudio;
	private String mTitle = "";
	private PopupWindow popupMenu;
	private TextView tvAuto;
	private TextView tvManual;

	private Intent intent;
	private String newWordDate = "";
	private ArrayList<Fragment> fragArrays;
	/**
	 * When it equals "NewWordsActivity", the first forward page change does not start audio;
	 * leftIndexAdd and onPageSelected clear it.
	 */
	private String classFrom = "";
	private RelativeLayout viewPagerContainer;
	private TextView tvPronouce;
	private ImageView ivCollect;
	ArrayList<TpoWord> newWordList = new ArrayList<TpoWord>();
	/**
	 * Page selected last; onPageSelected compares the new position with it to tell forward from
	 * backward swipes.
	 */
	private int lastPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// Registered before any view exists and unregistered in onDestroy.
		registerReceiver(myReceiverScreenOff, intentFilter);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_looplisten_layout);
		setBarTitle("修炼", R.drawable.top_title);
		setLeftButton("返回", R.drawable.new_back, this);
		setRightButton("", R.drawable.icon_more, this);
		mTitle = getIntent().getStringExtra("title");
		
		// image_play must be found before init, which sets its click listener.
		initView();
		init();
		initData();
		initFrags();
		setFrags();

		delayAutoPlay();
	}

	@Override
	protected void init() {
		context = this;
		
		isPause = false;
		listEnAudio = new ArrayList<String>();
		listChAudio = new ArrayList<String>();
		myPlayer = MyMediaPlayer.getInstance(context);
		image_play.setOnClickListener(this);
		
		//注册手势监听
		mGestureDetector = new GestureDetector(context, this);
		//进度条
		progressStudentAudio = new ProgressDialog(this);
		progressStudentAudio.setMessage("正在下载音频...");
		
		intent = getIntent();
		// The extra must be present: the loop below calls listWord.size() without a null check.
		listWord = (ArrayList<TpoWord>) intent.getSerializableExtra("TpoWordList");
		firstPosition = intent.getIntExtra("index", 0);
		classFrom = intent.getStringExtra("classFrom");
		for (int i = 0; i < listWord.size(); i++) {
			listEnAudio.add(listWord.get(i).getNativeEnAudio());
			listChAudio.add(listWord.get(i).getNativeChAudio());
		}
	}

	@Override
	protected void initView() {
		image_play = (ImageView) findViewById(R.id.img_play);
	}

	private void initData() {
		showWord(index);
	}

	// 手风琴
	private void initFrags() {
		fragArrays = new ArrayList<Fragment>();
		for (int i = 0; i < listWord.size(); i++) {
			// Each page gets its own position and the total count.
			fragArrays.add(LoopListenFragment.getInstance(i, listWord.size(), listWord.get(i)));
		}

	}

	private void setFrags() {
		mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
		mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);

		mJazzy.setAdapter(new MainAdapter());
		// A limit equal to the page count keeps every page instantiated, which the onClick loops
		// need, since they call getView() on every fragment.
		mJazzy.setOffscreenPageLimit(fragArrays.size());
		// The 15 dp margin is converted to pixels; at density 2.0 it is 30 px.
		mJazzy.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
		mJazzy.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPagerContainer = (RelativeLayout) findViewById(R.id.layout_pager);
		viewPagerContainer.setLongClickable(true);
		// Touches on the surrounding layout are forwarded to the pager, so swipes outside its
		// bounds still turn pages.
		viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mJazzy.dispatchTouchEvent(event);
			}
		});

		// The page listener is already set, so a firstPosition above 0 counts as a forward change
		// in onPageSelected, which is how index and lastPosition reach it; at 0 nothing changes,
		// so the word is stored directly below.
		mJazzy.setCurrentItem(firstPosition);
		saveShowWord(firstPosition);
	}

	/**
	 * Copies the word's fields into the single static LoopListenFragment.showWordInfo, so it
	 * always holds the page selected last.
	 */
	private void saveShowWord(int indexOfPage) {
		TpoWord tw = listWord.get(indexOfPage);
		LoopListenFragment.showWordInfo.setId(tw.getId());
		LoopListenFragment.showWordInfo.setGroup_id(tw.getGroup_id());
		LoopListenFragment.showWordInfo.setSpelling(tw.getSpelling());
		LoopListenFragment.showWordInfo.setPs_origin(tw.getPs_origin());// 音标
		LoopListenFragment.showWordInfo.setSoundCode(tw.getSoundCode());
		LoopListenFragment.showWordInfo.setCn_sound_url(tw.getCn_sound_url());
		LoopListenFragment.showWordInfo.setImage_url(tw.getImage_url());
		LoopListenFragment.showWordInfo.setWord_type(tw.getWord_type());
		LoopListenFragment.showWordInfo.setExplanation(tw.getExplanation());
		LoopListenFragment.showWordInfo.setNativeEnAudio(tw.getNativeEnAudio());
		LoopListenFragment.showWordInfo.setNativeChAudio(tw.getNativeChAudio());
	}

	// 开始播放
	private void initAudioPlay() {
		// Same effect as setting isPlay to true.
		if (!MyMediaPlayer.isPlay) {
			MyMediaPlayer.isPlay = !MyMediaPlayer.isPlay;
		}
		autoPlay();
	}

	/**
	 * 延迟播放
	 */
	private void delayAutoPlay() {
		// An alpha from 1.0 to 1.0 changes nothing on screen and serves only as a 400 ms timer
		// whose end starts playback.
		AlphaAnimation time = new AlphaAnimation(1.0f, 1.0f);
		time.setDuration(AnimationTime);
		image_play.startAnimation(time);

		time.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {
			}

			@Override public void onAnimationRepeat(Animation animation) {
			}

			@Override public void onAnimationEnd(Animation animation) {
				initAudioPlay();
			}
		});

	}

	private BroadcastReceiver myReceiverScreenOff = new BroadcastReceiver() {
		@Override public void onReceive(Context arg0, Intent arg1) {
			// Stops audio when the screen turns off; MyMediaPlayer.isPlay is left as it is.
			if (myPlayer.getPlayer().isPlaying()) {
				Log.d(TAG, "receiver screenoff broadcastreceiver");
				myPlayer.stop();
				image_play.setImageResource(R.drawable.btn_pause);
			}
		}
	};

	// 自动播放
	private void autoPlay() {
		// In auto mode one cycle plays listEnAudio[index] three times in a row, waits 200 ms,
		// plays listChAudio[index] if that file exists, then leftIndexAdd turns the page and
		// autoPlay starts again. Each step is chained by a new completion listener, so clearing
		// isPlay ends the chain at the next check.
		if (MyMediaPlayer.isPlay) {
			myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
			myPlayer.play();
			if (MyMediaPlayer.isPlay) {
				myPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override public void onCompletion(MediaPlayer mp) {
					    //计算听力时长
					    MyMediaPlayer.totalPlayTime += mp.getDuration();
					    
						MobclickAgent.onEvent(LoopListenActivity.this, "musicPlay");
						// Runs only on the first completion of each cycle, not on the repeats.
						saveLocalLinsten();
						if (MyMediaPlayer.isPlay) {
							// Manual mode plays the first audio once, then stops and shows the
							// pause icon; isPlay false keeps anything more from chaining.
							if (isManual) {
								image_play.setImageResource(R.drawable.btn_pause);
								MyMediaPlayer.isPlay = false;
							} else {
								myPlayer.play();
								myPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override public void onCompletion(MediaPlayer mp) {
									    MyMediaPlayer.totalPlayTime += mp.getDuration();
									    
										if (MyMediaPlayer.isPlay) {
											myPlayer.play();
											myPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
												@Override public void onCompletion(MediaPlayer mp) {
												    MyMediaPlayer.totalPlayTime += mp.getDuration();
												    
													if (MyMediaPlayer.isPlay) {
														// The flag is checked again after the 200 ms delay,
														// because a pause or a page change within that gap
														// clears it.
														new Handler().postDelayed(new Runnable() {
															@Override public void run() {
																if (MyMediaPlayer.isPlay) {
																	File file = new File(listChAudio.get(index));
																	// With no second-audio file on disk, the cycle goes
																	// straight on to the next word.
																	if (file.exists()) {
																		myPlayer.initMediaPlayerPrivate(listChAudio.get(index));
																		myPlayer.play();
																		myPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
																			@Override public void onCompletion(MediaPlayer mp) {
																			    MyMediaPlayer.totalPlayTime += mp.getDuration();
																			    
																				if (MyMediaPlayer.isPlay) {
																					// The next cycle starts from this callback, not as a
																					// nested call, so the stack does not grow across
																					// words.
																					leftIndexAdd();
																					autoPlay();
																				}
																			}
																		});

																	} else {
																		leftIndexAdd();
																		autoPlay();
																	}
																}
															}
														}, 200);
													}
												}
											});
										}
									}
								});
							}
						}
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_play:
				if (popupMenu != null && popupMenu.isShowing()) {
					popupMenu.dismiss();
				}
				// In this class image_play shows btn_play while audio runs and btn_pause while it
				// is stopped.
				if (MyMediaPlayer.isPlay) {//正在播放，点击后暂停
					myPlayer.pause();
					image_play.setImageResource(R.drawable.btn_pause);
					isPause = true;
				} else {//没有播放，点击后播放,播放当前音频（保持地址值不变，如果改变index则会播放下一个）
					MyMediaPlayer.isPlay = !MyMediaPlayer.isPlay;
					// autoPlay loads listEnAudio at index again, so playback restarts from the
					// first audio of the current word, not from the point where it paused.
					autoPlay();
					image_play.setImageResource(R.drawable.btn_play);
					isPause = false;
				}
				break;
			case R.id.iv_collect:
				Log.e("new words", "====collect=======");
				break;
			case R.id.btn_Left:// 返回
			case R.id.tv_left:// 返回
				isManual = false;
				// Hides the pronunciation and collect views on every page before leaving.
				for (int i = 0; i < fragArrays.size(); i++) {
					tvPronouce = (TextView) fragArrays.get(i).getView().findViewById(R.id.tv_pronunce);
					tvPronouce.setVisibility(View.GONE);
					ivCollect = (ImageView) fragArrays.get(i).getView().findViewById(R.id.iv_collect);
					ivCollect.setVisibility(View.GONE);
				}
				keyBack();
				break;
			case R.id.btn_Right://更多pop popupMenu
				// Opening the menu pauses playback first, so changing mode starts from a stopped
				// state.
				if (MyMediaPlayer.isPlay) {//正在播放，点击后暂停
					myPlayer.pause();
					image_play.setImageResource(R.drawable.btn_pause);
					isPause = true;
				}
				if (popupMenu != null && popupMenu.isShowing()) {
					popupMenu.dismiss();
				} else {
					initPopupMenu();
					tvManual = (TextView) popupMenu.getContentView().findViewById(R.id.tv_Manual);
					tvAuto = (TextView) popupMenu.getContentView().findViewById(R.id.tv_Auto);
					// The active mode is shown in the highlight color and the other one in black.
					if (isManual) {
						tvManual.setTextColor(getResources().getColor(R.color.tv_article_english));
						tvAuto.setTextColor(getResources().getColor(R.color.s_text_black));
					} else {
						tvAuto.setTextColor(getResources().getColor(R.color.tv_article_english));
						tvManual.setTextColor(getResources().getColor(R.color.s_text_black));
					}
					popupMenu.showAsDropDown(v, 0, 0);
				}
				break;

			case R.id.tv_Auto:// 自动
				isManual = false;//Manual then visible
				for (int i = 0; i < fragArrays.size(); i++) {
					tvPronouce = (TextView) fragArrays.get(i).getView().findViewById(R.id.tv_pronunce);
					tvPronouce.setVisibility(View.GONE);
					ivCollect = (ImageView) fragArrays.get(i).getView().findViewById(R.id.iv_collect);
					ivCollect.setVisibility(View.GONE);
				}
				// Already playing in auto mode: only close the menu; otherwise restart the current
				// word's cycle.
				if (MyMediaPlayer.isPlay) {
					popupMenu.dismiss();
				} else {
					MyMediaPlayer.isPlay = !MyMediaPlayer.isPlay;
					autoPlay();
					image_play.setImageResource(R.drawable.btn_play);
					isPause = false;
					popupMenu.dismiss();
				}
				break;

			case R.id.tv_Manual:// 手动
				isManual = true;//Manual then visible
				// isPlay is forced on, so autoPlay plays the current word's first audio once
				// (manual mode) and stops.
				MyMediaPlayer.isPlay = true;
				autoPlay();
				image_play.setImageResource(R.drawable.btn_play);
				isPause = false;
				popupMenu.dismiss();
				//显示音标
				for (int i = 0; i < fragArrays.size(); i++) {
					tvPronouce = (TextView) fragArrays.get(i).getView().findViewById(R.id.tv_pronunce);
					tvPronouce.setVisibility(View.VISIBLE);
					ivCollect = (ImageView) fragArrays.get(i).getView().findViewById(R.id.iv_collect);
					ivCollect.setVisibility(View.VISIBLE);

					// The collect icon shows whether the word's spelling is in the list from
					// NewWordDao.findWordList(), which is fetched again for each page.
					if(NewWordDao.getInstance().findWordList().contains(listWord.get(i).getSpelling())) {
						ivCollect.setImageDrawable(getResources().getDrawable(R.drawable.word_collection));
					}else {
						ivCollect.setImageDrawable(getResources().getDrawable(R.drawable.word_collection_0));
					}
				}
				break;
			default:
				break;
		}
	}

	public void initPopupMenu() {
		// 加载布局资源文件
		View customView = getLayoutInflater().inflate(R.layout.popview_item, null, false);
		// 创建PopupWindow实例
		popupMenu = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupMenu.showAsDropDown(findViewById(R.id.btn_Right), 0, 50);
		// Any touch on the menu content dismisses it and sets popupMenu to null.
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				if (popupMenu != null && popupMenu.isShowing()) {
					popupMenu.dismiss();
					popupMenu = null;
				}
				return false;
			}
		});
		
		TextView tvAuto = (TextView) customView.findViewById(R.id.tv_Auto);
		TextView tvManual = (TextView) customView.findViewById(R.id.tv_Manual);
		tvAuto.setOnClickListener(this);
		tvManual.setOnClickListener(this);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Only logs the direction: from x 300 to x 200 is 100 px leftward, more than 50, so
		// "left"; the event is never consumed.
		if ((e1.getX() - e2.getX()) > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			Logger.v(TAG, "向左手势");
		} else if ((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			Logger.v(TAG, "向右手势 ");
		}
		return false;
	}

	/**
	 * 自动播放的时候，短音频播放完毕后，index自增
	 */
	private void leftIndexAdd() {
		// With 5 words and index 4, isLoop sends it to 0; with isLoop false, index stays at 4 and
		// the last word repeats.
		if (index < listWord.size() - 1) {
			index++;
		} else if (isLoop) { // 如果是数组中的最后一个，则置0
			index = 0;
		}
		// A forward step clears classFrom, so the NewWordsActivity skip in onPageSelected applies
		// at most once.
		if (index > lastPosition) {
			classFrom = "";
		}
		// Setting lastPosition before turning the page makes onPageSelected see an equal position,
		// so it does not stop the audio and start it again; it still stores the word and updates
		// the icon and zoom.
		lastPosition = index;
		mJazzy.setCurrentItem(index);
	}

	/**
	 * 展示单词
	 */
	private void showWord(int mIndex) {
		if (mIndex < listWord.size() && mIndex < 0) {
			mIndex = listWord.size() - 1;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Passes touches to the gesture detector, which calls onFling and the other callbacks
		// below.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isResult = false;
		// Back is consumed and handled by keyBack; other keys return false without reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			keyBack();
			isResult = true;
		}
		return isResult;
	}
	
	public void keyBack() {
		// Clearing the flags first makes any pending completion callback or delayed runnable stop
		// its chain.
		MyMediaPlayer.isPlay = false;
		isManual = false;
		if (myPlayer != null && myPlayer.getPlayer() != null && myPlayer.getPlayer().isPlaying()) {
			myPlayer.stop();
			myPlayer = null;
		}
		// Reports the practice end with the title map and the index reached as the value.
		MobclickAgent.onEventValue(this, getResString(R.string.udata_word_practice_end), getUmentAnaly(), index);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Balances the registerReceiver in onCreate.
		unregisterReceiver(myReceiverScreenOff);
		MyMediaPlayer.isPlay = false;
		if (myPlayer != null && myPlayer.getPlayer() != null) {
			// The player instance is shared, so its listener is removed to keep later completions
			// from calling back into this finished activity; myPlayer may already be null if
			// keyBack cleared it.
			myPlayer.getPlayer().setOnCompletionListener(null);
			if (myPlayer.getPlayer().isPlaying()) {
				myPlayer.stop();
			}
		}
		
		//保存并提交听力时长
		saveAllListenData();
		
		UpdaateListenTime updaateListenTime = new UpdaateListenTime(this);
        updaateListenTime.submit(); 
		
		super.onDestroy();
	}
	
	/**
	 * Key from udata_params_group, value is the "title" extra.
	 */
	private HashMap<String, String> getUmentAnaly() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(getResString(R.string.udata_params_group), mTitle);
		return map;
	}
	
	@Override
	public void onStop() {
		MobclickAgent.onEvent(this, getResString(R.string.udata_word_practice_start), getUmentAnaly());
		super.onStop();
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			// Any scroll state change closes an open menu.
			if (popupMenu != null && popupMenu.isShowing()) {
				popupMenu.dismiss();
			}
		}

		@Override public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The pause icon shows only when manual mode is paused; swiping in auto mode clears
			// isPause, so playback goes on.
			image_play.setImageResource(isManual && isPause ? R.drawable.btn_pause : R.drawable.btn_play);
			if (!isManual) {
				isPause = false;
			}
			
			saveShowWord(position);
			// The zoom is reset on the neighbours on both sides of the new page.
			mJazzy.animateZoom(mJazzy.findViewFromObject(position - 1), null, 1, true);
			mJazzy.animateZoom(null, mJazzy.findViewFromObject(position + 1), 0, true);
			// Forward swipe: stop the current audio, move index, and replay unless paused or
			// arriving from NewWordsActivity for the first time.
			if (position > lastPosition) {
				Logger.v(TAG, "向左滑动");
				MyMediaPlayer.isPlay = false;
				myPlayer.getPlayer().stop();

				mJazzy.setCurrentItem(position);
				index = position;

				// These early returns skip the lastPosition update at the end, so while paused the
				// next page is compared against the page before the pause.
				if (isPause) {
					return;
				}
				MyMediaPlayer.isPlay = true;
				if ("NewWordsActivity".equals(classFrom)) {
					classFrom = "";
					lastPosition = position;
					return;
				}
				autoPlay();
			} else if (position < lastPosition) {
				Logger.v(TAG, "向右滑动");
				MyMediaPlayer.isPlay = false;
				myPlayer.getPlayer().stop();

				mJazzy.setCurrentItem(position);
				index = position;

				if (isPause)
					return;
				MyMediaPlayer.isPlay = true;
				autoPlay();
			}
			lastPosition = position;
		}
	}

	private class MainAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return fragArrays.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			FrameLayout layout = new FrameLayout(LoopListenActivity.this);
			// The id is position + 1 so it is never 0; a container id of 0 would add the fragment
			// without a view.
			int ID = position + 1;
			layout.setId(ID);
			// Allows the commit even after the activity state has been saved, without an
			// exception.
			getSupportFragmentManager().beginTransaction().add(ID, fragArrays.get(position)).commitAllowingStateLoss();
			container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Registers the layout so that findViewFromObject can return it for the zoom
			// animations.
			mJazzy.setObjectForPosition(layout, position);
			// Sets the starting zoom on the pages right after and right before the first one.
			if (firstPosition + 1 == position) {
				mJazzy.animateZoom(null, mJazzy.findViewFromObject(position), 0, true);
			} else if (firstPosition - 1 == position) {
				mJazzy.animateZoom(mJazzy.findViewFromObject(position), null, 1, true);
			}
			return layout;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the page layout itself, so the two are compared by identity.
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			// Removes only the FrameLayout; the fragment added to it stays in the fragment
			// manager.
			container.removeView(mJazzy.findViewFromObject(position));
		}
	}

}

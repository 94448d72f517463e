/*
 * Plays a chapter's sentence audio one sentence after another while showing all sentences in a
 * scrolling list, with the current one highlighted and a toggle between bilingual, English-only
 * and Chinese-only display. onCreate builds the views, loads the sentences and words for the
 * chapter code passed in the intent, then starts playback after a short delay. The shared index
 * field ties the player, row highlight, progress text and scroll position together: each
 * navigation path stops the player, changes index, refreshes the list and then plays again. The
 * static MyMediaPlayer.isPlay flag, together with isBreak, decides whether the play button toggles
 * pause or restarts the current sentence.
 */
package com.jalrodex.ieltstone.ui.study.article;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.business.UpdaateListenTime;
import com.jalrodex.ieltstone.data.database.ChapterInfoDao;
import com.jalrodex.ieltstone.data.database.WordInfoDao;
import com.jalrodex.ieltstone.entiy.ArticleSentenceData;
import com.jalrodex.ieltstone.entiy.ArticleWordData;
import com.jalrodex.ieltstone.tools.CommonTools;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ArticleWholeListenActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static String TAG = "ArticleWholeListenActivity";
	private static final int AnimationTime = 600;
	/**
	 * Audio source for each sentence, in the same order as sentenceList; an empty list means
	 * playback is never started.
	 */
	private ArrayList<String> listEnAudio;
	private ArrayList<ArticleSentenceData> sentenceList;
	/**
	 * Cached sentence count; the adapter's getCount returns it, so the list stays empty until
	 * initData sets it.
	 */
	private int sentenceSize;
	/**
	 * Sentence texts and their translations, kept parallel to sentenceList and read by row
	 * position in getView.
	 */
	private ArrayList<String> list_sentence;
	private ArrayList<String> list_sentencetran;
	private ArrayList<ArticleWordData> wordList;
	private RelativeLayout layout_bottom;
	private ImageView img_play;
	private ImageView img_before;
	private ImageView img_next;
	private View view_bottom;
	private ImageView img_progress;
	private SeekBar bar_progress;
	private TextView tv_isenglish;
	private TextView tv_progress;
	private RelativeLayout layout_switch;
	private ListView listView;
	private MyAdapter adapter;
	private ReadyData readyData;

	private float X, Y;
	private MyMediaPlayer myPlayer;
	/**
	 * Set when the user moves to another sentence while paused, so the next play tap restarts at
	 * the new index instead of resuming.
	 */
	private boolean isBreak;
	private String[] strArray = new String[3];
	private int str_index = 0;
	/**
	 * Counts every language switch and is never reset; str_index is this value modulo 3.
	 */
	private int str_pos = 0;
	/**
	 * Current sentence position, kept within 0 to sentenceSize - 1 by the wrap-around helpers.
	 */
	private int index = 0;
	public static ArticleWholeListenActivity Instance;
	private Context context;
	/**
	 * Lets onDestroy skip unregistering when playback never started, since unregisterReceiver
	 * throws IllegalArgumentException for a receiver that is not registered.
	 */
	private boolean isReceiverRegistered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whole_article_listen);

		setLeftButtonVisibility(View.VISIBLE);
		setLeftButton("返回", R.drawable.new_back, this);
		setArticleTitle(R.id.btn_article, R.drawable.article_press, this);

		// Order matters: initData uses readyData and the lists created in init and the views found
		// in initView, and setListener needs those views too.
		initView();
		init();
		initData();
		setListener();
		delayAutoPlay();
	}

	@Override
	protected void onStart() {
		super.onStart();
		showArticleWhole();
		// Coming back to this screen closes the sentence and word screens if they are still open.
		if (ArticleSentenceActivity.Instance != null) {
			ArticleSentenceActivity.Instance.finish();
			ArticleSentenceActivity.Instance = null;
		}
		if (ArticleWordActivity.Instance != null) {
			ArticleWordActivity.Instance.finish();
			ArticleWordActivity.Instance = null;
		}

		// Playback resumes only when audio was loaded and a player still exists; the list is
		// scrolled back to the current sentence first.
		if (listEnAudio.size() > 0 && myPlayer != null
				&& myPlayer.getPlayer() != null) {
			listView.smoothScrollToPositionFromTop(index, 0);
			delayAutoPlay();
		}
		if (adapter != null) {
			if (img_play != null) {
				img_play.setImageResource(R.drawable.play_btn_press);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		if (isReceiverRegistered) {
			unregisterReceiver(myReceiverScreenOff);
		}
		saveAllListenData();
		new UpdaateListenTime(this).submit();
		super.onDestroy();
	};

	@Override
	protected void init() {
		Instance = this;
		context = this;
		readyData = new ReadyData();
		myPlayer = MyMediaPlayer.getInstance(context);
		listEnAudio = new ArrayList<String>();
		list_sentence = new ArrayList<String>();
		list_sentencetran = new ArrayList<String>();

		// Label order matches the cases in showSwitchLanguage: 0 shows both texts, 1 English only,
		// 2 Chinese only.
		strArray[0] = "中英";
		strArray[1] = "英";
		strArray[2] = "中";

	}

	private void initData() {
		// The launching intent must carry extras with a chapterCode string, because getExtras()
		// returns null when there are none.
		String chapterCode = getIntent().getExtras().getString("chapterCode");
		sentenceList = ChapterInfoDao.getInstance().findChapterSentenceInfo(
				chapterCode);
		wordList = WordInfoDao.getInstance().findWordList(chapterCode);

		// If either lookup returns null, the adapter stays null and listEnAudio stays empty, so
		// onStart skips its refresh and delayAutoPlay never starts audio.
		if (sentenceList == null || wordList == null) {
			CommonTools.showShortToast(this, "请检查网络连接");
		} else {
			readyData.setList(sentenceList, wordList);

			for (int i = 0; i < sentenceList.size(); i++) {
				listEnAudio.add(sentenceList.get(i).getNativeEnAudio());
			}

			// Progress is shown 1-based: index 0 of 12 sentences reads "1/12".
			tv_progress.setText((index + 1) + "/" + listEnAudio.size());
			adapter = new MyAdapter(this, sentenceList);
			sentenceSize = sentenceList.size();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);

			for (int i = 0; i < sentenceSize; i++) {
				list_sentence.add(sentenceList.get(i).getSentenceContent());
				list_sentencetran.add(sentenceList.get(i).getSentenctTrans());
			}
		}
	}

	@Override
	protected void initView() {
		layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
		img_play = (ImageView) findViewById(R.id.img_play);
		img_play.setImageResource(R.drawable.play_btn_press);
		img_before = (ImageView) findViewById(R.id.img_before);
		img_next = (ImageView) findViewById(R.id.img_next);
		view_bottom = findViewById(R.id.view_bottom);
		img_progress = (ImageView) findViewById(R.id.img_progress);
		img_progress.setVisibility(View.INVISIBLE);
		bar_progress = (SeekBar) findViewById(R.id.bar_progress);
		tv_isenglish = (TextView) findViewById(R.id.tv_isenglish);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		layout_switch = (RelativeLayout) findViewById(R.id.layout_switch);

		listView = (ListView) findViewById(R.id.listview);

	}

	private void setListener() {
		img_play.setOnClickListener(this);
		img_before.setOnClickListener(this);
		img_next.setOnClickListener(this);
		tv_isenglish.setOnClickListener(this);
		layout_switch.setOnClickListener(this);

	}

	/**
	 * 带动画效果的自动播放
	 */
	private void delayAutoPlay() {
		// Going from alpha 1 to alpha 1 changes nothing on screen; the animation only serves as a
		// 600 ms timer whose end callback starts playback.
		AlphaAnimation time = new AlphaAnimation(1, 1);
		time.setDuration(AnimationTime);
		listView.startAnimation(time);
		time.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// myPlayer is null after keyBack, so a timer that ends after leaving does not
				// start audio.
				if (myPlayer != null && listEnAudio.size() > 0) {
					initAudioPlay();
				}
			}
		});
	}

	private BroadcastReceiver myReceiverScreenOff = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Playback stops when the screen turns off, and the button switches to the paused
			// icon.
			if (myPlayer.getPlayer().isPlaying()) {
				Log.d(TAG, "receiver screenoff broadcastreceiver");
				myPlayer.stop();
				img_play.setImageResource(R.drawable.play_btn_nor);
			}
		}
	};

	private void initAudioPlay() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		// The flag is recorded here so that onDestroy only unregisters a receiver that was
		// registered.
		registerReceiver(myReceiverScreenOff, filter);
		isReceiverRegistered = true;

		if (!myPlayer.isPlay) {
			MyMediaPlayer.isPlay = true;
		}

		autoPlay();

	}

	/** 自动播放 */
	private void autoPlay() {
		// Loads the audio for the current index and plays it, marks playback active and clears
		// isBreak, so a play tap afterwards toggles pause.
		myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
		myPlayer.play();
		MyMediaPlayer.isPlay = true;
		isBreak = false;

		img_play.setImageResource(R.drawable.play_btn_press);
		MobclickAgent.onEvent(ArticleWholeListenActivity.this,
				"musicPlay");
		saveLocalLinsten();
		if (MyMediaPlayer.isPlay) {
			// On completion the sentence length is added to totalPlayTime, the index moves on with
			// wrap-around, and the next audio is loaded. Its prepared callback calls autoPlay
			// again, which sets a new completion listener, so playback runs through the whole
			// chapter and loops from the last sentence to the first.
			myPlayer.getPlayer().setOnCompletionListener(
					new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							MyMediaPlayer.totalPlayTime += mediaPlayer
									.getDuration();
							Logger.v(TAG, "英文第" + index + "句播放完毕");
							// stopPlay clears isPlay, which ends the chain here instead of
							// advancing.
							if (MyMediaPlayer.isPlay) {
								nextIndex();
								int moveX = index * view_bottom.getWidth()
										/ sentenceSize;
								myPlayer.initMediaPlayerPrivate(listEnAudio
										.get(index));
								myPlayer.getPlayer()
										.setOnPreparedListener(
												new MediaPlayer.OnPreparedListener() {
													@Override
													public void onPrepared(
															MediaPlayer mediaPlayer) {
														autoPlay();
													}
												});

							}
						}
					});
		}
	}

	/** 更新list */
	private void updataView() {
		adapter.notifyDataSetChanged();
		tv_progress.setText((index + 1) + "/" + listEnAudio.size());
	}

	@SuppressLint("NewApi")
	private void addIndexAdd() {
		// Wraps forward: with 5 sentences, index 4 becomes 0.
		if (index < sentenceSize - 1) {
			index++;
		} else {
			index = 0;
		}
		listView.smoothScrollToPositionFromTop(index, 0);
	}

	private void subIndexAdd() {
		if (index > 0) {
			index--;
		} else {
			// Wraps backward: with 5 sentences, index 0 becomes 4.
			index = sentenceSize - 1;
		}
		listView.smoothScrollToPositionFromTop(index, 0);
	}

	private void nextIndex() {
		// Moving while paused marks a break so the play button starts the new sentence instead of
		// resuming the old one.
		if (!myPlayer.isPlay) {
			isBreak = true;
		}
		myPlayer.getPlayer().stop();
		addIndexAdd();
		updataView();
	}

	private void beforeIndex() {
		if (!myPlayer.isPlay) {
			isBreak = true;
		}
		myPlayer.getPlayer().stop();
		subIndexAdd();
		updataView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Left:
		case R.id.tv_left:
			keyBack();
			break;

		case R.id.btn_sentence:
			stopPlay();
			startSentenceOrWord(ArticleSentenceActivity.class);
			break;
		case R.id.btn_word:
			stopPlay();
			startSentenceOrWord(ArticleWordActivity.class);
			break;

		case R.id.img_play:
			// With no break, the tap pauses or resumes the loaded audio. After a break, the
			// current sentence is restarted and playback is marked active.
			if (!isBreak) {
				myPlayer.playAndPause();
				if (MyMediaPlayer.isPlay) {
					img_play.setImageResource(R.drawable.play_btn_press);
				} else {
					img_play.setImageResource(R.drawable.play_btn_nor);
				}
			} else {
				myPlayer.stop();
				MyMediaPlayer.isPlay = true;

				if (MyMediaPlayer.isPlay) {
					isBreak = false;
					img_play.setImageResource(R.drawable.play_btn_press);
				} else {
					img_play.setImageResource(R.drawable.play_btn_nor);
				}
				autoPlay();
			}
			break;
		case R.id.img_next:
			// Next and previous always play the new sentence, even if playback was paused before.
			nextIndex();
			autoPlay();
			break;
		case R.id.img_before:
			beforeIndex();
			autoPlay();
			break;

		case R.id.layout_switch:
		case R.id.tv_isenglish:
			switchLanguage();
			break;

		}
	}

	private void startSentenceOrWord(Class nextClass) {
		// Resetting index makes this screen start from the first sentence when it returns to the
		// front.
		index = 0;
		Intent intent = new Intent(this, nextClass);
		Bundle bundle = new Bundle();
		// Both lists go to the next screen as Serializable extras under the keys "SentenceList"
		// and "WordList".
		bundle.putSerializable("SentenceList", sentenceList);
		bundle.putSerializable("WordList", wordList);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void switchLanguage() {
		// Pre-increment cycles the mode: starting from 0, taps give 1, 2, 0, 1.
		str_index = ++str_pos % 3;
		tv_isenglish.setText(strArray[str_index]);
		updataView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and sent through keyBack, so audio stops and the sibling
		// screens close.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			keyBack();
			return true;
		}
		return false;
	}

	public void keyBack() {
		stopPlay();
		myPlayer = null;
		finish();
		if (ArticleSentenceActivity.Instance != null) {
			ArticleSentenceActivity.Instance.finish();
			ArticleSentenceActivity.Instance = null;
		}
		if (ArticleWordActivity.Instance != null) {
			ArticleWordActivity.Instance.finish();
			ArticleWordActivity.Instance = null;
		}
	}

	private void stopPlay() {
		// isPlay is cleared before stopping so that a pending completion callback does not advance
		// to the next sentence.
		MyMediaPlayer.isPlay = false;
		if (myPlayer != null && myPlayer.getPlayer() != null
				&& myPlayer.getPlayer().isPlaying()) {
			myPlayer.stop();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!myPlayer.isPlay) {
			isBreak = true;
		}
		myPlayer.getPlayer().stop();
		// Positions at or past sentenceSize fall back to the first sentence.
		if (position < sentenceSize) {
			index = position;
		} else {
			index = 0;
		}
		listView.smoothScrollToPositionFromTop(index, 0);
		updataView();
		autoPlay();
	}

	/**
	 * Row count, texts, highlight and visibility come from the activity's sentenceSize, text
	 * lists, index and str_index, not from the list field, so notifyDataSetChanged is enough to
	 * reflect a change to any of them.
	 */
	class MyAdapter extends BaseAdapter implements View.OnClickListener {
		private Context context;
		private ArrayList<ArticleSentenceData> list;
		/**
		 * One holder is shared by all rows; getView sets it for the row being bound before the
		 * helper methods read it.
		 */
		private ViewHolder holder;

		public MyAdapter(Context context, ArrayList<ArticleSentenceData> list) {
			this.context = context;
			this.list = list;
		}

		public void setData(ArrayList<ArticleSentenceData> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return sentenceSize;
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_whole_article, null);
				holder = new ViewHolder();
				holder.tv_english = (TextView) convertView
						.findViewById(R.id.tv_whole_english);
				holder.tv_chinese = (TextView) convertView
						.findViewById(R.id.tv_whole_chinese);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both helpers style the holder assigned just above, so they must run after it is set.
			showHighlighted(position);
			showSwitchLanguage();
			holder.tv_english.setText(list_sentence.get(position));
			holder.tv_chinese.setText(list_sentencetran.get(position));
			return convertView;
		}

		class ViewHolder {
			TextView tv_english;
			TextView tv_chinese;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			}
		}

		private void showHighlighted(int position) {
			// The current sentence is drawn green and others grey; both branches set colours
			// because recycled rows keep the colour of their last use.
			if (index == position) {
				holder.tv_english.setTextColor(Color.argb(255, 65, 146, 107));
				holder.tv_chinese.setTextColor(Color.argb(255, 65, 146, 107));
			} else {
				holder.tv_english.setTextColor(Color.argb(255, 118, 118, 118));
				holder.tv_chinese.setTextColor(Color.argb(255, 118, 118, 118));
			}
		}

		private void showSwitchLanguage() {
			// Rows are shown or hidden with GONE so that a hidden language takes up no space in
			// the row.
			switch (str_index) {
			case 0:
				holder.tv_english.setVisibility(View.VISIBLE);
				holder.tv_chinese.setVisibility(View.VISIBLE);
				break;
			case 1:
				holder.tv_english.setVisibility(View.VISIBLE);
				holder.tv_chinese.setVisibility(View.GONE);
				break;

			case 2:
				holder.tv_english.setVisibility(View.GONE);
				holder.tv_chinese.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

}

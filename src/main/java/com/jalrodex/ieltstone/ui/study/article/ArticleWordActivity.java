/*
 * Shows an article's words in a list, each row with a sequence number, the English word and its
 * translation, and plays each word's English audio either singly on a tap or in a looping
 * auto-play. The word and sentence lists arrive as serializable intent extras, and initData splits
 * the words into parallel lists of text, translation and audio path that share one index. The
 * static MyMediaPlayer.isPlay flag gates playback: the play button and row taps flip it, the
 * auto-play callbacks check it, and stopPlay and the startup timer clear it. The field index is
 * both the playing word and the highlighted row.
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
import android.os.Handler;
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
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.business.UpdaateListenTime;
import com.jalrodex.ieltstone.entiy.ArticleSentenceData;
import com.jalrodex.ieltstone.entiy.ArticleWordData;
import com.jalrodex.ieltstone.tools.CommonTools;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;

import java.util.ArrayList;

/**
 * @description:article word
 */
public class ArticleWordActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{
	
	public static String TAG="ArticleWordActivity";
	/**
	 * Set in init to the running instance of this screen.
	 */
	public static ArticleWordActivity Instance = null;
	
	/**
	 * Delay in milliseconds, used both for the startup timer animation and for the pause between
	 * words during auto-play.
	 */
	private static final int AnimationTime = 800;
	private Context context;
	
	// 音频播放器
	private MyMediaPlayer myPlayer;

	private TextView tv_isenglish;
	/**
	 * Labels for the three display modes, indexed by str_index: 0 shows both texts, 1 only the
	 * English word and 2 only the translation (see showSwitchLanguage).
	 */
	private String[] strArray = new String[3];
	private int str_index = 0;
	/**
	 * Counts presses of the language switch; only its value modulo 3 is used.
	 */
	private int str_pos = 0;
	
	private ImageView img_word_play;
	private ArrayList<String> listEnAudio;
	private RelativeLayout layout_switch;

	private String prePath;
	private ArrayList<String> list_word;
	private ArrayList<String> list_wordtran;
	private ArrayList<ArticleWordData> wordList;
	/**
	 * Position of the current word in listEnAudio, list_word and list_wordtran; it drives the
	 * highlight and wraps to 0 after the last word.
	 */
	private int index = 0;
	private ArrayList<ArticleSentenceData> sentenceList;
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * Stays 0 when no word list arrived, so the adapter then shows no rows.
	 */
	private int wordSize;
	
	
	int num = 12;
	int quotient = 0;
	int stemp = 12;
	int modulo = 0;
	
	/** 屏幕关闭时暂停播放 */
	private BroadcastReceiver myReceiverScreenOff = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "receiver screenoff broadcastreceiver");
			// Only pauses and resets the icon; the isPlay flag keeps its value.
			myPlayer.pause();
			img_word_play.setImageResource(R.drawable.play_btn_nor);
		}
	};

	/**
	 * OnCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_word);
		
		setLeftButtonVisibility(View.VISIBLE);
		setLeftButton("返回", R.drawable.new_back, this);
		setArticleTitle(R.id.btn_word, R.drawable.word_press, this);
		
		// initView runs first because delayAutoPlay animates listView, and initData fills the
		// lists that init creates.
		initView();
		init();
		initData();
		setListener();
		delayAutoPlay();
		
		// 注册屏幕广播接收
		IntentFilter mFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(myReceiverScreenOff, mFilter);

	}
	// 再次回到此页面，刷新数据
	@Override
	protected void onStart() {
		super.onStart();
		showArticleWord();

	}
	// 退出页面时，保存数据
	@Override
	protected void onDestroy() {
		// Listening data is saved and listening time submitted before super tears the activity
		// down.
		saveAllListenData();
		// 统计听力时间
		new UpdaateListenTime(this).submit();
		super.onDestroy();
	}
	
	/**
	 * 初始化数据
	 */

	protected void init() {
		context = this;
		Instance = this;
		// Shared player from MyMediaPlayer.getInstance; this screen also reads and writes the
		// isPlay and totalPlayTime statics of that class.
		myPlayer = MyMediaPlayer.getInstance(context);

		// word english_word chinese
		list_word = new ArrayList<String>();
		list_wordtran = new ArrayList<String>();
		// word audio
		listEnAudio = new ArrayList<String>();

		strArray[0] = "中英";
		strArray[1] = "英";
		strArray[2] = "中";
		
	}

	/**
	 * init view
	 */

	protected void initView() {

		layout_switch = (RelativeLayout) findViewById(R.id.layout_switch);
		tv_isenglish = (TextView) findViewById(R.id.tv_isenglish);
		//play in the bottom
		img_word_play = (ImageView) findViewById(R.id.img_word_play);

		// listview
		adapter = new MyAdapter(this, null);
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		((ImageView)findViewById(R.id.img_word_play)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tv_progress)).setVisibility(View.INVISIBLE);
		((ImageView)findViewById(R.id.img_play)).setVisibility(View.INVISIBLE);
		((ImageView)findViewById(R.id.img_next)).setVisibility(View.INVISIBLE);
		((ImageView)findViewById(R.id.img_before)).setVisibility(View.INVISIBLE);

	}

	private void setListener() {
		layout_switch.setOnClickListener(this);
		img_word_play.setOnClickListener(this);	
	}


	/**
	 * 初始数据获取
	 */
	private void initData() {

		sentenceList = (ArrayList<ArticleSentenceData>) this.getIntent()
		.getSerializableExtra("SentenceList");
		wordList = (ArrayList<ArticleWordData>) this.getIntent()
		.getSerializableExtra("WordList");
		
		// Without a word list a toast asks the user to check the connection, every list stays
		// empty and wordSize stays 0, so no rows show.
		if (wordList == null) {
			Logger.v(TAG, "wordList = null");
			CommonTools.showShortToast(ArticleWordActivity.this, "请检查网络连接");
		} else {

			// The three lists are filled in the same order, so one index addresses the same word
			// in each.
			for (int i = 0; i < wordList.size(); i++) {
				listEnAudio.add(wordList.get(i).getNativeEnAudio());
			}
			wordSize = wordList.size();
			for (int i = 0; i < wordSize; i++) {
				list_word.add(wordList.get(i).getWordContent());
				list_wordtran.add(wordList.get(i).getWordTrans());
				
			}
		}

	}
	
	/**
	 * 延时后重置播放状态
	 */
	private void delayAutoPlay(){

		// An alpha animation from 1 to 1 changes nothing on screen and serves as an 800 ms timer;
		// its end callback clears isPlay so the shared flag starts false on this screen.
		AlphaAnimation time = new AlphaAnimation(1f, 1f);
		time.setDuration(AnimationTime);
		listView.startAnimation(time);
		
		time.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation arg0) {
				
			}

			public void onAnimationRepeat(Animation arg0) {
				
			}

			public void onAnimationEnd(Animation arg0) {
				initAudioPlay();
				
			}
			
		});
	}
	
	private void initAudioPlay(){
		if (MyMediaPlayer.isPlay) {
			MyMediaPlayer.isPlay = false;
		}
	}
	
	/**
	 * listView自动单词播放
	 */
	
	private void autoPlay() {
		
		// Runs only while isPlay is true, so a press that turned playback off calls this and does
		// nothing.
		if(MyMediaPlayer.isPlay){
		// Records the path auto-play last started; onItemClick compares a tapped word against it.
		prePath = listEnAudio.get(index);
		System.out.println("index::::" + index);

		
		myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
		myPlayer.play();// 播放音频
		MobclickAgent.onEvent(ArticleWordActivity.this, "musicPlay");
		saveLocalLinsten();

		if (MyMediaPlayer.isPlay) {
			// Each finished word adds its duration to totalPlayTime, then after AnimationTime ms,
			// if still playing, advances index and prepares the next audio; onPrepared calls
			// autoPlay again, which plays it and installs a new completion listener, so the loop
			// runs until isPlay turns false.
			myPlayer.getPlayer().setOnCompletionListener(
					new MediaPlayer.OnCompletionListener() {

						public void onCompletion(MediaPlayer arg0) {
							MyMediaPlayer.totalPlayTime += arg0.getDuration();
							
							/**
							 * 播放完一个单字，延时一定时间后调下个音频
							 */
							new Handler().postDelayed(new Runnable() {

								public void run() {
									// Checked again after the delay because stopPlay or the play
									// button may have cleared the flag in the meantime.
									if (MyMediaPlayer.isPlay) {
										
										Logger.v(TAG, "英文第" + index + "个单词播放完毕");

										addIndexAdd();									
										
										myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
										myPlayer.getPlayer().setOnPreparedListener(
												new MediaPlayer.OnPreparedListener() {

													public void onPrepared(MediaPlayer arg0) {
														autoPlay();													
													}
													
												});
															
								

									}
									
								}
							}, AnimationTime);

						}
					});
			
		}
			
	}		
	}

	/**
	 * Silences lint's API-level check for smoothScrollToPositionFromTop.
	 */
	@SuppressLint("NewApi")
	private void addIndexAdd(){
		
		// With wordSize 5, index 3 becomes 4 and index 4 wraps to 0, so auto-play repeats the
		// list.
		if(index < wordSize-1)
			index =index + 1;
		else
			index = 0;

		// Scrolls the new word to the top; notifyDataSetChanged re-runs getView so the green
		// highlight moves with index.
		listView.smoothScrollToPositionFromTop(index, 0);		
	    updataView();
		
	}
	
	/**
	 * 刷新list_word内容
	 */
	private void updataView() {

	
		adapter.notifyDataSetChanged();
	}


	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

		// The tapped row becomes the current word, moving the highlight and the auto-play
		// position.
		index = pos;


		myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
		myPlayer.play();// 播放音频
		MobclickAgent.onEvent(ArticleWordActivity.this, "musicPlay");
		saveLocalLinsten();//保存本地播放
		
		adapter.showHighlighted(index);
		updataView();
		
			// If auto-play last started a different word, the flag is cleared first so the toggle
			// below turns it on: tapping a new word B while A plays shows the pressed icon, while
			// tapping the same word as prePath while playing pauses it.
			if (prePath != null && !prePath.equals(listEnAudio.get(index))) {
				if (MyMediaPlayer.isPlay) {
					MyMediaPlayer.isPlay = false;
				}
			} 
			if (!MyMediaPlayer.isPlay) {
				MyMediaPlayer.isPlay = true;
				img_word_play.setImageResource(R.drawable.play_btn_press);		
			}else {
				MyMediaPlayer.isPlay = false;
				img_word_play.setImageResource(R.drawable.play_btn_nor);

				myPlayer.pause();
			}


		// Replaces any auto-play completion listener; 10 ms after the word ends it clears isPlay
		// and resets the icon, so a tapped word plays once without continuing the chain.
		myPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer arg0) {
				MyMediaPlayer.totalPlayTime += arg0.getDuration();
				/**
				 * 播放完毕后，短暂延时重置播放按钮状态
				 */
				new Handler().postDelayed(new Runnable() {
					public void run() {
						MyMediaPlayer.isPlay = false;
						img_word_play.setImageResource(R.drawable.play_btn_nor);
						
						}
					}, 10);
				}
			});

	}

	/**
	 * Row count comes from wordSize and row text from list_word and list_wordtran of the activity;
	 * the stored list is only read by getItem.
	 */
	class MyAdapter extends BaseAdapter implements View.OnClickListener{

		private Context context;
		private ArrayList<ArticleWordData> list;
		private ViewHolder holder;

	
		public MyAdapter(Context context, ArrayList<ArticleWordData> list) {
			this.context = context;
			this.list = list;
		}
		
		
		public void setData(ArrayList<ArticleWordData> list) {
			this.list = list;
		}

		public int getCount() {

			return wordSize;
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Reuses the inflated row and its ViewHolder when one is offered; the holder field points
		 * at the row being bound, so the styling helpers below act on that row.
		 */
		public View getView(final int pos, View convertView, ViewGroup arg2) {
			
			if (convertView == null) {
				
				convertView = View.inflate(context,
						R.layout.item_word_article, null);

				holder = new ViewHolder();
				holder.tv_word_seqnum = (TextView) convertView
						.findViewById(R.id.tv_word_seqnum);

				holder.tv_english = (TextView) convertView
						.findViewById(R.id.tv_word_english);
				holder.tv_chinese = (TextView) convertView
						.findViewById(R.id.tv_word_chinese);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Colors and visibility are reapplied on every bind because recycled rows keep those
			// of their previous position.
			showItemBackageColor(convertView, pos);//设置单词item底色
			showHighlighted(pos);//设置段落单词文字颜色
			showSwitchLanguage();//设置双语显示单语显示
			
			holder.tv_english.setText(list_word.get(pos));// 英文
			holder.tv_chinese.setText(list_wordtran.get(pos));// 中文		
			// Positions are zero-based, so the first row shows 1.
			holder.tv_word_seqnum.setText((pos + 1) + "");// 序号
			
			return convertView;
		}

		private void showItemBackageColor(View convertView, int pos) {
			// Rows alternate: position 0 white, position 1 a light grey, position 2 white again.
			if (pos % 2 == 0){
				//even number line: color is white
				convertView.setBackgroundColor(Color.WHITE);
				
			}else{
				//odd number line:
				convertView.setBackgroundColor(Color.argb(255, 250, 250, 250));
				
			}
			
		}


		//设置段落单词的字体颜色：根据index
		private void showHighlighted(int position) {
			
			// Compares against the activity's index, so exactly the current word's row is green
			// and all others grey.
			if (index == position ) {//设置为绿色
				// set current item green
				holder.tv_word_seqnum.setTextColor(Color.argb(255, 65, 146, 107));
				holder.tv_english.setTextColor(Color.argb(255, 65, 146, 107));
				holder.tv_chinese.setTextColor(Color.argb(255, 65, 146, 107));
			} else {
				// set others item grey
				holder.tv_word_seqnum.setTextColor(Color.argb(255, 102, 102, 102));

				holder.tv_english.setTextColor(Color.argb(255, 102, 102, 102));
				holder.tv_chinese.setTextColor(Color.argb(255, 102, 102, 102));
			}

		}
		
		private void showSwitchLanguage() {
			
			// INVISIBLE hides a text but keeps its space, so rows keep their height in every mode.
			switch (str_index) {
			
			case 0:
				holder.tv_english.setVisibility(View.VISIBLE);
				holder.tv_chinese.setVisibility(View.VISIBLE);
				break;
			case 1:
				holder.tv_english.setVisibility(View.VISIBLE);
				holder.tv_chinese.setVisibility(View.INVISIBLE);
				break;
			case 2:
				holder.tv_english.setVisibility(View.INVISIBLE);
				holder.tv_chinese.setVisibility(View.VISIBLE);
				break;
			}
			
		}

		
		class ViewHolder {
			TextView tv_word_seqnum;
			TextView tv_english, tv_chinese;
		}


		public void onClick(View v) {
			
		}

		
		
	}
	
	/**
	 * Click event
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layout_switch://单双语切换
			switchLanguage();
		
			break;
		case R.id.img_word_play:
			// Without a word list there is nothing to play.
			if (listEnAudio.isEmpty()) {
				break;
			}
			// The flag flips first; autoPlay then starts the chain only when it became true, and
			// pausing leaves autoPlay with nothing to do.
			if (!MyMediaPlayer.isPlay) {
				MyMediaPlayer.isPlay = true;
				img_word_play.setImageResource(R.drawable.play_btn_press);
			}else{
				MyMediaPlayer.isPlay = false;
				img_word_play.setImageResource(R.drawable.play_btn_nor);
				myPlayer.pause();
			}
			autoPlay();
			break;
		case R.id.btn_Left://返回键
		case R.id.tv_left://返回文字
			keyBack();//返回处理方法
			break;
		case R.id.btn_sentence ://字幕
			stopPlay();
			// If a sentence screen already exists, this one finishes instead of starting another
			// copy.
			if(ArticleSentenceActivity.Instance != null){
				finish();
			}
			else{
				Intent intent = new Intent(this,ArticleSentenceActivity.class);
				Bundle bundle = new Bundle();
				// Same extra keys that initData reads, so the sentence screen gets the same lists.
				bundle.putSerializable("SentenceList", sentenceList);
				bundle.putSerializable("WordList", wordList);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.btn_article:
			stopPlay();
			finish();
			// The static reference is cleared so later checks of Instance do not find a finished
			// screen.
			if (ArticleSentenceActivity.Instance != null) {
				ArticleSentenceActivity.Instance.finish();
				ArticleSentenceActivity.Instance = null;
			}
			break;
		default:
			break;
		}

	}
	
	private void switchLanguage() {
		// Taps one, two and three give str_index 1, 2 and 0, cycling English only, translation
		// only and both.
		str_index = (++str_pos) % 3;
		tv_isenglish.setText(strArray[str_index]);							
		updataView();
	}

	//返回设置
	public void keyBack() {
		// Besides this screen, also finishes the whole-listen and sentence screens when they exist
		// and clears their static references.
		stopPlay();
		finish();
		if (ArticleWholeListenActivity.Instance != null) {
			ArticleWholeListenActivity.Instance.finish();
			ArticleWholeListenActivity.Instance = null;
		}
		if (ArticleSentenceActivity.Instance != null) {
			ArticleSentenceActivity.Instance.finish();
			ArticleSentenceActivity.Instance = null;
		}
	}

	private void stopPlay() {
		// The flag is cleared first so pending delayed auto-play steps stop; stop is called only
		// when a player exists and is playing.
		MyMediaPlayer.isPlay = false;
		if (myPlayer != null && myPlayer.getPlayer() != null
				&& myPlayer.getPlayer().isPlaying()) {
			myPlayer.stop();
		}
	}
	
	/**
	 * 物理按键：返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			keyBack();
			// Consumes the back key; other keys return false without calling super.
			return true;
		}
		return false;
	}

	public void onResume() {
		super.onResume();
	
	}

	

}

/*
 * Shows a chapter's sentences in a list where the user can play each sentence's source audio,
 * record their own reading of it and play that recording back. onCreate reads the sentence and
 * word lists from the launching intent, builds a recording folder path for each sentence, and
 * checks the disk to find which sentences already have recordings. The inner adapter draws every
 * row from fields of the activity: the current index, the play and record flags, and the language
 * mode. Each change to those fields is therefore followed by updataView, which refreshes the list
 * and the done counter. Leaving through back stores a chapter study state of 11, 12 or 13, chosen
 * by how many sentences have recordings.
 */
package com.jalrodex.ieltstone.ui.study.article;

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

import com.example.recordview.engine.Strategy;
import com.example.recordview.widget.RecordView;
import com.umeng.analytics.MobclickAgent;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.business.UpdaateListenTime;
import com.jalrodex.ieltstone.data.database.ChapterDao;
import com.jalrodex.ieltstone.data.database.SentenceRecorderDao;
import com.jalrodex.ieltstone.engine.CorrectEngine;
import com.jalrodex.ieltstone.engine.TimeCount;
import com.jalrodex.ieltstone.engine.impl.CorrectEngineImpl;
import com.jalrodex.ieltstone.entiy.ArticleSentenceData;
import com.jalrodex.ieltstone.entiy.ArticleWordData;
import com.jalrodex.ieltstone.entiy.ChapterData;
import com.jalrodex.ieltstone.entiy.SentenceRecorderData;
import com.jalrodex.ieltstone.tools.FileOperate;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;
import com.jalrodex.ieltstone.widgets.RoundProgressBar;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.util.ArrayList;

/**
 * 该类是文章句子学习界面
 * 实现了各种功能
 * 
 */
public class ArticleSentenceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	
	/*各种按钮控件*/
	private ImageView img_play,img_before,img_next;
	private ImageView xm_pg_rl_iv_back,xm_pg_rl_iv_record,xm_pg_rl_iv_record_anim;
	private TextView tv_isenglish,tv_progress,xm_pg_tv_restart,xm_pg_rl_tv_time;
	private RelativeLayout layout_switch,layout_whole_article;
	private ListView listView;
	private MyAdapter adapter;
	RoundProgressBar rb_percent;
	
	private SeekBar bar_progress;
	/**
	 * Length in milliseconds of the do-nothing animation that delayAutoPlay uses as a timer.
	 */
	private final static int AnimationTime = 600;
	private ImageView img_progress;
	private static String TAG = "ArticleSentenceActivity";//打印TAG
	private Context context;//上下文
	/**
	 * Set to this in init and cleared when the article button closes the screen.
	 */
	public static ArticleSentenceActivity Instance = null;//在AdapterView中也要使用
	private ChapterDao chapterDao;
	/**
	 * These static flags are read by the adapter while drawing rows: each one picks the icons for
	 * one control. onStart resets all three to their stopped values.
	 */
	public static boolean isPlaySentenceStop = false;//原句播放是否停止
	public static boolean isPlayRecorderStop  = false;
	public static boolean isRecordering = false;//是否正在录音
	private ArrayList<ArticleSentenceData> sentenceList;//所有句子数据
	private ArrayList<ArticleWordData> wordList;
	private int sentenceSize;//句子总数
	private ArrayList<String> list_sentence;//句子
	private ArrayList<String> list_sentencetran;//中文
	private String[] strArray = {"中英","英","中"};
	/**
	 * str_index is always str_pos modulo 3. It selects both the label in strArray and the case in
	 * the adapter's updateSwitchLanguage.
	 */
	private int str_index = 0;
	private int str_pos = 0;//语言切换计数
	private MyMediaPlayer myPlayer;
	private ArrayList<String> listEnAudio;//原音音频List
	private float X,Y;
	/**
	 * While true, the row at index is highlighted and shows its record panel.
	 */
	private boolean isOpen;//段落句子点击状态
	/**
	 * The sentence that the record and playback controls act on. onItemClick sets it, and the
	 * article and word buttons reset it to 0.
	 */
	private int index = 0;//当前句子序号
	private View view_bottom;
	
	/*录音*/
	private String audioPath;//录音保存的路径
	/**
	 * startRecorder sets 2, stopRecorder sets 3 and playRecorder sets 4. stopPlayRecorder, or the
	 * engine's end-of-playback callback, returns it to 3.
	 */
	private int status = 1;//1:初始 2:录音中 3:录音结束 4:播放录音中
	private String folder;//文件夹路径
	private String fileType;
	private RecordView recordView;
	private String recorderPath;
	/**
	 * Recording limit in seconds. timeCount receives it as 60 * 1000 = 60000 ms.
	 */
	private int timeTotal = 60;
	/**
	 * timeCount runs while recording; timeCountPlayAudio is rebuilt for each playback in
	 * playRecorder.
	 */
	private TimeCount timeCount,timeCountPlayAudio;//计数
	private final String RECORDERPATHNAME = "recorder";//录音集合文件夹
	private ArrayList<File> fileList;
	private ArrayList<String> fileRecorderList;
	/**
	 * One entry per sentence: the literal string "null" when there is no recording, otherwise the
	 * path of the take to play back.
	 */
	private ArrayList<String> listRecorder;//用来记录，点击过的进行重新赋值，赋值原来的语音路径进行播放录音
	/**
	 * Its size is the count of recorded sentences, which feeds both the progress text and
	 * updateStudyState.
	 */
	private ArrayList<Integer> indexList;//已有录音的句子序号
	/**
	 * One folder path per sentence, in the form recorderPath/recorderName_i.
	 */
	private ArrayList<String> listAllRecorder;//所有句子的录音路径
	private SentenceRecorderDao recorderDao;
	private ArrayList<SentenceRecorderData> recorderList;
	private Strategy strategyforRecord,strategyforPlay;//调用引擎的策略
	/**
	 * True from onCreate until the first row click or the first press of a row's play button.
	 * While it is true and a sentence is playing, every row gets the pause icon.
	 */
	private boolean isOnCreate;
	private CorrectEngine correctEngine;
	/**
	 * Built in initData as "Tpo" + tpoNum + "_" + chapterNum; it is the prefix of every
	 * per-sentence recording folder.
	 */
	private String recorderName;
	private String tpoNum;
	private String chapterNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whole_article_listen);
		/*配置 导航栏*/
		setLeftButtonVisibility(View.VISIBLE);
		setLeftButton("返回",R.drawable.new_back, this);
		setArticleTitle(R.id.btn_sentence, R.drawable.sentence_press, this);
		// The order matters. initView finds the widgets that init's initRecorder writes to. init
		// creates the lists and DAOs that initData fills and queries. initData needs listView and
		// tv_progress to be in place.
		initView();
		init();
		initData();
		setListener();
		delayAutoPlay();//延时后回调 initAudioPlay
		isOnCreate = true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		showArticleSentence();
		// Finishes the word screen if it has registered an instance, then clears the reference.
		if (ArticleWordActivity.Instance != null) {
			ArticleWordActivity.Instance.finish();
			ArticleWordActivity.Instance =null;
		}
		Logger.v(TAG, "onStart");
		// adapter is null only when initData skipped building it. Otherwise all playback and
		// record flags go back to stopped and the rows are redrawn on each return to this screen.
		if (adapter != null) {
			isPlaySentenceStop = true;
			isPlayRecorderStop = true;
			isRecordering = false;
			Logger.v(TAG, "回来刷新");
			adapter.notifyDataSetChanged();// Adapter方法
		}
	}

	@Override
	protected void onDestroy() {
		saveAllListenData();//存储收听数据
		new UpdaateListenTime(this).submit();
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		// Both stop calls below check status first, so they act only while a recording is playing
		// (4) or being made (2).
		super.onPause();
		//停止播放
		stopPlayRecorder();
		//停止录音
		stopRecorder();
	}
	@Override
	protected void init() {
		// Published statically so other code can reach this activity.
		Instance = this;
		context = this;
		recorderDao = SentenceRecorderDao.getInstance();
		chapterDao = ChapterDao.getInstance();
		myPlayer = MyMediaPlayer.getInstance(context);//播放
		correctEngine = new CorrectEngineImpl();//播放录音
		// This must come after initView, because it sets the recording indicator image and the
		// timer text.
		initRecorder();//录音设备
		listEnAudio = new ArrayList<String>();
		list_sentence = new ArrayList<String>();
		list_sentencetran = new ArrayList<String>();
		
		listRecorder = new ArrayList<String>();
		fileRecorderList = new ArrayList<String>();
		listAllRecorder = new ArrayList<String>();
		indexList = new ArrayList<Integer>();
		// If creating the folder throws, the error is only logged and recorderPath stays null. The
		// string concatenation in initRecorderArray then puts "null" in its place.
		try{
			recorderPath= FileOperate.createAudioFolder(RECORDERPATHNAME);
			Logger.v(TAG, "recorderPath OK = " + recorderPath);
		}catch (Exception e){
			Logger.v(TAG, "recorderPath = "+recorderPath + "   e = " + e.toString());
		}
		strArray[0] = "中英";
		strArray[1] = "英";
		strArray[2] = "中";
		
	}
	
	/**
	 * Rebuilds the recording state from disk. listRecorder starts as all "null" and
	 * listAllRecorder gets each sentence's folder path. Each such folder found in recorderPath
	 * adds its sentence to indexList, and the newest file in that folder becomes the sentence's
	 * playback path.
	 */
	private void initRecorderArray(){
		
		listRecorder.clear();
		
		// Pre-filling the list means the later set calls, and updateRecorderList's set(index,
		// ...), stay within range.
		for (int i = 0; i < sentenceSize; i++) {
			listRecorder.add("null");
		}
		
		listAllRecorder.clear();
		for (int i = 0; i < sentenceSize; i++) {
			// Folder startRecorder writes sentence i's recordings into. For example, tpoNum "3",
			// chapterNum "2", i 5 gives recorderPath/Tpo3_2_5.
			String audioName = recorderPath+File.separator+recorderName+"_"+i;
			// Built in exactly the form that File.toString produces for the directory listing
			// below, so the string compare can match it.
			listAllRecorder.add(audioName);
		}
		// When the result is null, fileRecorderList is not refilled, so the match loop finds only
		// what it already held.
		fileList = FileOperate.readFileDirectory(recorderPath);
		if (fileList!= null) {
			if (fileList.size()>0) {
				// If any file is present, recording playback is marked as stopped for the
				// adapter's icon choice.
				isPlayRecorderStop=true;
			}
			fileRecorderList.clear();
			for (int i = 0; i < fileList.size(); i++) {
				fileRecorderList.add(""+ fileList.get(i));
			}
		}
		indexList.clear();
		// A sentence counts as recorded only when its folder is found in recorderPath.
		for (int i = 0; i < listAllRecorder.size(); i++) {
			String str = listAllRecorder.get(i);
			for (int j = 0; j < fileRecorderList.size(); j++) {
				String str2 = fileRecorderList.get(j);
				// An exact string match, so a folder from another chapter, such as Tpo3_1_5 while
				// recorderName is Tpo3_2, never counts.
				if (str2.equals(str)) {
					indexList.add(i);
				}
			}
		}
		
		for (int i = 0; i < indexList.size(); i++) {
			// The newest recording in the sentence's folder is the one played back.
			String name = "null";
			for (File f : new File(listAllRecorder.get(indexList.get(i))).listFiles()) {
				// The first file is taken because name starts as "null"; after that a file wins
				// only if it is newer. For example, files modified at 100 and 200 leave the path
				// of the second.
				if ("null".equals(name) || f.lastModified() > new File(name).lastModified()) {
					name = f.getPath();
				}
			}
			listRecorder.set(indexList.get(i), name);
			Logger.v(TAG, "index = " +indexList.get(i) + "  name = " + name);
		}
		
	}
	
	
	/**
	 * Assumes the intent carries a non-empty "SentenceList": element 0 supplies the chapter code,
	 * and the chapter supplies the tpo.
	 */
	private void initData() {
		// The cast relies on the extra being an ArrayList of sentence data.
		sentenceList = (ArrayList<ArticleSentenceData>) getIntent().getSerializableExtra("SentenceList");
		
		// listEnAudio holds the source audio of each sentence, indexed like the list rows.
		for (int i = 0; i < sentenceList.size(); i++) {
			listEnAudio.add(sentenceList.get(i).getNativeEnAudio());
		}
		//获取tpoNum参数（句子数据不带TPO，取篇章的）
		tpoNum = chapterDao.findChapter(sentenceList.get(0).getChapterCode()).getTpoID();
		//获取chapter参数
		chapterNum = sentenceList.get(0).getChapterCode();
		// For example, tpoID "7" and chapter code "4" give "Tpo7_4".
		recorderName = "Tpo"+tpoNum+"_"+chapterNum;
		Logger.v(TAG, "recorderName = " + recorderName);
		wordList = (ArrayList<ArticleWordData>) this.getIntent().getSerializableExtra("WordList");
		// Without the word list the adapter is never created, so sentenceSize stays 0 and no rows
		// are drawn.
		if (sentenceList != null && wordList != null) {
			adapter = new MyAdapter(this,sentenceList);
			// This must be set before initRecorderArray, which sizes its lists from it, and before
			// the list first draws, since getCount returns it.
			sentenceSize = sentenceList.size();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			
			for (int i = 0; i < sentenceSize; i++) {
				list_sentence.add(sentenceList.get(i).getSentenceContent());
				list_sentencetran.add(sentenceList.get(i).getSentenctTrans());
			}
			// This depends on recorderName above and on sentenceSize being set.
			initRecorderArray();
			if (indexList != null) {
				// For example, 4 recorded sentences out of 20 shows the done label followed by
				// 4/20.
				tv_progress.setText("已完成" + indexList.size()+"/"+listEnAudio.size());
			}else{
				tv_progress.setText("已完成"+0+"/"+listEnAudio.size());
			}
			
		} else{
			Logger.v(TAG, "sentenceList = " + null);
		}
	}

	@Override
	protected void initView() {
		
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		img_play = (ImageView) findViewById(R.id.img_play);
		// The play, progress, previous and next controls of the layout are hidden; this screen
		// works through the list rows.
		img_play.setVisibility(View.INVISIBLE);
		img_progress = (ImageView) findViewById(R.id.img_progress);
		img_progress.setVisibility(View.INVISIBLE);
		layout_whole_article = (RelativeLayout) findViewById(R.id.layout_whole_article);
		layout_whole_article.setVisibility(View.VISIBLE);
		img_before = (ImageView) findViewById(R.id.img_before);
		img_before.setVisibility(View.INVISIBLE);
		img_play = (ImageView) findViewById(R.id.img_play);
		img_play.setVisibility(View.INVISIBLE);
		img_next = (ImageView) findViewById(R.id.img_next);
		img_next.setVisibility(View.INVISIBLE);
		tv_isenglish = (TextView) findViewById(R.id.tv_isenglish);
		layout_switch = (RelativeLayout) findViewById(R.id.layout_switch);
		listView = (ListView) findViewById(R.id.listview);
		rb_percent = (RoundProgressBar) findViewById(R.id.rb_percent);
		xm_pg_rl_tv_time = (TextView) findViewById(R.id.xm_pg_rl_tv_time);
		xm_pg_rl_iv_record = (ImageView) findViewById(R.id.xm_pg_rl_iv_record);
		xm_pg_rl_iv_record_anim = (ImageView) findViewById(R.id.xm_pg_rl_iv_record_anim);
	}
	
	private void setListener(){
		
		tv_isenglish.setOnClickListener(this);
		layout_switch.setOnClickListener(this);
	}
	
	/**
	 * An AlphaAnimation from 1.0 to 1.0 changes nothing visible and serves as a 600 ms delay on
	 * the list view. Its end callback calls initAudioPlay.
	 */
	private void delayAutoPlay(){
		AlphaAnimation time = new AlphaAnimation(1.0F, 1.0F);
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
			public void onAnimationEnd(Animation arg0) {
				initAudioPlay();
			}
		});
	}
	
	private void initAudioPlay(){
	}
	
	
	/**
	 * 录音
	 */
	private void initRecorder(){
		
		// Resets the indicator image and the time label to zero of 60 seconds.
		xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_0);
		xm_pg_rl_tv_time.setText("00''/60''");
		// Counts 60000 ms in 1000 ms steps and updates xm_pg_rl_tv_time. The last argument is 1
		// here, where playRecorder passes 2.
		timeCount = new TimeCount(timeTotal*1000,1000,xm_pg_rl_tv_time,1);
		// When the time runs out, recording stops as if the button had been pressed. The second
		// updateRecorderList call only re-sets the same path, and indexList's contains check skips
		// the duplicate index.
		timeCount.setOnFinishedListener(new CallBackInterfaceZdy() {
			@Override
			public Object callBack(Object... arg0) {
				stopRecorder();
				updateRecorderList();//更新录音列表
				Logger.v(TAG, "timeCount Finished audioPath = " + audioPath);
				return null;
			}
		});
	}
	
	
	/**
	 * The record button toggles: any status other than 2 starts a new take, and 2 stops the
	 * current one.
	 */
	private void startAndStopRecorder(){
		if (status != 2) {
			startRecorder();//列表选项没有点击播放录音，直接进行录音
		}else if(2 == status){//正在录音 完成，对列表进行标记，记录
			stopRecorder();
		}
	}
	
	private void startRecorder(){
		status = 2;
		xm_pg_rl_iv_record.setImageResource(R.drawable.tpo_btn_tape_ing);
		// Each take goes into the sentence's own folder, such as recorder/Tpo3_2_5 for index 5,
		// which initRecorderArray scans on the next launch.
		folder = FileOperate.createAudioFolder(RECORDERPATHNAME+"/"+recorderName+"_"+index);
		fileType = "wav";
		strategyforRecord = new Strategy(folder, fileType);
		// recordView is the RecordView of the row last clicked in onItemClick. The path the engine
		// returns stays in audioPath until stopRecorder stores it.
		audioPath = strategyforRecord.start(recordView);
		timeCount.start();//开始计时
		isRecordering = true;
		updataView();
		Logger.v(TAG, "开始录音");
	}
	
	private void stopRecorder(){
		// This is a no-op unless a recording is in progress, so onPause, row clicks and play
		// buttons can all call it without checking first.
		if (status == 2) {
			status = 3;
			xm_pg_rl_iv_record.setImageResource(R.drawable.tpo_btn_tape_play);
			strategyforRecord.stop(recordView);
			// recorderOver stops the timer and clears isRecordering. updateRecorderList then
			// stores audioPath for index and counts the sentence as done.
			recorderOver();
			updateRecorderList();//更新录音列表
		}
	}
	
	private void recorderOver(){
		timeCount.stopRecorderView(xm_pg_rl_tv_time,xm_pg_rl_iv_record_anim);
		timeCount.cancel();
		isPlayRecorderStop = true;
		isRecordering = false;
		updataView();
	}

	
	/**
	 * Makes the latest take the sentence's playback path. The contains check keeps indexList free
	 * of duplicates, so recording sentence 5 twice still counts once.
	 */
	public void updateRecorderList() {
		listRecorder.set(index, audioPath);
		if (!indexList.contains(index)) {
			indexList.add(index);
		}
		Logger.v(TAG, "recorder audioPath = " + audioPath);
		updataView();
	}
	
	
	
	private void recorder(){
		if (1 == status ||3 == status|| 4 == status) {
			status = 2;
			xm_pg_rl_iv_record.setImageResource(R.drawable.tpo_btn_tape_ing);
			folder = FileOperate.createAudioFolder(RECORDERPATHNAME+"/"+recorderName+"_"+index);
			fileType = "wav";
			strategyforRecord = new Strategy(folder, fileType);
			audioPath = strategyforRecord.start(recordView);
			strategyforRecord.start(recordView);
			timeCount.start();//开始计时
			Logger.v(TAG, "开始录音");
		}else if(2 == status){
			status = 3;
			xm_pg_rl_iv_record.setImageResource(R.drawable.tpo_btn_tape_play);
			if (strategyforRecord != null) {
				strategyforRecord.stop(recordView);
			}
			timeCount.stopRecorderView(xm_pg_rl_tv_time,xm_pg_rl_iv_record_anim);
			timeCount.cancel();
			
			Logger.v(TAG, "录音结束");
			listRecorder.set(index, audioPath);
			Logger.v(TAG, "recorder audioPath = " + audioPath);
			
			updataView();
		}
	}
	/**
	 * The playback button toggles: status 1 or 3 plays the recording at index, and 4 stops it.
	 * Status 2 does nothing, but the adapter stops any recording before calling this.
	 */
	private void playAndRecorder(){
		if (3 == status || 1 == status) {
			playRecorder();
		} else if(4 == status){
			stopPlayRecorder();
		}
	}
	
	private void playRecorder(){
		status = 4;
		xm_pg_rl_iv_record.setImageResource(R.drawable.tpo_btn_tape_ing);
		// The playback timer's length comes from timeCount.getAudioTimeLength. The timer starts
		// only when the engine reports status 1.
		timeCountPlayAudio = new TimeCount(timeCount.getAudioTimeLength(),1000,xm_pg_rl_tv_time,2);
		Logger.v(TAG, "playRecorder audioPath = " +listRecorder.get(index) );
		
		correctEngine.playAudio(listRecorder.get(index), new CallBackInterfaceZdy() {
			
			@Override
			public Object callBack(Object... arg0) {
				// The engine passes a status code as the first argument. Code 1 marks playback as
				// started; code 5 marks it finished and returns status to 3.
				int statusPlayAudio = (Integer) arg0[0];
				if (5 == statusPlayAudio) {
					isPlayRecorderStop = true;
					updataView();
					
					
					status = 3;
					xm_pg_rl_iv_record.setImageResource(R.drawable.tpo_btn_tape_play);
				}else if (1 == statusPlayAudio) {
					isPlayRecorderStop = false;
					updataView();
					timeCountPlayAudio.start();
				}
				return null;
			}
		});
	}
	
	private void stopPlayRecorder(){
		// Acts only while a recording plays (4). Status 4 is set only in playRecorder, just after
		// timeCountPlayAudio is created, so the timer exists here.
		if (4 == status) {
			status = 3;
			isPlayRecorderStop = true;
			updataView();
			xm_pg_rl_iv_record.setImageResource(R.drawable.tpo_btn_tape_play);
			timeCountPlayAudio.cancel();
			timeCountPlayAudio.stopPlayAudioView(xm_pg_rl_tv_time);
		}
	}
	/*录音*/
	private void updataView(){
		
		// Every visible row is redrawn from the current fields. The counter divides the number of
		// recorded sentences by the number of source clips, for example 3/12.
		adapter.notifyDataSetChanged();// Adapter方法
		if (indexList != null) {
			tv_progress.setText("已完成" + indexList.size()+"/"+listEnAudio.size());
		}else{
			tv_progress.setText("已完成" + 0+"/"+listEnAudio.size());
		}
	}
	
	
	
	
	/**
	 * Handles the navigation bar and the language switch; the row buttons are handled in
	 * MyAdapter.onClick.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_switch:
		case R.id.tv_isenglish:
			switchLanguage();//换语言
			break;
		// Back stops any recording or playback, saves the study state, and then opens the article
		// screen through keyBack.
		case R.id.btn_Left://返回文章界面
		case R.id.tv_left:
			isOpen = false;
			stopPlayRecorder();//停止播放录音
			stopRecorder();//停止录音
			updateStudyState();//更新学习状态
			keyBack();
			break;
		// This path finishes the screen directly, without calling updateStudyState.
		case R.id.btn_article://句子：返回文章
			isOpen = false;
			stopPlayRecorder();
			stopRecorder();
			index = 0;
			stopPlay();
			finish();
			Instance = null;
			break;
		// This screen stays open; when it starts again, onStart finishes the word screen.
		case R.id.btn_word://跳转到单词
			isOpen = false;
			stopPlayRecorder();
			stopRecorder();
			index = 0;
			stopPlay();
			Intent intentWord = new Intent(this,ArticleWordActivity.class);
			Bundle bundleWord = new Bundle();
			bundleWord.putSerializable("WordList",wordList);
			bundleWord.putSerializable("SentenceList",sentenceList);
			intentWord.putExtras(bundleWord);
			startActivity(intentWord);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Maps the number of recorded sentences to a chapter state: all recorded gives 13, some gives
	 * 12, none gives 11. For example, 7 of 20 gives 12. The DAO is updated in every case, but the
	 * article screen is messaged only for 12 and 13.
	 */
	private void updateStudyState(){
		int recorderSize = indexList.size();
		Logger.v(TAG, "recorder size = " + recorderSize + " sentenceSize = " + sentenceSize);
		int studyState =11;
		if (recorderSize==sentenceSize) {//已完成
			studyState = 13;
		}else if (recorderSize>0&&recorderSize<sentenceSize) {//进行中
			studyState = 12;
		}else if (recorderSize==0) {//未开始
			studyState = 11;
		}
		chapterDao.updateStudyState(studyState, chapterNum);
		ChapterData chapterData = new ChapterData();
		chapterData.setTpoID(tpoNum);
		chapterData.setChapterCode(chapterNum);
		chapterData.setStudyState(studyState);
		if (studyState != 11) {
			updateLoadView(studyState, chapterData);
		}
	}
	
	/**
	 * 更新主页面
	 * @param status
	 * @param chapterData
	 */
	private void updateLoadView(int status,ChapterData chapterData){
		// Posts the state as the message's what and the chapter as its obj to ArticleActivity's
		// handler. ArticleActivity.Instance must be set, or this throws.
		ArticleActivity.Instance.getMyHandler().obtainMessage(status, chapterData).sendToTarget();
	}
	
	/**
	 * 屏幕转变成英，中文，的来回
	 */
	private void switchLanguage(){
		// Pre-increment and then modulo 3 cycle the modes. The first tap gives index 1 (English
		// only), the next gives 2 (Chinese only), and then 3 % 3 = 0 (both).
		str_index= ++str_pos%3;
		tv_isenglish.setText(strArray[str_index]);
		updataView();
	}
	
	// back
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed and returns true; any other key returns false without
		// calling super.
		boolean result = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// The same steps as the on-screen back button.
			isOpen = false;
			stopPlayRecorder();
			stopRecorder();
			updateStudyState();
			keyBack();
			result = true;
		}
		return result;
	}
	
	public void keyBack(){
		stopPlay();
		if (ArticleWholeListenActivity.Instance != null) {
			ArticleWholeListenActivity.Instance.finish();
			ArticleWholeListenActivity.Instance = null;
		}
		if (ArticleWordActivity.Instance != null) {
			ArticleWordActivity.Instance.finish();
			ArticleWordActivity.Instance = null;
		}
		// Stored in a shared static before the article screen is started.
		BaseActivity.choiceActivity = "ArticleSentenceActivity";
		Intent intentArticleActivity = new Intent(ArticleSentenceActivity.this,ArticleActivity.class);
		this.startActivity(intentArticleActivity);
		
	}
	
	private void stopPlay(){
		// The shared isPlay flag is cleared first. The player is then stopped only if it exists
		// and is playing, and the engine is told to stop recording playback with a callback that
		// does nothing.
		MyMediaPlayer.isPlay = false;
		if (myPlayer != null) {
			if (myPlayer.getPlayer()!=null) {
				if (myPlayer.getPlayer().isPlaying()) {
					myPlayer.stop();
				}
			}
		}
		//停止录音的播放
		correctEngine.stopAudio(new CallBackInterfaceZdy() {
			@Override
			public Object callBack(Object... arg0) {
				return null;
			}});
	}
	
	/**
	 * 列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		// Selecting a row stops every sound and any recording, makes the row current, and plays
		// its source audio at once.
		isOnCreate = false;
		stopPlay();
		stopRecorder();//录音停止
		stopPlayRecorder();//录音播放停止
		if (!isOpen) {
			isOpen = true;
		}
		index = pos;//记录当前参数
		/*给录音赋予ID*/
		recordView = (RecordView) arg1.findViewById(R.id.recordview);//录音
		updataView();
		MyMediaPlayer.isPlay = true;
		// isBreakPlay is false, so the row's play button toggles this clip instead of reloading
		// it.
		isBreakPlay = false;
		isPlaySentenceStop = false;
		myPlayer.initMediaPlayerPrivate(listEnAudio.get(pos));
		myPlayer.play();
		MobclickAgent.onEvent(ArticleSentenceActivity.this, "musicPlay");
		saveLocalLinsten();//存储听力数据
		myPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                   @Override
			public void onCompletion(MediaPlayer player) {
				// On completion, the clip's length is added to the shared total, isPlay is
				// cleared, and the stopped flag is set before the redraw.
				MyMediaPlayer.totalPlayTime+=player.getDuration();
				MyMediaPlayer.isPlay = false;
				isPlaySentenceStop = true;
				Logger.v(TAG, "选择了第"+index+"项，播放完了");
				updataView();
			}
		});
	}

	@Override
	public void onResume() {
		// Matches isPlaySentenceStop to the shared isPlay flag, and treats a missing player as
		// stopped.
		if (myPlayer != null) {
			if (MyMediaPlayer.isPlay) {
				isPlaySentenceStop = false;
			}else{
				isPlaySentenceStop = true;
			}
		}else{
			isPlaySentenceStop = true;
		}
		super.onResume();
	}

	/**
	 * True when the next press of a row's play button must reload the current sentence and start
	 * it over; false when it should toggle the clip already loaded. Recording or playing a
	 * recording sets it to true, and each load sets it to false.
	 */
	private boolean isBreakPlay = true;
	/**
	 * Uses one shared holder field: getView points it at the row being drawn, and every update
	 * helper writes through it. The helpers are therefore only valid inside getView, after holder
	 * is set.
	 */
	class MyAdapter extends BaseAdapter implements View.OnClickListener{
		
		private Context context;
		private ArrayList<ArticleSentenceData> list;
		private ViewHolder holder;
		
		
		private BroadcastReceiver myReceiverScreenOff = new BroadcastReceiver(){
		    @Override  
		      public void onReceive(Context context, Intent intent) {  
			// When the screen turns off, the source player is stopped if it is playing, and the
			// record image is reset.
			if(myPlayer.getPlayer().isPlaying()){
		            Log.d(TAG, "receiver screenoff broadcastreceiver");  
			    myPlayer.stop();
			    xm_pg_rl_iv_record.setImageResource(R.drawable.tpo_btn_tape_play);
			}
		    }  
		};  
		
		
		public MyAdapter (Context context,ArrayList<ArticleSentenceData> list){
			this.context = context;
			this.list = list;
		}
		public void setData (ArrayList<ArticleSentenceData> list){
			this.list = list;
		}
		
		@Override
		public int getCount() {
			// The row count is sentenceSize, not list.size(), so no rows appear until initData has
			// set it.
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
		public View getView(final int position, View convertView, ViewGroup arg2) {
			
			// New views get a holder and click listeners once; recycled views keep both, and only
			// their state, text and tags are refreshed.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_sentence_article, null);
				holder = new ViewHolder();
				holder.tv_english = (TextView) convertView.findViewById(R.id.tv_whole_english);
				holder.tv_chinese = (TextView) convertView.findViewById(R.id.tv_whole_chinese);
				holder.layout_record =  (RelativeLayout) convertView.findViewById(R.id.layout_record);
				holder.img_sentence_play = (ImageView) convertView.findViewById(R.id.img_sentence_play);
				holder.img_record = (ImageView) convertView.findViewById(R.id.img_record);
				holder.recordview = (RecordView) convertView.findViewById(R.id.recordview);
				holder.recordview.setBackGroundId(R.drawable.record_press);
				holder.img_record_play = (ImageView) convertView.findViewById(R.id.img_record_play);
				
				holder.img_sentence_play.setOnClickListener(this);
				holder.img_record.setOnClickListener(this);
				holder.recordview.setOnClickListener(this);//录音控件点击
				holder.img_record_play.setOnClickListener(this);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Each helper reads fields of the activity, so a redraw reflects the current index,
			// flags and language mode.
			showCurrentSentence(position);
			updatePlaySentenceButton(position);
			updatePlayRecorderState(position);
			updateSwitchLanguage();
			showPlayRecorderButton(position);
			updateRecorderState(position);
			
			holder.tv_english.setText(list_sentence.get(position));
			holder.tv_chinese.setText(list_sentencetran.get(position));
			
			// The tags carry the row position for onClick.
			holder.img_sentence_play.setTag(position);
			holder.img_record.setTag(position);
			holder.img_record_play.setTag(position);
			
			return convertView;
		}
		
		private void showCurrentSentence(int position){
			// Only the selected row is drawn green (65,146,107) and shows its record panel; all
			// other rows are grey (118,118,118) with the panel gone.
			if (isOpen&&index == position) {
				holder.tv_english.setTextColor(Color.argb(255, 65, 146, 107));
				holder.tv_chinese.setTextColor(Color.argb(255, 65, 146, 107));
				holder.layout_record.setVisibility(View.VISIBLE);
			}else {
				holder.tv_english.setTextColor(Color.argb(255, 118, 118, 118));
				holder.tv_chinese.setTextColor(Color.argb(255, 118, 118, 118));
				holder.layout_record.setVisibility(View.GONE);
			}
			
		}
		
		private void showPlayRecorderButton(int position){
			if (listRecorder != null) {
				if (listRecorder.size() > 0) {
					String path = listRecorder.get(index);
					// When the current sentence has a recording path that passes StringisNotEmpty,
					// only the current row shows the play-recording button.
					if (StringisNotEmpty(path)) {
						if (index == position) {
							holder.img_record_play.setVisibility(View.VISIBLE);
						}else{
							holder.img_record_play.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}
		
		/**
		 * 刷新播放原句按钮
		 * @param position
		 */
		private void updatePlaySentenceButton(int position){
			// When the sentence is stopped, the current row gets sentence_pause and the others
			// sentence_play. While it is playing, isOnCreate decides between sentence_pause and
			// sentence_play for every row.
			if (isPlaySentenceStop) {
				if (index == position) {
					holder.img_sentence_play.setImageResource(R.drawable.sentence_pause);
				}else{
					holder.img_sentence_play.setImageResource(R.drawable.sentence_play);
				}
			}else{
				if (isOnCreate) {
					holder.img_sentence_play.setImageResource(R.drawable.sentence_pause);
				}else{
					holder.img_sentence_play.setImageResource(R.drawable.sentence_play);
				}
			}
		}
		
		private void updatePlayRecorderState(int position){
			// When the flag is set, only the current row shows record_pause; in all other cases a
			// row shows sentence_play.
			if (isPlayRecorderStop) {
				if (index == position) {
					holder.img_record_play.setImageResource(R.drawable.record_pause);
				}else{
					holder.img_record_play.setImageResource(R.drawable.sentence_play);
				}
			}else{
				holder.img_record_play.setImageResource(R.drawable.sentence_play);
			}
		}
		
		private void updateRecorderState(int position){
			// While recording, the current row swaps its record image for the RecordView. Every
			// other row, and every row when nothing is recording, shows the normal record image.
			if (isRecordering) {
				if (index == position) {
					holder.img_record.setVisibility(View.GONE);
					holder.recordview.setVisibility(View.VISIBLE);
				}else{
					holder.img_record.setVisibility(View.VISIBLE);
					holder.img_record.setImageResource(R.drawable.record_normal);
					holder.recordview.setVisibility(View.INVISIBLE);
				}
			}else {
				holder.recordview.setVisibility(View.INVISIBLE);
				holder.img_record.setVisibility(View.VISIBLE);
				holder.img_record.setImageResource(R.drawable.record_normal);
			}
		}
		
		private void updateSwitchLanguage(){
			
			// The cases follow strArray: 0 shows both texts, 1 English only, 2 Chinese only.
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

			default:
				break;
			}
			
		}
		
		@Override
		public void onClick(View v) {
			IntentFilter filter;
			switch (v.getId()) {
			// Plays the source sentence. It stops any recording and recording playback, then
			// either toggles the loaded clip or loads the current sentence afresh, depending on
			// isBreakPlay.
			case R.id.img_sentence_play:
				
				filter = new IntentFilter();  
				filter.addAction(Intent.ACTION_SCREEN_OFF);  
			        registerReceiver(myReceiverScreenOff, filter);
				
				int position = (Integer) v.getTag();
				
				stopPlayRecorder();//播放原音->停止播放录音
				stopRecorder();//播放原音，停止录音
				correctEngine.stopAudio(new CallBackInterfaceZdy() {
					@Override
					public Object callBack(Object... arg0) {
						return null;
					}});
				if (!isBreakPlay) {
					myPlayer.playAndPause();
					resetPlaySentenceButton();
				}else{
					myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
					myPlayer.play();
					isPlaySentenceStop = false;
					updataView();
					isBreakPlay = false;
				}
				if (isOnCreate) {//第一次使用
					myPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer arg0) {
							isPlaySentenceStop = true;
							updataView();
						}
					});
					isOnCreate = false;
				}
				
				break;
			// Recording marks the source clip as interrupted, so the next play press reloads it.
			// The record toggle runs last, after every kind of playback has stopped.
			case R.id.img_record:
			case R.id.recordview:
				isBreakPlay = true;//录音打断了句子播放，之后的句子播放，需要重新播放
				isPlayRecorderStop = true;//复位
				stopPlay();//停止播放原音
				stopPlayRecorder();//停止播放录音
				resetPlaySentenceButton();//刷新原句播放状态
				startAndStopRecorder();//判断开始录音 或 停止录音
				break;
			// The source clip and any recording are stopped first. The flag flip below sets the
			// icon before playAndRecorder checks status.
			case R.id.img_record_play:
				isBreakPlay = true;
				stopRecorder();//录音停止
				stopPlay();//停止播放原音
				resetPlaySentenceButton();//刷新原句播放按钮
				resetPlayRecorderButton();//切换录音播放按钮
				Logger.v(TAG, "播放录音");
				playAndRecorder();//播放录音
				
				break;

			default:
				break;
			}
		}
		
		/**
		 * Matches the sentence flag to the shared isPlay flag, then redraws.
		 */
		private void resetPlaySentenceButton(){
			if (MyMediaPlayer.isPlay) {
				isPlaySentenceStop = false;
			}else{
				isPlaySentenceStop = true;
			}
			updataView();
		}
		
		/**
		 * Flips the flag that chooses the play-recording icon; status, not this flag, decides
		 * whether playback starts or stops.
		 */
		private void resetPlayRecorderButton(){
			if (isPlayRecorderStop) {
				isPlayRecorderStop = false;
			}else {
				isPlayRecorderStop = true;
			}
			updataView();
		}
		
		class ViewHolder {
			TextView tv_english;
			TextView tv_chinese;
			ImageView img_sentence_play;
			ImageView img_record;
			RecordView recordview;
			ImageView img_record_play;
			RelativeLayout layout_record;
		}
	}

}

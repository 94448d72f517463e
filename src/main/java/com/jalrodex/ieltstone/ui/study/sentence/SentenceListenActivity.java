/*
 * Runs a listening quiz over a list of sentences passed in the intent. For each sentence it plays
 * the native audio and shows four explanation choices: one correct, three taken from other
 * sentences. Each answered question is stored through SentenceListenedDao in question order, so
 * swiping back or forward re-reads the stored option layout and choice instead of drawing new
 * ones. The static right/wrong/done counters grow only on fresh answers. Answering starts a
 * one-second timer that fades to the next question, and after the last sentence leftIndexAdd opens
 * a result dialog that either restarts the group or opens SentencePracticeActivity. The DAO is
 * emptied on entry, on confirmed exit and from the result dialog, so records from an earlier
 * session are gone when a new one starts.
 */
package com.jalrodex.ieltstone.ui.study.sentence;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.business.UpdaateListenTime;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.database.SentenceListenedDao;
import com.jalrodex.ieltstone.engine.impl.AudioProgressEngineImpl;
import com.jalrodex.ieltstone.entiy.ChooseWord;
import com.jalrodex.ieltstone.entiy.SentenceData;
import com.jalrodex.ieltstone.entiy.SentenceListenedData;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.MyDialog;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;
import com.jalrodex.ieltstone.widgets.MikeScrollView;
import com.jalrodex.ieltstone.widgets.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SentenceListenActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener,
		GestureDetector.OnGestureListener {
	private static final String TAG = "SentenceListenActivity";
	/**
	 * Used only by the unused-by-default test-data path; maxSize starts at WORDSIZE, so 50 is the
	 * draw range when isTestData is true.
	 */
	private static final int SENCENTSIZE = 100;
	private static final int WORDSIZE = 50;
	private ImageView img_listen;
	private TextView img_show;
	private RelativeLayout layout_nextbtn;
	private RelativeLayout layout_word;
	private TextView tv_play_sentence;
	private NoScrollListView lv_choice;
	private MikeScrollView myScrollView;
	private TextView tv_progress;
	/**
	 * Set by judgeResult; once true the adapter colours the chosen and correct rows. clearChoose
	 * does not reset it, and instead relies on values holding "null" so that no row matches.
	 */
	private boolean isClickAnalay = false;
	private String wrongAnswer = "";
	private RelativeLayout layout_next; // 下一个按钮
	private TextView tv_rightnum;// 正确数
	private TextView tv_wrongnum;// 错误数
	private RelativeLayout layout_result_num;
	/**
	 * Holds "choiceA" to "choiceD" for the slot that has the correct explanation. It is rewritten
	 * by creatAnswerData or readAnswerData and compared with values.get(0) to score and colour
	 * answers.
	 */
	private String rightAnswer = "choiceA";
	/**
	 * Lets the adapter also mark the correct row when the chosen row is wrong.
	 */
	private boolean isChoosed = false;
	private ArrayList<ChooseWord> chooseList;
	private MyChoiceListViewAdapter adapter;
	/**
	 * Gate against handling more than one item click per question. It is cleared on a click and
	 * set again only when a question without a stored record is shown.
	 */
	private boolean myClick = true;
	/**
	 * Holds a single entry: the chosen slot as "choiceA".."choiceD", or the placeholder "null"
	 * after clearChoose.
	 */
	private List<String> values = new ArrayList<String>();
	private Context context;
	private AnimationDrawable animationDrawable; // 帧动画
	/**
	 * Seven selection flags, of which judgeResult only ever sets positions 0 to 3.
	 */
	private List<Boolean> boolList;
	public ArrayList<SentenceData> listSencent;
	/**
	 * Parallel to listExplan and listSencent by position, so index selects the audio, the correct
	 * explanation and the stored record for the same sentence.
	 */
	private ArrayList<String> listEnAudio;
	private ArrayList<String> listExplan;
	private String REMIND = "";
	private ImageView image_play;
	private TextView tv_time;
	private SeekBar seekbar;
	private Intent intent;
	private static SentenceListenedDao listenedDao;
	public static final String SENCENTTAG = "SENTENCES";
	public static final String WORDTAG = "WORDS";
	/**
	 * Static, so the counts are shared by every instance of this screen and outlive a single
	 * activity object. initData and startOver reset rightNum and wrongNum, but neither resets
	 * doneCount.
	 */
	public static int rightNum = 0;
	public static int wrongNum = 0;
	/**
	 * Counts fresh answers only; onFling refuses both swipe directions while it is zero.
	 */
	public static int doneCount = 0;
	private int listSize;
	private MyMediaPlayer myPlayer;
	private int maxSize = WORDSIZE;
	private boolean isTestData = false;
	/**
	 * Record for the current question, built by creatAnswerData and written to the DAO only when
	 * the user picks an option.
	 */
	private SentenceListenedData listenData;
	private ArrayList<SentenceListenedData> listenedList;
	/**
	 * Zero-based position of the current question in listSencent.
	 */
	private int index = 0;
	/**
	 * Slot 0 to 3 that holds the correct explanation; it is stored with the record so revisiting
	 * reproduces the same layout.
	 */
	private int keyIndex = -1;
	private String title;
	private GestureDetector mGestureDetector;
	private boolean isReceiverRegistered = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before init, because init wires listeners, the adapter and the gesture
		// detector onto the views it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice);
		MobclickAgent.onEvent(getApplicationContext(), "学习听句修炼开始");
		// Empties the listened records first, so initAnswerData sees zero records and builds a
		// fresh question for index 0.
		SentenceListenedDao.getInstance().deleteAll();//每次进入前都删除上次数据
		Logger.v(TAG, "onCreate");
		context = this;
		title = getIntent().getStringExtra("title");
		setBarTitle("修炼", R.drawable.top_title);
		setLeftButton("返回", R.drawable.new_back, this);
		saveSentenceGroupIndex();
		initView();
		init();
	}

	@Override
	protected void init() {
		destoryLastActivity();
		listEnAudio = new ArrayList<String>();
		listExplan = new ArrayList<String>();
		setListener();
		listenedDao = SentenceListenedDao.getInstance();
		myPlayer = MyMediaPlayer.getInstance(context);
		chooseList = new ArrayList<ChooseWord>();
		adapter = new MyChoiceListViewAdapter(this, chooseList);
		mGestureDetector = new GestureDetector(context, this);
		myScrollView.setGestureDetector(mGestureDetector);
		lv_choice.setAdapter(adapter);
		lv_choice.setOnItemClickListener(this);
		initData();
		showWord();
		// delayPlay waits one fade duration before the first automatic playback.
		delayPlay();
	}

	private void initData() {
		rightNum = 0;
		wrongNum = 0;

		intent = getIntent();
		// Unchecked cast of the serialized extra. A missing extra leaves listSencent null, and the
		// loop below then fails.
		listSencent = (ArrayList<SentenceData>) intent
				.getSerializableExtra("SentenceList");

		// Splits each sentence into its audio path and explanation at the same position, so the
		// later lookups only need index.
		for (int index = 0; index < listSencent.size(); index++) {
			listEnAudio.add(listSencent.get(index).getNativeAudio());
			listExplan.add(listSencent.get(index).getSentence_explan());
		}

		listSize = listSencent.size();
		img_show.setVisibility(View.INVISIBLE);

		initChooseData();
		initAnswerData();
	}

	/**
	 * Only the first four flags correspond to options; the list size of seven matches
	 * setBoolListFalse, which clears exactly seven entries.
	 */
	private void initChooseData() {
		boolList = new ArrayList<Boolean>();
		for (int i = 0; i < 7; i++) {
			boolList.add(false);
		}
	}

	/**
	 * Places the correct explanation in a random slot and fills the other three slots with
	 * explanations from distinct other sentences. For example, with index 5 and keyIndex 2, word3
	 * gets listExplan[5] and indexC is 5. indexA might then draw 8, indexB a value other than 5
	 * and 8 such as 1, and indexD a value other than 5, 8 and 1 such as 3, giving rightAnswer
	 * "choiceC".
	 */
	private void creatAnswerData() {
		chooseList.clear();
		ChooseWord word1 = new ChooseWord();
		ChooseWord word2 = new ChooseWord();
		ChooseWord word3 = new ChooseWord();
		ChooseWord word4 = new ChooseWord();
		int indexA = -1;
		int indexB = -1;
		int indexC = -1;
		int indexD = -1;
		keyIndex = getRandomAnswerIndex();
		String answer = listExplan.get(index); // 正确解释
		switch (keyIndex) {
		case 0:
			word1.setOptions(answer);
			indexA = index; // 记下A的索引
			// 生成随机不重复数
			indexB = getOptionsFirstIndex(index);
			indexC = getOptionsSecondIndex(index, indexB);
			indexD = getOptionsThirdIndex(index, indexB, indexC);
			word2.setOptions(listExplan.get(indexB));
			word3.setOptions(listExplan.get(indexC));
			word4.setOptions(listExplan.get(indexD));
			rightAnswer = "choiceA";
			break;

		case 1:
			word2.setOptions(answer);
			indexB = index; // 记下B的索引
			// 生成随机不重复数
			indexA = getOptionsFirstIndex(index);
			indexC = getOptionsSecondIndex(index, indexA);
			indexD = getOptionsThirdIndex(index, indexA, indexC);
			word1.setOptions(listExplan.get(indexA));
			word3.setOptions(listExplan.get(indexC));
			word4.setOptions(listExplan.get(indexD));
			rightAnswer = "choiceB";
			break;

		case 2:
			word3.setOptions(answer);
			indexC = index; // 记下C的索引
			// 生成随机不重复数
			indexA = getOptionsFirstIndex(index);
			indexB = getOptionsSecondIndex(index, indexA);
			indexD = getOptionsThirdIndex(index, indexA, indexB);
			word1.setOptions(listExplan.get(indexA));
			word2.setOptions(listExplan.get(indexB));
			word4.setOptions(listExplan.get(indexD));
			rightAnswer = "choiceC";
			break;

		case 3:
			word4.setOptions(answer);
			indexD = index; // 记下D的索引
			// 生成随机不重复数
			indexA = getOptionsFirstIndex(index);
			indexB = getOptionsSecondIndex(index, indexA);
			indexC = getOptionsThirdIndex(index, indexA, indexB);
			word1.setOptions(listExplan.get(indexA));
			word2.setOptions(listExplan.get(indexB));
			word3.setOptions(listExplan.get(indexC));
			rightAnswer = "choiceD";
			break;

		default:
			break;
		}
		// All four indexes and the answer slot go into the pending record, so readAnswerData can
		// rebuild the identical arrangement later.
		listenData = new SentenceListenedData();
		listenData.setA_index(indexA);
		listenData.setB_index(indexB);
		listenData.setC_index(indexC);
		listenData.setD_index(indexD);
		listenData.setAnswer_index(keyIndex);
		listenData.setId_Index(index);
		Logger.v(TAG, "set  indexA = " + indexA + "   indexB = " + indexB
				+ "  indexC = " + indexC + "   indexD" + indexD);

		chooseList.add(word1);
		chooseList.add(word2);
		chooseList.add(word3);
		chooseList.add(word4);
	}

	/**
	 * Rebuilds the options for the current question from its stored record. This assumes
	 * listenedList.get(index) belongs to question index, which holds because records are added one
	 * per question in order. The correct slot always takes listExplan[index]; only the other three
	 * slots use the stored indexes.
	 */
	private void readAnswerData() {
		chooseList.clear();
		ChooseWord word1 = new ChooseWord();
		ChooseWord word2 = new ChooseWord();
		ChooseWord word3 = new ChooseWord();
		ChooseWord word4 = new ChooseWord();
		listenedList = SentenceListenedDao.getInstance()
				.findSentenceListened();
		Logger.v(TAG, "readAnswerData listenedList.size() = "
				+ listenedList.size() + "   index = " + index);
		// Throws if fewer than index + 1 records exist; callers check the size before calling.
		SentenceListenedData listenedData = listenedList.get(index);

		int indexA = listenedData.getA_index();
		int indexB = listenedData.getB_index();
		int indexC = listenedData.getC_index();
		int indexD = listenedData.getD_index();
		keyIndex = listenedData.getAnswer_index();
		String answer = listExplan.get(index); // 正确解释
		switch (keyIndex) {
		case 0:
			word1.setOptions(answer);
			word2.setOptions(listExplan.get(indexB));
			word3.setOptions(listExplan.get(indexC));
			word4.setOptions(listExplan.get(indexD));
			rightAnswer = "choiceA";
			break;

		case 1:
			word2.setOptions(answer);
			word1.setOptions(listExplan.get(indexA));
			word3.setOptions(listExplan.get(indexC));
			word4.setOptions(listExplan.get(indexD));
			rightAnswer = "choiceB";
			break;

		case 2:
			word3.setOptions(answer);
			word1.setOptions(listExplan.get(indexA));
			word2.setOptions(listExplan.get(indexB));
			word4.setOptions(listExplan.get(indexD));
			rightAnswer = "choiceC";
			break;

		case 3:
			word4.setOptions(answer);
			word1.setOptions(listExplan.get(indexA));
			word2.setOptions(listExplan.get(indexB));
			word3.setOptions(listExplan.get(indexC));
			rightAnswer = "choiceD";
			break;

		default:
			break;
		}
		chooseList.add(word1);
		chooseList.add(word2);
		chooseList.add(word3);
		chooseList.add(word4);
	}

	private void initAnswerData() {
		listenedList = SentenceListenedDao.getInstance()
				.findSentenceListened();
		Logger.v(TAG, "initAnswerData listenedList.size() = "
				+ listenedList.size() + "   index = " + index);
		// Reuses the stored layout only when records exist past the current question; otherwise it
		// draws new options. After onCreate clears the DAO the size is 0, so the first question is
		// always generated.
		if (listenedList != null && listenedList.size() > index + 1) {
			readAnswerData();
		} else {
			creatAnswerData();
		}
	}

	/**
	 * 设置进度
	 */
	private void showProgress(int index) {
		// Each threshold lights one more marker, so the markers fill cumulatively. Index 3, for
		// example, updates start1, start2 and start3; index 10 also sets the end image, and index
		// 0 restores start1 to its initial image.
		if (index >= 1) {
			ImageView start = (ImageView) findViewById(R.id.start1);
			start.setImageResource(R.drawable.start1);
			Logger.v(TAG, "index = " + index);

		}
		if (index >= 2) {
			ImageView start = (ImageView) findViewById(R.id.start2);
			start.setImageResource(R.drawable.studied);
		}
		if (index >= 3) {
			ImageView start = (ImageView) findViewById(R.id.start3);
			start.setImageResource(R.drawable.studied);
		}
		if (index >= 4) {
			ImageView start = (ImageView) findViewById(R.id.start4);
			start.setImageResource(R.drawable.studied);
		}
		if (index >= 5) {
			ImageView start = (ImageView) findViewById(R.id.start5);
			start.setImageResource(R.drawable.studied);
		}
		if (index >= 6) {
			ImageView start = (ImageView) findViewById(R.id.start6);
			start.setImageResource(R.drawable.studied);
		}
		if (index >= 7) {
			ImageView start = (ImageView) findViewById(R.id.start7);
			start.setImageResource(R.drawable.studied);
		}
		if (index >= 8) {
			ImageView start = (ImageView) findViewById(R.id.start8);
			start.setImageResource(R.drawable.studied);
		}
		if (index >= 9) {
			ImageView start = (ImageView) findViewById(R.id.start9);
			start.setImageResource(R.drawable.studied);
		}
		if (index == 10) {
			ImageView end = (ImageView) findViewById(R.id.img_end);
			end.setImageResource(R.drawable.end1);
		}
		if (index == 0) {
			ImageView start = (ImageView) findViewById(R.id.start1);
			start.setImageResource(R.drawable.start);
		}

	}

	// 以下为测试选项数据--------------------------------------------------------------------------------------------
	private int getOptionsFirstIndex(int Numkey) {
		// 生成新的Random对象
		int randomNum;
		// Draws from [0, listSize) and retries recursively with a fresh Random until the value
		// differs from Numkey. A result therefore exists only when listSize is at least 2.
		if (isTestData) {
			randomNum = new Random().nextInt(maxSize);// 包含0，不包含maxSize；
		} else {
			randomNum = new Random().nextInt(listSize);
		}
		if (randomNum == Numkey) {// 如果生成的随机数与关键词生成的随机数重复，递归调用该方法
			randomNum = getOptionsFirstIndex(Numkey);
		}
		return randomNum;
	}

	/**
	 * Same retry scheme as getOptionsFirstIndex, excluding both earlier indexes.
	 */
	private int getOptionsSecondIndex(int Numkey, int NumFirst) {
		// 生成新的Random对象
		int randomNum;
		if (isTestData) {
			randomNum = new Random().nextInt(maxSize);// 包含0，不包含maxSize；
		} else {
			randomNum = new Random().nextInt(listSize);
		}
		if (randomNum == Numkey || randomNum == NumFirst) {// 如果生成的随机数与生成的其中一个随机数重复，递归调用该方法
			randomNum = getOptionsSecondIndex(Numkey, NumFirst);
		}
		return randomNum;
	}

	/**
	 * Excludes three indexes, so listSize must be at least 4 for the recursion to reach a result.
	 */
	private int getOptionsThirdIndex(int Numkey, int NumFirst, int NumSecond) {
		// 生成新的Random对象
		int randomNum;
		if (isTestData) {
			randomNum = new Random().nextInt(maxSize);// 包含0，不包含maxSize；
		} else {
			randomNum = new Random().nextInt(listSize);
		}
		if (randomNum == Numkey || randomNum == NumFirst
				|| randomNum == NumSecond) {// 如果生成的随机数与生成的其中一个随机数重复，递归调用该方法
			randomNum = getOptionsThirdIndex(Numkey, NumFirst, NumSecond);
		}
		return randomNum;
	}

	/**
	 * Uniform over 0 to 3, one value per option slot.
	 */
	private int getRandomAnswerIndex() {
		return new Random().nextInt(4);
	}

	private void initTestAnswer() {
		// Adds maxSize - WORDSIZE placeholder explanations; with maxSize equal to WORDSIZE the
		// loop adds none.
		for (int index = 0; index < maxSize - WORDSIZE; index++) {
			listExplan.add("v假的；测试数据 " + index);
		}
	}

	// 以上为测试选项数据--------------------------------------------------------------------------------------------

	@Override
	protected void initView() {
		myScrollView = (MikeScrollView) findViewById(R.id.mike_scroll_view);
		lv_choice = (NoScrollListView) findViewById(R.id.lv_choice);
		lv_choice.setVisibility(View.VISIBLE);
		img_listen = (ImageView) findViewById(R.id.img_listen);
		img_show = (TextView) findViewById(R.id.img_show);
		layout_nextbtn = (RelativeLayout) findViewById(R.id.layout_nextbtn);
		tv_play_sentence = (TextView) findViewById(R.id.tv_play_sentence);
		tv_progress = (TextView) findViewById(R.id.text_progress);
		layout_next = (RelativeLayout) findViewById(R.id.layout_next);
		layout_word = (RelativeLayout) findViewById(R.id.layout_word);
		layout_result_num = (RelativeLayout) findViewById(R.id.layout_result_num);
		tv_rightnum = (TextView) findViewById(R.id.tv_rightnum);
		tv_wrongnum = (TextView) findViewById(R.id.tv_wrongnum);
		image_play = (ImageView) findViewById(R.id.img_play);
		tv_time = (TextView) findViewById(R.id.tv_time);
		seekbar = (SeekBar) findViewById(R.id.video_pb_seekbar);

		// The cast requires the img_listen background in the layout to be an AnimationDrawable.
		animationDrawable = (AnimationDrawable) img_listen.getBackground();
	}

	private void setListener() {
		img_listen.setOnClickListener(this);
		img_show.setOnClickListener(this);
		layout_nextbtn.setOnClickListener(this);
		layout_next.setOnClickListener(this);
		tv_play_sentence.setOnClickListener(this);
	}

	boolean isResult = false;
	boolean isOver = false;

	@Override
	public void onClick(View view) {
		// Only layout_next, img_listen, layout_nextbtn and the left title button do anything here.
		// Clicks on img_show and tv_play_sentence fall through to default.
		switch (view.getId()) {
		case R.id.layout_next:
			Log.i(TAG, "点击=======================");
			break;
		case R.id.img_listen:
			autoPlayAudio();
			break;
		case R.id.layout_nextbtn:// 下一个按钮
			animationNextPlay();
			break;
		// These ids come from the title bar button that onCreate registers with this listener
		// through setLeftButton.
		case R.id.btn_Left:
		case R.id.tv_left:
			keyBack();
			break;
		default:
			break;
		}

	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("退出将丢失当前进度，确定退出?");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Confirming the exit submits the listening time and drops all stored records before
		// finishing, so a later session does not reuse them.
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new UpdaateListenTime(SentenceListenActivity.this).submit();
				listenedDao.deleteAll();
				myPlayer = null;
				dialog.dismiss();
				finish();
			}
		});
		builder.create().show();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i(TAG, isResult + "======myClick=====" + myClick);
		// Answers are ignored while the result dialog is open (isResult) and after the first click
		// on a question (myClick).
		if (!isResult) {
			if (myClick) {
				myClick = false;// 防止出现多起同样动画
				setAnswerClick(true);
				listenedList = SentenceListenedDao.getInstance()
						.findSentenceListened();
				// A question that is still unanswered has exactly index records, so this holds and
				// the choice is stored and counted. A revisited question already has a record, so
				// the click is only scheduled to advance.
				if (listenedList.size() <= index + 1) {
					listenData.setChoice_index(position);
					Logger.v(TAG, "position = " + position);
					long result = SentenceListenedDao.getInstance()
							.addSentenceListened(listenData);
					Logger.v(TAG, "插入数据库结果result = " + result
							+ "   listenedList.size() = " + listenedList.size());
					judgeResult(position, true);
				}
				// Fires MyTask after one second; its message reaches handler, which cancels the
				// timer and advances. onFling clears mTimer to drop this advance.
				mTimer = new Timer();
				mTimer.schedule(new MyTask(), 1000);
			}
		}
	}

	/**
	 * Maps the row position to "choiceA".."choiceD" in values, marks that row in boolList and
	 * redraws the list. If the flag at position is already true, values keeps its previous entry.
	 * With isDone true it also counts the answer: picking row 1 when rightAnswer is "choiceB" adds
	 * one to rightNum, and any other row adds one to wrongNum.
	 */
	private void judgeResult(int position, boolean isDone) {
		isClickAnalay = true;
		isChoosed = true;// 标记是否已经选择，当选错时显示正确答案用
		if (boolList.get(position) == false && position == 0) {
			values.clear();
			values.add("choiceA");
			setBoolListFalse();
			boolList.set(position, true);
			adapter.notifyDataSetChanged();
		} else if (boolList.get(position) == false && position == 1) {
			values.clear();
			values.add("choiceB");
			setBoolListFalse();
			boolList.set(position, true);
			adapter.notifyDataSetChanged();
		} else if (boolList.get(position) == false && position == 2) {
			values.clear();
			values.add("choiceC");
			setBoolListFalse();
			boolList.set(position, true);
			adapter.notifyDataSetChanged();
		} else if (boolList.get(position) == false && position == 3) {
			values.clear();
			values.add("choiceD");
			setBoolListFalse();
			boolList.set(position, true);
			adapter.notifyDataSetChanged();
		}
		if (isDone) {
			doneCount++;
			if (values.get(0).equals(rightAnswer)) {
				rightNum++;
			} else {
				wrongNum++;
			}
		}
		showRightNum();
	}

	private void autoPlayAudio() {
		// The screen-off receiver is registered before the playback checks and is removed only in
		// onCompletion or onDestroy; isReceiverRegistered records which case applies.
		IntentFilter filter = new IntentFilter(); // 创建IntentFilter对象
		Intent intent = this.intent;
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(myReceiverScreenOff, filter); // 注册Broadcast Receiver
		isReceiverRegistered = true;
		// Playback is skipped when the group is over or index is past the audio list.
		if (listEnAudio.size() > 0 && !isResult && index < listEnAudio.size()) {
			myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
			myPlayer.play(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					// Adds the finished clip's duration to the shared total that UpdaateListenTime
					// presumably submits.
					MyMediaPlayer.totalPlayTime += mediaPlayer.getDuration();
					if (isReceiverRegistered) {
						unregisterReceiver(myReceiverScreenOff); // 取消广播事件监听
						isReceiverRegistered = false;
					}
					stopAnimationDrawable();
				}
			});
			// The speaker animation starts only if the player reports playing right after play
			// returns.
			if (myPlayer.getPlayer().isPlaying()) {
				startAnimationDrawable();
			}
			MobclickAgent.onEvent(this, "musicPlay");
			saveLocalLinsten();

		}
	}

	private void delayPlay() {
		// An alpha of 1 to 1 changes nothing visible; the animation acts as a 600 ms delay whose
		// end triggers the first playback.
		AlphaAnimation time = new AlphaAnimation(1, 1);
		time.setDuration(AnimationTime); // 动画时间
		lv_choice.startAnimation(time);
		time.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				autoPlayAudio();
			}
		});
	}

	/**
	 * Runs on the Timer thread, so it only posts message 0 and leaves the UI work to handler.
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Created while the activity object is constructed, so its messages are handled on that
	 * thread's looper, the main thread. The null check lets onFling cancel an advance that is
	 * already queued.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mTimer == null) {
				return;
			}
			mTimer.cancel();
			animationNextPlay();

		}
	};
	private Timer mTimer;

	private void showRightNum() {
		layout_next.setVisibility(View.VISIBLE);
		tv_rightnum.setText("" + rightNum);
		tv_wrongnum.setText("" + wrongNum);
	}

	/**
	 * Pauses audio and fades the options out while leftIndexAdd moves index forward or opens the
	 * result dialog on the last question. When the fade-out ends it fades back in and calls
	 * showNextWord. After the fade-in it re-enables clicks only for a question with no record, and
	 * plays audio only if showNextWord left isAutoRead true.
	 */
	private void animationNextPlay() {
		myPlayer.getPlayer().pause();
		layout_next.setVisibility(View.INVISIBLE);
		AlphaAnimation time = new AlphaAnimation(1, 0);
		time.setDuration(AnimationTime); // 动画时间
		// Repeated after leftIndexAdd, because leftIndexAdd may set isResult. The fade-in listener
		// is then attached only when the group is not over or almost every question has a record.
		if (!isResult || listenedList == null
				|| listenedList.size() >= listSize - 1) {
			lv_choice.startAnimation(time);
			leftIndexAdd();
			if (!isResult || listenedList == null
					|| listenedList.size() >= listSize - 1) {
				time.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						AlphaAnimation time = new AlphaAnimation(0, 1);
						time.setDuration(AnimationTime); // 动画时间
						lv_choice.startAnimation(time);
						showNextWord();
						time.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								listenedList = SentenceListenedDao
										.getInstance().findSentenceListened();
								Logger.v(TAG, "查询数据库---------------");
								if (listenedList != null
										&& listenedList.size() < index + 1) {
									myClick = true;
									setAnswerClick(false);
								}
								if (isAutoRead) {
									autoPlayAudio();
								}

							}

						});

					}

				});
			}
		}

	}

	/**
	 * Moves back one question, never below 0, then shows its stored answer. onFling calls this
	 * only when index > 0, and every earlier question has a record, so showPreviousWord finds one.
	 */
	private void animationPreviousPlay() {
		myPlayer.getPlayer().pause();
		layout_next.setVisibility(View.INVISIBLE);
		AlphaAnimation time = new AlphaAnimation(1, 0);
		time.setDuration(AnimationTime); // 动画时间
		lv_choice.startAnimation(time);
		rightIndexSub();
		time.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				AlphaAnimation time = new AlphaAnimation(0, 1);
				time.setDuration(AnimationTime); // 动画时间
				lv_choice.startAnimation(time);
				showPreviousWord();
			}

		});
	}

	/**
	 * The zero-length fade-out takes effect at once, and index returns to 0 before the listener
	 * runs. clearChoose and showWord then display question 1 with fresh options, and after the
	 * fade-in clicks are re-enabled and audio plays.
	 */
	private void animationStartOver() {
		myPlayer.getPlayer().pause();
		layout_next.setVisibility(View.GONE);
		AlphaAnimation time = new AlphaAnimation(1, 0);
		time.setDuration(0); // 动画时间
		lv_choice.startAnimation(time);
		index = 0;
		time.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				AlphaAnimation time = new AlphaAnimation(0, 1);
				time.setDuration(AnimationTime); // 动画时间
				lv_choice.startAnimation(time);
				clearChoose();
				showWord();
				time.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						myClick = true;
						autoPlayAudio();
					}

				});
			}

		});
	}

	/**
	 * A stored record means the question was answered. In that case it shows the saved option
	 * layout, replays the saved choice with isDone false so nothing is counted, and blocks further
	 * clicks and autoplay. Otherwise it generates new options and allows autoplay.
	 */
	private void showNextWord() {
		tv_play_sentence.setText(REMIND);
		listenedList = SentenceListenedDao.getInstance()
				.findSentenceListened();
		Logger.v(TAG, "查询数据库---------------");
		if (listenedList != null && listenedList.size() >= index + 1) {
			readAnswerData();
			Logger.v(TAG, "showNextWord listenedList.size() = "
					+ listenedList.size() + "   index = " + index);
			int pos = listenedList.get(index).getChoice_index();
			Logger.v(TAG, "showNextWord pos = " + pos);
			myClick = false;
			setAnswerClick(true);
			judgeResult(pos, false);
			adapter.notifyDataSetChanged();
			showWord();
			isAutoRead = false;

		} else {
			clearChoose();
			showWord();
			isAutoRead = true;
		}
	}

	/**
	 * Always reads a stored record; this is reached only by moving back to an answered question.
	 */
	private void showPreviousWord() {
		tv_play_sentence.setText(REMIND);
		readAnswerData();
		Logger.v(TAG, "showPreviousWord listenedList.size() = "
				+ listenedList.size() + "   index = " + index);
		int pos = listenedList.get(index).getChoice_index();
		Logger.v(TAG, "showPreviousWord pos = " + pos);
		myClick = false;
		setAnswerClick(true);
		judgeResult(pos, false);
		adapter.notifyDataSetChanged();
		showWord();

	}

	public void setBoolListFalse() {
		boolList.set(0, false);
		boolList.set(1, false);
		boolList.set(2, false);
		boolList.set(3, false);
		boolList.set(4, false);
		boolList.set(5, false);
		boolList.set(6, false);
	}

	private void clearChoose() {
		tv_play_sentence.setText(REMIND);
		values.clear();
		// The "null" placeholder keeps values.get(0) valid for the adapter, and it matches no
		// slot. So although isClickAnalay stays true, the adapter takes the wrong-answer branch,
		// marks no row, and with isChoosed false also leaves the correct row unmarked.
		values.add("null");
		setBoolListFalse();
		chooseList.clear();
		isChoosed = false;// 标记是否已经选择，当不点下一个按钮而点击上一个按钮后得到页面的状态
		// Draws new options and a new pending record for the current index.
		creatAnswerData();
		adapter.notifyDataSetChanged();
	}

	private void showWord() {
		// Displays a one-based position. For example, index 0 of 10 sentences shows "1/10   ".
		tv_progress.setText(index + 1 + "/" + listSize + "   ");
	}

	private void leftIndexAdd() {
		// With 10 sentences, index 8 becomes 9, and a call at index 9 opens the result dialog
		// instead. The test flag in Constants ends the group early, once index reaches 2.
		if (index < listSize - 1) {
			index++;
			if (Constants.isSentenceListenTest && index == 2) {
				isResult = true;
				showResultDialog();
				Logger.v(TAG, "listenedList.size() >= (index+1) = " + listenedList.size());
			}
			Logger.v(TAG, "index = " + index);
		} else if (index == listSize - 1) {
			isResult = true;
			showResultDialog();
			MobclickAgent.onEvent(getApplicationContext(), "学习听句修炼结束");
		}
	}

	private void rightIndexSub() {
		if (index > 0) {
			index--;
		}
	}

	private void showResultDialog() {
		// Submits the listening time before asking whether to repeat the group or move on. Both
		// answers clear isResult and the stored records.
		new UpdaateListenTime(this).submit();
		final MyDialog dialog = new MyDialog(this);
		dialog.showDialog(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {

				case R.id.img_yes:
					Logger.v(TAG, "YSE");
					isResult = false;
					setAnswerClick(false);
					listenedDao.deleteAll();
					dialog.dismissDialog();
					startOver();
					break;
				case R.id.img_no:
					Logger.v(TAG, "NO");
					isResult = false;
					listenedDao.deleteAll();
					dialog.dismissDialog();
					toPractice();
					break;
				}
			}
		}, "本组修炼已完成", R.layout.dialog_result, "", R.drawable.dialog_left,
				R.drawable.dialog_right);
	}

	/**
	 * Resets right and wrong counts before the restart animation. doneCount keeps its value, so
	 * swiping remains enabled.
	 */
	private void startOver() {
		rightNum = 0;
		wrongNum = 0;
		clearChoose();
		animationStartOver();

	}

	private void toPractice() {
		// Stops audio before finishing, then hands the same sentence list and title to
		// SentencePracticeActivity.
		stopPlay();
		finish();
		Intent intent = new Intent(this, SentencePracticeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("SentenceList", listSencent);
		bundle.putString("title", title);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandler = false;
		// Back always goes through keyBack and its confirmation dialog. Other keys return false
		// without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			keyBack();
			isHandler = true;
		}

		return isHandler;
	}

	public void keyBack() {

		stopPlay();

		if (animationDrawable.isRunning()) {
			stopAnimationDrawable();
		}
		showDialog();
	}

	private void stopPlay() {
		MyMediaPlayer.isPlay = false;
		AudioProgressEngineImpl.isPlay = false;

		// The null checks are needed because confirming the exit dialog sets myPlayer to null.
		if (myPlayer != null && myPlayer.getPlayer() != null) {
			myPlayer.stop();
		}
	}

	private void destoryLastActivity() {

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each return to the foreground re-enables automatic playback for the next question shown.
		isAutoRead = true;
		restoreRightButtonColor();
		Logger.v(TAG, "onStart");
	}

	@Override
	protected void onDestroy() {
		saveAllListenData();
		new UpdaateListenTime(this).submit();
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so the
		// flag guards the call.
		if (isReceiverRegistered) {
			unregisterReceiver(myReceiverScreenOff);
			isReceiverRegistered = false;
		}
		super.onDestroy();
	}

	/**
	 * Stops playback and the speaker animation when the screen turns off, but only if audio is
	 * playing.
	 */
	private BroadcastReceiver myReceiverScreenOff = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (myPlayer.getPlayer().isPlaying()) {
				Log.d(TAG, "receiver screenoff broadcastreceiver");
				myPlayer.stop();
				stopAnimationDrawable();
			}
		}
	};


	public boolean isAutoRead = true;
	/**
	 * A horizontal travel of more than 50 px counts as a swipe. A velocity threshold of 0 accepts
	 * any non-zero horizontal speed.
	 */
	private static final int FLING_MIN_DISTANCE = 50;
	private static final int FLING_MIN_VELOCITY = 0;
	/**
	 * Duration in milliseconds of each fade, and of the delay before the first playback.
	 */
	private static final int AnimationTime = 600;

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View view , MotionEvent event) {
		// Passes touches to the detector, which reports swipes through onFling.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		// Any swipe first stops the speaker animation and cancels a pending auto-advance,
		// including a message already posted to handler.
		if (animationDrawable != null && animationDrawable.isRunning()) {
			stopAnimationDrawable();
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			handler.removeMessages(0);
		}
		// A right-to-left swipe, for example from x 300 to x 200, is 100 px > 50 and goes forward,
		// but only if the current question has a record. A left-to-right swipe goes back if index
		// > 0. Both directions require at least one fresh answer this session.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			listenedList = SentenceListenedDao.getInstance()
					.findSentenceListened();
			if (listenedList != null && listenedList.size() >= index + 1) {
				if (doneCount > 0) {
					animationNextPlay();
				}
				
			}
		}else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			if (index > 0) {
				if (doneCount > 0) {
					animationPreviousPlay();
				}
			}

		}
		
		// Returns false, so the gesture is never reported as consumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	private void stopAnimationDrawable() {
		if (animationDrawable != null) {
			// Switching to one-shot lets a running loop stop at its last frame instead of being
			// cut off mid-cycle.
			animationDrawable.setOneShot(true);
		}
	}

	private void startAnimationDrawable() {
		if (animationDrawable != null) {
			// Sets looping, then stops and restarts so the animation always begins from its first
			// frame.
			animationDrawable.setOneShot(false);
			animationDrawable.stop();
			animationDrawable.start(); // 开始动画
		}
	}

	private void setAnswerClick(boolean flag) {
	}

	/**
	 * Renders the four options from the activity's shared chooseList and colours them from the
	 * activity's values, rightAnswer, isClickAnalay and isChoosed. The holder field points at the
	 * row most recently bound, so the set methods are valid only inside getView.
	 */
	class MyChoiceListViewAdapter extends BaseAdapter implements
			View.OnClickListener {

		private Context context;
		private ViewHolder holder;
		private ArrayList<ChooseWord> list;

		public MyChoiceListViewAdapter(Context context,
				ArrayList<ChooseWord> list) {
			this.context = context;
			this.list = list;
		}

		public MyChoiceListViewAdapter(Context context) {
			this.context = context;
		}

		public void setData(ArrayList<ChooseWord> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int id) {
			// Uses the position as the row id.
			return id;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup viewGroup) {
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_choice_explan, null);
				holder = new ViewHolder();
				holder.img_select = (ImageView) convertView
						.findViewById(R.id.img_select);
				holder.img_result = (ImageView) convertView
						.findViewById(R.id.img_result);
				holder.tv_select = (TextView) convertView
						.findViewById(R.id.tv_select);
				holder.tv_answer = (TextView) convertView
						.findViewById(R.id.tv_answer);
				holder.ll_item_choice = (LinearLayout) convertView
						.findViewById(R.id.ll_item_choice);
				holder.layout_item = (RelativeLayout) convertView
						.findViewById(R.id.layout_item);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (list != null) {
				holder.tv_answer.setText("" + list.get(position).getOptions());
			}
			// Each row is first reset to the neutral colours and its plain A-D icon, because
			// recycled row views keep the styling of whatever they showed before.
			initNormalState();
			if (position == 0) {
				setNormal(R.drawable.btn_a_nor);
			} else if (position == 1) {
				setNormal(R.drawable.btn_b_nor);
			} else if (position == 2) {
				setNormal(R.drawable.btn_c_nor);
			} else if (position == 3) {
				setNormal(R.drawable.btn_d_nor);
			}

			// For example, with rightAnswer "choiceC" and the user on row 1, values holds
			// "choiceB". Row 1 gets the B wrong icon and row 2 the C right icon. Had row 2 been
			// chosen, only row 2 would be marked right.
			if (isClickAnalay) {
				if (values.get(0).equals(rightAnswer)) {
					if (values.get(0).equals("choiceA") && position == 0) {
						setRight(R.drawable.btn_a_right);
					} else if (values.get(0).equals("choiceB") && position == 1) {
						setRight(R.drawable.btn_b_right);
					} else if (values.get(0).equals("choiceC") && position == 2) {
						setRight(R.drawable.btn_c_right);
					} else if (values.get(0).equals("choiceD") && position == 3) {
						setRight(R.drawable.btn_d_right);
					}
				} else {
					wrongAnswer = values.get(0);
					if (values.get(0).equals("choiceA") && position == 0) {
						setWrong(R.drawable.btn_a_wrong);
					} else if (values.get(0).equals("choiceB") && position == 1) {
						setWrong(R.drawable.btn_b_wrong);
					} else if (values.get(0).equals("choiceC") && position == 2) {
						setWrong(R.drawable.btn_c_wrong);
					} else if (values.get(0).equals("choiceD") && position == 3) {
						setWrong(R.drawable.btn_d_wrong);
					}

					if (isChoosed) {
						if (rightAnswer.equals("choiceA") && position == 0) {
							setRight(R.drawable.btn_a_right);
						} else if (rightAnswer.equals("choiceB")
								&& position == 1) {
							setRight(R.drawable.btn_b_right);
						} else if (rightAnswer.equals("choiceC")
								&& position == 2) {
							setRight(R.drawable.btn_c_right);
						} else if (rightAnswer.equals("choiceD")
								&& position == 3) {
							setRight(R.drawable.btn_d_right);
						}
					}
				}
			}
			return convertView;
		}

		private void setNormal(int selectId) {
			holder.img_select.setImageResource(selectId);
		}

		private void setRight(int selectId) {
			holder.img_select.setImageResource(selectId);
		}

		private void setWrong(int selectId) {
			holder.img_select.setImageResource(selectId);
		}

		private void setRight(String choice) {
			holder.tv_answer.setTextColor(getRightColor());
			holder.tv_select.setTextColor(getRightColor());
			holder.tv_select.setText(choice + ".");
		}

		private void setWrong(String choice) {
			holder.tv_answer.setTextColor(getWrongColor());
			holder.tv_select.setTextColor(getWrongColor());
			holder.tv_select.setText(choice + ".");
		}

		private int getRightColor() {
			return Color.argb(255, 172, 203, 205);
		}

		private int getWrongColor() {
			return Color.argb(255, 255, 59, 126);
		}

		private int getNormalColor() {
			return Color.argb(255, 119, 119, 119);
		}

		private int getChoosedBackgroundColor() {
			return Color.argb(255, 242, 239, 239);
		}

		private int getNormalBackgroundColor() {
			return Color.argb(255, 248, 248, 248);
		}

		private void initNormalState() {
			holder.tv_select.setTextColor(getNormalColor());
			holder.tv_answer.setTextColor(getNormalColor());
		}

		@Override
		public void onClick(View view) {

		}

		/**
		 * Caches the views of one item_choice_explan row in its tag, so a recycled row skips the
		 * findViewById lookups.
		 */
		class ViewHolder {
			ImageView img_select;
			ImageView img_result;
			TextView tv_select;
			TextView tv_answer;
			LinearLayout ll_item_choice;
			RelativeLayout layout_item;
		}
	}
}

/*
 * Runs a listening quiz over the sentences passed in the fragment arguments. For each sentence it
 * plays the audio and shows four translations: the right one and three drawn at random from other
 * sentences. Each pick is stored as a SentenceListenedData row in SentenceListenedDao, and the
 * static rightNum and wrongNum tallies are updated. A stored row for a question (row count at
 * least index + 1) marks it as answered. Revisited questions are rebuilt from their rows instead
 * of being drawn again. Forward moves come from the next button, a left swipe, or a 600 ms timer
 * whose message reaches the Handler. On the last question these paths call showResult.
 */
package com.jalrodex.ieltstone.ui.course.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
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
import com.jalrodex.ieltstone.BaseFragment;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.data.database.SentenceListenedDao;
import com.jalrodex.ieltstone.engine.impl.AudioProgressEngineImpl;
import com.jalrodex.ieltstone.entiy.ChooseWord;
import com.jalrodex.ieltstone.entiy.GateInfo;
import com.jalrodex.ieltstone.entiy.SentenceListenedData;
import com.jalrodex.ieltstone.entiy.SentenceRecordInfo;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;
import com.jalrodex.ieltstone.view.callback.GateFinishCallBackListener;
import com.jalrodex.ieltstone.widgets.MikeScrollView;
import com.jalrodex.ieltstone.widgets.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click, list-item, touch and gesture listener, so each callback below reads and
 * changes the same quiz fields directly.
 */
public class zycSentenceExamFor21Fragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {
	private static final String TAG = "SentenceExamFor21Fragment";
	private ImageView image_play;
	private TextView tv_time;
	private SeekBar seekbar;
	/**
	 * Duration in milliseconds for the fade-out, the fade-in and the silent delay before the first
	 * autoplay.
	 */
	private static final int AnimationTime =400;
	private AnimationDrawable animationDrawable;
	/**
	 * Stays false until the first judgeResult call; until then the adapter draws every option in
	 * its plain state.
	 */
	private boolean isClickAnalay = false;
	private String wrongAnswer = "";
	/**
	 * Holds one of "choiceA" to "choiceD", naming the slot that holds the correct translation;
	 * judgeResult and the adapter compare values.get(0) against it.
	 */
	private String rightAnswer = "choiceA";
	/**
	 * 选项的布尔值数组
	 */
	private List<Boolean> boolList;
	private MyChoiceListViewAdapter adapter;
	private ArrayList<ChooseWord> chooseList;
	private Context context;
	private NoScrollListView lv_choice;
	private ImageView img_listen;
	private RelativeLayout layout_nextbtn;
	private TextView tv_play_sentence;
	private TextView text_progress;
	private TextView tv_explan;
	private RelativeLayout layout_next;
	private RelativeLayout layout_word;
	private RelativeLayout layout_result_num;
	private TextView tv_rightnum;
	private TextView tv_wrongnum;
	public GateInfo gateInfo;//关卡数据
	public ArrayList<SentenceRecordInfo> listSencent;
	private Intent intent;
	private MyMediaPlayer myPlayer;
	/**
	 * Allows one answer per question: a pick sets it false, and only the end of the fade-in in
	 * animationNextPlay sets it true again, when the new question has no stored row.
	 */
	private boolean myClick = true;
	private ArrayList<String> listEnAudio;
	private ArrayList<String> listExplan;
	public static final String SENCENTTAG = "SENTENCES";
	public static final String WORDTAG = "WORDS";
	private GateFinishCallBackListener mListener;
	private RelativeLayout layout_mid, layout_left, layout_rigtht;
	/**
	 * Holds one entry: "choiceA" to "choiceD" for the picked slot, or "null" after clearChoose so
	 * that it matches no slot.
	 */
	private List<String> values = new ArrayList<String>();
	private String REMIND = "";
	/**
	 * listSize and maxSize are both set from listSencent.size(); with isTestData false, the
	 * distractor searches draw from listSize.
	 */
	private int listSize;
	private int maxSize = 0;
	private boolean isTestData = false;
	/**
	 * Zero-based position of the current question in listSencent, listEnAudio, listExplan and the
	 * stored rows.
	 */
	private int index = 0;
	private int keyIndex = -1;
	private static SentenceListenedDao listenedDao;
	private SentenceListenedData listenData;
	/**
	 * These static counters are reset in init, so each new quiz starts from zero;
	 * sencent_DoneCount counts only first-time answers, not replays.
	 */
	public static int rightNum = 0;
	public static int wrongNum = 0;
	public static int sencent_DoneCount = 0;
	private ArrayList<SentenceListenedData> listenedList;
	private MikeScrollView myScrollView;
	/**
	 * Set true once an answer is given; the Handler ignores timer messages until then.
	 */
	private boolean myScorll = false;
	/**
	 * Created lazily on the first pick; cancelled by a fling and in onDestroyView so that a
	 * pending advance does not fire after a manual move or after the view is gone.
	 */
	private Timer mAutoScrollTimer = null;
	/**
	 * Only read by the adapter's log line.
	 */
	int position = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order below matters: stored answers are cleared first, because initAnswerData reads
		// them to decide between replaying and creating a question. initView also loads
		// listSencent and gateInfo from the arguments, which init needs.
		View view = inflater.inflate(R.layout.activity_sencent_exam_for21, null);
		// Clearing the stored rows lets each opening of the fragment start with no answered
		// questions.
		SentenceListenedDao.getInstance().deleteAll();
		initView(view);
		init();
		return view;
	}

	public void setOnFinishListener(GateFinishCallBackListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * Builds the audio and translation lists, the adapter and the gesture wiring, resets the
	 * static tallies, builds question one, and starts the delayed autoplay; the views from
	 * initView must already exist.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void init() {
		Logger.v(TAG, "init");
		listEnAudio = new ArrayList<String>();
		listExplan = new ArrayList<String>();
		// Listeners are attached here rather than in initView, so every view they use is already
		// bound.
		setListener();
		listenedDao =  SentenceListenedDao.getInstance();
		myPlayer = MyMediaPlayer.getInstance(context);
		chooseList = new ArrayList<ChooseWord>();
		adapter = new MyChoiceListViewAdapter(getActivity(),chooseList);
		mGestureDetector = new GestureDetector(context, this);
		myScrollView.setGestureDetector(mGestureDetector);
		lv_choice.setAdapter(adapter);
		lv_choice.setOnItemClickListener(this);
		// The tallies are static, so a previous quiz's counts would carry over without this reset.
		rightNum = 0;
		wrongNum = 0;
		sencent_DoneCount = 0;
		initData();
		showWord();
		delayPlay();
	}
	
	/**
	 * Without sentences or gate data it returns early, which leaves chooseList empty and the list
	 * showing no options.
	 */
	private void initData() {
		if (listSencent == null || gateInfo == null) {
			Logger.v(TAG, "listSencent is null ");
			return;
		}
		// Fills audio paths and translations in parallel, so position k in both lists belongs to
		// listSencent.get(k); it only fills when they are empty, which keeps a repeat call from
		// adding duplicates.
		if (listEnAudio == null || listEnAudio.size() <= 0 || listExplan == null || listExplan.size() <= 0) {
			for (int index = 0; index < listSencent.size(); index++) {
				listEnAudio.add(listSencent.get(index).getNativeEnAudio());
				listExplan.add(listSencent.get(index).getSentenceCn());
			}
		}
		// The distractor searches draw indices below listSize, so every option index is valid in
		// listExplan.
		listSize = listSencent.size();
		maxSize = listSize;
		initChooseData();
		initAnswerData();
	}
	
	/**
	 * 初始化选项的布尔值
	 */
	private void initChooseData() {
		// Seven flags are created, and setBoolListFalse resets all seven by position, so the list
		// must hold at least seven entries even though only positions 0 to 3 are offered.
		boolList = new ArrayList<Boolean>();
		for (int i = 0; i < 7; i++) {
			boolList.add(false);
		}
	}
	
	/**
	 * A stored row is reused only when more than index + 1 rows exist; otherwise a fresh random
	 * question is built.
	 */
	private void initAnswerData() {
		listenedList = SentenceListenedDao.getInstance().findSentenceListened();
		Logger.v(TAG, "initAnswerData listenedList.size() = "+listenedList.size()+"   index = "+index);
		if (listenedList != null && listenedList.size() > index + 1) {
			readAnswerData();
		} else {
			creatAnswerData();
		}
	}
	
	/**
	 * Indices into listExplan for the translations shown in slots A to D; they are copied into
	 * listenData so a later visit can show the same layout.
	 */
	int indexA = -1;
	int indexB = -1;
	int indexC = -1;
	int indexD = -1;
	/**
	 * 生成data
	 */
	private void creatAnswerData() {
		// Puts the correct translation in a random slot and fills the other three with distinct
		// random sentences. Example: index 2 and keyIndex 1 puts listExplan[2] in B. A might draw
		// 5, C must avoid 2 and 5 and might draw 0, D must avoid 2, 5 and 0 and might draw 7, and
		// rightAnswer becomes "choiceB". At least four sentences are needed, since the third
		// search must find an index different from three others.
		chooseList.clear();
		ChooseWord word1 = new ChooseWord();
		ChooseWord word2 = new ChooseWord();
		ChooseWord word3 = new ChooseWord();
		ChooseWord word4 = new ChooseWord();
		// The values 0 to 3 map to slots A to D and to the case labels below.
		keyIndex = getRandomAnswerIndex();
		if (listExplan != null && listExplan.size() > 0) {
			String answer = listExplan.get(index);
			switch (keyIndex) {
			case 0:
				word1.setOptions(answer);
				indexA = index;
				indexB = getOptionsFirstIndex(index);
				indexC = getOptionsSecondIndex(index, indexB);
				indexD = getOptionsThirdIndex(index, indexB, indexC);
				word2.setOptions(listExplan.get(indexB));
				word3.setOptions(listExplan.get(indexC));
				word4.setOptions(listExplan.get(indexD));
				rightAnswer = "choiceA";
				Logger.v(TAG, "rightAnswer is A = "+listExplan.get(indexA));
				break;
			case 1:
				word2.setOptions(answer);
				indexB = index;
				indexA = getOptionsFirstIndex(index);
				indexC = getOptionsSecondIndex(index, indexA);
				indexD = getOptionsThirdIndex(index, indexA, indexC);
				word1.setOptions(listExplan.get(indexA));
				word3.setOptions(listExplan.get(indexC));
				word4.setOptions(listExplan.get(indexD));
				rightAnswer = "choiceB";
				Logger.v(TAG, "rightAnswer is B = "+listExplan.get(indexB));
				break;
			case 2:
				word3.setOptions(answer);
				indexC = index;
				indexA = getOptionsFirstIndex(index);
				indexB = getOptionsSecondIndex(index, indexA);
				indexD = getOptionsThirdIndex(index, indexA, indexB);
				word1.setOptions(listExplan.get(indexA));
				word2.setOptions(listExplan.get(indexB));
				word4.setOptions(listExplan.get(indexD));
				rightAnswer = "choiceC";
				Logger.v(TAG, "rightAnswer is C = "+listExplan.get(indexC));
				break;
			case 3:
				word4.setOptions(answer);
				indexD = index;
				indexA = getOptionsFirstIndex(index);
				indexB = getOptionsSecondIndex(index, indexA);
				indexC = getOptionsThirdIndex(index, indexA, indexB);
				word1.setOptions(listExplan.get(indexA));
				word2.setOptions(listExplan.get(indexB));
				word3.setOptions(listExplan.get(indexC));
				rightAnswer = "choiceD";
				Logger.v(TAG, "rightAnswer is d = "+listExplan.get(indexD));
				break;
			default:
				break;
			}
			// The row is only prepared here; it is written to the DAO when the user picks an
			// option, after setChoice_index records the pick.
			listenData = new SentenceListenedData();
			listenData.setA_index(indexA);
			listenData.setB_index(indexB);
			listenData.setC_index(indexC);
			listenData.setD_index(indexD);
			listenData.setAnswer_index(keyIndex);
			listenData.setId_Index(index);
			chooseList.add(word1);
			chooseList.add(word2);
			chooseList.add(word3);
			chooseList.add(word4);
		}
	}
	
	/**
	 * Rebuilds the question shown on an earlier visit. It takes the slot indices and the answer
	 * slot from the stored row, so the layout is the same as the first time.
	 */
	private void readAnswerData() {
		chooseList.clear();
		ChooseWord word1 = new ChooseWord();
		ChooseWord word2 = new ChooseWord();
		ChooseWord word3 = new ChooseWord();
		ChooseWord word4 = new ChooseWord();
		listenedList = SentenceListenedDao.getInstance().findSentenceListened();
		Logger.v(TAG, "readAnswerData listenedList.size() = "+listenedList.size()+"   index = "+index);
		// Treats the row at position index as the current question's row, so rows must stay in
		// question order and at least index + 1 of them must exist.
		SentenceListenedData listenedData = listenedList.get(index);
		indexA = listenedData.getA_index();
		indexB = listenedData.getB_index();
		indexC = listenedData.getC_index();
		indexD = listenedData.getD_index();
		keyIndex = listenedData.getAnswer_index();
		// The answer slot is filled from index itself rather than from its stored slot index,
		// which creatAnswerData set to index anyway.
		String answer = listExplan.get(index);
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
	
	/**
	 * Fills the progress markers cumulatively: index 3, for example, updates start1 to start3.
	 * Index 10 also sets the end marker, and index 0 resets start1 to its empty image.
	 */
	private void showProgress(int index) {
		if (index >= 1) {
			ImageView start = (ImageView) findViewById(R.id.start1);
			start.setImageResource(R.drawable.start1);
			Logger.v(TAG, "index = "+index);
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
	
	
	/**
	 * 找出随机选项的第一个不同于正确答案的索引
	 * 
	 * @param Numkey
	 *            正确答案的索引
	 */
	private int getOptionsFirstIndex(int Numkey) {
		// Draws uniformly from 0 to listSize - 1 and redraws recursively whenever the draw equals
		// the answer's index, so the result always differs from Numkey.
		int Num1 = 0;
		if (isTestData) {
			Num1 = new Random().nextInt(maxSize);
		} else {
			Num1 = new Random().nextInt(listSize);
		}
		// Each collision adds one recursion level, so small lists need more redraws on average.
		if (Num1 == Numkey) {
			Num1 = getOptionsFirstIndex(Numkey);
		}
		return Num1;
	}

	/**
	 * 找出随机选项的第二个不同于正确答案的索引
	 * 
	 * @param Numkey
	 *            正确答案的索引
	 * @param NumFirst
	 *            第一个随机答案的索引
	 */
	private int getOptionsSecondIndex(int Numkey, int NumFirst) {
		// Same redraw approach as the first search, now excluding both the answer and the first
		// distractor.
		int Num2 = 0;
		if (isTestData) {
			Num2 = new Random().nextInt(maxSize);
		} else {
			Num2 = new Random().nextInt(listSize);
		}
		if (Num2 == Numkey || Num2 == NumFirst) {
			Num2 = getOptionsSecondIndex(Numkey, NumFirst);
		}
		return Num2;
	}

	/**
	 * 找出随机选项的第三个不同于正确答案的索引
	 * 
	 * @param Numkey
	 *            正确答案的索引
	 * @param NumFirst
	 *            第一个随机答案的索引
	 * @param NumSecond
	 *            第二个随机答案的索引
	 */
	private int getOptionsThirdIndex(int Numkey, int NumFirst, int NumSecond) {
		// Excludes three indices, so it can only return when the list has at least four sentences.
		int Num3 = 0;
		if (isTestData) {
			Num3 = new Random().nextInt(maxSize);
		} else {
			Num3 = new Random().nextInt(listSize);
		}
		if (Num3 == Numkey || Num3 == NumFirst || Num3 == NumSecond) {
			Num3 = getOptionsThirdIndex(Numkey, NumFirst, NumSecond);
		}
		return Num3;
	}
	
	/**
	 * 随机获取A,B,C,D中的一个
	 */
	private int getRandomAnswerIndex() {
		// Returns 0 to 3 with equal chance, giving the answer slot A, B, C or D.
		return new Random().nextInt(4);
	}
	
	
	protected void initView(View view) {
		myScrollView = (MikeScrollView) view.findViewById(R.id.mike_scroll_view);
		lv_choice = (NoScrollListView)view.findViewById(R.id.lv_choice);
		img_listen = (ImageView) view.findViewById(R.id.img_listen);
		// The image's drawable must be an AnimationDrawable in the layout; this cast is what makes
		// the play icon animate while audio runs.
		animationDrawable = (AnimationDrawable) img_listen.getDrawable();
		layout_nextbtn = (RelativeLayout) view.findViewById(R.id.layout_nextbtn);
		tv_play_sentence = (TextView) view.findViewById(R.id.tv_play_sentence);
		text_progress = (TextView) view.findViewById(R.id.text_progress);
		tv_explan = (TextView) view.findViewById(R.id.tv_explan);
		layout_next = (RelativeLayout) view.findViewById(R.id.layout_next);
		layout_word = (RelativeLayout) view.findViewById(R.id.layout_word);
		layout_result_num = (RelativeLayout) view.findViewById(R.id.layout_result_num);
		tv_rightnum = (TextView) view.findViewById(R.id.tv_rightnum);
		tv_wrongnum = (TextView) view.findViewById(R.id.tv_wrongnum);
		layout_mid = (RelativeLayout) view.findViewById(R.id.layout_mid);
		layout_left = (RelativeLayout) view.findViewById(R.id.layout_left);
		layout_rigtht = (RelativeLayout) view.findViewById(R.id.layout_right);
		image_play = (ImageView) view.findViewById(R.id.img_play);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		seekbar = (SeekBar) view.findViewById(R.id.video_pb_seekbar);
		// updateTitle also reads the arguments into listSencent and gateInfo, so init must run
		// after initView.
		updateTitle(view);
	}

	/**
	 * Marks the first two of the three stage labels as reached in orange; the third is orange only
	 * when the gate score is at least 80.
	 */
	@SuppressLint("NewApi")
	private void updateTitle(View v) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(5, 15, 5, 0);
		layout_mid.setLayoutParams(lp);
		TextView tv_left = (TextView) v.findViewById(R.id.tv_left);
		tv_left.setText("词");
		tv_left.setTextColor(Color.rgb(249, 162, 10));
		TextView tv_mid = (TextView) v.findViewById(R.id.tv_mid);
		tv_mid.setText("句");
		tv_mid.setTextColor(Color.rgb(249, 162, 10));
		TextView tv_right = (TextView) v.findViewById(R.id.tv_right);
		tv_right.setText("篇");
		ImageView img_left = (ImageView) v.findViewById(R.id.img_left);
		img_left.setImageResource(R.drawable.shape_orange);
		ImageView img_mid = (ImageView) v.findViewById(R.id.img_mid);
		img_mid.setImageResource(R.drawable.shape_orange_bigger);
		View img_left_line = v.findViewById(R.id.img_left_line);
		View img_right_line = v.findViewById(R.id.img_right_line);
		img_left_line.setBackgroundResource(R.drawable.img_line_orange);
		img_right_line.setBackgroundResource(R.drawable.img_line_orange);
		ImageView img_right = (ImageView) v.findViewById(R.id.img_right);
		// The arguments must carry "sentenceList" and "gate"; a missing gate makes the score check
		// below throw.
		Bundle bundle = getArguments();
		listSencent = bundle.getParcelableArrayList("sentenceList");
		gateInfo = (GateInfo) bundle.getParcelable("gate");
		// The same threshold of 80 decides in onClick whether the third stage can be opened or the
		// locked dialog is shown.
		if (gateInfo.getScore() >= 80) {
			img_right.setImageResource(R.drawable.shape_orange);
			tv_right.setTextColor(Color.rgb(249, 162, 10));
		} else {
			img_right.setImageResource(R.drawable.shape_gray);
			tv_right.setTextColor(Color.rgb(175, 175, 175));
		}
	}

	
	private void setListener() {
		img_listen.setOnClickListener(this);
		layout_nextbtn.setOnClickListener(this);
		tv_play_sentence.setOnClickListener(this);
		layout_mid.setOnClickListener(this);
		layout_left.setOnClickListener(this);
		layout_rigtht.setOnClickListener(this);
		// Touches on the word area go to the gesture detector so swipes can move between
		// questions.
		layout_word.setOnTouchListener(this);
		// onDown returns false, so being long-clickable lets the view keep the touch stream; the
		// move and up events then still reach the detector and flings are recognised.
		layout_word.setLongClickable(true);
	}

	/**
	 * Dispatches taps by view id: replay audio, move to the next question, or switch to stage 1 or
	 * 3 through the listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_listen:
			autoPlayAudio();
			break;
		case R.id.layout_nextbtn:
			listenedList = SentenceListenedDao.getInstance().findSentenceListened();
			// Moves forward only when the current question has a stored row, which means it has
			// been answered.
			if (listenedList != null && listenedList.size() >= index + 1) {
				animationNextPlay();
			}
			break;
		case R.id.layout_left:
			stopPlay();
			mListener.switchFragment(1);
			break;
		case R.id.btn_Left:
			keyBack();
			break;
		case R.id.layout_right:
			stopPlay();
			// Stage 3 opens only for a gate score of at least 80, matching the colour set in
			// updateTitle.
			if (gateInfo.getScore() >= 80) {
				mListener.switchFragment(3);
			} else {
				showLockedDialog();
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * isResult becomes true when the user moves past the last question; after that autoPlayAudio
	 * and onItemClick do nothing.
	 */
	boolean isResult = false;
	boolean isOver = false;
	/**
	 * Set false by showNextWord when it replays an answered question, so no audio starts at the
	 * end of the fade-in.
	 */
	public boolean isAutoRead = true;

	/**
	 * 自动播放的地方
	 */
	@SuppressLint("NewApi")
	private void autoPlayAudio() {
		// Restarts the icon animation before playback; the completion callback adds the clip
		// length to MyMediaPlayer.totalPlayTime and lets the animation end after its current pass.
		startAnimationDrawable();
		if (listEnAudio.size() > 0) {
			// No audio plays once results are reached or when index is past the list, so
			// out-of-range paths are never requested.
			if (!isResult && index < listEnAudio.size()) {
				myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
				myPlayer.play(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						MyMediaPlayer.totalPlayTime += mp.getDuration();
						stopAnimationDrawable();
					}
				});
				MobclickAgent.onEvent(getActivity(), "musicPlay");
				saveLocalLinsten();
			}
		}
		
	}
	
	/**
	 * 点击答案的时候
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
		// Accepts one pick per question through myClick. It stores the row and counts the pick
		// only when no more than index + 1 rows exist, so an answered question is never counted
		// twice.
		if (!isResult) {
			if (myClick) {
				myClick = false;
				myScorll = true;
				listenedList = SentenceListenedDao.getInstance().findSentenceListened();
				// Before this pick the current question's row does not yet exist, so the list
				// holds at most index rows and the check passes.
				if (listenedList.size() <= index + 1) {
					listenData.setChoice_index(position);
					Logger.v(TAG, "position = "+position);
					long result = SentenceListenedDao.getInstance().addSentenceListened(listenData);
					Logger.v(TAG, "插入数据库结果result = "+result+"   listenedList.size() = "+listenedList.size());
					judgeResult(position, true);
				}
				if (mAutoScrollTimer == null) {
					mAutoScrollTimer = new Timer();
				}
				// After 600 ms the task posts to the Handler, which moves on or shows the result;
				// a fling before then cancels the timer.
				mAutoScrollTimer.schedule(new AutoScrollTask(), 600L);
			}
		}
	}
	
	private void stopMusic(){
		if(myPlayer!=null && myPlayer.getPlayer()!=null){
			myPlayer.stop();
			if (animationDrawable != null) {
				stopAnimationDrawable();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector calls onFling and the other gesture methods below; its return value decides
		// whether this touch is consumed.
		return mGestureDetector.onTouchEvent(event);
	}

	
	/**
	 * True after a pick; the adapter then marks the correct slot as well when the pick was wrong.
	 */
	private boolean isChoosed = false;
	/**
	 * 判断是否正确
	 */
	private void judgeResult(int position, boolean isDone) {
		// Maps position 0 to 3 onto "choiceA" to "choiceD" in values and flags only that slot.
		// With isDone it updates the tallies: if rightAnswer is "choiceC" and position is 2,
		// rightNum goes up by one. Replays pass false, so they only redraw.
		isClickAnalay = true;
		isChoosed = true;
		// A slot whose flag is already set leaves values unchanged, and position 4 or higher
		// matches no branch, so values keeps its earlier entry.
		if (!boolList.get(position) && position == 0) {
			values.clear();
			values.add("choiceA");
			setBoolListFalse();
			boolList.set(position, true);
			adapter.notifyDataSetChanged();
			Logger.v(TAG, "choiceA = ");
		} else if (!boolList.get(position) && position == 1) {
			values.clear();
			values.add("choiceB");
			setBoolListFalse();
			boolList.set(position, true);
			adapter.notifyDataSetChanged();
		} else if (!boolList.get(position) && position == 2) {
			values.clear();
			values.add("choiceC");
			setBoolListFalse();
			boolList.set(position, true);
			adapter.notifyDataSetChanged();
		} else if (!boolList.get(position) && position == 3) {
			values.clear();
			values.add("choiceD");
			setBoolListFalse();
			boolList.set(position, true);
			adapter.notifyDataSetChanged();
		}
		// Only a first-time answer counts toward sencent_DoneCount, which the swipe and Handler
		// checks need above zero before they move.
		if (isDone) {
			sencent_DoneCount++;
			if (values.get(0).equals(rightAnswer)) {
    			rightNum ++;
    		} else {
    			wrongNum ++;
    		}
		}
		showRightNum();
		
	}
	
	private void showExplan() {
		if (listEnAudio.size() > 0) {
			Logger.v(TAG, "listExplan size = "+listExplan.size());
			if (index < listExplan.size()) {
				tv_explan.setText(listExplan.get(index));
			}
		}
	}
	
	private void delayPlay() {
		// An alpha animation from 1 to 1 changes nothing visible; it only acts as a 400 ms timer
		// on the list whose end starts the first audio.
		AlphaAnimation time = new AlphaAnimation(1.0F, 1.0F);
		time.setDuration(AnimationTime);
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
	
	private void showRightNum() {
		myScorll = true;
		tv_rightnum.setText(""+rightNum);
		tv_wrongnum.setText(""+wrongNum);
	}

	/**
	 * 停止播放
	 */
	private void stopPlay() {
		// Clears the shared play flags before stopping, and calls stop only when audio is actually
		// playing.
		MyMediaPlayer.isPlay = false;
		AudioProgressEngineImpl.isPlay = false;
		if (myPlayer != null && myPlayer.getPlayer() != null) {
			if (myPlayer.getPlayer().isPlaying()) {
				myPlayer.stop();
				if (animationDrawable != null) {
					animationDrawable.stop();
				}
			} 
		}
	}

	/**
	 * A Handler created with no Looper argument uses the Looper of the thread that builds the
	 * fragment. This lets the timer thread's message run the UI work on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(myScorll){
				listenedList = SentenceListenedDao.getInstance().findSentenceListened();
				// On the last question the result is shown; otherwise it moves forward only if the
				// current question is stored and at least one answer has been counted.
				if (index == listSize-1) {
					showResult();
				} else if (listenedList != null && listenedList.size() >= index + 1 && sencent_DoneCount > 0) {
					animationNextPlay();
				}
			}
		}
	};

	private void showResult() {
		// Clears all stored rows so a later quiz starts fresh, then passes the gate, the number of
		// sentences and rightNum to the listener.
		stopPlay();
		listenedDao.deleteAll();
		int score = Math.round(100.0F / listSencent.size() * rightNum);
		Logger.e(TAG, "题目总数：" + listSencent.size() + "正确数：" + rightNum);
		mListener.onFinish(gateInfo,listSencent.size(),rightNum);
	}

	/**
	 * 重置选项的布尔值
	 */
	public void setBoolListFalse() {
		boolList.set(0, false);
		boolList.set(1, false);
		boolList.set(2, false);
		boolList.set(3, false);
		boolList.set(4, false);
		boolList.set(5, false);
		boolList.set(6, false);
	}

	public void keyBack() {
		stopPlay();
	}

	@Override
	public void onDestroyView() {
		// Cancelling the timer and removing queued messages stops a pending auto-advance from
		// touching views that are being destroyed.
		if (mAutoScrollTimer != null) {
			mAutoScrollTimer.cancel();
			mAutoScrollTimer = null;
		}
		handler.removeCallbacksAndMessages(null);
		saveAllListenData();
		super.onDestroyView();
	}
	
	/**
	 * 里面是句子做题
	 */
	private static final int FLING_MIN_VELOCITY = 0;
	/**
	 * A swipe counts once it covers more than 50 pixels horizontally; with a minimum velocity of
	 * 0, any nonzero horizontal speed is enough.
	 */
	private static final int FLING_MIN_DISTANCE = 50;
	private GestureDetector mGestureDetector;
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A swipe replaces any pending timer advance, so the timer and the swipe do not both move
		// the quiz.
		if (mAutoScrollTimer != null) {
			mAutoScrollTimer.cancel();
			mAutoScrollTimer = null;
		}
		//滑动距离大于FLING_MIN_DISTANCE，速度大于FLING_MIN_VELOCITY，本例中不考虑上下滑动，所以不考虑Y坐标
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			//向左滑动
			listenedList = SentenceListenedDao.getInstance().findSentenceListened();
			// A left swipe follows the same rules as the Handler: results on the last question,
			// otherwise a move forward only after the current question is answered.
			if (index == listSize-1) {
				showResult();
			} else if (listenedList != null && listenedList.size() >= index + 1 && sencent_DoneCount > 0) {
				animationNextPlay();
			}
			return false;
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			//向右滑动
			if (index > 0 && sencent_DoneCount > 0) {
				// Moving back needs a previous question, and at least one answer counted this
				// quiz.
				animationPreviousPlay();
			}
			return false;
		}
        return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	protected void initView() {
	}

	/**
	 * 动画滑动结束自动播放音频
	 */
	private void animationNextPlay() {
		// getPlayer must already hold a player here; pausing stops audio from the old question
		// during the fade.
		myPlayer.getPlayer().pause();
		if (animationDrawable != null) {
			stopAnimationDrawable();
		}
		layout_next.setVisibility(View.INVISIBLE);
		AlphaAnimation alphaSub = new AlphaAnimation(1.0F, 0.0F);
		alphaSub.setDuration(AnimationTime);
		// The move goes ahead unless results were reached while fewer than listSize - 1 rows are
		// stored. On the last question leftIndexAdd sets isResult instead of changing index.
		if (!isResult || listenedList == null || listenedList.size() >= listSize-1) {
			lv_choice.startAnimation(alphaSub);
			leftIndexAdd();
		} else {
			return;
		}
		// After setting isResult on the last question, it returns here if the stored rows still
		// number fewer than listSize - 1, so no fade-in or next question follows.
		if (isResult && listenedList != null && listenedList.size() < listSize-1) {
			return;
		}
		alphaSub.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The fade-in and the question content change together, once the list has faded
				// out fully.
				AlphaAnimation alphaAdd = new AlphaAnimation(0.0F, 1.0F);
				alphaAdd.setDuration(AnimationTime);
				lv_choice.startAnimation(alphaAdd);
				showNextWord();
				alphaAdd.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						listenedList = SentenceListenedDao.getInstance().findSentenceListened();
						Logger.v(TAG, "查询数据库---------------");
						// Picking is allowed again only if the new current question has no stored
						// row; replayed questions stay locked.
						if (listenedList != null && listenedList.size() < index+1) {
							myClick = true;
						}
						if (isAutoRead) {
							autoPlayAudio();
						}
					}
				});
			}
		});
		
	}
	/**
	 * 动画滑动结束自动播放音频
	 */
	private void animationPreviousPlay() {
		// Mirrors animationNextPlay for moving back, but without the result checks and without
		// autoplay, because the previous question is always an answered one.
		myPlayer.getPlayer().pause();
		if (animationDrawable != null) {
			stopAnimationDrawable();
		}
		layout_next.setVisibility(View.INVISIBLE);
		AlphaAnimation alphaSub = new AlphaAnimation(1.0F, 0.0F);
		alphaSub.setDuration(AnimationTime);
		lv_choice.startAnimation(alphaSub);
		rightIndexSub();
		
		alphaSub.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				AlphaAnimation alphaAdd = new AlphaAnimation(0.0F, 1.0F);
				alphaAdd.setDuration(AnimationTime);
				lv_choice.startAnimation(alphaAdd);
				showPreviousWord();
			}
		});
		
	}
	
	/**
	 * 下一个单词
	 */
	private void nextWord() {
		showWord();
		showExplan();
	}

	/**
	 * 显示下一组题目
	 */
	private void showNextWord() {
		// Chooses between replaying a stored question and building a new one, using the same
		// row-count rule as the rest of the class.
		tv_play_sentence.setText(REMIND);
		listenedList = SentenceListenedDao.getInstance().findSentenceListened();
		Logger.v(TAG, "查询数据库---------------");
		// Rows exist for this index, so the saved layout and choice are restored and drawn as
		// results without changing the tallies.
		if (listenedList != null && listenedList.size() >= index + 1) {
			readAnswerData();
			Logger.v(TAG, "showNextWord listenedList.size() = "+listenedList.size()+"   index = "+index);
			// The saved choice index is used as the pick, so the adapter marks the same slot as
			// right or wrong as before.
			int pos = listenedList.get(index).getChoice_index();
			Logger.v(TAG, "showNextWord pos = "+pos);
			myClick = false;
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
	 * 显示上一组题目
	 */
	private void showPreviousWord() {
		// Assumes a row exists for the new index. It is reached only by moving back, and moving
		// forward needed the earlier questions to be answered.
		tv_play_sentence.setText(REMIND);
		readAnswerData();
		Logger.v(TAG, "showPreviousWord listenedList.size() = "+listenedList.size()+"   index = "+index);
		int pos = listenedList.get(index).getChoice_index();
		Logger.v(TAG, "showPreviousWord pos = "+pos);
		myClick = false;
		judgeResult(pos, false);
		adapter.notifyDataSetChanged();
		showWord();
	}
	
	private void clearChoose() {
		// Resets the pick state before building a new question. With values set to "null" the
		// adapter matches no slot, and with isChoosed false the correct slot is not marked, so
		// every option looks plain even though isClickAnalay stays true.
		tv_play_sentence.setText(REMIND);
		values.clear();
		values.add("null");
		setBoolListFalse();
		chooseList.clear();
		isChoosed = false;
		creatAnswerData();
		adapter.notifyDataSetChanged();
	}
	

	/**
	 * 显示进度
	 */
	private void showWord() {
		// Shows the one-based position; index 2 of 10 sentences reads "3/10".
		text_progress.setText((index + 1) + "/" + listSize);
	}

	/**
	 * 往右切换句子
	 */
	private void leftIndexAdd() {
		// At the last index it sets isResult instead of stepping past the end, and that flag then
		// blocks audio and picks.
		if (index < listSize - 1) {
			index++;
		} else if (index == listSize - 1) {
			isResult = true;
		}
	}

	/**
	 * 往左切换句子
	 */
	private void rightIndexSub() {
		if (index > 0) {
			index--;
		}
	}

	private void stopAnimationDrawable() {
		if (animationDrawable != null) {
			// With one-shot set, the running animation stops at the end of its current pass
			// instead of looping.
			animationDrawable.setOneShot(true);
		}
	}

	private void startAnimationDrawable() {
		if (animationDrawable != null) {
			// Stopping before starting restarts the animation from its first frame, since start
			// does nothing on an animation that is already running.
			animationDrawable.setOneShot(false);
			animationDrawable.stop();
			animationDrawable.start();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pausing audio and the icon animation together keeps them in step while the fragment is
		// not in front.
		if (myPlayer != null && myPlayer.getPlayer() != null) {
			myPlayer.getPlayer().pause();
			if (animationDrawable != null) {
				animationDrawable.stop();
			}
		}
	}

	/**
	 * Draws the four options from the same chooseList instance the fragment fills, so clearing and
	 * refilling it takes effect on notifyDataSetChanged. The result marks come from the fragment's
	 * values, rightAnswer and isChoosed.
	 */
	class MyChoiceListViewAdapter extends BaseAdapter implements android.view.View.OnClickListener {
		private ArrayList<ChooseWord> list;
		private Context context;
		private ViewHolder holder;

		public MyChoiceListViewAdapter(Context context, ArrayList<ChooseWord> list) {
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
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		
		@Override
		public View getView(final int position, View conertView, ViewGroup viewGroup) {
			// The holder is a single field that setNormal, setRight and setWrong write through, so
			// it must point at the row's holder before they run.
			if (conertView == null) {
				conertView = View.inflate(context, R.layout.item_choice_explan_for21, null);
				holder = new ViewHolder();
				holder.img_select = (ImageView) conertView.findViewById(R.id.img_select);
				holder.img_result = (ImageView) conertView.findViewById(R.id.img_result);
				holder.tv_select = (TextView) conertView.findViewById(R.id.tv_select);
				holder.tv_answer = (TextView) conertView.findViewById(R.id.tv_answer);
				holder.ll_item_choice = (LinearLayout) conertView.findViewById(R.id.ll_item_choice);
				holder.tv_select.setOnClickListener(this);
				conertView.setTag(holder);
			} else {
				holder = (ViewHolder) conertView.getTag();
			}
			if (list != null) {
				holder.tv_answer.setText("" + list.get(position).getOptions());
				
			}
			// The row position is stored on the letter view so its click handler knows which slot
			// was tapped.
			holder.tv_select.setTag(position);
			initNormalState();
			if (position == 0) {
				setNormal(R.drawable.btn_a_nor);
			} else if (position == 1) {
				setNormal(R.drawable.btn_b_nor);
			}else if (position == 2) {
				setNormal(R.drawable.btn_c_nor);
			}else if (position == 3) {
				setNormal(R.drawable.btn_d_nor);
			}
			// Once a pick exists, a right pick marks only its own row as right. Example: with
			// rightAnswer "choiceB", a values entry of "choiceD" marks row 3 wrong, and because
			// isChoosed is true it also marks row 1 right.
			if (isClickAnalay) {
				if (values.get(0).equals(rightAnswer)) {//选中的是正确答案
					if (values.get(0).equals("choiceA") && position == 0) {
						setRight(R.drawable.btn_a_right);
					} else if(values.get(0).equals("choiceB") && position == 1) {
						setRight(R.drawable.btn_b_right);
					} else if(values.get(0).equals("choiceC") && position == 2) {
						setRight(R.drawable.btn_c_right);
					} else if(values.get(0).equals("choiceD") && position == 3) {
						setRight(R.drawable.btn_d_right);
					}
				} else {
					wrongAnswer = values.get(0);
					if (values.get(0).equals("choiceA") && position == 0) {
						setWrong(R.drawable.btn_a_wrong);
					} else if(values.get(0).equals("choiceB") && position == 1) {
						setWrong(R.drawable.btn_b_wrong);
					} else if(values.get(0).equals("choiceC") && position == 2) {
						setWrong(R.drawable.btn_c_wrong);
					} else if(values.get(0).equals("choiceD") && position == 3) {
						setWrong(R.drawable.btn_d_wrong);
					}
					
					if (isChoosed) {
						if (rightAnswer.equals("choiceA") && position == 0) {
							setRight(R.drawable.btn_a_right);
						} else if(rightAnswer.equals("choiceB") && position == 1) {
							setRight(R.drawable.btn_b_right);
						} else if(rightAnswer.equals("choiceC") && position == 2) {
							setRight(R.drawable.btn_c_right);
						} else if(rightAnswer.equals("choiceD") && position == 3) {
							setRight(R.drawable.btn_d_right);
						}
					}
				}
			}

			return conertView;
		}

		private void setNormal(int selectId) {
			holder.img_select.setImageResource(selectId);
			holder.img_result.setVisibility(View.INVISIBLE);
		}

		private void setNormal(String choice) {
			holder.tv_select.setText(choice);
		}

		private void setResult(int selectId, int resultId) {
			holder.img_select.setImageResource(selectId);
			holder.img_result.setImageResource(resultId);
		}

		private void setRight(int selectId) {
			holder.img_select.setImageResource(selectId);
			holder.img_result.setImageResource(R.drawable.right);
		}
		private void setRight() {
			
		}
		
		private void setWrong(int selectId) {
			holder.img_select.setImageResource(selectId);
			holder.img_result.setImageResource(R.drawable.wrong);
		}
		private void setWrong() {
			
		}

		private void setRight(String choice) {
			holder.tv_select.setTextColor(getRightColor());
			holder.tv_select.setText(choice + ".");
		}

		private void setWrong(String choice) {
			holder.tv_select.setTextColor(getWrongColor());
			holder.tv_select.setText(choice + ".");
		}

		private int getRightColor() {
			return Color.argb(255, 149, 219, 80);
		}

		private int getWrongColor() {
			return Color.argb(255, 232, 122, 122);
		}

		private int getNormalColor() {
			return Color.argb(255, 119, 119, 119);
		}

		private int getChoosedBackgroundColor() {
			return Color.argb(255, 242, 239, 239);
		}

		private int getNormalBackgroundColor() {
			return Color.argb(255, 231, 231, 231);
		}

		private void initNormalState() {
			holder.tv_select.setTextColor(getNormalColor());
			holder.tv_answer.setTextColor(getNormalColor());
		}

		class ViewHolder {
			ImageView img_select;
			ImageView img_result;
			TextView tv_select, tv_answer;
			LinearLayout ll_item_choice;
		}


		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_select:
				// Handles a tap on the letter itself with the same one-pick and storage rules as
				// onItemClick, but it schedules no timer, so moving on needs a swipe or the next
				// button.
				int tag = (Integer) v.getTag();
				if (myClick) {
					myClick = false;
					myScorll = true;
					listenedList = SentenceListenedDao.getInstance().findSentenceListened();
					if (listenedList.size() <= index + 1) {
						listenData.setChoice_index(tag);
						Logger.v(TAG, "tag = "+tag);
						long result = SentenceListenedDao.getInstance().addSentenceListened(listenData);
						Logger.v(TAG, "插入数据库结果result = "+result+"   listenedList.size() = "+listenedList.size());
						judgeResult(tag, true);
					}
				}
				break;
			case R.id.img_answer:
				Logger.v(TAG, "position = "+position);
				Logger.v(TAG, "播放音乐");
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * 创建自动滚动的类
	 *
	 */
	class AutoScrollTask extends TimerTask {
		
		@Override
		public void run() {
			// Runs on the Timer's own thread and only posts message 0, leaving all view work to
			// the Handler.
			handler.sendEmptyMessage(0);
		}
	}

}

/*
 * Runs a listening quiz over a list of sentences: for each one it plays the English audio and
 * shows four Chinese translations, one correct and three drawn at random from other sentences.
 * updateTitle loads the sentence list and gate from the fragment arguments, initData builds
 * parallel audio and translation lists, and creatAnswerData or readAnswerData fills the shared
 * chooseList that the inner adapter draws. Each answer is stored through SentenceListenedDao as a
 * row in question order, so a question's options and choice are later read back by index; that
 * table is cleared on entry, on a confirmed exit and when results are shown. Swipes, the next
 * button and an optional timer move index forward or back with fade animations, and going past the
 * last question hands the score to the GateFinishCallBackListener. The static counters rightNum,
 * wrongNum and sencent_DoneCount hold the tally and are reset in init.
 */
package com.jalrodex.ieltstone.ui.course.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.jalrodex.ieltstone.tools.MaterialDialog;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;
import com.jalrodex.ieltstone.utils.ScreenUtils;
import com.jalrodex.ieltstone.utils.SharedUtils;
import com.jalrodex.ieltstone.view.callback.GateFinishCallBackListener;
import com.jalrodex.ieltstone.widgets.MikeScrollView;
import com.jalrodex.ieltstone.widgets.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 听力
 * 
 */
public class SentenceExamFor21Fragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener,
		GestureDetector.OnGestureListener {

	private TextView tv_explan, text_progress;
	private ImageView img_listen, img_menu, img_exit;
	private RelativeLayout layout_mid, layout_nextbtn, layout_left,
			layout_rigtht;

	private MyMediaPlayer myPlayer;
	private MikeScrollView myScrollView;
	private NoScrollListView lv_choice;
	private MyChoiceListViewAdapter adapter;

	/**
	 * Once true, getView starts marking the chosen and correct options; it is only ever set, in
	 * judgeResult.
	 */
	private boolean isClickAnalay = false;
	private String wrongAnswer = "";
	/**
	 * Label "choiceA" to "choiceD" of the slot holding the correct translation, set whenever
	 * options are built and compared with values.get(0).
	 */
	private String rightAnswer = "choiceA";
	/**
	 * When true and the chosen slot is wrong, the adapter also marks the correct slot; clearChoose
	 * sets it back to false.
	 */
	private boolean isChoosed = false;
	/**
	 * One-shot tap gate: the first tap on a question clears it and later taps return early, until
	 * animationNextPlay re-arms it for a question with no saved row.
	 */
	private boolean myClick = true;

	private TextView tv_time;

	private SeekBar seekbar;
	private ImageView image_play;

	private TextView tv_rightnum;
	private TextView tv_wrongnum;
	private RelativeLayout layout_result_num;
	private RelativeLayout layout_next;
	LinearLayout sortlist;

	CheckBox cbAutoplay;
	/**
	 * Milliseconds for each fade and for the entry delay before the first audio.
	 */
	private static final int AnimationTime = 400;

	private GestureDetector mGestureDetector;
	/**
	 * A fling counts once the finger moves more than 50 px horizontally; with a velocity floor of
	 * 0, any nonzero speed passes the > test.
	 */
	private static final int FLING_MIN_DISTANCE = 50;
	private static final int FLING_MIN_VELOCITY = 0;

	/**
	 * Filled from the "sentenceList" argument in updateTitle; its size is the number of questions.
	 */
	public ArrayList<SentenceRecordInfo> listSencent;

	public static final String SENCENTTAG = "SENTENCES";
	public static final String WORDTAG = "WORDS";
	private static final String TAG = "SentenceExamFor21Fragment";
	private GateFinishCallBackListener mListener;
	MaterialDialog mMaterialDialog;
	private RelativeLayout layout_word;
	private TextView tv_play_sentence;
	// 选项选中状态
	private List<Boolean> boolList;
	/**
	 * After an answer this holds one label, the chosen slot's "choiceX", or "null" after
	 * clearChoose; getView reads only its first element.
	 */
	private List<String> values = new ArrayList<String>();
	/**
	 * Options in slot order A to D; the adapter holds this same list object, so refilling it and
	 * calling notifyDataSetChanged redraws the rows.
	 */
	private ArrayList<ChooseWord> chooseList;
	// 句子的音频地址
	private ArrayList<String> listEnAudio;
	/**
	 * Chinese text per question, parallel to listEnAudio by index; it supplies both the correct
	 * option and the distractors.
	 */
	private ArrayList<String> listExplan;
	/**
	 * Text written into tv_play_sentence every time the question changes.
	 */
	private String REMIND = "";

	private int listSize;// 音频列表长度
	/**
	 * The option generators draw from maxSize instead of listSize when isTestData is set; initData
	 * makes both equal.
	 */
	private int maxSize = 0; // 测试数据使用
	private boolean isTestData = false;

	private int index = 0;// 当前题目索引
	/**
	 * Slot 0 to 3 of the correct answer, chosen at random or read back from the saved row.
	 */
	private int keyIndex = -1;// 出题标示符
	// 是否允许自动翻到下一题
	private boolean myScorll = false;
	private Context context;

	/**
	 * Created lazily on the first auto-advance and reused; cancelled and dropped on a fling and in
	 * onDestroyView.
	 */
	private Timer mAutoScrollTimer = null;// 延时自动翻页
	/**
	 * Receives the auto-advance message on the thread that created the fragment. It acts only
	 * after an answer: on the last question it shows results, otherwise it advances when the
	 * current question has a saved row and at least one answer was given this session. Example:
	 * index 2 with three saved rows gives 3 >= 3, so it advances.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (myScorll) {

				listenedList = SentenceListenedDao.getInstance().findSentenceListened();

				if (index == listSize - 1) {

					showResult();

				} else if (listenedList != null
						&& listenedList.size() >= index + 1 && sencent_DoneCount > 0) {

					animationNextPlay();

				}

			}

		}

	};

	/**
	 * Sentence indexes shown in each slot; they are saved with the answer so the same four options
	 * can be rebuilt when the question is revisited.
	 */
	int indexA = -1;// 选项A对应的句子索引
	int indexB = -1;
	int indexC = -1;
	int indexD = -1;
	/**
	 * Only logged by the adapter's img_answer branch.
	 */
	int position = 0;

	public GateInfo gateInfo;// 里面有得分

	/**
	 * Static, so the tally is shared by every instance of this fragment; init resets all three
	 * counters.
	 */
	public static int rightNum = 0; // 答对题数
	public static int wrongNum = 0;// 答错体数
	/**
	 * Counts answers given this session; replays of saved answers pass isDone false and are not
	 * counted.
	 */
	public static int sencent_DoneCount = 0;
	boolean isResult = false;
	// 包含已听本级所有句子的数据库
	private static SentenceListenedDao listenedDao;
	private ArrayList<SentenceListenedData> listenedList;
	/**
	 * Row for the current question built by creatAnswerData; the tap handlers set its chosen slot
	 * and insert it.
	 */
	private SentenceListenedData listenData;
	boolean isOver = false;
	// 是否需要播放音频
	public boolean isAutoRead = true;
	// 播放图标动画
	private AnimationDrawable animationDrawable;
	private Intent intent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The listened table is cleared before init so initAnswerData finds no rows and builds
		// fresh options for question 0. initView must run before init because setListener and
		// initData use the views and the arguments that initView loads.
		View view = inflater.inflate(R.layout.activity_sencent_exam_for21,
				null);

		// 每次进入时清空已听记录
		SentenceListenedDao.getInstance().deleteAll();
		context = (this.getActivity());
		initView(view);
		init();

		return view;

	}

	public void setOnFinishListener(GateFinishCallBackListener listener) {

		this.mListener = listener;

	}

	/**
	 * setListener needs the views from initView, and the adapter is created around chooseList
	 * before initData fills it, so both see the same list. delayPlay starts the first audio after
	 * AnimationTime.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void init() {
		Logger.v(TAG, "init");
		listEnAudio = new ArrayList<String>();
		listExplan = new ArrayList<String>();
		setListener();

		listenedDao = SentenceListenedDao.getInstance();

		myPlayer = MyMediaPlayer.getInstance(context);

		chooseList = new ArrayList<ChooseWord>();

		adapter = new MyChoiceListViewAdapter(getActivity(), chooseList);

		mGestureDetector = new GestureDetector(context, this);

		myScrollView.setGestureDetector(mGestureDetector);

		lv_choice.setAdapter(adapter);

		lv_choice.setOnItemClickListener(this);

		rightNum = 0;
		wrongNum = 0;
		sencent_DoneCount = 0;

		// 初始化数据
		initData();
		showWord();
		delayPlay();
	}

	/**
	 * Builds the audio and translation lists only when they are empty, which init guarantees on
	 * the first call. With null arguments it only logs, so listSize stays 0 and chooseList stays
	 * empty.
	 */
	private void initData() {
		// 获取传入的内容
		if (listSencent != null && gateInfo != null) {

			// Lists that are already filled are kept as they are.
			if ((listEnAudio != null && listEnAudio.size() > 0)
					&& (listExplan != null && listExplan.size() > 0)) {

			} else {

				for (int index = 0; index < listSencent.size(); index++) {

					listEnAudio.add(listSencent.get(index).getNativeEnAudio());
					listExplan.add(listSencent.get(index).getSentenceCn());

				}

			}

			listSize = listSencent.size();

			maxSize = listSize;

			// 初始化选项数据
			initChooseData();
			// 初始化答案
			initAnswerData();

		} else {

			Logger.v(TAG, "listSencent is null ");

		}

	}

	// 初始化选项
	private void initChooseData() {

		boolList = new ArrayList<Boolean>();

		for (int i = 0; i < 7; i++) {
			this.boolList.add(false);
		}

	}

	// 初始化选项数据
	private void initAnswerData() {

		listenedList = SentenceListenedDao.getInstance().findSentenceListened();
		Logger.v(TAG, "initAnswerData listenedList.size() = "
				+ listenedList.size() + "   index = " + index);

		if (listenedList != null && listenedList.size() > index + 1) {

			readAnswerData();

		} else {
			// 创建选项
			creatAnswerData();
		}

	}

	// 创建选项
	private void creatAnswerData() {

		chooseList.clear();

		ChooseWord word1 = new ChooseWord();
		ChooseWord word2 = new ChooseWord();
		ChooseWord word3 = new ChooseWord();
		ChooseWord word4 = new ChooseWord();

		keyIndex = getRandomAnswerIndex();
		// With no translations chooseList stays empty and listenData keeps its previous value.
		if (listExplan != null && listExplan.size() > 0) {

			String answer = listExplan.get(index);// 当前显示的内容
			switch (keyIndex) {// 将当前内容设置在所随机选中的option当中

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

				Logger.v(TAG, "rightAnswer is A = " + listExplan.get(indexA));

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

				Logger.v(TAG, "rightAnswer is B = " + listExplan.get(indexB));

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

				Logger.v(TAG, "rightAnswer is C = " + listExplan.get(indexC));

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

				Logger.v(TAG, "rightAnswer is d = " + listExplan.get(indexD));

				break;

			}

			listenData = new SentenceListenedData();

			listenData.setA_index(indexA);
			listenData.setB_index(indexB);
			listenData.setC_index(indexC);
			listenData.setD_index(indexD);

			listenData.setAnswer_index(keyIndex);
			listenData.setId_Index(index);

			// Add order defines the slot: list position 0 to 3 is mapped to A to D by getView and
			// judgeResult.
			chooseList.add(word1);
			chooseList.add(word2);
			chooseList.add(word3);
			chooseList.add(word4);

		}

	}

	// 读取已保存的数据显示
	private void readAnswerData() {

		chooseList.clear();

		ChooseWord word1 = new ChooseWord();
		ChooseWord word2 = new ChooseWord();
		ChooseWord word3 = new ChooseWord();
		ChooseWord word4 = new ChooseWord();

		listenedList = SentenceListenedDao.getInstance().findSentenceListened();

		Logger.v(TAG, "readAnswerData listenedList.size() = "
				+ listenedList.size() + "   index = " + index);

		SentenceListenedData listenedData = listenedList.get(index);

		indexA = listenedData.getA_index();
		indexB = listenedData.getB_index();
		indexC = listenedData.getC_index();
		indexD = listenedData.getD_index();

		keyIndex = listenedData.getAnswer_index();

		String answer = listExplan.get(index);// 当前显示的内容

		switch (keyIndex) {// 将当前内容设置在所随机选中的option当中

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

		}

		chooseList.add(word1);
		chooseList.add(word2);
		chooseList.add(word3);
		chooseList.add(word4);

	}

	/**
	 * For index n, start1 to startn get their filled images, img_end changes only at exactly 10,
	 * and index 0 restores start1. Example: index 3 updates start1, start2 and start3.
	 */
	private void showProgress(int index) {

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

	// 选项生成算法
	private int getOptionsFirstIndex(int Numkey) {

		int randomNum = 0;

		if (isTestData) {

			randomNum = new Random().nextInt(maxSize);

		} else {
			randomNum = new Random().nextInt(listSize);
		}

		if (randomNum == Numkey) {

			randomNum = getOptionsFirstIndex(Numkey);

		}

		return randomNum;

	}

	/**
	 * Same redraw scheme, also excluding the first distractor.
	 */
	private int getOptionsSecondIndex(int Numkey, int NumFirst) {

		int randomNum = 0;

		if (isTestData) {

			randomNum = new Random().nextInt(maxSize);

		} else {
			randomNum = new Random().nextInt(listSize);
		}

		if (randomNum == Numkey || randomNum == NumFirst) {

			randomNum = getOptionsSecondIndex(Numkey, NumFirst);

		}

		return randomNum;

	}

	/**
	 * Same redraw scheme, excluding the correct index and both earlier distractors.
	 */
	private int getOptionsThirdIndex(int Numkey, int NumFirst, int NumSecond) {

		int randomNum = 0;

		if (isTestData) {

			randomNum = new Random().nextInt(maxSize);

		} else {
			randomNum = new Random().nextInt(listSize);
		}

		if (randomNum == Numkey || randomNum == NumFirst
				|| randomNum == NumSecond) {

			randomNum = getOptionsThirdIndex(Numkey, NumFirst, NumSecond);

		}

		return randomNum;

	}

	// 随机生成正确答案所在的选项位置
	private int getRandomAnswerIndex() {

		return new Random().nextInt(4);

	}

	/**
	 * The img_listen drawable is cast to AnimationDrawable, so the layout must give it an
	 * animation-list. The popup content sortlist is inflated once here and reused by every popup
	 * shown from the menu button.
	 */
	protected void initView(View view) {
		myScrollView = (MikeScrollView) view.findViewById(R.id.mike_scroll_view);
		lv_choice = (NoScrollListView) view.findViewById(R.id.lv_choice);
		img_listen = (ImageView) view.findViewById(R.id.img_listen);
		animationDrawable =  (AnimationDrawable) img_listen.getDrawable();
		layout_nextbtn = (RelativeLayout) view
				.findViewById(R.id.layout_nextbtn);

		tv_play_sentence = (TextView) view.findViewById(R.id.tv_play_sentence);

		img_menu = (ImageView) view.findViewById(R.id.img_menu);
		img_exit = (ImageView) view.findViewById(R.id.img_exit);
		text_progress = (TextView) view.findViewById(R.id.text_progress);
		tv_explan = (TextView) view.findViewById(R.id.tv_explan);

		sortlist = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.sort_list, null);
		cbAutoplay = (CheckBox) sortlist.findViewById(R.id.ch_autoplay);

		// The checkbox mirrors the stored auto-advance preference that onItemClick reads.
		if (SharedUtils.getisAuto(getActivity())) {
			cbAutoplay.setChecked(true);
		} else {
			cbAutoplay.setChecked(false);
		}

		layout_next = (RelativeLayout) view.findViewById(R.id.layout_next);

		layout_word = (RelativeLayout) view.findViewById(R.id.layout_word);
		layout_result_num = (RelativeLayout) view
				.findViewById(R.id.layout_result_num);

		tv_rightnum = (TextView) view.findViewById(R.id.tv_rightnum);
		tv_wrongnum = (TextView) view.findViewById(R.id.tv_wrongnum);

		layout_mid = (RelativeLayout) view.findViewById(R.id.layout_mid);
		layout_left = (RelativeLayout) view.findViewById(R.id.layout_left);
		layout_rigtht = (RelativeLayout) view.findViewById(R.id.layout_right);
		image_play = (ImageView) view.findViewById(R.id.img_play);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		seekbar = (SeekBar) view.findViewById(R.id.video_pb_seekbar);
		updateTitle(view);

	}

	@SuppressLint("NewApi")
	private void updateTitle(View view) {

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(5, 15, 5, 0);
		layout_mid.setLayoutParams(lp);

		TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
		tv_left.setText("词");
		tv_left.setTextColor(Color.rgb(249, 162, 10));

		TextView tv_mid = (TextView) view.findViewById(R.id.tv_mid);
		tv_mid.setText("句");
		tv_mid.setTextColor(Color.rgb(249, 162, 10));

		TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
		tv_right.setText("篇");

		ImageView img_left = (ImageView) view.findViewById(R.id.img_left);
		img_left.setImageResource(R.drawable.shape_orange);

		ImageView img_mid = (ImageView) view.findViewById(R.id.img_mid);
		img_mid.setImageResource(R.drawable.shape_orange_bigger);

		View left = view.findViewById(R.id.img_left_line);
		View right = view.findViewById(R.id.img_right_line);

		left.setBackgroundResource(R.drawable.img_line_orange);
		right.setBackgroundResource(R.drawable.img_line_orange);

		ImageView img_right = (ImageView) view.findViewById(R.id.img_right);

		Bundle bundle = getArguments();
		listSencent = bundle.getParcelableArrayList("sentenceList");
		gateInfo = (GateInfo) bundle.getParcelable("gate");

		if (gateInfo.getScore() >= 80) {

			img_right.setImageResource(R.drawable.shape_orange);
			tv_right.setTextColor(Color.rgb(249, 162, 10));

		} else {

			img_right.setImageResource(R.drawable.shape_gray);
			tv_right.setTextColor(Color.rgb(175, 175, 175));

		}
	}

	/**
	 * Draws each option as a row with a letter image. The highlighting depends on the outer fields
	 * values, rightAnswer, isClickAnalay and isChoosed, so notifyDataSetChanged after changing
	 * them redraws every row.
	 */
	class MyChoiceListViewAdapter extends BaseAdapter implements View.OnClickListener {

		private ArrayList<ChooseWord> list;// 选择的数据
		private Context context;
		/**
		 * Reassigned on every getView, so the set helpers below act on whichever row is being
		 * bound and are only valid during getView.
		 */
		ViewHolder holder;

		public MyChoiceListViewAdapter(Context context,
				ArrayList<ChooseWord> list) {
			super();
			this.context = context;
			this.list = list;
		}

		public MyChoiceListViewAdapter(Context context) {
			super();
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
			// Returns null, so options must be read from chooseList directly.
			return null;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup viewGroup) {

			// Recycled rows reuse their stored ViewHolder; only new rows inflate and attach the
			// click listener.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_choice_explan_for21, null);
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
				holder.tv_select.setOnClickListener(this);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 选项
			if (list != null) {

				holder.tv_answer.setText(list.get(position).getOptions() + "");
			}

			// The row position goes in the tag so onClick knows which slot was tapped.
			holder.tv_select.setTag(position);

			// Every row is reset to grey text and its plain letter image before any result
			// marking.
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

			// If the chosen slot is correct, only that row gets the right image. If it is wrong,
			// that row gets the wrong image and, while isChoosed is set, the correct row gets the
			// right image. Example: rightAnswer "choiceC" with values ["choiceB"] marks row 1
			// wrong and row 2 right; values ["null"] after clearChoose matches nothing, so the
			// rows stay plain.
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

		/**
		 * Also hides the result mark, so recycled rows don't keep an old tick or cross.
		 */
		private void setNormal(int selectId) {

			holder.img_select.setImageResource(selectId);
			holder.img_result.setVisibility(View.INVISIBLE);

		}
		private void setNormal(String  choice) {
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

			holder.tv_select.setTextColor(getRightColor());//正确选项颜色 
			holder.tv_select.setText(choice + ".");

		}

		private void setWrong(String choice) {

			holder.tv_select.setTextColor(getWrongColor());//错误选项颜色 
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

		/**
		 * Applies the grey text colour to both the letter and the option text.
		 */
		private void initNormalState() {

			holder.tv_select.setTextColor(getNormalColor());
			holder.tv_answer.setTextColor(getNormalColor());

		}

		/**
		 * Tapping the letter uses the same one-shot gate as onItemClick. Unlike onItemClick, it
		 * does not check isResult and does not schedule auto-advance.
		 */
		@Override
		public void onClick(View view) {

			switch (view.getId()) {

			case R.id.tv_select:

				int tag = (Integer) view.getTag();// 被点击的position

				if (myClick) {
					myClick = false;
				} else {
					return;
				}

				myScorll = true;

				listenedList = SentenceListenedDao.getInstance().findSentenceListened();

				// A row is inserted only while the table holds at most index + 1 rows, so each
				// question is saved once in order.
				if (listenedList.size() <= index + 1) {

					listenData.setChoice_index(tag);

					Logger.v(TAG, "tag = " + tag);

					long result = SentenceListenedDao.getInstance().addSentenceListened(listenData);

					Logger.v(TAG, "插入数据库结果result = " + result
							+ "   listenedList.size() = " + listenedList.size());

					judgeResult(tag, true);

				}

				break;

			// Only logs; this id is not given this listener in getView.
			case R.id.img_answer:

				Logger.v(TAG, "position = " + position);
				Logger.v(TAG, "播放音乐");
				break;

			}

		}

		class ViewHolder {
			LinearLayout ll_item_choice;
			TextView tv_select;
			TextView tv_answer;
			ImageView img_select;
			ImageView img_result;// 结果标示对号

		}

	}

	/**
	 * Stores the auto-advance preference and closes the menu in both cases; the next answer reads
	 * the new value.
	 */
	class OnCheckListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			if (isChecked) {
                SharedUtils.setisAuto(getActivity(), true);
                mPopupWindow.dismiss();
			} else {
                SharedUtils.setisAuto(getActivity(), false);
                mPopupWindow.dismiss();
			}

		}

	}

	/**
	 * Touches on layout_word go to the gesture detector. Making it long-clickable lets the view
	 * consume the touch stream after onDown returns false, so the move and up events needed for a
	 * fling keep arriving.
	 */
	private void setListener() {
		img_listen.setOnClickListener(this);
		layout_nextbtn.setOnClickListener(this);
		tv_play_sentence.setOnClickListener(this);
		img_menu.setOnClickListener(this);
		img_exit.setOnClickListener(this);
		layout_mid.setOnClickListener(this);
		layout_left.setOnClickListener(this);
		layout_rigtht.setOnClickListener(this);

		cbAutoplay.setOnCheckedChangeListener(new OnCheckListener());
		layout_word.setOnTouchListener(this);
		layout_word.setLongClickable(true);

	}

	/**
	 * Created anew each time the menu opens and kept so the next tap can dismiss it.
	 */
	private PopupWindow mPopupWindow;

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		// Audio is stopped before the exit confirmation appears.
		case R.id.img_exit:
			stopPlay();
             showDialog();
			break;
		// Toggles the menu, half the screen wide, below the progress text. The empty
		// BitmapDrawable background together with setOutsideTouchable lets a touch outside dismiss
		// it.
		case R.id.img_menu:

			if (mPopupWindow != null && mPopupWindow.isShowing()) {

				mPopupWindow.dismiss();

			} else {

				mPopupWindow = new PopupWindow(sortlist, ScreenUtils
						.getScreenWidth(getActivity()) / 2,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				mPopupWindow.setOutsideTouchable(true);

				// 显示PopupWindow
				mPopupWindow.showAsDropDown(text_progress, 10, 10);

			}

			break;

		case R.id.img_listen:
			autoPlayAudio();
			break;

		case R.id.layout_nextbtn:

			// Saved answers are read back by position, so, as with a swipe, only an answered
			// question moves on.
			listenedList = SentenceListenedDao.getInstance().findSentenceListened();
			if (listenedList.size() >= index + 1) {
				animationNextPlay();
			}

			break;

		// Stops audio and asks the listener for stage 1; the right stage 3 opens only at a score
		// of 80 or more.
		case R.id.layout_left:
			stopPlay();
			mListener.switchFragment(1);
			break;

		case R.id.btn_Left:
			keyBack();
			break;

		case R.id.layout_right:
			stopPlay();
			if (gateInfo.getScore() >= 80) {
				mListener.switchFragment(3);
			} else {
				showLockedDialog();
			}
			break;

		}

	}
	/**
	 * Confirming clears the listened table and finishes the activity, so a later entry starts from
	 * an empty table.
	 */
	private void showDialog(){
		mMaterialDialog = new MaterialDialog(this.getActivity());
		if (mMaterialDialog != null) {
			mMaterialDialog
					.setMessage(("正在听句子，确定要退出吗?"))
					.setPositiveButton("确 认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mMaterialDialog.dismiss();
		             		listenedDao.deleteAll();
			         		getActivity().finish();
						}

					})
					.setNegativeButton("取 消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mMaterialDialog.dismiss();
						}

					}).setCanceledOnTouchOutside(false)

					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							mMaterialDialog.dismiss();
						}
					}).show();
		}

	}

	// 播放音频
	@SuppressLint("NewApi")
	private void autoPlayAudio() {
		startAnimationDrawable();
		if (listEnAudio.size() > 0 && !isResult && index < listEnAudio.size()) {
			myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
			myPlayer.play(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					MyMediaPlayer.totalPlayTime += mp.getDuration();
					stopAnimationDrawable();

				}
			});
			MobclickAgent.onEvent(getActivity(), "musicPlay");
			// 保存本地收听记录
			saveLocalLinsten();

		}

	}

	/**
	 * Ignored once results are reached; the myClick gate allows one answer per question. Example:
	 * answering question 3 (index 2) with 2 saved rows gives 2 <= 3, so the row is inserted,
	 * making 3; with auto-advance on, the handler runs 600 ms later, sees 3 >= 3 and moves on.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		if (isResult) {
			return;
		}
		if (myClick) {
			myClick = false;
		} else {
			return;
		}

		myScorll = true;

		listenedList = SentenceListenedDao.getInstance().findSentenceListened();

		if (listenedList.size() <= index + 1) {

			listenData.setChoice_index(position);

			Logger.v(TAG, "position = " + position);

			long result = SentenceListenedDao.getInstance().addSentenceListened(listenData);

			Logger.v(TAG, "插入数据库结果result = " + result
					+ "   listenedList.size() = " + listenedList.size());

			judgeResult(position, true);

		}
		// Every answer schedules one task on the shared timer while auto-advance is on.
		if (SharedUtils.getisAuto(getActivity())) {
			if (mAutoScrollTimer == null) {
				mAutoScrollTimer = new Timer();
			}
			mAutoScrollTimer.schedule(new AutoScrollTask(), 600);
		}
	}

	// 停止音频播放
	private void stopMusic() {
		if (myPlayer != null && myPlayer.getPlayer() != null) {
			myPlayer.stop();
			if (animationDrawable != null) {
				stopAnimationDrawable();	
			}
		}
	}

	/**
	 * Runs on the timer thread, so it only posts message 0 and leaves the view work to the
	 * handler.
	 */
	class AutoScrollTask extends TimerTask {

		@Override
		public void run() {
			handler.sendEmptyMessage(0);// 发送数据
		}
	}

	/**
	 * Stores the chosen slot's label in values, sets that slot's flag alone and redraws. If the
	 * slot's flag is already set, values keeps its previous label, which names that slot. isDone
	 * true counts a new answer toward the tally; false replays a saved one without counting.
	 */
	private void judgeResult(int position, boolean isDone) {

		isClickAnalay = true;
		isChoosed = true;

		if (!boolList.get(position) && position == 0) {
			this.values.clear();
			this.values.add("choiceA");
			setBoolListFalse();
			this.boolList.set(position, true);
			adapter.notifyDataSetChanged();
			Logger.v(TAG, "choiceA = ");
		} else if (!boolList.get(position) && position == 1) {
			this.values.clear();
			this.values.add("choiceB");
			setBoolListFalse();
			this.boolList.set(position, true);
			adapter.notifyDataSetChanged();
		} else if (!boolList.get(position) && position == 2) {
			this.values.clear();
			this.values.add("choiceC");
			setBoolListFalse();
			this.boolList.set(position, true);
			adapter.notifyDataSetChanged();
		} else if (!boolList.get(position) && position == 3) {
			this.values.clear();
			this.values.add("choiceD");
			setBoolListFalse();
			this.boolList.set(position, true);
			adapter.notifyDataSetChanged();
		}

		if (isDone) {

			sencent_DoneCount++;

			if (values.get(0).equals(rightAnswer)) {

				rightNum++;
			} else {

				wrongNum++;
			}

		}

		// Also sets myScorll so the handler may auto-advance.
		showRightNum();

	}

	// 显示解释
	private void showExplan() {

		if (listEnAudio.size() > 0) {
			Logger.v(TAG, "listExplan size = " + listExplan.size());
			if (index < listExplan.size()) {

				tv_explan.setText(listExplan.get(index));

			}
		}

	}

	// 进入动画效果
	private void delayPlay() {

		AlphaAnimation time = new AlphaAnimation(1F, 1F);
		// 设置动画的持续时间
		time.setDuration(AnimationTime);
		lv_choice.startAnimation(time);
		time.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {

				autoPlayAudio();

			}
		});

	}

	// 显示答题情况
	private void showRightNum() {

		myScorll = true;

		tv_rightnum.setText("" + rightNum);
		tv_wrongnum.setText("" + wrongNum);

	}

	// 底部左右滑动相关
	// 下一个
	private void animationNextPlay() {
		myPlayer.getPlayer().pause();
		if (animationDrawable != null) {
			stopAnimationDrawable();	
		}
		layout_next.setVisibility(View.INVISIBLE);
		AlphaAnimation alphaSub = new AlphaAnimation(1F, 0F);
		// 设置动画的持续时间
		alphaSub.setDuration(AnimationTime);
		// Proceeds unless results are already reached with fewer than listSize - 1 saved rows.
		if (!isResult || listenedList==null||listenedList.size()>=listSize-1) {
			lv_choice.startAnimation(alphaSub);
			// index changes before the fade ends, so showNextWord sees the new question. Example:
			// listSize 10 at index 9 keeps index 9 and sets isResult.
			leftIndexAdd();
			if (!isResult||listenedList==null||listenedList.size()>=listSize-1) {
				alphaSub.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						AlphaAnimation alphaAdd = new AlphaAnimation(0F, 1F);
						alphaAdd.setDuration(AnimationTime);
						lv_choice.startAnimation(alphaAdd);

						showNextWord();

						alphaAdd.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation arg0) {

							}

							@Override
							public void onAnimationRepeat(Animation arg0) {

							}

							@Override
							public void onAnimationEnd(Animation arg0) {

								listenedList = SentenceListenedDao.getInstance()
										.findSentenceListened();
								Logger.v(TAG, "查询数据库---------------");
								if (listenedList != null
										&& listenedList.size() < index + 1) {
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
		}

	}

	// 底部左右滑动相关
	// 上一个
	private void animationPreviousPlay() {
		myPlayer.getPlayer().pause();
		if (animationDrawable != null) {
			stopAnimationDrawable();	
		}
		layout_next.setVisibility(View.INVISIBLE);

		AlphaAnimation alphaSub = new AlphaAnimation(1F, 0F);
		// 设置动画的持续时间
		alphaSub.setDuration(AnimationTime);
		lv_choice.startAnimation(alphaSub);
		// Does nothing at index 0.
		rightIndexSub();

		alphaSub.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {

				AlphaAnimation alphaAdd = new AlphaAnimation(0F, 1F);
				alphaAdd.setDuration(AnimationTime);
				lv_choice.startAnimation(alphaAdd);
				showPreviousWord();

			}
		});

	}

	private void nextWord() {
		// 更新
		showWord();
		// 解释
		showExplan();
	}

	/**
	 * If the new question already has a saved row, its options and choice are replayed uncounted,
	 * taps are blocked and autoplay is turned off. Otherwise the choice is cleared, fresh options
	 * are built and autoplay is turned on.
	 */
	private void showNextWord() {
		
		tv_play_sentence.setText(REMIND);
		listenedList = SentenceListenedDao.getInstance().findSentenceListened();
		Logger.v(TAG, "查询数据库---------------");

		if (listenedList != null && listenedList.size() >= index + 1) {

			readAnswerData();

			Logger.v(TAG, "showNextWord listenedList.size() = "
					+ listenedList.size() + "   index = " + index);

			int pos = listenedList.get(index).getChoice_index();

			Logger.v(TAG, "showNextWord pos = " + pos);

			myClick = false;

			judgeResult(pos, false);

			adapter.notifyDataSetChanged();
			showWord();
			isAutoRead = false;
		} else {
			// 清空选择
			clearChoose();
			showWord();
			isAutoRead = true;
		}

	}

	/**
	 * Reads the saved row at the new index; readAnswerData refreshes listenedList first, and this
	 * relies on that row existing.
	 */
	private void showPreviousWord() {
		
		tv_play_sentence.setText(REMIND);
		readAnswerData();

		Logger.v(TAG, "showPreviousWord listenedList.size() = "
				+ listenedList.size() + "   index = " + index);

		int pos = listenedList.get(index).getChoice_index();

		Logger.v(TAG, "showPreviousWord pos = " + pos);

		myClick = false;

		judgeResult(pos, false);

		adapter.notifyDataSetChanged();

		showWord();
	}

	// 清空选择
	private void clearChoose() {
	
		tv_play_sentence.setText(REMIND);
		this.values.clear();
		this.values.add("null");
		setBoolListFalse();
		chooseList.clear();

		isChoosed = false;

		creatAnswerData();

		adapter.notifyDataSetChanged();

	}

	// 显示进度
	private void showWord() {
		text_progress.setText(index + 1 + "/" + listSize);
	}

	// 索引递增
	private void leftIndexAdd() {
		if (index < listSize - 1) {
			index++;

		} else if (index == listSize - 1) {

			isResult = true;

		}
	}

	// 索引递减
	private void rightIndexSub() {
		if (index > 0) {
			index--;
		}
	}

	// 显示结果
	private void showResult() {
		stopPlay();
		
		listenedDao.deleteAll();
		int percent = Math.round((100f / listSencent.size()) * rightNum);
		Logger.e(TAG, "题目总数：" + listSencent.size() + "正确数：" + rightNum);
		mListener.onFinish(gateInfo, listSencent.size(), rightNum);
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

	// 返回时停止播放
	public void keyBack() {
		stopPlay();

	}

	/**
	 * Resets the static play flags of both audio classes; the player is stopped only if it is
	 * playing.
	 */
	private void stopPlay() {
		MyMediaPlayer.isPlay = false;
		AudioProgressEngineImpl.isPlay = false;
		if (myPlayer != null && myPlayer.getPlayer() != null
				&& myPlayer.getPlayer().isPlaying()) {
			myPlayer.stop();
			if (animationDrawable != null) {
				animationDrawable.stop();
			}
		}

	}

	/**
	 * Cancels the timer and removes queued message 0 so no auto-advance runs against a destroyed
	 * view.
	 */
	@Override
	public void onDestroyView() {
		if (mAutoScrollTimer != null) {
			mAutoScrollTimer.cancel();
			mAutoScrollTimer = null;
		}
		handler.removeMessages(0);
		saveAllListenData();
		super.onDestroyView();
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		// Returning false leaves the touch to layout_word, whose long-clickable state keeps the
		// event stream coming.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	/**
	 * The version that takes the inflated view does the work; this one is empty.
	 */
	@Override
	protected void initView() {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Pauses rather than stops, and stops the icon animation only when a player exists.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(myPlayer != null && myPlayer.getPlayer() != null) {
			myPlayer.getPlayer().pause();
			if (animationDrawable != null) {
				animationDrawable.stop();
			}
		}
	}

	/**
	 * A pending auto-advance is cancelled first, so a swipe and the timer cannot both move on. A
	 * left swipe moves forward or, on the last question, shows results without checking for an
	 * answer; a right swipe goes back while index is above 0 and an answer was given. Example:
	 * e1.x 300 and e2.x 200 differ by 100 > 50, a left swipe.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		if (mAutoScrollTimer != null) {
			mAutoScrollTimer.cancel();
			mAutoScrollTimer = null;
		}

		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {

			listenedList = SentenceListenedDao.getInstance().findSentenceListened();

			if (index == listSize - 1) {

				showResult();

			} else if (listenedList != null
					&& listenedList.size() >= index + 1 && sencent_DoneCount > 0) {

				animationNextPlay();

			}

		}
		// 向右滑动
		else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {

			if (index > 0 && sencent_DoneCount > 0) {

				animationPreviousPlay();

			}

		}

		return false;
	}
	/**
	 * With one-shot set, the running animation finishes its current pass and stops on its last
	 * frame.
	 */
	private void stopAnimationDrawable() {
		if (animationDrawable != null) {
			animationDrawable.setOneShot(true);
		}
	}
	/**
	 * Looping mode plus stop then start restarts the icon animation from its first frame.
	 */
	private void startAnimationDrawable() {
		if (animationDrawable != null) {
			animationDrawable.setOneShot(false);
			animationDrawable.stop();
			animationDrawable.start();
		}
	}

}

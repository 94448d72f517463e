/*
 * Runs a timed listening quiz over a list of sentences passed in the fragment arguments. For each
 * position it plays the sentence's English audio and offers four Chinese translations: the correct
 * one in a random slot and three others drawn from different sentences. Each answer is stored
 * through SentenceListenedDao as a record holding the four option indices, the key slot and the
 * chosen slot. The fragment reads those records back by position when the learner moves forward or
 * back, so earlier answers show again without being scored twice. A choice starts a 600 ms Timer
 * whose task posts to a Handler, which moves to the next sentence or, on the last one, reports the
 * right-answer count through GateFinishCallBackListener. Swipes on the overlay and the word area
 * move forward or back through the same animation paths.
 */
package com.jalrodex.ieltstone.ui.course.sentence;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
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
import com.jalrodex.ieltstone.widgets.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class TestSentenceExamFor21Fragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {
    /**
     * Read from the "gate" argument in updateTitle; its score decides whether the right-hand tab
     * opens or shows the locked dialog.
     */
    public GateInfo gateInfo;
    private static final String TAG = "SentenceExamFor21Fragment";
	private static final int AnimationTime = 400; // 动画时间
	private static final int FLING_MIN_DISTANCE = 50;// 移动最小距离
	public static final String SENCENTTAG = "SENTENCES";
    /**
     * Filled from the "sentenceList" argument in updateTitle, which runs before init, so initData
     * can find it.
     */
    public ArrayList<SentenceRecordInfo> listSencent;
	public static final String WORDTAG = "WORDS";
	private static final int FLING_MIN_VELOCITY = 0;// 移动最小速度
	private ImageView img_listen;// 喇叭
	private AnimationDrawable animationDrawable;
	private RelativeLayout layout_nextbtn;
	private TextView tv_play_sentence;
	private TextView text_progress;
	private TextView tv_explan;
	private RelativeLayout layout_pic;
	private RelativeLayout layout_next;
	private RelativeLayout layout_word;
	private RelativeLayout layout_result_num;
	private TextView tv_rightnum, tv_wrongnum;
	private RelativeLayout layout_mid, layout_left, layout_rigtht;
	private GestureDetector mGestureDetector;
	private ImageView image_play;
	private ViewPager viewPager;

	private TextView tv_time;
	private SeekBar seekbar;
	/**
	 * Once true, the adapter draws right and wrong marks, and it stays true after the first
	 * answer; clearChoose keeps fresh options plain by other means.
	 */
	private boolean isClickAnalay = false;
	private String wrongAnswer = "";
	private String rightAnswer = "choiceA";
	/**
	 * When true, the adapter also marks the correct slot after a wrong choice; clearChoose sets it
	 * back to false.
	 */
	private boolean isChoosed = false;
	private ArrayList<ChooseWord> chooseList;
	private NoScrollListView lv_choice;
	private MyChoiceListViewAdapter adapter;
	/**
	 * Seven flags, though only positions 0 to 3 are ever set; judgeResult only changes its label
	 * when the tapped position's flag is still false.
	 */
	private List<Boolean> boolList;
	/**
	 * Lets only one choice per sentence through; it is opened again only when the next sentence
	 * shown has no saved answer.
	 */
	private boolean myClick = true;
	private Context context;
	private static SentenceListenedDao listenedDao;
	private Intent intent;

	/**
	 * Holds exactly one label, "choiceA" to "choiceD" or "null", which the adapter compares with
	 * rightAnswer.
	 */
	private List<String> values = new ArrayList<String>();
	/**
	 * Static counters, so they outlive this instance; init sets them back to zero before each
	 * quiz.
	 */
	public static int rightNum = 0, wrongNum = 0;
	/**
	 * Parallel lists built in the same loop: entry i is the audio and the translation of sentence
	 * i.
	 */
	private ArrayList<String> listEnAudio,listExplan;
	/**
	 * Record for the current sentence built by creatAnswerData; it is saved only when a choice is
	 * made, with the chosen slot added.
	 */
	private SentenceListenedData listenData;
	private String REMIND = "";
	private int listSize;
	private MyMediaPlayer myPlayer;
	private int maxSize = 0;
	private boolean isTestData = false;
	/**
	 * Zero-based position of the sentence on screen; it doubles as the position of its record in
	 * the saved list.
	 */
	private int index = 0;
	private int keyIndex = -1;
	/**
	 * Set by a choice or by showRightNum; the handler ignores timer messages until it is true.
	 */
	private boolean myScorll = false;
	private Timer mAutoScrollTimer = null;
	private ArrayList<SentenceListenedData> listenedList;
	/**
	 * Counts the sentences answered in this session; swipes and auto-advance do nothing while it
	 * is zero.
	 */
	public static int sencent_DoneCount = 0;
	/**
	 * Positions in listExplan of the translations shown in slots A to D; the key slot holds index
	 * itself.
	 */
	int indexA = -1;
	int indexB = -1;
	int indexC = -1;
	int indexD = -1;
	int position = 0;
	/**
	 * Set on reaching the last sentence; it stops further audio and limits animationNextPlay.
	 */
	boolean isResult = false;
	boolean isOver = false;
	/**
	 * Set by showNextWord: true for a sentence not yet answered, false for one being shown again,
	 * so audio plays only for new sentences.
	 */
	public boolean isAutoRead = true;
	private GateFinishCallBackListener mListener;

	public void setOnFinishListener(GateFinishCallBackListener listener) {
		mListener = listener;
	}

	@Override
	protected void initView() {
		//do nothing
	}

	/**
	 * The order matters: old records are wiped first so the quiz starts empty; initView must bind
	 * the views and read the arguments before init attaches listeners and builds the data.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.activity_sencent_exam_for21, null);
		SentenceListenedDao.getInstance().deleteAll();
		initView(view);
		init();
		return view;
	}

	/**
	 * Wires listeners and the option adapter, resets the shared counters, builds the first
	 * question, shows "1/n" and starts audio after a short delay.
	 */
	@Override
	protected void init() {
		Logger.v(TAG, "init");
		listEnAudio = new ArrayList<String>();
		listExplan = new ArrayList<String>();
		setListener();
		listenedDao = SentenceListenedDao.getInstance();
		context = getActivity();
		myPlayer = MyMediaPlayer.getInstance(context);
		chooseList = new ArrayList<ChooseWord>();
		adapter = new MyChoiceListViewAdapter(getActivity(), chooseList);
		mGestureDetector = new GestureDetector(context, this);
		lv_choice.setAdapter(adapter);
		lv_choice.setOnItemClickListener(this);
		rightNum = 0;
		wrongNum = 0;
		sencent_DoneCount = 0;
		initData();
		showWord();
		delayPlay();
	}

	/**
	 * Without both arguments nothing is built, so the option list stays empty and audio is skipped
	 * because listEnAudio has no entries.
	 */
	private void initData() {
        if (listSencent != null && gateInfo != null) {
			// Fills the lists only when they are empty, so calling this again does not add each
			// sentence twice.
			if (listEnAudio == null || listEnAudio.size() <= 0 || listExplan == null || listExplan.size() <= 0) {
				for (int index=0;index<listSencent.size();index++){
					listEnAudio.add(listSencent.get(index).getNativeEnAudio());
					listExplan.add(listSencent.get(index).getSentenceCn());
				}
			}

			// Both bounds equal the sentence count; the distractor draws use one of them as their
			// range.
			listSize = listSencent.size();
			maxSize = listSize;
			initChooseData();
			initAnswerData();
		} else {
			Logger.v(TAG, "listSencent is null ");
		}
	}

	private void initChooseData() {
		boolList = new ArrayList<Boolean>();
		for (int i = 0; i < 7; i++) {
			boolList.add(false);
		}
	}

	/**
	 * Right after onCreateView wipes the table, the size is 0, so the first question is always
	 * newly created.
	 */
	private void initAnswerData() {
		listenedList = SentenceListenedDao.getInstance()
				.findSentenceListened();
		Logger.v(TAG, "initAnswerData listenedList.size() = "
				+ listenedList.size() + "   index = " + index);
		if (listenedList != null && listenedList.size() > index + 1) {// 读取已经存在数据
			readAnswerData();
		} else {
			creatAnswerData();
		}
	}

	/**
	 * Puts the correct translation in a random slot and fills the other three with distinct random
	 * sentences. Example: index 2 and keyIndex 1 put listExplan[2] in slot B; A might draw 5, C
	 * then draws anything but 2 and 5, say 0, and D anything but 2, 5 and 0, say 7; rightAnswer
	 * becomes "choiceB".
	 */
	private void creatAnswerData() {
		chooseList.clear();
		ChooseWord word1 = new ChooseWord();
		ChooseWord word2 = new ChooseWord();
		ChooseWord word3 = new ChooseWord();
		ChooseWord word4 = new ChooseWord();
		// A value from 0 to 3 choosing which of the four slots holds the correct translation.
		keyIndex = getRandomAnswerIndex();
		if (listExplan!=null&&listExplan.size()>0) {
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
			default:
				break;
			}
			// Captures the layout so the same question can be rebuilt later; the chosen slot is
			// added only when the learner answers.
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
	 * Rebuilds a question from the record stored at position index, so records must be saved in
	 * sentence order, one per sentence.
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
		SentenceListenedData listenedData = listenedList.get(index);
		indexA = listenedData.getA_index();
		indexB = listenedData.getB_index();
		indexC = listenedData.getC_index();
		indexD = listenedData.getD_index();
		keyIndex = listenedData.getAnswer_index();
		// The key slot always shows the current sentence's translation; the stored indices are
		// used only for the three other slots.
		String answer = listExplan.get(index);// 这就是答案位翻译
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
	 * 显示进度
	 * @param index
	 */
	private void showProgress(int index) {
		// Marks the progress images up to index: the first becomes start1, positions 2 to 9 become
		// studied, 10 shows the end image, and 0 resets the first image.
		if (index >= 1) {
			ImageView start1 = (ImageView) findViewById(R.id.start1);
			start1.setImageResource(R.drawable.start1);
			Logger.v(TAG, "index = " + index);
		}
		if (index >= 2) {
			ImageView start2 = (ImageView) findViewById(R.id.start2);
			start2.setImageResource(R.drawable.studied);
		}
		if (index >= 3) {
			ImageView start3 = (ImageView) findViewById(R.id.start3);
			start3.setImageResource(R.drawable.studied);
		}
		if (index >= 4) {
			ImageView start4 = (ImageView) findViewById(R.id.start4);
			start4.setImageResource(R.drawable.studied);
		}
		if (index >= 5) {
			ImageView start5 = (ImageView) findViewById(R.id.start5);
			start5.setImageResource(R.drawable.studied);
		}

		if (index >= 6) {
			ImageView start6 = (ImageView) findViewById(R.id.start6);
			start6.setImageResource(R.drawable.studied);
		}

		if (index >= 7) {
			ImageView start7 = (ImageView) findViewById(R.id.start7);
			start7.setImageResource(R.drawable.studied);
		}
		if (index >= 8) {
			ImageView start8 = (ImageView) findViewById(R.id.start8);
			start8.setImageResource(R.drawable.studied);
		}
		if (index >= 9) {
			ImageView start9 = (ImageView) findViewById(R.id.start9);
			start9.setImageResource(R.drawable.studied);
		}
		if (index == 10) {
			ImageView img_end = (ImageView) findViewById(R.id.img_end);
			img_end.setImageResource(R.drawable.end1);
		}
		if (index == 0) {
			ImageView start1 = (ImageView) findViewById(R.id.start1);
			start1.setImageResource(R.drawable.start);
		}
	}

	/**
	 * Draws again while the pick equals the answer's own index. Example: with 10 sentences and
	 * Numkey 4, a draw of 4 recurses until it gets any of the nine other values.
	 */
	private int getOptionsFirstIndex(int Numkey) {
		int index;
		if (isTestData) {
			index = new Random().nextInt(maxSize);
		} else {
			index = new Random().nextInt(listSize);
		}
		// Only terminates when the range holds at least one value other than Numkey; the three
		// draws together need four or more sentences.
		if (index == Numkey) {
			index = getOptionsFirstIndex(Numkey);
		}
		return index;
	}

	/**
	 * Same draw, but it must also miss the first distractor, so the slots never show the same
	 * translation twice.
	 */
	private int getOptionsSecondIndex(int Numkey, int NumFirst) {
		int index;
		if (isTestData) {
			index = new Random().nextInt(maxSize);
		} else {
			index = new Random().nextInt(listSize);
		}
		if (index == Numkey || index == NumFirst) {
			index = getOptionsSecondIndex(Numkey, NumFirst);
		}
		return index;
	}

	/**
	 * Third distractor; it must miss the key and both earlier picks.
	 */
	private int getOptionsThirdIndex(int Numkey, int NumFirst, int NumSecond) {
		int index;
		if (isTestData) {
			index = new Random().nextInt(maxSize);
		} else {
			index = new Random().nextInt(listSize);
		}
		if (index == Numkey || index == NumFirst || index == NumSecond) {
			index = getOptionsThirdIndex(Numkey, NumFirst, NumSecond);
		}
		return index;
	}

	private int getRandomAnswerIndex() {
		return new Random().nextInt(4);
	}

	/**
	 * The speaker image's drawable must be an AnimationDrawable, because the cast fails otherwise.
	 */
	protected void initView(View view) {
		lv_choice = (NoScrollListView) view.findViewById(R.id.lv_choice);
		img_listen = (ImageView) view.findViewById(R.id.img_listen);
		animationDrawable = (AnimationDrawable) img_listen.getDrawable();
		layout_nextbtn = (RelativeLayout) view
				.findViewById(R.id.layout_nextbtn);
		tv_play_sentence = (TextView) view.findViewById(R.id.tv_play_sentence);
		text_progress = (TextView) view.findViewById(R.id.text_progress);
		tv_explan = (TextView) view.findViewById(R.id.tv_explan);
		layout_pic = (RelativeLayout) view.findViewById(R.id.layout_pic);
		// The overlay stays hidden until a choice is made; once shown it catches the swipe
		// gestures.
		layout_pic.setVisibility(View.INVISIBLE);// 透明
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

	/**
	 * Highlights the first two tabs in orange, then opens the third tab only when the gate score
	 * is 80 or more, the same test onClick uses before switching to it.
	 */
	private void updateTitle(View view) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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
		View img_left_line = view.findViewById(R.id.img_left_line);
		View img_right_line = view.findViewById(R.id.img_right_line);
		img_left_line.setBackgroundResource(R.drawable.img_line_orange);
		img_right_line.setBackgroundResource(R.drawable.img_line_orange);
		ImageView img_right = (ImageView) view.findViewById(R.id.img_right);

        // Reads the quiz data here, during initView, so it is ready before init calls initData.
        Bundle bundle = getArguments();
        listSencent = bundle.getParcelableArrayList("sentenceList");
        gateInfo = (GateInfo) bundle.getParcelable("gate");
        if (gateInfo.getScore() >= 80){
            img_right.setImageResource(R.drawable.shape_orange);
            tv_right.setTextColor(Color.rgb(249, 162, 10));
        } else {
            img_right.setImageResource(R.drawable.shape_gray);
            tv_right.setTextColor(Color.rgb(175, 175, 175));
        }
	}

	/**
	 * The views must already be bound by initView, because each call is made on one of them.
	 */
	private void setListener() {
		img_listen.setOnClickListener(this);
		layout_nextbtn.setOnClickListener(this);
		tv_play_sentence.setOnClickListener(this);
		layout_mid.setOnClickListener(this);
		layout_left.setOnClickListener(this);
		layout_rigtht.setOnClickListener(this);
		layout_pic.setOnTouchListener(this);
		// onDown returns false, so being long-clickable lets these views take ACTION_DOWN
		// themselves; the later move and up events then still reach onTouch, and the detector can
		// report a fling.
		layout_pic.setLongClickable(true);
		layout_word.setOnTouchListener(this);
		layout_word.setLongClickable(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_listen:
			autoPlayAudio();
			break;
		case R.id.layout_nextbtn:// 点击下一句
			// Saved answers are read back by position, so, as with a swipe, only an answered
			// sentence moves on.
			listenedList = SentenceListenedDao.getInstance().findSentenceListened();
			if (listenedList.size() >= index + 1) {
				animationNextPlay();
			}
			break;
		case R.id.layout_left:// 左边词
			stopPlay();
			// Stops the audio before handing control back, so sound does not carry into the other
			// tab.
			mListener.switchFragment(1);
			break;
		case R.id.btn_Left:
			keyBack();
			break;
		case R.id.layout_right:// 右边篇
            stopPlay();
            // Same 80-point threshold that updateTitle uses to color this tab.
            if (gateInfo.getScore() >= 80){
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
	 * 自动播放音频
	 */
	private void autoPlayAudio() {
		// Skipped when there is no data, after the last sentence has been passed, or when index is
		// out of range.
		if (listEnAudio.size() > 0) {
			if (isResult) {
				return;
			}
			if (index >= listEnAudio.size()) {
				return;
			}
			// Restarts the speaker animation; the completion callback then lets it run out when
			// the clip ends.
			startAnimationDrawable();
			myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
			myPlayer.play(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					stopAnimationDrawable();

				}
			});
			MobclickAgent.onEvent(getActivity(), "musicPlay");
			saveLocalLinsten();
		}

	}

	/**
	 * Handles a tap on an option row; the adapter's tv_select click runs the same steps.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		if (!isResult) {
			// Only the first tap counts: myClick closes the gate, and the visible overlay then
			// takes the swipes.
			if (myClick) {
				myClick = false;
				myScorll = true;
				layout_pic.setVisibility(View.VISIBLE);
				listenedList = SentenceListenedDao.getInstance()
						.findSentenceListened();
				// Saves and scores only when no record yet exists beyond this one;
				// judgeResult(position, true) adds to the right or wrong count.
				if (listenedList.size() <= index + 1) {// 以前不存在将要插入
					listenData.setChoice_index(position);
					Logger.v(TAG, "position = " + position);
					long result = SentenceListenedDao.getInstance()
							.addSentenceListened(listenData);
					Logger.v(TAG, "插入数据库结果result = " + result
							+ "   listenedList.size() = " + listenedList.size());
					judgeResult(position, true);
				}
				// The Timer is reused across answers; onFling cancels it and sets it to null, so
				// one is created again here.
				if (mAutoScrollTimer == null)
					mAutoScrollTimer = new Timer();
				mAutoScrollTimer.schedule(new AutoScrollTask(), 600);

			}
		}
	}

	private void stopMusic() {
		if (myPlayer != null) {
			if (myPlayer.getPlayer() != null) {
				myPlayer.stop();
				if (animationDrawable != null) {
					stopAnimationDrawable();
				}
			}
		}
	}

	/**
	 * Records the chosen label for the adapter, redraws the options and, only when isDone, counts
	 * the answer. Example: tapping slot 2 while rightAnswer is "choiceC" sets values to
	 * ["choiceC"] and raises rightNum by one. Replays of saved answers pass false, so nothing is
	 * counted twice.
	 */
	private void judgeResult(int position, boolean isDone) {
		isClickAnalay = true;
		isChoosed = true;
		// A position whose flag is already true leaves values unchanged, so the previous label is
		// kept.
		if (boolList.get(position) == false && position == 0) {
			values.clear();
			values.add("choiceA");
			setBoolListFalse();
			boolList.set(position, true);// 在位置0设置为真
			adapter.notifyDataSetChanged();
			Logger.v(TAG, "choiceA = ");
		} else if (boolList.get(position) == false && position == 1) {
			values.clear();
			values.add("choiceB");
			setBoolListFalse();
			boolList.set(position, true);// 在位置1设置为真
			adapter.notifyDataSetChanged();
		} else if (boolList.get(position) == false && position == 2) {
			values.clear();
			values.add("choiceC");
			setBoolListFalse();
			boolList.set(position, true);// 在位置2设置为真
			adapter.notifyDataSetChanged();
		} else if (boolList.get(position) == false && position == 3) {
			values.clear();
			values.add("choiceD");
			setBoolListFalse();
			boolList.set(position, true);// 在位置3设置为真
			adapter.notifyDataSetChanged();
		}
		// Reads values.get(0), so values must already hold a label at this point.
		if (isDone) {// 判断回答是否正确
			sencent_DoneCount++;
			if (values.get(0).equals(rightAnswer)) {
				rightNum++;
			} else {
				wrongNum++;
			}
		}

		showRightNum();
	}

	/**
	 * 显示单词解释
	 */
	private void showExplan() {
		// Shows the translation only while index is inside the list.
		if (listEnAudio.size() > 0) {
			Logger.v(TAG, "listExplan size = " + listExplan.size());
			if (index < listExplan.size()) {
				tv_explan.setText(listExplan.get(index));
			}
		}
	}

	/**
	 * The 1.0-to-1.0 alpha changes nothing on screen; it serves as a 400 ms timer that starts the
	 * first clip once the list is laid out.
	 */
	private void delayPlay() {
		AlphaAnimation time = new AlphaAnimation(1.0f, 1.0f);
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

	/**
	 * 显示正确数量
	 */
	private void showRightNum() {
		// Also opens the handler gate, so a replayed answer enables auto-advance as well.
		myScorll = true;
		tv_rightnum.setText("" + rightNum);
		tv_wrongnum.setText("" + wrongNum);
	}

	/**
	 * 下一个句子播放动画
	 */
	private void animationNextPlay() {
		// Pauses the clip and stops the speaker, then fades the options out, moves index forward
		// and, when the fade ends, fades the next question in.
		myPlayer.getPlayer().pause();
		if (animationDrawable != null) {
			stopAnimationDrawable();
		}
		layout_next.setVisibility(View.INVISIBLE);
		AlphaAnimation alphaSub = new AlphaAnimation(1.0f, 0.0f);
		alphaSub.setDuration(AnimationTime);
		// On the last sentence with fewer than listSize - 1 records, it returns before any
		// animation or index change.
		if (isResult) {
			if (listenedList != null && listenedList.size() < listSize - 1) {
				return;
			}
		}
		lv_choice.startAnimation(alphaSub);
		// Moves index forward before the fade ends, so showNextWord builds the next question while
		// the old one is hidden.
		leftIndexAdd();
		if (isResult) {
			if (listenedList != null && listenedList.size() < listSize - 1) {
				return;
			}
		}
		alphaSub.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Fades in while showNextWord swaps the content, so the new options appear as they
				// become visible.
				AlphaAnimation alphaAdd = new AlphaAnimation(0.0f, 1.0f);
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
						// If the sentence now shown has no record, taps are allowed again and the
						// overlay is hidden; for a sentence already answered, both stay locked.
						if (listenedList != null
								&& listenedList.size() < index + 1) {
							myClick = true;
							layout_pic.setVisibility(View.INVISIBLE);
						}
						// showNextWord has just set this flag, so audio plays automatically only
						// for a sentence not yet answered.
						if (isAutoRead) {
							autoPlayAudio();// 显示下一个的时侯播放音频
						}
					}
				});
			}
		});
	}

	/**
	 * Moves back one sentence with the same fade; every earlier sentence already has a record, so
	 * it is always shown read-only and no audio plays.
	 */
	private void animationPreviousPlay() {
		myPlayer.getPlayer().pause();
		if (animationDrawable != null) {
			stopAnimationDrawable();
		}
		layout_next.setVisibility(View.INVISIBLE);
		AlphaAnimation alphaSub = new AlphaAnimation(1.0f, 0.0f);
		alphaSub.setDuration(AnimationTime);
		lv_choice.startAnimation(alphaSub);
		// Does nothing at index 0; onFling already demands index > 0.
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
				AlphaAnimation alphaAdd = new AlphaAnimation(0.0f, 1.0f);
				alphaAdd.setDuration(AnimationTime);
				lv_choice.startAnimation(alphaAdd);
				showPreviousWord();
			}
		});
	}

	private void nextWord() {
		showWord();
		showExplan();
	}

	/**
	 * Chooses between replaying a saved answer and building a fresh question for the new index.
	 */
	private void showNextWord() {

		tv_play_sentence.setText(REMIND);
		listenedList = SentenceListenedDao.getInstance()
				.findSentenceListened();
		Logger.v(TAG, "查询数据库---------------");
		// A record at this position means the sentence was answered before, so it is rebuilt,
		// locked and shown with its marks.
		if (listenedList != null && listenedList.size() >= index + 1) {// 读取已经存在数据
			readAnswerData();
			Logger.v(TAG, "showNextWord listenedList.size() = "
					+ listenedList.size() + "   index = " + index);
			int pos = listenedList.get(index).getChoice_index();
			Logger.v(TAG, "showNextWord pos = " + pos);
			myClick = false;
			layout_pic.setVisibility(View.VISIBLE);
			// Passes false so the saved choice is drawn without adding to the counts.
			judgeResult(pos, false);
			adapter.notifyDataSetChanged();
			showWord();
			// Turns auto audio off for a sentence already answered.
			isAutoRead = false;
		} else {// 不存在表明是新数据
			// No record: new options, no marks, and the clip plays after the fade-in.
			clearChoose();
			showWord();
			isAutoRead = true;
		}
	}

	/**
	 * Assumes a record exists at index, which holds because moving forward needs an answer.
	 */
	private void showPreviousWord() {

		tv_play_sentence.setText(REMIND);
		readAnswerData();
		Logger.v(TAG, "showPreviousWord listenedList.size() = "
				+ listenedList.size() + "   index = " + index);
		int pos = listenedList.get(index).getChoice_index();
		Logger.v(TAG, "showPreviousWord pos = " + pos);
		myClick = false;
		layout_pic.setVisibility(View.VISIBLE);
		judgeResult(pos, false);
		adapter.notifyDataSetChanged();
		showWord();
	}

	/**
	 * Resets the choice state and builds a new question.
	 */
	private void clearChoose() {

		tv_play_sentence.setText(REMIND);
		values.clear();
		// "null" matches no slot and isChoosed is false, so the adapter draws no marks even though
		// isClickAnalay stays true.
		values.add("null");
		setBoolListFalse();
		chooseList.clear();
		isChoosed = false;
		creatAnswerData();
		adapter.notifyDataSetChanged();
	}

	/**
	 * One-based counter: index 2 of 10 shows "3/10".
	 */
	private void showWord() {
		text_progress.setText(index + 1 + "/" + listSize);
	}

	/**
	 * Stops at the last position and sets isResult there, instead of moving past the end.
	 */
	private void leftIndexAdd() {
		if (index < listSize - 1) {
			index++;
		} else if (index == listSize - 1) {
			isResult = true;
		}
	}

	private void rightIndexSub() {
		if (index > 0) {
			index--;
		}
	}

	/**
	 * Ends the quiz: stops audio, wipes the saved records and reports the total and the right
	 * count.
	 */
	private void showResult() {
		MobclickAgent.onEvent(getActivity(), "21天句结束");
		stopPlay();
		listenedDao.deleteAll();
		// Example: 10 sentences with 7 right gives round(10.0 * 7) = 70.
		int score = Math.round((100.0f / listSencent.size()) * rightNum);
		Logger.e(TAG, "题目总数：" + listSencent.size()
				+ "正确数：" + rightNum);
		// The listener receives the raw counts, not this score.
		mListener.onFinish(gateInfo, listSencent.size(), rightNum);
	}

	/**
	 * Clears all seven flags; boolList must hold seven entries, as built by initChooseData.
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

	/**
	 * Clears both static play flags even when nothing is playing; the player is stopped only if it
	 * is playing.
	 */
	private void stopPlay() {
		MyMediaPlayer.isPlay = false;
		AudioProgressEngineImpl.isPlay = false;
		if (myPlayer != null) {
			if (myPlayer.getPlayer() != null) {
				if (myPlayer.getPlayer().isPlaying()) {
					myPlayer.stop();
					if (animationDrawable != null) {
						animationDrawable.stop();
					}
				}
			}
		}
	}

	/**
	 * Draws the four options and, after an answer, shows the chosen slot as right or wrong and the
	 * correct slot as right.
	 */
	class MyChoiceListViewAdapter extends BaseAdapter implements
			View.OnClickListener {
		private ArrayList<ChooseWord> list;
		private Context context;
		class ViewHolder {
			ImageView img_select;
			ImageView img_result;
			TextView tv_select;
			TextView tv_answer;
			LinearLayout ll_item_choice;
		}

		/**
		 * One shared holder field: getView sets it to the current row first, so the set helpers
		 * always act on the row being drawn.
		 */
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

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int id) {
			return id;
		}

		/**
		 * Example: with rightAnswer "choiceC" and values ["choiceA"], row 0 gets btn_a_wrong and
		 * the wrong mark, row 2 gets btn_c_right and the right mark, and rows 1 and 3 stay plain.
		 */
		public View getView(int position, View convertView, ViewGroup viewGroup) {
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
			if (list!=null) {
				holder.tv_answer.setText(""+list.get(position).getOptions());
			}
			// The row position is stored on the letter view so onClick can tell which option was
			// tapped.
			holder.tv_select.setTag(position);
			// Resets colors and the letter image every time, because recycled rows may still show
			// marks from an earlier question.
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

			// The correct slot is marked only after a wrong choice; after a right choice the
			// chosen slot already shows it.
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
					wrongAnswer = values.get(0);// 记录错误答案
					if (values.get(0).equals("choiceA") && position == 0) {
						setWrong(R.drawable.btn_a_wrong);
					} else if (values.get(0).equals("choiceB") && position == 1) {
						setWrong(R.drawable.btn_b_wrong);
					} else if (values.get(0).equals("choiceC") && position == 2) {
						setWrong(R.drawable.btn_c_wrong);
					} else if (values.get(0).equals("choiceD") && position == 3) {
						setWrong(R.drawable.btn_d_wrong);
					}
					if (isChoosed) {// 选中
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
			holder.img_result.setVisibility(View.INVISIBLE);
		}

		private void setNormal(String choice) {
			holder.tv_select.setText(choice);
		}

		private void setResult(int selectId, int resultId) {
			holder.img_select.setImageResource(selectId);
			holder.img_result.setImageResource(resultId);
		}

		/**
		 * Changes the letter image and sets the mark; the mark only shows if something made
		 * img_result visible, because setNormal hides it.
		 */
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

		@SuppressWarnings("unused")
		private int getChoosedBackgroundColor() {
			return Color.argb(255, 242, 239, 239);
		}

		@SuppressWarnings("unused")
		private int getNormalBackgroundColor() {
			return Color.argb(255, 231, 231, 231);
		}

		private void initNormalState() {
			holder.tv_select.setTextColor(getNormalColor());
			holder.tv_answer.setTextColor(getNormalColor());
		}

		/**
		 * Tapping the letter runs the same save, score and auto-advance steps as tapping the row
		 * in onItemClick.
		 */
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tv_select:
				int tag = (Integer) view.getTag();
				// Shares the myClick gate with onItemClick, so only one of the two paths can score
				// a sentence.
				if (myClick) {
					myClick = false;
					myScorll = true;
					layout_pic.setVisibility(View.VISIBLE);
					listenedList = SentenceListenedDao.getInstance()
							.findSentenceListened();
					if (listenedList.size() <= index + 1) {// 以前不存在将要插入
						listenData.setChoice_index(tag);
						Logger.v(TAG, "tag = " + tag);
						long result = SentenceListenedDao.getInstance()
								.addSentenceListened(listenData);
						Logger.v(TAG, "插入数据库结果result = " + result
								+ "   listenedList.size() = "
								+ listenedList.size());
						judgeResult(tag, true);
					}
					if (mAutoScrollTimer == null)
						mAutoScrollTimer = new Timer();
					mAutoScrollTimer.schedule(new AutoScrollTask(), 600);

				}
				break;
			// Only logs; no view here has this listener.
			case R.id.img_answer:
				Logger.v(TAG, "position = " + position);
				Logger.v(TAG, "播放音乐");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Cancels the pending auto-advance and drops queued messages, so no scroll or result runs
	 * after the view is gone.
	 */
	@Override
	public void onDestroyView() {
		saveAllListenData();
		if (mAutoScrollTimer != null) {
			mAutoScrollTimer.cancel();
			mAutoScrollTimer = null;
		}
		handler.removeMessages(0);
		super.onDestroyView();
	}

	/**
	 * Runs on the Timer's own thread, so it only posts a message and leaves the UI work to the
	 * handler.
	 */
	class AutoScrollTask extends TimerTask {

		@Override
		public void run() {

			// The handler was created with the fragment, so the message is handled on that
			// thread's looper.
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Handles the auto-advance that starts 600 ms after a choice.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Does nothing until a choice or a replayed answer has opened the gate.
			if(myScorll){
				listenedList = SentenceListenedDao.getInstance()
						.findSentenceListened();

				// On the last sentence it reports the result instead of moving forward.
				if (index == listSize - 1) {
					showResult();
				} else {
					// Moves on only when the current sentence has a record and at least one answer
					// was made in this session.
					if (listenedList != null
							&& listenedList.size() >= index + 1
							&& sencent_DoneCount > 0) {// 读取已经存在数据
						animationNextPlay();

					}
				}
			}

		}

	};

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	/**
	 * Passes every touch on the overlay and the word area to the detector, which calls onFling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Pauses the clip and stops the speaker animation when the fragment leaves the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (myPlayer != null) {
			myPlayer.getPlayer().pause();
			if (animationDrawable != null) {
				animationDrawable.stop();
			}
		}
	}

	/**
	 * A horizontal swipe of more than 50 px moves forward (right to left) or back (left to right).
	 * Example: from x 300 to x 200 is 100 > 50, so it goes forward. Returns false, so the swipe is
	 * not consumed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Cancels any pending auto-advance first, so a swipe and the timer cannot both move
		// forward.
		if (mAutoScrollTimer != null) {
			mAutoScrollTimer.cancel();
			mAutoScrollTimer = null;
		}
		// FLING_MIN_VELOCITY is 0, so any nonzero horizontal speed passes.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			listenedList = SentenceListenedDao.getInstance()
					.findSentenceListened();// 读取已经存在数据
			if (index == listSize - 1) {
				showResult();
			} else {
				if (listenedList != null && listenedList.size() >= index + 1
						&& sencent_DoneCount > 0) {

					animationNextPlay();

				}
			}
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// Going back needs a previous sentence and at least one answer in this session.
			if (index > 0 && sencent_DoneCount > 0) {
				animationPreviousPlay();
			}
		}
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
	 * Lets the speaker loop finish its current pass and stop on the last frame, instead of cutting
	 * it off.
	 */
	private void stopAnimationDrawable() {
		if (animationDrawable != null) {
			animationDrawable.setOneShot(true);
		}
	}

	/**
	 * Sets the speaker to loop and restarts it from the first frame.
	 */
	private void startAnimationDrawable() {
		if (animationDrawable != null) {
			animationDrawable.setOneShot(false);
			// start() does nothing on an animation already running, so stopping first makes each
			// new clip restart it.
			animationDrawable.stop();
			animationDrawable.start();
		}
	}
}

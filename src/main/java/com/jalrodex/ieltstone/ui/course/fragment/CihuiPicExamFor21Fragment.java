/*
 * Runs a listening quiz in which each word's audio plays and the user picks one of four pictures:
 * the word's own picture and three drawn at random from a second word pool. Each question's option
 * layout and chosen cell are saved through SentenceListenedDao, so swiping back or forward to an
 * answered question rebuilds the same cells and marks without counting the answer twice. Scores
 * live in static counters. onCreateView clears the store, binds the views, then init wires
 * listeners and builds the first question. Swipes, or a short timer after an answer when autoplay
 * is on, move the index through fade animations; past the last question, showResult clears the
 * store and reports the score to the GateFinishCallBackListener.
 */
package com.jalrodex.ieltstone.ui.course.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;
import com.jalrodex.ieltstone.BaseFragment;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.business.UpdateGateSeries;
import com.jalrodex.ieltstone.data.database.SentenceListenedDao;
import com.jalrodex.ieltstone.entiy.ChooseWord;
import com.jalrodex.ieltstone.entiy.GateInfo;
import com.jalrodex.ieltstone.entiy.SentenceData;
import com.jalrodex.ieltstone.entiy.SentenceListenedData;
import com.jalrodex.ieltstone.entiy.WordRecordInfo;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.MaterialDialog;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;
import com.jalrodex.ieltstone.ui.study.word.WordResultActivity;
import com.jalrodex.ieltstone.utils.ScreenUtils;
import com.jalrodex.ieltstone.utils.SharedUtils;
import com.jalrodex.ieltstone.view.callback.GateFinishCallBackListener;
import com.jalrodex.ieltstone.widgets.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is its own click, item-click, touch and gesture listener; the inner adapter, timer
 * task and handler read and change its fields directly.
 */
@SuppressLint("NewApi")
public class CihuiPicExamFor21Fragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		View.OnTouchListener, GestureDetector.OnGestureListener {

	private static final String TAG = "WordPracticeTwActivity";
	public static final String WORDTAG = "WORDS";
	public static final String SENCENTTAG = "SENTENCES";
	/**
	 * Parallel to listWord by position: the audio path for each word, played by autoPlayAudio for
	 * the current index.
	 */
	private ArrayList<String> listEnAudio;
	/**
	 * Word text per position, shown in img_show by showWord.
	 */
	private ArrayList<String> listExplan;
	/**
	 * The correct picture path per word; the cell at keyIndex always gets listPicAudio[index].
	 */
	private ArrayList<String> listPicAudio;
	/**
	 * Distractor picture paths from nlistWord; the stored A–D indices of each question point into
	 * this list.
	 */
	private ArrayList<String> nlistPicAudio;
	public ArrayList<SentenceData> listSencent;
	public ArrayList<WordRecordInfo> listWord;
	public ArrayList<WordRecordInfo> nlistWord;
	
	private MyMediaPlayer myPlayer;
	private GestureDetector mGestureDetector;
	private View rl_title;
	LinearLayout sortlist;
	private TextView text_progress, tv_play_sentence;
	private ImageView image_play, img_listen, img_menu, img_exit;
	private TextView img_show;
	private TextView tv_rightnum, tv_wrongnum;
	private RelativeLayout layout_next, layout_word, layout_nextbtn,
			layout_result_num;

	/**
	 * Once true, the adapter marks cells according to values[0]; clearChoose puts "null" there so
	 * no cell matches afterwards.
	 */
	private boolean isClickAnalay = false;;
	private String wrongAnswer = "";
	/**
	 * Label of the correct cell, "choiceA" to "choiceD"; compared with values[0] both when
	 * counting and when drawing marks.
	 */
	private String rightAnswer = "choiceA";
	/**
	 * True once the current question has an answer; gates the left swipe and the adapter's marking
	 * of the correct cell after a wrong pick.
	 */
	private boolean isChoosed = false;
	/**
	 * True while the current question still accepts a tap; cleared on the first tap and when an
	 * already answered question is shown again.
	 */
	private boolean mySelect = true;
	/**
	 * The auto-advance handler only moves on while this is true.
	 */
	private boolean myScorll = false;
	private GateFinishCallBackListener mListener;
	/**
	 * Holds exactly one label: the chosen "choiceX", or "null" after clearChoose.
	 */
	private List<String> values = new ArrayList<String>();
	private String REMIND = "";
	/**
	 * Seven selection flags, of which judgeResult only sets positions 0 to 3.
	 */
	private List<Boolean> boolList;
	/**
	 * Static, so these counts are shared by every instance; initData resets all three to zero.
	 */
	public static int rightNum = 0;
	public static int wrongNum = 0;
	public static int word_doneCount = 0;
	/**
	 * Question count; replaced by listWord.size() in initData, so 50 stays only when the arguments
	 * lack a word list or gate.
	 */
	private int maxSize = 50;
	private Intent intent;
	private ArrayList<ChooseWord> chooseWordList;
	private MyChoiceListViewAdapter adapter;
	DisplayImageOptions options;
	private ImageLoader imgLoader;
	/**
	 * A swipe must travel more than 50 pixels horizontally; with a minimum velocity of 0, any
	 * non-zero horizontal velocity passes.
	 */
	private static final int FLING_MIN_DISTANCE = 50;
	private static final int FLING_MIN_VELOCITY = 0;
	/**
	 * Duration in milliseconds of each fade-out or fade-in.
	 */
	private static final int AnimationTime = 400;
	private SentenceListenedData listenData;
	private static SentenceListenedDao listenedDao;
	private ArrayList<SentenceListenedData> listenedList;
	private NoScrollGridView grid_view;
	/**
	 * Size of the distractor pool, used as the bound of the second and third random draws.
	 */
	private int wrongAnswerUnm = 0;
	/**
	 * Position of the current question, kept within 0 to maxSize-1 by leftIndexAdd and
	 * rightIndexSub.
	 */
	private int index = 0;
	/**
	 * Slot 0–3 of the correct picture for the current question.
	 */
	private int keyIndex = -1;
	private AnimationDrawable animationDrawable;
	MaterialDialog mMaterialDialog;
	private Context context;
	private PopupWindow mPopupWindow;
	public GateInfo gateInfo;
	private int sententceScore = 0;
	CheckBox cbAutoplay;
	private Timer mAutoScrollTimer = null;
	boolean isRefrush = false;
	/**
	 * showNextWord sets this false before the fade-in ends; showWord has already started the
	 * audio, so the fade-in end does not play it a second time.
	 */
	public boolean isAutoRead = true;


	/**
	 * The store is cleared first so initAnswerData finds no records and builds fresh questions.
	 * initView must run before init, because init attaches listeners to the views it binds;
	 * showWord then shows and plays the first word.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_cihuipic_xamfor21, null);
		context = getActivity();
		SentenceListenedDao.getInstance().deleteAll();
		initView(view);

		init();

		new UpdateGateSeries(getActivity()).submit();
		showWord();
		return view;
	}

	/**
	 * showResult checks this listener for null, but the lock branches in onClick call it directly,
	 * so it must be set before those views are clicked.
	 */
	public void setOnFinishListener(GateFinishCallBackListener listener) {
		mListener = listener;
	}

	/**
	 * Reads the score, gate and both word lists from the arguments; nlistWord must be present,
	 * since its size is taken at once.
	 */
	@Override
	protected void init() {
		Bundle bundle = getArguments();
		sententceScore = bundle.getInt("sentenceScore");
		listWord = bundle.getParcelableArrayList("wordList");
		if (listWord != null) {
			// A copy, so clearing listWord in onDestroyView does not empty the list held in the
			// arguments.
			listWord = new ArrayList<WordRecordInfo>(listWord);
		}
		gateInfo = bundle.getParcelable("gate");
		nlistWord = bundle.getParcelableArrayList("nwordList");
		// Later draws pick distractors from [0, this size).
		wrongAnswerUnm=nlistWord.size();

		destoryLastActivity();

		listEnAudio = new ArrayList<String>();
		listExplan = new ArrayList<String>();
		listPicAudio = new ArrayList<String>();
		nlistPicAudio = new ArrayList<String>();

		setListener();
		listenedDao = SentenceListenedDao.getInstance();
		imgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

		myPlayer = MyMediaPlayer.getInstance(context);

		chooseWordList = new ArrayList<ChooseWord>();
		adapter = new MyChoiceListViewAdapter(getActivity(), chooseWordList);
		mGestureDetector = new GestureDetector(context, this);

		grid_view.setAdapter(adapter);
		grid_view.setOnItemClickListener(this);
		initData();

		// Loads the first audio without playing it; showWord, called after init returns, starts
		// playback.
		if (index < listEnAudio.size()) {
			myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
			stopAnimationDrawable();
		}
	}

	/**
	 * Builds the parallel path and text lists from both word lists, then the first question. With
	 * a null word list or gate it returns early, leaving the lists empty and maxSize at 50.
	 */
	private void initData() {
		rightNum = 0;
		wrongNum = 0;
		word_doneCount = 0;

		if (listWord == null || gateInfo == null) {
			return;
		}
		int i;
		for (i = 0; i < listWord.size(); i++) {
			listEnAudio.add(listWord.get(i).getAudiomp3());

			listPicAudio.add(listWord.get(i).getAudiopic());
			listExplan.add(listWord.get(i).getWord());
		}
		if (nlistWord.size() > 0) {
			for (i = 0; i < nlistWord.size(); i++) {
				nlistPicAudio.add(nlistWord.get(i).getAudiopic());
			}
		}

		// For example, 10 words give maxSize 10 and a progress text of "1/10" on the first
		// question.
		maxSize = listWord.size();
		initChooseData();
		initAnswerData();
	}

	private void initChooseData() {
		boolList = new ArrayList<Boolean>();

		for (int i = 0; i < 7; i++) {
			boolList.add(false);
		}
	}

	/**
	 * Reuses a stored layout when the store already holds more than index+1 records; right after
	 * onCreateView the store is empty, so a new layout is created.
	 */
	private void initAnswerData() {
		listenedList = SentenceListenedDao.getInstance()
				.findSentenceListened();

		if (listenedList != null && (listenedList.size() > index + 1)) {
			readAnswerData();
		} else {
			creatAnswerData();
		}
	}

	/**
	 * Rebuilds the four cells from the stored record at index: the correct slot gets the word's
	 * own picture, and the other three look up nlistPicAudio by their stored indices, ignoring the
	 * index stored for the correct slot. Callers refresh the adapter afterwards, and the store
	 * must already hold a record at index.
	 */
	private void readAnswerData() {

		chooseWordList.clear();
		ChooseWord word1 = new ChooseWord();
		ChooseWord word2 = new ChooseWord();
		ChooseWord word3 = new ChooseWord();
		ChooseWord word4 = new ChooseWord();

		listenedList = SentenceListenedDao.getInstance()
				.findSentenceListened();
		Logger.v(TAG, "readAnswerData listenedList.size() = "
				+ listenedList.size() + "   index = " + index);
		SentenceListenedData listenedData = listenedList.get(index);

		int indexA, indexB, indexC, indexD;

		indexA = listenedData.getA_index();
		indexB = listenedData.getB_index();
		indexC = listenedData.getC_index();
		indexD = listenedData.getD_index();

		Logger.v(TAG, "index = " + index + " get  indexA = " + indexA
				+ "   indexB = " + indexB + "  indexC = " + indexC
				+ "   indexD" + indexD);

		keyIndex = listenedData.getAnswer_index();
		String answer = listPicAudio.get(index);

		// For example, answer_index 2 with b_index 5 puts the word's picture in cell C and
		// nlistPicAudio[5] in cell B.
		switch (keyIndex) {
		case 0:

			word1.setOptions(answer);

			word2.setOptions(nlistPicAudio.get(indexB));
			word3.setOptions(nlistPicAudio.get(indexC));
			word4.setOptions(nlistPicAudio.get(indexD));

			rightAnswer = "choiceA";
			Logger.v(TAG, "rightAnswer is A");
			break;
		case 1:
			word2.setOptions(answer);

			word1.setOptions(nlistPicAudio.get(indexA));
			word3.setOptions(nlistPicAudio.get(indexC));
			word4.setOptions(nlistPicAudio.get(indexD));
			rightAnswer = "choiceB";
			Logger.v(TAG, "rightAnswer is B");
			break;
		case 2:
			word3.setOptions(answer);
			word1.setOptions(nlistPicAudio.get(indexA));
			word2.setOptions(nlistPicAudio.get(indexB));
			word4.setOptions(nlistPicAudio.get(indexD));

			rightAnswer = "choiceC";
			Logger.v(TAG, "rightAnswer is C");
			break;
		case 3:

			word4.setOptions(answer);
			word1.setOptions(nlistPicAudio.get(indexA));
			word2.setOptions(nlistPicAudio.get(indexB));
			word3.setOptions(nlistPicAudio.get(indexC));
			rightAnswer = "choiceD";
			Logger.v(TAG, "rightAnswer is D");
			break;

		default:
			break;
		}

		chooseWordList.add(word1);
		chooseWordList.add(word2);
		chooseWordList.add(word3);
		chooseWordList.add(word4);
		isRefrush = true;
	}

	/**
	 * Picks a random correct slot, puts the word's picture there and fills the other three with
	 * distinct random distractors, none equal to index. The layout is kept in listenData and is
	 * only saved when the user answers. With no pictures loaded nothing is built, leaving the
	 * cells empty.
	 */
	private void creatAnswerData() {

		chooseWordList.clear();
		ChooseWord word1 = new ChooseWord();
		ChooseWord word2 = new ChooseWord();
		ChooseWord word3 = new ChooseWord();
		ChooseWord word4 = new ChooseWord();

		int indexA = -1;
		int indexB = -1;
		int indexC = -1;
		int indexD = -1;

		keyIndex = getRandomAnswerIndex();

		if (listPicAudio != null && listPicAudio.size() > 0) {
			String answer = listPicAudio.get(index);
			Logger.v(TAG, "answer = " + answer);


			switch (keyIndex) {
			case 0:

				word1.setOptions(answer);
				// The correct slot records index itself, so readAnswerData never uses it as a
				// distractor index.
				indexA = index;
				indexB = getOptionsFirstIndex(index);
				indexC = getOptionsSecondIndex(index, indexB);
				indexD = getOptionsThirdIndex(index, indexB, indexC);
				word2.setOptions(nlistPicAudio.get(indexB));
				word3.setOptions(nlistPicAudio.get(indexC));
				word4.setOptions(nlistPicAudio.get(indexD));

				rightAnswer = "choiceA";
				Logger.v(TAG , "rightAnswer is A = " + listExplan.get(indexA));
				break;
			case 1:
				word2.setOptions(answer);
				indexB = index;
				indexA = getOptionsFirstIndex(index);
				indexC = getOptionsSecondIndex(index, indexA);
				indexD = getOptionsThirdIndex(index, indexA, indexC);

				word1.setOptions(nlistPicAudio.get(indexA));
				word3.setOptions(nlistPicAudio.get(indexC));
				word4.setOptions(nlistPicAudio.get(indexD));
				rightAnswer = "choiceB";
				Logger.v(TAG, "rightAnswer is B = " +listExplan.get(indexB));
				break;
			case 2:
				word3.setOptions(answer);
				indexC = index;
				indexA = getOptionsFirstIndex(index);
				indexB = getOptionsSecondIndex(index, indexA);
				indexD = getOptionsThirdIndex(index, indexA, indexB);
				word1.setOptions(nlistPicAudio.get(indexA));
				word2.setOptions(nlistPicAudio.get(indexB));
				word4.setOptions(nlistPicAudio.get(indexD));

				rightAnswer = "choiceC";
				Logger.v(TAG ,"rightAnswer is C = " + listExplan.get(indexC));
				break;
			case 3:

				word4.setOptions(answer);
				indexD = index;
				indexA = getOptionsFirstIndex(index);
				indexB = getOptionsSecondIndex(index, indexA);
				indexC = getOptionsThirdIndex(index, indexA, indexB);
				word1.setOptions(nlistPicAudio.get(indexA));
				word2.setOptions(nlistPicAudio.get(indexB));
				word3.setOptions(nlistPicAudio.get(indexC));
				rightAnswer = "choiceD";
				Logger.v(TAG, "rightAnswer is D = " + listExplan.get(indexD));
				break;

			default:
				break;
			}

			// The record is kept in listenData until a tap adds the choice and saves it in
			// onItemClick.
			listenData = new SentenceListenedData();
			listenData.setA_index(indexA);
			listenData.setB_index(indexB);
			listenData.setC_index(indexC);
			listenData.setD_index(indexD);
			listenData.setAnswer_index(keyIndex);
			listenData.setId_Index(index);
			Logger.v(TAG, "index = " + index + "  set  indexA = " + indexA
					+ "   indexB = " + indexB + "  indexC = " + indexC
					+ "   indexD" + indexD);

			chooseWordList.add(word1);
			chooseWordList.add(word2);
			chooseWordList.add(word3);
			chooseWordList.add(word4);

			isRefrush = true;
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Draws uniformly from [0, nlistWord.size()) and retries by recursion while the draw equals
	 * Numkey; the pool therefore has to contain some other value.
	 */
	private int getOptionsFirstIndex(int Numkey) {
		int randomNum = new Random().nextInt(nlistWord.size());
		if (randomNum == Numkey) {
			randomNum = getOptionsFirstIndex(Numkey);
		}
		return randomNum;
	}

	/**
	 * Same as the first draw, but it also rejects the value picked first, bounded by
	 * wrongAnswerUnm.
	 */
	private int getOptionsSecondIndex(int Numkey, int NumFirst) {
		int randomNum = new Random().nextInt(wrongAnswerUnm);
		if (randomNum == Numkey || randomNum == NumFirst) {
			randomNum = getOptionsSecondIndex(Numkey, NumFirst);
		}
		return randomNum;
	}

	/**
	 * Rejects all three earlier values, so the pool must hold at least one value outside them or
	 * the recursion never ends.
	 */
	private int getOptionsThirdIndex(int Numkey, int NumFirst, int NumSecond) {
		int randomNum = new Random().nextInt(wrongAnswerUnm);
		if (randomNum == Numkey || randomNum == NumFirst
				|| randomNum == NumSecond) {
			randomNum = getOptionsThirdIndex(Numkey, NumFirst, NumSecond);
		}
		return randomNum;
	}

	/**
	 * 0 to 3 map to cells A to D.
	 */
	private int getRandomAnswerIndex() {
		return new Random().nextInt(4);
	}

	protected void initView(View view) {

		grid_view = (NoScrollGridView) view.findViewById(R.id.lv_choice);
		grid_view.setVisibility(View.VISIBLE);
		grid_view.setSelector(new ColorDrawable(Color.TRANSPARENT));
		img_listen = (ImageView) view.findViewById(R.id.img_listen);
		img_menu = (ImageView) view.findViewById(R.id.img_menu);
		img_exit = (ImageView) view.findViewById(R.id.img_exit);
		// The speaker icon's drawable is an AnimationDrawable, started and stopped around
		// playback.
		animationDrawable = (AnimationDrawable) img_listen.getDrawable();
		img_show = (TextView) view.findViewById(R.id.img_show);
		layout_nextbtn = (RelativeLayout) view.findViewById(R.id.layout_nextbtn);
		rl_title = view.findViewById(R.id.rl_title);
		tv_play_sentence = (TextView) view
				.findViewById(R.id.tv_play_sentence);
		text_progress = (TextView) view.findViewById(R.id.text_21_progress);
		// The menu layout is inflated without a parent and later placed in the popup; its checkbox
		// shows the saved autoplay setting.
		sortlist = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.sort_list, null);
		cbAutoplay = (CheckBox) sortlist.findViewById(R.id.ch_autoplay);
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
	}

	private void setListener() {
		cbAutoplay.setOnCheckedChangeListener(new OnCheckListener());
		img_listen.setOnClickListener(this);
		img_menu.setOnClickListener(this);
		img_exit.setOnClickListener(this);
		layout_nextbtn.setOnClickListener(this);
		tv_play_sentence.setOnClickListener(this);
		grid_view.setOnTouchListener(this);
		// Long-clickable views consume the down event themselves when the gesture listener returns
		// false, so the later move and up events still reach onTouch and the detector can see a
		// fling.
		grid_view.setLongClickable(true);
		layout_word.setOnTouchListener(this);
		layout_word.setLongClickable(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_exit:
			showDialog();
			break;
		case R.id.img_menu:
			// The same button toggles the popup: a second tap closes it instead of opening
			// another.
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();//弹层已显示，隐藏之
			} else {
				// Half the screen width, anchored 10 pixels right of and below the progress text.
				mPopupWindow = new PopupWindow(sortlist, ScreenUtils.getScreenWidth(getActivity()) / 2,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.showAsDropDown(text_progress,10,10);
			}
			break;


		case R.id.img_show:
			//播放原音
			stopAnimationDrawable();
			playSampleAudio();
			break;

		case R.id.img_listen://播放语音
			autoPlayAudio();
			break;
		case R.id.layout_mid:
			stopPlay();
			// Unlocking needs a score of at least 80: the gate score opens fragment 2 and the
			// sentence score opens fragment 3; a score of 79 shows the locked dialog.
			if (gateInfo.getScore() >= 80) {
				mListener.switchFragment(2);
			} else {
				showLockedDialog();
			}
			Logger.v(TAG, "句子");
			break;
		case R.id.layout_right:
			stopPlay();
			if (sententceScore >= 80) {
				mListener.switchFragment(3);
			} else {
				showLockedDialog();
			}
			Logger.v(TAG, "篇章");
			break;
		default:
			break;
		}

	}

	/**
	 * Confirming clears all saved answers and closes the activity; cancelling only closes the
	 * dialog.
	 */
	private void showDialog() {
		mMaterialDialog = new MaterialDialog(getActivity());
		if (mMaterialDialog == null) {
			return;
		}
		mMaterialDialog.setMessage("正在听选图，确定要退出吗?")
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
					public void onDismiss(DialogInterface dialog) {
						mMaterialDialog.dismiss();
					}
				}).show();
	}

	/**
	 * While the popup is open, a tap only closes it and answers nothing. Otherwise only the first
	 * tap on a question counts, and when autoplay is set a 100 ms timer posts to the handler,
	 * which advances.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		parent.postInvalidate();
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();//弹层已显示，隐藏之
		} else if (mySelect) {
			mySelect = false;
			myScorll = true;
			listenedList = SentenceListenedDao.getInstance()
					.findSentenceListened();
			// Saves and scores only while the store holds at most index+1 records; on index 0 with
			// an empty store, 0 ≤ 1 passes.
			if (listenedList.size() <= index + 1) {
				listenData.setChoice_index(position);
				Logger.v(TAG, "position = " + position);
				long result = SentenceListenedDao.getInstance()
						.addSentenceListened(listenData);
				Logger.v(TAG, "插入数据库结果result = " + result
						+ "   listenedList.size() = " + listenedList.size());
				judgeResult(position, true);
			}
			if (SharedUtils.getisAuto(getActivity())) {
				if(mAutoScrollTimer == null){
					mAutoScrollTimer = new Timer();
				}
				mAutoScrollTimer.schedule(new AutoScrollTask(), 100);
			}
		}
	}

	// 当点击选项时，结果存入list，布尔值存入boolean
	private void judgeResult(int position, boolean isDone) {
		// Maps the tapped position to its label, clears all other flags and redraws. With isDone
		// true it also counts the answer, while false only restores the marks of an earlier
		// answer. If the flag at that position is already set, values keeps its previous label.
		isClickAnalay = true;
		isChoosed = true;
		if (!boolList.get(position) && position == 0) {
			values.clear();
			values.add("choiceA");
			setBoolListFalse();
			boolList.set(position, true);
		} else if (!boolList.get(position) && position == 1) {
			values.clear();
			values.add("choiceB");
			setBoolListFalse();
			boolList.set(position, true);
		} else if (!boolList.get(position) && position == 2) {
			values.clear();
			values.add("choiceC");
			setBoolListFalse();
			boolList.set(position, true);
		} else if (!boolList.get(position) && position == 3) {
			values.clear();
			values.add("choiceD");
			setBoolListFalse();
			boolList.set(position, true);
		}
		isRefrush = false;
		adapter.notifyDataSetChanged();
		if (isDone) {


			word_doneCount++;
			// For example, a tap on position 2 gives "choiceC"; if rightAnswer is "choiceC",
			// rightNum goes up by one.
			if (values.get(0).equals(rightAnswer)) {
				rightNum++;
			} else {
				wrongNum++;
			}

		}
		Logger.v(TAG, "doneCount = " + word_doneCount);
		showRightNum();
	}

	/**
	 * Starts the looping speaker animation, then loads and plays the current word's audio. On
	 * completion it adds the clip's length to the shared play time and lets the animation end. If
	 * there is no audio, the animation still starts.
	 */
	private void autoPlayAudio() {
		Log.i(TAG, "执行了autoPlayAudio");
		startAnimationDrawable();
		if (listEnAudio != null && listEnAudio.size() > 0) {

			if (index < listEnAudio.size()) {
				Log.i(TAG, "执行了autoPlayAudio3");
				myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
				myPlayer.play(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						MyMediaPlayer.totalPlayTime += mp.getDuration();//播放语音计时
						stopAnimationDrawable();
					}
				});
				MobclickAgent.onEvent(getActivity(), "musicPlay");
				saveLocalLinsten();
			}
		} else {
			Log.i(TAG, "执行了autoPlayAudio2");
		}
	}
	/**
	 * Plays the current word's native sentence audio through the same player, with the same
	 * completion handling.
	 */
	private void playSampleAudio() {
		myPlayer.initMediaPlayerPrivate(listWord.get(index).getNativeSenAudio());
		myPlayer.play(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				MyMediaPlayer.totalPlayTime += mp.getDuration();//播放语音计时
				stopAnimationDrawable();
			}
		});
		MobclickAgent.onEvent(getActivity(), "musicPlay");
		saveLocalLinsten();
	}
	//刷新完，自动发音
	private void delayPlay() {
		// A fade from 1 to 1 changes nothing on screen and acts as a 400 ms delay before the audio
		// plays.
		AlphaAnimation time = new AlphaAnimation(1, 1);
		time.setDuration(AnimationTime);
		grid_view.startAnimation(time);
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
	 * Shows the counters panel and sets myScorll, so a pending auto-advance may proceed.
	 */
	private void showRightNum() {
		myScorll = true;
		layout_result_num.setVisibility(View.VISIBLE);
		tv_rightnum.setText(rightNum + "");
		tv_wrongnum.setText(wrongNum + "");
	};

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the player and lets the speaker animation end when the fragment leaves the
		// foreground.
		if (myPlayer != null && myPlayer.getPlayer() != null) {
			myPlayer.getPlayer().pause();
			if (animationDrawable != null) {
				stopAnimationDrawable();
			}
		}
	}

	/**
	 * Pauses the audio and lets the animation end first, so the old word is not heard during the
	 * fade.
	 */
	private void animationNextPlay() {
		myPlayer.getPlayer().pause();
		if (animationDrawable != null) {
			stopAnimationDrawable();
		}
		// The index moves before the fade-out, and the new question is built when the fade-in
		// starts. On the last question it reports the result instead of advancing, and no fade
		// runs.
		if (index == maxSize - 1) {
			showResult();
			return;
		}
		// index is below maxSize-1 at this point, so this only increments it.
		leftIndexAdd();
		AlphaAnimation ainmationA = new AlphaAnimation(1, 0);
		ainmationA.setDuration(AnimationTime);
		grid_view.startAnimation(ainmationA);

		ainmationA.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				AlphaAnimation ainmationA = new AlphaAnimation(0, 1);
				ainmationA.setDuration(AnimationTime);
				grid_view.startAnimation(ainmationA);
				adapter.notifyDataSetChanged();
				showNextWord();
				ainmationA.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Answering is reopened only when the new question has no record yet; for
						// example, index 3 with 3 records (0 to 2) gives 3 < 4.
						listenedList = SentenceListenedDao.getInstance()
								.findSentenceListened();
						Logger.v(TAG, "查询数据库---------------");
						if (listenedList != null
								&& (listenedList.size() < index + 1)) {
							mySelect = true;
						}
						isRefrush = false;
						if (isAutoRead) {
							autoPlayAudio();
						}

					}
				});
			}
		});
	}

	/**
	 * index is decremented before the fade, so showPreviousWord reads the earlier question's
	 * record when the fade-out ends.
	 */
	private void animationPreviousPlay() {
		myPlayer.getPlayer().pause();
		if (animationDrawable != null) {
			stopAnimationDrawable();
		}
		AlphaAnimation ainmationA = new AlphaAnimation(1, 0);
		ainmationA.setDuration(AnimationTime);
		grid_view.startAnimation(ainmationA);
		rightIndexSub();
		ainmationA.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				AlphaAnimation ainmationA = new AlphaAnimation(0, 1);
				ainmationA.setDuration(AnimationTime);
				grid_view.startAnimation(ainmationA);
				showPreviousWord();
			}
		});

	}

	// 刷新时，若该句已作答，从数据库设置选项和boolean
	private void showNextWord() {
		// For an answered question, for example index 3 with 5 records (5 ≥ 4), it restores the
		// stored layout and choice without counting them again and keeps answering closed;
		// otherwise clearChoose builds a new question. Either way showWord updates the text and
		// plays the audio.
		tv_play_sentence.setText(REMIND);
		listenedList = SentenceListenedDao.getInstance()
				.findSentenceListened();
		if (listenedList != null && (listenedList.size() >= index + 1)) {
			readAnswerData();
			Logger.v(TAG, "showNextWord listenedList.size() = "
					+ listenedList.size() + "   index = " + index);
			int pos = listenedList.get(index).getChoice_index();
			mySelect = false;
			judgeResult(pos, false);
			isRefrush = true;
			adapter.notifyDataSetChanged();
			showWord();
			isAutoRead = false;
			// 如果没有就创建数据
		} else {
			clearChoose();
			showWord();
			isAutoRead = false;
		}
	}

	// 刷新时，若该句已作答，从数据库设置选项和boolean
	private void showPreviousWord() {
		// Always reads the stored record, so the previous question must already have been answered
		// and saved.
		tv_play_sentence.setText(REMIND);
		readAnswerData();
		Logger.v(TAG, "showPreviousWord listenedList.size() = "
				+ listenedList.size() + "   index = " + index);
		int pos = listenedList.get(index).getChoice_index();
		Logger.v(TAG, "showPreviousWord pos = " + pos);
		mySelect = false;
		judgeResult(pos, false);

		isRefrush = true;
		adapter.notifyDataSetChanged();
		showWord();

	}

	// 点击下一个问题，清屏
	private void clearChoose() {
		// The "null" label keeps values[0] readable in the adapter while matching no cell label,
		// so no marks are drawn for the new question.
		tv_play_sentence.setText(REMIND);
		values.clear();
		values.add("null");
		setBoolListFalse();
		chooseWordList.clear();
		isChoosed = false;
		creatAnswerData();
	}

	/**
	 * Shows the word and a 1-based progress text, such as "1/10" at index 0, then plays its audio.
	 */
	private void showWord() {
		img_show.setText(listExplan.get(index));
		text_progress.setText((index + 1) + "/" + maxSize);
		autoPlayAudio();

	}

	private void leftIndexAdd() {
		if (index < maxSize - 1) {
			index++;
		} else if (index == maxSize - 1) {
			showResult();
		}
	}

	/**
	 * Stays at 0 on the first question.
	 */
	private void rightIndexSub() {
		if (index > 0) {
			index--;
		}
	}

	/**
	 * Stops playback and clears the saved answers, then reports the gate, the question count and
	 * the number right.
	 */
	private void showResult() {
		stopPlay();
		listenedDao.deleteAll();
		Logger.e(TAG, "!!!!!!!!!!!!!!!!!!!!!" + listWord.size() + "正确数"
				+ rightNum);
		if (mListener != null) {
			mListener.onFinish(gateInfo, listWord.size(), rightNum);
		}

	}

	/**
	 * Clears all seven flags, including the three that judgeResult never sets.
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

	/**
	 * Also clears the player's shared playing flag before stopping the player.
	 */
	private void stopPlay() {
		MyMediaPlayer.isPlay = false;
		if (myPlayer != null && myPlayer.getPlayer() != null) {
			myPlayer.stop();
			if (animationDrawable != null) {
				stopAnimationDrawable();
			}
		}
	}

	/**
	 * Closes a result screen that is still open, using its static instance.
	 */
	private void destoryLastActivity() {
		if (WordResultActivity.result_instace != null) {
			WordResultActivity.result_instace.finish();
		}

	}

	@Override
	public void onDestroyView() {
		saveAllListenData();
		// Cancelling the timer and removing queued messages keeps a pending auto-advance from
		// running after the view is gone.
		if (mAutoScrollTimer != null) {
			mAutoScrollTimer.cancel();
			mAutoScrollTimer = null;
		}
		handler.removeCallbacksAndMessages(null);
		if (listWord != null) {
			listWord.clear();
			listWord = null;
		}
		super.onDestroyView();
	}

	/**
	 * Holds the same list instance as chooseWordList, so the fragment's clear and add calls show
	 * up after notifyDataSetChanged; it reads values, rightAnswer, isClickAnalay and isChoosed to
	 * draw marks.
	 */
	class MyChoiceListViewAdapter extends BaseAdapter implements
			View.OnClickListener {
		private Context context;
		private ArrayList<ChooseWord> list;
		/**
		 * One shared holder: setRight, setWrong and initNormalState work on whichever holder
		 * getView set last.
		 */
		private ViewHolder holder;
		private ArrayList<ImageView> imglist;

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
			// Normally 4, and 0 when no options were built.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Always null; cell data is read straight from the list by position.
			return null;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		/**
		 * Reuses a recycled view through its tagged holder, loads the option picture from a file
		 * path, and dims it to 100 on the 0–255 scale of ImageView.setAlpha(int).
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_choice_cihui_for21, null);

				holder.img_result = (ImageView) convertView
						.findViewById(R.id.img_cihui_result);

				holder.img_answer = (ImageView) convertView
						.findViewById(R.id.iv_cihui_answer);

				holder.item_pic_bg = (RelativeLayout) convertView
						.findViewById(R.id.item_pic_bg);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			
			if (list != null) {
				String imageUrl = ImageDownloader.Scheme.FILE.wrap(list.get(position)
						.getOptions());

				imgLoader.displayImage(imageUrl, holder.img_answer, options);
				holder.img_answer.setAlpha(100);

			}

			// 恢复初始状态
			initNormalState();

			// A right pick marks only the chosen cell right. A wrong pick marks the chosen cell
			// wrong and, once answered, the correct cell right; with rightAnswer "choiceB" and a
			// pick of "choiceD", cell 3 is marked wrong and cell 1 right.
			if (isClickAnalay) {
				if (values.get(0).equals(rightAnswer)) {
					// 正确答案显示
					if (values.get(0).equals("choiceA") && position == 0) {
						setRight();
					} else if (values.get(0).equals("choiceB") && position == 1) {
						setRight();
					} else if (values.get(0).equals("choiceC") && position == 2) {
						setRight();
					} else if (values.get(0).equals("choiceD") && position == 3) {
						setRight();
					}
				} else {
					wrongAnswer = values.get(0);
					// 错误答案显示
					if (values.get(0).equals("choiceA") && position == 0) {
						setWrong();
					} else if (values.get(0).equals("choiceB") && position == 1) {
						setWrong();
					} else if (values.get(0).equals("choiceC") && position == 2) {
						setWrong();
					} else if (values.get(0).equals("choiceD") && position == 3) {
						setWrong();
					}
					// 正确答案显示
					if (isChoosed) {
						if (rightAnswer.equals("choiceA") && position == 0) {
							setRight();
						} else if (rightAnswer.equals("choiceB") && position == 1) {
							setRight();
						} else if (rightAnswer.equals("choiceC") && position == 2) {
							setRight();
						} else if (rightAnswer.equals("choiceD") && position == 3) {
							setRight();
						}
					}
				}
			}
			return convertView;
		}

		// 正确答案显示
		private void setRight() {
			// Shows the tick icon and the right frame on the cell being bound.
			holder.img_result.setVisibility(View.VISIBLE);
			holder.img_answer.setBackgroundResource(R.drawable.options_right);
			holder.img_result.setImageResource(R.drawable.right);
			holder.item_pic_bg.setBackgroundResource(R.drawable.options_bg);

		};

		// 错误答案显示
		private void setWrong() {
			// Shows the cross icon and the wrong frame on the cell being bound.
			holder.img_result.setVisibility(View.VISIBLE);
			holder.img_answer.setBackgroundResource(R.drawable.options_wrong);
			holder.img_result.setImageResource(R.drawable.wrong);
			holder.item_pic_bg.setBackgroundResource(R.drawable.options_bg);
		};

		/**
		 * Hides the result icon and restores the plain frame and a clear background.
		 */
		private void initNormalState() {
			holder.img_result.setVisibility(View.GONE);
			holder.img_answer.setBackgroundResource(R.drawable.options_bg);
			holder.item_pic_bg
					.setBackgroundColor(Color.TRANSPARENT);
		};

		class ViewHolder {
			ImageView img_answer, img_result;
			RelativeLayout item_pic_bg;
		}

		/**
		 * Handles the answer path like onItemClick, but takes the position from the view's Integer
		 * tag and has no popup check or auto-advance.
		 */
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.img_answer:
				int tag = (Integer) view.getTag();

				// 作答完成，开启自动滚动，可手动滚动
				if (mySelect) {
					mySelect = false;
					myScorll = true;
					listenedList = SentenceListenedDao.getInstance()
							.findSentenceListened();
					if (listenedList.size() <= index + 1) {
						listenData.setChoice_index(tag);
						Logger.v(TAG, "tag = " + tag);
						long result = SentenceListenedDao.getInstance()
								.addSentenceListened(listenData);
						Logger.v(
								TAG,
								"插入数据库结果result = " + result
										+ "   listenedList.size() = "
										+ listenedList.size());
						judgeResult(tag, true);
					}
				}

				break;

			default:
				break;
			}

		}

	}

	/**
	 * Returns false; the long-clickable views still consume the down event, so fling detection
	 * continues.
	 */
	public boolean onDown(MotionEvent e) {

		return false;
	}

	/**
	 * Passes every touch on the grid and word area to the gesture detector.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Any fling cancels a pending auto-advance. A swipe to the left, such as x going from 300 to
	 * 200 (100 > 50), moves on only after an answer; a swipe to the right goes back only past the
	 * first question and after at least one answer.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {

		if(mAutoScrollTimer != null){
			mAutoScrollTimer.cancel();
			mAutoScrollTimer = null;
		}

		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			if (isChoosed && (word_doneCount > 0)) {
				animationNextPlay();
			}
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			if ((index > 0) && (word_doneCount > 0)) {
				animationPreviousPlay();
			}
		}

		// Returns false so the fling does not consume the touch.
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

	@Override
	protected void initView() {

	}

	/**
	 * With one-shot on, the running animation ends after its last frame instead of stopping at
	 * once.
	 */
	private void stopAnimationDrawable() {
		if (animationDrawable != null) {
			animationDrawable.setOneShot(true);
		}
	}

	/**
	 * Stopping before starting restarts the looping animation from its first frame.
	 */
	private void startAnimationDrawable() {
		if (animationDrawable != null) {
			animationDrawable.setOneShot(false);
			animationDrawable.stop();
			animationDrawable.start();
		}
	}

	/** 开启自动滚动定时器 **/
	class AutoScrollTask extends TimerTask {
		/**
		 * Runs on the timer's thread, so it only posts a message; the handler then does the UI
		 * work on the thread that created the fragment.
		 */
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Advances only after the current question has been answered, checked again when the message
	 * arrives.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (myScorll&&(word_doneCount>0)) {
				animationNextPlay();
			}
		}
	};
	/**
	 * Saves the autoplay setting read by onItemClick and closes the menu popup that holds the
	 * checkbox.
	 */
	class OnCheckListener implements CheckBox.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				SharedUtils.setisAuto(getActivity(), true);
				mPopupWindow.dismiss();
			} else {
				SharedUtils.setisAuto(getActivity(), false);
				mPopupWindow.dismiss();
			}
		}
	}
}

/*
 * Runs a listening quiz over a list of words passed in the fragment arguments: each question plays
 * a word's audio and shows four options, the correct text plus three texts drawn at random from
 * other words. Each answer is written to SentenceListenedDao as it is made. That store lets a
 * question the user returns to be rebuilt with the same options and the same saved choice, instead
 * of being randomised again. Swipes, or an optional timer after each answer, move between
 * questions with fade animations. Passing the last question reports the gate, word count and right
 * count to the GateFinishCallBackListener. The store is emptied on creation, on confirmed exit and
 * on finish.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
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

@SuppressLint("NewApi")
public class WordExamFor21Fragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener,
        GestureDetector.OnGestureListener {

    private static final String TAG = "WordPracticeTwActivity";
    private GestureDetector mGestureDetector;
    /**
     * A horizontal fling counts only when the finger travels more than 50 pixels; with a minimum
     * velocity of 0, any nonzero speed passes the check.
     */
    private static final int FLING_MIN_DISTANCE = 50;
    private static final int FLING_MIN_VELOCITY = 0;
    /**
     * Duration in milliseconds of each fade-out and fade-in, and of the silent delay before the
     * first question's audio.
     */
    private static final int AnimationTime = 400;
    public static final String SENCENTTAG = "SENTENCES";
    public static final String WORDTAG = "WORDS";
    private NoScrollGridView lv_choice;
    private RelativeLayout layout_word;
    private RelativeLayout layout_pic;
    private RelativeLayout layout_next;
    private RelativeLayout layout_result_num;
    private RelativeLayout layout_nextbtn;
    private TextView text_progress;
    private ImageView img_listen;
    private ImageView img_menu;
    private ImageView img_exit;
    private TextView tv_sample;
    private TextView tv_play_sentence;
    private ImageView image_play;
    private MyChoiceListViewAdapter adapter;
    /**
     * Holds the four options for the current question. The adapter holds this same list object, so
     * clearing and refilling it here and then calling notifyDataSetChanged redraws the grid.
     */
    private ArrayList<ChooseWord> chooseWordList;

    /**
     * Once true, the adapter colours the chosen option, and on a wrong pick it also colours the
     * correct one.
     */
    private boolean isClickAnalay = false;
    private String wrongAnswer = "";
    /**
     * Label, "choiceA" to "choiceD", of the slot holding the correct text; judgeResult and getView
     * compare it with values.get(0).
     */
    private String rightAnswer = "choiceA";
    /**
     * True once the current question has a choice. A leftward fling only advances when it is set,
     * and clearChoose resets it for a fresh question.
     */
    private boolean isChoosed = false;
    /**
     * True while the current question still accepts an answer. The first pick clears it, so later
     * taps are ignored until a new question is shown.
     */
    private boolean mySelect = true;
    /**
     * Set once an answer is shown; the handler only auto-advances while it is true.
     */
    private boolean myScorll = false;
    /**
     * Holds one label: the picked slot's "choiceX", or "null" after clearChoose, which never
     * matches rightAnswer.
     */
    private List<String> values = new ArrayList<>();
    private String REMIND = "";
    /**
     * Number of questions. initData replaces it with the option list's size, and it bounds both
     * the random distractor draws and the progress counter.
     */
    private int maxSize = 50;
    /**
     * Zero-based position of the current question, both in the word lists and in the stored answer
     * list.
     */
    private int index = 0;
    /**
     * Slot 0 to 3 that carries the correct text.
     */
    private int keyIndex = -1;
    /**
     * Score read from the arguments; the right-hand tab opens only when it reaches 80.
     */
    private int sententceScore = 0;
    /**
     * Timer for the delayed auto-advance. It is created lazily on the first answer and cancelled
     * by any fling or when the view is destroyed.
     */
    private Timer mAutoScrollTimer = null;
    private int stage = 1;
    private Context context;
    boolean isRefrush = false;
    /**
     * Whether audio plays automatically after moving forward; showNextWord turns it off for
     * questions already answered.
     */
    public boolean isAutoRead = true;
    /**
     * Seven selection flags, one per slot. judgeResult only sets indices 0 to 3, and
     * setBoolListFalse resets all seven.
     */
    private List<Boolean> boolList;

    /**
     * Static counters shared by every instance of this fragment. initData zeroes them, and
     * judgeResult updates them only for first answers, so revisiting a question leaves the totals
     * unchanged.
     */
    public static int rightNum = 0;
    public static int wrongNum = 0;
    public static int word_doneCount = 0;
    private static SentenceListenedDao listenedDao;
    /**
     * Latest snapshot of stored answers, re-read before each decision. Its size tells how many
     * questions have been answered, and its element at position i is read as question i.
     */
    private ArrayList<SentenceListenedData> listenedList;
    /**
     * Record built by creatAnswerData for the current new question. It is written to the store
     * only when the user picks, and the choice index is filled in at that moment.
     */
    private SentenceListenedData listenData;
    MaterialDialog mMaterialDialog;
    private AnimationDrawable animationDrawable;
    private ImageLoader imgLoader;
    private MyMediaPlayer myPlayer;
    /**
     * Parallel lists filled by initData with one entry per word: the audio source, the option text
     * shown in the slots, and the counterpart text used for the progress label.
     */
    private ArrayList<String> listEnAudio;
    private ArrayList<String> listExplan;
    private ArrayList<String> listEnExplan;
    private GateFinishCallBackListener mListener;
    private TextView tv_rightnum;
    private TextView tv_wrongnum;
    private Intent intent;
    DisplayImageOptions options;
    LinearLayout sortlist;
    CheckBox cbAutoplay;
    public ArrayList<SentenceData> listSencent;
    public ArrayList<WordRecordInfo> listWord;
    /**
     * Menu popup holding the auto-play checkbox. A new one is created each time the menu opens,
     * and any tap while it shows only dismisses it.
     */
    private PopupWindow mPopupWindow;
    public GateInfo gateInfo;

    /**
     * Stored answers are cleared before init so that question 0 starts with freshly randomised
     * options. initView must run before init, because init attaches listeners to the views and
     * reads the arguments that initView loaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_wordexamfor21, null);
        SentenceListenedDao.getInstance().deleteAll();
        initView(view);
        init();
        new UpdateGateSeries(getActivity()).submit();
        return view;
    }

    public void setOnFinishListener(GateFinishCallBackListener listener) {
        mListener = listener;
    }

    /**
     * Order matters: the lists must exist before initData fills them, the adapter must be attached
     * before the first options are generated, and showWord and delayPlay need index and the word
     * lists to be ready.
     */
    @Override
    protected void init() {
        // Closes a result screen left open by an earlier run.
        destoryLastActivity();
        listEnAudio = new ArrayList<>();
        listExplan = new ArrayList<>();
        listEnExplan = new ArrayList<>();
        setListener();
        listenedDao = SentenceListenedDao.getInstance();
        imgLoader = ImageLoader.getInstance();
        // Images show a placeholder while loading or for an empty URI, are cached on disk but not
        // in memory, and ignore EXIF orientation.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_picture)
                .showImageForEmptyUri(R.drawable.no_picture).cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(false)
                .build();


        myPlayer = MyMediaPlayer.getInstance(context);
        chooseWordList = new ArrayList<>();
        adapter = new MyChoiceListViewAdapter(getActivity(),
                chooseWordList);
        // The fragment is its own gesture listener; onTouch feeds touches from the grid and the
        // word area into this detector.
        mGestureDetector = new GestureDetector(context, this);
        lv_choice.setAdapter(adapter);
        lv_choice.setOnItemClickListener(this);

        initData();
        showWord();
        delayPlay();
    }


    /**
     * Rebuilds the parallel lists from listWord according to the gate type, then prepares the
     * first question. Nothing is built when either the word list or the gate is missing, which
     * leaves maxSize at its default.
     */
    private void initData() {
        rightNum = 0;
        wrongNum = 0;
        word_doneCount = 0;
        if (listWord != null && gateInfo != null) {
            // For CH2EType the option text comes from getWord and the label text from getWordCn,
            // and E2CHType swaps them. Any other type uses getWordCn for the options and leaves
            // listEnExplan empty.
            if (gateInfo.getType() == GateInfo.CH2EType) {
                for (int index = 0; index < listWord.size(); index++) {
                    listEnAudio.add(listWord.get(index).getNativeEnAudio());
                    listExplan.add(listWord.get(index).getWord());
                    listEnExplan.add(listWord.get(index).getWordCn());
                }
            } else if (gateInfo.getType() == GateInfo.E2CHType) {
                for (int index = 0; index < listWord.size(); index++) {
                    listEnAudio.add(listWord.get(index).getNativeEnAudio());
                    listExplan.add(listWord.get(index).getWordCn());
                    listEnExplan.add(listWord.get(index).getWord());
                }
            } else {
                for (int index = 0; index < listWord.size(); index++) {
                    listEnAudio.add(listWord.get(index).getNativeEnAudio());
                    listExplan.add(listWord.get(index).getWordCn());
                }
            }
            // Example: 20 words give maxSize 20, so valid question indices run from 0 to 19.
            maxSize = listExplan.size();
            initChooseData();
            initAnswerData();
        }

    }

    /**
     * Seven false flags. judgeResult indexes this list by slot 0 to 3, so it must be built before
     * the first answer.
     */
    private void initChooseData() {
        boolList = new ArrayList<Boolean>();
        for (int i = 0; i < 7; i++) {
            boolList.add(false);
        }
    }


    /**
     * Reuses stored options only when more than index+1 answers exist. At startup the store has
     * just been cleared, so index 0 with 0 records always goes to creatAnswerData.
     */
    private void initAnswerData() {
        listenedList = SentenceListenedDao.getInstance()
                .findSentenceListened();
        if (listenedList != null && listenedList.size() > index + 1) {
            readAnswerData();
        } else {
            creatAnswerData();
        }
    }

    /**
     * Rebuilds the four slots exactly as they were first shown, using the option indices saved in
     * stored record number index. The correct slot gets listExplan.get(index) and each other slot
     * gets its saved index. Example: a record with answer index 2 and A, B, D indices 7, 3, 11
     * fills slots A to D with word 7, word 3, the answer and word 11, and sets rightAnswer to
     * "choiceC".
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
        // Relies on records being stored in question order, so that a record's position in the
        // list equals its question index.
        SentenceListenedData listenedData = listenedList.get(index);
        int indexA = listenedData.getA_index();
        int indexB = listenedData.getB_index();
        int indexC = listenedData.getC_index();
        int indexD = listenedData.getD_index();

        Logger.v(TAG, "index = " + index + " get  indexA = " + indexA
                + "   indexB = " + indexB + "  indexC = " + indexC + "   indexD"
                + indexD);
        keyIndex = listenedData.getAnswer_index();

        String answer = listExplan.get(index);
        switch (keyIndex) {
            case 0:
                word1.setOptions(answer);
                word2.setOptions(listExplan.get(indexB));
                word3.setOptions(listExplan.get(indexC));
                word4.setOptions(listExplan.get(indexD));
                rightAnswer = "choiceA";
                Logger.v(TAG, "rightAnswer is A");
                break;
            case 1:
                word2.setOptions(answer);
                word1.setOptions(listExplan.get(indexA));
                word3.setOptions(listExplan.get(indexC));
                word4.setOptions(listExplan.get(indexD));
                rightAnswer = "choiceB";
                Logger.v(TAG, "rightAnswer is B");
                break;
            case 2:
                word3.setOptions(answer);
                word1.setOptions(listExplan.get(indexA));
                word2.setOptions(listExplan.get(indexB));
                word4.setOptions(listExplan.get(indexD));
                rightAnswer = "choiceC";
                Logger.v(TAG, "rightAnswer is C");
                break;
            case 3:
                word4.setOptions(answer);
                word1.setOptions(listExplan.get(indexA));
                word2.setOptions(listExplan.get(indexB));
                word3.setOptions(listExplan.get(indexC));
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
        adapter.notifyDataSetChanged();
    }

    /**
     * Picks a random slot for the answer, fills the other three slots with distinct random words,
     * and keeps the layout in listenData so it can be saved when the user answers. Nothing is
     * built when listExplan is empty, but keyIndex is still redrawn.
     */
    private void creatAnswerData() {
        chooseWordList.clear();
        ChooseWord word1 = new ChooseWord();
        ChooseWord word2 = new ChooseWord();
        ChooseWord word3 = new ChooseWord();
        ChooseWord word4 = new ChooseWord();

        // -1 marks a slot index not yet chosen; every case of the switch fills all four.
        int indexA = -1;
        int indexB = -1;
        int indexC = -1;
        int indexD = -1;

        keyIndex = getRandomAnswerIndex();
        if (listExplan != null && listExplan.size() > 0) {

            String answer = listExplan.get(index);
            Logger.v(TAG, "answer = " + answer);
            switch (keyIndex) {
                case 0:

                    word1.setOptions(answer);
                    // The answer's slot records the question's own index, so readAnswerData can
                    // restore all four slots the same way.
                    indexA = index;
                    // The draw order prevents repeats: the first distractor excludes the answer,
                    // the second also excludes the first, and the third excludes both.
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
                    Logger.v(TAG, "rightAnswer is D = " + listExplan.get(indexD));
                    break;
                default:
                    break;
            }
            // The record is not stored yet; onItemClick adds the choice index and inserts it.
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
     * Draws a uniform index below maxSize and redraws recursively until the result differs from
     * Numkey. Example: with maxSize 20 and Numkey 5, a draw of 5 is retried and a draw of 12 is
     * returned.
     */
    private int getOptionsFirstIndex(int Numkey) {
        int randomNum = new Random().nextInt(maxSize);
        if (randomNum == Numkey) {
            randomNum = getOptionsFirstIndex(Numkey);
        }
        return randomNum;
    }

    /**
     * Same redraw scheme, but the result must also differ from the first distractor, so it differs
     * from both arguments.
     */
    private int getOptionsSecondIndex(int Numkey, int NumFirst) {
        int randomNum = new Random().nextInt(maxSize);
        if (randomNum == Numkey || randomNum == NumFirst) {
            randomNum = getOptionsSecondIndex(Numkey, NumFirst);
        }
        return randomNum;
    }

    /**
     * Excludes all three arguments, which gives the last of three distinct distractors.
     */
    private int getOptionsThirdIndex(int Numkey, int NumFirst, int NumSecond) {
        int randomNum = new Random().nextInt(maxSize);
        if (randomNum == Numkey || randomNum == NumFirst
                || randomNum == NumSecond) {
            randomNum = getOptionsThirdIndex(Numkey, NumFirst, NumSecond);
        }
        return randomNum;
    }

    /**
     * Uniform slot from 0 to 3 for the correct answer.
     */
    private int getRandomAnswerIndex() {
        return new Random().nextInt(4);
    }

    /**
     * Binds the views and reads the arguments. The arguments must carry "sentenceScore",
     * "wordList" and "gate", and the listen icon's drawable must be an AnimationDrawable.
     */
    protected void initView(View view) {
        lv_choice = (NoScrollGridView) view.findViewById(R.id.lv_choice);
        lv_choice.setVisibility(View.VISIBLE);
        img_listen = (ImageView) view.findViewById(R.id.img_listen);
        img_menu = (ImageView) view.findViewById(R.id.img_menu);
        img_exit = (ImageView) view.findViewById(R.id.img_exit);
        animationDrawable = (AnimationDrawable) img_listen.getDrawable();
        tv_sample = (TextView) view.findViewById(R.id.tv_sample);


        // The menu content is inflated once here and reused by every popup created in onClick. The
        // checkbox starts from the saved auto-play setting.
        sortlist = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.sort_list, null);
        cbAutoplay = (CheckBox) sortlist.findViewById(R.id.ch_autoplay);
        if (SharedUtils.getisAuto(getActivity())) {
            cbAutoplay.setChecked(true);
        } else {
            cbAutoplay.setChecked(false);
        }

        layout_nextbtn = (RelativeLayout) view
                .findViewById(R.id.layout_nextbtn);
        tv_play_sentence = (TextView) view
                .findViewById(R.id.tv_play_sentence);
        text_progress = (TextView) view.findViewById(R.id.text_progress);
        layout_next = (RelativeLayout) view.findViewById(R.id.layout_next);
        layout_pic = (RelativeLayout) view.findViewById(R.id.layout_pic);
        layout_word = (RelativeLayout) view.findViewById(R.id.layout_word);

        layout_pic.setVisibility(View.INVISIBLE);

        layout_result_num = (RelativeLayout) view
                .findViewById(R.id.layout_result_num);
        tv_rightnum = (TextView) view.findViewById(R.id.tv_rightnum);
        tv_wrongnum = (TextView) view.findViewById(R.id.tv_wrongnum);
        Bundle bundle = getArguments();
        sententceScore = bundle.getInt("sentenceScore");
        listWord = bundle.getParcelableArrayList("wordList");
        if (listWord != null) {
            // Copying means the clear in onDestroyView empties only this fragment's list, not the
            // one held in the arguments.
            listWord = new ArrayList<WordRecordInfo>(listWord);
        }
        gateInfo = (GateInfo) bundle.getParcelable("gate");
    }


    /**
     * The grid and the word area forward touches to the gesture detector. Marking them
     * long-clickable makes each view claim the down event, so the move and up events a fling needs
     * keep arriving even though onDown returns false.
     */
    private void setListener() {

        img_listen.setOnClickListener(this);
        tv_sample.setOnClickListener(this);
        img_menu.setOnClickListener(this);
        img_exit.setOnClickListener(this);
        layout_nextbtn.setOnClickListener(this);
        tv_play_sentence.setOnClickListener(this);

        cbAutoplay.setOnCheckedChangeListener(new OnCheckListener());
        lv_choice.setOnTouchListener(this);
        lv_choice.setLongClickable(true);
        layout_word.setOnTouchListener(this);
        layout_word.setLongClickable(true);
    }

    /**
     * Handles the toolbar and the tabs. Both tab cases stop audio first and open the next fragment
     * only for a score of at least 80, otherwise showLockedDialog is called. Example: a gate score
     * of 75 keeps the middle tab locked.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_exit:
                stopPlay();
                showDialog();
                break;
            case R.id.img_menu:
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    // The popup is half the screen width. The plain background drawable lets
                    // outside touches dismiss it, and it drops below the progress label, offset by
                    // 10 pixels each way.
                    mPopupWindow = new PopupWindow(sortlist, ScreenUtils.getScreenWidth(getActivity()) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                    mPopupWindow.setOutsideTouchable(true);
                    mPopupWindow.showAsDropDown(text_progress, 10, 10);
                }
                break;
            case R.id.img_listen:
                autoPlayAudio();
                break;
            case R.id.tv_sample:
                // Stops the looping icon before the example audio starts; playSampleAudio does not
                // start it again.
                stopAnimationDrawable();
                playSampleAudio();
                break;
            case R.id.layout_mid:
                stopPlay();
                // The middle tab depends on this gate's score, and the right tab on the sentence
                // score from the arguments.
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
     * Confirming clears all stored answers and finishes the host activity. Cancelling only closes
     * the dialog, and touches outside it do not dismiss it.
     */
    private void showDialog() {
        mMaterialDialog = new MaterialDialog(getActivity());
        if (mMaterialDialog != null) {

            mMaterialDialog
                    .setMessage("正在听单词，确定要退出吗?")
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
                    })
                    .setCanceledOnTouchOutside(false)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mMaterialDialog.dismiss();
                        }
                    }).show();
        }

    }

    /**
     * Stores and scores only the first tap on a fresh question; while the popup is open, a tap
     * just closes it. The store check skips the insert when more than index+1 answers already
     * exist. Example: at index 3 with 3 stored answers, 3 <= 4, so the fourth record is inserted
     * and scored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            if (mySelect) {
                mySelect = false;
                myScorll = true;
                listenedList = SentenceListenedDao.getInstance()
                        .findSentenceListened();
                if (listenedList.size() <= index + 1) {
                    listenData.setChoice_index(position);
                    Logger.v(TAG, "position = " + position);
                    long result = SentenceListenedDao.getInstance()
                            .addSentenceListened(listenData);
                    Logger.v(TAG, "插入数据库结果result = " + result
                            + "   listenedList.size() = " + listenedList.size());
                    judgeResult(position, true);
                }
                // With auto-play on, the answer stays visible for 800 ms before AutoScrollTask
                // triggers the next question. The timer thread only posts to handler, and handler
                // touches the views on the main thread.
                if (SharedUtils.getisAuto(getActivity())) {
                    if (mAutoScrollTimer == null) {
                        mAutoScrollTimer = new Timer();
                    }
                    mAutoScrollTimer.schedule(new AutoScrollTask(), 800);
                }
            }
        }
    }

    /**
     * Turns a slot position into its label in values, counts the answer when isDone is true, and
     * refreshes the grid and the right and wrong totals; replays pass false so the totals stay
     * put. Example: position 2 stores "choiceC", and with rightAnswer "choiceA" wrongNum rises by
     * one. A position whose flag is already set leaves values as it was.
     */
    private void judgeResult(int position, boolean isDone) {
        isClickAnalay = true;
        isChoosed = true;
        if (boolList.get(position) == false && position == 0) {
            values.clear();
            values.add("choiceA");
            setBoolListFalse();
            boolList.set(position, true);
        } else if (boolList.get(position) == false && position == 1) {
            values.clear();
            values.add("choiceB");
            setBoolListFalse();
            boolList.set(position, true);
        } else if (boolList.get(position) == false && position == 2) {
            values.clear();
            values.add("choiceC");
            setBoolListFalse();
            boolList.set(position, true);
        } else if (boolList.get(position) == false && position == 3) {
            values.clear();
            values.add("choiceD");
            setBoolListFalse();
            boolList.set(position, true);
        }

        isRefrush = false;
        adapter.notifyDataSetChanged();

        if (isDone) {
            word_doneCount++;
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
     * Starts the speaker animation, then plays the current word's audio if index is in range. On
     * completion it adds the clip length to MyMediaPlayer.totalPlayTime and lets the animation
     * stop. Each play also logs an analytics event and calls saveLocalLinsten.
     */
    private void autoPlayAudio() {
        startAnimationDrawable();
        if (listEnAudio != null && listEnAudio.size() > 0
                && index < listEnAudio.size()) {
            myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
            myPlayer.play(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(
                        MediaPlayer mediaPlayer) {
                    MyMediaPlayer.totalPlayTime += mediaPlayer.getDuration();
                    stopAnimationDrawable();
                }
            });
            MobclickAgent.onEvent(getActivity(), "musicPlay");
            saveLocalLinsten();
        }
    }

    /**
     * Plays the current word's example-sentence audio with the same completion handling as
     * autoPlayAudio, but without starting the speaker animation.
     */
    private void playSampleAudio() {
        myPlayer.initMediaPlayerPrivate(listWord.get(index).getNativeSenAudio());
        myPlayer.play(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(
                    MediaPlayer mediaPlayer) {
                MyMediaPlayer.totalPlayTime += mediaPlayer.getDuration();
                stopAnimationDrawable();
            }
        });
        MobclickAgent.onEvent(getActivity(), "musicPlay");
        saveLocalLinsten();
    }

    /**
     * An AlphaAnimation from 1 to 1 changes nothing visible. It serves as a 400 ms timer on the
     * grid, and when it ends the first word's audio starts.
     */
    private void delayPlay() {
        AlphaAnimation time = new AlphaAnimation(1, 1);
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

    /**
     * Shows the score panel with the static totals. It also sets myScorll, so a replayed question
     * reached by swiping can be auto-advanced as well.
     */
    private void showRightNum() {
        myScorll = true;
        layout_result_num.setVisibility(View.VISIBLE);
        tv_rightnum.setText("" + rightNum);
        tv_wrongnum.setText("" + wrongNum);
    }

    /**
     * Pauses rather than stops, so the player keeps its clip; nothing in this fragment resumes it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (myPlayer != null && myPlayer.getPlayer() != null) {
            myPlayer.getPlayer().pause();
            if (animationDrawable != null) {
                stopAnimationDrawable();
            }
        }

    }

    /**
     * Moves forward: pauses audio, advances index, fades the grid out for 400 ms, then fades it
     * back in while showNextWord fills in the question. After the fade-in the store is checked
     * again; a question without a stored answer becomes answerable, and its audio plays when
     * isAutoRead allows.
     */
    private void animationNextPlay() {
        myPlayer.getPlayer().pause();
        if (animationDrawable != null) {
            stopAnimationDrawable();
        }
        // At the last question leftIndexAdd leaves index unchanged and calls showResult, and the
        // fade sequence below still runs.
        leftIndexAdd();
        AlphaAnimation alphaSub = new AlphaAnimation(1, 0);
        alphaSub.setDuration(AnimationTime);
        lv_choice.startAnimation(alphaSub);
        alphaSub.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AlphaAnimation alphaAdd = new AlphaAnimation(0, 1);
                alphaAdd.setDuration(AnimationTime);
                lv_choice.startAnimation(alphaAdd);
                adapter.notifyDataSetChanged();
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
                        listenedList = SentenceListenedDao.getInstance()
                                .findSentenceListened();
                        Logger.v(TAG, "查询数据库---------------");
                        // Fewer than index+1 stored answers means this question is new; for
                        // example, index 4 with 4 records.
                        if (listenedList != null
                                && listenedList.size() < index + 1) {
                            mySelect = true;
                            layout_pic.setVisibility(View.INVISIBLE);
                        }

                        isRefrush = false;
                        adapter.notifyDataSetChanged();
                        if (isAutoRead) {
                            autoPlayAudio();
                        }
                    }
                });
            }
        });
    }

    /**
     * Moves back one question with the same fade, then shows the stored options and choice through
     * showPreviousWord. No audio plays afterwards.
     */
    private void animationPreviousPlay() {
        myPlayer.getPlayer().pause();
        if (animationDrawable != null) {
            stopAnimationDrawable();
        }
        AlphaAnimation alphaSub = new AlphaAnimation(1, 0);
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
                AlphaAnimation alphaAdd = new AlphaAnimation(0, 1);
                alphaAdd.setDuration(AnimationTime);
                lv_choice.startAnimation(alphaAdd);
                showPreviousWord();
            }
        });
    }

    /**
     * Either replays a stored question, marking its saved choice without counting it and turning
     * auto-read off, or clears the slots and creates a new random question with auto-read on.
     * Example: with 5 records, index 4 is replayed and index 5 is created.
     */
    private void showNextWord() {
        tv_play_sentence.setText(REMIND);
        listenedList = SentenceListenedDao.getInstance()
                .findSentenceListened();
        if (listenedList != null && listenedList.size() >= index + 1) {
            readAnswerData();
            Logger.v(TAG, "showNextWord listenedList.size() = "
                    + listenedList.size() + "   index = " + index);
            int pos = listenedList.get(index).getChoice_index();
            // Blocks a second answer to a question already on record.
            mySelect = false;
            judgeResult(pos, false);
            isRefrush = true;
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
     * Assumes the earlier question is on record. This holds because forward moves happen only
     * after the current question has a choice.
     */
    private void showPreviousWord() {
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

    /**
     * Resets the selection state and then builds a new random question. With values holding "null"
     * and isChoosed false, getView marks no slot until the next pick.
     */
    private void clearChoose() {
        tv_play_sentence.setText(REMIND);
        values.clear();
        values.add("null");
        setBoolListFalse();
        chooseWordList.clear();
        isChoosed = false;
        clearImage();
        creatAnswerData();
    }

    /**
     * Leaves the progress label reading index+1, a slash and maxSize, for example "5/20" at index
     * 4 of 20. The text set just before is replaced at once.
     */
    private void showWord() {
        if (gateInfo.getType() >= 5) {
            text_progress.setText(listEnExplan.get(index));
        } else {
            text_progress.setText(listExplan.get(index));
        }
        text_progress.setText((index + 1) + "/" + maxSize);
    }

    /**
     * Advances while another question remains; at index maxSize-1 it calls showResult instead.
     * Example: with maxSize 20, index 19 ends the quiz.
     */
    private void leftIndexAdd() {
        if (index < maxSize - 1) {
            index++;
        } else if (index == maxSize - 1) {
            showResult();
        }
    }

    private void rightIndexSub() {
        if (index > 0) {
            index--;
        }
    }

    /**
     * Stops audio, clears the answer store so the next run starts fresh, and hands the gate, word
     * count and right count to the listener. score is 100 divided by the word count times
     * rightNum, rounded; for example, 20 words with 15 right give 75.
     */
    private void showResult() {
        stopPlay();
        listenedDao.deleteAll();
        int score = Math.round(100.0f/listWord.size() * rightNum);
        Logger.e(TAG, "!!!!!!!!!!!!!!!!!!!!!" + listWord.size() + "正确数" + rightNum);
        if (mListener != null) {
            mListener.onFinish(gateInfo, listWord.size(), rightNum);
        }
    }

    /**
     * Clears all seven flags. boolList must already hold seven entries from initChooseData.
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
     * Clears the shared MyMediaPlayer.isPlay flag, then stops the shared player and lets the icon
     * animation stop.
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

    private void clearImage() {

    }

    /**
     * Draws the four option slots from the shared chooseWordList and picks each slot's drawable
     * from the fragment's values, rightAnswer, isClickAnalay and isChoosed. holder is a field, so
     * the set helpers act on whichever row getView is binding at that moment.
     */
    class MyChoiceListViewAdapter extends BaseAdapter implements
            View.OnClickListener {
        private Context context;
        private ArrayList<ChooseWord> list;
        private ViewHolder holder;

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

        /**
         * Follows the shared list: four entries when a question is built, zero if none could be
         * built.
         */
        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Returns null; the click handlers work from the position directly.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        /**
         * Each call first resets the colours and the plain letter drawable, then, once an answer
         * exists, overlays the result. A right pick turns its own slot right. A wrong pick turns
         * its slot wrong and, when isChoosed is set, also turns the correct slot right. Example:
         * with rightAnswer "choiceB" and values "choiceD", D is marked wrong and B right.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context,
                        R.layout.item_choice_explan_for21, null);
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
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (list != null) {
                holder.tv_answer.setText("" + list.get(position).getOptions());
            }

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

            if (isClickAnalay) {
                if (values.get(0).equals(rightAnswer)) {
                    if ((values.get(0).equals("choiceA") && position == 0)) {
                        setRight(R.drawable.btn_a_right);
                    } else if ((values.get(0).equals("choiceB") && position == 1)) {
                        setRight(R.drawable.btn_b_right);
                    } else if ((values.get(0).equals("choiceC") && position == 2)) {
                        setRight(R.drawable.btn_c_right);
                    } else if ((values.get(0).equals("choiceD") && position == 3)) {
                        setRight(R.drawable.btn_d_right);
                    }
                } else {
                    // Keeps the last wrong label. When values holds "null" after clearChoose, none
                    // of the conditions below matches.
                    wrongAnswer = values.get(0);
                    if ((values.get(0).equals("choiceA") && position == 0)) {
                        setWrong(R.drawable.btn_a_wrong);
                    } else if ((values.get(0).equals("choiceB") && position == 1)) {
                        setWrong(R.drawable.btn_b_wrong);
                    } else if ((values.get(0).equals("choiceC") && position == 2)) {
                        setWrong(R.drawable.btn_c_wrong);
                    } else if ((values.get(0).equals("choiceD") && position == 3)) {
                        setWrong(R.drawable.btn_d_wrong);
                    }

                    if (isChoosed) {
                        if (rightAnswer.equals("choiceA")
                                && position == 0) {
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

        private void setNormal(String choice) {
            holder.tv_select.setText(choice);
        }

        private void setNormal(int selectId) {
            holder.img_select.setImageResource(selectId);
            holder.img_result.setVisibility(View.INVISIBLE);
        }

        private void setRight() {
        }

        private void setRight(int selectId) {
            holder.img_select.setImageResource(selectId);
        }

        private void setWrong() {
        }

        private void setWrong(int selectId) {
            holder.img_select.setImageResource(selectId);
        }

        /**
         * These text-colour variants recolour both texts and add a period after the letter.
         */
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

        /**
         * Fixed opaque ARGB colours: getRightColor and getWrongColor feed the String overloads,
         * and getNormalColor feeds the reset in initNormalState.
         */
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
         * Resets both texts to the normal colour, because a recycled row can still carry a right
         * or wrong colour.
         */
        private void initNormalState() {
            holder.tv_select.setTextColor(getNormalColor());
            holder.tv_answer.setTextColor(getNormalColor());
        }

        /**
         * Another answer path, for a view with id img_answer whose tag holds the slot position. It
         * stores and scores like onItemClick but schedules no auto-advance.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_answer:
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    } else {
                        int tag = (Integer) view.getTag();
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
                                Logger.v(TAG, "插入数据库结果result = " + result
                                        + "   listenedList.size() = "
                                        + listenedList.size());
                                judgeResult(tag, true);
                            }
                        }
                    }

                    break;
                default:
                    break;
            }

        }

        /**
         * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            ImageView img_select;
            ImageView img_judge;
            ImageView img_result;
            TextView tv_select;
            TextView tv_answer;
            ImageView img_answer;
            LinearLayout ll_item_choice;
        }
    }

    /**
     * Saves the auto-advance setting that onItemClick reads, then closes the menu. mPopupWindow is
     * set here because the checkbox lives in the popup's content.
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
     * Saves listening data, drops the word list, cancels the timer and removes pending messages,
     * so no auto-advance runs against a destroyed view.
     */
    @Override
    public void onDestroyView() {
        saveAllListenData();
        if (listWord != null) {
            listWord.clear();
            listWord = null;
        }
        if (mAutoScrollTimer != null) {
            mAutoScrollTimer.cancel();
            mAutoScrollTimer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Created on the main thread, so AutoScrollTask's message is handled there. It advances only
     * after an answer has been shown and at least one question has been counted.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (myScorll) {
                if (word_doneCount > 0) {
                    animationNextPlay();
                }
            }
        }
    };

    class AutoScrollTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * A touch anywhere in the grid or the word area closes the menu; returning false leaves the
     * event to the view itself.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Any fling cancels a pending auto-advance. A leftward swipe of more than 50 pixels goes
     * forward only after the current question has a choice; a rightward one goes back unless this
     * is the first question. Both need at least one counted answer. Example: a swipe from x 300 to
     * x 200 moves 100, which exceeds 50, so it is a forward swipe.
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
            if (isChoosed) {
                if (word_doneCount > 0) {
                    animationNextPlay();
                }

            }

        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            if (index > 0) {
                if (word_doneCount > 0) {
                    animationPreviousPlay();
                }

            }
        }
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
     * Switching to one-shot lets the current cycle run to its last frame and stop, instead of
     * looping again.
     */
    private void stopAnimationDrawable() {
        if (animationDrawable != null) {
            animationDrawable.setOneShot(true);
        }
    }

    /**
     * Calling stop before start restarts the loop from the first frame, even if it is already
     * running.
     */
    private void startAnimationDrawable() {
        if (animationDrawable != null) {
            animationDrawable.setOneShot(false);
            animationDrawable.stop();
            animationDrawable.start();
        }
    }

    /**
     * WordResultActivity exposes its live instance as a static field, so an earlier result screen
     * can be finished from here before the quiz starts.
     */
    private void destoryLastActivity() {
        if (WordResultActivity.result_instace != null) {
            WordResultActivity.result_instace.finish();
        }
    }
}

/*
 * Runs a four-choice word quiz for one gate. Each question shows a prompt and offers its own
 * translation plus three other entries drawn at random from the same list. When the user answers,
 * that question's option layout and chosen slot are saved through SentenceListenedDao, so swiping
 * back, or forward again over answered questions, rebuilds the same options and marks without
 * recounting them. Answers update static right, wrong and done counters, and may start a short
 * Timer that posts to a main-thread Handler, which fades to the next question. Stepping past the
 * last question reports the counts to the GateFinishCallBackListener, while word audio plays after
 * each transition and animates the listen icon.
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

/**
 * Implements the click, list-item, touch and gesture listeners itself, so one instance handles the
 * buttons, option taps and swipe navigation; the question position and answer state live in fields
 * that all these callbacks share.
 */
@SuppressLint("NewApi")
public class CHToENExamFor21Fragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener,
        GestureDetector.OnGestureListener {

    private static final String TAG = "CHToENExamFor21Fragment";
    public static final String WORDTAG = "WORDS";
    public static final String SENCENTTAG = "SENTENCES";

    /**
     * Set by judgeResult once any answer has been judged; from then on the adapter's getView runs
     * its right/wrong marking, which draws nothing special while values holds the "null"
     * placeholder.
     */
    private boolean isClickAnalay = false;//点击答案标记
    private String wrongAnswer = "";//答错的答案
    /**
     * One of "choiceA" to "choiceD"; compared with values.get(0) both to score an answer and to
     * colour the rows.
     */
    private String rightAnswer = "choiceA";//正确答案

    /**
     * Cleared by clearChoose for a fresh question; while true, a left swipe may advance, and a
     * wrong choice also shows the correct option.
     */
    private boolean isChoosed = false;//选中了正确或错误的答案就设置为true
    /**
     * Gates answering: it drops to false as soon as an option is taken and returns to true only
     * when the question now shown has no saved record, so each question is scored at most once.
     */
    private boolean mySelect = true;//为true时才允许选择答案
    /**
     * Must be true for the Handler's auto-advance message to act; any answer sets it.
     */
    private boolean myScorll = false;
    /**
     * Holds at most one entry, read as values.get(0): the tag of the chosen option, or "null"
     * after clearChoose.
     */
    private List<String> values = new ArrayList<String>();
    /**
     * Static, so these counts are shared by every instance of this fragment and outlive it;
     * initData resets all three when a quiz starts.
     */
    public static int rightNum = 0;
    public static int wrongNum = 0;
    /**
     * Counts scored answers only; swipes and auto-advance do nothing while it is zero.
     */
    public static int word_doneCount = 0;//一共做了多少道题
    private String REMIND = "";
    /**
     * Number of questions, replaced by the size of listExplan in initData; also the exclusive
     * upper bound for random option indices.
     */
    private int maxSize = 50;
    /**
     * Position of the current question in listExplan, listEnExplan and listEnAudio, and also in
     * the list of saved records.
     */
    private int index = 0;// 下标游标
    /**
     * Slot 0-3 (A-D) that holds the correct option of the current question.
     */
    private int keyIndex = -1;
    /**
     * A swipe counts when the horizontal travel exceeds 50 px; a minimum velocity of 0 accepts any
     * non-zero horizontal speed.
     */
    private static final int FLING_MIN_DISTANCE = 50;// 移动最小距离
    private static final int FLING_MIN_VELOCITY = 0;// 移动最小速度
    /**
     * Duration in ms of each fade and of the silent delay before the first audio.
     */
    private static final int AnimationTime = 400;

    /**
     * Saved answers, one record per answered question in answer order, so record i belongs to
     * question i.
     */
    private static SentenceListenedDao listenedDao;//数据库
    private SentenceListenedData listenData;
    private ArrayList<SentenceListenedData> listenedList;//听写完成数据

    /**
     * Seven flags, of which judgeResult uses only slots 0-3; a slot that is already true keeps
     * judgeResult from re-selecting that option.
     */
    private List<Boolean> boolList;// 选项情况(被选中或未被选中标记)
    private ArrayList<String> listEnAudio;//单词/句子音频
    /**
     * Option texts; the entry at a question's index is that question's correct answer.
     */
    private ArrayList<String> listExplan;
    /**
     * Prompt texts shown in tv_show; filled only for the two translation gate types.
     */
    private ArrayList<String> listEnExplan;

    public GateInfo gateInfo;//关卡信息
    public ArrayList<WordRecordInfo> listWord;//单词数据
    /**
     * Backs the adapter: four options in A-D order, rebuilt for every question.
     */
    private ArrayList<ChooseWord> chooseWordList;
    public ArrayList<SentenceData> listSencent;//句子数据

    private TextView text_progress;//进度条
    private TextView tv_sample;
    private TextView tv_play_sentence;//重新播放句子
    private RelativeLayout layout_nextbtn;//下一关
    private RelativeLayout layout_result_num;
    private RelativeLayout layout_word;
    private RelativeLayout layout_next;
    private TextView tv_rightnum, tv_wrongnum;
    private TextView tv_show;
    private ImageLoader imgLoader;
    private ImageView img_exit, img_menu, img_listen, image_play;

    /**
     * Created on the first auto-advancing answer and reused afterwards; onFling and onDestroyView
     * cancel and drop it.
     */
    private Timer mAutoScrollTimer = null;//定时器
    private int stage = 1;

    DisplayImageOptions options;//图片优化
    MaterialDialog mMaterialDialog;//退出dialog

    private NoScrollGridView lv_choice;
    private MyChoiceListViewAdapter adapter;//选项listview
    private GestureDetector mGestureDetector;//手势滑动判断

    LinearLayout sortlist;
    private PopupWindow mPopupWindow;
    CheckBox cbAutoplay;
    private MyMediaPlayer myPlayer;
    private GateFinishCallBackListener mListener;
    private AnimationDrawable animationDrawable;
    private Context context;
    /**
     * Read from the arguments; a value of 80 or more unlocks fragment 3 from the right-hand
     * button.
     */
    private int sententceScore = 0; // 判断句子跳转条件
    private Intent intent;
    boolean isRefrush = false;
    /**
     * Set false when an already answered question is shown, so its word is not replayed after the
     * fade-in.
     */
    public boolean isAutoRead = true;
    /**
     * Created with the main thread's looper: the Timer thread posts here so that the page turn
     * runs on the UI thread. It turns the page only after an answer (myScorll) and when at least
     * one question has been scored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (myScorll && word_doneCount > 0) {
                animationNextPlay();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_cihuientoch_xamfor21, null);
        // Wipes saved records first, so answers from an earlier session are not read back as
        // answers here.
        SentenceListenedDao.getInstance().deleteAll();
        // initView must run before init: it finds the views and reads listWord and gateInfo, both
        // of which init uses.
        initView(view);
        init();

        //更新关卡标签
        UpdateGateSeries updateGateSeries = new UpdateGateSeries(getActivity());
        updateGateSeries.submit();
        return view;
    }

    /**
     * Needed before the last question is passed and before the mid/right buttons are used;
     * showResult skips a null listener, but onClick calls it directly.
     */
    public void setOnFinishListener(GateFinishCallBackListener listener) {
        this.mListener = listener;
    }

    /**
     * Order matters here: the listeners need the views, initData fills the lists that
     * creatAnswerData and showWord read, and delayPlay starts audio only after the first question
     * exists.
     */
    @Override
    protected void init() {
        //关闭之前的单词结果界面
        destoryLastActivity();

        listEnAudio = new ArrayList<String>();
        listExplan = new ArrayList<String>();
        listEnExplan = new ArrayList<String>();

        setListener();

        listenedDao = SentenceListenedDao.getInstance();

        imgLoader = ImageLoader.getInstance();//UIL 加载图片
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_picture)//在ImageView加载过程中显示图片
                .showImageForEmptyUri(R.drawable.no_picture)//设置图片URI为空或是错误的时候显示的图片
                .cacheInMemory(false)//内存缓存
                .cacheOnDisk(true)//硬盘缓存
                .considerExifParams(false)//考虑JPEG图像EXIF参数（旋转，翻转）
                .build();

        myPlayer = MyMediaPlayer.getInstance(context);
        chooseWordList = new ArrayList<ChooseWord>();
        // The adapter keeps this same list object, so the clear and add calls in the answer
        // builders become visible after notifyDataSetChanged.
        adapter = new MyChoiceListViewAdapter(getActivity(), chooseWordList);
        mGestureDetector = new GestureDetector(context, this);

        lv_choice.setAdapter(adapter);
        lv_choice.setOnItemClickListener(this);

        initData();
        showWord();
        delayPlay();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        rightNum = 0;
        wrongNum = 0;
        word_doneCount = 0;
        // Without words or gate info the lists stay empty and maxSize keeps its default of 50.
        if (listWord == null || gateInfo == null) {
            return;
        } else if (gateInfo.getType() == GateInfo.CH2EType) {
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
        // The question count follows the option list, so every index below maxSize has an option
        // text and an audio entry.
        maxSize = listExplan.size();
        initChooseData();
        initAnswerData();
    }

    /**
     * 数据初始化
     */
    private void initChooseData() {
        boolList = new ArrayList<Boolean>();
        for (int i = 0; i < 7; i++) {
            boolList.add(false);
        }
    }

    /**
     * 查询上次数据库的记录初始化答题数据
     */
    private void initAnswerData() {
        // Restores a stored layout only when there are more records than index+1; since
        // onCreateView has just emptied the table, the first question is always built fresh.
        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
        if (listenedList == null || listenedList.size() <= index + 1) {
            creatAnswerData();
        } else {
            readAnswerData();
        }
    }

    /**
     * 读取之前选项数据
     */
    private void readAnswerData() {
        // Rebuilds the four options from record index: the slot named by answer_index gets
        // listExplan[index] and the others get the stored distractor indices, so the question
        // looks as it did when it was answered. A record for index must exist.
        chooseWordList.clear();

        ChooseWord cw1 = new ChooseWord();
        ChooseWord cw2 = new ChooseWord();
        ChooseWord cw3 = new ChooseWord();
        ChooseWord cw4 = new ChooseWord();
        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
        Logger.v(TAG, "readAnswerData listenedList.size() = " + listenedList.size() + "   index = " + index);
        SentenceListenedData d = listenedList.get(index);
        int indexA = d.getA_index();
        int indexB = d.getB_index();
        int indexC = d.getC_index();
        int indexD = d.getD_index();
        Logger.v(TAG, "index = " + index
                + " get  indexA = " + indexA + "   indexB = " + indexB
                + "  indexC = " + indexC + "   indexD" + indexD);
        keyIndex = d.getAnswer_index();
        String answer = listExplan.get(index);
        // For example, answer_index 2 with stored A=7, B=0, D=5 gives options listExplan[7], [0],
        // [index], [5], and rightAnswer becomes choiceC.
        switch (keyIndex) {
            case 0:
                cw1.setOptions(answer);
                cw2.setOptions(listExplan.get(indexB));
                cw3.setOptions(listExplan.get(indexC));
                cw4.setOptions(listExplan.get(indexD));
                rightAnswer = "choiceA";
                Logger.v(TAG, "rightAnswer is A");
                break;
            case 1:
                cw2.setOptions(answer);
                cw1.setOptions(listExplan.get(indexA));
                cw3.setOptions(listExplan.get(indexC));
                cw4.setOptions(listExplan.get(indexD));
                rightAnswer = "choiceB";
                Logger.v(TAG, "rightAnswer is B");
                break;
            case 2:
                cw3.setOptions(answer);
                cw1.setOptions(listExplan.get(indexA));
                cw2.setOptions(listExplan.get(indexB));
                cw4.setOptions(listExplan.get(indexD));
                rightAnswer = "choiceC";
                Logger.v(TAG, "rightAnswer is C");
                break;
            case 3:
                cw4.setOptions(answer);
                cw1.setOptions(listExplan.get(indexA));
                cw2.setOptions(listExplan.get(indexB));
                cw3.setOptions(listExplan.get(indexC));
                rightAnswer = "choiceD";
                Logger.v(TAG, "rightAnswer is D");
                break;
        }
        chooseWordList.add(cw1);
        chooseWordList.add(cw2);
        chooseWordList.add(cw3);
        chooseWordList.add(cw4);
        isRefrush = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * 创建新的选项数据
     */
    private void creatAnswerData() {
        // Puts the correct answer into a random slot and fills the other three with distinct
        // random indices that differ from index and from one another.
        chooseWordList.clear();
        ChooseWord cw1 = new ChooseWord();
        ChooseWord cw2 = new ChooseWord();
        ChooseWord cw3 = new ChooseWord();
        ChooseWord cw4 = new ChooseWord();
        int indexA = -1;
        int indexB = -1;
        int indexC = -1;
        int indexD = -1;
        keyIndex = getRandomAnswerIndex();
        // With no options the method ends leaving the list empty and listenData as it was.
        if (listExplan == null || listExplan.size() <= 0) {
            return;
        }
        String answer = listExplan.get(index);
        Logger.v(TAG, "answer = " + answer);
        // For example, maxSize 10, index 3, keyIndex 2: indexC=3; A might draw 7; B any value
        // except 3 and 7, say 0; D any value except 3, 7 and 0, say 5; rightAnswer becomes
        // choiceC.
        switch (keyIndex) {
            case 0:
                cw1.setOptions(answer);
                indexA = index;
                indexB = getOptionsFirstIndex(index);
                indexC = getOptionsSecondIndex(index, indexB);
                indexD = getOptionsThirdIndex(index, indexB, indexC);
                cw2.setOptions(listExplan.get(indexB));
                cw3.setOptions(listExplan.get(indexC));
                cw4.setOptions(listExplan.get(indexD));
                rightAnswer = "choiceA";
                Logger.v(TAG, "rightAnswer is A = " + listExplan.get(indexA));
                break;
            case 1:
                cw2.setOptions(answer);
                indexB = index;
                indexA = getOptionsFirstIndex(index);
                indexC = getOptionsSecondIndex(index, indexA);
                indexD = getOptionsThirdIndex(index, indexA, indexC);
                cw1.setOptions(listExplan.get(indexA));
                cw3.setOptions(listExplan.get(indexC));
                cw4.setOptions(listExplan.get(indexD));
                rightAnswer = "choiceB";
                Logger.v(TAG, "rightAnswer is B = " + listExplan.get(indexB));
                break;
            case 2:
                cw3.setOptions(answer);
                indexC = index;
                indexA = getOptionsFirstIndex(index);
                indexB = getOptionsSecondIndex(index, indexA);
                indexD = getOptionsThirdIndex(index, indexA, indexB);
                cw1.setOptions(listExplan.get(indexA));
                cw2.setOptions(listExplan.get(indexB));
                cw4.setOptions(listExplan.get(indexD));
                rightAnswer = "choiceC";
                Logger.v(TAG, "rightAnswer is C = " + listExplan.get(indexC));
                break;
            case 3:
                cw4.setOptions(answer);
                indexD = index;
                indexA = getOptionsFirstIndex(index);
                indexB = getOptionsSecondIndex(index, indexA);
                indexC = getOptionsThirdIndex(index, indexA, indexB);
                cw1.setOptions(listExplan.get(indexA));
                cw2.setOptions(listExplan.get(indexB));
                cw3.setOptions(listExplan.get(indexC));
                rightAnswer = "choiceD";
                Logger.v(TAG, "rightAnswer is D = " + listExplan.get(indexD));
                break;
        }
        // The layout is held in listenData and stored only when the user answers, together with
        // the chosen slot.
        listenData = new SentenceListenedData();
        listenData.setA_index(indexA);
        listenData.setB_index(indexB);
        listenData.setC_index(indexC);
        listenData.setD_index(indexD);
        listenData.setAnswer_index(keyIndex);
        listenData.setId_Index(index);
        Logger.v(TAG, "index = " + index
                + "  set  indexA = " + indexA + "   indexB = " + indexB
                + "  indexC = " + indexC + "   indexD" + indexD);
        chooseWordList.add(cw1);
        chooseWordList.add(cw2);
        chooseWordList.add(cw3);
        chooseWordList.add(cw4);

        // Shows the answer text; for the two translation types showWord then overwrites it with
        // the prompt.
        tv_show.setText(listExplan.get(index));
        isRefrush = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * 选项位置a
     */
    private int getOptionsFirstIndex(int Numkey) {
        // Draws from 0 to maxSize-1 and draws again recursively when it hits the key; this needs a
        // maxSize of at least 2.
        Random random = new Random();
        int randomNum = random.nextInt(maxSize);
        if (randomNum == Numkey) {
            randomNum = getOptionsFirstIndex(Numkey);
        }
        return randomNum;
    }

    /**
     * 选项位置b
     */
    private int getOptionsSecondIndex(int Numkey, int NumFirst) {
        // Same retry scheme, excluding two indices.
        Random random = new Random();
        int randomNum = random.nextInt(maxSize);
        if (randomNum == Numkey || randomNum == NumFirst) {
            randomNum = getOptionsSecondIndex(Numkey, NumFirst);
        }
        return randomNum;
    }

    /**
     * 选项位置c
     */
    private int getOptionsThirdIndex(int Numkey, int NumFirst, int NumSecond) {
        // Excludes three indices, so a free value exists only when maxSize is at least 4; each
        // retry adds a stack frame.
        Random random = new Random();
        int randomNum = random.nextInt(maxSize);
        if (randomNum == Numkey || randomNum == NumFirst
                || randomNum == NumSecond) {
            randomNum = getOptionsThirdIndex(Numkey, NumFirst, NumSecond);
        }
        return randomNum;
    }

    /**
     * 随机答案位置
     */
    private int getRandomAnswerIndex() {
        Random random = new Random();
        // 0 to 3 map to slots A to D.
        int randomNum = random.nextInt(4);
        return randomNum;
    }

    protected void initView(View convertView) {
        lv_choice = (NoScrollGridView) convertView.findViewById(R.id.lv_choice);
        lv_choice.setVisibility(View.VISIBLE);

        img_listen = (ImageView) convertView.findViewById(R.id.img_listen);
        img_menu = (ImageView) convertView.findViewById(R.id.img_menu);
        img_exit = (ImageView) convertView.findViewById(R.id.img_exit);
        // The listen icon's drawable must be an AnimationDrawable, or this cast throws.
        animationDrawable=(AnimationDrawable) img_listen.getDrawable();
        tv_show = (TextView) convertView.findViewById(R.id.img_show);

        sortlist = (LinearLayout) LayoutInflater.from(getActivity()).
                inflate(R.layout.sort_list, null);
        cbAutoplay = (CheckBox) sortlist.findViewById(R.id.ch_autoplay);
        // The popup checkbox starts from the stored auto-advance preference; its change listener
        // is attached later in setListener, so this setChecked does not reach the popup, which
        // does not yet exist.
        if (SharedUtils.getisAuto(getActivity()))//自动读
        {
            cbAutoplay.setChecked(true);
        } else {
            cbAutoplay.setChecked(false);
        }

        layout_nextbtn = (RelativeLayout) convertView.findViewById(R.id.layout_nextbtn);

        tv_play_sentence = (TextView) convertView.findViewById(R.id.tv_play_sentence);
        text_progress = (TextView) convertView.findViewById(R.id.text_21_progress);
        layout_next = (RelativeLayout) convertView.findViewById(R.id.layout_next);
        layout_word = (RelativeLayout) convertView.findViewById(R.id.layout_word);

        layout_result_num = (RelativeLayout) convertView.findViewById(R.id.layout_result_num);
        tv_rightnum = (TextView) convertView.findViewById(R.id.tv_rightnum);
        tv_wrongnum = (TextView) convertView.findViewById(R.id.tv_wrongnum);

        // Arguments are required: sentenceScore, wordList and gate.
        Bundle b = getArguments();
        sententceScore = b.getInt("sentenceScore");
        ArrayList<WordRecordInfo> words = b.getParcelableArrayList("wordList");
        // Copies the list, so clearing listWord in onDestroyView leaves the argument's list
        // intact.
        listWord = words == null ? null : new ArrayList<WordRecordInfo>(words);
        gateInfo = (GateInfo) b.getParcelable("gate");
    }

    private void setListener() {
        img_listen.setOnClickListener(this);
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

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.img_exit: {
                stopPlay();
                showDialog();
                break;
            }
            // The menu button toggles: a popup that is showing is dismissed; otherwise a new one,
            // a third of the screen wide, drops below the icon.
            case R.id.img_menu: {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    return;
                }
                mPopupWindow = new PopupWindow(sortlist, ScreenUtils.getScreenWidth(getActivity()) / 3,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // A background drawable is set so that touches outside the popup can dismiss it.
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.showAsDropDown(img_menu, 10, 10);
                break;
            }
            case R.id.img_listen:
                autoPlayAudio();
                break;
            // The stored score of this gate, not the counts of this session, must reach 80 to open
            // fragment 2.
            case R.id.layout_mid:
                stopPlay();
                if (gateInfo.getScore() >= 80) {
                    mListener.switchFragment(2);
                } else {
                    showLockedDialog();
                }
                Logger.v(TAG, "句子");
                break;
            // Opens fragment 3 only when the sentence score from the arguments is 80 or more.
            case R.id.layout_right:
                stopPlay();
                if (sententceScore >= 80) {
                    mListener.switchFragment(3);
                } else {
                    showLockedDialog();
                }
                Logger.v(TAG, "篇章");
                break;
        }
    }

    /**
     * Confirming clears the saved records and finishes the activity; cancelling only closes the
     * dialog.
     */
    private void showDialog() {
        mMaterialDialog = new MaterialDialog(getActivity());
        if (mMaterialDialog != null) {
            mMaterialDialog.setMessage("正在听单词，确定要退出吗?")
                    .setPositiveButton("确 认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                            listenedDao.deleteAll();
                            getActivity().finish();
                        }
                    }).setNegativeButton("取 消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mMaterialDialog.dismiss();
                }
            }).setCanceledOnTouchOutside(false).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mMaterialDialog.dismiss();
                }
            }).show();

        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // A tap while the menu popup is open only closes the popup.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        } else if (mySelect) {
            // mySelect drops at once, so a second tap cannot score the same question.
            mySelect = false;
            myScorll = true;
            listenedList = SentenceListenedDao.getInstance().findSentenceListened();
            // Saves and scores only while the record count is at most index+1, which keeps records
            // in question order.
            if (listenedList.size() <= (index + 1)) {
                listenData.setChoice_index(position);
                Logger.v(TAG, "position = " + position);
                long result = SentenceListenedDao.getInstance().addSentenceListened(listenData);
                Logger.v(TAG, "插入数据库结果result = " + result + "   listenedList.size() = " + listenedList.size());
                judgeResult(position, true);
            }

            if (SharedUtils.getisAuto(getActivity())) {//自动往下翻页
                if (mAutoScrollTimer == null) {
                    mAutoScrollTimer = new Timer();
                }
                // The auto-advance fires 100 ms later on the Timer thread; AutoScrollTask hands it
                // to the Handler.
                mAutoScrollTimer.schedule(new AutoScrollTask(), 100);
            }
        }
    }

    /**
     * Maps a position of 0-3 to the tag choiceA-D in values, flags that slot in boolList and
     * redraws the rows. Counting happens only when isDone is true, so replaying a saved answer
     * never changes the counts.
     */
    private void judgeResult(int position, boolean isDone) {
        isClickAnalay = true;
        isChoosed = true;
        // If the slot is already flagged, nothing changes here and values keeps its previous tag.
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

        // For example, rightAnswer choiceC and position 1 give values [choiceB], so wrongNum rises
        // by one and the adapter draws B wrong and C right.
        if (isDone) {//用户点击后才开始计算完成数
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

    private void autoPlayAudio() {
        startAnimationDrawable();
        // Plays only for an index inside the audio list.
        if (listEnAudio != null && listEnAudio.size() > 0 && index < listEnAudio.size()) {
            myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
            myPlayer.play(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Adds each finished clip's length to the shared play-time total and ends the
                    // icon loop.
                    MyMediaPlayer.totalPlayTime += mp.getDuration();
                    stopAnimationDrawable();
                }
            });
            MobclickAgent.onEvent(getActivity(), "musicPlay");
            saveLocalLinsten();
        }
    }

    /**
     * Plays the example-sentence audio of the current word, with the same completion handling as
     * autoPlayAudio.
     */
    private void playSampleAudio() {
        myPlayer.initMediaPlayerPrivate(listWord.get(index).getNativeSenAudio());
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

    /**
     * 延迟播放
     */
    private void delayPlay() {
        // An alpha animation from 1 to 1 changes nothing visible; it acts as a 400 ms delay whose
        // end starts the first word's audio.
        AlphaAnimation time = new AlphaAnimation(1.0f, 1.0f);
        time.setDuration(AnimationTime);
        lv_choice.startAnimation(time);
        time.setAnimationListener(new Animation.AnimationListener() {//时间动画

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                autoPlayAudio();// 动画完成后播放当前词汇音频
            }
        });


    }

    /**
     * Also sets myScorll, so the Handler may advance after any scored or replayed answer.
     */
    private void showRightNum() {
        myScorll = true;
        layout_result_num.setVisibility(View.VISIBLE);
        tv_rightnum.setText(rightNum + "");
        tv_wrongnum.setText(wrongNum + "");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses rather than stops, leaving the player's clip loaded.
        if (myPlayer != null && myPlayer.getPlayer() != null) {
            myPlayer.getPlayer().pause();
            if (animationDrawable != null)
                stopAnimationDrawable();
        }
    }

    // 定时触发自动翻页
    class AutoScrollTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    class OnCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // Stores the auto-advance preference read in onItemClick; mPopupWindow is non-null
            // here because the checkbox lives only inside the popup.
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
     * Draws the four options; each row's marks come from the fragment's shared answer fields
     * rather than from per-item data.
     */
    class MyChoiceListViewAdapter extends BaseAdapter implements View.OnClickListener {
        private Context context;
        private ArrayList<ChooseWord> list;
        private ArrayList<ImageView> imglist;
        /**
         * Points at the row being built in getView; the set* helpers write to it, so they are
         * valid only during that call.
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
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_choice_explan_for21, null);
                holder.img_select = (ImageView) convertView.findViewById(R.id.img_select);
                holder.img_result = (ImageView) convertView.findViewById(R.id.img_result);
                holder.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
                holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);//选项内容
                holder.ll_item_choice = (LinearLayout) convertView.findViewById(R.id.ll_item_choice);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (list != null) {
                holder.tv_answer.setText("" + list.get(position).getOptions());//选项里面的内容
            }
            // Every row is reset to normal colours and its A-D icon before marking, because
            // recycled rows may still carry earlier marks.
            initNormalState();//初始化选项状态为正常
            if (position == 0)    //ABCD选择的小图标
                setNormal(R.drawable.btn_a_nor);
            else if (position == 1)
                setNormal(R.drawable.btn_b_nor);
            else if (position == 2)
                setNormal(R.drawable.btn_c_nor);
            else if (position == 3)
                setNormal(R.drawable.btn_d_nor);

            // After clearChoose, values is ["null"], which matches neither rightAnswer nor any
            // tag, and isChoosed is false, so a fresh question draws every row normal.
            if (isClickAnalay) {
                if (values.get(0).equals(rightAnswer)) {
                    if (values.get(0).equals("choiceA") && position == 0)
                        setRight(R.drawable.btn_a_right);
                    else if (values.get(0).equals("choiceB") && position == 1)
                        setRight(R.drawable.btn_b_right);
                    else if (values.get(0).equals("choiceC") && position == 2)
                        setRight(R.drawable.btn_c_right);
                    else if (values.get(0).equals("choiceD") && position == 3)
                        setRight(R.drawable.btn_d_right);
                } else {
                    // On a wrong choice the chosen row is drawn wrong and, once isChoosed is set,
                    // the row of rightAnswer is drawn right.
                    wrongAnswer = values.get(0);
                    if (values.get(0).equals("choiceA") && position == 0)
                        setWrong(R.drawable.btn_a_wrong);
                    else if (values.get(0).equals("choiceB") && position == 1)
                        setWrong(R.drawable.btn_b_wrong);
                    else if (values.get(0).equals("choiceC") && position == 2)
                        setWrong(R.drawable.btn_c_wrong);
                    else if (values.get(0).equals("choiceD") && position == 3)
                        setWrong(R.drawable.btn_d_wrong);
                    if (isChoosed) {
                        if (rightAnswer.equals("choiceA") && position == 0) {
                            setRight(R.drawable.btn_a_right);
                        } else if (rightAnswer.equals("choiceB") && position == 1) {
                            setRight(R.drawable.btn_b_right);
                        } else if (rightAnswer.equals("choiceC") && position == 2) {
                            setRight(R.drawable.btn_c_right);
                        } else if (rightAnswer.equals("choiceD") && position == 3) {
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
            holder.img_select.setImageResource(selectId);//图标normal
            holder.img_result.setVisibility(View.INVISIBLE);//隐藏结果图标
        }

        private void setRight() {
        }

        private void setRight(int selectId) {
            holder.img_select.setImageResource(selectId);//图标right变换
        }

        private void setWrong() {
        }

        private void setWrong(int selectId) {
            holder.img_select.setImageResource(selectId);//图标wrong变换
        }

        private void setRight(String choice) {
            holder.tv_answer.setTextColor(getRightColor());//选项设置正确后字体颜色
            holder.tv_select.setTextColor(getRightColor());
            holder.tv_select.setText(choice + ".");//选项正确后ABCD内容
        }

        private void setWrong(String choice) {
            holder.tv_answer.setTextColor(getWrongColor());
            holder.tv_select.setTextColor(getWrongColor());
            holder.tv_select.setText(choice + ".");
        }

        /**
         * The colour helpers return fully opaque ARGB ints (alpha 255).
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

        private void initNormalState() {
            holder.tv_select.setTextColor(getNormalColor());
            holder.tv_answer.setTextColor(getNormalColor());
        }

        /**
         * Same answer path as onItemClick, taking the slot from the view's Integer tag and not
         * starting the auto-advance timer.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_answer: {
                    int tag = (Integer) view.getTag();
                    if (mySelect) {
                        mySelect = false;
                        myScorll = true;
                        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
                        if (listenedList.size() <= (index + 1)) {
                            listenData.setChoice_index(tag);
                            Logger.v(TAG, "tag = " + tag);
                            long result = SentenceListenedDao.getInstance().addSentenceListened(listenData);
                            Logger.v(TAG, "插入数据库结果result = " + result + "   listenedList.size() = " + listenedList.size());
                            judgeResult(tag, true);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        class ViewHolder {
            ImageView img_answer;
            ImageView img_judge;
            ImageView img_select;
            ImageView img_result;
            TextView tv_select;
            TextView tv_answer;
            LinearLayout ll_item_choice;
        }


    }

    @Override
    public void onDestroyView() {
        saveAllListenData();
        // Cancelling the timer and removing message 0 keeps a pending auto-advance from reaching
        // views that are gone.
        if (mAutoScrollTimer != null) {
            mAutoScrollTimer.cancel();
            mAutoScrollTimer = null;
        }
        handler.removeMessages(0);
        if (listWord != null) {
            listWord.clear();
            listWord = null;
        }
        super.onDestroyView();
    }

    /**
     * Advances index before fading out; the new question is built when the fade-out ends, and
     * input reopens only when the fade-in ends.
     */
    private void animationNextPlay() {
        myPlayer.getPlayer().pause();
        if (animationDrawable != null)
            stopAnimationDrawable();
        // On the last question, leftIndexAdd reports the result through showResult and leaves
        // index unchanged.
        leftIndexAdd();
        AlphaAnimation alphaSub = new AlphaAnimation(1.0f, 0f);
        alphaSub.setDuration(AnimationTime);
        lv_choice.startAnimation(alphaSub);
        alphaSub.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                AlphaAnimation alphaAdd = new AlphaAnimation(0f, 1.0f);
                alphaAdd.setDuration(AnimationTime);
                lv_choice.startAnimation(alphaAdd);
                adapter.notifyDataSetChanged();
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
                        // mySelect reopens only if the question now shown has no record yet, so a
                        // revisited answered question stays read-only.
                        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
                        Logger.v(TAG, "查询数据库---------------");
                        if (listenedList != null && (listenedList.size() < (index + 1))) {
                            mySelect = true;
                        }
                        isRefrush = false;
                        adapter.notifyDataSetChanged();
                        // Audio autoplays only for a fresh question; showNextWord clears
                        // isAutoRead for a restored one.
                        if (isAutoRead) {
                            autoPlayAudio();
                        }

                    }
                });
            }
        });

    }

    /**
     * Moves back one question: index changes before the fade, and the earlier answer is restored
     * when the fade-out ends; mySelect stays false.
     */
    private void animationPreviousPlay() {
        myPlayer.getPlayer().pause();
        if (animationDrawable != null)
            stopAnimationDrawable();
        AlphaAnimation alphaSub = new AlphaAnimation(1.0f, 0f);
        alphaSub.setDuration(AnimationTime);
        lv_choice.startAnimation(alphaSub);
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
                AlphaAnimation alphaAdd = new AlphaAnimation(0f, 1.0f);
                alphaAdd.setDuration(AnimationTime);
                lv_choice.startAnimation(alphaAdd);
                showPreviousWord();
            }
        });
    }

    private void showNextWord() {
        tv_play_sentence.setText(REMIND);
        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
        // With no record for index, a fresh question is built and its audio will autoplay;
        // otherwise the saved layout and choice are restored without scoring and playback stays
        // off.
        if (listenedList == null || listenedList.size() < (index + 1)) {
            clearChoose();
            showWord();
            isAutoRead = true;
        } else {
            readAnswerData();
            Logger.v(TAG, "showNextWord listenedList.size() = " + listenedList.size() + "   index = " + index);
            int pos = listenedList.get(index).getChoice_index();
            mySelect = false;
            judgeResult(pos, false);
            isRefrush = true;
            adapter.notifyDataSetChanged();
            showWord();
            isAutoRead = false;
        }


    }

    /**
     * Relies on a record for index existing, which holds because only answered questions lie
     * behind the current one.
     */
    private void showPreviousWord() {
        tv_play_sentence.setText(REMIND);
        readAnswerData();
        Logger.v(TAG, "showPreviousWord listenedList.size() = " + listenedList.size() + "   index = " + index);
        int pos = listenedList.get(index).getChoice_index();
        Logger.v(TAG, "showPreviousWord pos = " + pos);
        mySelect = false;
        judgeResult(pos, false);
        isRefrush = true;
        adapter.notifyDataSetChanged();
        showWord();
    }

    /**
     * 刷新选项和选项数据状态
     */
    private void clearChoose() {
        tv_play_sentence.setText(REMIND);
        values.clear();
        // The "null" placeholder keeps values.get(0) readable in getView while matching no option.
        values.add("null");
        setBoolListFalse();
        chooseWordList.clear();
        isChoosed = false;
        clearImage();//分析区域
        creatAnswerData();
    }

    /**
     * 显示英语单词和句子
     */
    private void showWord() {
        if (gateInfo.getType() == GateInfo.CH2EType) {
            tv_show.setText(listEnExplan.get(index));
        } else if (gateInfo.getType() == GateInfo.E2CHType) {
            tv_show.setText(listEnExplan.get(index));
        }
        // For example, index 4 of 20 questions shows "5/20".
        text_progress.setText((index + 1) + "/" + maxSize);
    }

    /**
     * With maxSize 20, indexes 0 to 18 step forward; at 19 the quiz ends instead.
     */
    private void leftIndexAdd() {
        if (index < maxSize - 1) {
            index++;
        } else if (index == maxSize - 1) {
            showResult();
        }
    }

    private void rightIndexSub() {
        if (index > 0)
            index--;
    }

    /**
     * Clears the saved records and passes the gate, the word count and rightNum to the listener,
     * which decides what follows.
     */
    private void showResult() {
        stopPlay();
        listenedDao.deleteAll();
        // A percentage: 100 divided by the word count, times rightNum, rounded; 20 words with 15
        // right give 75.
        int score = Math.round(((float) 100 / listWord.size() * rightNum));
        Logger.e(TAG, "!!!!!!!!!!!!!!!!!!!!!" + listWord.size() + "正确数" + rightNum);
        if (mListener != null) {
            mListener.onFinish(gateInfo, listWord.size(), rightNum);
        }
    }


    /**
     * Resets all seven flags, though only slots 0-3 are set elsewhere.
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
     * 跳转界面时停止播放
     */
    private void stopPlay() {
        // Clears the shared MyMediaPlayer.isPlay flag, then stops the player and the icon loop
        // when a player exists.
        MyMediaPlayer.isPlay = false;
        if (myPlayer != null && myPlayer.getPlayer() != null) {
            myPlayer.stop();
            if (animationDrawable != null)
                stopAnimationDrawable();
        }
    }

    // 清除分析区域
    private void clearImage() {
    }

    /**
     * The option grid and the word area both feed their touches to one GestureDetector, so a swipe
     * on either turns the page.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent v1, MotionEvent v2, float velocityX,
                           float velocityY) {
        // mAutoScrollTimer exists only after an answer with auto-advance on. Cancelling it first
        // drops the pending 100 ms auto-advance, so a swipe and the timer cannot both move to
        // another question.
        if (mAutoScrollTimer != null) {
            mAutoScrollTimer.cancel();
            mAutoScrollTimer = null;
        }
        // A finger moving left by more than 50 px goes forward, which is allowed only once the
        // current question is answered.
        if (v1.getX() - v2.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            if (isChoosed && word_doneCount > 0) {
                animationNextPlay();//滑动时翻页动画准备
            }
        } else {
            // A finger moving right goes back, except on the first question.
            if (v2.getX() - v1.getX() > FLING_MIN_DISTANCE
                    && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                if (index > 0 && word_doneCount > 0) {
                    animationPreviousPlay();//滑动时翻页动画准备
                }
            }
        }
        // Returns false, leaving the event unconsumed.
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

    @Override
    protected void initView() {

    }

    /**
     * Switching to one-shot lets the running loop stop at its last frame instead of looping on.
     */
    private void stopAnimationDrawable()
    {
    	if (animationDrawable!=null) {
			animationDrawable.setOneShot(true);
		}
    }
    /**
     * stop() before start() restarts the animation from its first frame; with one-shot off it
     * loops until stopAnimationDrawable runs.
     */
    private void startAnimationDrawable()
    {
    	if (animationDrawable!=null) {
    		animationDrawable.setOneShot(false);
    		animationDrawable.stop();
    		animationDrawable.start();
    	}
    }
    /**
     * Finishes the result screen of an earlier round, held in a static field of
     * WordResultActivity, so it does not stay behind this quiz.
     */
    private void destoryLastActivity()
    {
    	if(WordResultActivity.result_instace!=null)
    		WordResultActivity.result_instace.finish(); 
    }
}

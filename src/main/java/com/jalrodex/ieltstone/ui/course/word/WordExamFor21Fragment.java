/*
 * Runs a vocabulary test: for each word in the list passed through the fragment arguments, it
 * plays the word's audio and shows four Chinese meanings labelled A to D, one correct and three
 * drawn at random from the other words. Each answer goes into the shared listening-record store
 * through SentenceListenedDao, and the stored option indices later rebuild the same question when
 * the user swipes back or forward over answered items. A Timer, a Handler and fade animations
 * advance the questions one by one. After the last question, the score is reported through
 * GateFinishCallBackListener. Right, wrong and done counts sit in static fields that initData
 * resets at each start.
 */
package com.jalrodex.ieltstone.ui.course.word;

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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.jalrodex.ieltstone.BaseFragment;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.data.database.SentenceListenedDao;
import com.jalrodex.ieltstone.entiy.ChooseWord;
import com.jalrodex.ieltstone.entiy.GateInfo;
import com.jalrodex.ieltstone.entiy.SentenceData;
import com.jalrodex.ieltstone.entiy.SentenceListenedData;
import com.jalrodex.ieltstone.entiy.WordRecordInfo;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;
import com.jalrodex.ieltstone.ui.study.word.WordResultActivity;
import com.jalrodex.ieltstone.view.callback.GateFinishCallBackListener;
import com.jalrodex.ieltstone.widgets.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能:测试
 */
public class WordExamFor21Fragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {
    private static final String TAG = "WordPracticeTwActivity";
    /**
     * 滑动的最小速度
     */
    private static final int FLING_MIN_VELOCITY = 0;
    /**
     * 滚动显示和屏蔽的距离
     */
    private static final int FLING_MIN_DISTANCE = 50;
    /**
     * Duration in milliseconds of each fade. delayPlay also uses it as the wait before the first
     * question's audio plays.
     */
    private static final int AnimationTime = 400;
    /**
     * Static, so the counts are shared by every instance and can be read from outside the class.
     * initData sets all three counters to zero when a test starts.
     */
    public static int rightNum = 0;
    public static int wrongNum = 0;
    /**
     * Assigned in init and used by showResult to clear the stored answers when the test ends.
     */
    private static SentenceListenedDao listenedDao;//听力答题记录数据库
    public static int word_doneCount = 0;//已经做的题数
    public static final String SENCENTTAG = "SENTENCES";
    public static final String WORDTAG = "WORDS";
    public GateInfo gateInfo;
    private ImageLoader imgLoader;
    DisplayImageOptions options;
    private MyMediaPlayer myPlayer;
    private ArrayList<ChooseWord> chooseWordList;//显示前台释义选项集合
    private MyChoiceListViewAdapter adapter;
    /**
     * Set by judgeResult and not cleared afterwards. Once it is set, the adapter relies on the
     * value in values to decide which icons to draw.
     */
    private boolean isClickAnalay = false;//判断用户是否点击，只有点击了，界面才会显示对和错
    private String wrongAnswer = "";//被用户选中的错误的答案
    /**
     * Holds "choiceA" to "choiceD", matching keyIndex 0 to 3. judgeResult and the adapter compare
     * it with values.get(0).
     */
    private String rightAnswer = "choiceA";//正确答案
    /**
     * Lets the adapter mark the correct row next to a wrong choice. clearChoose resets it so a
     * fresh question shows no marks.
     */
    private boolean isChoosed = false;//是否点了，是用来对打勾做标记的
    /**
     * True while the current question still accepts an answer. It is turned off as soon as an
     * answer is taken or a stored question is redisplayed.
     */
    private boolean mySelect = true;
    /**
     * Checked by the handler before an automatic advance. It is set once an answer has been
     * judged.
     */
    private boolean myScorll = false;

    /**
     * Holds at most one entry: the letter tag of the chosen option, or the string "null" after
     * clearChoose.
     */
    private List<String> values = new ArrayList<String>();

    private String REMIND = "";

    /**
     * Placeholder count that initData overwrites with the number of words. It is the upper bound
     * for the random distractor indices and the denominator in the progress text.
     */
    private int maxSize = 50;
    /**
     * Zero-based position of the current question in listWord, listEnAudio and listExplan. It is
     * also the position of that question's record in the stored list.
     */
    private int index = 0;
    /**
     * Slot, from 0 to 3, that holds the correct meaning for the current question.
     */
    private int keyIndex = -1;
    private int sententceScore = 0;

    private TextView tv_play_sentence;
    private View lv_choice;
    private TextView text_progress;
    private AnimationDrawable animationDrawable;
    private ImageView img_listen;
    private RelativeLayout layout_pic;
    private RelativeLayout layout_nextbtn;
    private RelativeLayout layout_next;
    private RelativeLayout layout_result_num;
    private RelativeLayout layout_left;
    private RelativeLayout layout_mid;
    private RelativeLayout layout_rigtht;
    private ImageView image_play;
    private TextView img_show;
    private TextView tv_rightnum;
    private TextView tv_wrongnum;
    private Context context;
    private ArrayList<String> listEnAudio;
    private ArrayList<String> listExplan;
    /**
     * Seven per-option flags; judgeResult only ever sets positions 0 to 3.
     */
    private List<Boolean> boolList;
    private GestureDetector mGestureDetector;
    private Intent intent;
    /**
     * Created lazily in onItemClick. Once cancelled, a Timer cannot schedule again, so every
     * cancel also sets this field to null.
     */
    private Timer mAutoScrollTimer = null;
    private int stage = 1;
    boolean isRefrush = false;
    public boolean isAutoRead = true;

    public ArrayList<SentenceData> listSencent;
    public ArrayList<WordRecordInfo> listWord;

    private GateFinishCallBackListener mListener;

    private ArrayList<SentenceListenedData> listenedList;
    /**
     * Record for the current new question. creatAnswerData fills it, and onItemClick adds the
     * chosen option before saving it.
     */
    private SentenceListenedData listenData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored records are wiped first, so every test begins with an empty list and
        // initAnswerData builds fresh questions. initView must run before init, because init
        // registers listeners on the views and reads the arguments that initView loaded.
        View view = inflater.inflate(R.layout.activity_wordexamfor21, null);
        SentenceListenedDao.getInstance().deleteAll();
        initView(view);
        init();
        return view;
    }

    public void setOnFinishListener(GateFinishCallBackListener infoListener) {
        mListener = infoListener;
    }

    @Override
    protected void init() {
        // The steps below depend on each other in order: the player, adapter and list wiring must
        // exist before initData builds the first question and notifies the adapter, and showWord
        // needs maxSize from initData.
        destoryLastActivity();
        listEnAudio = new ArrayList<>();
        listExplan = new ArrayList<>();
        setListener();
        listenedDao = SentenceListenedDao.getInstance();  // 获取听力答题记录数据库
        // 图片下载库 单例模式
        imgLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_picture) // resource or drawable
                .showImageForEmptyUri(R.drawable.no_picture) // resource or drawable
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(false).build();
        myPlayer = MyMediaPlayer.getInstance(context);
        chooseWordList = new ArrayList<>();
        adapter = new MyChoiceListViewAdapter(getActivity(), chooseWordList);
        mGestureDetector = new GestureDetector(context, this);
        ((NoScrollListView) lv_choice).setAdapter(adapter);
        ((NoScrollListView) lv_choice).setOnItemClickListener(this);
        initData();
        showWord();
        delayPlay();
    }

    private void initData() {
        // If listWord or gateInfo is null, the counters are still reset, but no options are built
        // and maxSize keeps its default of 50.
        rightNum = 0;
        wrongNum = 0;
        word_doneCount = 0;
        if(listWord != null && gateInfo != null) {
            for (int index = 0; index < listWord.size(); index++) {
                listEnAudio.add(listWord.get(index).getNativeEnAudio());
                listExplan.add(listWord.get(index).getWordCn());
            }
            // Both lists are filled in lockstep from listWord, so a single index addresses a
            // word's audio, its meaning and its stored record.
            maxSize = listExplan.size();
            initChooseData();
            initAnswerData();
        }
    }

    private void initChooseData() {
        boolList = new ArrayList<>();
        // Seven flags, although only four options exist; setBoolListFalse resets all seven.
        for (int i = 0; i < 7; i++) {
            boolList.add(false);
        }
    }

    private void initAnswerData() {
        // A stored record is reused only when the list is longer than index + 1. At start the
        // store was just cleared, so this normally goes to creatAnswerData for question 0.
        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
        if (listenedList != null && listenedList.size() > index + 1) {
            readAnswerData();
        } else {
            creatAnswerData();
        }
    }

    /**
     * Rebuilds the current question exactly as it was first shown, using the record at position
     * index. This relies on records being stored in question order, one per answered question.
     */
    private void readAnswerData() {
        chooseWordList.clear();
        ChooseWord word1 = new ChooseWord();
        ChooseWord word2 = new ChooseWord();
        ChooseWord word3 = new ChooseWord();
        ChooseWord word4 = new ChooseWord();
        listenedList = SentenceListenedDao.getInstance().findSentenceListened();// 查询听力答题记录
        Logger.v(TAG, "readAnswerData listenedList.size() = " + listenedList.size() + "   index = " + index);
        SentenceListenedData listenedData = listenedList.get(index);//获取当前题的对应结果
        int indexA = listenedData.getA_index();//获取A对应的位置
        int indexB = listenedData.getB_index();//获取B对应的位置
        int indexC = listenedData.getC_index();//获取C对应的位置
        int indexD = listenedData.getD_index();//获取D对应的位置
        Logger.v(TAG, "index = " + index + " get  indexA = " + indexA + "   indexB = " + indexB + "  indexC = " + indexC + "   indexD" + indexD);
        keyIndex = listenedData.getAnswer_index(); // 获取正确结果值
        // The correct meaning is always taken from index itself. Only the three distractor slots
        // come from the stored indices, so the stored index for the answer slot is not read.
        String answer = listExplan.get(index);
        switch (keyIndex) { // 对应正确答案数值进行赋值并记录正确选项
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
        }
        chooseWordList.add(word1);
        chooseWordList.add(word2);
        chooseWordList.add(word3);
        chooseWordList.add(word4);
        // isRefrush is set but not read by the adapter in this class; notifyDataSetChanged makes
        // the list redraw the four rows.
        isRefrush = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a new question for index. The correct meaning goes into a random slot, and the three
     * distractors are drawn so they differ from the answer and from each other whenever there are
     * enough words. The record is filled here, but it is only saved when the user picks an option.
     */
    private void creatAnswerData() {
        chooseWordList.clear();//清空前台显示集合
        ChooseWord word1 = new ChooseWord();
        ChooseWord word2 = new ChooseWord();
        ChooseWord word3 = new ChooseWord();
        ChooseWord word4 = new ChooseWord();
        int indexA = -1;//A值在整数组的位置
        int indexB = -1;//B值在整数组的位置
        int indexC = -1;//C值在整数组的位置
        int indexD = -1;//D值在整数组的位置
        // The slot is drawn before the empty check, so keyIndex changes even when no options are
        // built.
        keyIndex = getRandomAnswerIndex();//获取正确答案的在四个单词的位置
        // With no meanings there is nothing to choose from, and nextInt(0) in the distractor
        // helpers would throw; returning here leaves the option list empty.
        if (listExplan == null || listExplan.size() <= 0) {
            return;
        }
        String answer = listExplan.get(index);// 获取正确答案释义
        Logger.v(TAG, "answer = " + answer);
        switch (keyIndex) {  // 根据结果, 赋值对应正确选项
            case 0: // 正确答案为A选项

                word1.setOptions(answer);
                indexA = index; // 正确选项的索引值
                indexB = getOptionsFirstIndex(index);//获取B的索引值
                indexC = getOptionsSecondIndex(index, indexB);//获取C的索引值
                indexD = getOptionsThirdIndex(index, indexB, indexC);//获取D的索引值
                word2.setOptions(listExplan.get(indexB));
                word3.setOptions(listExplan.get(indexC));
                word4.setOptions(listExplan.get(indexD));
                rightAnswer = "choiceA";
                Logger.v(TAG, "rightAnswer is A = " + listExplan.get(indexA));
                break;
            case 1:// 正确答案为B选项

                word2.setOptions(answer);
                indexB = index; // 正确选项的索引值
                indexA = getOptionsFirstIndex(index);
                indexC = getOptionsSecondIndex(index, indexA);
                indexD = getOptionsThirdIndex(index, indexA, indexC);
                word1.setOptions(listExplan.get(indexA));
                word3.setOptions(listExplan.get(indexC));
                word4.setOptions(listExplan.get(indexD));
                rightAnswer = "choiceB";
                Logger.v(TAG, "rightAnswer is B = " + listExplan.get(indexB));
                break;
            case 2:// 正确答案为C选项

                word3.setOptions(answer);
                indexC = index; // 正确选项的索引值
                indexA = getOptionsFirstIndex(index);
                indexB = getOptionsSecondIndex(index, indexA);
                indexD = getOptionsThirdIndex(index, indexA, indexB);
                word1.setOptions(listExplan.get(indexA));
                word2.setOptions(listExplan.get(indexB));
                word4.setOptions(listExplan.get(indexD));
                rightAnswer = "choiceC";
                Logger.v(TAG, "rightAnswer is C = " + listExplan.get(indexC));
                break;
            case 3:// 正确答案为D选项

                word4.setOptions(answer);
                indexD = index; // 正确选项的索引值
                indexA = getOptionsFirstIndex(index);
                indexB = getOptionsSecondIndex(index, indexA);
                indexC = getOptionsThirdIndex(index, indexA, indexB);
                word1.setOptions(listExplan.get(indexA));
                word2.setOptions(listExplan.get(indexB));
                word3.setOptions(listExplan.get(indexC));
                rightAnswer = "choiceD";
                Logger.v(TAG, "rightAnswer is D = " + listExplan.get(indexD));
                break;
        }
        // A new record object is made for every new question; onItemClick saves the one that
        // matches the question on screen.
        listenData = new SentenceListenedData();// 创建听力记录数据对象
        listenData.setA_index(indexA); // 赋值结果索引
        listenData.setB_index(indexB); // 赋值结果索引
        listenData.setC_index(indexC); // 赋值结果索引
        listenData.setD_index(indexD); // 赋值结果索引
        listenData.setAnswer_index(keyIndex); // 赋值结果索引
        listenData.setId_Index(index); // 赋值结果索引
        Logger.v(TAG, "index = " + index + "  set  indexA = " + indexA + "   indexB = " + indexB + "  indexC = " + indexC + "   indexD" + indexD);
        chooseWordList.add(word1);
        chooseWordList.add(word2);
        chooseWordList.add(word3);
        chooseWordList.add(word4);
        isRefrush = true;
        adapter.notifyDataSetChanged();
    }

    // 随机获取第一个错误选项索引值
    private int getOptionsFirstIndex(int Numkey) {
        // Draws from 0 to maxSize - 1 and retries recursively while it hits the correct index.
        // With a single word, no retry happens and 0 is returned, which repeats the answer.
        Random rand = new Random();
        int randomNum = rand.nextInt(maxSize);
        if (maxSize > 1 && randomNum == Numkey) {
            randomNum = getOptionsFirstIndex(Numkey);
        }
        return randomNum;
    }

    // 随机获取第二个错误选项索引值
    private int getOptionsSecondIndex(int Numkey, int NumFirst) {
        Random rand = new Random();
        // Retries while the draw hits the answer or the first distractor, but only when there are
        // at least three words. With two words, repeats are accepted so the recursion always ends.
        int randomNum = rand.nextInt(maxSize);
        if (maxSize > 2 && (randomNum == Numkey || randomNum == NumFirst)) {
            randomNum = getOptionsSecondIndex(Numkey, NumFirst);
        }
        return randomNum;
    }

    // 随机获取第三个错误选项索引值
    private int getOptionsThirdIndex(int Numkey, int NumFirst, int NumSecond) {
        Random rand = new Random();
        // Retries only when there are at least four words. With three words, every index is
        // already used, so the draw is kept even though it repeats an earlier option.
        int randomNum = rand.nextInt(maxSize);
        if (maxSize > 3 && (randomNum == Numkey || randomNum == NumFirst || randomNum == NumSecond)) {
            randomNum = getOptionsThirdIndex(Numkey, NumFirst, NumSecond);
        }
        return randomNum;
    }

    // 获取正确选项的索引值
    private int getRandomAnswerIndex() {
        Random rand = new Random();
        // Returns 0 to 3, the slot for the correct meaning, mapped to A to D.
        return rand.nextInt(4);
    }

    protected void initView(View view) {
        lv_choice = (NoScrollListView) view.findViewById(R.id.lv_choice);
        lv_choice.setVisibility(View.VISIBLE);
        img_listen = (ImageView) view.findViewById(R.id.img_listen);
        // Assumes the listen icon's drawable is an AnimationDrawable; start and stop calls go
        // through the two helpers at the end of the class.
        animationDrawable = (AnimationDrawable) img_listen.getDrawable();
        img_show = (TextView) view.findViewById(R.id.img_show);
        layout_nextbtn = (RelativeLayout) view.findViewById(R.id.layout_nextbtn);
        tv_play_sentence = (TextView) view.findViewById(R.id.tv_play_sentence);
        text_progress = (TextView) view.findViewById(R.id.text_progress);
        layout_next = (RelativeLayout) view.findViewById(R.id.layout_next);
        layout_pic = (RelativeLayout) view.findViewById(R.id.layout_pic);
        // The overlay stays hidden until the current question is answered. Swipes are only
        // detected on it, so the user cannot swipe away from an unanswered question.
        layout_pic.setVisibility(View.INVISIBLE);
        layout_result_num = (RelativeLayout) view.findViewById(R.id.layout_result_num);
        tv_rightnum = (TextView) view.findViewById(R.id.tv_rightnum);
        tv_wrongnum = (TextView) view.findViewById(R.id.tv_wrongnum);
        layout_mid = (RelativeLayout) view.findViewById(R.id.layout_mid);
        layout_left = (RelativeLayout) view.findViewById(R.id.layout_left);
        layout_rigtht = (RelativeLayout) view.findViewById(R.id.layout_right);
        Bundle bundle = getArguments();
        sententceScore = bundle.getInt("sentenceScore");
        listWord = bundle.getParcelableArrayList("wordList");
        if (listWord != null) {
            // The copy gives the fragment its own list, which onDestroyView clears without
            // touching the list held in the arguments Bundle.
            listWord = new ArrayList<WordRecordInfo>(listWord);
        }
        gateInfo = (GateInfo) bundle.getParcelable("gate");
        updateTitle(view);
    }

    /**
     * Styles the three-stage header. The left stage is always highlighted. The middle stage is
     * highlighted when the gate score is at least 80, and the right stage when the sentence score
     * is at least 80. onClick uses the same thresholds to decide whether switching stages is
     * allowed.
     */
    private void updateTitle(View view) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 15, 5, 0);
        layout_left.setLayoutParams(lp);
        TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
        TextView tv_mid = (TextView) view.findViewById(R.id.tv_mid);
        TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
        View left = view.findViewById(R.id.img_left_line);
        View right = view.findViewById(R.id.img_right_line);
        left.setBackgroundResource(R.drawable.img_line_orange);
        ImageView img_left = (ImageView) view.findViewById(R.id.img_left);
        img_left.setImageResource(R.drawable.shape_orange_bigger);
        tv_left.setTextColor(Color.rgb(249, 162, 10));
        ImageView img_mid = (ImageView) view.findViewById(R.id.img_mid);
        if (gateInfo.getScore() >= 80) {
            img_mid.setImageResource(R.drawable.shape_orange);
            tv_mid.setTextColor(Color.rgb(249, 162, 10));
        } else {
            img_mid.setImageResource(R.drawable.shape_gray);
            tv_mid.setTextColor(Color.rgb(175, 175, 175));
        }
        ImageView img_right = (ImageView) view.findViewById(R.id.img_right);
        if (sententceScore >= 80) {
            img_right.setImageResource(R.drawable.shape_orange);
            tv_right.setTextColor(Color.rgb(249, 162, 10));
            right.setBackgroundResource(R.drawable.img_line_orange);
        } else {
            img_right.setImageResource(R.drawable.shape_gray);
            tv_right.setTextColor(Color.rgb(175, 175, 175));
        }
    }

    private void setListener() {
        img_listen.setOnClickListener(this);
        img_show.setOnClickListener(this);
        layout_nextbtn.setOnClickListener(this);
        tv_play_sentence.setOnClickListener(this);
        layout_mid.setOnClickListener(this);
        layout_left.setOnClickListener(this);
        layout_rigtht.setOnClickListener(this);
        // Long-clickable makes the overlay consume the initial touch, so the later move and up
        // events keep reaching onTouch and the gesture detector can report a fling.
        layout_pic.setOnTouchListener(this);
        layout_pic.setLongClickable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_listen:
                autoPlayAudio();// 播放当前单词音频
                break;
            case R.id.img_show:
                // The animation is switched to one-shot before the sentence audio starts, so the
                // icon stops after its current cycle instead of looping.
                stopAnimationDrawable(); // 停止动画
                playSampleAudio(); // 播放例句音频
                break;
            case R.id.layout_mid:
                stopPlay();
                if(gateInfo.getScore() >= 80){
                    // Passes stage 2 to the listener; stage 3 is used for the right-hand header
                    // entry below.
                    mListener.switchFragment(2);
                }else {
                    showLockedDialog();
                }
                Logger.v(TAG, "句子");
                break;
            case R.id.layout_right:
                stopPlay();
                if(sententceScore >= 80){
                    mListener.switchFragment(3);
                }else{
                    showLockedDialog();
                }

                Logger.v(TAG, "篇章");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        // Only the first tap on a question counts; later taps do nothing until mySelect is set
        // again for a new question.
        if (mySelect) {
            mySelect = false;
            myScorll = true;
            layout_pic.setVisibility(View.VISIBLE);
            listenedList = SentenceListenedDao.getInstance().findSentenceListened();
            // Saves only when no record exists beyond the current position. Example: when
            // answering question index 2 for the first time, the list holds 2 records, 2 <= 3, so
            // the record is added and the list grows to 3.
            if (listenedList.size() <= index + 1) {
                listenData.setChoice_index(position); //保存选择结果
                Logger.v(TAG, "position = " + position);
                // 下面是保存听力练习记录数据库, 由于测试界面与听力测试界面都使用数据库, 此测试界面做完后应清空数据库内数据
                long result = SentenceListenedDao.getInstance().addSentenceListened(listenData);
                Logger.v(TAG, "插入数据库结果result = " + result + "   listenedList.size() = " + listenedList.size());
                judgeResult(position, true); // 判断结果
            }
            if (mAutoScrollTimer == null) {
                mAutoScrollTimer = new Timer();
            }
            // Advances automatically 600 ms after the answer. The timer task runs on the timer's
            // own thread, so it only posts to handler, and the animation is started from there.
            mAutoScrollTimer.schedule(new AutoScrollTask(), 600);
        }
    }

    /**
     * Records the chosen letter, redraws the list with right/wrong marks and, when isDone is true,
     * counts the answer. Review screens pass false, so the totals are not counted twice.
     */
    private void judgeResult(int position, boolean isDone) {
        isClickAnalay = true;
        isChoosed = true;
        //判断当前选中选项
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
            //统计对错个数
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
     * 播放当前单词音频
     */
    private void autoPlayAudio() {
        startAnimationDrawable();
        // 播放单词音频
        if (listEnAudio != null && index < listEnAudio.size() && listEnAudio.size() > 0) {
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
     * 播放例句音频
     */
    private void playSampleAudio() {
        // Reads the sentence audio straight from listWord, with no range check on index.
        myPlayer.initMediaPlayerPrivate(listWord.get(index).getNativeSenAudio());
        myPlayer.play(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopAnimationDrawable();
            }
        });
        MobclickAgent.onEvent(getActivity(), "musicPlay");
        saveLocalLinsten();
    }

    /**
     * 进入界面 延迟播放
     */
    private void delayPlay() {
        // An alpha change from 1 to 1 alters nothing on screen; it only serves as a timer of
        // AnimationTime ms before the first word's audio plays.
        AlphaAnimation time = new AlphaAnimation(1.0f, 1.0f);
        time.setDuration(AnimationTime);
        lv_choice.startAnimation(time);
        time.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                autoPlayAudio();
            }
        });
    }

    // 显示已做题，对错个数
    private void showRightNum() {
        // Also enables the handler's automatic advance, which checks myScorll.
        myScorll = true;  //左滑开关
        layout_result_num.setVisibility(View.VISIBLE);
        tv_rightnum.setText(rightNum + "");
        tv_wrongnum.setText(wrongNum + "");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses rather than stops, and stops the listening animation only when a player exists.
        if (myPlayer != null && myPlayer.getPlayer() != null) {
            myPlayer.getPlayer().pause();
            if (animationDrawable != null)
                stopAnimationDrawable();
        }
    }

    /**
     * Adapter for the four option rows. getView stores the row being bound in the shared holder
     * field, and every setNormal/setRight/setWrong helper acts on that holder. The helpers
     * therefore only take effect when called from inside getView for the current row.
     */
    class MyChoiceListViewAdapter extends BaseAdapter implements View.OnClickListener {
        private ArrayList<ChooseWord> list;
        private Context context;
        private ArrayList<ImageView> imglist;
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

        /**
         * Each row is first reset to the plain letter icon and grey text, then marked from values,
         * rightAnswer and isChoosed. Recycled rows therefore never keep marks from an earlier
         * question.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_choice_explan_for21, null);
                holder.img_select = (ImageView) convertView
                        .findViewById(R.id.img_select);
                holder.img_result = (ImageView) convertView.findViewById(R.id.img_result);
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

            // 初始化界面参数
            initNormalState();
            // Positions 0 to 3 map to the A to D icons; the option list always holds four entries
            // when it is filled.
            if (position == 0) { // 初始状态下, 通过判断position显示不同图片
                setNormal(R.drawable.btn_a_nor);
            } else if (position == 1) {
                setNormal(R.drawable.btn_b_nor);
            } else if (position == 2) {
                setNormal(R.drawable.btn_c_nor);
            } else if (position == 3) {
                setNormal(R.drawable.btn_d_nor);
            }

            // After clearChoose, values holds "null", which matches no letter and no answer. It
            // goes down the wrong branch, but no icon matches and isChoosed is false, so a fresh
            // question is drawn plain.
            if (isClickAnalay) {
                if (values.get(0).equals(rightAnswer)) {  // 选择正确情况下, 通过判断position显示不同图片
                    if (values.get(0).equals("choiceA") && position == 0) {
                        setRight(R.drawable.btn_a_right);
                    } else if (values.get(0).equals("choiceB") && position == 1) {
                        setRight(R.drawable.btn_b_right);
                    } else if (values.get(0).equals("choiceC") && position == 2) {
                        setRight(R.drawable.btn_c_right);
                    } else if (values.get(0).equals("choiceD") && position == 3) {
                        setRight(R.drawable.btn_d_right);
                    }
                } else {  // 选择错误情况下, 通过判断position与正确的position显示图片
                    // Wrong choice: the chosen row gets the wrong icon and, below, the correct row
                    // gets the right icon. Example: choosing B when C is correct marks B wrong and
                    // C right.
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

        private void setNormal(String choice) { // 设定初始状态字母
            holder.tv_select.setText(choice);
        }

        private void setNormal(int selectId) { // 初始状态, 移除结果显示标识
            holder.img_select.setImageResource(selectId);
            holder.img_result.setVisibility(View.INVISIBLE);

        }

        private void setRight() {
        }

        private void setRight(int selectId) { // 正确选择后, 选择按钮更换图片
            holder.img_select.setImageResource(selectId);
        }

        private void setWrong() {
        }

        private void setWrong(int selectId) { // 错误选择后, 选择按钮更换图片
            holder.img_select.setImageResource(selectId);
        }

        private void setRight(String choice) { // 选择后, 设定选择按钮字母与释义颜色, 正确字母颜色
            holder.tv_answer.setTextColor(getRightColor());
            holder.tv_select.setTextColor(getRightColor());
            holder.tv_select.setText(choice + ".");
        }

        private void setWrong(String choice) { // 选择后, 设定选择按钮字母与释义颜色, 错误字母颜色
            holder.tv_answer.setTextColor(getWrongColor());
            holder.tv_select.setTextColor(getWrongColor());
            holder.tv_select.setText(choice + ".");
        }

        private int getRightColor() { // 选择对, 显示文字颜色
            return Color.argb(255, 149, 219, 80);
        }

        private int getWrongColor() { // 选择错, 显示文字颜色
            return Color.argb(255, 232, 122, 122);
        }

        private int getNormalColor() { // 常态显示颜色
            return Color.argb(255, 119, 119, 119);
        }

        private int getChoosedBackgroundColor() {  // 客户点击后, 背景颜色
            return Color.argb(255, 242, 239, 239);
        }

        private int getNormalBackgroundColor() { // 初始化, 正常状态下, 背景颜色
            return Color.argb(255, 231, 231, 231);
        }

        private void initNormalState() { // 初始化, 正常状态参数设定
            holder.tv_select.setTextColor(getNormalColor());
            holder.tv_answer.setTextColor(getNormalColor());
        }

        @SuppressWarnings("unused")
        class ViewHolder {
            ImageView img_select; // 选择按钮
            ImageView img_result; // 结果显示按钮
            ImageView img_judge; // 未使用
            TextView tv_select; // choice选择按钮
            TextView tv_answer; // 选择按钮对应释义
            ImageView img_answer; // 未使用
            LinearLayout ll_item_choice; // 选择按钮对应条目
        }

        /**
         * Follows the same steps as onItemClick for a view tagged with the option position. It
         * saves and judges the answer, but it does not schedule the automatic advance.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_answer:
                    int tag = (Integer) view.getTag();
                    if (mySelect) {
                        mySelect = false;
                        myScorll = true;
                        layout_pic.setVisibility(View.VISIBLE);
                        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
                        if (listenedList.size() <= index + 1) {
                            listenData.setChoice_index(tag); //保存选择结果
                            Logger.v(TAG, "tag = " + tag);
                            long result = SentenceListenedDao.getInstance().addSentenceListened(listenData);
                            Logger.v(TAG, "插入数据库结果result = " + result + "   listenedList.size() = " + listenedList.size());
                            judgeResult(tag, true); // 判断结果
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Moves forward. leftIndexAdd runs before the fade-out, so showNextWord sees the new index. At
     * the last question, index stays the same and showResult reports the score.
     */
    private void animationNextPlay() {
        myPlayer.getPlayer().pause();
        if (animationDrawable != null)
            stopAnimationDrawable();
        leftIndexAdd();
        // 当前题淡出
        AlphaAnimation alphaSub = new AlphaAnimation(1, 0);
        alphaSub.setDuration(AnimationTime);
        lv_choice.startAnimation(alphaSub);
        alphaSub.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // 下一题淡入
                AlphaAnimation alphaAdd = new AlphaAnimation(0, 1);
                alphaAdd.setDuration(AnimationTime);
                lv_choice.startAnimation(alphaAdd);
                // The redraw happens as the fade-in begins; showNextWord then decides between a
                // stored question and a new one.
                adapter.notifyDataSetChanged();
                showNextWord();

                alphaAdd.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
                        Logger.v(TAG, "查询数据库---------------");

                        // The question is unanswered when no record exists at index. Selection is
                        // turned back on and the swipe overlay is hidden, so the user has to
                        // answer before moving on.
                        if (listenedList != null && listenedList.size() < index + 1) {
                            mySelect = true;
                            layout_pic.setVisibility(View.INVISIBLE);
                        }
                        isRefrush = false;
                        adapter.notifyDataSetChanged();
                        // isAutoRead was set by showNextWord, so audio plays only for questions
                        // that are not yet answered.
                        if (isAutoRead) {
                            autoPlayAudio();
                        }
                    }

                });
            }

        });
    }

    /**
     * Moves back one question. index drops before the fade ends, and showPreviousWord reads the
     * stored record at the new index. The user can only swipe from the overlay that is shown for
     * answered or reviewed questions.
     */
    private void animationPreviousPlay() {
        myPlayer.getPlayer().pause();
        if (animationDrawable != null)
            stopAnimationDrawable();
        // 当前题淡出
        AlphaAnimation alphaSub = new AlphaAnimation(1, 0);
        alphaSub.setDuration(AnimationTime);
        lv_choice.startAnimation(alphaSub);
        rightIndexSub();
        alphaSub.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // 上一题淡入
                AlphaAnimation alphaAdd = new AlphaAnimation(0, 1);
                alphaAdd.setDuration(AnimationTime);
                lv_choice.startAnimation(alphaAdd);
                showPreviousWord();
            }

        });
    }

    /**
     * Shows a stored question when a record exists at index, and builds a new one otherwise.
     * Example: with records for 0 to 3, moving to index 3 finds 4 >= 4 and replays the stored
     * choice, while index 4 finds 4 < 5 and gets a new question.
     */
    private void showNextWord() {
        tv_play_sentence.setText(REMIND); // 清空提示文字
        listenedList = SentenceListenedDao.getInstance().findSentenceListened(); // 查询听力答题记录
        if (listenedList != null && listenedList.size() >= index + 1) {
            readAnswerData(); // 返回查询结果的选择题显示
            Logger.v(TAG, "showNextWord listenedList.size() = " + listenedList.size() + "   index = " + index);
            int pos = listenedList.get(index).getChoice_index(); // 获取上次选定的选项
            mySelect = false; // 点击功能禁止
            layout_pic.setVisibility(View.VISIBLE); // 显示结果
            // isDone is false, so showing the earlier choice does not change the counts.
            judgeResult(pos, false); // 显示上次选择结果, 不计分
            isRefrush = true;
            adapter.notifyDataSetChanged();
            showWord();
            isAutoRead = false;   // 已作答的题, 不需要自动语音播放
        } else { // 未作答的题
            clearChoose();
            showWord();
            isAutoRead = true;
        }
    }

    /**
     * Going back always lands on a stored question, so no check is made before reading the record
     * at index.
     */
    private void showPreviousWord() { // 上一题业务
        tv_play_sentence.setText(REMIND);     // 清空提示文字
        readAnswerData();   // 读取结果
        Logger.v(TAG, "showPreviousWord listenedList.size() = " + listenedList.size() + "   index = " + index);
        int pos = listenedList.get(index).getChoice_index();  // 获取选择按钮
        Logger.v(TAG, "showPreviousWord pos = " + pos);
        mySelect = false; //屏蔽所有选择按钮
        layout_pic.setVisibility(View.VISIBLE); //显示结果
        judgeResult(pos, false); // 选择判断
        isRefrush = true;
        adapter.notifyDataSetChanged();
        showWord();
    }

    private void clearChoose() {    // 重置选择状态并生成新题
        tv_play_sentence.setText(REMIND);
        values.clear();  // 清空所有顺序选择
        // The "null" placeholder keeps values.get(0) valid for the adapter and matches none of the
        // letter tags.
        values.add("null"); // 恢复默认
        setBoolListFalse();
        chooseWordList.clear();     //数据集合清空
        isChoosed = false;  // 重置选择标记
        clearImage(); // 未使用
        creatAnswerData();// 生成新题选项
    }

    private void clearImage() {  // 未使用
    }

    private void showWord() { // 显示进度Index/sumAll
        // Index is zero-based, so index 2 with 20 words reads "3/20".
        text_progress.setText(new StringBuilder().append(index + 1).append("/").append(maxSize).toString());
    }

    /**
     * 每完成一个题目,index自增
     */
    private void leftIndexAdd() {
        // Example with 20 words: index 18 becomes 19. At 19, the index stays the same and the test
        // ends through showResult.
        if (index < maxSize - 1)
            index++;
        else if (index == maxSize - 1) {  // 完成最后一个题目退出
            showResult(); // 显示所得分数
        }

    }

    /**
     * 回到上一题, index自减
     */
    private void rightIndexSub() {
        if (index > 0)
            index--;
    }

    /**
     * 关卡结束，界面跳转
     */
    private void showResult() {
        stopPlay();
        // Clearing the store keeps the records from this test out of the next test that uses the
        // same store.
        listenedDao.deleteAll(); // 清空听力习题记录
        // The score is the percentage of words answered correctly, rounded. For example, 17 of 20
        // gives 85, and 2 of 3 gives 66.67, which rounds to 67.
        int score = Math.round((100f / listWord.size()) * rightNum);
        Logger.e(TAG, "!!!!!!!!!!!!!!!!!!!!!" + listWord.size() + "正确数" + rightNum);
        if (mListener != null) {
            mListener.onFinish(gateInfo, score);
        }
    }

    /**
     * 重置选项状态
     */
    public void setBoolListFalse() {
        // Clears all seven flags; judgeResult sets only one of positions 0 to 3.
        boolList.set(0, false);
        boolList.set(1, false);
        boolList.set(2, false);
        boolList.set(3, false);
        boolList.set(4, false);
        boolList.set(5, false);
        boolList.set(6, false);
    }

    /**
     * 停止播放
     */
    private void stopPlay() {
        // Clears the player's static isPlay flag even when there is no player to stop.
        MyMediaPlayer.isPlay = false;
        if (myPlayer != null && myPlayer.getPlayer() != null) {
            myPlayer.stop();
            if (animationDrawable != null)
                stopAnimationDrawable();
        }
    }

    /**
     * 关闭上一界面
     */
    private void destoryLastActivity() {
        if (WordResultActivity.result_instace != null)
            WordResultActivity.result_instace.finish();
    }

    @Override
    public void onDestroyView() {
        saveAllListenData();
        // Cancelling the timer and removing queued messages stops a pending automatic advance from
        // animating a view that has been destroyed.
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

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * 滑动切换题目
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        // A manual swipe cancels any pending automatic advance, so the same answer cannot trigger
        // two moves.
        if (mAutoScrollTimer != null) {
            mAutoScrollTimer.cancel();
            mAutoScrollTimer = null;
        }
        // 向左滚动，滚动位数>50
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            if (word_doneCount > 0) {
                animationNextPlay();
            }
        }
        // 向右滚动
        else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            // A right swipe moves back only when a previous question exists and at least one
            // answer has been given.
            if (index > 0 && word_doneCount > 0) {
                animationPreviousPlay();
            }
        }
        return false;
    }

    /**
     * Created with the looper of the thread that constructs the fragment. The timer thread only
     * sends an empty message, and the animation starts on this handler's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Requires an answered state, so a message that arrives for an unanswered question
            // does not advance.
            if (myScorll && word_doneCount > 0) {
                animationNextPlay();
            }
        }
    };


    class AutoScrollTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onLongPress(MotionEvent arg0) {
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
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

    private void stopAnimationDrawable() {
        // One-shot mode lets the running animation finish its current cycle and stay on the last
        // frame, instead of stopping at once.
        if (animationDrawable != null)
            animationDrawable.setOneShot(true);
    }

    private void startAnimationDrawable() {
        if (animationDrawable != null) {
            // Looping is restored, and stop comes before start because start has no effect on an
            // animation that is already running. This restarts the animation from its first frame.
            animationDrawable.setOneShot(false);
            animationDrawable.stop();
            animationDrawable.start();
        }
    }

}

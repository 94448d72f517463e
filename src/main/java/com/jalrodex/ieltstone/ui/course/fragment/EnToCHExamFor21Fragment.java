/*
 * Runs a four-option multiple-choice word quiz over the word list passed in the fragment
 * arguments. initView reads the views and arguments, then init builds three parallel text and
 * audio lists chosen by the gate type and creates the first question. Each new question's option
 * indices and answer slot are saved through SentenceListenedDao when first answered, so swiping
 * back rebuilds the earlier question and its choice via readAnswerData and judgeResult without
 * changing the score. The static counters rightNum, wrongNum and word_doneCount are shared across
 * instances and reset by initData. A left fling, or the auto-scroll timer, advances index;
 * answering the last question reports the totals through GateFinishCallBackListener.onFinish.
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
 * 21 fragment
 */
@SuppressLint("NewApi")
public class EnToCHExamFor21Fragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {

    private static final String TAG = "EnToCHExamFor21Fragment";
    private TextView tv_show;
    /**
     * Static, so every instance shares it; initData zeroes it, judgeResult increments it only for
     * a first answer, and showResult passes it to the finish listener.
     */
    public static int rightNum = 0;                //正确数
    public static int wrongNum = 0;                //错误数
    /**
     * Counts first-time answers only, because replays call judgeResult with isDone false; both
     * fling directions and the auto-scroll handler do nothing while it is zero.
     */
    public static int word_doneCount = 0;            //答题总数
    /**
     * Lives in the popup layout sortlist, not in the fragment view, so it can only be toggled
     * while the menu popup is showing.
     */
    CheckBox cbAutoplay;
    private PopupWindow mPopupWindow;
    /**
     * After judgeResult or clearChoose it holds one entry: the choice key of the selected slot,
     * such as "choiceB", or the placeholder "null". The adapter compares entry 0 with rightAnswer.
     */
    private List<String> values = new ArrayList<String>();
    //当前的聽沒音頻對應的解釋
    private ArrayList<String> listExplan;
    /**
     * Prompt text per word: the Chinese meaning for CH2EType and the English word for E2CHType.
     * For other gate types it stays empty, and showWord does not read it then.
     */
    private ArrayList<String> listEnExplan;

    //当前的聽沒音頻
    private ArrayList<String> listEnAudio;
    /**
     * Written to tv_play_sentence each time the question changes, clearing whatever it showed.
     */
    private String REMIND = "";

    //当前聽沒顯示的個數
    private int maxSize = 50;

    //當前聽沒位置
    private int index = 0;
    /**
     * Grid slot 0 to 3 that holds the correct option for the current question; it stays -1 until
     * the first question is built.
     */
    private int keyIndex = -1;
    /**
     * Read from the "sentenceScore" argument; onClick only switches to fragment 3 when it is at
     * least 80.
     */
    private int sententceScore = 0;

    //ListView点击上一个或下一个
    private static final int FLING_MIN_DISTANCE = 50;
    /**
     * Zero means any nonzero horizontal velocity passes; only the 50 px distance really filters
     * flings.
     */
    private static final int FLING_MIN_VELOCITY = 0;
    private GestureDetector mGestureDetector;
    private Intent intent;
    /**
     * Null when no auto-advance is pending; onFling cancels and nulls it, so onItemClick makes a
     * new Timer next time, since a cancelled Timer cannot take new tasks.
     */
    private Timer mAutoScrollTimer = null;

    public static final String SENCENTTAG = "SENTENCES";
    public static final String WORDTAG = "WORDS";
    /**
     * The same list instance the adapter renders, so clearing and refilling it followed by
     * notifyDataSetChanged redraws the grid. Entries 0 to 3 map to choices A to D.
     */
    private ArrayList<ChooseWord> chooseWordList;

    //Adapter
    private MyChoiceListViewAdapter adapter;

    /**
     * Seven selection flags, of which judgeResult only ever sets one of indices 0 to 3 to true;
     * setBoolListFalse writes all seven, so the list must keep at least seven entries.
     */
    private List<Boolean> boolList;

    private int stage = 1;
    private Context context;

    DisplayImageOptions options;
    private ImageLoader imgLoader;
    private TextView tv_play_sentence;

    private RelativeLayout layout_next, layout_word;
    private RelativeLayout layout_result_num;
    private RelativeLayout layout_nextbtn;
    //正确答案
    private String rightAnswer = "choiceA";

    //错误答案
    private String wrongAnswer = "";
    /**
     * True once the current question has a selection; clearChoose resets it. It gates the left
     * fling and tells the adapter to also mark the correct slot after a wrong pick.
     */
    private boolean isChoosed = false;

    public ArrayList<SentenceData> listSencent;
    /**
     * A copy of the "wordList" argument; its size is the question count given to the finish
     * listener.
     */
    public ArrayList<WordRecordInfo> listWord;
    /**
     * Its type decides which WordRecordInfo fields become option and prompt text, and whether
     * audio plays automatically.
     */
    public GateInfo gateInfo;

    private ImageView img_listen, img_menu, img_exit;

    /**
     * The answer grid. Its alpha animations also act as timers for question changes and delayed
     * playback.
     */
    private NoScrollGridView lv_choice;
    /**
     * Taken from img_listen's drawable; it loops while audio plays and is set to one-shot to wind
     * down.
     */
    private AnimationDrawable animationDrawable;
    private TextView text_progress;

    private static final int AnimationTime = 400;
    MaterialDialog mMaterialDialog;
    /**
     * Record for the freshly built question; it is only saved to the DAO when the question is
     * answered for the first time.
     */
    private SentenceListenedData listenData;
    private static SentenceListenedDao listenedDao;
    /**
     * Re-queried before each use. The code treats the record at position i as the record for
     * question i.
     */
    private ArrayList<SentenceListenedData> listenedList;
    private MyMediaPlayer myPlayer;
    private TextView tv_rightnum, tv_wrongnum;
    LinearLayout sortlist;

    /**
     * Decides whether audio plays when the fade-in after a question change ends; showNextWord sets
     * it for each move.
     */
    public boolean isAutoRead = true;
    private GateFinishCallBackListener mListener;

    /**
     * Set by the first judgeResult and not reset anywhere here, so from the first answer on the
     * adapter always applies the right and wrong colouring rules.
     */
    private boolean isClickAnalay = false;

    /**
     * Clears all stored answer records so each visit starts fresh. initView must run before init,
     * because init registers listeners on the views and initData reads listWord and gateInfo from
     * the arguments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the container supplies the layout parameters when the
        // fragment attaches it.
        View view = inflater.inflate(R.layout.activity_cihuientoch_xamfor21, null);
        // 进来先清空数据库
        SentenceListenedDao.getInstance().deleteAll();
        initView(view);
        init();
        UpdateGateSeries mUpdateGate = new UpdateGateSeries(getActivity());
        mUpdateGate.submit();
        return view;
    }

    /**
     * The listener receives switchFragment from onClick and onFinish from showResult when the last
     * question is answered.
     */
    public void setOnFinishListener(GateFinishCallBackListener listener) {
        mListener = listener;
    }

    /**
     * Left empty on purpose; the real setup is initView(View), which onCreateView calls with the
     * inflated view.
     */
    @Override
    protected void initView() {

    }

    /**
     * Order matters: listeners need the views from initView, the adapter must exist before
     * initData builds the first question, and showWord must run after that question exists so it
     * can override the prompt.
     */
    @Override
    protected void init() {
        // Finishes a result screen left open from an earlier run.
        destoryLastActivity();

        listEnAudio = new ArrayList<String>();
        listExplan = new ArrayList<String>();
        listEnExplan = new ArrayList<String>();

        setListener();
        listenedDao = SentenceListenedDao.getInstance();
        imgLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_picture)
                .showImageForEmptyUri(R.drawable.no_picture).cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(false).build();

        myPlayer = MyMediaPlayer.getInstance(context);

        chooseWordList = new ArrayList<ChooseWord>();
        // The adapter holds chooseWordList itself, so every later clear and add on that list shows
        // up after notifyDataSetChanged.
        adapter = new MyChoiceListViewAdapter(getActivity(), chooseWordList);

        mGestureDetector = new GestureDetector(context, this);

        lv_choice.setAdapter(adapter);
        lv_choice.setOnItemClickListener(this);

        initData();
        showWord();
        // For E2CHType the first word's audio plays after a short delay; other types only leave
        // the listen animation stopped.
        if (gateInfo.getType() == GateInfo.E2CHType) {
            delayPlay();
        } else {
            stopAnimationDrawable();
        }
    }

    /**
     * Resets the shared counters, then fills listEnAudio, listExplan and listEnExplan with one
     * entry per word in the same order, so one index addresses all three. If listWord or gateInfo
     * is null, the lists stay empty and no question is built.
     */
    private void initData() {
        rightNum = 0;
        wrongNum = 0;
        word_doneCount = 0;
        if (listWord != null && gateInfo != null) {
            // CH2EType: the options are English words and the prompt is the Chinese meaning.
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
                // Any other type: the options are Chinese meanings and no prompt list is built;
                // the prompt stays as the answer text set by creatAnswerData.
                for (int index = 0; index < listWord.size(); index++) {
                    listEnAudio.add(listWord.get(index).getNativeEnAudio());
                    listExplan.add(listWord.get(index).getWordCn());
                }
            }
            // The question count. It bounds index and the range random distractors are drawn from.
            maxSize = listExplan.size();
            initChooseData();
            initAnswerData();
        }
    }

    /**
     * Seven false flags, matching the seven slots setBoolListFalse clears.
     */
    private void initChooseData() {
        boolList = new ArrayList<Boolean>();
        for (int i = 0; i < 7; i++) {
            boolList.add(false);
        }

    }

    /**
     * A record beyond index means the question has been answered before, so it is rebuilt rather
     * than drawn anew. At startup index is 0 and the table was just emptied, so a new question is
     * created.
     */
    private void initAnswerData() {
        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
        if (listenedList != null && listenedList.size() > index + 1) {
            readAnswerData();
        } else {
            creatAnswerData();
        }
    }

    /**
     * Rebuilds the question at index from its saved record. It requires a record at position
     * index. The correct text always comes from listExplan at index, and the other three slots use
     * the saved distractor indices. Example: index 2 with saved A=5, B=0, D=8 and answer slot 2
     * gives options listExplan[5], [0], [2], [8] and rightAnswer "choiceC".
     */
    private void readAnswerData() {
        chooseWordList.clear();
        ChooseWord choose_word1 = new ChooseWord();
        ChooseWord choose_word2 = new ChooseWord();
        ChooseWord choose_word3 = new ChooseWord();
        ChooseWord choose_word4 = new ChooseWord();

        // Queried again so the record read is the current stored state, not the list captured by
        // the caller.
        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
        Logger.v(TAG, "readAnswerData listenedList.size() = " + listenedList.size()
                + "   index = " + index);
        SentenceListenedData data = listenedList.get(index);
        int indexA = data.getA_index();
        int indexB = data.getB_index();
        int indexC = data.getC_index();
        int indexD = data.getD_index();
        Logger.v(TAG, "index = " + index + " get  indexA = " + indexA + "   indexB = "
                + indexB + "  indexC = " + indexC + "   indexD" + indexD);

        keyIndex = data.getAnswer_index();

        String answer = listExplan.get(index);
        // Stored answer slots come from getRandomAnswerIndex, so they are 0 to 3. The saved index
        // for the answer's own slot is not read here.
        switch (keyIndex) {
            case 0:
                choose_word1.setOptions(answer);
                choose_word2.setOptions(listExplan.get(indexB));
                choose_word3.setOptions(listExplan.get(indexC));
                choose_word4.setOptions(listExplan.get(indexD));
                rightAnswer = "choiceA";
                Logger.v(TAG, "rightAnswer is A");
                break;

            case 1:
                choose_word2.setOptions(answer);

                choose_word1.setOptions(listExplan.get(indexA));
                choose_word3.setOptions(listExplan.get(indexC));
                choose_word4.setOptions(listExplan.get(indexD));
                rightAnswer = "choiceB";
                Logger.v(TAG, "rightAnswer is B");
                break;
            // choiceC
            case 2:
                choose_word3.setOptions(answer);

                choose_word1.setOptions(listExplan.get(indexA));
                choose_word2.setOptions(listExplan.get(indexB));
                choose_word4.setOptions(listExplan.get(indexD));
                rightAnswer = "choiceC";
                Logger.v(TAG, "rightAnswer is C");
                break;
            // choiceD
            case 3:
                choose_word4.setOptions(answer);

                choose_word1.setOptions(listExplan.get(indexA));
                choose_word2.setOptions(listExplan.get(indexB));
                choose_word3.setOptions(listExplan.get(indexC));
                rightAnswer = "choiceD";
                Logger.v(TAG, "rightAnswer is D");
                break;
        }

        chooseWordList.add(choose_word1);
        chooseWordList.add(choose_word2);
        chooseWordList.add(choose_word3);
        chooseWordList.add(choose_word4);
        // Shows the answer text as the prompt; showWord replaces it for CH2EType and E2CHType.
        tv_show.setText(listExplan.get(index));
        isRefrush = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * 从单词表取出单词制作选项
     */
    private void creatAnswerData() {
        // Draws a random answer slot, puts the word at index in it, fills the other three slots
        // with distinct random word indices, and fills listenData. Nothing is saved until
        // onItemClick stores the first answer.
        chooseWordList.clear();
        ChooseWord choose_word1 = new ChooseWord();
        ChooseWord choose_word2 = new ChooseWord();
        ChooseWord choose_word3 = new ChooseWord();
        ChooseWord choose_word4 = new ChooseWord();

        // Slots not assigned below stay -1, which only happens when listExplan is empty and
        // nothing is built.
        int indexA = -1, indexB = -1, indexC = -1, indexD = -1;

        keyIndex = getRandomAnswerIndex();
        // With an empty list, no options are built and listenData keeps its previous value.
        if (listExplan != null && listExplan.size() > 0) {

            String answer = listExplan.get(index);
            Logger.v(TAG, "answer = " + answer);

            // Distractors are drawn in slot order A to D, skipping the answer slot, and each one
            // differs from the answer and from those drawn before it. Example: keyIndex 2, index
            // 4, maxSize 10: C=4, then A is drawn not 4 (say 7), B not 4 or 7 (say 1), D not 4, 7
            // or 1 (say 9), giving options [7], [1], [4], [9] with rightAnswer "choiceC".
            switch (keyIndex) {
                case 0:
                    choose_word1.setOptions(answer);
                    indexA = index;
                    indexB = getOptionsFirstIndex(index);
                    indexC = getOptionsSecondIndex(index, indexB);
                    indexD = getOptionsThirdIndex(index, indexB, indexC);

                    choose_word2.setOptions(listExplan.get(indexB));
                    choose_word3.setOptions(listExplan.get(indexC));
                    choose_word4.setOptions(listExplan.get(indexD));
                    rightAnswer = "choiceA";
                    Logger.v(TAG, "rightAnswer is A = " + listExplan.get(indexA));
                    break;

                case 1:
                    choose_word2.setOptions(answer);
                    indexB = index;
                    indexA = getOptionsFirstIndex(index);
                    indexC = getOptionsSecondIndex(index, indexA);
                    indexD = getOptionsThirdIndex(index, indexA, indexC);
                    choose_word1.setOptions(listExplan.get(indexA));
                    choose_word3.setOptions(listExplan.get(indexC));
                    choose_word4.setOptions(listExplan.get(indexD));
                    rightAnswer = "choiceB";
                    Logger.v(TAG, "rightAnswer is B = " + listExplan.get(indexB));
                    break;
                // choiceC
                case 2:
                    choose_word3.setOptions(answer);
                    indexC = index;

                    indexA = getOptionsFirstIndex(index);
                    indexB = getOptionsSecondIndex(index, indexA);
                    indexD = getOptionsThirdIndex(index, indexA, indexB);

                    choose_word1.setOptions(listExplan.get(indexA));
                    choose_word2.setOptions(listExplan.get(indexB));
                    choose_word4.setOptions(listExplan.get(indexD));
                    rightAnswer = "choiceC";
                    Logger.v(TAG, "rightAnswer is C = " + listExplan.get(indexC));
                    break;
                // choiceD
                case 3:
                    choose_word4.setOptions(answer);
                    indexD = index;

                    indexA = getOptionsFirstIndex(index);
                    indexB = getOptionsSecondIndex(index, indexA);
                    indexC = getOptionsThirdIndex(index, indexA, indexB);

                    choose_word1.setOptions(listExplan.get(indexA));
                    choose_word2.setOptions(listExplan.get(indexB));
                    choose_word3.setOptions(listExplan.get(indexC));
                    rightAnswer = "choiceD";
                    Logger.v(TAG, "rightAnswer is D = " + listExplan.get(indexD));
                    break;

            }

            // Keeps all four slot indices plus the answer slot and question index, which is
            // exactly what readAnswerData needs to redraw this question later.
            listenData = new SentenceListenedData();
            listenData.setA_index(indexA);
            listenData.setB_index(indexB);
            listenData.setC_index(indexC);
            listenData.setD_index(indexD);
            listenData.setAnswer_index(keyIndex);
            listenData.setId_Index(index);

            Logger.v(TAG, "index = " + index + "  set  indexA = " + indexA
                    + "   indexB = " + indexB + "  indexC = " + indexC + "   indexD"
                    + indexD);

            // Added in A to D order so list position equals grid position and the adapter's letter
            // images line up.
            chooseWordList.add(choose_word1);
            chooseWordList.add(choose_word2);
            chooseWordList.add(choose_word3);
            chooseWordList.add(choose_word4);
            tv_show.setText(listExplan.get(index));
            isRefrush = true;
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * 从其他单词出制作选项
     */
    private int getOptionsFirstIndex(int Numkey) {
        // Draws uniformly from 0 to maxSize-1 and draws again by recursion until the value differs
        // from Numkey. It needs maxSize of at least 2 to finish; a new Random is made per call.
        Random rand = new Random();
        int randomNum = rand.nextInt(maxSize);
        if (randomNum == Numkey) {
            randomNum = getOptionsFirstIndex(Numkey);
        }
        return randomNum;
    }

    /**
     * Same redraw scheme, rejecting the answer and the first distractor, so it needs at least
     * three distinct indices.
     */
    private int getOptionsSecondIndex(int Numkey, int NumFirst) {
        Random rand = new Random();
        int randomNum = rand.nextInt(maxSize);
        if (randomNum == Numkey || randomNum == NumFirst) {
            randomNum = getOptionsSecondIndex(Numkey, NumFirst);
        }
        return randomNum;
    }

    /**
     * Rejects the answer and both earlier distractors, so building a full question needs at least
     * four words.
     */
    private int getOptionsThirdIndex(int Numkey, int NumFirst, int NumSecond) {
        Random rand = new Random();
        int randomNum = rand.nextInt(maxSize);
        if (randomNum == Numkey || randomNum == NumFirst || randomNum == NumSecond) {
            randomNum = getOptionsThirdIndex(Numkey, NumFirst, NumSecond);
        }
        return randomNum;
    }

    /**
     * Chooses the answer slot 0 to 3, which maps to choiceA to choiceD.
     */
    private int getRandomAnswerIndex() {
        Random rand = new Random();
        // 0,1,2,3
        int randomNum = rand.nextInt(4);
        return randomNum;
    }

    /**
     * Binds the views, takes the listen animation, inflates the popup menu separately, and reads
     * the arguments; getArguments must not be null here.
     */
    protected void initView(View view) {
        lv_choice = (NoScrollGridView) view.findViewById(R.id.lv_choice);
        lv_choice.setVisibility(View.VISIBLE);
        img_listen = (ImageView) view.findViewById(R.id.img_listen);
        img_menu = (ImageView) view.findViewById(R.id.img_menu);
        img_exit = (ImageView) view.findViewById(R.id.img_exit);

        // The cast needs img_listen's image to be an AnimationDrawable.
        animationDrawable = (AnimationDrawable) img_listen.getDrawable();

        tv_show = (TextView) view.findViewById(R.id.img_show);

        // Inflated without a parent because onClick wraps it in a PopupWindow later.
        sortlist = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.sort_list, null);
        cbAutoplay = (CheckBox) sortlist.findViewById(R.id.ch_autoplay);

        // Reflects the stored auto-advance flag. The change listener is only attached later in
        // setListener, so this initial setChecked does not trigger a write or a popup dismiss.
        if (SharedUtils.getisAuto(getActivity())) {
            cbAutoplay.setChecked(true);
        } else {
            cbAutoplay.setChecked(false);
        }

        layout_nextbtn = (RelativeLayout) view.findViewById(R.id.layout_nextbtn);
        tv_play_sentence = (TextView) view.findViewById(R.id.tv_play_sentence);
        text_progress = (TextView) view.findViewById(R.id.text_21_progress);

        layout_next = (RelativeLayout) view.findViewById(R.id.layout_next);
        layout_word = (RelativeLayout) view.findViewById(R.id.layout_word);
        layout_result_num = (RelativeLayout) view.findViewById(R.id.layout_result_num);
        tv_rightnum = (TextView) view.findViewById(R.id.tv_rightnum);
        tv_wrongnum = (TextView) view.findViewById(R.id.tv_wrongnum);

        //get params
        Bundle bundle = getArguments();
        sententceScore = bundle.getInt("sentenceScore");
        listWord = bundle.getParcelableArrayList("wordList");
        if (listWord != null) {
            // A copy, so the clear in onDestroyView empties this list and not the one held by the
            // arguments.
            listWord = new ArrayList<WordRecordInfo>(listWord);
        }
        gateInfo = bundle.getParcelable("gate");

    }

    /**
     * The grid and the word area send touches to the gesture detector, and onFling uses them to
     * move between questions.
     */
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

    /**
     * layout_mid opens fragment 2 when the gate score is at least 80, and layout_right opens
     * fragment 3 when sententceScore is at least 80; otherwise a locked dialog is shown. Playback
     * is stopped first in both cases.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_exit:
                showDialog();
                break;
            case R.id.img_menu:
                // Acts as a toggle: a showing popup is dismissed, otherwise a new popup half the
                // screen wide is opened under the menu icon.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    mPopupWindow = new PopupWindow(sortlist,
                            ScreenUtils.getScreenWidth(getActivity()) / 2,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A background drawable is set so that setOutsideTouchable lets outside taps
                    // dismiss the popup.
                    mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                    mPopupWindow.setOutsideTouchable(true);
                    mPopupWindow.showAsDropDown(img_menu, 10, 10);
                }
                break;
            case R.id.img_listen:
                // Replays the current word's audio on demand.
                autoPlayAudio();
                break;

            case R.id.layout_mid:
                stopPlay();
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
     * 弹出对话框
     */
    private void showDialog() {
        // Confirming clears all stored answer records, so a later visit starts fresh, then
        // finishes the host activity; cancelling only closes the dialog.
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
                    }).setNegativeButton("取 消", new View.OnClickListener() {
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
    }

    /**
     * 选择答案
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        // A tap while the popup is open only closes it. mySelect allows one answer per question:
        // it is cleared here and set again after the next fade-in only if the new index has no
        // record. Example: at index 3 with records 0 to 2, size 3 <= 4, so the choice is saved and
        // scored.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            if (mySelect) {
                mySelect = false;
                myScorll = true;
                listenedList = SentenceListenedDao.getInstance()
                        .findSentenceListened();
                // Saves and scores only when no record exists beyond the current question, so a
                // revisited question cannot be scored twice.
                if (listenedList.size() <= index + 1) {
                    listenData.setChoice_index(position);
                    Logger.v(TAG, "position = " + position);
                    long result = SentenceListenedDao.getInstance()
                            .addSentenceListened(listenData);
                    Logger.v(TAG, "插入数据库结果result = " + result
                            + "   listenedList.size() = " + listenedList.size());
                    judgeResult(position, true);
                }
                // 如果点击自动时
                if (SharedUtils.getisAuto(getActivity())) {
                    // Reuses the pending timer if there is one; a Timer cancelled by onFling has
                    // been set to null and is replaced.
                    if (mAutoScrollTimer == null) {
                        mAutoScrollTimer = new Timer();
                    }
                    // After 600 ms, AutoScrollTask posts to handler, which runs animationNextPlay
                    // on the thread that created the fragment.
                    mAutoScrollTimer.schedule(new AutoScrollTask(), 600);
                }
            }
        }
    }

    /**
     * Marks the chosen slot, stores its choice key in values, redraws the grid, and updates the
     * counters only when isDone is true. Replays from showNextWord and showPreviousWord pass
     * false, so revisiting a question repaints its colours without rescoring.
     */
    private void judgeResult(int position, boolean isDone) {
        isClickAnalay = true;
        isChoosed = true;

        // 点击A，所有变false，就A变true
        if (!boolList.get(position) && position == 0) {
            values.clear();
            values.add("choiceA");
            setBoolListFalse();
            boolList.set(0, true);
        } else if (!boolList.get(position) && position == 1) {
            values.clear();
            values.add("choiceB");
            setBoolListFalse();
            boolList.set(1, true);
        } else if (!boolList.get(position) && position == 2) {
            values.clear();
            values.add("choiceC");
            setBoolListFalse();
            boolList.set(2, true);
        } else if (!boolList.get(position) && position == 3) {
            values.clear();
            values.add("choiceD");
            setBoolListFalse();
            boolList.set(3, true);
        }

        isRefrush = false;
        adapter.notifyDataSetChanged();
        // Example: rightAnswer "choiceC" and position 2 store "choiceC", so rightNum goes up;
        // position 0 stores "choiceA", so wrongNum goes up.
        if (isDone) {
            // 答题数累加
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
     * The animation starts before the bounds check, so an out-of-range index leaves it running
     * without audio. When playback completes, its duration is added to the shared total and the
     * animation winds down.
     */
    private void autoPlayAudio() {
        startAnimationDrawable();
        if (listEnAudio != null && listEnAudio.size() > 0 && index < listEnAudio.size()) {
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
     * An AlphaAnimation from 1 to 1 changes nothing visible; it only serves as a 400 ms timer
     * whose end starts the audio.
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
     * Sets myScorll so the auto-scroll handler may advance, and shows the running counters.
     */
    private void showRightNum() {

        myScorll = true;
        layout_result_num.setVisibility(View.VISIBLE);

        tv_rightnum.setText("" + rightNum);
        tv_wrongnum.setText("" + wrongNum);

    }

    /**
     * Pauses rather than stops, so playback position is kept; it returns early when no player has
     * been created.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (myPlayer == null || myPlayer.getPlayer() == null) {
            return;
        }
        myPlayer.getPlayer().pause();
        if (animationDrawable != null) {
            stopAnimationDrawable();
        }
    }

    /**
     * Cancels the timer and drops queued handler messages so animationNextPlay cannot run against
     * a destroyed view.
     */
    @Override
    public void onDestroyView() {
        if (mAutoScrollTimer != null) {
            mAutoScrollTimer.cancel();
            mAutoScrollTimer = null;
        }
        handler.removeCallbacksAndMessages(null);
        saveAllListenData();
        if (listWord != null) {
            listWord.clear();
            listWord = null;
        }
        super.onDestroyView();
    }


    /**
     * 下一个动画
     */
    private void animationNextPlay() {
        // Advances index before the fade-out, so showNextWord inside the fade-in loads the new
        // question. On the last question leftIndexAdd reports the result instead and index stays
        // put. When the fade-in ends, selection is re-enabled if the question has no record, and
        // audio plays if isAutoRead is set.
        if (myPlayer != null) {
            myPlayer.getPlayer().pause();
        }
        if (animationDrawable != null) {
            stopAnimationDrawable();
        }

        // At index maxSize-1 this calls showResult, but the animation below still runs on.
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
                        // A size below index+1 means there is no record for this question yet, so
                        // it can be answered. Example: records for 0 to 2 at index 3 give 3 < 4,
                        // so it is selectable; at index 2, 3 < 3 is false, so it stays locked.
                        if (listenedList != null
                                && listenedList.size() < index + 1) {
                            mySelect = true;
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
     * 上一个动画
     */
    private void animationPreviousPlay() {
        // Moves back at once; the fade-in shows the stored question and its choice, and mySelect
        // is not re-enabled because earlier questions have records.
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
     * When the new index already has a record, from going back and then forward again, it is
     * rebuilt and its choice repainted without scoring. Otherwise a fresh question is built.
     */
    private void showNextWord() {
        tv_play_sentence.setText(REMIND);

        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
        if (listenedList != null && listenedList.size() >= index + 1) {
            readAnswerData();

            Logger.v(TAG, "showNextWord listenedList.size() = "
                    + listenedList.size() + "   index = " + index);
            int pos = listenedList.get(index).getChoice_index();

            // 下面这行是保证showNextWord(答题选项变色SetRight或是Wrong不从adapter计数)
            mySelect = false;
            // isDone false repaints the saved choice without changing any counter.
            judgeResult(pos, false);

            isRefrush = true;
            adapter.notifyDataSetChanged();

            showWord();

            // Moving through answered questions never starts audio on its own.
            isAutoRead = false;// 后退前进时不自动播放
        } else {
            // No record yet, so the selection state is reset and a new question drawn.
            clearChoose();
            showWord();
            // E2CHType questions play automatically after the fade-in; the other types wait for
            // the listen button.
            if (gateInfo.getType() == GateInfo.E2CHType) {
                isAutoRead = true;
            } else {
                isAutoRead = false;// 第一次答题进来就不自动播放，答第二题顺延播放
            }
        }
    }

    /**
     * Requires a record at index; fling right only reaches here with index > 0, and every lower
     * question has been answered.
     */
    private void showPreviousWord() {
        tv_play_sentence.setText(REMIND);
        readAnswerData();

        Logger.v(TAG, "showPreviousWord listenedList.size() = "
                + listenedList.size() + "   index = " + index);
        // The saved grid position from the first answer, passed to judgeResult for repainting.
        int pos = listenedList.get(index).getChoice_index();
        Logger.v(TAG, "showPreviousWord pos = " + pos);

        // 下面这行是保证showPreviousWord(答题选项变色SetRight或是Wrong不从adapter计数)
        mySelect = false;
        judgeResult(pos, false);

        isRefrush = true;
        adapter.notifyDataSetChanged();

        showWord();
    }

    /**
     * With values set to "null" and isChoosed false, the adapter's comparison with rightAnswer
     * fails, no slot matches "null", and the correct slot is not revealed, so all four rows draw
     * in their normal state.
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
     * Only types 5 and 6 replace the prompt text. Other types keep the text set in
     * creatAnswerData or readAnswerData. Progress is shown one-based, for example "3/20" at index 2.
     */
    private void showWord() {
        if (gateInfo.getType() == GateInfo.CH2EType) {
            tv_show.setText(listEnExplan.get(index));
        } else if (gateInfo.getType() == GateInfo.E2CHType) {
            tv_show.setText(listEnExplan.get(index));
        }
        text_progress.setText((index + 1) + "/" + maxSize);
    }

    /**
     * Example with maxSize 20: index 18 becomes 19; at 19 the quiz ends through showResult and
     * index stays 19.
     */
    private void leftIndexAdd() {
        if (index < maxSize - 1) {
            index++;
        } else if (index == maxSize - 1) {
            showResult();
        }
    }

    /**
     * Stops at 0, and onFling also blocks a right fling at index 0.
     */
    private void rightIndexSub() {
        if (index > 0) {
            index--;
        }
    }

    /**
     * Stops audio and clears the answer records, then hands the gate, the question count and the
     * right count to the listener if one is set.
     */
    private void showResult() {
        stopPlay();
        // 清空答题记录
        listenedDao.deleteAll();

        int score = Math.round(100 / (float) listWord.size() * rightNum);
        Logger.e(TAG, "!!!!!!!!!!!!!!!!!!!!!" + listWord.size() + "正确数" + rightNum);

        if (mListener != null) {
            mListener.onFinish(gateInfo, listWord.size(), rightNum);
        }

    }

    /**
     * Created on the fragment's thread, so handleMessage runs there even though the timer task
     * posts from a background thread. It only advances once at least one answer has been counted.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (myScorll && word_doneCount > 0) {
                animationNextPlay();
            }
        };
    };

    /**
     * Uses fixed indices 0 to 6, so boolList must have been built by initChooseData first.
     */
    public void setBoolListFalse(){
        boolList.set(0, false);
        boolList.set(1, false);
        boolList.set(2, false);
        boolList.set(3, false);
        boolList.set(4, false);
        boolList.set(5, false);
        boolList.set(6, false);
    }

    /**
     * Runs on the Timer's own thread, so it only posts a message and leaves view work to handler.
     */
    class AutoScrollTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }


    /**
     * Clears the shared isPlay flag and stops playback, and winds down the listen animation when a
     * player exists.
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
     * Draws the four options. It reads the fragment's values, rightAnswer, isClickAnalay and
     * isChoosed to decide each row's letter image.
     */
    class MyChoiceListViewAdapter extends BaseAdapter implements View.OnClickListener {

        private Context context;

        private ArrayList<ChooseWord> list;
        private ArrayList<ImageView> imglist;
        /**
         * Set by getView for the row being bound; the setter helpers act on whichever row it
         * holds, so they are only valid inside getView.
         */
        private ViewHolder holder;

        public MyChoiceListViewAdapter(Context context, ArrayList<ChooseWord> list) {
            super();
            this.context = context;
            this.list = list;
        }

        public MyChoiceListViewAdapter(Context context) {
            super();
            this.context = context;
        }

        /**
         * Swaps the backing list; the caller must call notifyDataSetChanged afterwards.
         */
        public void setData(ArrayList<ChooseWord> list2) {
            list = list2;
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
            // Recycled rows keep their ViewHolder as a tag, so findViewById only runs when a row
            // is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_choice_explan_for21, null);

                holder.img_select = (ImageView) convertView.findViewById(R.id.img_select);
                holder.img_result = (ImageView) convertView.findViewById(R.id.img_result);
                holder.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
                holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
                holder.ll_item_choice = (LinearLayout) convertView.findViewById(R.id.ll_item_choice);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Reset on every bind, because a recycled row may still carry colours from its earlier
            // position.
            initNormalState();

            if (list != null) {
                holder.tv_answer.setText("" + list.get(position).getOptions());
            }
            // Each position starts with its plain letter image; the rules below may replace it
            // with a right or wrong image.
            if (position == 0) {
                setNormal(R.drawable.btn_a_nor);
            } else if (position == 1) {
                setNormal(R.drawable.btn_b_nor);
            } else if (position == 2) {
                setNormal(R.drawable.btn_c_nor);
            } else if (position == 3) {
                setNormal(R.drawable.btn_d_nor);
            }


            // Example: rightAnswer "choiceB" and a pick of position 3 make values "choiceD", so
            // row 3 gets btn_d_wrong and, with isChoosed set, row 1 gets btn_b_right; a correct
            // pick only marks its own row.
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

                    // 让正确答案也显示出来
                    if (isChoosed) {
                        // Marks the correct row after a wrong pick. Replays reach this because
                        // judgeResult sets isChoosed.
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

        /**
         * Besides the letter image, it hides the result icon that a recycled row might still show.
         */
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

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_answer:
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

    private void clearImage() {

    }

    /**
     * Set true after any answer and never cleared here; the auto-scroll handler requires it.
     */
    private boolean myScorll = false;
    /**
     * True while the current question can still take an answer; it starts true for the first
     * question.
     */
    private boolean mySelect = true;

    /**
     * Stores the auto-advance preference and closes the menu. The checkbox can only be toggled
     * inside the popup, so mPopupWindow already exists then.
     */
    class OnCheckListener implements CompoundButton.OnCheckedChangeListener {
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

    /**
     * Closes the earlier result activity through its static instance, if it is still alive.
     */
    private void destoryLastActivity() {
        if (WordResultActivity.result_instace != null) {
            WordResultActivity.result_instace.finish();
        }
    }


    // 手势相关

    private boolean isRefrush = false;

    /**
     * Returning false lets the view's own touch handling take the down event. Because setListener
     * makes both views long-clickable, the view still consumes the gesture, so the move and up
     * events keep reaching onTouch and the detector can report flings.
     */
    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    /**
     * Every touch on the grid or word area goes through the detector, and only onFling acts on it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector != null ? mGestureDetector.onTouchEvent(event)
                : false;
    }

    /**
     * A manual swipe cancels any pending auto-advance so the question does not move twice.
     * Example: a start x of 300 and an end x of 200 give a difference of 100 > 50, a left fling,
     * so it moves to the next question if this one has been answered.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (mAutoScrollTimer != null) {
            mAutoScrollTimer.cancel();
            mAutoScrollTimer = null;
        }

        // A next swipe needs a selection on the current question; a previous swipe needs index >
        // 0. Both need at least one counted answer.
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            // Fling left
            if (isChoosed && word_doneCount > 0) {
                animationNextPlay();
            }
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY && index > 0) {
            // Fling right
            if (word_doneCount > 0) {
                animationPreviousPlay();
            }

        }
        return false;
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


    /**
     * Switching to one-shot lets the current loop run to its last frame and stop there, rather
     * than cutting it off mid-frame.
     */
    private void stopAnimationDrawable() {
        if (animationDrawable != null) {
            animationDrawable.setOneShot(true);
        }
    }

    /**
     * stop followed by start restarts the looping animation from its first frame even if it was
     * already running.
     */
    private void startAnimationDrawable() {
        if (animationDrawable != null) {
            animationDrawable.setOneShot(false);
            animationDrawable.stop();
            animationDrawable.start();
        }
    }

}

/*
 * Runs a listen-and-choose quiz over a list of sentences passed in the starting intent. For each
 * question it shows the sentence's explanation with three audio options: one is that sentence's
 * native recording and two are drawn at random from other sentences. The option order and the
 * user's pick are written to the sentence-listened table when an answer is made, so swiping back
 * or forward redraws the same options and the recorded choice instead of drawing new ones. index
 * is the shared cursor: initData builds the audio and explanation lists, creatAnswerData or
 * readAnswerData fill chooseList, and the inner adapter paints chooseList from the values,
 * rightAnswer and flag fields that judgeResult sets. An answer starts a one-second Timer whose
 * message on handler either advances through animationNextPlay or ends the run through showResult,
 * which saves progress, empties the table and opens SentenceResultActivity.
 */
package com.jalrodex.ieltstone.ui.study.sentence;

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
import com.jalrodex.ieltstone.business.UpdateGateSeries;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.database.SentenceGroupDao;
import com.jalrodex.ieltstone.data.database.SentenceListenedDao;
import com.jalrodex.ieltstone.engine.impl.AudioProgressEngineImpl;
import com.jalrodex.ieltstone.entiy.ChooseWord;
import com.jalrodex.ieltstone.entiy.SentenceData;
import com.jalrodex.ieltstone.entiy.SentenceGroupData;
import com.jalrodex.ieltstone.entiy.SentenceListenedData;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.MaterialDialog;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;
import com.jalrodex.ieltstone.widgets.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own click, list-item, touch and gesture listener; the inner adapter and timer task
 * reach back into its fields, so all of them share one question state.
 */
public class SentencePracticeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {
    public static final String WORDTAG = "WORDS";
    public static final String SENCENTTAG = "SENTENCES";
    private static final String TAG = "SentencePracticeActivity";
    private Context context;
    /**
     * Sentences read from the "SentenceList" extra; the same list is forwarded to the result
     * screen, and its positions are the indices stored in the listened table.
     */
    public ArrayList<SentenceData> listSencent;

    /**
     * Once judgeResult sets this it stays set; getView uses it to decide whether to paint right
     * and wrong marks, and relies on values and isChoosed to suppress them on a fresh question.
     */
    private boolean isClickAnalay = false;
    private TextView tv_rightnum;
    private TextView tv_wrongnum;
    private TextView tv_time;
    private AnimationDrawable animate;
    private AnimationDrawable animate_pre;
    private String wrongAnswer = "";
    /**
     * Slot name of the correct option, one of "choiceA", "choiceB" or "choiceC"; compared with
     * values.get(0) both when scoring and when painting rows.
     */
    private String rightAnswer = "choiceA";
    private boolean isChoosed = false;
    /**
     * Gate for answering the current question: the first tap on a select button clears it so a
     * second tap does nothing, and it is set again only when a new question with no stored answer
     * is reached.
     */
    private boolean myClick = true;
    private ImageView image_play;
    private SeekBar seekbar;
    private Intent intent;

    /**
     * Static, so they outlive the activity instance, and init resets all three at the start of
     * each run. sencent_DoneCount counts the answers given in this run and is the value
     * saveProgress records.
     */
    static public int rightNum = 0;
    static public int wrongNum = 0;
    public static int sencent_DoneCount = 0;

    private static final int SENCENTSIZE = 100;
    private static final int WORDSIZE = 50;
    private static final int AnimationTime = 400;
    private GestureDetector mGestureDetector;
    private static final int FLING_MIN_DISTANCE = 50;
    private static final int FLING_MIN_VELOCITY = 0;

    private static SentenceListenedDao listenedDao;
    /**
     * Holds at most one entry: the chosen slot name, or the placeholder "null" from clearChoose,
     * which equals no slot name, so getView marks nothing.
     */
    private List<String> values = new ArrayList<String>();

    MaterialDialog mMaterialDialog;
    private String REMIND = "";

    /**
     * When isTestData is set, distractor indices are drawn from 0..maxSize-1 instead of
     * 0..listSize-1; isTestData is false here, so the loaded list size is used.
     */
    private int maxSize = WORDSIZE; // 测试数据

    private boolean isTestData = false; // 测试数据

    private int listSize;
    private ArrayList<String> listEnAudio;
    private ArrayList<String> listExplan;
    private SentenceListenedData listenData;

    private MyMediaPlayer myPlayer;
    private TextView tv_explan;
    private TextView tv_play_sentence;
    private RelativeLayout layout_word;
    private RelativeLayout layout_nextbtn;
    private RelativeLayout layout_next;
    private RelativeLayout layout_result_num;
    private TextView text_progress;
    private Timer mTimer;
    /**
     * Zero-based position of the current question in listSencent, listEnAudio and listExplan, and
     * also its row position in the listened table; only leftIndexAdd and rightIndexSub move it.
     */
    private int index = 0;
    /**
     * Slot 0, 1 or 2 that holds the correct recording for the current question.
     */
    private int keyIndex = -1;
    /**
     * Receives message 0x00 from MyTask one second after an answer. Cancelling the timer here lets
     * the next answer's timer replace it; on the last question the run ends, otherwise the next
     * question slides in.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mTimer.cancel();
            if (index == listSize - 1) showResult();
            else animationNextPlay();
        }
    };
    /**
     * Indices into listEnAudio for the recordings in slots A, B and C; the slot equal to keyIndex
     * holds index itself, and onItemClick plays from these.
     */
    int indexA = -1, indexB = -1, indexC = -1;

    private ArrayList<ChooseWord> chooseList;
    private NoScrollListView lv_choice;
    /**
     * Seven selected flags, of which judgeResult uses only the first three; setBoolListFalse
     * expects exactly seven entries.
     */
    private List<Boolean> boolList;
    private ArrayList<SentenceListenedData> listenedList;
    private MyChoiceListViewAdapter adapter;
    /**
     * Row last tapped for playback in onItemClick.
     */
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sencent_pratice);
        MobclickAgent.onEvent(getApplicationContext(),
                "学习听句闯关开始");
        // 清空所有数据
        SentenceListenedDao.getInstance().deleteAll();
        // The listened table was just emptied, so every question starts without a stored answer
        // and the first one gets freshly drawn options.
        context = this;
        setBarTitle(getIntent().getStringExtra("title"), R.drawable.top_title);
        setLeftButton("返回", R.drawable.new_back, this);
        //保存索引
        saveSentenceGroupIndex();
        // initView must come before init, because init's setListener and lv_choice wiring use the
        // views it looks up.
        initView();
        init();

        new UpdateGateSeries(this).submit();
    }

    @Override
    protected void init() {
        Logger.v(TAG, "init");
        listEnAudio = new ArrayList<String>();
        listExplan = new ArrayList<String>();
        setListener();
        listenedDao = SentenceListenedDao.getInstance();
        myPlayer = MyMediaPlayer.getInstance(context);
        chooseList = new ArrayList<ChooseWord>();
        adapter = new MyChoiceListViewAdapter(this, chooseList);

        mGestureDetector = new GestureDetector(context, this);

        lv_choice.setAdapter(adapter);
        lv_choice.setOnItemClickListener(this);

        // Zeroing here keeps a previous run's score out of this run's totals and out of
        // saveProgress.
        rightNum = 0;
        wrongNum = 0;
        sencent_DoneCount = 0;

        // initData needs the adapter and chooseList created above because it fills chooseList;
        // showWord then shows "1/n", and delayPlay shows the first explanation.
        initData();
        showWord();
        delayPlay();

    }

    /**
     * Builds the per-question lists and the current question's options. It runs from init and
     * again from onStart. The emptiness check keeps the audio and explanation lists from being
     * appended twice, while the option data and selected flags are rebuilt on each call. A missing
     * extra leaves the lists empty and listSize unchanged.
     */
    private void initData() {
        intent = getIntent();
        listSencent = (ArrayList<SentenceData>) intent.getSerializableExtra("SentenceList");

        if (listSencent == null) {
            Logger.v(TAG, "listSencent is null ");
        } else {
            if (listEnAudio == null || listEnAudio.size() <= 0 || listExplan == null || listExplan.size() <= 0) {
                for (int i = 0; i < listSencent.size(); i++) {
                    listEnAudio.add(listSencent.get(i).getNativeAudio());
                    listExplan.add(listSencent.get(i).getSentence_explan());
                }
            }
            listSize = listSencent.size();
            initChooseData();
            initAnswerData();
        }
    }

    private void initChooseData() {
        boolList = new ArrayList<Boolean>();
        for (int i = 0; i < 7; i++) {
            boolList.add(false);
        }
    }

    /**
     * At start index is 0 and onCreate emptied the table, so this takes the create path.
     */
    private void initAnswerData() {
        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
        Logger.v(TAG, "initAnswerData listenedList.size() = " + listenedList.size() + "   index = " + index);
        // A stored row for the current index means the saved option order is reused instead of
        // drawing new random distractors.
        if (listenedList != null && listenedList.size() >= index + 1) {
            // 读取选项数据
            readAnswerData();
        } else {
            // 创建选项数据
            creatAnswerData();
        }
    }

    /**
     * Draws a new question: getRandomAnswerIndex picks the correct slot, listEnAudio[index] goes
     * there, and the other two slots get distinct random indices. The result is kept in listenData
     * and written to the table only when the user answers, in the adapter's onClick.
     */
    private void creatAnswerData() {
        chooseList.clear();
        ChooseWord chooseWord1 = new ChooseWord();
        ChooseWord chooseWord2 = new ChooseWord();
        ChooseWord chooseWord3 = new ChooseWord();
        keyIndex = getRandomAnswerIndex();
        // This local shadows the rightAnswer field; the field receives the slot name inside the
        // switch.
        String rightAnswer = listEnAudio.get(index);
        // Example: index 4 with keyIndex 1 puts recording 4 in slot B and draws slot A from the
        // other indices, say 7. Slot C is then drawn avoiding both 4 and 7, and the field is set
        // to "choiceB".
        switch (keyIndex) {
            case 0:
                chooseWord1.setOptions(rightAnswer);
                indexA = index;
                indexB = getOptionsFirstIndex(index);
                indexC = getOptionsSecondIndex(index, indexB);
                chooseWord2.setOptions(listEnAudio.get(indexB));
                chooseWord3.setOptions(listEnAudio.get(indexC));
                this.rightAnswer = "choiceA";
                break;
            case 1:
                chooseWord2.setOptions(rightAnswer);
                indexB = index;
                indexA = getOptionsFirstIndex(index);
                indexC = getOptionsSecondIndex(index, indexA);
                chooseWord1.setOptions(listEnAudio.get(indexA));
                chooseWord3.setOptions(listEnAudio.get(indexC));
                this.rightAnswer = "choiceB";
                break;
            case 2:
                indexC = index;
                chooseWord3.setOptions(rightAnswer);
                indexA = getOptionsFirstIndex(index);
                indexB = getOptionsSecondIndex(index, indexA);
                chooseWord1.setOptions(listEnAudio.get(indexA));
                chooseWord2.setOptions(listEnAudio.get(indexB));
                this.rightAnswer = "choiceC";
                break;
            default:
                break;
        }
        // Id_Index records which question the row belongs to; readAnswerData itself finds rows by
        // their list position.
        listenData = new SentenceListenedData();
        listenData.setA_index(indexA);
        listenData.setB_index(indexB);
        listenData.setC_index(indexC);
        listenData.setAnswer_index(keyIndex);
        listenData.setId_Index(index);

        chooseList.add(chooseWord1);
        chooseList.add(chooseWord2);
        chooseList.add(chooseWord3);
    }

    /**
     * Rebuilds the options of an already answered question from its stored row, so the same
     * recordings appear in the same slots. Row number index of the query result is taken as this
     * question's record, so rows must come back in question order with one per answered question.
     */
    private void readAnswerData() {
        chooseList.clear();
        ChooseWord chooseWord1 = new ChooseWord();
        ChooseWord chooseWord2 = new ChooseWord();
        ChooseWord chooseWord3 = new ChooseWord();
        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
        Logger.v(TAG, "readAnswerData listenedList.size() = " + listenedList.size() + "   index = " + index);
        SentenceListenedData listenData = listenedList.get(index);
        indexA = listenData.getA_index();
        indexB = listenData.getB_index();
        indexC = listenData.getC_index();
        keyIndex = listenData.getAnswer_index();
        String rightAnswer = listEnAudio.get(index);
        // Only the two slots other than keyIndex read stored indices; the correct slot always gets
        // listEnAudio[index].
        switch (keyIndex) {
            case 0:
                chooseWord1.setOptions(rightAnswer);
                chooseWord2.setOptions(listEnAudio.get(indexB));
                chooseWord3.setOptions(listEnAudio.get(indexC));
                this.rightAnswer = "choiceA";
                break;
            case 1:
                chooseWord2.setOptions(rightAnswer);
                chooseWord1.setOptions(listEnAudio.get(indexA));
                chooseWord3.setOptions(listEnAudio.get(indexC));
                this.rightAnswer = "choiceB";
                break;
            case 2:
                chooseWord3.setOptions(rightAnswer);
                chooseWord1.setOptions(listEnAudio.get(indexA));
                chooseWord2.setOptions(listEnAudio.get(indexB));
                this.rightAnswer = "choiceC";
                break;
            default:
                break;
        }
        chooseList.add(chooseWord1);
        chooseList.add(chooseWord2);
        chooseList.add(chooseWord3);
    }

    private void showProgress(int progress) {

        if (progress >= 1) {
            ImageView image1 = (ImageView) findViewById(R.id.start1);
            image1.setImageResource(R.drawable.start1);
            Logger.v(TAG, "index = " + progress);
        }
        if (progress >= 2) {
            ImageView image2 = (ImageView) findViewById(R.id.start2);
            image2.setImageResource(R.drawable.studied);
        }
        if (progress >= 3) {
            ImageView image3 = (ImageView) findViewById(R.id.start3);
            image3.setImageResource(R.drawable.studied);
        }
        if (progress >= 4) {
            ImageView image4 = (ImageView) findViewById(R.id.start4);
            image4.setImageResource(R.drawable.studied);
        }
        if (progress >= 5) {
            ImageView image5 = (ImageView) findViewById(R.id.start5);
            image5.setImageResource(R.drawable.studied);
        }
        if (progress >= 6) {
            ImageView image6 = (ImageView) findViewById(R.id.start6);
            image6.setImageResource(R.drawable.studied);
        }
        if (progress >= 7) {
            ImageView image7 = (ImageView) findViewById(R.id.start7);
            image7.setImageResource(R.drawable.studied);
        }
        if (progress >= 8) {
            ImageView image8 = (ImageView) findViewById(R.id.start8);
            image8.setImageResource(R.drawable.studied);
        }
        if (progress >= 9) {
            ImageView image9 = (ImageView) findViewById(R.id.start9);
            image9.setImageResource(R.drawable.studied);
        }
        if (progress == 10) {
            ImageView imageEnd = (ImageView) findViewById(R.id.img_end);
            imageEnd.setImageResource(R.drawable.end1);
        }
        if (progress == 0) {
            ImageView image1 = (ImageView) findViewById(R.id.start1);
            image1.setImageResource(R.drawable.start);
        }
    }

    /**
     * 随机获取第一个干扰选项
     *
     * @param Numkey 正确答案索引
     * @return 随机索引
     */
    private int getOptionsFirstIndex(int Numkey) {
        int randomNum = 0;
        if (isTestData) {
            randomNum = new Random().nextInt(maxSize);
        } else {
            randomNum = new Random().nextInt(listSize);
        }
        // Redraws until the index differs from the correct answer's index. With a single sentence
        // no other index exists and the recursion cannot stop, so the list must hold at least two
        // sentences.
        if (randomNum == Numkey) {
            randomNum = getOptionsFirstIndex(Numkey);
        }
        return randomNum;
    }

    /**
     * 随机获取第二个干扰选项
     *
     * @param Numkey   正确答案索引
     * @param NumFirst 第一个干扰选项索引
     * @return 随机索引
     */
    private int getOptionsSecondIndex(int Numkey, int NumFirst) {
        int randomNum = 0;
        if (isTestData) {
            randomNum = new Random().nextInt(maxSize);
        } else {
            randomNum = new Random().nextInt(listSize);
        }
        // Rejects both the correct index and the first distractor, so each question needs at least
        // three sentences. With exactly three, for example key 0 and first distractor 2, the only
        // accepted draw is 1.
        if (randomNum == Numkey || randomNum == NumFirst) {
            randomNum = getOptionsSecondIndex(Numkey, NumFirst);
        }
        return randomNum;
    }

    /**
     * 随机获取第三个干扰选项
     *
     * @param Numkey    正确答案索引
     * @param NumFirst  第一个干扰选项索引
     * @param NumSecond 第二个干扰选项索引
     * @return 随机索引
     */
    private int getOptionsThirdIndex(int Numkey, int NumFirst, int NumSecond) {
        int randomNum = 0;
        if (isTestData) {
            randomNum = new Random().nextInt(maxSize);
        } else {
            randomNum = new Random().nextInt(listSize);
        }
        if (randomNum == Numkey || randomNum == NumFirst || randomNum == NumSecond) {
            randomNum = getOptionsThirdIndex(Numkey, NumFirst, NumSecond);
        }
        return randomNum;
    }

    /**
     * 获取随机正确答案索引
     *
     * @return 随机索引
     */
    private int getRandomAnswerIndex() {
        // Returns 0, 1 or 2 with equal chance; creatAnswerData maps these to slots A, B and C.
        return new Random().nextInt(3);
    }

    @Override
    protected void initView() {
        lv_choice = (NoScrollListView) findViewById(R.id.lv_choice);
        layout_nextbtn = (RelativeLayout) findViewById(R.id.layout_nextbtn);
        tv_play_sentence = (TextView) findViewById(R.id.tv_play_sentence);
        text_progress = (TextView) findViewById(R.id.text_progress);
        tv_explan = (TextView) findViewById(R.id.tv_explan);
        layout_next = (RelativeLayout) findViewById(R.id.layout_next);
        layout_word = (RelativeLayout) findViewById(R.id.layout_word);
        layout_result_num = (RelativeLayout) findViewById(R.id.layout_result_num);
        tv_rightnum = (TextView) findViewById(R.id.tv_rightnum);
        tv_wrongnum = (TextView) findViewById(R.id.tv_wrongnum);
        image_play = (ImageView) findViewById(R.id.img_play);
        tv_time = (TextView) findViewById(R.id.tv_time);
        seekbar = (SeekBar) findViewById(R.id.video_pb_seekbar);
    }

    private void setListener() {
        layout_nextbtn.setOnClickListener(this);
        tv_play_sentence.setOnClickListener(this);
        layout_word.setOnTouchListener(this);
        // onDown returns false, so the gesture detector does not claim ACTION_DOWN; being
        // long-clickable makes layout_word consume it itself, so the later move and up events
        // still arrive and flings are detected.
        layout_word.setLongClickable(true);
    }

    public void onClick(View v) {
        // Handles the bottom next button and the title bar's back controls; btn_Left has no break
        // and falls through to tv_left, so both open the exit dialog.
        switch (v.getId()) {
            case R.id.img_listen:
                showExplan();
                break;
            case R.id.layout_nextbtn:
                // Cancels a pending auto-advance first; otherwise the timer's message would move
                // index a second time after this manual move.
                cancelAutoNext();
                if (index == listSize - 1) showResult();
                else
                    animationNextPlay();
                break;
            case R.id.btn_Left:
                // 退出
            case R.id.tv_left:
                keyBack();
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        // Confirming stops the auto-advance, submits listen time and saves progress, and only then
        // empties the listened table and finishes. Cancelling only closes the dialog and leaves
        // the run as it was.
        mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog
                .setMessage("退出将丢失当前进度，确定退出?")
                .setPositiveButton("确 认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        cancelAutoNext();
                        // 更新听力时长
                        new UpdaateListenTime(SentencePracticeActivity.this).submit();
                        // saveProgress reads sencent_DoneCount, which is still intact at this
                        // point; the table is cleared only afterwards.
                        saveProgress();
                        myPlayer = null;
                        listenedDao.deleteAll();
                        finish();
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

    @Override
    public void finish() {
        super.finish();
        Logger.v(TAG, "finish PracticeActivity");
    }

    /**
     * Registered only while an option is playing; turning the screen off stops playback and lets
     * the speaker animation halt.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Plays the recording of the tapped row, using indexA, indexB and indexC for rows 0, 1 and
        // 2. Each branch registers the screen-off receiver and stops any current playback. It then
        // starts the new clip with a completion callback and starts the row's speaker animation.
        this.position = position;
        ImageView img = (ImageView) view.findViewById(R.id.img_answer);
        // The row's speaker icon must hold an AnimationDrawable; it becomes the animation that the
        // start and stop helpers act on.
        animate = (AnimationDrawable) img.getDrawable();
        // The previously tapped row's animation is set to one-shot so it stops looping once
        // another row starts.
        if (animate_pre != null) animate_pre.setOneShot(true);


        if (position == 0) {
            // 注册屏幕锁屏广播
            IntentFilter screenOIntentFilter = new IntentFilter();
            screenOIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(myReceiverScreenOff, screenOIntentFilter);

            stopMusic();
            MobclickAgent.onEvent(this, "musicPlay");
            saveLocalLinsten();
            myPlayer.initMediaPlayerPrivate(listEnAudio.get(indexA));
            myPlayer.play(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On natural completion the clip length is added to the shared play-time
                    // total, the receiver is unregistered and the animation is released.
                    MyMediaPlayer.totalPlayTime += mp.getDuration();
                    unregisterScreenOff();
                    stopAnimationDrawable();
                }
            });
            startAnimationDrawable();
        } else if (position == 1) {
            // 注册屏幕锁屏广播
            IntentFilter screenOIntentFilter = new IntentFilter();
            screenOIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(myReceiverScreenOff, screenOIntentFilter);

            stopMusic();
            MobclickAgent.onEvent(this, "musicPlay");
            saveLocalLinsten();
            myPlayer.initMediaPlayerPrivate(listEnAudio.get(indexB));
            myPlayer.play(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    MyMediaPlayer.totalPlayTime += mp.getDuration();
                    unregisterScreenOff();
                    stopAnimationDrawable();
                }
            });
            startAnimationDrawable();
        } else if (position == 2) {
            // 注册屏幕锁屏广播
            IntentFilter screenOIntentFilter = new IntentFilter();
            screenOIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(myReceiverScreenOff, screenOIntentFilter);

            stopMusic();
            MobclickAgent.onEvent(this, "musicPlay");
            saveLocalLinsten();
            myPlayer.initMediaPlayerPrivate(listEnAudio.get(indexC));
            myPlayer.play(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    MyMediaPlayer.totalPlayTime += mp.getDuration();
                    unregisterScreenOff();
                    stopAnimationDrawable();
                }
            });
            startAnimationDrawable();
        }
        // Remembered so the next tap can stop this row's animation.
        animate_pre = animate;
    }

    private void unregisterScreenOff() {
        // Android throws IllegalArgumentException for a receiver that is not registered. That
        // happens in onDestroy when nothing was played, or when a clip's completion has already
        // unregistered it, and the case is only logged.
        try {
            unregisterReceiver(myReceiverScreenOff);
        } catch (IllegalArgumentException e) {
            Logger.v(TAG, "screen-off receiver not registered");
        }
    }

    private void cancelAutoNext() {
        // Stops the one-second auto-advance that follows an answer.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // The timer may already have fired and queued its message, so the queued message is
        // removed too; cancelling the Timer alone would not stop that advance.
        handler.removeMessages(0x00);
    }

    private void stopMusic() {
        // 播放前先停止上一次播放的音乐
        if (myPlayer != null && myPlayer.getPlayer() != null) {
            myPlayer.stop();
        }
    }

    private void judgeResult(int selectId, boolean flag) {
        // 选择颜色
        isClickAnalay = true;
        isChoosed = true;
        // A slot that is already flagged leaves values as it is; only an unflagged slot 0, 1 or 2
        // replaces values and moves the flag to itself.
        if (boolList.get(selectId) == false && selectId == 0) {
            values.clear();
            values.add("choiceA");
            setBoolListFalse();
            boolList.set(selectId, true);
            adapter.notifyDataSetChanged();
            Logger.v(TAG, "choiceA = ");
        } else if (boolList.get(selectId) == false && selectId == 1) {
            values.clear();
            values.add("choiceB");
            setBoolListFalse();
            boolList.set(selectId, true);
            adapter.notifyDataSetChanged();
            Logger.v(TAG, "choiceB = ");
        } else if (boolList.get(selectId) == false && selectId == 2) {
            values.clear();
            values.add("choiceC");
            setBoolListFalse();
            boolList.set(selectId, true);
            adapter.notifyDataSetChanged();
            Logger.v(TAG, "choiceC = ");
        }
        if (flag) {
            sencent_DoneCount++;
            if (values.get(0).equals(rightAnswer)) {
                rightNum++;
            } else {
                wrongNum++;
            }
        }
        // Shows the next-button area and the running right and wrong totals after every call,
        // scored or not.
        showRightNum();
    }

    private void showExplan() {
        // Does nothing while no sentences are loaded; an index past the explanation list leaves
        // the text unchanged.
        if (listEnAudio.size() > 0) {
            Logger.v(TAG, "listExplan size = " + listExplan.size());
            if (index < listExplan.size()) tv_explan.setText(listExplan.get(index));
        } else {
            return;
        }
    }

    private void delayPlay() {
        // An alpha animation from 1 to 1 changes nothing visible; it only delays showing the first
        // explanation by 50 ms, until its end callback runs.
        AlphaAnimation animation_title = new AlphaAnimation(1f, 1f);
        animation_title.setDuration(50);
        lv_choice.startAnimation(animation_title);
        animation_title.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                tv_explan.setVisibility(View.VISIBLE);
                showExplan();
            }
        });
    }

    /**
     * 显示对错
     */
    private void showRightNum() {
        layout_next.setVisibility(View.VISIBLE);
        tv_rightnum.setText(rightNum + "");
        tv_wrongnum.setText(wrongNum + "");
    }

    /**
     * 下一个动画，选项和释义淡出后显示下一题
     */
    private void animationNextPlay() {
        // Stops playback and fades out the options and explanation over 400 ms; when the fade
        // ends, the next question is loaded and faded in.
        stopMusic();
        layout_next.setVisibility(View.INVISIBLE);
        AlphaAnimation animation_sub = new AlphaAnimation(1f, 0);
        animation_sub.setDuration(AnimationTime);
        lv_choice.startAnimation(animation_sub);
        tv_explan.startAnimation(animation_sub);
        // index moves forward as the fade starts, so showNextWord at the end of the fade already
        // sees the new question. On the last question leftIndexAdd leaves index unchanged.
        leftIndexAdd();
        animation_sub.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                AlphaAnimation animation_add = new AlphaAnimation(0, 1f);
                animation_add.setDuration(AnimationTime);
                lv_choice.startAnimation(animation_add);
                tv_explan.startAnimation(animation_add);
                showNextWord();
                animation_add.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // Answering is re-enabled only when the new question has no stored row; a
                        // question reached again after going back stays locked with its recorded
                        // choice shown.
                        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
                        Logger.v(TAG, "查询数据库---------------");
                        if (listenedList != null && listenedList.size() < index + 1) {
                            myClick = true;
                        }
                    }
                });
            }
        });
    }

    /**
     * 上一个动画，选项和释义淡出后显示上一题
     */
    private void animationPreviousPlay() {
        // Mirrors animationNextPlay but goes one question back; myClick is not re-enabled, so a
        // past question cannot be answered again.
        stopMusic();
        layout_next.setVisibility(View.INVISIBLE);
        AlphaAnimation animation_sub = new AlphaAnimation(1f, 0);
        animation_sub.setDuration(AnimationTime);
        lv_choice.startAnimation(animation_sub);
        tv_explan.startAnimation(animation_sub);
        // rightIndexSub stops at 0, so at the first question the same question fades out and back
        // in.
        rightIndexSub();
        animation_sub.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                AlphaAnimation animation_add = new AlphaAnimation(0, 1f);
                animation_add.setDuration(AnimationTime);
                lv_choice.startAnimation(animation_add);
                tv_explan.startAnimation(animation_add);
                showPreviousWord();
            }
        });
    }

    private void nextWord() {
        // 显示序号和解释
        showWord();
        showExplan();
    }

    /**
     * 显示下一个单词
     */
    private void showNextWord() {
        // Chooses between replaying a stored answer and drawing a fresh question for the new
        // index.
        tv_play_sentence.setText(REMIND);
        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
        Logger.v(TAG, "查询数据库---------------");
        // A row at index means this question was answered before the user went back, so its
        // options and choice are restored and passed to judgeResult with flag false.
        if (listenedList != null && listenedList.size() >= index + 1) {
            // 读取选项数据
            readAnswerData();
            Logger.v(TAG, "showNextWord listenedList.size() = " + listenedList.size() + "   index = " + index);
            int pos = listenedList.get(index).getChoice_index();
            Logger.v(TAG, "showNextWord pos = " + pos);
            myClick = false;

            // 显示对错
            judgeResult(pos, false);
            adapter.notifyDataSetChanged();
            // next按钮显示
            layout_next.setVisibility(View.VISIBLE);

            // 显示序号和解释
            nextWord();
        } else {
            // 清空并创建新的选项数据
            clearChoose();
            // 显示序号和解释
            nextWord();
        }
    }

    /**
     * 显示上一个单词
     */
    private void showPreviousWord() {
        // Unlike showNextWord, this does not check for a stored row; it reads row number index
        // directly.
        tv_play_sentence.setText(REMIND);
        // next按钮显示
        layout_next.setVisibility(View.VISIBLE);

        // 读取选项数据
        readAnswerData();
        Logger.v(TAG, "showPreviousWord listenedList.size() = " + listenedList.size() + "   index = " + index);
        int pos = listenedList.get(index).getChoice_index();
        Logger.v(TAG, "showPreviousWord pos = " + pos);
        myClick = false;

        // 显示对错
        judgeResult(pos, false);
        adapter.notifyDataSetChanged();
        // 显示序号和解释
        nextWord();

    }

    /**
     * 清空选项数据
     */
    private void clearChoose() {
        // Resets the selection state for a question without a stored answer and draws its options.
        tv_play_sentence.setText(REMIND);
        // 清空选项、显示、索引
        values.clear();
        // The placeholder matches no slot name, and with isChoosed false getView draws every row
        // in its normal state, even though isClickAnalay stays set.
        values.add("null");
        setBoolListFalse();
        chooseList.clear();
        isChoosed = false;
        // 创建新的选项数据
        creatAnswerData();
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示序号
     */
    private void showWord() {
        // index + 1 is added as a number before the string join, so index 0 of 10 shows "1/10   ".
        text_progress.setText(index + 1 + "/" + listSize + "   ");
    }


    /**
     * 索引加
     */
    private void leftIndexAdd() {
        // Advances only while a later question exists; at index listSize - 1 nothing changes.
        if (index < listSize - 1) {
            index++;

            // With the test switch in Constants on, the run ends as soon as the second question is
            // reached.
            if (Constants.isSentencePraticeTest && index == 1) {
                showResult();
            }
            Logger.v(TAG, "index = " + index);
        } else if (index == listSize - 1) {

        }
    }

    /**
     * 索引减
     */
    private void rightIndexSub() {
        if (index > 0) {
            index--;
        }
    }

    /**
     * 学习结果
     */
    private void showResult() {

        // Ends the run. It reports the event, submits listen time, saves progress and empties the
        // listened table so the next run starts fresh, then opens SentenceResultActivity with
        // rightNum and the sentence list.
        MobclickAgent.onEvent(getApplicationContext(), "学习听句闯关结束");

        // 更新听力时长
        new UpdaateListenTime(this).submit();

        saveProgress();
        // 清空数据库
        listenedDao.deleteAll();
        // finish comes before startActivity, and the call still works on the finishing activity;
        // this quiz leaves the back stack, so going back from the result screen does not return to
        // it.
        finish();
        Intent intent = new Intent(this, SentenceResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("rightNum", rightNum);
        bundle.putSerializable("SentenceList", listSencent);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    /**
     * 保存进度
     */
    private void saveProgress() {
        // Raises the stored progress of the current group to the number of answers given in this
        // run, never lowering it.
        int groupIndex = SentenceActivity.groupIndex;
        ArrayList<SentenceGroupData> listGroup = SentenceGroupDao.getInstance().findGroup();
        if (listGroup != null) {
            String groupProgress = listGroup.get(groupIndex).getGroup_progress();
            // Example: a stored "7" with 4 answers this run keeps 7, while 9 answers store 9. The
            // stored text must parse as an integer.
            int progressSave = Math.max(Integer.parseInt(groupProgress), sencent_DoneCount);
            listGroup.get(groupIndex).setGroup_progress("" + progressSave);
            // groupIndex is a zero-based list position, while the update is passed groupIndex + 1.
            SentenceGroupDao.getInstance().updateGroupProgress("" + progressSave, "" + (groupIndex + 1));
        }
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to the exit dialog; other keys return false without being
        // passed to super.
        boolean onKeyDown = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            keyBack();
            onKeyDown = true;
        }
        return onKeyDown;
    }

    public void keyBack() {
        // Playback and the speaker animation stop before the dialog opens, whether or not the user
        // then confirms.
        stopPlay();
        stopAnimationDrawable();
        showDialog();
    }

    /**
     * <p>Description :
     * 停止播放音乐
     */
    private void stopPlay() {
        // Clears the shared isPlay flags of the player and the progress engine, then stops the
        // clip only if one is playing.
        MyMediaPlayer.isPlay = false;
        AudioProgressEngineImpl.isPlay = false;
        if (null != myPlayer) {
            if (null != myPlayer.getPlayer()) {
                if (myPlayer.getPlayer().isPlaying()) {
                    myPlayer.stop();
                }
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        restoreRightButtonColor();
        // On a return to the foreground, initData re-reads or redraws the current question's
        // options, depending on whether that question has a stored row.
        initData();

    }

    @Override
    protected void onDestroy() {
        // The receiver may or may not be registered at this point; unregisterScreenOff tolerates
        // both.
        unregisterScreenOff();
        saveAllListenData();
        super.onDestroy();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only layout_word uses this listener, so only swipes over that area turn questions.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Any swipe first halts the speaker animation and a pending auto-advance, so the timer
        // cannot move index again after the swipe.
        if (animate != null) {
            if (animate.isRunning()) stopAnimationDrawable();
        }
        cancelAutoNext();


        // A left swipe is a drop in x of more than 50 px; FLING_MIN_VELOCITY of 0 accepts any
        // nonzero horizontal speed.
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {// 向左滑动
            listenedList = SentenceListenedDao.getInstance()
                    .findSentenceListened();
            // On the last question a left swipe ends the run. Elsewhere it advances only when the
            // current question has a stored row and at least one answer was given in this run.
            if (index == listSize - 1) {
                showResult();
            } else {
                // 已选选项 && 已有做题记录
                if (listenedList != null && listenedList.size() >= index + 1
                        && sencent_DoneCount > 0) {
                    animationNextPlay();
                }
            }
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {// 向右滑动
            // 已有做题记录
            if (index > 0 && sencent_DoneCount > 0) {
                // A right swipe goes back only from the second question onward and only after at
                // least one answer.
                animationPreviousPlay();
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

    /**
     * 停止音频动画
     */
    private void stopAnimationDrawable() {
        // Setting one-shot on a running animation lets it finish its current cycle and halt,
        // instead of cutting it off mid-frame.
        if (animate != null) {
            animate.setOneShot(true);
        }
    }

    /**
     * 打开音频动画
     */
    private void startAnimationDrawable() {
        if (animate != null) {
            animate.setOneShot(false);
            // stop before start restarts the animation from its first frame, since start has no
            // effect on one that is already running.
            animate.stop();
            animate.start();
        }
    }

    /**
     * Draws the three options. holder is a single field reused across rows, so setNormal, setRight
     * and setWrong paint whichever row getView is currently binding.
     */
    class MyChoiceListViewAdapter extends BaseAdapter implements View.OnClickListener {

        private Context context;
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
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_choice_audio,
                        null);
                holder = new ViewHolder();
                holder.img_select = (ImageView) convertView.findViewById(R.id.img_select);
                holder.img_result = (ImageView) convertView.findViewById(R.id.img_result);
                holder.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
                holder.img_answer = (ImageView) convertView.findViewById(R.id.img_answer);
                // A freshly inflated row's speaker animation is stopped so the row starts idle.
                AnimationDrawable anima = (AnimationDrawable) holder.img_answer.getDrawable();
                if (anima != null) {
                    if (anima.isRunning()) anima.stop();
                }
                holder.ll_item_choice = (LinearLayout) convertView.findViewById(R.id.ll_item_choice);
                holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
                holder.img_select.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The position tag lets onClick tell which slot was chosen.
            holder.img_select.setTag(position);
            initNormalState();
            // 判断颜色
            if (position == 0) {
                setNormal(R.drawable.btn_a_nor);
            } else if (position == 1) {
                setNormal(R.drawable.btn_b_nor);
            } else if (position == 2) {
                setNormal(R.drawable.btn_c_nor);
            }

            // Example: rightAnswer "choiceC" with values ["choiceA"] gives row 0 the A wrong
            // image, gives row 2 the C right image, and leaves row 1 normal.
            if (isClickAnalay) {
                if (values.get(0).equals(rightAnswer)) {
                    if (values.get(0).equals("choiceA") && position == 0) {
                        setRight(R.drawable.btn_a_right);
                    } else if (values.get(0).equals("choiceB") && position == 1) {
                        setRight(R.drawable.btn_b_right);
                    } else if (values.get(0).equals("choiceC") && position == 2) {
                        setRight(R.drawable.btn_c_right);
                    }
                } else {
                    wrongAnswer = values.get(0);
                    if (values.get(0).equals("choiceA") && position == 0) {
                        setWrong(R.drawable.btn_a_wrong);
                    } else if (values.get(0).equals("choiceB") && position == 1) {
                        setWrong(R.drawable.btn_b_wrong);
                    } else if (values.get(0).equals("choiceC") && position == 2) {
                        setWrong(R.drawable.btn_c_wrong);
                    }
                    // The correct slot is revealed only after a choice; clearChoose sets isChoosed
                    // back to false.
                    if (isChoosed) {
                        if (rightAnswer.equals("choiceA") && position == 0) {
                            setRight(R.drawable.btn_a_right);
                        } else if (rightAnswer.equals("choiceB") && position == 1) {
                            setRight(R.drawable.btn_b_right);
                        } else if (rightAnswer.equals("choiceC") && position == 2) {
                            setRight(R.drawable.btn_c_right);
                        }
                    }
                }
            }
            return convertView;
        }

        /**
         * Hides the right or wrong icon; every row passes through here first in getView.
         */
        private void setNormal(int id_select) {
            holder.img_select.setImageResource(id_select);
            holder.img_result.setVisibility(View.INVISIBLE);
        }

        private void setResult(int id_select, int id) {
            holder.img_select.setImageResource(id_select);
            holder.img_result.setImageResource(id);
        }

        private void setRight(int id_select) {
            holder.img_select.setImageResource(id_select);
            holder.img_result.setImageResource(R.drawable.right);
        }

        private void setWrong(int id_select) {
            holder.img_select.setImageResource(id_select);
            holder.img_result.setImageResource(R.drawable.wrong);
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
            return Color.argb(0xff, 0xac, 0xcb, 0xcd);
        }

        private int getWrongColor() {
            return Color.argb(0xff, 0xff, 0x3b, 0x7e);
        }

        private int getNormalColor() {
            return Color.argb(0xff, 0x77, 0x77, 0x77);
        }

        private int getChoosedBackgroundColor() {
            return Color.argb(0xff, 0xf2, 0xef, 0xef);
        }

        private int getNormalBackgroundColor() {
            return Color.argb(0xff, 0xf8, 0xf8, 0xf8);
        }

        private void initNormalState() {
            holder.tv_select.setTextColor(getNormalColor());
        }

        @Override
        public void onClick(View v) {
            // Handles a tap on a slot's select button; the img_answer case only logs.
            switch (v.getId()) {
                case R.id.img_select:
                    int tag = (Integer) v.getTag();
                    if (myClick) {
                        // Clearing the gate first means a second tap within the one-second delay
                        // is ignored.
                        myClick = false;
                        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
                        // Inserts and scores only when the table holds no row past the current
                        // question.
                        if (listenedList.size() <= index + 1) {

                            // creatAnswerData built listenData for this question; the chosen slot
                            // is added just before insertion.
                            listenData.setChoice_index(tag);
                            Logger.v(TAG, "tag = " + tag);
                            long result = SentenceListenedDao.getInstance().addSentenceListened(listenData);
                            Logger.v(TAG, "插入数据库结果result = " + result + "   listenedList.size() = " + listenedList.size());

                            // 颜色显示
                            judgeResult(tag, true);
                        }
                        if (animate != null) {
                            if (animate.isRunning()) stopAnimationDrawable();
                        }
                        // The timer fires once after 1000 ms through MyTask, which leaves the
                        // marks visible for a moment before handler advances.
                        mTimer = new Timer();
                        mTimer.schedule(new MyTask(), 1000);
                    }
                    break;
                case R.id.img_answer:
                    Logger.v(TAG, "position = " + position);
                    Logger.v(TAG, "播放音乐");
                    break;
                default:
                    break;
            }
        }

        private ViewHolder holder;

        class ViewHolder {
            ImageView img_select;
            ImageView img_result;
            TextView tv_select;
            ImageView img_answer;
            LinearLayout ll_item_choice;
            RelativeLayout layout_item;
        }
    }

    class MyTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread; posting to handler moves the advance onto the UI
            // thread that created the handler, where views may be changed.
            handler.sendEmptyMessage(0x00);
        }
    }

}

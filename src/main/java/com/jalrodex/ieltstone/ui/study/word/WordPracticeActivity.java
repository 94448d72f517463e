/*
 * Runs a multiple-choice quiz over the word list passed in the intent. Each question plays a
 * word's audio and offers four options, taken from the words' explanations or, when
 * HomeActivity.index_choosePlan is 1, their image URLs. The correct option sits in a random slot
 * and three distractors come from other words. Each answer is stored through SentenceListenedDao
 * as a record of the four option indices, the answer slot and the chosen slot, and revisiting a
 * question replays that record instead of building a new one. After an answer a Timer waits one
 * second and posts to mHandler, which moves index, fades the options out and in, and rebuilds or
 * replays them through the adapter; horizontal flings on the overlay layout_pic also move between
 * questions. Passing the last question saves progress, clears the stored records and opens
 * WordResultActivity with the score.
 */
package com.jalrodex.ieltstone.ui.study.word;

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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.business.UpdaateListenTime;
import com.jalrodex.ieltstone.business.UpdateGateSeries;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.database.SentenceListenedDao;
import com.jalrodex.ieltstone.engine.impl.AudioProgressEngineImpl;
import com.jalrodex.ieltstone.entiy.ChooseWord;
import com.jalrodex.ieltstone.entiy.QuestionGroupInfo;
import com.jalrodex.ieltstone.entiy.SentenceData;
import com.jalrodex.ieltstone.entiy.SentenceListenedData;
import com.jalrodex.ieltstone.entiy.TpoWord;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.MaterialDialog;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;
import com.jalrodex.ieltstone.tools.SharedPreferencesTools;
import com.jalrodex.ieltstone.widgets.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 单词考试界面
 */
public class WordPracticeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, GestureDetector.OnGestureListener{

    /**
     * Duration in milliseconds of each fade, and of the start-up delay in delayPlay.
     */
    private static final int AnimationTime = 400;
    public static final String SENCENTTAG="SENTENCES";
    public static final String WORDTAG="WORDS";
    private Intent intent;
    private static final String TAG = "WordPracticeActivity";
    private Context context;
    private ImageView img_listen;
    public ArrayList<SentenceData> listSencent;
    public ArrayList<QuestionGroupInfo> groupList;
    /**
     * Seven selection flags, one per possible slot; judgeResult sets only the chosen slot, and the
     * four options use only slots 0 to 3.
     */
    private List<Boolean> boolList;
    /**
     * Set by the adapter to the chosen label whenever the chosen option is not the correct one.
     */
    private String wrongAnswer = "";
    /**
     * Once set by judgeResult, getView paints right and wrong marks; it stays set across
     * questions, so clearChoose keeps marks off a new question by putting "null" into values and
     * clearing isChoosed.
     */
    private boolean isClickAnalay = false;
    /**
     * Label of the slot holding the correct option, "choiceA" to "choiceD"; compared with the
     * chosen label held in values.
     */
    private String rightAnswer = "choiceA";
    private TextView img_show;
    // 选择题ListView
    private View lv_choice;
    /**
     * When true and the chosen option is wrong, getView also marks the correct option.
     */
    private boolean isChoosed = false;
    private TextView tv_play_sentence;
    private AnimationDrawable animationDrawable;
    private TextView text_progress;
    private RelativeLayout layout_next;
    private RelativeLayout layout_word;
    private RelativeLayout layout_pic;
    private RelativeLayout layout_result_num;
    private TextView tv_rightnum;
    private TextView tv_wrongnum;
    private ImageView image_play;
    private TextView tv_time;

    private RelativeLayout layout_nextbtn;

    private SeekBar seekbar;// 进度条

    private ArrayList<String> listEnAudio;
    private ArrayList<String> listExplan;
    public ArrayList<TpoWord> listWord;
    /**
     * Score counters for the current run, reset in initData; a fresh answer updates them, a
     * replayed stored answer does not.
     */
    public static int rightNum = 0;
    public static int wrongNum = 0;
    public static int word_doneCount = 0;

    MaterialDialog mMaterialDialog;

    /**
     * Stops the word audio when the screen turns off; autoPlayAudio registers it on each playback
     * and the completion listener unregisters it.
     */
    private BroadcastReceiver myReceiverScreenOff = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (myPlayer.getPlayer().isPlaying()) {
                Log.d(TAG, "receiver screenoff broadcastreceiver");
                myPlayer.stop();
                stopAnimationDrawable();
            }
        }
    };

    /**
     * Allows one answer per question: cleared when an answer is taken, and set again only when a
     * page turn lands on a question with no stored record.
     */
    private boolean mySelect = true;
    private boolean myScorll = false;//滑动判断
    /**
     * A fling must cover more than 50 pixels horizontally; with a minimum speed of 0, any nonzero
     * horizontal velocity passes.
     */
    private static final int FLING_MIN_DISTANCE = 50; // 移动最小距离
    private static final int FLING_MIN_VELOCITY = 0; // 移动最小速度
    private MyChoiceListViewAdapter adapter;
    /**
     * Holds exactly one label: the chosen slot "choiceA" to "choiceD", or "null" for an unanswered
     * question, which matches no slot.
     */
    private List<String> values = new ArrayList<String>();
    private String REMIND = "";
    /**
     * Stored answer records, re-read from the DAO before each decision; the code reads record i as
     * question i, which holds while answers are stored in question order.
     */
    private ArrayList<SentenceListenedData> listenedList;
    private static SentenceListenedDao listenedDao;

    /**
     * True for a new question so the page turn plays its audio; showNextWord clears it when
     * replaying a stored answer.
     */
    public boolean isAutoRead = true;// 记录答案，控制自动播音

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_practice);
        // Earlier stored answers are removed first, so every question of this run starts
        // unanswered.
        SentenceListenedDao.getInstance().deleteAll();
        context = this;

        mTitle = getIntent().getStringExtra("title");
        setBarTitle(mTitle, R.drawable.top_title);
        // 返回箭头
        setLeftButton("返回", R.drawable.new_back, this);

        // initView must run before init, since init attaches listeners to the views it finds and
        // casts them.
        initView();
        init();

        // Created on the main thread, so handleMessage runs there; MyTask posts from the Timer
        // thread, and this handler cancels that Timer before turning the page.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mTimer.cancel();
                animationNextPlay();
            }
        };

        new UpdateGateSeries(this).submit();
    }

    /**
     * 初始化组件
     *
     */
    @Override
    protected void init() {
    	// 结束上层activity
    	destoryLastActivity();
    	
        // Filled in initData in the same order as listWord, so one index addresses the word, its
        // audio and its option text.
        listEnAudio = new ArrayList<String>();
        listExplan = new ArrayList<String>();
        setListener();// 监听
        listenedDao = SentenceListenedDao.getInstance();
        imgLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_picture)
                .showImageForEmptyUri(R.drawable.no_picture)
                .cacheInMemory(false).cacheOnDisk(true).considerExifParams(false)
                .build();
        myPlayer = MyMediaPlayer.getInstance(context);
        // 选择题
        chooseWordList = new ArrayList<ChooseWord>();

        // The adapter holds the same chooseWordList object, so creatAnswerData and readAnswerData
        // change what it shows by clearing and refilling that list.
        adapter = new MyChoiceListViewAdapter(this, chooseWordList);
        // 手势事件
        mGestureDetector = new GestureDetector(context, this);
        // Plans 0 and 2 bind a NoScrollListView and plan 1 a GridView; these casts match the view
        // chosen for the same plan in initView.
        if(HomeActivity.index_choosePlan == 0 || HomeActivity.index_choosePlan == 2){
        	((NoScrollListView) lv_choice).setAdapter(adapter);
        	((NoScrollListView) lv_choice).setOnItemClickListener(WordPracticeActivity.this);
        }else if(HomeActivity.index_choosePlan == 1){
        	((GridView) lv_choice).setAdapter(adapter);
        	((GridView) lv_choice).setOnItemClickListener(WordPracticeActivity.this);
        }
        // Data first, then the progress text, then the delayed audio for question 0.
        initData();
        showWord();
        delayPlay();
    }
    /**
     * 初始化数据
     *
     */
    private void initData() {

    	// 初始化解释和音频
        rightNum = 0;
        wrongNum = 0;
        word_doneCount = 0;

        // The intent must carry TpoWordList; if the list is missing, the loop below throws.
        intent = getIntent();
        listWord = (ArrayList<TpoWord>) intent.getSerializableExtra("TpoWordList");
        groupList = (ArrayList<QuestionGroupInfo>) intent.getSerializableExtra("questionGroupList");
        
        for (int i = 0; i < listWord.size(); i++) {
            listEnAudio.add(listWord.get(i).getNativeEnAudio());// 得到单词音频

            // In plans 0 and 2 the option text is the explanation; otherwise it is the image URL,
            // which getView loads in plan 1.
            if(HomeActivity.index_choosePlan == 0 || HomeActivity.index_choosePlan == 2){
            	listExplan.add(listWord.get(i).getExplanation());// 得到解释
            }else{
            	listExplan.add(listWord.get(i).getImage_url());// 得到图片地址
            }
        }
        for (int i = 0; i < listExplan.size(); i++) {
        	Logger.v(TAG, "listExplan value = " + listExplan.get(i));
		}
        if(HomeActivity.index_choosePlan == 0){
        	img_show.setVisibility(View.VISIBLE);
        	showShort();
        }
        // maxSize becomes the word count; building a question needs at least four words, since the
        // three distractors must differ from the answer and from each other.
        maxSize = listExplan.size();
        initChooseData();
        initAnswerData();
    }

    private void showShort() {
    }
    
    /**
     * Builds the seven slot flags, all false.
     */
    private void initChooseData() {
    	boolList = new ArrayList<Boolean>();
		for (int i = 0; i < 7; i++) {
			boolList.add(false);
		}
    }

    /**
     * 初始化考试数据：已答过的题从数据库读取，否则新建
     */
    private void initAnswerData() {
        // A new question is built unless a record exists beyond the current one; at start-up,
        // after deleteAll, the list is empty and question 0 is created.
        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
        if(listenedList == null || listenedList.size() <= index + 1){
            creatAnswerData();// 创建考试数据
        }else{
            readAnswerData();
        }
    }

    private int keyIndex = -1;
    /**
     * 读取选择题答案
     */
    private void readAnswerData() {
        // Rebuilds the four options of question index from its stored record: the correct slot
        // comes from answer_index and gets this word's own text, and the other three slots take
        // the texts at the stored indices.
        chooseWordList.clear();//每次进入前都清理
        ChooseWord chooseWord1 = new ChooseWord();
        ChooseWord chooseWord2 = new ChooseWord();
        ChooseWord chooseWord3 = new ChooseWord();
        ChooseWord chooseWord4 = new ChooseWord();

        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
        Logger.v(TAG, "readAnswerData listenedList.size() = " + listenedList.size() + "   index = " + index);
        // Expects the record at position index to belong to the current question.
        SentenceListenedData listenedData = listenedList.get(index);
        int index_A = listenedData.getA_index();
        int index_B = listenedData.getB_index();
        int index_C = listenedData.getC_index();
        int index_D = listenedData.getD_index();
        Logger.v(TAG, "index = " + index + " get  indexA = " + index_A + "   indexB = " + index_B
        		+ "  indexC = " + index_C + "   indexD" + index_D);
        keyIndex = listenedData.getAnswer_index();
        String answer = listExplan.get(index);
        // keyIndex was drawn by getRandomAnswerIndex when the record was made, so it is 0 to 3.
        switch (keyIndex) {
		case 0:
			chooseWord1.setOptions(answer);
			chooseWord2.setOptions(listExplan.get(index_B));
			chooseWord3.setOptions(listExplan.get(index_C));
			chooseWord4.setOptions(listExplan.get(index_D));
			
			rightAnswer = "choiceA";
            Logger.v(TAG, "rightAnswer is A");
			break;
		case 1:
			chooseWord2.setOptions(answer);
			chooseWord1.setOptions(listExplan.get(index_A));
			chooseWord3.setOptions(listExplan.get(index_C));
			chooseWord4.setOptions(listExplan.get(index_D));
			
			rightAnswer = "choiceB";
            Logger.v(TAG, "rightAnswer is B");
			break;
		case 2:
			chooseWord3.setOptions(answer);
			chooseWord1.setOptions(listExplan.get(index_A));
			chooseWord2.setOptions(listExplan.get(index_B));
			chooseWord4.setOptions(listExplan.get(index_D));
			
			rightAnswer = "choiceC";
            Logger.v(TAG, "rightAnswer is C");
			break;
		case 3:
			chooseWord4.setOptions(answer);
			chooseWord1.setOptions(listExplan.get(index_A));
			chooseWord2.setOptions(listExplan.get(index_B));
			chooseWord3.setOptions(listExplan.get(index_C));
			
			rightAnswer = "choiceD";
            Logger.v(TAG, "rightAnswer is D");
			break;
		}
        chooseWordList.add(chooseWord1);
        chooseWordList.add(chooseWord2);
        chooseWordList.add(chooseWord3);
        chooseWordList.add(chooseWord4);

        // Lets getView load option images in plan 1 during this repaint.
        isRefrush = true;
        adapter.notifyDataSetChanged();

    }

    /**
     * 创建选择题答案
     */
    private void creatAnswerData() {
        // Builds a new question: a random slot takes this word's own text and the remaining slots
        // take three distinct other words. E.g. with index 5 and keyIndex 2, slot C gets word 5, A
        // is any word but 5, B any but 5 and A, and D any but 5, A and B.
        chooseWordList.clear();//每次进入前都清理
        ChooseWord chooseWord1 = new ChooseWord();
        ChooseWord chooseWord2 = new ChooseWord();
        ChooseWord chooseWord3 = new ChooseWord();
        ChooseWord chooseWord4 = new ChooseWord();
        
        int index_A = -1;
        int index_B = -1;
        int index_C = -1;
        int index_D = -1;
        //确定答案索引
        keyIndex = getRandomAnswerIndex();
        String answer = listExplan.get(index);
        Logger.v(TAG, "answer = " + answer);
        //随机显示答案索引  并存储
        
        switch (keyIndex) {
		case 0:
			chooseWord1.setOptions(answer);
			index_A = index;
			index_B = getOptionsFirstIndex(index);
			index_C = getOptionsSecondIndex(index, index_B);
			index_D = getOptionsThirdIndex(index, index_B, index_C);
			chooseWord2.setOptions(listExplan.get(index_B));
			chooseWord3.setOptions(listExplan.get(index_C));
			chooseWord4.setOptions(listExplan.get(index_D));
			
			rightAnswer = "choiceA";
            Logger.v(TAG, "rightAnswer is A = " + listExplan.get(index_A));
			break;
		case 1:
			chooseWord2.setOptions(answer);
			index_B = index;
			index_A = getOptionsFirstIndex(index);
			index_C = getOptionsSecondIndex(index, index_A);
			index_D = getOptionsThirdIndex(index, index_A, index_C);
			chooseWord1.setOptions(listExplan.get(index_A));
			chooseWord3.setOptions(listExplan.get(index_C));
			chooseWord4.setOptions(listExplan.get(index_D));
			rightAnswer = "choiceB";
            Logger.v(TAG, "rightAnswer is B = " + listExplan.get(index_B));
			break;
		case 2:
			chooseWord3.setOptions(answer);
			index_C = index;
			index_A = getOptionsFirstIndex(index);
			index_B = getOptionsSecondIndex(index, index_A);
			index_D = getOptionsThirdIndex(index, index_A, index_B);
			chooseWord1.setOptions(listExplan.get(index_A));
			chooseWord2.setOptions(listExplan.get(index_B));
			chooseWord4.setOptions(listExplan.get(index_D));
			rightAnswer = "choiceC";
            Logger.v(TAG, "rightAnswer is C = " + listExplan.get(index_C));
			break;
		case 3:
			chooseWord4.setOptions(answer);
			index_D = index;
			index_A = getOptionsFirstIndex(index);
			index_B = getOptionsSecondIndex(index, index_A);
			index_C = getOptionsThirdIndex(index, index_A, index_B);
			chooseWord1.setOptions(listExplan.get(index_A));
			chooseWord2.setOptions(listExplan.get(index_B));
			chooseWord3.setOptions(listExplan.get(index_C));
			rightAnswer = "choiceD";
            Logger.v(TAG, "rightAnswer is D = " + listExplan.get(index_D));
			break;
		}
        // The record lives in listenData and is stored only when the user answers, after the
        // chosen slot is added.
        listenData= new SentenceListenedData();
        listenData.setA_index(index_A);
        listenData.setB_index(index_B);
        listenData.setC_index(index_C);
        listenData.setD_index(index_D);
        listenData.setAnswer_index(keyIndex);
        listenData.setId_Index(index);
        Logger.v(TAG, "index = " + index + "  set  indexA = " + index_A + "   indexB = " + index_B
        		+ "  indexC = " + index_C + "   indexD" + index_D);
        
        chooseWordList.add(chooseWord1);
        chooseWordList.add(chooseWord2);
        chooseWordList.add(chooseWord3);
        chooseWordList.add(chooseWord4);
        
        isRefrush = true;
        adapter.notifyDataSetChanged();
    }
    /**
     * 获取第一个干扰选项的索引
     * @param Numkey  已随机的答案索引
     * @return
     */
    private int getOptionsFirstIndex(int Numkey){
        // Draws from 0 to maxSize-1 and draws again by recursion while it hits the answer; each
        // draw succeeds with chance (maxSize-1)/maxSize, e.g. 49/50 for 50 words.
        int random_index = new Random().nextInt(maxSize);//随机显示剩下的三个选项  获取索引
        if (random_index == Numkey) {
        	random_index = getOptionsFirstIndex(Numkey);
		}
        return random_index;
    }
    /**
     * 获取第二个干扰选项的索引
     * @param Numkey  已随机的答案索引
     * @param NumFirst   已随机的第一个干扰选项索引
     * @return
     */
    private int getOptionsSecondIndex(int Numkey, int NumFirst) {
    	// Same retry as the first pick, now excluding two indices; with 50 words each draw
    	// succeeds with chance 48/50.
    	int random_index = new Random().nextInt(maxSize);//随机显示剩下的2个选项  获取索引
        if (random_index == Numkey || random_index == NumFirst ) {
        	random_index = getOptionsSecondIndex(Numkey, NumFirst);
		}
		return random_index;
	}
    /**
     * 获取第三个干扰选项的索引
     * @param Numkey  已随机的答案索引
     * @param NumFirst   已随机的第一个干扰选项索引
     * @param NumSecond   已随机的第二个干扰选项索引
     * @return
     */
    private int getOptionsThirdIndex(int Numkey, int NumFirst,
			int NumSecond) {
    	// Excludes three indices; with 50 words each draw succeeds with chance 47/50.
    	int random_index = new Random().nextInt(maxSize);//随机显示剩下的一个选项  获取索引
        if (random_index == Numkey || random_index == NumFirst || random_index == NumSecond) {
        	random_index = getOptionsThirdIndex( Numkey,  NumFirst, NumSecond);
		}
        return random_index;
	}
    /**
     * 随机answerIndex值
     *
     * @return
     */
    private int getRandomAnswerIndex() {
        // nextInt(4) excludes its bound, so the slot is 0, 1, 2 or 3, each with equal chance.
        int answerIndex = new Random().nextInt(4);// 0~3
        return answerIndex;
    }

    private String mTitle = "";
    private int stage = 1;

    @Override
    protected void initView() {
    		// lv_choice is typed as View and set only for plans 0, 1 and 2; the rest of the class
    		// casts it by the same plan.
    		if(HomeActivity.index_choosePlan == 0 || HomeActivity.index_choosePlan == 2){
    			lv_choice = (NoScrollListView) findViewById(R.id.lv_choice);
            }else if(HomeActivity.index_choosePlan == 1){
            	lv_choice = (GridView) findViewById(R.id.grid_view);
            }
        lv_choice.setVisibility(View.VISIBLE);
        img_listen = (ImageView) findViewById(R.id.img_listen);//小喇叭
        // The speaker's background is a frame animation kept in animationDrawable; it is stopped
        // here so it runs only while word audio plays.
        img_listen.setBackgroundResource(R.drawable.animation_minisounds);
        animationDrawable = (AnimationDrawable) img_listen.getBackground();
        if(animationDrawable != null && animationDrawable.isRunning()){
            animationDrawable.stop();
        }
        img_show = (TextView) findViewById(R.id.img_show);//查看样句
        if(HomeActivity.index_choosePlan == 0){
            img_show.setVisibility(View.VISIBLE);
        	showShort();
        }else if(HomeActivity.index_choosePlan == 2){
        	showShort();
        	img_show.setVisibility(View.VISIBLE);
        }else if(HomeActivity.index_choosePlan == 1){
        	img_show.setVisibility(View.INVISIBLE);
        	img_listen.setBackgroundResource(R.drawable.animation_minisounds);
        }
        layout_nextbtn = (RelativeLayout) findViewById(R.id.layout_nextbtn);
        tv_play_sentence = (TextView) findViewById(R.id.tv_play_sentence);//听力录音

        text_progress = (TextView) findViewById(R.id.text_progress);//进度

        layout_next = (RelativeLayout) findViewById(R.id.layout_next);//上下选择
        layout_word = (RelativeLayout) findViewById(R.id.layout_word);//解释
        layout_pic = (RelativeLayout) findViewById(R.id.layout_pic);//图片
        // layout_pic starts hidden and is shown once a question is answered; while visible it
        // receives the touches used for flings.
        layout_pic.setVisibility(View.INVISIBLE);

        layout_result_num = (RelativeLayout) findViewById(R.id.layout_result_num);
        tv_rightnum = (TextView) findViewById(R.id.tv_rightnum);
        tv_wrongnum = (TextView) findViewById(R.id.tv_wrongnum);
        image_play = (ImageView) findViewById(R.id.img_play);
        tv_time = (TextView) findViewById(R.id.tv_time);
        seekbar = (SeekBar) findViewById(R.id.video_pb_seekbar);
    }

    /**
     * 监听
     */
    private void setListener() {
        img_listen.setOnClickListener(this);
        img_show.setOnClickListener(this);
        layout_nextbtn.setOnClickListener(this);
        tv_play_sentence.setOnClickListener(this);
        // Being long-clickable makes layout_pic consume the down event that onDown declines, so it
        // keeps receiving the move and up events GestureDetector needs to report a fling.
        layout_pic.setOnTouchListener(this);
        layout_pic.setLongClickable(true);
    }

    @Override
    public void onClick(View v) {
        // The speaker replays the word, img_show plays the example sentence, the next button turns
        // the page at once, and the left button asks before leaving.
        switch (v.getId()) {

            case R.id.img_show:
            	 stopAnimationDrawable();
                playSampleAudio();
                break;
            case R.id.img_listen:
                autoPlayAudio();
                break;
            case R.id.layout_nextbtn:
                animationNextPlay();
                break;

            case R.id.btn_Left:
            case R.id.tv_left:
                keyBack();
                break;

            // The right button stops playback and opens LoopListenActivity with the same word
            // list.
            case R.id.btn_Right:
                stopPlay();
                setRightButtonColor();
                Intent intent = new Intent(this, LoopListenActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("TpoWordList", listWord);
                intent.putExtras(bundle);
                startActivity(intent);
                Logger.v(TAG, "rightNum = " + rightNum);
                break;

            default:
                break;

        }

    }
    /**
     *    对话框
     */
    private void showDialog(){
        // The dialog cannot be closed by touching outside it; only its two buttons close it.
        mMaterialDialog = new MaterialDialog(this);
        if (mMaterialDialog != null) 
        mMaterialDialog
                .setMessage("正在听单词，确定要退出吗?")
                .setPositiveButton("确 认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        // Confirming saves word_doneCount as progress (kept only if above the
                        // stored count), clears the stored answers and ends the screen.
                        saveProgress(word_doneCount);
                        listenedDao.deleteAll();
                        // A page turn still pending from the last answer would use the player.
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        myPlayer = null;
                        finish();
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
    @Override
    public void finish() {
        super.finish();
        Logger.v(TAG, "finish PracticeActivity");
    }

    /**
     * ListView Item点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // mySelect is cleared at once, so a second tap on any option before the page turns is
        // ignored.
        if(!mySelect ) return;
            mySelect = false;
            myScorll = true;

            // Showing the overlay makes flings between questions possible.
            layout_pic.setVisibility(View.VISIBLE);
            listenedList = SentenceListenedDao.getInstance().findSentenceListened();
            // The answer is stored only while no record exists beyond this question; e.g. on the
            // third question, index 2, two stored records pass the test (2 <= 3).
            if(listenedList.size() <= index + 1){
                // listenData is the record creatAnswerData built for this question; the chosen
                // slot completes it before it is stored.
                listenData.setChoice_index(position);
                Logger.v(TAG, "position = " + position);
                long result = SentenceListenedDao.getInstance().addSentenceListened(listenData);
                Logger.v(TAG, "插入数据库结果result = " + result + "   listenedList.size() = " + listenedList.size());

                judgeResult(position,true);
            }

    }
    private void judgeResult(final int position,boolean isDone) {
        // Marks a chosen slot and repaints; isDone is true for a fresh answer, which also counts
        // toward the score, and false when a stored answer is replayed on a revisited question.
        isClickAnalay = true;// 答案解析标记

        isChoosed = true;
        // Each branch turns the slot into its label "choiceA" to "choiceD" and leaves only that
        // slot's flag set; a slot already flagged keeps the previous label.
        if (!boolList.get(position) && position == 0) {
			values.clear();//添加前对values进行清空确保values集合中只存在一个变量。
			values.add("choiceA");
			setBoolListFalse();
			boolList.set(position, true);
		} else if (!boolList.get(position) && position == 1) {
			values.clear();//添加前对values进行清空确保values集合中只存在一个变量。
			values.add("choiceB");
			setBoolListFalse();
			boolList.set(position, true);
		} else if (!boolList.get(position) && position == 2) {
			values.clear();//添加前对values进行清空确保values集合中只存在一个变量。
			values.add("choiceC");
			setBoolListFalse();
			boolList.set(position, true);
		} else if (!boolList.get(position) && position == 3) {
			values.clear();//添加前对values进行清空确保values集合中只存在一个变量。
			values.add("choiceD");
			setBoolListFalse();
			boolList.set(position, true);
		}
        // Fresh and replayed answers both schedule this one-second page turn.
        mTimer = new Timer();
        mTimer.schedule(new MyTask(), 1000);
        // Cleared so the repaint that draws the marks does not reload option images.
        isRefrush = false;
        adapter.notifyDataSetChanged();
        if(isDone == true){
	        word_doneCount += 1;// 考试已完成
	        // Compares the chosen label with the correct slot's label; e.g. "choiceB" against
	        // "choiceC" counts as wrong.
	        if(values.get(0).equals(rightAnswer)){
	        	rightNum += 1;// 考试结果，正确
	        }else{
	        	wrongNum += 1;// 考试结果，错误
	        }
	        
        }
        Logger.v(TAG, "doneCount = " + word_doneCount);// 已完成的
        showRightNum();
    }
    /**
     *    播放单词音频
     */
    private void autoPlayAudio() {
        // The screen-off receiver is registered before the range check, on every call.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(myReceiverScreenOff, filter);
        // Plays only when index points inside the audio list.
        if (listEnAudio != null && listEnAudio.size() > 0 && index < listEnAudio.size()) {
        	myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
            
            myPlayer.getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Log.v(TAG, "onPrepared ok");
                    // On completion, the clip length is added to MyMediaPlayer.totalPlayTime, the
                    // receiver is unregistered and the speaker animation is let run out.
                    myPlayer.play(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            MyMediaPlayer.totalPlayTime += mediaPlayer.getDuration();
                            unregisterReceiver(myReceiverScreenOff);
                            stopAnimationDrawable();
                        }
                    });
                    // The speaker animates from the moment playback starts.
                    startAnimationDrawable();
                }
            });
            MobclickAgent.onEvent(this, "musicPlay");
            saveLocalLinsten();
        }
    }


    /**
     * 播放例句音频
     */
    private void playSampleAudio() {
        // Plays the current word's example sentence; unlike autoPlayAudio, it registers no
        // receiver and starts no animation.
        myPlayer.initMediaPlayerPrivate(listWord.get(index).getNativeSenAudio());

        myPlayer.getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Log.v(TAG, "onPrepared ok");
                myPlayer.play();
            }
        });
        MobclickAgent.onEvent(this, "musicPlay");
        saveLocalLinsten();
    }

    /**
     * 延迟动画结束后自动播放
     */
    private void delayPlay() {

        // An animation from full opacity to full opacity changes nothing visible and serves only
        // as a 400 ms delay before the first word's audio.
        final AlphaAnimation time = new AlphaAnimation(1.0f, 1.0f);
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

    private void delayAnimation() {

    }


    // 选择后停留一秒翻到下一题
    private Timer mTimer;
    private Handler mHandler;
    class MyTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's own thread, so it only posts a message, and the handler turns
            // the page on the main thread.
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 显示结果
     */
    private void showRightNum() {

        Logger.v(TAG, "showRightNum================");
        // Shows the score panel with the current right and wrong counts.
        layout_next.setVisibility(View.VISIBLE);
        myScorll = true;
        layout_result_num.setVisibility(View.VISIBLE);
        tv_rightnum.setText(rightNum + "");
        tv_wrongnum.setText(wrongNum + "");

    }

    /**
     * Replaced by the word count in initData; index is the 0-based current question.
     */
    private int maxSize = 50;
    private int index = 0;

    /**
     * 下一页动画
     */
    private void animationNextPlay() {

        // The current word's playback is paused before moving on.
        myPlayer.getPlayer().pause();
        layout_next.setVisibility(View.INVISIBLE);

        // The index moves before the fade. On the last question this shows the result and finishes
        // instead of moving, and the page does not turn.
        leftIndexAdd();
        if (isFinishing()) {
            return;
        }

        // Fades out; the end callback fades back in while showNextWord fills the options for the
        // new index.
        final AlphaAnimation alphaSub = new AlphaAnimation(1.0f, 0.0f);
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
                final AlphaAnimation alphaAdd = new AlphaAnimation(0.0f, 1.0f);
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
                        // After the fade-in, a question without a stored record re-enables
                        // answering and hides the overlay; e.g. after answering question 0 one
                        // record exists, index is 1, and 1 < 2 opens question 1.
                        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
                        Logger.v(TAG, "查询数据库---------------");
                        if(listenedList != null && listenedList.size() < index + 1){
                            mySelect = true;
                            layout_pic.setVisibility(View.INVISIBLE);
                        }
                        isRefrush = false;
                        adapter.notifyDataSetChanged();
                        // isAutoRead was set by showNextWord: true for a new question, false for a
                        // replayed one.
                        if(isAutoRead){
                            autoPlayAudio();
                        }
                    }
                });
            }
        });

    }

    /**
     * 上一页动画
     */
    private void animationPreviousPlay() {
        // Unlike the forward turn, index moves back right after the fade-out starts, and the
        // fade-in has no listener, so the earlier question stays locked and its audio is not
        // replayed.
        myPlayer.getPlayer().pause();

        layout_next.setVisibility(View.INVISIBLE);
        final AlphaAnimation alphaSub = new AlphaAnimation(1.0f, 0.0f);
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

                final AlphaAnimation alphaAdd = new AlphaAnimation(0.0f, 1.0f);
                alphaAdd.setDuration(AnimationTime);

                lv_choice.startAnimation(alphaAdd);

                // Reads the stored record at the new index.
                showPreviousWord();

            }
        });
    }

    /**
     * 下一个单词 View
     */
    private void showNextWord() {

        tv_play_sentence.setText(REMIND);
        listenedList = SentenceListenedDao.getInstance().findSentenceListened();
        // A record at position index means the question was answered before, so its options are
        // rebuilt from the record and its choice is repainted without counting; e.g. index 1 with
        // two records replays. Otherwise a new question is created.
        if(listenedList != null && listenedList.size() >= index + 1){
            readAnswerData();
            Logger.v(TAG, "showNextWord listenedList.size() = " + listenedList.size() + "   index = " + index);
            int pos = listenedList.get(index).getChoice_index();
            mySelect = false;
            layout_pic.setVisibility(View.VISIBLE);
            judgeResult(pos,false);
            isRefrush = true;
            adapter.notifyDataSetChanged();
            showWord();
            isAutoRead = false;
        }else{
            // clearChoose builds the new question, and the page turn will play its audio.
            clearChoose();
            showWord();
            isAutoRead = true;
        }
    }

    /**
     * 上一个单词 View
     */
    private void showPreviousWord() {

        tv_play_sentence.setText(REMIND);

        // Expects a stored record at index; readAnswerData and the lookup below both read it.
        readAnswerData();
        Logger.v(TAG, "showPreviousWord listenedList.size() = " + listenedList.size() + "   index = " + index);
        int pos = listenedList.get(index).getChoice_index();
        Logger.v(TAG, "showPreviousWord pos = " + pos);
        mySelect = false;
        layout_pic.setVisibility(View.VISIBLE);
        // isDone is false, so the replay changes neither the score nor the done count.
        judgeResult(pos,false);
        isRefrush = true;
        adapter.notifyDataSetChanged();
        showWord();
    }

    /**
     * 清空选择选项
     */
    private void clearChoose() {
        tv_play_sentence.setText(REMIND);
        // "null" matches no slot label, so getView draws no marks although isClickAnalay stays
        // set.
        values.clear();//添加前对values进行清空确保values集合中只存在一个变量。
		values.add("null");
        setBoolListFalse();
        chooseWordList.clear();//每次进入前都清理
        isChoosed = false;
        clearImage();
        // Fresh options for the new index, with a new listenData record awaiting the answer.
        creatAnswerData();
    }

    /**
     * 设置进度
     */
    private void showWord() {
        // E.g. index 4 of 20 words shows "5/20   ".
        text_progress.setText((index + 1) + "/" + maxSize + "   ");
    }

    private void leftIndexAdd() {
        // Moves forward while not on the last question; e.g. with 20 words, index 18 becomes 19,
        // and at 19 the run ends in showResult with index unchanged.
        if (index < maxSize - 1) {
            index += 1;
            // With the test flag, the run ends when index reaches 2, that is after two questions.
            if(Constants.isWordPraticeTest && index == 2){
                showResult();
            }

        } else if (index == maxSize - 1) {
            // 显示结果
            showResult();
        }
    }

    private void rightIndexSub() {
        // Never goes below question 0.
        if (index > 0) {
            index -= 1;
        }
    }
    /**
     *    考试结束显示分数
     */
    private void showResult() {
        // Ends the run: progress is saved as the whole group, this screen is finished, the stored
        // answers are cleared, and WordResultActivity opens with the score and both lists.
        new UpdaateListenTime(this).submit();
        // Passing maxSize records every word of the group as done.
        saveProgress(maxSize);
        // 跳转到结果界面前，先完成本界面
    	finish();
    	// finish() only requests the close, so the statements after it still run.
    	MobclickAgent.onEventValue(this, getResString(R.string.udata_word_gothrough_end), getUmentAnaly(), rightNum);
        listenedDao.deleteAll();
        // 跳转
        Intent intent = new Intent(this, WordResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("rightNum", rightNum);
        bundle.putSerializable("TpoWordList", listWord);
        bundle.putSerializable("questionGroupList", groupList);
        intent.putExtras(bundle);
        startActivity(intent);
       
    }
    
    private HashMap<String, String> getUmentAnaly(){
    	// The analytics event carries one parameter, the group title.
    	HashMap<String , String> map = new HashMap<String, String>();
    	map.put(getResString(R.string.udata_params_group), mTitle);
    	return map;
    }

    /**
     * 保存考完当前数值为进度
     * @param count   当前doneCount值
     */
    private void saveProgress(int count) {
		// Each plan keeps its own count per current group id; the stored value only grows and is
		// capped at maxSize. E.g. stored 12 and count 8 writes nothing, while count 60 with 50
		// words writes 50.
		int doneCount;
    	if (HomeActivity.index_choosePlan == 0) {
    		// 获取已存储数
    		doneCount = SharedPreferencesTools.readWordGPDoneCount(WordPracticeActivity.this, HomeActivity.gp_CurrentGroupId);
    		if (count > doneCount) {
    			SharedPreferencesTools.saveWordGPDoneCount(context, Math.min(count, maxSize), HomeActivity.gp_CurrentGroupId);
			}

		}else if (HomeActivity.index_choosePlan == 1) {
			doneCount = SharedPreferencesTools.readWordFLDoneCount(WordPracticeActivity.this, HomeActivity.fl_CurrentGroupId);
			if (count > doneCount) {
				SharedPreferencesTools.saveWordFLDoneCount(context, Math.min(count, maxSize), HomeActivity.fl_CurrentGroupId);

			}

		}else if (HomeActivity.index_choosePlan == 2) {
			doneCount = SharedPreferencesTools.readWordCJDoneCount(WordPracticeActivity.this, HomeActivity.cJ_CurrentGroupId);
			if (count > doneCount) {
				SharedPreferencesTools.saveWordCJDoneCount(context, Math.min(count, maxSize), HomeActivity.cJ_CurrentGroupId);
			}

		}
    		
    }

    public void setBoolListFalse() {
        // Clears all seven slot flags.
        boolList.set(0, false);
        boolList.set(1, false);
        boolList.set(2, false);
        boolList.set(3, false);
        boolList.set(4, false);
        boolList.set(5, false);
        boolList.set(6, false);
    }
    /**
     *  设置选项适配器
     */
    class MyChoiceListViewAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * Draws the options from the activity's chooseWordList; the row marks depend on the
         * activity's values, rightAnswer, isClickAnalay, isChoosed and isRefrush.
         */
        private Context context;
        private ArrayList<ChooseWord> list;
        /**
         * One holder field is shared by all rows; setNormal, setRight and setWrong act on it, so
         * they are valid only inside getView after it is set for the current row.
         */
        private ViewHolder holder;
        private ArrayList<ImageView> imglist;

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
            // Four rows once a question is built; zero after chooseWordList is cleared.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns no item; getItemId returns the position it is given.
            return null;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Rows are inflated per plan and reused through the holder tag; in plan 1 the image
            // and judge views exist, and image taps go to this adapter's onClick.
            if (convertView == null) {
                holder = new ViewHolder();
                if(HomeActivity.index_choosePlan == 0 || HomeActivity.index_choosePlan == 2){
                	convertView = View.inflate(context, R.layout.item_choice_explan_word, null);
                }else if(HomeActivity.index_choosePlan == 1){
                	convertView = View.inflate(context, R.layout.item_choicepic_explan, null);
                	holder.img_answer = (ImageView) convertView.findViewById(R.id.img_answer);
                	holder.img_answer.setOnClickListener(this);
                	holder.img_judge = (ImageView) convertView.findViewById(R.id.img_judge);
                	holder.img_judge.setOnClickListener(this);
                }
                holder.img_select = (ImageView) convertView.findViewById(R.id.img_select);
                holder.img_result = (ImageView) convertView.findViewById(R.id.img_result);
                holder.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
                holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
                holder.ll_item_choice = (LinearLayout) convertView.findViewById(R.id.ll_item_choice);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 选项
            if (list != null) {
                // Concatenating with "" shows "null" for a missing option.
                holder.tv_answer.setText(list.get(position).getOptions()+"");			
                
                if(HomeActivity.index_choosePlan == 1 && isRefrush){
                	Logger.v(TAG, "list.get(position).getOptions() = " + list.get(position).getOptions());
                	Logger.v(TAG, "string size = " + list.get(position).getOptions().length());
                	if(list.get(position).getOptions().startsWith("http://")){
                		imgLoader.displayImage(list.get(position).getOptions(), holder.img_answer, options);
                	}
                	
                	// The tag carries the slot position for the image's click handler.
                	holder.img_answer.setTag(position);
                }
            }

            // Reused rows are reset to normal colors and the plain letter image before any mark is
            // applied.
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
            // A correct choice marks only that slot right; a wrong one marks it wrong and, with
            // isChoosed set, also marks the correct slot right. E.g. rightAnswer "choiceC" and
            // choice B give row 1 wrong and row 2 right.
            if (isClickAnalay) {

                if (values.get(0).equals(rightAnswer)){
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
        
        private void setNormal(int selectId){
        	holder.img_select.setImageResource(selectId);
        	holder.img_result.setVisibility(View.INVISIBLE);
            if(HomeActivity.index_choosePlan == 1){
            	// img_judge exists only in the plan 1 layout.
            	holder.img_judge.setVisibility(View.INVISIBLE);
            }
        }
        private void setRight(int selectId){
         	holder.img_select.setImageResource(selectId);
        	holder.img_result.setImageResource(R.drawable.right);
            if(HomeActivity.index_choosePlan == 1){
            	holder.img_judge.setVisibility(View.VISIBLE);
            	holder.img_judge.setImageResource(R.drawable.right_pad);
            }
        }
        private void setWrong(int selectId){
         	holder.img_select.setImageResource(selectId);
        	holder.img_result.setImageResource(R.drawable.wrong);
            if(HomeActivity.index_choosePlan == 1){
            	holder.img_judge.setVisibility(View.VISIBLE);
            	holder.img_judge.setImageResource(R.drawable.wrong_pad);
            }
        }

        /**
         * Text-color variant: colors the option and its letter, and sets the letter label with a
         * trailing dot.
         */
        private void setRight(String choice) {
            holder.tv_answer.setTextColor(getRightColor());// 答案颜色
            holder.tv_select.setTextColor(getRightColor());// 选项颜色
            holder.tv_select.setText(choice + ".");
        }

        /**
         * 错误的标记
         *
         * @param choice
         */
        private void setWrong(String choice) {
            holder.tv_answer.setTextColor(getWrongColor());// 答案颜色
            holder.tv_select.setTextColor(getWrongColor());// 选项颜色
            holder.tv_select.setText(choice + ".");
        }

        class ViewHolder {
            LinearLayout ll_item_choice;
            ImageView img_select;
            ImageView img_judge;
            ImageView img_answer;
            ImageView img_result;
            TextView tv_select;
            TextView tv_answer;
        }

        /**
         * 颜色规则
         *
         * @return
         */
        private int getRightColor() {
            // Opaque colors built from alpha, red, green and blue components.
            return Color.argb(255, 172, 203, 205);
        }

        private int getWrongColor() {
            return Color.argb(255, 255, 59, 126);
        }

        private int getNormalColor() {
            return Color.argb(255, 119, 119, 119);// 选项颜色
        }

        private int getChoosedBackgroundColor() {
            return Color.argb(255, 242, 239, 239);
        }

        private int getNormalBackgroundColor() {
            return Color.argb(255, 248, 248, 248);
        }

        /**
         * 初始化默认状态
         */
        private void initNormalState() {
            holder.tv_select.setTextColor(getNormalColor());// 选项颜色
            holder.tv_answer.setTextColor(getNormalColor());// 答案颜色
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_answer:
                    // The position comes from the tag set when the image was bound; the steps
                    // repeat onItemClick for image taps.
                    int position = (Integer)v.getTag();
                    if(!mySelect ) return;
                        mySelect = false;
                        myScorll = true;

                            layout_pic.setVisibility(View.VISIBLE);
                            listenedList = SentenceListenedDao.getInstance().findSentenceListened();
                            if(listenedList.size() <= index + 1){
                                listenData.setChoice_index(position);
                                Logger.v(TAG, "tag = " + position);
                                long result = SentenceListenedDao.getInstance().addSentenceListened(listenData);
                                Logger.v(TAG, "插入数据库结果result = " + result + "   listenedList.size() = " + listenedList.size());

                                judgeResult(position,true);
                            }
                break;

                default:
                break;
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and opens the leave dialog; other keys return false.
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                keyBack();
                flag = true;
                break;

            default:
                break;
        }
        return flag;

    }

    public void keyBack() {
        // 返回事件
        stopPlay();
        showDialog();

    }

    private void stopPlay() {
        // Checks both the wrapper and its MediaPlayer before stopping.
        if (myPlayer != null && myPlayer.getPlayer() != null) {
            myPlayer.stop();
            stopAnimationDrawable();
        }
        // The shared play flag is cleared even when nothing was playing.
        AudioProgressEngineImpl.isPlay = false;// 停止播放标志
    }

    private void clearImage() {
    }

    /**
     * 销毁下层activity
     */
    private void destoryLastActivity() {
    	// Finishes a result screen still open from an earlier run, so it does not stay under this
    	// one.
    	if (WordResultActivity.result_instace != null) {
    		WordResultActivity.result_instace.finish();
    	}
	}
    // 图片加载器
    private ImageLoader imgLoader;
    // image缓存control
    DisplayImageOptions options;

    @Override
    protected void onStart() {
        super.onStart();
        restoreRightButtonColor();
    }

    @Override
    protected void onDestroy() {
        saveAllListenData();

        // listWord is emptied and dropped when the screen is destroyed.
        if(listWord != null) {
            listWord.clear();
            listWord = null;
        }

        super.onDestroy();

    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Declining the down event leaves it to layout_pic, which consumes it because it is
        // long-clickable.
        return false;
    }

    // 手势检测
    private GestureDetector mGestureDetector;

    /**
     * 滑动翻动单词
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
            // Feeds every touch on layout_pic to the detector, which reports flings through
            // onFling.
            return mGestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 取消自动翻页
        if(mTimer != null) {
            // A fling first cancels the pending one-second page turn.
            mTimer.cancel();
            mTimer = null;
        }
        // E.g. a swipe from x=300 to x=220 covers 80 pixels leftward, over 50; it moves forward
        // only if the current question has a record and at least one answer was given.
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            // Fling left
            listenedList = SentenceListenedDao.getInstance().findSentenceListened();
            if(listenedList != null && listenedList.size() >= index + 1 ){
                if (word_doneCount > 0) {
                    animationNextPlay();
                }
            }

        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {

            // A backward fling needs a question behind the current one and at least one answer.
            if (index > 0 && word_doneCount > 0) {
                animationPreviousPlay();
            }
            // Fling right
        }
        // Returns false in every case.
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
    public void onResume() {
        super.onResume();
        // Reports the start event, with the group title, on each resume.
        MobclickAgent.onEvent(WordPracticeActivity.this, getResString(R.string.udata_word_gothrough_start), getUmentAnaly());
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    private void stopAnimationDrawable(){
        if(animationDrawable != null) {
            // One-shot mode lets the running speaker animation finish its cycle and stop on the
            // last frame instead of cutting it off.
            animationDrawable.setOneShot(true);
        }
    }

    private void startAnimationDrawable(){
        if(animationDrawable != null) {
            // Stopping and restarting runs the animation in a loop from its first frame.
            animationDrawable.setOneShot(false);
            animationDrawable.stop();
            animationDrawable.start();
        }

    }

    // 选择题
    private ArrayList<ChooseWord> chooseWordList;

    /**
     * Shared player from MyMediaPlayer.getInstance; showDialog sets it to null before finishing.
     */
    private MyMediaPlayer myPlayer;
    /**
     * Record for the question most recently built by creatAnswerData, stored when that question is
     * answered.
     */
    private  SentenceListenedData listenData;
    /**
     * Lets getView load option images; set after the options are rebuilt and cleared before
     * repaints that draw marks.
     */
    boolean isRefrush = false;

}

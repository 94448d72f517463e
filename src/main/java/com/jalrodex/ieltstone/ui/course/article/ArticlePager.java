/*
 * One pager page of the read-aloud exam: it shows a sentence in English and Chinese with its
 * position, plays the sentence's reference audio through the shared MyMediaPlayer, and records the
 * learner through the host ArticleExamFor21Fragment's correctEngine under a 60-second TimeCount.
 * When a recording ends, its path goes into listRecorder at this page's index and the index into
 * the static listRecorderSize. Once that list holds one index per audio, sendResult stops all
 * playback and sends message 0 to the host handler. The status field drives the record button
 * through recording, finished and playing back, and onPause stops every activity on the page. The
 * handlers returned by getPageChangedHandler and getInterruptHandler reset the page on message 1.
 */
package com.jalrodex.ieltstone.ui.course.article;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.engine.TimeCount;
import com.jalrodex.ieltstone.entiy.SentenceRecordInfo;
import com.jalrodex.ieltstone.tools.FileOperate;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;
import com.jalrodex.ieltstone.widgets.RoundProgressBar;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;
import com.jalrodex.xiaomajni.bean.Voice;
import com.jalrodex.xiaomajni.bean.WordRecognizeResult;
import com.jalrodex.xiaomajni.jni.Jni;

import java.util.ArrayList;

/********************************************************
 * 类描述： ArticleExamFor21Fragment 的Fragment 分页显示
 *******************************************************/
public class ArticlePager extends Fragment implements View.OnClickListener {
    public static String TAG = "ArticleExamFor21_PagerFragment";
    private ViewHolder holder;
    private Context context;
    private ImageView img_play;
    private MyMediaPlayer myPlayer;
    private ArrayList<String> listEnAudio;

    private TextView tv_record;// 录音

    private String audioPath;//录音路径

    /**
     * Folder passed to correctEngine.startRecorder; the file name is the host's recorderName plus
     * "_" and the page index, e.g. "<name>_3" for the fourth page.
     */
    private final String RECORDERPATHNAME = "recorder";//录音文件的文件夹名称
    public String recorderName;//录音文件的名称
    /**
     * Static, so all pages share one list of page indices that have a recording. init() creates
     * it once per exam screen, and a page removes only its own index when it builds its view.
     */
    public static ArrayList<Integer> listRecorderSize;//录音文件的个数
    /**
     * Holds the host instance that built listRecorderSize; when ArticleExamFor21Fragment.Instance
     * differs, init starts a fresh list so indices from an earlier exam screen do not count toward
     * completion.
     */
    private static Object recorderSizeOwner;
    /**
     * startRecorder sets 2, stopping or the timer's end leads to 3, a playback callback sets 4,
     * and stopPlayRecorder returns 4 to 3.
     */
    private int status = 1;//1，空闲 2，正在录音 3，录音结束 4，播放录音
    /**
     * In seconds; initRecorder turns it into a 60000 ms TimeCount ticking every 1000 ms, matching
     * the "00''/59''" label shown at start.
     */
    private int timeTotal = 60;//录音的时间 
    private ImageView xm_pg_rl_iv_record;//录音的动画
    private TextView xm_pg_rl_tv_time;//录音的时间
    private int index;
    private int size;
    private SentenceRecordInfo sentence;
    RoundProgressBar rb_percent;
    private TimeCount timeCount;
    private Jni jni;
    private ImageView xm_pg_rl_iv_record_anim;

    /**
     * One slot per entry of listEnAudio, holding the text "null" until a recording exists; this
     * page only ever writes its own index.
     */
    public ArrayList<String> listRecorder;

    /**
     * Arguments go into a Bundle, so a page the system builds again gets them too. listEnAudio
     * must hold more than index entries, because the page reads listEnAudio.get(index) and
     * listRecorder.get(index).
     */
    public static ArticlePager getInstance(int index, int size, SentenceRecordInfo sentence, ArrayList<String> listEnAudio) {
        ArticlePager mFragment = new ArticlePager();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("size", size);
        args.putParcelable("sentence", sentence);
        args.putStringArrayList("listEnAudio", listEnAudio);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These reads fail with a null Bundle, so pages must be made through getInstance.
        index = getArguments().getInt("index");
        size = getArguments().getInt("size");
        sentence = getArguments().getParcelable("sentence");
        listEnAudio = getArguments().getStringArrayList("listEnAudio");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = View.inflate(getActivity(), R.layout.item_article_exam_for21, null);
        // initRecorder must follow initView because it reads tv_record, and it reads listRecorder,
        // which init fills; setListener needs the views found in initView.
        init();
        initData();
        initView(convertView);
        initRecorder();
        setListener();
        return convertView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each stop checks its own condition (player playing, status 4, status 2), so calling all
        // three is harmless when nothing runs.
        stopPlay();
        stopPlayRecorder();
        stopRecorder();
    }

    private void initView(View view) {
        holder = new ViewHolder();
        holder.tv_english = (TextView) view.findViewById(R.id.tv_article21_english);
        holder.tv_chinese = (TextView) view.findViewById(R.id.tv_article21_chinese);
        holder.tv_progress = (TextView) view.findViewById(R.id.text_progress);
        img_play = (ImageView) view.findViewById(R.id.img_article21_listen);
        tv_record = (TextView) view.findViewById(R.id.tv_article21_record);
        view.setTag(holder);

        holder.tv_english.setText(sentence.getSentence());
        holder.tv_chinese.setText(sentence.getSentenceCn());
        // Shown one-based, e.g. index 0 of 10 reads "1/10".
        holder.tv_progress.setText((index + 1) + "/" + size);
        // The play flag is static and shared by all pages, so each new page resets it and shows
        // the idle image.
        MyMediaPlayer.isPlay = false;
        img_play.setImageResource(R.drawable.chapter_21d_pause);
        rb_percent = (RoundProgressBar) view.findViewById(R.id.artilce21_rb_percent);
        xm_pg_rl_tv_time = (TextView) view.findViewById(R.id.artilce21_xm_pg_rl_tv_time);
        xm_pg_rl_iv_record = (ImageView) view.findViewById(R.id.artilce21_xm_pg_rl_iv_record);
        xm_pg_rl_iv_record_anim = (ImageView) view.findViewById(R.id.artilce21_record_anim);

        xm_pg_rl_iv_record_anim.setVisibility(View.INVISIBLE);
    }

    private void setListener() {
        img_play.setOnClickListener(this);
        tv_record.setOnClickListener(this);
    }

    /**
     * 初始化成员变量
     */
    private void init() {
        context = getActivity();
        myPlayer = MyMediaPlayer.getInstance(context);
        listRecorder = new ArrayList<String>();
        if (listRecorderSize == null || recorderSizeOwner != ArticleExamFor21Fragment.Instance) {
            listRecorderSize = new ArrayList<Integer>();
            recorderSizeOwner = ArticleExamFor21Fragment.Instance;
        }
        initRecorderArray();
    }

    private void initRecorderArray() {

        listRecorder.clear();
        // The loop variable hides the index field; for 5 audios the list gets 5 "null" entries.
        for (int index = 0; index < listEnAudio.size(); index++) {
            listRecorder.add("null");
        }
        // Integer.valueOf makes this remove(Object), deleting the value index; a bare int would
        // remove by position. A freshly built page has no recording, so its index leaves the
        // shared count.
        listRecorderSize.remove(Integer.valueOf(index));
    }

    /**
     * 初始化定时器
     */
    private void initRecorder() {

        // A page that already has a recording shows "我的录音" on the record button instead of the
        // record label.
        if (!listRecorder.get(index).equals("null")) {
            setMyRecordButton();
        }
        timeCount = new TimeCount(timeTotal * 1000, 1000L, tv_record, 1);
        if (!listRecorder.get(index).equals("null")) {
            setMyRecordButton();
        }
        // On timeout the engine is told to stop; the returned path is stored at once by
        // updateRecorderList, while the engine's callback later sets status 3, resets the timer
        // view, shows the my-recording button and runs judgeScore.
        timeCount.setOnFinishedListener(new CallBackInterfaceZdy() {

            //timecount 结束调用的接口
            @Override
            public Object callBack(Object... ob) {

                audioPath = ArticleExamFor21Fragment.Instance.correctEngine.stopRecorder(new CallBackInterfaceZdy() {

                    @Override
                    public Object callBack(Object... ob) {
                        status = 3;
                        recorderOver();
                        Logger.v(TAG, "录音时间结束");
                        setMyRecordButton();
                        judgeScore();
                        return null;
                    }

                });

                updateRecorderList();

                Logger.v(TAG, "timeCount Finished audioPath = " + audioPath);
                return null;
            }
        });
    }


    private void startAndStopRecorder() {

        // Any state but 2 (idle, finished or playing back) starts a new recording.
        if (status != 2) {


            startRecorder();


        } else if (2 == status) {//录音中,可以停止录音


            stopRecorder();


        }
    }

    /**
     * 开始录音
     */
    private void startRecorder() {
        status = 2;
        xm_pg_rl_iv_record.setImageResource(R.drawable.tpo_btn_tape_ing);
        tv_record.setText("00''/59''");
        // Swiping is blocked while recording so the page cannot change mid-take;
        // updateRecorderList turns it back on.
        ArticleExamFor21Fragment.Instance.mJazzy.setPagingEnabled(false);
        //开始录制
        ArticleExamFor21Fragment.Instance.correctEngine.startRecorder(xm_pg_rl_iv_record, RECORDERPATHNAME, ArticleExamFor21Fragment.recorderName + "_" + index, new CallBackInterfaceZdy() {

            @Override
            public Object callBack(Object... ob) {

                int code = (Integer) ob[0];
                // Only code 11 starts the countdown; any other code leaves status at 2 with no
                // timer running.
                if (11 == code) {

                    timeCount.start();
                    updataView();//更新UI


                }
                return null;
            }
        });
    }


    /**
     * 停止录音
     */
    private void stopRecorder() {

        // status moves to 3 before the engine call, so a second call (for example from onPause)
        // does not stop the engine twice.
        if (status == 2) {//录音中,可以停止录音

            status = 3;
            audioPath = ArticleExamFor21Fragment.Instance.correctEngine.stopRecorder(new CallBackInterfaceZdy() {

                @Override
                public Object callBack(Object... ob) {

                    int code = (Integer) ob[0];
                    // The timer view is reset only when the engine reports code 12.
                    if (12 == code) {

                        Logger.v(TAG, "录音被中断结束 = " + listRecorderSize.size());
                        recorderOver();
                        setMyRecordButton();
                    }
                    return null;
                }
            });

            // Runs right after stopRecorder returns, without waiting for the callback, so the path
            // and paging are updated at once.
            updateRecorderList();
        }
    }

    /**
     * Scores the file 9.wav in the tpoRecorder folder with the HMM folder and id "1_9", then only
     * logs the total, the first result's word and the second result's likelihood; the array must
     * hold at least two results.
     */
    private void judgeScore() {

        jni = new Jni();
        String audioPath = FileOperate.createAudioFolder("tpoRecorder") + "/9.wav";
        String hmmPath = FileOperate.createAudioFolder("HMM");
        Voice voice = jni.scoreVideo(audioPath, hmmPath, "1_9", "");
        Logger.v(TAG, "audioPath = " + audioPath);
        Logger.v(TAG, "hmmPath = " + hmmPath);
        Logger.v(TAG, "voice = " + voice);
        voice.getRecognizeResult();
        int total = voice.getTotalPoint();
        WordRecognizeResult[] everyTotal = voice.getWrrArray();
        String word = everyTotal[0].getWord();
        double score = everyTotal[1].getLikeHood();
        Logger.v(TAG, "word = " + word + "  and  score = " + score);

        Logger.v(TAG, "total = " + total);
    }

    private void recorderOver() {

        // Resets the timer's label and hides the recording animation before the timer is
        // cancelled.
        timeCount.stopRecorderView(tv_record, xm_pg_rl_iv_record_anim);
        timeCount.cancel();
        updataView();
    }

    /**
     * 更新数据
     */
    public void updateRecorder() {

        listRecorder.set(index, audioPath);
        // The contains check keeps each index once, so the list size counts distinct pages with a
        // recording.
        if (!listRecorderSize.contains(index)) {

            listRecorderSize.add(index);
        }

        Logger.v(TAG, "recorder audioPath = " + audioPath);

        updataView();
        sendResult();
    }

    public void updateRecorderList() {
        listRecorder.set(index, audioPath);
        if (!listRecorderSize.contains(index)) {
            listRecorderSize.add(index);
        }
        // Re-enables the swiping turned off in startRecorder.
        ArticleExamFor21Fragment.Instance.mJazzy.setPagingEnabled(true);
        Logger.v(TAG, "recorder audioPath = " + audioPath);

        updataView();
        sendResult();
    }

    private void setMyRecordButton() {
        tv_record.setText("我的录音");
        tv_record.setBackgroundResource(R.drawable.myecord_chapter21);
    }

    private boolean isShowResult() {
        // With 8 audios this turns true once 8 distinct page indices are in the shared list.
        return listRecorderSize.size() == listEnAudio.size();
    }

    private void sendResult() {
        Logger.v(TAG, "indexList.size() = " + listRecorderSize.size());
        if (isShowResult()) {
            stopPlay();
            stopPlayRecorder();

            // Message 0 tells the host that every sentence has a recording.
            ArticleExamFor21Fragment.Instance.handler.sendEmptyMessage(0);
        }
    }

    /**
     * 获取数据
     */
    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_article21_listen:
                stopPlayRecorder();
                stopRecorder();
                // The shared static flag makes this button toggle between starting and stopping
                // the reference audio.
                if (MyMediaPlayer.isPlay) {
                    MyMediaPlayer.isPlay = false;
                    img_play.setImageResource(R.drawable.chapter_21d_pause);
                    stopPlay();
                } else {
                    MyMediaPlayer.isPlay = true;
                    myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
                    myPlayer.play();
                    img_play.setImageResource(R.drawable.chapter_21d_play);
                    // When the audio ends by itself, the flag and icon go back to idle so the next
                    // click plays again.
                    myPlayer.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            MyMediaPlayer.isPlay = false;
                            img_play.setImageResource(R.drawable.chapter_21d_pause);
                        }
                    });
                }
                break;
            case R.id.tv_article21_record:  //录音
                // Without a recording the button records or stops recording; with one it plays or
                // stops the recording.
                if (listRecorder.get(index).equals("null")) {
                    stopPlay();
                    stopPlayRecorder();
                    resetPlaySentenceButton();
                    startAndStopRecorder();
                    Logger.v(TAG, "开始录音");
                } else {
                    stopRecorder();
                    stopPlay();
                    resetPlaySentenceButton();
                    Logger.v(TAG, "播放录音");
                    playAndRecorder();
                }
                break;
            default:
                break;
        }
    }

    private void playAndRecorder() {
        // Status 1 or 3 starts playback, 4 stops it, and 2 (recording) is ignored.
        if (3 == status
                || 1 == status) {
            playRecorder();
        } else if (4 == status) {
            stopPlayRecorder();
        }
    }

    private void playRecorder() {
        //新建个计时器
        ArticleExamFor21Fragment.Instance.timeCountPlayAudio = new TimeCount(timeCount.getAudioTimeLength(), 1000L, tv_record, 2);
        Logger.v(TAG, "playRecorder audioPath = " + listRecorder.get(index));


        ArticleExamFor21Fragment.Instance.correctEngine.playAudio(listRecorder.get(index), new CallBackInterfaceZdy() {

            @Override
            public Object callBack(Object... ob) {
                int code = (Integer) ob[0];
                // Code 5 returns to finished (3); code 1 starts the playback timer and sets
                // playing (4).
                if (5 == code) {
                    updataView();//更新概览---我的录音
                    status = 3;
                    setMyRecordButton();
                } else if (1 == code) {
                    updataView();//更新概览---播放中
                    ArticleExamFor21Fragment.Instance.timeCountPlayAudio.start();
                    status = 4;
                }
                return null;
            }
        });
    }

    private void stopPlayRecorder() {
        // Only status 4 is stopped; status becomes 3 before the engine reports back.
        if (4 == status) {//播放中可以停止播放
            status = 3;
            ArticleExamFor21Fragment.Instance.correctEngine.stopAudio(new CallBackInterfaceZdy() {

                @Override
                public Object callBack(Object... ob) {
                    int code = (Integer) ob[0];
                    // The playback timer and label reset only on code 4 from the engine.
                    if (4 == code) {
                        updataView();//更新概览
                        ArticleExamFor21Fragment.Instance.timeCountPlayAudio.cancel();
                        ArticleExamFor21Fragment.Instance.timeCountPlayAudio.stopPlayAudioView(tv_record);
                        setMyRecordButton();
                    }
                    return null;
                }
            });
        }
    }

    private void stopPlay() {
        MyMediaPlayer.isPlay = false;
        // The player or its MediaPlayer may not exist yet, so both are checked before asking
        // whether it plays.
        if (myPlayer != null && myPlayer.getPlayer() != null) {
            if (myPlayer.getPlayer().isPlaying()) {
                myPlayer.stop();
            }
        }
    }

    class ViewHolder {
        private TextView tv_english;
        private TextView tv_chinese;
        private TextView tv_progress;
    }


    /**
     * 播放句子按钮复位
     */
    private void resetPlaySentenceButton() {
        // Sets the listen icon from the shared flag so it matches whatever audio state another
        // page left behind.
        if (MyMediaPlayer.isPlay) {
            img_play.setImageResource(R.drawable.chapter_21d_play);
        } else {
            img_play.setImageResource(R.drawable.chapter_21d_pause);
        }
    }

    public Handler getPageChangedHandler() {
        return myPageChangedHandler;
    }

    public Handler myPageChangedHandler = new Handler() {


        // On message 1 the page stops playback of its recording and the reference audio, cancels
        // the record timer and restores its buttons; timeCount exists only after onCreateView, so
        // the message must come after that.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Logger.v(TAG, "改变按钮状态");

                    stopPlayRecorder();
                    timeCount.cancel();//先把定时器取消

                    img_play.setImageResource(R.drawable.chapter_21d_pause);
                    stopPlay();


                    // Restores the my-recording look that the cancelled timer may have replaced.
                    if (!listRecorder.get(index).equals("null")) {
                        setMyRecordButton();
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;

    };

    public ArrayList<String> getlistRecorde() {
        return listRecorder;
    }

    public Handler getInterruptHandler() {
        return myInterruptHandler;
    }

    private void updataView() {
    }

    ;

    public Handler myInterruptHandler = new Handler() {

        // Message 1 only cancels the countdown; the engine and status stay as they are.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:


                    timeCount.cancel();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;

    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

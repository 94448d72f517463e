/*
 * One pager page of the speaking test: it shows a sentence in English and Chinese and plays its
 * reference audio with an animated play icon. The host TestArticleExamFor21Fragment.Instance
 * records the learner and posts the score to this page's handler as message 0, and message 1 marks
 * a later result as belonging to an interrupted take. A score of 70 or more adds the page index to
 * listRecorderSize, and the result is shown while isCourrent is true. A "stopAnimate" broadcast,
 * registered in onResume and unregistered in onDestroyView, stops the play animation.
 */
package com.jalrodex.ieltstone.ui.course.article;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.entiy.SentenceRecordInfo;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;
import com.jalrodex.ieltstone.widgets.RoundProgressBar;

import java.util.ArrayList;

/********************************************************
 *类描述：    TestArticleExamFor21Fragment 的Fragment 分页显示
 ********************************************************/
public class TestArticlePager extends Fragment implements View.OnClickListener {
    public static String TAG = "TestArticlePager";
    private TextView final_score;
    private ViewHolder holder;
    private Context context;
    private ImageView img_play;
    private MyMediaPlayer myPlayer;
    private ArrayList<String> listEnAudio;
    private int index;
    private SentenceRecordInfo sentence;
    private ArrayList<String> listRecorder;//录音列表
    /**
     * Static; init assigns a new list each time a page's view is built, and initData then clears
     * it.
     */
    public static ArrayList<Integer> listRecorderSize;//录音文件的个数
    RoundProgressBar rb_percent;
    private ImageView img_ispass;
    private AnimationDrawable animationDrawable;
    /**
     * Set false by message 1 and back to true by a score of 70 or more.
     */
    public Boolean isCourrent=true;//判断录音结果是否属于当前题目的，否的话，就不操作

    /**
     * The values are set on fields rather than in a Bundle, so only the instance built here has
     * them.
     */
    public static TestArticlePager getInstance(int index, SentenceRecordInfo sentence, ArrayList<String> listEnAudio) {
        TestArticlePager mFragment = new TestArticlePager();
        mFragment.index = index;
        mFragment.sentence = sentence;
        mFragment.listEnAudio = listEnAudio;
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = View.inflate(getActivity(), R.layout.test_item_article_exam_for21, null);
        init();
        initData();
        initView(convertView);
        setListener();
        return convertView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View view) {
        holder = new ViewHolder();
        holder.tv_english = (TextView) view.findViewById(R.id.tv_article21_english);
        holder.tv_chinese = (TextView) view.findViewById(R.id.tv_article21_chinese);

        img_play = (ImageView) view.findViewById(R.id.img_article21_listen);
        // The layout's listen image must be an AnimationDrawable or this cast throws.
        animationDrawable = (AnimationDrawable) img_play.getDrawable();

        img_ispass = (ImageView) view.findViewById(R.id.img_ispass);
        final_score = (TextView) view.findViewById(R.id.final_score);

        view.setTag(holder);

        holder.tv_english.setText(sentence.getSentence());
        holder.tv_chinese.setText(sentence.getSentenceCn());

    }

    private void setListener() {
        img_play.setOnClickListener(this);
    }

    /**
     * 初始化成员变量
     */
    private void init() {
        context = getActivity();
        listRecorderSize = new ArrayList<Integer>();//录音成功的题目索引
        myPlayer = MyMediaPlayer.getInstance(context);
    }


    /**
     * 结果显示
     *
     * @param isPass
     */
    private void showRecordIsPass(boolean isPass, int store) {
        // Both outcomes show the score, e.g. "85分"; only a fail adds the encouragement toast.
        if (isPass) {

            img_ispass.setImageResource(R.drawable.smile);
            final_score.setText(store + "分");

        } else {

            img_ispass.setImageResource(R.drawable.cry);
            final_score.setText(store + "分");
            Toast.makeText(context, "口语测试没有通过，请再接再厉", Toast.LENGTH_LONG).show();
        }
    }

    private boolean isShowResult() {
        // Completion is judged on the host's list, compared with the number of sentences.
        return TestArticleExamFor21Fragment.Instance.listRecorderSize.size() == listEnAudio.size();
    }

    private void showScore(int score) {
        // 70 is the pass line: 70 gives the smile, 69 the cry, and a negative score leaves the
        // image unchanged.
        if (score >= 70) {

            img_ispass.setImageResource(R.drawable.smile);

        } else if (score >= 0 && score < 70) {

            img_ispass.setImageResource(R.drawable.cry);

        }
    }

    /**
     * 获取数据
     */
    private void initData() {
        listRecorderSize.clear();
    }

    /**
     * 自动播放
     */
    public void playAtuo() {
        // Any host recording or recording playback is stopped first, so the reference audio never
        // overlaps them.
        if (TestArticleExamFor21Fragment.Instance.isRecording) {
            TestArticleExamFor21Fragment.Instance.stopRecorder();
        }
        if (TestArticleExamFor21Fragment.Instance.isPlayingRecorder) {
            TestArticleExamFor21Fragment.Instance.stopPlayRecorder();
        }
        playAndPause();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_article21_listen:

                if (TestArticleExamFor21Fragment.Instance.isRecording) {
                    TestArticleExamFor21Fragment.Instance.stopRecorder();
                }
                if (TestArticleExamFor21Fragment.Instance.isPlayingRecorder) {
                    TestArticleExamFor21Fragment.Instance.stopPlayRecorder();
                }
                playAndPause();
                break;

            default:
                break;
        }
    }

    public boolean isPlayingAudio = false;

    private void playAndPause() {
        // isPlayingAudio toggles, so each click alternates between playing and stopping.
        if (isPlayingAudio) {

            isPlayingAudio = false;
            stopPlay();

        } else {
            isPlayingAudio = true;
            myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
            // When playback ends by itself, the animation stops and the flag clears so the next
            // click plays again.
            myPlayer.play(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    stopAnimationDrawable();
                    isPlayingAudio = false;

                }
            });
            startAnimationDrawable();

            // Each start of playback logs an analytics event and lets the host store the listen.
            MobclickAgent.onEvent(getActivity(), "musicPlay");
            TestArticleExamFor21Fragment.Instance.saveLocalLinsten();
        }
    }

    private void stopPlay() {
        // The animation is stopped only if the player was really playing.
        if (myPlayer != null && myPlayer.getPlayer() != null) {
            if (myPlayer.getPlayer().isPlaying()) {
                myPlayer.stop();
                if (animationDrawable != null) {
                    stopAnimationDrawable();
                }
            }
        }
    }

    public void openPlayButton() {
    }

    public void closePlayButton() {
        // Clears the flag without touching the player, so the next click starts playback again.
        isPlayingAudio = false;
    }


    class ViewHolder {
        private TextView tv_english;
        private TextView tv_chinese;
    }


    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopAnimationDrawable();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    public void stopAnimationDrawable() {
        // With one-shot on, the running animation finishes its pass and rests on its last frame
        // instead of stopping abruptly.
        if (animationDrawable != null) animationDrawable.setOneShot(true);
    }

    private void startAnimationDrawable() {
        if (animationDrawable != null) {
            // Looping is turned on, and stop before start makes the animation restart from the
            // first frame, since start does nothing while it runs.
            animationDrawable.setOneShot(false);
            animationDrawable.stop();
            animationDrawable.start();
        }
    }

    public void updateRecorderList() {
        // The contains check keeps each index once.
        if (!listRecorderSize.contains(index)) {
            listRecorderSize.add(index);
        }

    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The host sends "isPass" and "store"; isPass picks the image and store is shown
                // as text.
                case 0:
                    Bundle bundle = msg.getData();
                    Boolean isPass = bundle.getBoolean("isPass");
                    int store = bundle.getInt("store");
                    // A score of 85 marks the page done and re-enables display; a score of 50
                    // after message 1 is ignored, while 50 without an interruption is shown.
                    if (store >= 70) {
                        updateRecorderList();//只要录音成功，就加入到已经做过的队列
                        isCourrent=true;
                    }
                    if(isCourrent){
                        showRecordIsPass(isPass, store);
                    }
                    break;

                case 1://标志着被打断了
                    isCourrent=false;
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public void onResume() {
        // Registered in each onResume, and removed in onDestroyView.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("stopAnimate");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        super.onResume();
    }
}

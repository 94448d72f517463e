/*
 * Shows one sentence of an article exercise as a page: its English and Chinese text, a play button
 * for the sentence's audio clip, and a pass or fail mark. Playback goes through the shared
 * MyMediaPlayer. Before it starts, any recording or recording playback on
 * zycTestArticleExamFor21Fragment.Instance is stopped; this page reads that fragment's state and
 * calls its methods. The handler receives pass results and the trigger for the overall result, and
 * a broadcast with action "stopAnimate" winds down the play icon's animation. Only the page at
 * index 0 starts playing as soon as its view is built.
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

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.entiy.SentenceRecordInfo;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;
import com.jalrodex.ieltstone.widgets.RoundProgressBar;
import com.jalrodex.xiaomajni.jni.Jni;

import java.util.ArrayList;

public class zycTestArticlePager extends Fragment implements View.OnClickListener {

    public static String TAG = "TestArticlePager";
    /**
     * Position of this page; it picks the entry of listEnAudio that is played and decides
     * autoplay.
     */
    private int index;
    private SentenceRecordInfo sentence;
    private ArrayList<String> listEnAudio;
    private ViewHolder holder;
    private Context context;
    private MyMediaPlayer myPlayer;
    /**
     * True from the moment a clip starts until it completes or is stopped; playAndPause reads it
     * to decide whether a tap starts or stops playback.
     */
    public boolean isPlayingAudio;


    private ImageView img_play;
    private ImageView img_ispass;

    private Jni jni;
    private AnimationDrawable animationDrawable;
    RoundProgressBar rb_percent;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 must carry a Bundle with boolean "isPass"; a missing key reads as
                // false and shows the fail image.
                case 0:
                    Bundle data = msg.getData();
                    boolean isPass = data.getBoolean("isPass");
                    showRecordIsPass(isPass);
                    break;
                case 1:
                    // The exam fragment is asked to show its result one second later only once
                    // every sentence has a recording; with 5 clips and 4 recordings nothing is
                    // sent.
                    if (isShowResult()) {
                        zycTestArticleExamFor21Fragment.Instance.resultHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Stores the page index, sentence and clip list straight into the new fragment's fields; all
     * three must be set before onCreateView runs.
     */
    public static zycTestArticlePager getInstance(int index, SentenceRecordInfo sentence, ArrayList<String> listEnAudio) {
        zycTestArticlePager frag = new zycTestArticlePager();
        frag.index = index;
        frag.sentence = sentence;
        frag.listEnAudio = listEnAudio;
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = View.inflate(getActivity(), R.layout.test_item_article_exam_for21, null);
        init();
        initData();
        initView(convertView);
        setListener();
        // Order matters: the player from init and the views and animation from initView must exist
        // before listeners are set and before autoplay.
        if (index == 0) {
            playAtuo();
        }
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
        this.img_play = (ImageView) view.findViewById(R.id.img_article21_listen);
        // The play icon's drawable must be an AnimationDrawable for this cast to succeed; it is
        // the animation started and stopped around playback.
        this.animationDrawable = (AnimationDrawable) img_play.getDrawable();
        this.img_ispass = (ImageView) view.findViewById(R.id.img_ispass);
        view.setTag(holder);
        holder.tv_english.setText(sentence.getSentence());
        holder.tv_chinese.setText(sentence.getSentenceCn());
        isPlayingAudio = false;
    }

    private void setListener() {
        img_play.setOnClickListener(this);
    }

    private void init() {
        context = getActivity();
        myPlayer = MyMediaPlayer.getInstance(context);
    }

    private void showRecordIsPass(boolean isPass) {
        img_ispass.setVisibility(View.VISIBLE);
        if (isPass) {
            img_ispass.setImageResource(R.drawable.recordpass);
        } else {
            img_ispass.setImageResource(R.drawable.recordunpass);
        }
    }

    private boolean isShowResult() {
        // True once the exam fragment holds as many recordings as this page list has audio clips.
        return zycTestArticleExamFor21Fragment.Instance.listRecorderSize.size() == listEnAudio.size();
    }

    private void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_article21_listen:
                playAtuo();
                break;
        }
    }

    public void playAtuo() {
        // Stops the exam fragment's recorder and recording playback first, so only one audio
        // source is active.
        if (zycTestArticleExamFor21Fragment.Instance.isRecording) {
            zycTestArticleExamFor21Fragment.Instance.stopRecorder();
        }
        if (zycTestArticleExamFor21Fragment.Instance.isPlayingRecorder) {
            zycTestArticleExamFor21Fragment.Instance.stopPlayRecorder();
        }
        playAndPause();
    }

    private void playAndPause() {
        if (isPlayingAudio) {
            isPlayingAudio = false;
            stopPlay();
        } else {
            isPlayingAudio = true;
            myPlayer.initMediaPlayerPrivate(listEnAudio.get(index));
            // On natural completion the animation winds down and the flag is cleared, so the next
            // tap starts the clip again.
            myPlayer.play(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopAnimationDrawable();
                    isPlayingAudio = false;
                }
            });
            startAnimationDrawable();
            MobclickAgent.onEvent(getActivity(), "musicPlay");
            // Each start also logs a musicPlay analytics event and tells the exam fragment to save
            // a listen.
            zycTestArticleExamFor21Fragment.Instance.saveLocalLinsten();
        }
    }

    private void stopPlay() {
        // Acts only while the player is actually playing; otherwise the player and animation are
        // left alone.
        if (myPlayer != null && myPlayer.getPlayer() != null && myPlayer.getPlayer().isPlaying()) {
            myPlayer.stop();
            if (animationDrawable != null) {
                stopAnimationDrawable();
            }
        }
    }

    public void openPlayButton() {
    }

    public void closePlayButton() {
        // Clears only the flag; the player itself is not stopped here.
        isPlayingAudio = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    class ViewHolder {
        private TextView tv_english;
        private TextView tv_chinese;
    }

    public void stopAnimationDrawable() {
        if (animationDrawable != null) {
            // Switching to one-shot lets the running animation end after its current pass instead
            // of looping.
            animationDrawable.setOneShot(true);
        }
    }

    private void startAnimationDrawable() {
        if (animationDrawable != null) {
            animationDrawable.setOneShot(false);
            // Stop then start restarts the looping animation from its first frame even if it was
            // already running.
            animationDrawable.stop();
            animationDrawable.start();
        }
    }

    @Override
    public void onResume() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("stopAnimate");
        // Registered on the application context, so onDestroy must unregister it on that same
        // context.
        getActivity().getApplicationContext().registerReceiver(broadcastReceiver, intentFilter);
        super.onResume();
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopAnimationDrawable();
        }
    };

    @Override
    public void onDestroy() {
        getActivity().getApplicationContext().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}

/*
 * Drives a seconds display from a CountDownTimer: each tick turns the remaining milliseconds into
 * elapsed seconds. For codes 1 and 2 it writes them into the bound TextView as elapsed over total
 * minus one. Code 1 also runs the finish listener when the countdown ends, and the elapsed value
 * feeds the recorded-length getters once recording stops.
 */
package com.jalrodex.ieltstone.engine;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

/**
 * 倒计时(录音时间, 播放音频的时间)
 */
public class TimeCount extends CountDownTimer {
    private static final String TAG = "TimeCount";
    private TextView tvTime;
    private int code;
    /**
     * Total whole seconds, from millisInFuture truncated; stays 0 with the two-argument
     * constructor.
     */
    private int countTime;
    private CallBackInterfaceZdy obj;
    private int currentTime;
    private int audioTimeLength;

    public void setOnFinishedListener(CallBackInterfaceZdy obj) {
        this.obj = obj;
    }

    /**
     * Leaves the view null and code 0, so neither onTick nor onFinish touches the UI or calls the
     * listener.
     */
    public TimeCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
    }
    public TimeCount(long millisInFuture, long countDownInterval, TextView tv, int code) {
        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        tvTime = tv;
        this.code = code;
        countTime = (int)(millisInFuture/1000);
    }

    @Override
    public void onFinish() {//计时完毕时触发
        switch(code) {
            case 1:
                Logger.i(TAG, "onFinish");
                if (obj != null) {
                    obj.callBack();
                }
                break;
        }
    }

    /**
     * 停止录音
     */
    public void  stopRecorderView(TextView tv, ImageView iv_play_bt) {
        if (iv_play_bt != null) {
            iv_play_bt.setVisibility(View.INVISIBLE);
        }
        // Counts the second in progress as whole: elapsed 5 gives 6000 ms.
        audioTimeLength = (currentTime + 1) * 1000;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public int getAudioTimeLength() {
        return audioTimeLength;
    }

    public void setAudioTimeLength(int audioTimeLength) {
        this.audioTimeLength = audioTimeLength;
    }

    public String getCurrentTimeStr() {
        return "00''/" + String.format("%02d", currentTime) + "''";
    }

    /**
     * 停止播放音频
     */
    public void  stopPlayAudioView(TextView tv) {
        tv.setText("00''/" + String.format("%02d", (countTime- 1)) + "''");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Example: 31000 ms total gives countTime 31; a tick at 30999 ms left gives lastTime 30,
        // currentTime 1 and the text 01''/30''. The minus one puts an exact second boundary in the
        // lower second.
        int lastTime = (int) ((millisUntilFinished - 1)/1000);
        currentTime = countTime - lastTime;
        Logger.i(TAG, "millisUntilFinished" + millisUntilFinished);
        Logger.i(TAG, "onTickcurrentTime" + currentTime);
        Logger.i(TAG, "onTicklastTime" + lastTime);
        Logger.i(TAG, "onTickcountTime" + countTime);
        switch (code) {
            case 1:
                tvTime.setText(String.format("%02d", currentTime) + "''" + "/" + String.format("%02d", (countTime- 1)) + "''");
                break;
            case 2:
                tvTime.setText(String.format("%02d", currentTime) + "''" + "/" + String.format("%02d", (countTime- 1)) + "''");
                break;
        }
    }

}

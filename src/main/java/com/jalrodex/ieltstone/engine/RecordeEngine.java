/*
 * Declares recording, animation, playback, delete and two-route upload operations whose recorder
 * start always takes an audio name and a time-count string. One overload also takes a RecordView
 * alongside the image view. Stopping the recorder returns a String, and playback controls report
 * through callbacks.
 */
package com.jalrodex.ieltstone.engine;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.example.recordview.widget.RecordView;
import com.jalrodex.ieltstone.widgets.RoundProgressBar;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

public interface RecordeEngine {
    void startRecorder(ImageView iv_recorder, String audioName, String timeCount, CallBackInterfaceZdy obj);

    void startRecorder(RecordView iv_record,ImageView iv_recorder, String audioName, String timeCount, CallBackInterfaceZdy obj);
    String stopRecorder(CallBackInterfaceZdy obj);

    void playAudioAnim(AnimationDrawable frameAnim);

    void stopAudioAnim(AnimationDrawable frameAnim);

    void playAnim(RoundProgressBar progressBar);

    /**
     * Marked deprecated, so the compiler warns at every call through this contract.
     */
    @Deprecated
    void setPlaySpeed(float speed);

    void destoryTimer();

    void delete(String path);
    void playAudio(String filePath,CallBackInterfaceZdy obj);
    void pauseAudio(CallBackInterfaceZdy obj);
    void resumeAudio(CallBackInterfaceZdy obj);
    void stopAudio(CallBackInterfaceZdy obj);
    void uploadFile(String tvName,String fileName,String filePath, CallBackInterfaceZdy callback, int code);
    void uploadFileAli(String tvName,String fileName,String filePath, CallBackInterfaceZdy callback, int code);
}

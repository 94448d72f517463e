/*
 * Declares a record-and-playback contract: starting a recorder on an image view with a time-count
 * string, with or without an audio name, and stopping it for a String. It also covers frame and
 * round-progress animations, playing, pausing, resuming and stopping audio through callbacks,
 * deleting a path, and two upload routes keyed by a code.
 */
package com.jalrodex.ieltstone.engine;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.jalrodex.ieltstone.widgets.RoundProgressBar;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

public interface CorrectEngine {

    void startRecorder(ImageView iv_recorder, String timeCount, CallBackInterfaceZdy obj);

    void startRecorder(ImageView iv_recorder, String audioName, String timeCount, CallBackInterfaceZdy obj);

    String stopRecorder(CallBackInterfaceZdy obj);

    void playAudioAnim(AnimationDrawable frameAnim);

    void stopAudioAnim(AnimationDrawable frameAnim);

    void playAnim(RoundProgressBar progressBar);

    @Deprecated
    void setPlaySpeed(float speed);

    void destoryTimer();

    void delete(String path);

    void playAudio(String filePath,CallBackInterfaceZdy obj);
    void pauseAudio(CallBackInterfaceZdy obj);

    void resumeAudio(CallBackInterfaceZdy obj);
    void stopAudio(CallBackInterfaceZdy obj);

    void uploadFile(String audioPath,String fileName,String filePath,CallBackInterfaceZdy callback,final int code);

    void uploadFileAli(String audioPath,String fileName,String filePath,CallBackInterfaceZdy callback,final int code);
}

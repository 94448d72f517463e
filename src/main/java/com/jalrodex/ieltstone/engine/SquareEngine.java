/*
 * Declares a recorder contract like the others here but with one upload method and no
 * frame-animation calls; its playAudio also takes an ImageView.
 */
package com.jalrodex.ieltstone.engine;

import android.widget.ImageView;

import com.jalrodex.ieltstone.widgets.RoundProgressBar;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

public interface SquareEngine {
    void startRecorder(ImageView iv_recorder, CallBackInterfaceZdy obj);

    String stopRecorder(CallBackInterfaceZdy obj);

    void playAnim(RoundProgressBar progressBar);

    @Deprecated
    void setPlaySpeed(float speed);

    void destoryTimer();

    void delete(String path);

    void playAudio(String filePath, ImageView iv_replay, CallBackInterfaceZdy obj);
    void pauseAudio(CallBackInterfaceZdy obj);

    void resumeAudio(CallBackInterfaceZdy obj);
    void stopAudio(CallBackInterfaceZdy obj);

    void uploadFile(String audioPath,String fileName,String filePath,CallBackInterfaceZdy callback,final int code);
}

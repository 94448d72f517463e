/*
 * Declares the same recorder, animation, playback, delete and two-route upload operations as the
 * other engine contracts here. The difference is that starting the recorder takes only the image
 * view and a callback, with no audio name or time count, and stopping it returns a String.
 */
package com.jalrodex.ieltstone.engine;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.jalrodex.ieltstone.widgets.RoundProgressBar;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

public interface ReadAfterEngine {
    void startRecorder(ImageView iv_recorder, CallBackInterfaceZdy obj);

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
    void uploadFile(String audioPath,String fileName,String filePath,CallBackInterfaceZdy obj,int code);
    void uploadFileAli(String audioPath,String fileName,String filePath,CallBackInterfaceZdy obj,int code);
}

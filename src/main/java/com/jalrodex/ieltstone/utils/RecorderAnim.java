/*
 * Drives a recording level indicator. A background thread samples the recorder's peak amplitude
 * every 100 ms while status is 2 and posts message 0 to a Handler. The Handler then sets the
 * ImageView to one of five tape images chosen by amplitude band. Callers must set status to 2
 * before mythreadRun, or the loop ends at once. Setting any other value stops it within about one
 * sleep.
 */
package com.jalrodex.ieltstone.utils;

import android.annotation.SuppressLint;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.jalrodex.ieltstone.R;

public class RecorderAnim {
    private ImageView xm_pg_rl_iv_record_anim;
    /**
     * Holds the last sampled amplitude. The worker thread writes it and the handler's thread reads
     * it.
     */
    private double voiceValue;
    /**
     * 2 keeps the sampling loop running, and any other value ends it.
     */
    private int status;
    private android.media.MediaRecorder mediaRecorder;

    private static final String TAG = RecorderAnim.class.getSimpleName();
    private Thread recordThread;

    public RecorderAnim(MediaRecorder mediaRecorder, ImageView iv ) {
        this.mediaRecorder = mediaRecorder;
        xm_pg_rl_iv_record_anim =iv;
    }

    /**
     * Each call starts a new thread, and the field keeps only the latest one.
     */
    public void mythreadRun(){
        recordThread = new Thread(ImgThread);
        recordThread.start();
    }

    private Runnable ImgThread = new Runnable() {
        @SuppressLint("HandlerLeak")
        Handler imgHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                         // Message 0 maps to the five wider bands of setDialogImageFast.
                         setDialogImageFast();
                        break;
                }
            };
        };
        @Override
        public void run() {
            while (2 == status){
                try {
                    Thread.sleep(100);
                    // status is checked again after the sleep, so a stop during the wait skips the
                    // last sample.
                    if (2 == status && mediaRecorder != null) {
                        // getMaxAmplitude returns the peak since the previous call, so each sample
                        // covers roughly the last 100 ms.
                        voiceValue = mediaRecorder.getMaxAmplitude();
                        imgHandle.sendEmptyMessage(0);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    System.err.println("");
                }
            }
        }
    };

    public void setStatus(int status){
        this.status = status;
    }

    /**
     * Uses five bands: below 800, 800 to 1600, 1600 to 3200, 3200 to 5000 and above 5000. For
     * example, 2500 shows tape_1's third step, tpo_btn_tape_3.
     */
    public  void setDialogImage() {
        //动画图片：声音正常
        if (voiceValue < 800.0) {
            xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_1);
        } else if (voiceValue > 800.0 && voiceValue < 1600.0) {
            xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_2);
        } else if (voiceValue > 1600.0 && voiceValue < 3200.0) {
            xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_3);
        } else if (voiceValue > 3200.0 && voiceValue < 5000.0) {
            xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_4);
        } else if (voiceValue > 5000.0) {
            xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_5);
        } else if (voiceValue > 7000.0 && voiceValue < 10000.0){
        }else if (voiceValue > 10000.0 && voiceValue < 14000.0){
        }else if (voiceValue > 14000.0 && voiceValue < 17000.0){
        }else if (voiceValue > 17000.0 && voiceValue < 20000.0){
        }else if (voiceValue > 20000.0 && voiceValue < 24000.0){
        }else if (voiceValue > 24000.0 && voiceValue < 28000.0){
        }else if (voiceValue > 28000.0){
        }
    }

    /**
     * Uses wider bands than setDialogImage: below 2000, 2000 to 3000, 3000 to 5000, 5000 to 8000
     * and above 8000. A louder input is needed to reach each image. For example, 6000 shows
     * tpo_btn_tape_4.
     */
    public  void setDialogImageFast() {
        //动画图片：声音正常
        if (voiceValue < 2000.0) {
            xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_1);
        } else if (voiceValue > 2000.0 && voiceValue < 3000.0) {
            xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_2);
        } else if (voiceValue > 3000.0 && voiceValue < 5000.0) {
            xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_3);
        } else if (voiceValue > 5000.0 && voiceValue < 8000.0) {
            xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_4);
        } else if (voiceValue > 8000.0) {
            xm_pg_rl_iv_record_anim.setImageResource(R.drawable.tpo_btn_tape_5);
        } else if (voiceValue > 7000.0 && voiceValue < 10000.0){
        }else if (voiceValue > 10000.0 && voiceValue < 14000.0){
        }else if (voiceValue > 14000.0 && voiceValue < 17000.0){
        }else if (voiceValue > 17000.0 && voiceValue < 20000.0){
        }else if (voiceValue > 20000.0 && voiceValue < 24000.0){
        }else if (voiceValue > 24000.0 && voiceValue < 28000.0){
        }else if (voiceValue > 28000.0){
        }
    }

}

/*
 * Shows English and Chinese answer-approach text from intent extras and plays a sample audio clip
 * from vedioUrl. Tapping the image plays a cached file named id + ".wav" under path; if that file
 * is missing, FinalHttp downloads it there first, and playback then goes through the MKRecorder
 * singleton. flag blocks repeated taps while a download runs. The image's frame animation loops
 * during playback and is told to finish when the clip completes. onPause stops playback, and
 * onDestroy stops any download and deletes the file it produced.
 */
package com.jalrodex.ieltstone.ui.study.spoken;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.utils.MKRecorder;

import java.io.File;
import java.net.URLEncoder;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * 答题思路页面
 */
public class ThinkingActivity extends BaseActivity implements View.OnClickListener {
    private MediaPlayer player;
    private ImageView image;
    private TextView eng_answer;
    private TextView ch_answer;
    private ProgressBar progress;
    /**
     * Cache folder on external storage, created in initView if it is missing. Clips are stored
     * here as id + ".wav".
     */
    String path = Environment.getExternalStorageDirectory().toString() + File.separator + "xiaohorse" + File.separator;
    private AnimationDrawable animation;
    private FinalHttp fp;
    /**
     * True when idle, and false from a tap until its download succeeds or fails.
     */
    private boolean flag = true;
    private int id;
    private String vedioUrl;
    private HttpHandler handler;
    private ProgressDialog loadingDialog;
    private TextView tv_url_null;
    private String english;
    private String chinese;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thinking);
        setBarTitle("答题思路", R.drawable.top_title);
        setLeftButton("返回", R.drawable.new_back, this);
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        vedioUrl = intent.getStringExtra("vedioUrl");
        // Defaults to 0 when the extra is missing, which makes the cache file "0.wav".
        id = intent.getIntExtra("id", 0);
        english = intent.getStringExtra("english");
        chinese = intent.getStringExtra("chinese");
        // Null or empty text shows the placeholder message instead.
        if (TextUtils.isEmpty(english)) {
            eng_answer.setText("暂无答题思路");
        } else {
            eng_answer.setText(english);
        }

        if (TextUtils.isEmpty(chinese)) {
            ch_answer.setText("暂无答题思路");
        } else {
            ch_answer.setText(chinese);
        }
        // Without a URL, the image is hidden so that no tap can start a download.
        if (TextUtils.isEmpty(vedioUrl)) {
            tv_url_null.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
        } else {
            tv_url_null.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void init() {
    }

    private void initLoadingDialog() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getResources().getString(R.string.load_course));
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initView() {
        File myFile = new File(path);
        // Creates the folder so the download has somewhere to write its target file.
        if (!myFile.exists()) {
            myFile.mkdirs();
        }
        // Released in onDestroy. The clip itself is played through MKRecorder.
        player = new MediaPlayer();
        fp = new FinalHttp();
        image = (ImageView) this.findViewById(R.id.img_think_sample);
        image.setOnClickListener(this);
        // 获得 ImageView 中的动画对象
        animation = (AnimationDrawable) image.getBackground();

        eng_answer = (TextView) this.findViewById(R.id.tv_english_answer);
        ch_answer = (TextView) this.findViewById(R.id.tv_chinese_answer);
        progress = (ProgressBar) this.findViewById(R.id.pb_ishow);
        tv_url_null = (TextView) super.findViewById(R.id.tv_url_null);
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_think_sample:
                // Ignores taps while a download started by an earlier tap is still running.
                if (flag) {
                    flag = false;
                    File file = new File(path + id + ".wav");
                    if (file.exists()) {
                        // Playing an already cached file needs no lock, so flag is reset at once.
                        flag = true;
                        startAnimationDrawable();
                        MKRecorder.getInstance().startPlay(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // The completion listener is attached once the player is prepared,
                                // so the animation stops when the clip ends.
                                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        stopAnimationDrawable();
                                    }
                                });
                            }
                        }, path + id + ".wav");
                    } else {
                        FinalHttp fp = new FinalHttp();
                        progress.setVisibility(View.VISIBLE);

                        try {
                            int local = vedioUrl.lastIndexOf("/");
                            String temp = vedioUrl.substring(local + 1);
                            String front = vedioUrl.replace(temp, "");
                            String name = front + URLEncoder.encode(temp, "utf-8");
                            // Only spaces are escaped in the URL; for example, "a b.wav" becomes
                            // "a%20b.wav".
                            handler = fp.download(vedioUrl.replaceAll(" ", "%20"), path + id + ".wav", new AjaxCallBack<File>() {
                                @Override
                                public void onSuccess(File t) {
                                    // Re-enables taps, hides the progress bar and plays the newly
                                    // saved file.
                                    flag = true;
                                    startAnimationDrawable();
                                    progress.setVisibility(View.INVISIBLE);
                                    MKRecorder.getInstance().startPlay(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    stopAnimationDrawable();
                                                }
                                            });
                                        }
                                    }, path + id + ".wav");
                                }

                                @Override
                                public void onLoading(long count, long current) {
                                    System.out.println(current + "////" + count);
                                }

                                @Override
                                public void onFailure(Throwable t, int errorNo, String strMsg) {
                                    flag = true;
                                    progress.setVisibility(View.INVISIBLE);
                                    File partial = new File(path + id + ".wav");
                                    if (partial.exists()) {
                                        // Deleting the incomplete file makes the next tap download
                                        // again instead of playing a truncated clip.
                                        partial.delete();
                                    }
                                    super.onFailure(t, errorNo, strMsg);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case R.id.btn_Left:
            case R.id.tv_left:
                finish();
                break;

        }

    }

    private void stopAnimationDrawable() {
        if (animation != null) {
            // Turning one-shot on while the animation runs makes it stop after the current pass
            // reaches its last frame.
            animation.setOneShot(true);
        }
    }

    private void startAnimationDrawable() {
        if (animation != null) {
            animation.setOneShot(false);
            // Stopping before starting restarts the animation from its first frame.
            animation.stop();
            animation.start();
        }

    }

    @Override
    protected void onDestroy() {
        // handler stays set after a download finishes, so any file downloaded during this visit is
        // deleted here, while a file that was already cached before the visit is kept.
        if (handler != null) {
            handler.stop();
            File file = new File(path + id + ".wav");
            if (file.exists()) {
                file.delete();
            }
        }
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onPause() {
        // Stops playback whenever the screen leaves the foreground.
        MKRecorder.getInstance().stopPlay();
        super.onPause();
    }

}

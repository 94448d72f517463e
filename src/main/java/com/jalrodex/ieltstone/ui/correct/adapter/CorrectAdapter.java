/*
 * Binds a list of CorrectBean answers to rows showing the question, practice and finish times,
 * sub-score bars, an expandable comment area and an audio play button. Playback is driven through
 * redraws: a click sets the row's play flag and calls notifyDataSetChanged, then getView starts
 * the download with this adapter as the AudioCallBack. After that, audioLoadSuccess starts a
 * countdown and MKRecorder playback. Preparation, completion, countdown finish, a player reset or
 * a load failure each set or clear the flag and redraw again. The adapter-wide playState and the
 * static lastPlayPosition record the current phase and row, and stopAllDoing tears the whole
 * sequence down.
 */
package com.jalrodex.ieltstone.ui.correct.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbelix.aframe.audio.AudioCallBack;
import com.welbelix.aframe.audio.MKAudio;
import com.welbelix.aframe.utils.SystemTool;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.entiy.CorrectBean;
import com.jalrodex.ieltstone.tools.ListTimeCount;
import com.jalrodex.ieltstone.ui.correct.inter.JumpInterface;
import com.jalrodex.ieltstone.utils.MKRecorder;
import com.jalrodex.ieltstone.utils.RatingBarUtils;
import com.jalrodex.spoken.utils.SpokenLoger;

import java.util.ArrayList;

public class CorrectAdapter extends BaseAdapter implements AudioCallBack {
    // 声明变量
    private MKAudio mkAudio;
    /**
     * The caller's list is kept as given, and the expand and play flags are changed on its beans
     * in place.
     */
    private ArrayList<CorrectBean> mBeanList;
    private Context mContext;
    /**
     * A single frame animation is shared by whichever row is playing; stopAllDoing drops it, so
     * the next playback builds a new one.
     */
    AnimationDrawable framAnim;
    /**
     * Holds 0 while idle or loading and 1 once the player is prepared. It belongs to the adapter
     * rather than a bean, so it only describes the row whose play flag is set.
     */
    private int playState = 0; // 播放状态

    // 保存最后播放的那条  如果一旦关闭页面 停掉
    private static int lastPlayPosition = -1;

    /**
     * Counts down the current clip; it is replaced on each successful load and nulled by
     * stopAllDoing.
     */
    ListTimeCount timeCount = null;
    /**
     * Copied from the playing row's length in getView so that audioLoadSuccess can size the
     * countdown.
     */
    private int countTime = 0;

    /**
     * The duration label that receives countdown ticks; it is null when no visible row should be
     * updated.
     */
    private TextView mTextView = null;
    private boolean flag = true;
    /**
     * Called with the row position after its expand arrow is tapped.
     */
    private JumpInterface listener = null;

    // 构造函数
    public CorrectAdapter(Context context, ArrayList<CorrectBean> arrayList) {
        super();
        this.mBeanList = arrayList;
        this.mContext = context;
        mkAudio = MKAudio.getInstance();
    }

    public int getCount() {
        // Returning 0 for a null list means getView is never asked for a row, so it can call
        // mBeanList.get without a null check.
        return mBeanList != null ? mBeanList.size() : 0;
    }

    public Object getItem(int position) {
        return (mBeanList != null) ? mBeanList.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            // A view is inflated only when there is none to recycle, and its child views are
            // looked up once and kept in the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_s_correct, null);
            viewHolder = new ViewHolder();

            viewHolder.mQuestionContentTv = (TextView) convertView.findViewById(R.id.tv_english_answer);

            viewHolder.mTimeTv = (TextView) convertView.findViewById(R.id.spoken_date_cnt_tv);
            viewHolder.mPlayImg = (ImageView) convertView.findViewById(R.id.spoken_net_play_img);
            viewHolder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.spoken_net_progress);
            viewHolder.mCountTimeTv = (TextView) convertView.findViewById(R.id.spoken_net_playtime_tv);
            viewHolder.mPlayRl = (RelativeLayout) convertView.findViewById(R.id.correct_item_record);
            viewHolder.score = (TextView) convertView.findViewById(R.id.correct_score_tv);
            viewHolder.mFenshuRl = (RelativeLayout) convertView.findViewById(R.id.correct_fenshu_rl);

            viewHolder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.item_correct_expand_ll);
            viewHolder.mCorrectContentRtb = (RatingBar) convertView.findViewById(R.id.spoken_correct_content_ratingb);
            viewHolder.mCorrectGrammerRtb = (RatingBar) convertView.findViewById(R.id.spoken_correct_gramer_ratingb);
            viewHolder.mCorrectCoherenceRtb = (RatingBar) convertView.findViewById(R.id.spoken_correct_coherence_ratingb);
            viewHolder.mCorrectVocabularyRtb = (RatingBar) convertView.findViewById(R.id.spoken_correct_vocabulary_ratingb);
            viewHolder.mComprehensiveScoreRb = (RatingBar) convertView.findViewById(R.id.spoken_correct_sum_ratingb);

            // Tenth-sized steps let a bar show fractional scores such as 3.7 instead of snapping
            // to coarser steps.
            viewHolder.mCorrectContentRtb.setStepSize(0.1f);
            viewHolder.mCorrectGrammerRtb.setStepSize(0.1f);
            viewHolder.mCorrectCoherenceRtb.setStepSize(0.1f);
            viewHolder.mCorrectVocabularyRtb.setStepSize(0.1f);
            viewHolder.mComprehensiveScoreRb.setStepSize(0.1f);


            viewHolder.mComment = (TextView) convertView.findViewById(R.id.correct_evaluate_tv);
            viewHolder.expand = (ImageView) convertView.findViewById(R.id.img_expand);
            viewHolder.time_finish = (TextView) convertView.findViewById(R.id.spoken_date_tv);

            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();
        CorrectBean correctBean = mBeanList.get(position);
        // 填充各选项的评分
        RatingBarUtils.setRating(viewHolder.mCorrectContentRtb, correctBean.getContentScore());
        RatingBarUtils.setRating(viewHolder.mCorrectGrammerRtb, correctBean.getSyntaxScore());
        RatingBarUtils.setRating(viewHolder.mCorrectCoherenceRtb, correctBean.getCoherentScore());
        RatingBarUtils.setRating(viewHolder.mCorrectVocabularyRtb, correctBean.getWordbaseScore());
        viewHolder.score.setText(correctBean.getComprehensiveScore() + "");

        // 答案提交时间
        viewHolder.time_finish.setText(SystemTool.getTimFromStamp(Long.parseLong(correctBean.getFinishTime() + "")));

        // Both branches set every visibility explicitly, because a recycled row may still carry
        // the state of another item.
        if (!correctBean.isIsCorrected()) { // 是否批改过
            viewHolder.expand.setVisibility(View.GONE);
            viewHolder.mComprehensiveScoreRb.setVisibility(View.GONE);
            viewHolder.mFenshuRl.setVisibility(View.GONE);
            viewHolder.score.setVisibility(View.GONE);
        } else {
            viewHolder.expand.setVisibility(View.VISIBLE);
            viewHolder.mFenshuRl.setVisibility(View.VISIBLE);
            viewHolder.mComprehensiveScoreRb.setVisibility(View.VISIBLE);
            RatingBarUtils.setRating(viewHolder.mComprehensiveScoreRb, correctBean.getComprehensiveScore());
            viewHolder.score.setVisibility(View.VISIBLE);

        }

        // 是否展开
        if (correctBean.isExpand()) {
            // The comment text is filled in only for expanded rows, since the section stays hidden
            // otherwise.
            viewHolder.mLinearLayout.setVisibility(View.VISIBLE);
            viewHolder.expand.setImageResource(R.drawable.arrow_correct_close);
            viewHolder.mComment.setText(correctBean.getComment());
        } else {
            viewHolder.expand.setImageResource(R.drawable.arrow_correct_open);
            viewHolder.mLinearLayout.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind so that it captures this call's position.
        viewHolder.expand.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Flips the bean's expand flag and redraws, which swaps the arrow image and shows
                // or hides the section.
                CorrectBean bean = mBeanList.get(position);
                bean.setExpand(!bean.isExpand());
                mBeanList.set(position, bean);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.jumpToInterface(position);
                }
            }
        });

        // 问题内容及练习时间
        viewHolder.mQuestionContentTv.setText(correctBean.getContent() + "");
        viewHolder.mTimeTv.setText(SystemTool.getTimFromStamp(Long.parseLong(correctBean.getCreateTime())));
        // A row with the play flag is either loading (playState 0) or playing (playState 1).
        if (correctBean.isPlayFlag()) {

            // Detaches ticks from whatever label held them; the playing branch below reattaches
            // them to this row.
            mTextView = null;
            if (playState == 0) {
                viewHolder.mProgressBar.setVisibility(View.VISIBLE);
                viewHolder.mPlayImg.setVisibility(View.GONE);
                // Shows the spinner and the full length, saves the length for the countdown, then
                // starts the download, which ends in audioLoadSuccess or audioLoadFailure.
                countTime = correctBean.getLength();
                viewHolder.mCountTimeTv.setText(correctBean.getLength() + "\"");
                mkAudio.setAudioCallBack(this);
                mkAudio.startDownload(viewHolder.mPlayRl, correctBean.getAudioUrl());
            } else if (playState == 1) {
                viewHolder.mProgressBar.setVisibility(View.GONE);
                viewHolder.mPlayImg.setVisibility(View.VISIBLE);
                // The frames are built only once and reused for later plays until stopAllDoing
                // clears them.
                if (framAnim == null) {
                    framAnim = new AnimationDrawable();
                    framAnim.addFrame(mContext.getResources().getDrawable(R.drawable.spoken_volume_1), 200);
                    framAnim.addFrame(mContext.getResources().getDrawable(R.drawable.spoken_volume_2), 200);
                    framAnim.addFrame(mContext.getResources().getDrawable(R.drawable.spoken_volume_3), 200);
                }
                viewHolder.mPlayImg.setBackground(framAnim);
                framAnim.setOneShot(false);
                // AnimationDrawable.start does nothing while the animation is already running, so
                // stopping it first makes it restart on each bind.
                framAnim.stop();
                framAnim.start();
                if (timeCount != null) {
                    // Ticks from the countdown now write the remaining time into this row's
                    // duration label.
                    mTextView = viewHolder.mCountTimeTv;
                    timeCount.setOnTickListener(new ListTimeCount.OnTickListener() {
                        @Override
                        public void onTick(String time) {
                            if (mTextView != null)
                                mTextView.setText(time);
                        }
                    });
                } else {
                    SpokenLoger.d(flag, "if playState == else", "playstate-->>" + playState);
                }
            } else if (playState == 2) {
                SpokenLoger.d(flag, "if playState == 2", "playstate-->>" + playState);
                viewHolder.mCountTimeTv.setText(correctBean.getLength() + "\"");
            }
        } else {
            // When a recycled view that was the tick target now shows an idle item, it is detached
            // so that countdown text does not appear in the wrong row.
            if (mTextView == viewHolder.mCountTimeTv) {
                mTextView = null;
            }
            viewHolder.mProgressBar.setVisibility(View.GONE);
            viewHolder.mPlayImg.setVisibility(View.VISIBLE);
            viewHolder.mPlayImg.setBackgroundResource(R.drawable.spoken_volume_3);
            viewHolder.mCountTimeTv.setText(correctBean.getLength() + "\"");
        }

        // The row position is stored on the button so the single shared clickListener can tell
        // which item was tapped.
        viewHolder.mPlayRl.setTag(new Integer(position));
        viewHolder.mPlayRl.setOnClickListener(clickListener);
        return convertView;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            // Tapping the row that is already flagged stops it. Detaching the audio callback keeps
            // a download still in progress from starting playback later.
            if (mBeanList.get(position).isPlayFlag()) {
                MKRecorder.getInstance().stopPlay();
                mkAudio.setAudioCallBack(null);
                playState = 0;
                setPositionBean(position, false, 0);
                if (timeCount != null) {
                    timeCount.stop();
                }
            } else {
                // Tapping a different row first stops and unflags the previous one. Flagging the
                // new row with state 0 then makes the next getView start its download.
                if (lastPlayPosition != -1) {
                    MKRecorder.getInstance().stopPlay();
                    playState = 0;
                    setPositionBean(lastPlayPosition, false, 0);
                }
                if (timeCount != null) {
                    timeCount.stop();
                }
                lastPlayPosition = position;
                setPositionBean(position, true, 0);
            }
        }
    };

    private void setPositionBean(int position, boolean playFlag, int playState) {
        // This guards against a stale lastPlayPosition after the list shrinks, while the redraw
        // below still runs.
        if (position < mBeanList.size()) {
            CorrectBean correctBean = mBeanList.get(position);
            correctBean.setPlayFlag(playFlag);
            correctBean.setPlayState(playState);
            SpokenLoger.d(flag, "", "playFlag-->>:" + playFlag + ":playState" + playState);
            mBeanList.set(position, correctBean);
        }
        this.notifyDataSetChanged();
    }


    public void audioLoadSuccess(final String filePath) {
        SpokenLoger.d("audioLoadSuccess", filePath);

        if (timeCount != null) {
            timeCount.stop();
        }
        SpokenLoger.d(flag, "if playState == 0", "time" + countTime);
        // The countdown lasts one second longer than the clip and ticks every second; a 5-second
        // clip gives (5 + 1) * 1000 = 6000 ms. When it finishes, the row is reset in case
        // completion never fires.
        timeCount = new ListTimeCount((countTime + 1) * 1000L, 1000L, new ListTimeCount.FinishListener() {

            public void onFinish(int time) {
                playState = 0;
                SpokenLoger.d(flag, "onFinish", "playstate-->>" + playState + "\nlastPlayPosition--" + lastPlayPosition);
                if (lastPlayPosition != -1) {
                    setPositionBean(lastPlayPosition, false, 0);
                }
            }
        });
        timeCount.start();
        MKRecorder.getInstance().startPlay(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Preparation marks the row as playing, so its redraw swaps the spinner for the
                // animation and attaches the countdown text.
                playState = 1;
                SpokenLoger.d(flag, "onPreared playState == 1", "playstate-->>" + playState);
                SpokenLoger.d(flag, "onPreared ", "lastPalyPosition-->>" + lastPlayPosition);
                if (lastPlayPosition != -1) {
                    setPositionBean(lastPlayPosition, true, 1);
                }
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer player) {
                        playState = 0;
                        SpokenLoger.d(flag, "onCompletion playState == 0", "playstate" + playState);
                        if (lastPlayPosition != -1) {
                            setPositionBean(lastPlayPosition, false, 0);
                        }
                    }
                });
            }
        }, new MKRecorder.ResetListener() {
            @Override
            public void resetListener(String path) {
                // When the player is reset onto a different file while this one is playing, this
                // row is cleared so it stops showing playback.
                if (!filePath.equals(path)) {  //判断是否是同一个文件
                    if (playState == 1) { //判断为播放文件时状态
                        playState = 0;
                        if (lastPlayPosition != -1) {
                            setPositionBean(lastPlayPosition, false, 0);
                        }
                    }
                }
            }
        }, filePath);

    }

    /**
     * 音频加载失败
     */
    public void audioLoadFailure(final String url, String message) {
        SpokenLoger.e(url, message);
        // A failed download returns the row from the spinner to the idle play icon.
        playState = 0;
        if (lastPlayPosition != -1) {
            setPositionBean(lastPlayPosition, false, 0);
        }
    }

    /**
     * 停止所有动作
     */
    public void stopAllDoing() {
        // Clears the animation, the countdown and the player, and detaches the callback so a
        // pending download cannot start playback afterwards; then the last row is unflagged and
        // redrawn.
        framAnim = null;
        if (timeCount != null) {
            timeCount.stop();
        }
        timeCount = null;
        // Playback is stopped in every state: playState can still read 0 while the player plays.
        if (playState != 0) {
            playState = 0;
        }
        MKRecorder.getInstance().stopPlay();
        mkAudio.setAudioCallBack(null);
        if (lastPlayPosition != -1) {
            setPositionBean(lastPlayPosition, false, 0);
        }
    }

    /**
     * 音频加载
     */
    @Override
    public void audioLoading(View loadingView) {

    }

    /**
     * The listener is invoked only after an expand toggle, with that row's position.
     */
    public void setJumpToLastPosition(JumpInterface listener) {
        this.listener = listener;
    }


    /**
     * Caches a row's child views once per inflated view, so recycled rows skip findViewById.
     */
    static class ViewHolder {

        ImageView expand;

        TextView mQuestionContentTv; // 问题内容
        TextView mCorrectTimeTv; // 批改时间

        TextView mTimeTv; // 练习时间
        ImageView mPlayImg; // 播放按钮
        ProgressBar mProgressBar; // 加载音频时显示
        TextView mCountTimeTv; // 时长
        RelativeLayout mPlayRl;
        TextView score;
        RelativeLayout mFenshuRl;
        TextView time_finish;
        LinearLayout mLinearLayout = null;
        RatingBar mCorrectContentRtb = null;
        RatingBar mCorrectGrammerRtb = null;
        RatingBar mCorrectCoherenceRtb = null;
        RatingBar mCorrectVocabularyRtb = null;
        RatingBar mComprehensiveScoreRb;
        TextView mComment;

    }


}

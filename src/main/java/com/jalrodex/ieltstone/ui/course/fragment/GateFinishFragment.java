/*
 * Shows the score of a finished gate: a colored ring, a pass state, a summary of the questions
 * answered, and buttons whose labels and visibility depend on the gate type. On creation it
 * broadcasts "invisibletitle" and reads the score, counts, current and next gate and classId from
 * the arguments. It then builds the view and submits the score when it passes and beats the stored
 * one. Repeat and next hand a gate back to the registered GateFinishCallBackListener, so
 * setCountResultListener must be called before they are tapped. The extra button shown for chapter
 * and E2CH gates opens the listening or vocabulary practice instead.
 */
package com.jalrodex.ieltstone.ui.course.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.entiy.GateInfo;
import com.jalrodex.ieltstone.requestData.Request21Info;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.ui.newhomepage.ListenPracticeActivity2;
import com.jalrodex.ieltstone.ui.newhomepage.NewVocabularyActivity;
import com.jalrodex.ieltstone.view.callback.GateFinishCallBackListener;
import com.jalrodex.ieltstone.view.callback.RequestFinishListener;

/**
 * 结果
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GateFinishFragment extends Fragment implements View.OnClickListener {

    private final String TAG = "GateFinishFragment";
    private ImageView round;
    private int classId;

    private RelativeLayout loadLayout;
    private GateInfo currentGate;
    private int currentScore;

    private GateFinishCallBackListener mListener;
    private LinearLayout result_layout;
    private GateInfo nextGate;
    private int nums;// 总题量.
    private int rightNum;// 答对的数量

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.result_fragment, null);

        // A broadcast with action "invisibletitle" goes out each time this view is created.
        Intent intent = new Intent("invisibletitle");
        getActivity().sendBroadcast(intent);

        Bundle bundle = getArguments();
        // Without arguments the counts and score stay 0 and both gates stay null.
        if (bundle != null) {
            currentScore = bundle.getInt("currentScore");
            nums = bundle.getInt("nums");
            rightNum = bundle.getInt("rightNum");
            currentGate = bundle.getParcelable("currentGate");
            nextGate = bundle.getParcelable("nextGate");
            classId = bundle.getInt("classId");
        }
        initView(view);
        pushScore();
        return view;
    }

    /**
     * 设置算分回调监听器
     *
     * @param listener
     */
    public void setCountResultListener(GateFinishCallBackListener listener) {
        mListener = listener;
    }

    /**
     * 初始化数据
     *
     * @param view
     */
    private void initView(View view) {
        round = (ImageView) view.findViewById(R.id.img_round);
        loadLayout = (RelativeLayout) view.findViewById(R.id.layout_load);
        // The loading layer stays up until pushScore hides it, either at once or after the submit
        // request finishes.
        loadLayout.setVisibility(View.VISIBLE);
        result_layout = (LinearLayout) view.findViewById(R.id.gate_result_bg);

        ImageView typeImage = (ImageView) view.findViewById(R.id.type);
        TextView tvState = (TextView) view.findViewById(R.id.score_state);
        TextView tvStateTips = (TextView) view.findViewById(R.id.state_tips);
        TextView tvScore = (TextView) view.findViewById(R.id.score);
        ImageView scoreLevelImage = (ImageView) view.findViewById(R.id.score_level);
        Button btRepeat = (Button) view.findViewById(R.id.repeat_gate);
        Button btNext = (Button) view.findViewById(R.id.next_gate);
        Button btNext1 = (Button) view.findViewById(R.id.next_gate1);

        // With nums 10, rightNum 8 and currentScore 80 this reads
        // 本次闯关共10题，8道题选择正确，正确率80%(80%过关，90%优秀); the score is taken from the arguments, not worked
        // out from the counts.
        tvStateTips.setText("本次闯关共" + nums + "题，" + rightNum + "道题选择正确，正确率" + currentScore + "%(80%过关，90%优秀)");

        btNext.setOnClickListener(this);
        btNext1.setOnClickListener(this);
        btRepeat.setOnClickListener(this);

        // Word, sentence, picture and CH2E gates share one setup: the extra button is hidden,
        // repeat is labelled replay, and next appears with the doplay label only at 80 or more.
        // Chapter and E2CH gates hide next and show the extra button whatever the score.
        switch (currentGate.getType()) {
            case GateInfo.WordType:
                btNext1.setVisibility(View.GONE);
                btRepeat.setText(getString(R.string.replay));
                if (currentScore >= 80){
                    btNext.setVisibility(View.VISIBLE);
                    btNext.setText(getString(R.string.doplay));
                }else {
                    btNext.setVisibility(View.GONE);
                }
                break;
            case GateInfo.SentenceType:
                btNext1.setVisibility(View.GONE);
                btRepeat.setText(getString(R.string.replay));
                if (currentScore >= 80){
                    btNext.setVisibility(View.VISIBLE);
                    btNext.setText(getString(R.string.doplay));
                }else {
                    btNext.setVisibility(View.GONE);
                }
                break;
            case GateInfo.ChapterType:
                btNext.setVisibility(View.GONE);
                btNext1.setVisibility(View.VISIBLE);
                // Chapter gates get the article repeat label, and the extra button leads back to
                // listening practice.
                btRepeat.setText(getString(R.string.practice_repeat_article));
                btNext1.setText("返回听力练习");
                break;
            case GateInfo.PicType:
                btNext1.setVisibility(View.GONE);
                btRepeat.setText(getString(R.string.replay));
                if (currentScore >= 80){
                    btNext.setVisibility(View.VISIBLE);
                    btNext.setText(getString(R.string.doplay));
                }else {
                    btNext.setVisibility(View.GONE);
                }
                break;
            case GateInfo.CH2EType:
                btNext1.setVisibility(View.GONE);
                btRepeat.setText(getString(R.string.replay));
                if (currentScore >= 80){
                    btNext.setVisibility(View.VISIBLE);
                    btNext.setText(getString(R.string.doplay));
                }else {
                    btNext.setVisibility(View.GONE);
                }
                break;
            case GateInfo.E2CHType:
                btNext.setVisibility(View.GONE);
                btNext1.setVisibility(View.VISIBLE);
                btRepeat.setText(getString(R.string.replay));
                btNext1.setText("总成绩单");
                // This second label replaces the first, so the button reads 返回词汇练习.
                btNext1.setText("返回词汇练习");
                break;
            default:
                break;
        }

        int score = currentScore;
        // The score is shown as plain text, for example 85 shows as "85".
        tvScore.setText(score + "");
        // Bands: 90 and above is high pass, below 80 fails, and 80 up to 89 is a pass. A score
        // of exactly 90 therefore shows the high pass state.
        if (score >= 90) {
            round.setImageResource(R.drawable.red_round);
            tvState.setText(R.string.high_pass);
        } else if (score < 80) {
            round.setImageResource(R.drawable.gray);
            tvState.setText(R.string.no_pass);
        } else {
            round.setImageResource(R.drawable.green);
            tvState.setText(R.string.pass);
        }
    }

    /**
     * 上传分数
     */
    private void pushScore() {
        // Only a score of 80 or more that beats the stored score is set on currentGate and
        // submitted; with 0 stored, a current 95 is submitted and a current 70 is not.
        if (currentScore >= 80 && currentScore > currentGate.getScore()) {
            currentGate.setScore(currentScore);
            Request21Info.getInstance(getActivity()).submitScore(classId, currentGate, new RequestFinishListener() {
                @Override
                public void onRequesFinish() {
                    Logger.i(TAG, "[pushScore]:request finish!");
                    loadLayout.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            loadLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repeat_gate:
                // Repeat passes the same gate back with code 1, and next passes nextGate with the
                // same code.
                mListener.countResult(currentGate, 1);
                break;
            case R.id.next_gate:
                mListener.countResult(nextGate, 1);
                break;
            case R.id.next_gate1:
                // The extra button leaves the gate flow: it opens the matching practice screen and
                // finishes the host activity, and other gate types do nothing here.
                switch (currentGate.getType()) {
                    case GateInfo.ChapterType: // 听力
                        Intent intent = new Intent(getActivity(), ListenPracticeActivity2.class);
                        startActivity(intent);
                        getActivity().finish();
                        break;
                    case GateInfo.E2CHType: // 词汇
                        Intent intent1 = new Intent(getActivity(), NewVocabularyActivity.class);
                        startActivity(intent1);
                        getActivity().finish();
                        break;
                }
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause bracket the time this screen is visible for
        // analytics.
        MobclickAgent.onPageStart(GateFinishFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(GateFinishFragment.class.getSimpleName());
    }
}

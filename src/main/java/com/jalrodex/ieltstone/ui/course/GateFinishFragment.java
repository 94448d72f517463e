/*
 * Shows the outcome of one finished gate. It broadcasts "invisibletitle", reads the score and the
 * current and next gates from its arguments, and shows the score as a percentage with a pass
 * state. A score of 80 or more passes, and above 90 is a high pass. The score is submitted only
 * when it passes and beats the gate's stored best. The repeat and next buttons hand the current or
 * the next gate to the listener with code 1.
 */
package com.jalrodex.ieltstone.ui.course;

import android.app.Fragment;
import android.content.Intent;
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
import com.jalrodex.ieltstone.view.callback.GateFinishCallBackListener;
import com.jalrodex.ieltstone.view.callback.RequestFinishListener;

/**
 * 每个关的通关成绩界面
 * 
 */
public class GateFinishFragment extends Fragment implements View.OnClickListener {
	/**
	 * The gate just played; its stored score is the previous best used by pushScore.
	 */
	private GateInfo currentGate;
	/**
	 * The gate that the next button opens; it stays null if it is missing from the arguments.
	 */
	private GateInfo nextGate;
	private int currentScore;
	private RelativeLayout loadLayout;
	private GateFinishCallBackListener mListener;
	private final String TAG = "GateFinishFragment";
    private LinearLayout result_layout;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.result_fragment, null);

		// An implicit broadcast with action "invisibletitle", sent as soon as the view is built;
		// whatever registers for that action reacts to it.
		Intent intent = new Intent("invisibletitle");
		getActivity().sendBroadcast(intent);

		Bundle bundle = getArguments();
		if (bundle != null) {
			currentScore = bundle.getInt("currentScore");
			currentGate = bundle.getParcelable("currentGate");
			nextGate = bundle.getParcelable("nextGate");
		}
		initView(view);

		// Must run after initView, because it hides loadLayout, which initView looks up and shows.
		pushScore();
		return view;
	}

	public void setCountResultListener(GateFinishCallBackListener callBack) {
		mListener = callBack;
	}

	private void initView(View view) {
		loadLayout = (RelativeLayout) view.findViewById(R.id.layout_load);
		loadLayout.setVisibility(View.VISIBLE);
		result_layout = (LinearLayout)view.findViewById(R.id.gate_result_bg);
		ImageView ivType = (ImageView) view.findViewById(R.id.type);
		TextView tvState = (TextView) view.findViewById(R.id.score_state);
		TextView tvScore = (TextView) view.findViewById(R.id.score);
		ImageView ivScoreLevel = (ImageView) view.findViewById(R.id.score_level);
		Button btRepeat = (Button) view.findViewById(R.id.repeat_gate);
		Button btNext = (Button) view.findViewById(R.id.next_gate);
		btNext.setOnClickListener(this);
		btRepeat.setOnClickListener(this);
		// Only types 1 and 2 relabel the buttons. For other types, both buttons keep their text
		// and visibility from the layout. For types 1 and 2, next is hidden below 80.
		switch (currentGate.getType()) {
		case 1:
			btRepeat.setText(getString(R.string.practice_repeat_word));
			if (currentScore >= 80) {
				btNext.setVisibility(View.VISIBLE);
				btNext.setText(getString(R.string.practice_sentence));
			} else {
				btNext.setVisibility(View.GONE);
			}
			break;
		case 2:
			btRepeat.setText(getString(R.string.practice_repeat_sentence));

			if (currentScore >= 80) {
				btNext.setVisibility(View.VISIBLE);
				btNext.setText(getString(R.string.practice_article));
			} else {
				btNext.setVisibility(View.GONE);
			}
			break;
		}
		
		// Boundaries: 79 shows no pass, 80 to 90 show pass, and 91 or more show high pass.
		int score = currentScore;
		tvScore.setText(score + "%");

		// 高于90分通关
		if (score > 90) {
			tvState.setText(R.string.high_pass);
			result_layout.setBackgroundResource(R.drawable.class_highscore_pass_bg);
		} else if(score<80){
			result_layout.setBackgroundResource(R.drawable.class_nopass_bg);
			tvState.setText(R.string.no_pass);
		}else{
			// 80到90分通关
			result_layout.setBackgroundResource(R.drawable.class_pass_bg);
			tvState.setText(R.string.pass);
		}
	}

	private void pushScore() {
		// This is the same rule as on the course result screen. For example, 92 against a stored
		// 85 is submitted, while 75 is never submitted.
		if (currentScore >= 80
				&& currentScore > currentGate.getScore()) {
			currentGate.setScore(currentScore);
			Request21Info
					.getInstance(getActivity())
					.submitScore(currentGate, new RequestFinishListener() {
						@Override
						public void onRequesFinish() {
							Logger.i(TAG, "[pushScore]:request finish!");
							loadLayout.setVisibility(View.INVISIBLE);
						}
					});
		} else {
			// Nothing is submitted, so the overlay is hidden at once.
			loadLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// There is no null check here, so setCountResultListener must be called before either
		// button can be tapped.
		switch (v.getId()) {
		case R.id.repeat_gate:
			mListener.countResult(currentGate, 1);
			break;
		case R.id.next_gate:
			mListener.countResult(nextGate, 1);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page timing for analytics; the start here pairs with the end in onPause.
		MobclickAgent.onPageStart(GateFinishFragment.class
				.getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(GateFinishFragment.class
				.getSimpleName());
	}
}

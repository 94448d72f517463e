/*
 * Shows the per-course completion grid for a class once a gate is finished. After the layout is
 * inflated, a loading overlay is shown and a background thread loads every course of the class.
 * That thread unlocks the next locked course in the database, then signals mHandler. mHandler runs
 * on the thread that created the fragment; it hides the overlay, submits the score if it is a new
 * passing best, fills the grid and enables "next" unless this gate belongs to the last course. The
 * back and next buttons report codes 2 and 3 to the registered listener.
 */
package com.jalrodex.ieltstone.ui.course;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.CourseDao;
import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.entiy.CourseInfo;
import com.jalrodex.ieltstone.entiy.GateInfo;
import com.jalrodex.ieltstone.requestData.Request21Info;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.view.callback.GateFinishCallBackListener;
import com.jalrodex.ieltstone.view.callback.RequestFinishListener;

import java.util.ArrayList;

public class CourseResultFragment extends Fragment implements View.OnClickListener {
	private RelativeLayout loadLayout;
	private GridView scoreGrid;
	/**
	 * Written by the loader thread and then read by mHandler and MyScoreAdapter; the adapter is
	 * only attached after the load has finished, so the grid never reads it early.
	 */
	private ArrayList<CourseInfo> mCourseDatas;
	private int classId;
	private int currentScore;
	/**
	 * Gate just finished; its stored score is the previous best that pushScore compares against.
	 */
	private GateInfo gateInfo;
	private TextView userName;
	private Button btNext;

	private final String TAG = "CourseResultFragment";

	/**
	 * May stay null; onClick checks for that and then does nothing.
	 */
	private GateFinishCallBackListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gate_over, null);
		// Without arguments, classId and currentScore stay 0 and gateInfo stays null.
		Bundle bundle = getArguments();
		if (bundle != null) {
			classId = bundle.getInt("classId");
			gateInfo = bundle.getParcelable("gateInfo");
			currentScore = bundle.getInt("currentScore");
		}
		scoreGrid = (GridView) view.findViewById(R.id.result);
		initData(view);
		// Started after initData so that the loading overlay is already visible while the courses
		// load.
		countCourseResult();
		return view;
	}

	public void setCountResultListener(GateFinishCallBackListener listener) {
		mListener = listener;
	}

	/**
	 * 初始化数据
	 * 
	 * @param view
	 */
	private void initData(View view) {
		loadLayout = (RelativeLayout) view.findViewById(R.id.layout_load);
		Button btBack = (Button) view.findViewById(R.id.back);
		btNext = (Button) view.findViewById(R.id.next);
		userName = (TextView) view.findViewById(R.id.userName);
		btBack.setOnClickListener(this);
		btNext.setOnClickListener(this);
		UserDataInfo userInfo = UserDataInfoDao.getInstance().findUserDataInfo();
		// Shown when no stored user record exists.
		String str_userName = "jalrodex";
		if (userInfo != null) {
			str_userName = userInfo.getUserName();
		}
		userName.setText(str_userName);
		loadLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 统计所有关的成绩
	 */
	private void countCourseResult() {
		new Thread() {
			public void run() {
				mCourseDatas = new ArrayList<CourseInfo>();
				mCourseDatas.clear();
				mCourseDatas.addAll(CourseDao.getInstanse()
						.getAllCourseNoGates(classId));
				// The statuses are updated before the message is sent, so the grid shows a newly
				// unlocked course at once.
				updateDB(mCourseDatas);
				mHandler.sendEmptyMessage(1);
			}
		}.start();
	}

	private void pushScore() {
		// A score is submitted only if it is at least 80 and beats the stored best. For example,
		// 85 against 70 is submitted and stored, while 85 against 90 only hides the overlay. When
		// a score is submitted, the overlay stays up until the request reports that it has
		// finished.
		if (currentScore >= 80
				&& currentScore > gateInfo.getScore()) {
			// Set before submitting, so the gate that is sent already carries the new score.
			gateInfo.setScore(currentScore);
			Request21Info
					.getInstance(getActivity())
					.submitScore(gateInfo, new RequestFinishListener() {
						@Override
						public void onRequesFinish() {
							loadLayout.setVisibility(View.INVISIBLE);
							Logger.i(TAG, "[pushScore]: request finish!");
						}
					});
		} else {
			Logger.i(TAG, "The current score <= last score" + ", not push score");
			loadLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A course with status -1 is set to 0 if it is first in the list, or if the course before it
	 * has status 1 or higher. Each change is written to the database and to the in-memory list.
	 * Because the list is checked in order with the updated values, at most one course past the
	 * last completed one is opened. For example, [2, 1, -1, -1] becomes [2, 1, 0, -1].
	 */
	private void updateDB(ArrayList<CourseInfo> datas) {
		for (int i = 0; i < datas.size(); i++) {
			CourseInfo info = datas.get(i);
			if ((info.getStatus() == -1 && i == 0)
					|| (i > 0 && info.getStatus() == -1
							&& datas.get(i - 1).getStatus() >= 1)) {
				info.setStatus(0);
				CourseDao.getInstanse().update(info.getCourseId(), 0, -1);
			}
		}
	}

	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Runs on the handler's thread after the loader has finished; the "what" value of the
			// message is not checked.
			loadLayout.setVisibility(View.INVISIBLE);
			// 数据统计完毕，开始给服务器推送成绩
			pushScore();
			MyScoreAdapter adapter = new MyScoreAdapter();
			scoreGrid.setAdapter(adapter);
			// 设置下一关，如果是最后一关，就禁用下一关
			if (gateInfo.getCourseId() == mCourseDatas.get(
					mCourseDatas.size() - 1).getCourseId()) {
				btNext.setBackgroundResource(R.drawable.shape_red_gray);
				btNext.setEnabled(false);
			} else {
				btNext.setBackgroundResource(R.drawable.shape_red);
				btNext.setEnabled(true);
			}
		};
	};

	/**
	 * 通关状态GridView
	 * 
	 */
	class MyScoreAdapter extends BaseAdapter {

		/**
		 * Together with isEnabled, this makes the grid display only: no cell reacts to taps.
		 */
		@Override
		public boolean areAllItemsEnabled() {
			// 禁用所有的item事件
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getCount() {
			return mCourseDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mCourseDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused; both backgrounds are set again below, so no state from an
			// earlier row carries over.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_gate, null);
			}
			
			TextView name = (TextView) convertView.findViewById(R.id.name);
			ImageView imgStatus = (ImageView) convertView.findViewById(R.id.img_status);
			CourseInfo info = mCourseDatas.get(position);
			name.setText(info.getCourseName());
			// Status 2 gets an orange background with the cup icon, and 1 gets grey with the cup.
			// -1 gets grey with day_loc_white, and 0 or any other value gets grey with day_go_o.
			int status = info.getStatus();
			if (status == -1) {
				convertView.setBackgroundResource(R.drawable.day_grey_bg);
				imgStatus.setBackgroundResource(R.drawable.day_loc_white);
			} else if (status == 2) {
				convertView.setBackgroundResource(R.drawable.day_orange_bg);
				imgStatus.setBackgroundResource(R.drawable.day_cup_white);
			}else if(status==1){
				convertView.setBackgroundResource(R.drawable.day_grey_bg);
				imgStatus.setBackgroundResource(R.drawable.day_cup_white);
			}else{
				convertView.setBackgroundResource(R.drawable.day_grey_bg);
				imgStatus.setBackgroundResource(R.drawable.day_go_o);
			}
			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		// Both buttons pass a null gate; the listener tells them apart only by the code, 2 for
		// back and 3 for next.
		switch (v.getId()) {
		case R.id.back:
			if (mListener != null) {
				mListener.countResult(null, 2);
			}
			break;
		case R.id.next:
			if (mListener != null) {
				mListener.countResult(null, 3);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page timing for analytics; the start here pairs with the end in onPause.
		MobclickAgent.onPageStart(CourseResultFragment.class
				.getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent
				.onPageEnd(CourseResultFragment.class.getSimpleName());
	}

}

/*
 * Shows the result screen after a gate: the user's name, a grid of every course in the class with
 * a status icon, and back and next buttons. On creation it reads classId, gateInfo and
 * currentScore from the arguments, shows a loading layer and starts a thread. That thread loads
 * the class's courses, raises the status of the courses that follow finished ones in the database,
 * then posts to mHandler. The handler submits the score when it qualifies, fills the grid and
 * enables next unless this gate belongs to the last course. Back reports to the registered
 * GateFinishCallBackListener; next reopens the listening practice for the class.
 */
package com.jalrodex.ieltstone.ui.course.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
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
import com.jalrodex.ieltstone.data.database.ClassDao;
import com.jalrodex.ieltstone.data.database.CourseDao;
import com.jalrodex.ieltstone.data.database.UserDataInfoDao;
import com.jalrodex.ieltstone.entiy.ClassInfo;
import com.jalrodex.ieltstone.entiy.CourseInfo;
import com.jalrodex.ieltstone.entiy.GateInfo;
import com.jalrodex.ieltstone.requestData.Request21Info;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.ui.course.ClassTypesActivity;
import com.jalrodex.ieltstone.ui.newhomepage.ListenPracticeActivity2;
import com.jalrodex.ieltstone.view.callback.GateFinishCallBackListener;
import com.jalrodex.ieltstone.view.callback.RequestFinishListener;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class CourseResultFragment extends Fragment implements View.OnClickListener {

    private final String TAG = "CourseResultFragment";
    private GridView scoreGrid;
    private TextView userName;
    private int classId;

    private GateInfo gateInfo;
    private int currentScore;
    private ArrayList<CourseInfo> mCourseDatas;
    private Button btNext;
    private RelativeLayout loadLayout;

    private GateFinishCallBackListener mListener;
    private GateInfo nextGate;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.gate_over, null);
        Bundle bundle = getArguments();
        // Without arguments classId and currentScore stay 0 and gateInfo stays null.
        if (bundle != null) {
            classId = bundle.getInt("classId");
            gateInfo = bundle.getParcelable("gateInfo");
            currentScore = bundle.getInt("currentScore");
        }

        scoreGrid = (GridView) view.findViewById(R.id.result);

        initData(view);
        countCourseResult();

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
     **/
    private void initData(View view) {

        loadLayout = (RelativeLayout) view.findViewById(R.id.layout_load);
        Button btBack = (Button) view.findViewById(R.id.back);
        btNext = (Button) view.findViewById(R.id.next);
        // Next is shown only for a score of 80 or more; mHandler later decides whether it is
        // enabled.
        if (currentScore >= 80) {
            btNext.setVisibility(View.VISIBLE);
        } else {
            btNext.setVisibility(View.GONE);
        }

        userName = (TextView) view.findViewById(R.id.userName);
        btBack.setOnClickListener(this);
        btNext.setOnClickListener(this);

        UserDataInfo userInfo = UserDataInfoDao.getInstance().findUserDataInfo();
        // This fixed name is shown when no user record is stored.
        String str_userName = "jalrodex";
        if (userInfo != null)
            str_userName = userInfo.getUserName();
        userName.setText(str_userName);
        // 显示进度条
        loadLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 开启线程,算分
     */
    private void countCourseResult() {
        new Thread() {
            @Override
            public void run() {
                // Runs off the main thread; the list is fully built and updated before the message
                // is sent, so mHandler reads it only after this work ends.
                mCourseDatas = new ArrayList<CourseInfo>();
                mCourseDatas.clear();
                mCourseDatas.addAll(CourseDao.getInstanse().getAllCourseNoGates(classId));

                updateDB(mCourseDatas);
                // The handler does not look at the message code; any message runs the same work.
                mHandler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * countResult
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            loadLayout.setVisibility(View.INVISIBLE);
            pushScore();
            MyScoreAdapter adapter = new MyScoreAdapter();
            scoreGrid.setAdapter(adapter);
            // Compares the gate's course id with the last course in the list; a gate of the last
            // course gets a greyed, disabled next button because no course follows it.
            if (gateInfo.getCourseId() == mCourseDatas.get(mCourseDatas.size() - 1).getCourseId()) {
                btNext.setBackgroundResource(R.drawable.shape_red_gray);
                btNext.setEnabled(false);
            } else {
                btNext.setBackgroundResource(R.drawable.shape_red);
                btNext.setEnabled(true);
            }
        }
    };

    /**
     * 上传分数
     */
    @SuppressLint("NewApi")
    private void pushScore() {
        // Submits only a score of 80 or more that beats the stored one: with 85 stored, a current
        // 90 is set on gateInfo and submitted, while a current 85 submits nothing.
        if (currentScore >= 80 && currentScore > gateInfo.getScore()) {
            gateInfo.setScore(currentScore);
            Request21Info.getInstance(getActivity()).submitScore(classId, gateInfo, new RequestFinishListener() {
                @Override
                public void onRequesFinish() {
                    // Hides the loading layer once the request finishes; mHandler has already
                    // hidden it before calling pushScore.
                    loadLayout.setVisibility(View.INVISIBLE);
                    Logger.i(TAG, "[pushScore]: request finish!");
                }
            });
        } else {
            Logger.i(TAG, "The current score <= last score, not push score");
            loadLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新数据库
     *
     * @param datas
     */
    private void updateDB(ArrayList<CourseInfo> datas) {
        // A course at status -1 is raised to 0 when it is first in the list or when the course
        // before it has status 1 or more. Statuses change in place, so later checks see earlier
        // changes: statuses 2, 1, -1, -1 become 2, 1, 0, -1, because the third course's new 0 does
        // not raise the fourth.
        for (int i = 0; i < datas.size(); i++) {
            CourseInfo info = datas.get(i);
            if (info.getStatus() == -1 && i == 0) {
                info.setStatus(0);
                // Writes status 0 for this course through CourseDao, matching the change made in
                // memory.
                CourseDao.getInstanse().update(info.getCourseId(), 0, -1);
            } else if (i > 0) {
                int itempos = i -1;
                if ((info.getStatus() == -1)&&(datas.get(itempos).getStatus() >=1)) {
                    info.setStatus(0);
                    CourseDao.getInstanse().update(info.getCourseId(), 0, -1);
                }
            }
        }
    }

    /**
     * class MyScoreAdapter
     */
    class MyScoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads mCourseDatas live on each call, so the grid reflects the statuses updateDB
            // left in the list.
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
            // Reuses convertView when one is given; the child views are still looked up on each
            // call.
            if (convertView == null)
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_gate, null);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            ImageView imgStatus = (ImageView) convertView.findViewById(R.id.img_status);
            CourseInfo info = mCourseDatas.get(position);
            name.setText(info.getCourseName());
            // The status picks the tile: -1 gets a grey background with day_loc_white, 2 an orange
            // background with a cup, 1 a grey background with a cup, and any other value, such as
            // 0, a grey background with day_go_o.
            int status = info.getStatus();
            if (status == -1) {
                convertView.setBackgroundResource(R.drawable.day_grey_bg);
                imgStatus.setBackgroundResource(R.drawable.day_loc_white);
            } else if (status == 2) {// 金杯
                convertView.setBackgroundResource(R.drawable.day_orange_bg);
                imgStatus.setBackgroundResource(R.drawable.day_cup_white);
            } else if (status == 1) {// 银杯
                convertView.setBackgroundResource(R.drawable.day_grey_bg);
                imgStatus.setBackgroundResource(R.drawable.day_cup_white);
            } else {
                convertView.setBackgroundResource(R.drawable.day_grey_bg);
                imgStatus.setBackgroundResource(R.drawable.day_go_o);
            }
            return convertView;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every tile is disabled, so the grid only displays and tapping a cell does nothing.
            return false;
        }
    }

    /**
     * onClick
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back sends no gate and code 2 to the listener; nothing happens if no listener
                // was set.
                if (mListener != null)
                    mListener.countResult(null, 2);
                break;
            case R.id.next:
                // Finishes this activity plus the ClassTypesActivity and ListenPracticeActivity2
                // instances, then opens a fresh ListenPracticeActivity2 with the class. The
                // ListenPracticeActivity2 instance must be non-null; ClassTypesActivity clears its
                // own when destroyed. Nothing happens if the class is not found.
                ClassInfo classinfo = ClassDao.getInstanse().getClassInfo(classId);
                if (classinfo!= null){
                    Intent intent = new Intent(getActivity(), ListenPracticeActivity2.class);
                    intent.putExtra("classInfo",classinfo);
                    getActivity().finish();
                    if (ClassTypesActivity.instance != null)
                        ClassTypesActivity.instance.finish();
                    ListenPracticeActivity2.instance.finish();
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * lifecycle
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause bracket the time this screen is visible for
        // analytics.
        MobclickAgent.onPageStart(CourseResultFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CourseResultFragment.class.getSimpleName());
    }

}

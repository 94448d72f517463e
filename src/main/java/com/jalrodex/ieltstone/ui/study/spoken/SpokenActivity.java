/*
 * Hosts a swipeable pager of SpokenFragment pages, one per QuestionBean in list. onCreate only
 * sets the layout; subclasses fill list and parts, then call init, findViewById and initView. Each
 * fragment gets this activity as its ViewPagerScorllCallBack so it can lock swiping, and every
 * page change broadcasts a stop action. It also lazily creates a shared Volley request queue and a
 * loading dialog, both exposed through public methods.
 */
package com.jalrodex.ieltstone.ui.study.spoken;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jalrodex.ieltstone.BaseFragmentActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.entiy.QuestionBean;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.ui.study.spoken.adapter.SpokenPagerAdapter;
import com.jalrodex.ieltstone.ui.study.spoken.callback.ViewPagerScorllCallBack;
import com.jalrodex.ieltstone.ui.study.spoken.popwindow.SpokenTitlePopWindow;
import com.jalrodex.ieltstone.widgets.MKViewPager;

import java.util.ArrayList;

/**
 * 口语
 */
public class SpokenActivity extends BaseFragmentActivity implements ViewPagerScorllCallBack, View.OnClickListener, ViewPager.OnPageChangeListener {
    // viewpager
    MKViewPager mViewPager;
    // viewpager adapter
    SpokenPagerAdapter spokenAdapter;
    // 数据
    ArrayList<SpokenFragment> spokenFragmentList;
    // 数据
    ArrayList<QuestionBean> list;
    SpokenTitlePopWindow mSpokenTitlePopWindow;
    private RequestQueue mQueue = null;
    protected RelativeLayout mTitleLayout;
    /**
     * Passed unchanged to every fragment's constructor.
     */
    protected String parts = "";
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_spoken);

    }


    @Override
    protected void init() {
    }

    protected void findViewById() {
        mTitleLayout = (RelativeLayout) this.findViewById(R.id.layout_title);
    }

    @Override
    protected void initView() {
        mViewPager = (MKViewPager) findViewById(R.id.spoken_viewpager);
        spokenFragmentList = new ArrayList<SpokenFragment>();
        int listSize = 0;
        // A null list produces an empty pager instead of failing.
        if (list != null) {
            listSize = list.size();
        }
        for (int i = 0; i < listSize; i++) {
            // Gives each page its position label; for example, with 3 questions the second page
            // gets "2/3".
            String sequence = (i + 1) + "/" + listSize;
            SpokenFragment spokenFragment = new SpokenFragment(parts, list.get(i), sequence, this);
            spokenFragmentList.add(spokenFragment);
        }

        spokenAdapter = new SpokenPagerAdapter(getSupportFragmentManager(), spokenFragmentList);
        mViewPager.setAdapter(spokenAdapter);

        mViewPager.setOnPageChangeListener(this);

    }

    @Override
    public void forbidenViewPagerScroll(boolean forbidenScroll) {
        if (mViewPager != null) {
            // Lets a fragment lock or unlock swiping. A call made before initView only logs.
            mViewPager.setForbidenScroll(forbidenScroll);
        } else {
            Logger.d("SpokenActivity.class", "mViewPager is null");
        }
    }

    private void switchFlag(String str) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Left:
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Every page selection broadcasts the stop action, so any receiver registered for it can
        // halt its current work.
        sendStopBroadcast();
    }

    protected void sendStopBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.jalrodex.ieltstone.stop");
        sendBroadcast(intent);
    }

    public void showMineDialog() {
        // The dialog is created once and reused, and the isShowing check avoids showing it twice.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.Theme_Dialog);
            mProgressDialog.setMessage("正在加载数据");
            mProgressDialog.setCancelable(true);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

    }

    public void dissmissMineDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public RequestQueue getQueue() {
        // The queue is created and started on first use. onDestroy stops it and clears the field,
        // so a later call would build a new queue.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(this);
            mQueue.start();
        }
        return mQueue;
    }

    @Override
    protected void onDestroy() {
        if (mQueue != null) {
            mQueue.stop();
            mQueue = null;
        }
        super.onDestroy();
    }
}

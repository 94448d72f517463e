/*
 * Shows predicted spoken-test questions. It receives a list of SpokenExperience items under "data"
 * and an optional title under "title". It loads the first item's questions and title into the
 * inherited list and parts fields before running SpokenActivity's setup calls. The right bar
 * button opens a popup of item titles. Picking one rebuilds the fragments and the pager adapter
 * for that item.
 */
package com.jalrodex.ieltstone.ui.study.spoken;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.entiy.SpokenExperience;
import com.jalrodex.ieltstone.ui.study.spoken.adapter.SpokenPagerAdapter;
import com.jalrodex.ieltstone.ui.study.spoken.popwindow.SpokenTitlePopWindow;

import java.util.ArrayList;

/**
 * 机经预测
 *
 */
public class ForecastActivity extends SpokenActivity implements View.OnClickListener{
	ArrayList<SpokenExperience> forecastList;
	/**
	 * Index of the item last picked in the popup; it starts at the first item.
	 */
	protected int currentTestPosition = 0;// 当前选中的position
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle  bundle = getIntent().getExtras();
		if(bundle.getSerializable("data")!=null){
			forecastList = (ArrayList<SpokenExperience>) bundle.getSerializable("data");
		}

		if(bundle.getString("title")!=null){
			setBarTitle(bundle.getString("title"), R.drawable.top_title);
		} else {
			setBarTitle("机经预测", R.drawable.top_title);
		}
		// The first item is shown by default. These inherited fields are set before init,
		// findViewById and initView run.
		list = forecastList.get(0).getQuestions();
		parts = forecastList.get(0).getTitle();
		init();
		findViewById();
		initView();
		setTitleVisibility(View.VISIBLE);
		setLeftButtonVisibility(View.VISIBLE);
		setLeftButton("返回", R.drawable.new_back, this);
		setRightButton("", R.drawable.icon_more, this);
	}
	
	@Override
	public void onClick(View v) {
		// The click goes to SpokenActivity first; only btn_Right is handled here.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_Right:
				showWindow();// 弹出题目选择列表
				break;
			default:
				break;
		}
	}

	// 弹出title列表的popWindow
	public void showWindow() {
		// The popup is built once, with the current forecastList, and reused on later clicks.
		if (null == mSpokenTitlePopWindow) {
			mSpokenTitlePopWindow = new SpokenTitlePopWindow(mTitleLayout,mTitleLayout.getWidth(), ForecastActivity.this,forecastList, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					currentTestPosition = position;
					switchQuestionList(position);
					mSpokenTitlePopWindow.disMiss();
				}
			});
		}
		mSpokenTitlePopWindow.showWindow();
	}
	

	
	// 加载当前选中题目对应的问题列表
	private void switchQuestionList(int position){
		spokenFragmentList = new ArrayList<SpokenFragment>();
		list = forecastList.get(position).getQuestions();
		parts = forecastList.get(position).getTitle();
		// A null question list gives zero fragments and an empty pager.
		int size=0;
		if(list!=null){
			size=list.size();
		}	
		for(int i=0;i<size;i++){
			// For three questions, the labels are "1/3", "2/3" and "3/3".
			String questionNum=(i+1)+"/"+size;
			SpokenFragment fragment = new SpokenFragment(parts,list.get(i), questionNum,ForecastActivity.this);
			spokenFragmentList.add(fragment);
		}
		// A fresh adapter on each switch replaces all pages in the ViewPager.
		spokenAdapter = new SpokenPagerAdapter(getSupportFragmentManager(), spokenFragmentList) ;// 初始化
		mViewPager.setAdapter(spokenAdapter);// 设置适配器
	}
	
}

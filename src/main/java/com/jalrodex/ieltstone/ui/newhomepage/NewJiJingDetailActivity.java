/*
 * Shows one spoken-exam question as two tabs: a SpokenFragment for recording and playback, and a
 * JiJingHighScoreFragment given the question's uuid. The QuestionBean, "position" and "from"
 * extras come from the launching intent. Position and "from" are kept only so the back button can
 * reopen NewJiJIngActivity with its "position" and "fFrom" extras, which lets that screen select
 * the matching tab. A scroll listener refreshes the score page while the first page is in view and
 * stops recording and playback once the second page is reached. Both exits, the left button and
 * the hardware back key, post a "stop" MkAudioEventy on EventBus.
 */
package com.jalrodex.ieltstone.ui.newhomepage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jalrodex.ieltstone.BaseFragmentActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.adapter.JiJingDetailPagerAdapter;
import com.jalrodex.ieltstone.entiy.MkAudioEventy;
import com.jalrodex.ieltstone.entiy.QuestionBean;
import com.jalrodex.ieltstone.fragment.JiJingHighScoreFragment;
import com.jalrodex.ieltstone.service.BackStageService;
import com.jalrodex.ieltstone.ui.study.spoken.SpokenFragment;
import com.jalrodex.ieltstone.utils.MKRecorder;
import com.jalrodex.ieltstone.utils.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class NewJiJingDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private static final String TAG = "NewJiJingDetailActivity";
	/**
	 * tab标签滑动控件
	 */
	private PagerSlidingTabStrip mTabs;
	/**
	 * viewPager
	 */
	private ViewPager mPager;
	private DisplayMetrics dm;
	/**
	 * FragmentManager
	 */
	private FragmentManager fm;

	private SpokenFragment spokenFragment;
	private JiJingHighScoreFragment jiJingHighScoreFragment;
	private ArrayList<Fragment> arrayList;
	private int position;
	private String fFrom;
	/**
	 * Empty until initFragment copies the question's uuid into it.
	 */
	private String uuid = "";
	private QuestionBean questionBean;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_new_jijing_detail);

		setBarTitle("口语机经", R.drawable.top_title);
		
		setLeftButton("返回", R.drawable.new_back, this);


		initView();
		init();
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		// init needs the "questionBean" extra: without it questionBean is null and initFragment
		// throws at getUuid.
		questionBean = (QuestionBean) intent
				.getSerializableExtra("questionBean");
		position = intent.getIntExtra("position", 0);
		fFrom = intent.getStringExtra("from");
		initFragment();
		initPager();
	}

	private void initFragment() {

		// The same Bundle instance goes to both fragments, and "uuid" is put into it after
		// SpokenFragment's setArguments call.
		Bundle bundle = new Bundle();

		fm = getSupportFragmentManager();
		arrayList = new ArrayList<>();

		spokenFragment = new SpokenFragment();
		bundle.putSerializable("questionBean", questionBean);
		spokenFragment.setArguments(bundle);
		arrayList.add(spokenFragment);

		jiJingHighScoreFragment = new JiJingHighScoreFragment();
		uuid = questionBean.getUuid();
		bundle.putString("uuid", uuid);
		jiJingHighScoreFragment.setArguments(bundle);
		arrayList.add(jiJingHighScoreFragment);

	}

	private void initPager() {
		JiJingDetailPagerAdapter jiJIngPagerAdapter = new JiJingDetailPagerAdapter(fm, arrayList);

		mPager.setAdapter(jiJIngPagerAdapter);
		mTabs.setViewPager(mPager);
		
		mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				if (position == 0) {

					jiJingHighScoreFragment.onRefresh();

				} else if (position == 1) {
					spokenFragment.stopRecord();
					spokenFragment.stopMyRecordPlay();
					spokenFragment.stopMyUploadedRecordPlay();

				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		// With only two pages, a limit of 1 keeps both fragments alive while the other is shown,
		// so the listener above can reach either one.
		mPager.setOffscreenPageLimit(1);
		setTabsValue();

	}

	@Override
	protected void initView() {
		setOverflowShowingAlways();
		dm = getResources().getDisplayMetrics();
		mTabs = (PagerSlidingTabStrip) super.findViewById(R.id.jijing_detail_tabs);
		mPager = (ViewPager) super.findViewById(R.id.jijing_detail_pager);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Left:
		case R.id.tv_left:
			// Stops background and recorder playback before leaving, then reopens the list with
			// position and fFrom; this activity is not finished here.
			BackStageService.stopPaly();
			MKRecorder.getInstance().stopPlay();
			Intent intent = new Intent(this, NewJiJIngActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("fFrom", fFrom);
			startActivity(intent);
			EventBus.getDefault().post(new MkAudioEventy("stop"));
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only broadcasts the stop event; super then performs the default back handling, which
		// closes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			EventBus.getDefault().post(new MkAudioEventy("stop"));
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Clears sHasPermanentMenuKey by reflection so the overflow menu is shown; any failure is
	 * printed and ignored.
	 */
	private void setOverflowShowingAlways() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the same tab styling as NewJiJIngActivity: the tabs fill the width, the 1dp lines
	 * and 13sp text are converted to pixels through dm, and fixed indicator and text colours are
	 * set.
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		mTabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		mTabs.setDividerColor(0);/* Color.TRANSPARENT */
		// 设置Tab底部线的高度
		mTabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		mTabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab标题文字的大小
		mTabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 13, dm));
		// 设置Tab Indicator的颜色 //fd8b70
		mTabs.setIndicatorColor(Color.parseColor("#fd8b70"));
		// 设置选中布局的字体颜色
		mTabs.setSelectedTextColor(Color.parseColor("#666666"));
		mTabs.setTextColor(Color.parseColor("#d5d5d5"));
		mTabs.setTabBackground(0);

	}
	
}

package com.jalrodex.ieltstone.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 机经题目详情 viewpager 的 adapter：SpokenFragment（答题）、JiJingHighScoreFragment（高分录音）
 */
public class JiJingDetailPagerAdapter extends FragmentPagerAdapter {
	private final String[] titles = { "答题", "高分录音" };
	private ArrayList<Fragment> mFragmentList;

	public JiJingDetailPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		mFragmentList = list;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList == null ? 0 : mFragmentList.size();
	}
}

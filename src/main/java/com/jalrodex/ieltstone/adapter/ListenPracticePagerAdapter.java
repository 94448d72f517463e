package com.jalrodex.ieltstone.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 听力练习 viewpager 的 adapter：ListenPracticeDay21Fragment（21天课程）、ListenPracticeIeltesFragment（单词/句式/爆文）
 */
public class ListenPracticePagerAdapter extends FragmentPagerAdapter {
	private final String[] titles = { "21天听力", "雅思精听" };
	private ArrayList<Fragment> mFragmentList;

	public ListenPracticePagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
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

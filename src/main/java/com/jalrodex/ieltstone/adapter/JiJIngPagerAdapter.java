/*
 * Supplies a fixed list of fragments and matching tab titles to a ViewPager. The public
 * constructor uses two default titles; subclasses pass their own through the varargs constructor.
 */
package com.jalrodex.ieltstone.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 口语机经 viewpager 的 adapter：Part1Fragment、Part2Fragment，标题由 PagerSlidingTabStrip 显示
 */
public class JiJIngPagerAdapter extends FragmentPagerAdapter {
	private final String[] titles;
	private ArrayList<Fragment> mFragmentList;

	public JiJIngPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		this(fm, list, "Part1", "Part2");
	}

	// 其他页面的 adapter 只是标题不同
	protected JiJIngPagerAdapter(FragmentManager fm, ArrayList<Fragment> list, String... titles) {
		super(fm);
		mFragmentList = list;
		this.titles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are indexed by the same position as fragments, so titles needs at least as many
		// entries as the list, or this throws ArrayIndexOutOfBoundsException.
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

/*
 * Feeds a ViewPager from a list of SpokenFragment pages owned by the caller; a null list counts as
 * zero pages.
 */
package com.jalrodex.ieltstone.ui.study.spoken.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalrodex.ieltstone.ui.study.spoken.SpokenFragment;

import java.util.ArrayList;

/**
 * 口语题目 viewpager 的 adapter，每页一个 SpokenFragment（切换题目列表时整组换新，故用 State 版）
 */
public class SpokenPagerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<SpokenFragment> mFragmentList;

	public SpokenPagerAdapter(FragmentManager fm, ArrayList<SpokenFragment> list) {
		super(fm);
		mFragmentList = list;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the list's own instance, so when the state adapter destroys a page and asks for
		// it again, it gets the same fragment object back.
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList == null ? 0 : mFragmentList.size();
	}
}

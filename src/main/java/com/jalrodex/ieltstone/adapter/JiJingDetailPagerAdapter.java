/*
 * Reuses the parent pager adapter with its own two tab titles; the fragment list must be given in
 * the same order as these titles.
 */
package com.jalrodex.ieltstone.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * 机经题目详情 viewpager 的 adapter：SpokenFragment（答题）、JiJingHighScoreFragment（高分录音）
 */
public class JiJingDetailPagerAdapter extends JiJIngPagerAdapter {

	public JiJingDetailPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm, list, "答题", "高分录音");
	}
}

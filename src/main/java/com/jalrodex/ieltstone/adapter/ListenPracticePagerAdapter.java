/*
 * Same pager adapter as its parent with a different pair of tab titles; the first fragment in the
 * list sits under the first title, the second under the second.
 */
package com.jalrodex.ieltstone.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * 听力练习 viewpager 的 adapter：ListenPracticeDay21Fragment（21天课程）、ListenPracticeIeltesFragment（单词/句式/爆文）
 */
public class ListenPracticePagerAdapter extends JiJIngPagerAdapter {

	public ListenPracticePagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm, list, "21天听力", "雅思精听");
	}
}

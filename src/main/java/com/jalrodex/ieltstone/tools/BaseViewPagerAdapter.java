/*
 * Supplies a JazzyViewPager with pages that each host one Fragment from a fixed list. For every
 * position it creates a FrameLayout with id position+1, adds the fragment at that index into it,
 * and registers the frame with the pager so animations can find it. The pages directly before and
 * after firstPosition get an initial zoom call. Context must be a FragmentActivity, since both add
 * and remove cast it to reach the support FragmentManager.
 */
package com.jalrodex.ieltstone.tools;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalrodex.ieltstone.widgets.viewpager.JazzyViewPager;

import java.util.ArrayList;

public class BaseViewPagerAdapter extends PagerAdapter {

	private JazzyViewPager mJazzy;

	private ArrayList<Fragment> fragArrays;

	private Context context;
	
	private int firstPosition;

	public BaseViewPagerAdapter(Context context, JazzyViewPager mJazzy, ArrayList<Fragment> fragArrays,int firstPosition) {
		this.mJazzy = mJazzy;
		this.fragArrays = fragArrays;
		this.context = context;
		this.firstPosition = firstPosition;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		FrameLayout fl = new FrameLayout(context);
		// The id is offset by one, so position 0 gets id 1, and the fragment transaction targets
		// the frame by this id.
		int mFrameId = position + 1;
		fl.setId(mFrameId);
		((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(mFrameId, fragArrays.get((position))).commitAllowingStateLoss();
		container.addView(fl, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mJazzy.setObjectForPosition(fl, position);

		// With firstPosition 3, page 4 is passed as the second view with 0f and page 2 as the
		// first view with 1f; every other page gets no zoom.
		if((firstPosition+1) == position){
			//设置那个页面是动画引导页、
			mJazzy.animateZoom(null, mJazzy.findViewFromObject(position),0f,true);
		}else if((firstPosition-1) == position){
			//设置那个页面是动画引导页
			mJazzy.animateZoom(mJazzy.findViewFromObject(position), null,1f,true);
		}
		
		return fl;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		// The view is looked up through the pager's registry by position rather than taken from
		// obj.
		container.removeView(mJazzy.findViewFromObject(position));
		((FragmentActivity) context).getSupportFragmentManager().beginTransaction().remove(fragArrays.get(position)).commitAllowingStateLoss();
	}

	@Override
	public int getCount() {
		return fragArrays.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the FrameLayout itself, so identity comparison matches a page to
		// its view.
		return view == obj;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes every notifyDataSetChanged destroy and recreate all
		// current pages.
		return PagerAdapter.POSITION_NONE;
	}
}

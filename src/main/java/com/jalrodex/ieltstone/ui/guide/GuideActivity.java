/*
 * Shows the four help images in a ViewPager built in code, with one full-screen image per page and
 * a start button only on the last page. Tapping that button writes false under isfirst in the
 * first preferences file and then finishes the activity. Leaving by the back key finishes without
 * writing the flag.
 */
package com.jalrodex.ieltstone.ui.guide;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalrodex.ieltstone.R;

/**
 * 首次启动的引导页：几页帮助图，最后一页点“立即体验”后记下 first/isfirst=false（WelcomeActivity 据此只显示一次）并关闭
 */
public class GuideActivity extends Activity {

	private ViewPager mPager;
	// 引导图
	private int[] helpImgs = { R.drawable.help1, R.drawable.help2,
			R.drawable.help3, R.drawable.help4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPager = new ViewPager(this);
		mPager.setAdapter(new GuideAdapter());
		setContentView(mPager);
	}

	// 引导结束
	private void finishGuide() {
		SharedPreferences sp = getSharedPreferences("first", MODE_PRIVATE);
		// commit() writes synchronously before finish(), so the flag is already stored when the
		// next screen reads it.
		sp.edit().putBoolean("isfirst", false).commit();
		finish();
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return helpImgs.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Each page is its own key object, because instantiateItem returns the page view that
			// it added.
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			FrameLayout page = new FrameLayout(GuideActivity.this);
			ImageView img = new ImageView(GuideActivity.this);
			// As a background, the image is stretched to fill the page rather than scaled to keep
			// its aspect ratio.
			img.setBackgroundResource(helpImgs[position]);
			page.addView(img, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// 最后一页：立即体验
			if (position == helpImgs.length - 1) {
				Button btn_start = new Button(GuideActivity.this);
				btn_start.setText("立即体验");
				btn_start.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finishGuide();
					}
				});
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				// 48dp above the bottom edge, which is 96px at density 2.0.
				lp.bottomMargin = (int) (48 * getResources().getDisplayMetrics().density);
				page.addView(btn_start, lp);
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			// Removes pages the pager no longer keeps; instantiateItem rebuilds them when the user
			// returns.
			container.removeView((View) obj);
		}
	}
}

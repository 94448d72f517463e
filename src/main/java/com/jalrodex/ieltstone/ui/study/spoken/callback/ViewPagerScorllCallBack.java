/*
 * Single-method callback interface that hands its implementer one boolean flag, isForbiden, to act
 * on.
 */
package com.jalrodex.ieltstone.ui.study.spoken.callback;

public interface ViewPagerScorllCallBack {
	public void forbidenViewPagerScroll(boolean isForbiden);
}

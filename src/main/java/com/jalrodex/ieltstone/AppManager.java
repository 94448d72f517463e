/*
 * Keeps a process-wide static stack of activities in the order they were added, so the newest can
 * be looked up or finished and all can be closed at once. The stack is created on the first
 * addActivity(); before that, every query returns null or does nothing.
 */
package com.jalrodex.ieltstone;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理：BaseActivity/BaseFragmentActivity创建时入栈，退出程序时全部关闭
 */
public class AppManager {

	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到栈
	 */
	public void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * 当前Activity（栈中最后一个压入的）
	 */
	public Activity getTopActivity() {
		if (activityStack == null || activityStack.isEmpty()) {
			return null;
		}
		return activityStack.lastElement();
	}

	/**
	 * 结束当前Activity（栈中最后一个压入的）
	 */
	public void killTopActivity() {
		if (activityStack == null || activityStack.isEmpty()) {
			return;
		}
		// pop takes the activity off the stack even if it is already finishing.
		Activity activity = activityStack.pop();
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void killAllActivity() {
		if (activityStack == null) {
			return;
		}
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// clear runs after the loop, so the stack is not changed while it is being iterated.
		activityStack.clear();
	}
}

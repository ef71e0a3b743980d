/*
 * Keeps one shared stack of open Activities: screens are pushed with addActivity, and
 * finishActivity drops one from the stack and finishes it.
 */
package com.allenex.app.core.app;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理
 */
public class AppManager {

	private static AppManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	/**
	 * Created on the first call; synchronized so that concurrent first calls still share one
	 * instance.
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 结束指定的Activity；called from onDestroy too, so one already finishing is only removed.
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// Removes only the first occurrence, so an Activity added twice stays in the stack
			// once.
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}

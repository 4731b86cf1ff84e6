/*
 * Tracks every live instance in one static stack and reports foreground changes to AppContext.
 * Instances are pushed in onCreate and removed in onDestroy. refreshTopActivity moves one to the
 * top, getTopActivity returns the most recent, and closeApplication finishes them all. Subclasses
 * must supply initView and initListener.
 */
package com.sohu.sohuacademy.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sohu.sohuacademy.preference.PreferenceTools;
import com.sohu.sohuacademy.system.AppContext;

import java.util.Stack;

public abstract class BaseActivity extends FragmentActivity {

	private static Stack<BaseActivity> sActivities = new Stack<BaseActivity>();

	private static void addActivity(BaseActivity activity) {
		if (activity != null) {
			sActivities.push(activity);
		}
	}

	/**
	 * 退出应用时,关闭所有的Activity
	 * 
	 */
	public static void closeApplication() {
		// Finishes each tracked activity that is not already finishing, then empties the stack so
		// lookups see none even before their onDestroy calls run.
		if (!sActivities.empty()) {
			for (BaseActivity activity : sActivities) {
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}

			sActivities.clear();
		}

	}

	public static Stack<BaseActivity> getActivityStack() {
		return sActivities;
	}

	public static BaseActivity getTopActivity() {
		return sActivities.empty() ? null : sActivities.peek();
	}

	public static void refreshTopActivity(BaseActivity activity) {
		// 将activity移到栈顶
		removeActivity(activity);
		// Removing first keeps a single entry; pushing then places it on top.
		addActivity(activity);
	}

	private static void removeActivity(BaseActivity activity) {
		if (activity != null && sActivities.contains(activity)) {
			sActivities.remove(activity);
		}
	}

	private boolean mActivityPaused;

	@Override
	public void finish() {
		super.finish();
	}

	public Context getContext() {
		return this;
	}

	protected abstract void initListener();

	protected abstract void initView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addActivity(this);

	}

	@Override
	protected void onDestroy() {
		removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mActivityPaused = true;

		// false reports leaving the foreground; onResume reports true.
		onStateChanged(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mActivityPaused = false;

		onStateChanged(true);
	}

	private void onStateChanged(final boolean foregroud) {
		// 发送通知
		AppContext.getInstance().onActivityStateChanged(this, foregroud);
	}
	
	  /**
     * 第一次开启应用时更新首次安装标记，并发送应用启动日志
     * 
     * @param activity
     */
    public static void sendAppStart(Activity activity) {
        // The first-install flag is cleared right after it is read as true, so isFirstUseApp is
        // true only on the first call after install, while the start log is sent on every call.
        AppContext.isFirstUseApp = PreferenceTools
                .isFirstInstallApp(activity);
        if (AppContext.isFirstUseApp) {
            PreferenceTools.updateFirstInstallApp(activity, false);
        }
        AppContext.getInstance().sendAppStartLog(activity);
    }
}

/*
 * Decides when to offer a home-screen shortcut and asks the launcher to add or remove one with
 * INSTALL_SHORTCUT and UNINSTALL_SHORTCUT broadcasts. The prompt state lives in the shareName
 * preferences: a reset flag, a created flag, a keep-reminding flag, the last time and a counter.
 * isNeedCreate reads that state and the launcher's favorites provider, and saveInfo rewrites it
 * after a create or a dismissal. createShortcut and delShortcut broadcast on new threads and
 * return before the launcher acts. addShortcut and the static hasShortCut match by title, and
 * isFirstRun and updateFirstRun keep their own flag in a separate file.
 */
package com.sohu.sohuacademy.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;

import java.util.Date;

public class ShortcutUtils {

	// 获取相关的参数
	private final String ISNEEDINIT = "isNeedInit";// 是否需要还原
	/**
	 * Keys in the shareName file. ISNEEDINIT reads as true while unset, so the first isNeedCreate
	 * call on a fresh install sends an uninstall broadcast.
	 */
	private final String ISCREATED = "isCreated";// 是否已经创建
	private final String ISNOTICE = "isNotice";// 是否提醒
	private final String TIME = "time";// 上次的时间
	private final String TIMES = "times";// 次数
	private Context mContext;

	// 获取的文件名称和相关的值
	private String shareName = "sohutv_shortcut";
	/**
	 * shortcut names a second preferences file and shortcut_first its key, used only by isFirstRun
	 * and updateFirstRun.
	 */
	private String shortcut = "shortcut";
	private String shortcut_first = "First";

	/**
	 * 默认提醒间隔，7天
	 */
	private long duration = 604800000;// 7天
	/** 默认最多提醒3次 **/
	private int maxTimes = 3;

	public ShortcutUtils(Context context) {
		mContext = context;
	}

	/**
	 * 创建快捷键
	 * 
	 * @param appNameId
	 *            快捷方式名称的字符串资源id,例如：R.string.sohuVideo
	 * @param appIconId
	 *            应用程序图标的id.例如：R.drawable.sohuvideo_icon
	 * @param clazz
	 *            点击后启动的类名.例如:MainActivity
	 */
	public void createShortcut(final int appNameId, final int appIconId, final String clazz) {
		new Thread() {
			public void run() {
				synchronized (this) {
					Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");// 创建快捷方式的intent广播
					// Ids of zero or less leave out the name or icon extra.
					if (appNameId > 0) {// 添加快捷方式的名称
						shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, mContext.getString(appNameId).trim());
					}

					if (appIconId > 0) {// 添加快捷方式的图标
						Parcelable icon = Intent.ShortcutIconResource.fromContext(mContext, appIconId);
						shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
					}

					shortcut.putExtra("duplicate", false);// 不允许重复创建

					// 指定点击后启动的内容
					Intent launchIntent = new Intent(Intent.ACTION_MAIN);
					launchIntent.setClassName(mContext.getApplicationContext(), clazz);
					launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
					mContext.sendBroadcast(shortcut);

					// Stores created = true with reminders off, so isNeedCreate returns false for
					// as long as these flags stay stored.
					saveInfo(true, false);

				}

			}
		}.start();// 添加到线程
	}

	/**
	 * 判断该程序是否有快捷方式
	 * 
	 * 用户可能已经删除了快捷方式
	 */
	private boolean hasShortcut(int appNameId) {
		boolean isInstallShortcut = false;
		final ContentResolver cr = mContext.getContentResolver();
		String AUTHORITY = "com.android.launcher.settings";
		// Froyo and later query the launcher2 authority; the query selects favorites rows whose
		// iconPackage is this app's package.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			AUTHORITY = "com.android.launcher2.settings";
		}
		final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
		Cursor c = cr.query(CONTENT_URI, new String[] { "title" }, "iconPackage=?", new String[] { mContext.getPackageName() }, null);
		// The shortcut counts as present when at least one row matches this package. A null
		// cursor means absent.
		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
		}
		if (c != null) {
			c.close();
		}
		return isInstallShortcut;
	}

	/**
	 * 根据相关的条件来判断是否要创建快捷方式
	 * 
	 * 需要还原时先删除快捷方式；快捷方式已存在则不创建；否则未创建过、仍需提醒、距上次已超过提醒间隔且次数未超上限时才创建
	 * 
	 * @return
	 */
	public boolean isNeedCreate(int appNameId, String clazz) {
		SharedPreferences preferences = mContext.getSharedPreferences(shareName, Context.MODE_PRIVATE);
		// Defaults for an empty file: reset needed, not created, keep reminding.
		boolean isNeedInit = preferences.getBoolean(ISNEEDINIT, true);
		boolean iscreatd = preferences.getBoolean(ISCREATED, false);
		boolean isNotice = preferences.getBoolean(ISNOTICE, true);
		// 判断是否已经收到删除的请求
		if (isNeedInit) {
			// The reset clears the flags only for this decision; nothing is written back until
			// saveInfo runs.
			delShortcut(appNameId, clazz);
			iscreatd = false;
			isNotice = true;
		}
		// 判断快捷方式是否存在

		if (hasShortcut(appNameId)) {
			return false;
		} else {// 获取上次的值
			// A missing time (0) skips the interval check and a missing count starts at 1, so a
			// fresh state with no shortcut returns true.
			long time = preferences.getLong(TIME, 0);
			int times = preferences.getInt(TIMES, 1);
			boolean isCreate = true;
			if (iscreatd) {// 判断是否已经创建过了
				isCreate = false;
			}

			if (!isNotice) {// 判断是否还要提醒
				isCreate = false;
			}
			if (time > 0) {
				// 判断是否到了你设定的提醒的时间
				Date date = new Date();
				// Example: a last save 3 days ago gives 259,200,000 ms, which is below the
				// 604,800,000 ms interval, so no prompt.
				if (date.getTime() - time < duration) {
					isCreate = false;
				}
			}
			// times starts at 1 and each saveInfo adds one, so after three saves (times = 4)
			// prompting stops.
			if (times > maxTimes) {
				isCreate = false;
			}
			return isCreate;
		}

	}

	/**
	 * 删除快捷方式的实现
	 */
	private void delShortcut(final int appNameId, final String clazz) {
		new Thread() {
			public synchronized void run() {
				// Removes the shortcut that matches the name resource and the target class, as
				// built by createShortcut.
				Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
				// 快捷方式名称
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, mContext.getString(appNameId).trim());
				Intent launchIntent = new Intent(Intent.ACTION_MAIN);
				launchIntent.setClassName(mContext, clazz);
				launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
				mContext.sendBroadcast(shortcut);
			}
		}.start();
	}

	/**
	 * 用于在点击取消和创建之后的执行情况
	 * 
	 * @param isCreated
	 * @param isNotice
	 *            true 在次提醒 false取消
	 */
	public void saveInfo(boolean isCreated, boolean isNotice) {
		// The public form always writes the reset flag as false.
		saveInfo(false, isCreated, isNotice);
	}

	/**
	 * 保存 这个用于删除按钮
	 * 
	 * @param isNeedInit
	 */
	private void saveInfo(boolean isNeedInit, boolean isCreated, boolean isNotice) {
		SharedPreferences preferences = mContext.getSharedPreferences(shareName, Context.MODE_PRIVATE);
		// Reads the counter, then writes every flag, the current time and counter + 1 in one
		// commit; the first save stores 2.
		int times = preferences.getInt(TIMES, 1);
		SharedPreferences.Editor editor = preferences.edit().putBoolean(ISNEEDINIT, isNeedInit).putBoolean(ISCREATED, isCreated).putBoolean(ISNOTICE, isNotice).putLong(TIME, new Date().getTime());
		times++;
		editor.putInt(TIMES, times).commit();
	}

	/**
	 * 添加快捷方式
	 * 
	 * @param context
	 * @param appname
	 * @param packagename
	 * @param mainactivity
	 * @param clazz
	 * @param iconresource
	 * @param hint
	 *            当出现存在的情况时的提示
	 */
	public void addShortcut(final Context context, final String appname, String packagename, String mainactivity, Class<?> clazz, int iconresource, String hint) {
		// Empty names are ignored, and an existing shortcut with the same title shows hint instead
		// of broadcasting.
		if (StringUtils.isNotEmpty(appname)) {
			if (!hasShortCut(context, appname)) {
				// 设置相关信息
				Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appname);// 先添加快捷方式名称

				shortcut.putExtra("duplicate", false); // 设置是否重复

				// 设置要启动的类
				Intent launchIntent = new Intent(context, clazz);
				launchIntent.setAction(Intent.ACTION_MAIN);

				launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

				// 设置相关图标
				Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, iconresource);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
				context.sendBroadcast(shortcut);
			} else {
				ToastUtils.ToastLong(context, hint);
			}

		}
	}

	/**
	 * 判断是否是第一次运行
	 * 
	 * @return
	 */
	public boolean isFirstRun() {
		// Reads true until updateFirstRun stores a value.
		return mContext.getSharedPreferences(shortcut, Context.MODE_PRIVATE).getBoolean(shortcut_first, true);
	}

	/**
	 * 更新第一次运行了
	 * 
	 * @param runned
	 */
	public void updateFirstRun(boolean runned) {
		mContext.getSharedPreferences(shortcut, Context.MODE_PRIVATE).edit().putBoolean(shortcut_first, runned).commit();
	}

	/**
	 * 获取是否存在快捷方式
	 * 
	 * @param context
	 * @param appName
	 * @return
	 */
	public static boolean hasShortCut(final Context context, String appName) {
		// Uses the same authority choice as hasShortcut but matches on title. A null cursor, no
		// rows or any exception gives false, and the finally block closes the cursor on every
		// path.
		Cursor cursor = null;
		try {
			String AUTHORITY = "com.android.launcher.settings";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				AUTHORITY = "com.android.launcher2.settings";
			}
			final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
			ContentResolver resolver = context.getContentResolver();
			cursor = resolver.query(CONTENT_URI, null, "title=?", new String[] { appName }, null);
			if (cursor == null) {
				return false;
			} else {
				if (cursor.moveToFirst()) {
					return true;
				} else {
					return false;
				}
			}

		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

}

/*
 * Process-wide singleton that tracks whether the app is in the foreground and holds per-launch
 * values: start id, enter id, new-user flag and a runtime timer. initInstance must run first. It
 * stores the Context, starts the runtime timer and registers the screen receiver; methods that use
 * _context depend on it. Activity callbacks and screen broadcasts both reach the private
 * onActivityStateChanged, which posts work to mHandler. There the foreground count may set launch
 * params, then updateAppState compares isTopActivity with the reported state to switch through
 * enterForeground or enterBackground.
 */
package com.sohu.sohuacademy.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Handler;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.PackageUtils;
import com.android.sohu.sdk.common.toolbox.TimerUtil;
import com.sohu.sohuacademy.preference.PreferenceTools;
import com.sohu.sohuacademy.util.DeviceInfoUtils;

import java.util.List;

public class AppContext {

	public static final int APP_ENTRANCE_PUSH = 1;
    
    public static final String FROM_WHERE = "from_where";
    
    /**
     * 基础的轮询时长
     */
    public static final int GLOBLE_TIMER_INTEVAL = 1000;
    
	public static final String SOHU_NEWS_PACKAGENAME = "com.sohu.newsclient";
	public static final String SOGOU_INPUT_METHOD_PACKAGENAME = "com.sohu.inputmethod.sogou";
	
    public static final String SOHU_VIDEO_PACKAGE_NAME = "com.sohu.sohuvideo";
    public static final String SOHU_CINEMA_PACKAGE_NAME = "com.sohu.sohucinema";
    public static final String SOHU_TV_PACKAGE_NAME = "com.sohu.tv";
    
    public static final String APPKEY_FOR_MUT_VIDEO = "YOUR_MUT_VIDEO_APP_KEY";
    
    private static final String TAG = "AppContext";

    /**
     * 计时器标签：App运行时长
     */
    private static final String TIMER_TAG_APP_RUNTIME = "com.sohu.app.tag.app_runtime";
    
    public static final String RUNNING_IN_FOREGROUND_EVENT_ID = "runningInForegroundEventId";
    
    public static final String EVENT_PRIMARY_KEY = "eventPrimaryKey";

    private static AppContext _instance = null;
    
    private Context _context = null;
    
    /**
     * Changed only by enterForeground and enterBackground. It also gates updateEnterIdIfNeed.
     */
    private boolean isRunningForeground = false;
    
    
    /** 处于前台的Activity计数 */
    private int mForegroundActivityCount = 0;
    
    /**
     * Counts entries to the foreground; only the first one logs the activity name.
     */
    private int mActiveTime = 0;
    
    private boolean mIsNewUser = false;

    /**
     * Empty until resetParamsWhenAppStart stores a millisecond timestamp.
     */
    private String mStartId = "";
    private String mEnterId = "";

    /**
     * Gate that lets resetParamsWhenAppStart run once per start;
     * resetForegroundActivityCountWhenNeed reopens it.
     */
    private boolean hasSetAppStartParams = false;
    
    /**
     * Guards hasInited only; the other fields are not read under this lock.
     */
    private final Object mLock = new Object();
    private boolean hasInited = false;

    /**
     * Static and public; cleared either by sendAppStartLog or by the first foreground callback on
     * a start that was not normal.
     */
    public static boolean isFirstUseApp = true;

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * creates the instance, which must have one. Posted state updates run on that thread.
     */
    Handler mHandler = new Handler();

    /**
     * Written by ScreenStateReceiver: true after the screen turns off, false after it turns on or
     * the user unlocks.
     */
    private boolean isScreenLocked = false;

    private AppContext() {

    }

    public static synchronized AppContext getInstance() {
        if (_instance == null) {
            _instance = new AppContext();
        }
        return _instance;
    }
    
    /**
     * Only the first call does the setup work; later calls ignore the context they pass.
     */
    public static void initInstance(Context context) {
        _instance = AppContext.getInstance();
        if (!_instance.hasInited()) {
        	_instance.setContext(context);
        	TimerUtil.getTimerByTag(TIMER_TAG_APP_RUNTIME).start();
            _instance.setHasInited(true);
            // Registered on the stored context; the receiver instance is not kept in a field.
            _instance.registerScreenStateReceiver();
        }
    }
    
    private void checkToSendAppStartLog(boolean isForeground, Activity activity) {
    	if (isForeground) {
    		// The count only rises here. Only resetForegroundActivityCountWhenNeed sets it back to
    		// zero, so the start path at 1 runs again only after that reset.
    		mForegroundActivityCount ++;
    		LogUtils.d(TAG, "mForegroundActivityCount:" + mForegroundActivityCount);
    		if (mForegroundActivityCount == 1) {
    			resetParamsWhenAppStart(activity);
    			LogUtils.d(TAG, "LoggerUtil.ActionId.APP_START");
    		}
    	}
    }
    
    private void enterBackground(boolean isDestoryActivity) {
    	LogUtils.d(TAG, "enterBackground...");
    	isRunningForeground = false;
    	// Pausing keeps getAppRunTime at the time spent in the foreground.
    	TimerUtil.getTimerByTag(TIMER_TAG_APP_RUNTIME).pause();
    	long lastTime = PreferenceTools.getLastBackToBackGround(_context);
    	
    	// 距上次退入后台超过一天
    	if (System.currentTimeMillis() >= lastTime + 86400000L) {
    		// 86400000 ms is 24 hours. With a stored stamp t, the scan runs only once the clock
    		// reaches t + 86400000. The stamp is updated before the package scan.
    		PreferenceTools.updateLastBackToBackGround(_context, System.currentTimeMillis());
    		
    		List<PackageInfo> pakagesInfo = _context.getPackageManager().getInstalledPackages(0);
    		
    		if (pakagesInfo != null && pakagesInfo.size() > 0) {
    			for (PackageInfo pInfo : pakagesInfo) {
					if (SOHU_NEWS_PACKAGENAME.equals(pInfo.packageName)) {
					} else if (SOGOU_INPUT_METHOD_PACKAGENAME.equals(pInfo.packageName)) {
					} else if (SOHU_CINEMA_PACKAGE_NAME.equalsIgnoreCase(pInfo.packageName)) {
					}  else {
						continue;
	    			}
    			}
    		}
    	}
    	// The enter id is cleared on every move to the background, so updateEnterIdIfNeed can set
    	// a new one before the next foreground.
    	resetEnterIdWhenEnterBackgroud();
    	LogUtils.d(TAG, "duration:" + TimerUtil.getTimerByTag(TIMER_TAG_APP_RUNTIME).getDuration());
    }
    
    private void enterForeground(Activity activity) {
    	
    	LogUtils.d(TAG, "enterForeground...");
    	
    	isRunningForeground = true;
    	TimerUtil.getTimerByTag(TIMER_TAG_APP_RUNTIME).restart();
    	// Counts every entry; the check below logs only the first.
    	mActiveTime ++;
    	if (mActiveTime == 1 && activity != null) {
    		LogUtils.d(TAG, "activity:" + activity.getClass().getName());
    	}
    }
    /**
     * Returns milliseconds; the log in the posted runnable divides by 1000 to show seconds.
     */
    public long getAppRunTime() {
    	return TimerUtil.getTimerByTag(TIMER_TAG_APP_RUNTIME).getDuration();
    }

    public Context getContext() {
        return _context;
    }

    public String getEnterId() {
    	return mEnterId;
    }

    public String getStartId() {
    	return mStartId;
    }

    public Object getSystemService(String name) {
        return _context.getSystemService(name);
    }

    /**
     * Reads the first entry of getRunningTasks(1) without checking the list size. isTopActivity is
     * the variant that checks.
     */
    public String getTopActivity() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        return cn.getClassName();
    }

    private boolean hasInited() {
        synchronized (mLock) {
            return hasInited;
        }
    }

    private void initMutLaunch(Context context) {
    	LogUtils.d(TAG, "initMutLaunch");
    }


    /**
     * True only after sendAppStartLog, and false again after resetForegroundActivityCountWhenNeed.
     */
    public boolean isAppNormalStart() {
    	return isAppNormalStart;
    }

    public boolean isNewUser() {
        return mIsNewUser;
    }

    public boolean isScreenLocked() {
        return isScreenLocked;
    }

    /**
     * 处于最顶端的Activity 是否是该APP
     */
    public boolean isTopActivity() {
        // Returns true only when the top task belongs to this package and the screen is not
        // locked. A locked screen gives false, which updateAppState treats as not on top.
        ActivityManager am = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        if (runningTasks.size() > 0) {
            LogUtils.d(TAG, "topActivity:" + runningTasks.get(0).topActivity);
            String topPageageName = runningTasks.get(0).topActivity.getPackageName();
            if (_context.getPackageName().equals(topPageageName)) {
                return !isScreenLocked();
            }
        }

        return false;
    }

    /**
     * Activity销毁时更新App状态，必要时重新生成GID
     * 
     * @param activity
     * @param isDestoryFromNormal
     */
    public void onActivityDestory(Activity activity, boolean isDestoryFromNormal) {
    	// Posted with forced set, so the state update runs 500 ms later. The GID check below runs
    	// right away, before that update.
    	onActivityStateChanged(activity, false, true);
    	if (!isAppNormalStart || isDestoryFromNormal) {
    		DeviceInfoUtils.generateGID(_context);
        }
    }
    
    /**
     * @param activity
     * @param isForeground
     */
    public void onActivityStateChanged(Activity activity, boolean isForeground) {
    	// The state update is only posted here. The first-use block below runs at once, before the
    	// posted runnable does.
    	onActivityStateChanged(activity, isForeground, false);
    	
    	/**首次启动去reset*/
        if (isForeground && isFirstUseApp && !isAppNormalStart) {
            // Cleared first, so this block runs at most once per process unless something sets the
            // flag again.
            isFirstUseApp = false;
        	boolean isFirstStartInstall = PreferenceTools.isFirstInstallApp(activity);
        	if (isFirstStartInstall) {
    			PreferenceTools.updateFirstInstallApp(activity, false);
        	}
        }
    }

    /**
     * 界面切换的处理，延迟到主线程中更新前后台状态。
     * 
     * @param activity
     * @param isForeground
     * @param forced 为true时表示来自Activity销毁，延迟500毫秒处理
     */
    private void onActivityStateChanged(final Activity activity, final boolean isForeground, final boolean forced) {
    	// Even with a 0 ms delay the runnable runs later on the handler's thread, never inline in
    	// the caller.
    	mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Counting comes first, so the first foreground sets launch params before the
				// state switch.
				checkToSendAppStartLog(isForeground, activity);
				AppContext.this.updateAppState(activity, isForeground, forced);
				LogUtils.i(TAG, "App is running foreground?" + isRunningForeground);

				// Logs total run time only while in the background, after the timer has been
				// paused.
				if (!isRunningForeground) {
					LogUtils.i(TAG, "App has run " + (getAppRunTime() / 1000) + " second(s)");
				}
			}
		}, forced ? 500 : 0);
    }

    /**
     * SCREEN_ON, SCREEN_OFF and USER_PRESENT all feed ScreenStateReceiver, which writes
     * isScreenLocked.
     */
    private void registerScreenStateReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        _context.registerReceiver(new ScreenStateReceiver(), filter);
    }

    private void resetEnterIdWhenEnterBackgroud() {
        setEnterId("");
    }

    /**
     * Reopens both start gates. The next foreground count of 1 and the next
     * resetParamsWhenAppStart run again, and the start counts as not normal until sendAppStartLog.
     */
    public void resetForegroundActivityCountWhenNeed() {
        mForegroundActivityCount = 0;
        hasSetAppStartParams = false;
        isAppNormalStart = false;
    }

    /**
     * hasSetAppStartParams makes this run once until the next reset. The user counts as new unless
     * getUidGenType returns 2. The start id is the current epoch milliseconds, e.g. "1700000000000".
     */
    private void resetParamsWhenAppStart(Activity activity) {
    	if (!hasSetAppStartParams) {
    		LogUtils.d(TAG, "resetParamsWhenAppStart");
    		setNewUser(DeviceInfoUtils.getUidGenType(_context) != DeviceInfoUtils.UID_GEN_TYPE_LOCAL_SAVED ? true : false);
    		setStartId(String.valueOf(System.currentTimeMillis()));
    		hasSetAppStartParams = true;
    		initMutLaunch(activity);
    	}
    }
    
    private boolean isAppNormalStart = false;
    /**
     * 正常启动：重置启动参数并标记为正常启动
     *   
     * @param activity
     */
    public void sendAppStartLog(Activity activity) {
    		LogUtils.d(TAG, "send memo=0...");
    		// Sets launch params directly; once hasSetAppStartParams is true, the later first
    		// foreground count skips them.
    		resetParamsWhenAppStart(activity);
            isAppNormalStart = true;
            if (AppContext.isFirstUseApp) {
                AppContext.isFirstUseApp = false;
            }
    } 
    
    private void setContext(Context context) {
        _context = context;
    }

    public void setEnterId(String enterId) {
    	mEnterId = enterId;
    }

    private void setHasInited(boolean hasInited) {
        synchronized (mLock) {
            this.hasInited = hasInited;
        }
    }

    public void setNewUser(boolean isNewUser) {
    	mIsNewUser = isNewUser;
    }

    public void setStartId(String startId) {
    	mStartId = startId;
    }

    public void startService(Intent intent) {
        _context.startService(intent);
    }

    
    /**
     * 根据栈顶Activity和前台状态切换App的前后台状态
     */
    private synchronized void updateAppState(Activity activity, boolean isForeground, boolean forced) {
        // Synchronized so two runnables cannot interleave a state switch.
        boolean isTop = isTopActivity();
        LogUtils.d(TAG, "updateAppState, isTop : " + isTop + ", foreground : " + isForeground + (activity == null ? "" : activity.getClass().getName())
                + " ,isRunningForeground : " + isRunningForeground);
        /** 退入后台*/
        if (isRunningForeground && !isTop && !isForeground) {
            // Example: isRunningForeground true, isTop false and isForeground false lead here. Any
            // combination not matching either branch leaves the state unchanged.
            enterBackground(forced);
        } else if (!isRunningForeground && isForeground && isTop) {
            // Needs both the report and the task check: a foreground callback while another app is
            // on top does not switch.
            enterForeground(activity);
        }
    }

    /**
     * Only takes effect in the background; while in the foreground the current enter id is kept.
     */
    public void updateEnterIdIfNeed(String enterId) {
    	if (!isRunningForeground) {
    		setEnterId(enterId);
    	}
    }

    /**
     * Inner, non-static class, so it writes the outer instance's isScreenLocked and reads its
     * count.
     */
    public class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stays true for SCREEN_ON and SCREEN_OFF; only USER_PRESENT sets it false.
            Boolean screenOn = true;
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                isScreenLocked = true;
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                isScreenLocked = false;
            } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                screenOn = false;
                isScreenLocked = false;
            }

            // Forwarded only after at least one activity was counted, and only in the app's main
            // process (named after its package), ignoring case.
            if (mForegroundActivityCount > 0) {
                String name = PackageUtils.getCurProcessName(context);
                if (context.getPackageName().equalsIgnoreCase(name)) {
                    // The forwarded flag is true only for USER_PRESENT. Traces: SCREEN_OFF gives
                    // locked true, so false; SCREEN_ON gives screenOn true, so false; USER_PRESENT
                    // gives locked false and screenOn false, so true.
                    onActivityStateChanged(null, !isScreenLocked && (!screenOn));
                }
            }
        }
    }
}

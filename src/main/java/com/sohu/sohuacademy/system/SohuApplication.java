/*
 * Publishes itself through a static instance set in its constructor and runs the app's startup
 * sequence in onCreate. The first PropertiesHelper call there, which reads showLog, triggers
 * PropertiesHelper's static setup, and that setup relies on this instance. After that, onCreate
 * sets up the log mode, domain toggle, app config, crash handler, request manager, AppContext,
 * mobile SDK and a connectivity receiver in turn. It also records the UI thread so that
 * runOnUiThread can either run work directly or post it.
 */
package com.sohu.sohuacademy.system;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.cmcc.cmvsdk.main.MvSdkJar;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.player.DecSohuBinaryFile;
import com.sohu.sohuacademy.preference.PreferenceTools;
import com.sohu.sohuacademy.receiver.NetStateChangeReceiver;

/**
 * <b>function:</b>搜狐APP Application
 *
 */
public class SohuApplication extends Application {
	private final static String TAG = "SohuApplication";

	private String guid;
    /**
     * This Handler binds to the looper of the thread that constructs the application.
     */
    private Handler handler = new Handler();
    private Thread mUiThread;
    private static SohuApplication instance = null;
	private NetStateChangeReceiver netStateReceiver;
    public static SohuApplication getInstance() {
        return instance;
    }
    /**
     * Application初始化的时候，初始化单利
     */
    public SohuApplication() {
        // Set before onCreate, so code run during startup can already reach the application
        // through getInstance().
        instance = this;
    }

    private CrashHandler crashHandler;

    /**
     * 获取当前进程的名字
     *
     * @return 名字
     */
    public String getCurProcessName() {
        // Compares this process's pid with each running process and returns the matching name, or
        // "" if none matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (android.app.ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

	/**
	 * guid提供供外部访问的方法
	 *
	 * @return
	 */
	public String getGuid() {
		return guid;
	}

    /**
     * 配置文件初始化
     */
    protected void initAppConfig() {
        AppConfigHelper.getInstance();
    }

    /**
     * 应用创建时初始化URL开关
     */
    private void initDomainToggle() {
    	// 如果是sohu渠道，并且还是线下
		if (!PreferenceTools.getOnlineUrlToggle(getInstance())
				&& "sohu".equals(AppConfigHelper.getVendorId())) {
			// Runs only when the stored preference says offline and the vendor id is "sohu";
			// Domains.initDomains runs after this possible switch.
			PropertiesHelper.switchOnlineUrlToOfflineUrlToggle(true);
		}
		// 初始化域名
		Domains.initDomains();
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate() {
        super.onCreate();

        DecSohuBinaryFile.dec2SBF(this, null);

        String showLog = PropertiesHelper.getValueA(PropertiesHelper.PROPERTIES_DOMAIN_CONTROL_PATH, PropertiesHelper.SHOW_LOG);
        // Boolean.valueOf is true only for "true", ignoring case, so a missing showLog entry
        // (null) turns debug logging off.
        boolean isDebug = Boolean.valueOf(showLog);
        LogUtils.setDebugMode(isDebug);
        LogUtils.d(TAG, "LOG开关状态：  "+isDebug);
        ToastUtils.initToast(AppConstants.PACKAGE_NAME);

        initDomainToggle();

        initAppConfig();
        // Recorded in onCreate, which runs on the main thread, so that runOnUiThread can compare
        // against it.
        mUiThread = Thread.currentThread();

        crashHandler = new CrashHandler();
        crashHandler.init();

        RequestManagerEx.initiate(getApplicationContext());

        // StrictMode exists from API 9 (Gingerbread); policies that log every detected violation
        // are installed only in debug mode.
        if (LogUtils.isDebug()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll()
                    .penaltyLog().build());
        }
		AppContext.initInstance(getApplicationContext());
		initMobileSdk();
		LogUtils.d("SohuApplication", "end SohuApplication");
		LogUtils.d(
				"SohuApplication",
				"dpi " + DisplayUtils.getDensityDpi(this) + " width "
						+ DisplayUtils.getScreenWidth(this) + " height "
						+ DisplayUtils.getScreenHeight(this));

		netStateReceiver = new NetStateChangeReceiver(this);
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netStateReceiver, filter);
	}
	
    private void initMobileSdk() {
        try {
            // Catching Throwable means a missing native library is only logged, and MvSdkJar.init
            // is still called, with its return code logged.
            System.loadLibrary("mgpbase");
        } catch (Throwable e) {
            LogUtils.e("SohuApplication", "loadLibrary: mgpbase exception");
        }
        int code = MvSdkJar.init(this, 1, null);
        LogUtils.e("SohuApplication", "code: " + code);
    }

    /**
     * 本方法在真实环境中是不会触发的，只有在使用模拟器的时候才会触发。
     *
     * 当应用程序作为后台程序运行，或者被截止， 或者系统为空闲进程循环时，onTerminate() 方法将不会被调用。
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public final void runOnUiThread(Runnable action) {
        // Until onCreate sets mUiThread it is null, so every action is posted through the handler.
        if (Thread.currentThread() != mUiThread) {
            handler.post(action);
        } else {
            action.run();
        }
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}

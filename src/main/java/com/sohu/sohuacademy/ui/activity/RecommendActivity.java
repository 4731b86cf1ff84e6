/*
 * Home screen that hosts a RecommendFragment and controls app exit. onCreate sets up the Migu SDK,
 * adds the fragment with any saved state as its arguments, creates a launcher shortcut on first
 * run and sends the app-start log. The back key never closes this screen directly: a first press
 * shows a hint, and a second press within three seconds moves the task to the back and finishes
 * every tracked activity. onDestroy also informs AppContext that the activity is gone.
 */
package com.sohu.sohuacademy.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.migu.sdk.api.MiguSdk;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.action.IntentTools;
import com.sohu.sohuacademy.model.RecommendModel;
import com.sohu.sohuacademy.system.AppContext;
import com.sohu.sohuacademy.system.SohuApplication;
import com.sohu.sohuacademy.system.SystemVersion;
import com.sohu.sohuacademy.ui.fragment.BaseFragment;
import com.sohu.sohuacademy.ui.fragment.RecommendFragment;
import com.sohu.sohuacademy.util.ShortcutUtils;

import java.util.ArrayList;

/**
 * <b>function: </b> APP的首页Activity
 */

public class RecommendActivity extends BaseActivity {

    public final static String TAG = RecommendActivity.class.getSimpleName();

    private RecommendFragment recommendFragment;
    /**
     * Window, in milliseconds, for the second back press; mExitTime holds when the hint was last
     * shown and is 0 before any press.
     */
    private final static long EXIT_TIMEOUT = 3000; // 退出超时
    private long mExitTime = 0; // 记录时间

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.d(TAG, "RecommendActivity, onSaveInstanceState保存数据");
        super.onSaveInstanceState(outState);

        // Uses the same keys as ColumnListActivity; initFragment hands the whole saved bundle to
        // the new fragment as arguments.
        if (recommendFragment != null) {
            ArrayList<RecommendModel> mColumnList = recommendFragment.getmColumnList();
            int position = recommendFragment.getScrollPosition();
            LogUtils.d(TAG, "RecommendFragment，保存滑动位置position = " + position);
            outState.putParcelableArrayList("mColumnList", mColumnList);
            outState.putInt("mPosition", position);
        }
    }

    @TargetApi(11)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SystemVersion.hasJellyBean()) {
            // 开启硬件加速
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setContentView(R.layout.activity_recommend);

        LogUtils.d(TAG, "onCreate");

        // 初始化MiguSdk
        initMobileSDK();

        initView();
        initListener();
        initFragment(savedInstanceState);
        initShortcut();
        
        // This runs on every onCreate, including recreation, so the start log goes out each time
        // while the first-install flag is cleared only once.
        BaseActivity.sendAppStart(this);
        

    }


    /**
     * 初始化MiguSdk
     */
    private void initMobileSDK() {
        MiguSdk.initializeApp(this);
    }

    /**
     * 创建快捷方式
     */
    private void initShortcut() {
        try {
            // The shortcut, which launches SplashActivity, is created only on first run when none
            // with the app name exists. The first-run flag is cleared only after creation, and a
            // missing resource is logged and ignored.
            ShortcutUtils shortcutUtils = new ShortcutUtils(this);
            // 创建快捷方式
            if (shortcutUtils.isFirstRun() &&
                    !ShortcutUtils.hasShortCut(this, getString(R.string.app_name))) {
                shortcutUtils.createShortcut(R.string.app_name, R.drawable.app_logo,
                        SplashActivity.class.getName());
                shortcutUtils.updateFirstRun(false);
            }
        } catch (Resources.NotFoundException e) {
            LogUtils.e(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(TAG, "onPause");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so BaseActivity has already removed this activity from its
        // stack.
        AppContext.getInstance().onActivityDestory(this,true);
        AppContext.getInstance().resetForegroundActivityCountWhenNeed();
        LogUtils.d(TAG, "onDestroy");
    }

    @Override
    protected void initListener() {

    }

    public BaseFragment getCurrentFragment(String backstateName) {
        return (BaseFragment) this.getSupportFragmentManager().findFragmentByTag(backstateName);
    }

    /**
     * 初始化fragment
     */
    public void initFragment(Bundle savedInstanceState) {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Unlike ColumnListActivity, a new fragment is always built here, after any one restored
        // under the tag is removed.
        if (getCurrentFragment(RecommendFragment.TAG) != null) {
            ft.remove(getCurrentFragment(RecommendFragment.TAG));
        }
        recommendFragment = new RecommendFragment();
        if (null != savedInstanceState) {
            recommendFragment.setArguments(savedInstanceState);
        }
        ft.add(R.id.fragment_recommand, recommendFragment, RecommendFragment.TAG);
        // The commit is allowed even after state has been saved, accepting that it may be lost.
        ft.commitAllowingStateLoss();

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it is not passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * back 逻辑
     */
    public void back() {
        // Example: a press at 10000 ms with mExitTime 0 differs by 10000, which is over 3000, so
        // the hint shows and mExitTime becomes 10000. A press at 11500 differs by 1500 and exits.
        // A gap of exactly 3000 also exits because the test is strict.
        if(System.currentTimeMillis() - mExitTime > EXIT_TIMEOUT) {
            ToastUtils.ToastShort(SohuApplication.getInstance(), R.string.exit_tips);
            mExitTime = System.currentTimeMillis();
        } else {
            // 退出程序
            moveTaskToBack(true);
            // After the task moves back, the toast is hidden and closeApplication finishes every
            // activity in BaseActivity's stack, this one included.
            ToastUtils.hide();
            closeApplication();
        }
    }


    /**
     * 打开首页activity
     *
     * @param activity
     */
    public static void startActivity(Context activity) {
        // getMainActivityIntent supplies the intent; it is started from the given context.
        activity.startActivity(IntentTools.getMainActivityIntent(activity));
    }
}

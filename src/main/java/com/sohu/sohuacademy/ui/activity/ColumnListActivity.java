/*
 * Hosts a TopicDetailFragment for one column. parseIntent builds the fragment from the intent
 * extras before initFragment adds it, so the two must run in that order. On save, the fragment's
 * column list and scroll position go into the state bundle. On recreation, that bundle merged with
 * the intent extras becomes the new fragment's arguments. The static startActivity helpers build
 * the launch intent through IntentTools.
 */
package com.sohu.sohuacademy.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.action.IntentTools;
import com.sohu.sohuacademy.model.RecommendModel;
import com.sohu.sohuacademy.system.SystemVersion;
import com.sohu.sohuacademy.ui.fragment.BaseFragment;
import com.sohu.sohuacademy.ui.fragment.TopicDetailFragment;

import java.util.ArrayList;

public class ColumnListActivity extends BaseActivity {

    /**
     * A new fragment is built in parseIntent on every onCreate; onSaveInstanceState reads its
     * state from here.
     */
    private TopicDetailFragment columnListFragment;

    private final static String TAG = ColumnListActivity.class.getSimpleName();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.d(TAG, "onSaveInstanceState保存数据");
        super.onSaveInstanceState(outState);

        // The keys "mColumnList" and "mPosition" reach the recreated fragment because initFragment
        // passes the whole saved bundle as its arguments.
        if (columnListFragment != null) {
            ArrayList<RecommendModel> mColumnList = columnListFragment
                    .getmColumnList();
            int position = columnListFragment.getScrollPosition();
            LogUtils.d(TAG, "保存滑动位置position = " + position);
            outState.putParcelableArrayList("mColumnList", mColumnList);
            outState.putInt("mPosition", position);
        }
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hardware acceleration window flag is set only on Jelly Bean (API 16) and later.
        if (SystemVersion.hasJellyBean()) {
            // 开启硬件加速
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setContentView(R.layout.activity_column_list);
        LogUtils.d(TAG, "onCreate");
        parseIntent();
        initView();
        initListener();
        initFragment(savedInstanceState);
    }

    /**
     * 解析intent，取出数据
     */
    private void parseIntent() {
        // Without extras, a plain fragment with no arguments from the intent is used.
        if (getIntent() != null && getIntent().getExtras() != null) {
            columnListFragment = TopicDetailFragment.newInstance(getIntent()
                    .getExtras());
        } else {
            columnListFragment = new TopicDetailFragment();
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
        LogUtils.d(TAG, "onDestroy");
    }

    @Override
    protected void initListener() {

    }

    public BaseFragment getCurrentFragment(String backstateName) {
        return (BaseFragment) this.getSupportFragmentManager()
                .findFragmentByTag(backstateName);
    }

    /**
     * 初始化fragment
     */
    public void initFragment(Bundle savedInstanceState) {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A fragment the FragmentManager restored under this tag is removed, so only the newly
        // built one is shown.
        if (getCurrentFragment(TopicDetailFragment.TAG) != null)
            ft.remove(getCurrentFragment(TopicDetailFragment.TAG));

        // On recreation the saved Bundle, with the intent extras added, becomes the arguments.
        if (savedInstanceState != null && getIntent().getExtras() != null)
            savedInstanceState.putAll(getIntent().getExtras());
        // This replaces any arguments the fragment already had; for example, a saved mPosition of
        // 5 plus an extra sectionId gives arguments holding both, and an extra with the same key
        // as a saved entry wins.
        if (savedInstanceState != null)
            columnListFragment.setArguments(savedInstanceState);
        ft.add(R.id.fragment_columnlist, columnListFragment,
                TopicDetailFragment.TAG);
        // commitAllowingStateLoss does not throw when the activity state has already been saved,
        // but the transaction may then be lost.
        ft.commitAllowingStateLoss();
    }

    /**
     * 跳转专栏列表页
     * 
     * @param activity
     * @param recommendModel
     */
    public static void startActivity(Context activity,
            RecommendModel recommendModel) {
        // IntentTools builds the intent; it is started from the given context.
        activity.startActivity(IntentTools.getColumnListActivityIntent(
                activity, recommendModel));
    }

    /**
     * 点击视频资源位点击进入列表页
     */
    public static void startActivity(Context context, String sectionId,
            String sectionName) {
        context.startActivity(IntentTools.getColumnListActivityIntent(context,
                sectionId,sectionName));
    }
}

/*
 * Hosts two navigation fragments, an editor one and an advert one, in separate containers of the
 * navigate layout, and switches between them with fade animations. onCreate sets the layout, then
 * initView builds both fragment instances and marks the editor one as current, and initFragment
 * adds both with the editor shown and the advert hidden. switchContent later moves visibility from
 * one fragment to another and tracks the visible one in mCurFragment.
 */
package com.sohu.sohuacademy.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.ui.fragment.BaseFragment;
import com.sohu.sohuacademy.ui.fragment.NavigateAdvertFragment;
import com.sohu.sohuacademy.ui.fragment.NavigateEditorFragment;

public class SplashActivity extends BaseActivity {

    private final static String TAG = SplashActivity.class.getSimpleName();// log标志

    private NavigateEditorFragment mNavigateEditorFragment;
    private NavigateAdvertFragment mNavigateAdvertFragment;
    /**
     * Fragment last switched to. It starts as the editor fragment, and switchContent compares
     * against it to skip a switch to the fragment already current.
     */
    private BaseFragment           mCurFragment;

    /**
     * Looks up an added fragment by tag and returns null when none is registered under it. A
     * fragment under that tag that is not a BaseFragment makes the cast throw.
     */
    public BaseFragment getCurrentFragment(String tag) {
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Fragments restored by super.onCreate under these tags are removed, so each container
        // holds only the new instance.
        if (getCurrentFragment(NavigateEditorFragment.TAG) != null) {
            ft.remove(getCurrentFragment(NavigateEditorFragment.TAG));
        }
        if (getCurrentFragment(NavigateAdvertFragment.TAG) != null) {
            ft.remove(getCurrentFragment(NavigateAdvertFragment.TAG));
        }
        ft.add(R.id.fragment_editor, mNavigateEditorFragment, NavigateEditorFragment.TAG);
        ft.add(R.id.fragment_advert, mNavigateAdvertFragment, NavigateAdvertFragment.TAG);
        // Both fragments stay added and the advert one is only hidden, so a later switchContent to
        // it finds it added and just shows it.
        ft.show(mNavigateEditorFragment);
        ft.hide(mNavigateAdvertFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initView() {
        mNavigateEditorFragment = new NavigateEditorFragment();
        mNavigateAdvertFragment = new NavigateAdvertFragment();
        mCurFragment = mNavigateEditorFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigate);
        // initFragment adds the instances that initView creates, so initView has to run first.
        initView();
        initListener();
        initFragment();
    }

    @Override
    protected void initListener() {
    }

    /**
     * 切换页面
     */
    public void switchContent(BaseFragment from, BaseFragment to) {
        if (from == null || to == null) {
            LogUtils.e(TAG, "切换fragment的from或者to为空 !!!");
            return;
        }

        // Once the target is not the current fragment, mCurFragment is set before the transaction
        // is committed. It therefore already names the target while the asynchronous commit is
        // still pending.
        if (mCurFragment != to) {
            mCurFragment = to;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Custom animations apply only to operations added after this call, so it comes before
            // the hide, add and show calls.
            transaction.setCustomAnimations(R.anim.fragment_animation_fade_in, R.anim.fragment_animation_fade_out);
            if (!to.isAdded()) { // 先判断是否被add过  
                LogUtils.d(TAG, "未添加过类似fragment ！！！！！！！！！！");
                transaction.hide(from).add(R.id.fragment_editor, to, to.getFragmentTag()).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中  
            } else {
                LogUtils.d(TAG, "！！！！！！！！！！！已经添加过类似fragment ");
                transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个  
            }
        }
    }

}

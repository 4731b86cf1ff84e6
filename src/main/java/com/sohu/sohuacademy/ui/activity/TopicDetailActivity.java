/*
 * Shows a single topic detail fragment and carries its list data and scroll position across
 * recreation. onCreate turns on hardware acceleration on newer systems, sets the layout, builds
 * the fragment from the intent extras in parseIntent and then attaches it in initFragment, so
 * parseIntent has to run first. onSaveInstanceState writes the fragment's list and scroll position
 * into the saved bundle. On recreation, initFragment hands that bundle, merged with the extras, to
 * a fresh fragment as its arguments. Back presses go to the fragment, and the static startActivity
 * helpers build the launching intent through IntentTools.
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
import com.sohu.sohuacademy.model.NewContentModel;
import com.sohu.sohuacademy.model.RecommendModel;
import com.sohu.sohuacademy.system.SystemVersion;
import com.sohu.sohuacademy.ui.fragment.BaseFragment;
import com.sohu.sohuacademy.ui.fragment.TopicDetailFragment;

import java.util.ArrayList;

public class TopicDetailActivity extends BaseActivity {
    private static final String TAG = TopicDetailActivity.class.getSimpleName();
    /**
     * Created anew in parseIntent on every onCreate. An instance restored by the framework under
     * the same tag is removed in initFragment and replaced by this one.
     */
    private TopicDetailFragment topicDetailFragment;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.d(TAG, "onSaveInstanceState保存数据");
        super.onSaveInstanceState(outState);
        // super writes its own state first. The fragment's list and position then go under
        // "mColumnList" and "mPosition" in the same bundle, which initFragment later passes to the
        // new fragment as arguments.
        if (topicDetailFragment != null) {
            ArrayList<RecommendModel> mColumnList = topicDetailFragment.getmColumnList();
            int position = topicDetailFragment.getScrollPosition();
            LogUtils.d(TAG, "保存滑动位置position = " + position);
            outState.putParcelableArrayList("mColumnList", mColumnList);
            outState.putInt("mPosition", position);
        }

    }

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SystemVersion.hasJellyBean()) {
            // Passing the flag as its own mask sets only the hardware-acceleration bit and leaves
            // the other window flags as they are. This happens before setContentView.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setContentView(R.layout.activity_topic_detail);
        LogUtils.d(TAG, "onCreate");
        parseIntent();
        initView();
        initListener();
        initFragment(savedInstanceState);
    }

    private void parseIntent() {
        // Without an intent or extras, a plain fragment with no arguments is used; otherwise
        // newInstance receives the extras bundle.
        if (null == getIntent() || null == getIntent().getExtras()) {
            topicDetailFragment = new TopicDetailFragment();
        } else {
            topicDetailFragment = TopicDetailFragment.newInstance(getIntent().getExtras());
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

    public BaseFragment getCurrentFragment(String tag) {
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
    }

    public void initFragment(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (getCurrentFragment(TopicDetailFragment.TAG) != null) {
            ft.remove(getCurrentFragment(TopicDetailFragment.TAG));
        }
        if (savedInstanceState != null) {
            // On recreation the saved bundle, with the intent extras added, becomes the
            // fragment's arguments.
            if (getIntent().getExtras() != null) {
                // putAll overwrites keys already in the saved bundle. If the extras held an
                // "mPosition" entry, it would replace the saved scroll position.
                savedInstanceState.putAll(getIntent().getExtras());
            }
            topicDetailFragment.setArguments(savedInstanceState);
        }
        ft.add(R.id.fragment_topicdetail, topicDetailFragment, TopicDetailFragment.TAG);
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost of the change being lost if the activity is then restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // While the fragment exists, super.onBackPressed is not called here, and the fragment's
        // onBackPressed decides what a back press does.
        if (topicDetailFragment != null) {
            topicDetailFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public static void startActivity(Context context, NewContentModel model) {
        context.startActivity(IntentTools.getTopicDetailActivityIntent(context, model));
    }

    public static void startActivity(Context context, String sectionId, String sectionName) {
        context.startActivity(IntentTools.getTopicDetailActivityIntent(context, sectionId, sectionName));
    }

}

/*
 * Hosts a topic list fragment for a node and keeps its list and scroll position across recreation.
 * onCreate enables hardware acceleration on newer systems, sets the layout, creates the fragment
 * from the intent extras in parseIntent, then attaches it in initFragment. State written by
 * onSaveInstanceState is merged with the intent extras and becomes the new fragment's arguments.
 * The static startActivity overloads launch it by node id, with or without a name.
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
import com.sohu.sohuacademy.system.SystemVersion;
import com.sohu.sohuacademy.ui.fragment.BaseFragment;
import com.sohu.sohuacademy.ui.fragment.TopicListFragment;

import java.util.ArrayList;

public class TopicListActivity extends BaseActivity {
	private static final String TAG = TopicListActivity.class.getSimpleName();
	/**
	 * Assigned only in parseIntent, and only when the intent carries extras; otherwise it stays
	 * null.
	 */
	private TopicListFragment topicListFragment;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		LogUtils.d(TAG, "onSaveInstanceState保存数据");
		super.onSaveInstanceState(outState);
		// After super has written its own state, the list of NewContentModel items and the scroll
		// position are stored under "mColumnList" and "mPosition".
		if (topicListFragment != null) {
			ArrayList<NewContentModel> mColumnList = topicListFragment.getmColumnList();
			int position = topicListFragment.getScrollPosition();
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
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		setContentView(R.layout.activity_topic_list);
		LogUtils.d(TAG, "onCreate");
		parseIntent();
		initView();
		initListener();
		initFragment(savedInstanceState);
	}

	private void parseIntent() {
		// A fragment is built only when both the intent and its extras exist, with the extras
		// passed to newInstance.
		if (getIntent() != null && getIntent().getExtras() != null)

		{
			topicListFragment = TopicListFragment.newInstance(getIntent()
					.getExtras());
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
		if (getCurrentFragment(TopicListFragment.TAG) != null) {
			ft.remove(getCurrentFragment(TopicListFragment.TAG));
		}
		if (savedInstanceState != null) {
			// On recreation the saved bundle, with the intent extras added, becomes the
			// fragment's arguments.
			if (getIntent().getExtras() != null) {
				// On a key clash the intent extras win, since putAll overwrites entries already
				// saved.
				savedInstanceState.putAll(getIntent().getExtras());
			}
			topicListFragment.setArguments(savedInstanceState);
		}
		// Any fragment restored under TopicListFragment.TAG was removed earlier in this same
		// transaction, so the container ends up holding only this instance.
		ft.add(R.id.fragment_topiclist, topicListFragment,
				TopicListFragment.TAG);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Both overloads leave intent building to IntentTools. The overload without a name passes only
	 * the node id.
	 */
	public static void startActivity(Context context, long nodeid, String name) {
		context.startActivity(IntentTools.getTopicListActivityIntent(context,
				nodeid, name));
	}

	public static void startActivity(Context context, long nodeid) {
		context.startActivity(IntentTools.getTopicListActivityIntent(context, nodeid));
	}
}

/*
 * Shows a paged list of topics for one section, with pull-to-refresh, a retry mask and a load-more
 * footer. Arguments give the section id and title, and may also give a saved row list and scroll
 * offset. onViewCreated either replays the saved rows through the handler or requests page 1. Each
 * user action is debounced through the same handler and ends in one of three request methods.
 * Those methods share pageIndex and write into one adapter. onDestroy drops queued work and
 * cancels requests, and the request methods then do nothing because the manager is null.
 */
package com.sohu.sohuacademy.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.impl.DefaultCacheListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.http.DataRequestUtils;
import com.sohu.sohuacademy.http.DefaultDataResponse;
import com.sohu.sohuacademy.http.DefaultResultParser;
import com.sohu.sohuacademy.model.NewContentModel;
import com.sohu.sohuacademy.model.SectionListResultModel;
import com.sohu.sohuacademy.system.SohuApplication;
import com.sohu.sohuacademy.ui.activity.TopicListActivity;
import com.sohu.sohuacademy.ui.adapter.TopicListAdapter;
import com.sohu.sohuacademy.ui.controller.PullListMaskController;
import com.sohu.sohuacademy.ui.view.ErrorMaskView;
import com.sohu.sohuacademy.ui.view.PullRefreshView;
import com.sohu.sohuacademy.ui.view.TitleBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 专题列表
 */
public class TopicListFragment extends BaseFragment {
    /**
     * Used as the log tag and returned by getFragmentTag.
     */
    public static final String TAG = TopicListFragment.class.getSimpleName();
    /**
     * Bundle keys that setArguments reads to restore the row list and the scroll offset.
     */
    public static final String SAVE_KEY_COLUMNLIST = "mColumnList";
    public static final String SAVE_KEY_POSITION = "mPosition";

    /**
     * Wait in milliseconds before a posted request runs; reposting restarts the wait.
     */
    private final int DELAYMILLIS = 200;
    // 标题栏控件
    private TitleBar mTitleBar;
    // 列表控件
    private PullRefreshView mListView;
    // 专题列表的Adapter
    private TopicListAdapter mTopicListAdapter;
    // 列表滚动位置
    private int mSaveScrollToY = 0;
    // 保存的列表数据
    private ArrayList<NewContentModel> mSaveColumnList;
    // 弱引用Handler
    private InnerHandler mHandler = new InnerHandler(this);
    // 请求管理类
    private RequestManagerEx mRequestManager;
    // 视图控制器
    private PullListMaskController mViewController;

    /**
     * Message codes handled by InnerHandler.handleMessage.
     */
    private static final int MESSAGE_FAIL = 0X02;// 刷新失败

    private static final int MESSAGE_SUCCESS = 0X01;// 刷新成功

    /**
     * 1-based page number shared by the default, refresh and load-more requests; every page holds
     * 20 rows.
     */
    private int pageIndex = 1;

    /**
     * Section id sent with every page request; it is 0 when the fragment has no arguments.
     */
    private long section_id;

    private String section_name;

    /**
     * Static, and holds the fragment only through a WeakReference, so a queued message does not
     * keep a destroyed fragment reachable.
     */
    private static class InnerHandler extends Handler {

        private WeakReference<TopicListFragment> fragmentReference;

        public InnerHandler(TopicListFragment fragment) {
            fragmentReference = new WeakReference<TopicListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            TopicListFragment fragment = fragmentReference.get();
            // The fragment was already collected, so the message is dropped.
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_SUCCESS:
                    // Unchecked cast: the sender must put an ArrayList<NewContentModel> in obj, as
                    // resetListData does with mSaveColumnList.
                    ArrayList<NewContentModel> list = (ArrayList<NewContentModel>) msg.obj;
                    LogUtils.d(TAG, "list size::: " + list.size());
                    fragment.mTopicListAdapter.addAll(list);
                    // Restored rows always get the has-more footer, because no total count is
                    // known for them.
                    fragment.mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                    break;

                case MESSAGE_FAIL:// 刷新失败，显示重试
                    fragment.mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);

                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Closes the host when the title bar's back button is pressed. The host must be a
     * TopicListActivity for the cast to succeed, and a detached fragment does nothing.
     */
    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TopicListActivity fragmentActivity = (TopicListActivity) getActivity();
            if (fragmentActivity != null) {
                fragmentActivity.finish();
            }
        }
    };

    /**
     * The arguments are set before the fragment is attached, so setArguments restores any saved
     * rows right away.
     */
    public static TopicListFragment newInstance(Bundle arg) {
        TopicListFragment fragment = new TopicListFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.p("RecommendFragment, onCreate, hashCode = " + hashCode());
        super.onCreate(savedInstanceState);
        mRequestManager = new RequestManagerEx();
    }

    /**
     * Restores saved rows and offset as soon as arguments arrive, so they are in place before
     * onViewCreated reads them. The previous saved list is cleared first, and a missing offset key
     * gives 0.
     */
    @Override
    public void setArguments(Bundle bundle) {
        LogUtils.p("RecommendFragment, setArguments, hashCode = " + hashCode());
        super.setArguments(bundle);
        if (bundle != null) {
            clearColumnList();
            mSaveColumnList = bundle.getParcelableArrayList(SAVE_KEY_COLUMNLIST);
            mSaveScrollToY = bundle.getInt(SAVE_KEY_POSITION, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topic_list, container, false);
    }

    /**
     * clear() empties the list object itself, so any other holder of that same list also sees it
     * empty; the field is then dropped.
     */
    private void clearColumnList() {
        if (mSaveColumnList != null) {
            mSaveColumnList.clear();
        }
        mSaveColumnList = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtils.p("RecommendFragment, onViewCreated, hashCode = " + hashCode());
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initView needs section_name, initListener needs the mViewController
        // that initView creates, and resetListData needs both the adapter and the controller.
        parseIntent();
        initView(view);
        initListener();
        // 恢复数据
        resetListData();
    }

    private void parseIntent() {
        Bundle bundle = getArguments();
        // Without a bundle the id is 0 and the fixed default title is used. With a bundle that
        // lacks the name key, getString returns null.
        section_id = bundle != null ? bundle.getLong("EXTRA_SECTION_ID") : 0;
        section_name = bundle != null ? bundle.getString("EXTRA_SECTION_NAME") : "经典专题";
        LogUtils.d(TAG, "EXTRA_SECTION_NAME " + " " + section_name);
    }

    /**
     * Saved rows go through the handler, so they are added on a later pass of the main loop;
     * otherwise page 1 is fetched. The scroll offset is applied right away in both cases.
     */
    private void resetListData() {
        if (ListUtils.isNotEmpty(mSaveColumnList)) {
            LogUtils.p("RecommendFragment, 恢复mColumnList, hashCode = " + hashCode());
            // 之前保存过的数据
            Message msg = mHandler.obtainMessage();
            msg.what = MESSAGE_SUCCESS;
            msg.obj = mSaveColumnList;
            mHandler.sendMessage(msg);

        } else {//未保存数据
            LogUtils.p("RecommendFragment，mColumnList为空，重新请求数据, hashCode = " + hashCode());
            sendDefaultRequest();

        }
        LogUtils.p("RecommendFragment，滑动位置mSaveScrollToY = " + mSaveScrollToY
                + ", hashCode = " + hashCode());
        mListView.scrollTo(0, mSaveScrollToY);
    }

    /**
     * Each task is kept in a field so that removeCallbacks can find and drop the same instance.
     */
    private Runnable refreshTaskRunnable = new Runnable() {

        @Override
        public void run() {
            sendRefreshRequest();

        }
    };
    private Runnable defaultTaskRunnable = new Runnable() {

        @Override
        public void run() {
            sendDefaultRequest();

        }
    };
    private Runnable loadMoreTaskRunnable = new Runnable() {

        @Override
        public void run() {
            sendLoadMoreRequest();

        }
    };

    private void initListener() {
        mViewController.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Removing the task before reposting means a burst of pulls within 200 ms sends
                // only one refresh.
                mHandler.removeCallbacks(refreshTaskRunnable);
                mHandler.postDelayed(refreshTaskRunnable, DELAYMILLIS);

            }
        });

        mViewController.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mHandler.removeCallbacks(defaultTaskRunnable);
                mHandler.postDelayed(defaultTaskRunnable, DELAYMILLIS);
            }
        });

        mViewController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {

            @Override
            public void onClickFootView() {
                mHandler.removeCallbacks(loadMoreTaskRunnable);
                mHandler.postDelayed(loadMoreTaskRunnable, DELAYMILLIS);
            }
        });
    }

    /**
     * Binds the title bar, list, adapter and mask controller. The mask starts at EMPTY_LOADING
     * until a response or a replayed message changes it.
     */
    private void initView(View retView) {
        mTitleBar = (TitleBar) retView.findViewById(R.id.titlebar);
        mTitleBar.setBackAndLeftTitleInfo(section_name, R.drawable.icon_back, actionBarLeftBtnListener);

        mListView = (PullRefreshView) retView.findViewById(R.id.listView);
        mTopicListAdapter = new TopicListAdapter(getContext(), mListView);
        mListView.setAdapter(mTopicListAdapter);

        ErrorMaskView maskView = (ErrorMaskView) retView.findViewById(R.id.maskView);

        mViewController = new PullListMaskController(mListView, maskView);

        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_LOADING);

    }

    /**
     * Fetches page 1 with 20 rows. The response is parsed into SectionListResultModel, and
     * responses are cached for 5 minutes. Rows are appended, and the footer state compares
     * pageIndex*20 with totalCount. For example, a total of 35 gives 20 < 35, so more pages exist;
     * a total of 18 gives 20 >= 18, so the list is done.
     */
    private void sendDefaultRequest() {
        pageIndex = 1;
        DaylilyRequest request = DataRequestUtils.getTopicListRequest(section_id, pageIndex, 20);
        DefaultResultParser parser = new DefaultResultParser(SectionListResultModel.class);
        DefaultCacheListener cache = new DefaultCacheListener();
        cache.setExpiredTimeInSeconds(5 * 60);

        // The manager is null after onDestroy, so no request is sent then.
        if (mRequestManager != null) {
            mRequestManager.startDataRequestAsync(request, new DefaultDataResponse() {
                @Override
                public void onSuccess(Object notNullData, boolean isCache) {
                    SectionListResultModel data = (SectionListResultModel) notNullData;
                    if (data == null || data.getData() == null || ListUtils.isEmpty(data.getData().getContents())) {
                        // A null result or an empty page leaves the full-screen blank mask, not an
                        // empty list.
                        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK);
                    } else {
                        ArrayList<NewContentModel> contents = data.getData().getContents();
                        mTopicListAdapter.addAll(contents);
                        if (pageIndex * 20 >= data.getData().getTotalCount()) {
                            mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                        } else {
                            mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                        }
                    }
                    LogUtils.d(TAG, "sendRequestGetList onSuccess");
                }

                @Override
                public void onFailure(ErrorType errorCode) {
                    // Shows a toast and the retry mask; clicking retry reposts
                    // defaultTaskRunnable, which calls this method again.
                    ToastUtils.ToastShort(SohuApplication.getInstance().getApplicationContext(), R.string.netError);
                    mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                    LogUtils.d(TAG, "sendRequestGetList onFailure");
                }
            }, parser, cache);
        }
    }

    /**
     * Reloads page 1 for pull-to-refresh. Rows are replaced only when the page has content; an
     * empty page or a failure keeps the current rows. Either outcome ends the refresh animation.
     */
    private void sendRefreshRequest() {
        pageIndex = 1;
        DaylilyRequest request = DataRequestUtils.getTopicListRequest(section_id, pageIndex, 20);
        DefaultResultParser parser = new DefaultResultParser(SectionListResultModel.class);
        DefaultCacheListener cache = new DefaultCacheListener();
        cache.setExpiredTimeInSeconds(5 * 60);

        if (mRequestManager != null) {
            mRequestManager.startDataRequestAsync(request, new DefaultDataResponse() {
                @Override
                public void onSuccess(Object notNullData, boolean isCache) {
                    SectionListResultModel data = (SectionListResultModel) notNullData;
                    if (!(data == null || data.getData() == null || ListUtils.isEmpty(data.getData().getContents()))) {
                        ArrayList<NewContentModel> contents = data.getData().getContents();
                        // Clearing before adding replaces the rows instead of appending a
                        // duplicate first page.
                        mTopicListAdapter.clear();
                        mTopicListAdapter.addAll(contents);
                    }
                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                    LogUtils.d(TAG, "sendRequestGetList onSuccess");
                }

                @Override
                public void onFailure(ErrorType errorCode) {
                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                    LogUtils.d(TAG, "sendRequestGetList onFailure");
                }
            }, parser, cache);
        }
    }

    /**
     * Moves to the next page before building the request, so after page 1 this asks for page 2. An
     * empty page shows no-more. Any non-empty page is appended and shows has-more, without
     * checking totalCount.
     */
    private void sendLoadMoreRequest() {
        pageIndex++;
        DaylilyRequest request = DataRequestUtils.getTopicListRequest(section_id, pageIndex, 20);
        DefaultResultParser parser = new DefaultResultParser(SectionListResultModel.class);
        DefaultCacheListener cache = new DefaultCacheListener();
        cache.setExpiredTimeInSeconds(5 * 60);

        if (mRequestManager != null) {
            mRequestManager.startDataRequestAsync(request, new DefaultDataResponse() {
                @Override
                public void onSuccess(Object notNullData, boolean isCache) {
                    SectionListResultModel data = (SectionListResultModel) notNullData;

                    if (data == null || data.getData() == null || ListUtils.isEmpty(data.getData().getContents())) {
                        mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                    } else {
                        ArrayList<NewContentModel> contents = data.getData().getContents();
                        mTopicListAdapter.addListDataMore(contents);
                        mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                    }
                }

                @Override
                public void onFailure(ErrorType errorCode) {
                    // 加载失败，重试时重新请求同一页
                    pageIndex--;
                    // Shows the footer's retry state while the rows loaded so far stay visible.
                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_RETRY);
                }
            }, parser, cache);
        }
    }

    /**
     * Called when the fragment's view is being destroyed.
     */
    @Override
    public void onDestroyView() {
        LogUtils.p("RecommendFragment, onDestroyView");
        super.onDestroyView();

    }

    /**
     * Called when the fragment is no longer attached to its activity. This is called after onDestroy().
     */
    @Override
    public void onDetach() {
        LogUtils.p("RecommendFragment, onDetach");
        super.onDetach();
    }

    /**
     * Called to do final cleanup of the fragment's state.
     */
    @Override
    public void onDestroy() {
        // removeCallbacksAndMessages(null) also drops a queued MESSAGE_SUCCESS. Without it, a
        // restored list could reach the adapter after the fragment is gone.
        LogUtils.p("RecommendFragment, onDestroy");
        super.onDestroy();
        // 移除Runnable
        mHandler.removeCallbacks(defaultTaskRunnable);
        mHandler.removeCallbacks(loadMoreTaskRunnable);
        mHandler.removeCallbacks(refreshTaskRunnable);
        // 移除Handler发出的事件
        mHandler.removeCallbacksAndMessages(null);
        // 释放请求类
        if (mRequestManager != null) {
            mRequestManager.cancelAllRequest();
            mRequestManager = null;
        }
    }

    /**
     * Returns the adapter's current rows; this is valid only after onViewCreated has created the
     * adapter.
     */
    public ArrayList<NewContentModel> getmColumnList() {
        return mTopicListAdapter.getDataList();
    }

    /**
     * Returns the list view's vertical scroll offset in pixels; this is valid only after
     * onViewCreated.
     */
    public int getScrollPosition() {
        return mListView.getScrollY();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}

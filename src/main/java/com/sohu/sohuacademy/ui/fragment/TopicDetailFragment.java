/*
 * Shows a topic page: a title bar and a paged list of items for the section id passed in the
 * arguments. sendHttpRequest fetches a page, with pageIndex shared between getRequestParam and the
 * error path. A successful result is turned into template rows on a worker thread, and
 * InnerHandler passes the rows back to the main thread, where they are added at the top or the
 * bottom of the adapter. If the argument bundle carries a saved list, it is replayed through the
 * same handler and no request is made. Refresh, retry and load-more actions are each delayed by
 * DELAYMILLIS on mHandler, and onDestroy clears pending work, the adapter and the request manager.
 */
package com.sohu.sohuacademy.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.impl.DefaultCacheListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.http.DataRequestUtils;
import com.sohu.sohuacademy.http.DefaultDataResponse;
import com.sohu.sohuacademy.http.DefaultResultParser;
import com.sohu.sohuacademy.model.RecommendModel;
import com.sohu.sohuacademy.model.SectionResultModel;
import com.sohu.sohuacademy.system.SohuApplication;
import com.sohu.sohuacademy.ui.adapter.TopicSubViewAdapter;
import com.sohu.sohuacademy.ui.controller.PullListMaskController;
import com.sohu.sohuacademy.ui.template.TemplateFactoryCreator;
import com.sohu.sohuacademy.ui.template.factory.AbstractTemplateFactory;
import com.sohu.sohuacademy.ui.view.ErrorMaskView;
import com.sohu.sohuacademy.ui.view.PullRefreshView;
import com.sohu.sohuacademy.ui.view.TitleBar;
import com.sohu.sohuacademy.util.ThreadTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 描 述：专题页面Fragment
 */
public class TopicDetailFragment extends BaseFragment {
    /**
     * 标签
     */
    public static final String TAG = TopicDetailFragment.class.getSimpleName();

    /**
     * 滚动位置保存KEY
     */
    public static final String SAVE_KEY_POSITION = "mPosition";
    /**
     * 列表数据保存KEY
     */
    public static final String SAVE_KEY_COLUMNLIST = "mColumnList";

    /**
     * Values of Message.what sent to InnerHandler: converted rows, or an empty conversion.
     */
    private static final int MESSAGE_SUCCESS = 1;
    private static final int MESSAGE_FAIL = 2;

    /**
     * Each action removes its pending runnable before posting it again, so repeated triggers
     * within 200 ms give one request.
     */
    private final int DELAYMILLIS = 200;

    /**
     * 列表组件
     */
    private PullRefreshView mListView;
    /**
     * 列表适配器
     */
    private TopicSubViewAdapter mTopicSubViewAdapter;


    /**
     * 控制器，状态切换
     */
    private PullListMaskController mViewController;

    /**
     * 标题.
     */
    private TitleBar mTitleBar;

    /**
     * 异步请求对象
     */
    private RequestManagerEx mRequestManager;

    /**
     * 页号
     */
    private int pageIndex;

    /**
     * 列表数据
     */
    private ArrayList<RecommendModel> mSaveColumnList;

    /**
     * 保存滚动位置
     */
    private int mSaveScrollToY = 0;

    /**
     * 主线程消息
     */
    private InnerHandler mHandler = new InnerHandler(this);

    /**
     * 互斥锁对象
     */
    private byte[] mLockObj = new byte[0];

    /**
     * 标签ID
     */
    private String sectionId;
    /**
     * 标签名
     */
    private String sectionName;

    /**
     * fragment实例化需要提供的方法
     */
    public static TopicDetailFragment newInstance(Bundle bundle) {
        // The overridden setArguments runs here and may load a saved list and scroll offset from
        // the bundle.
        TopicDetailFragment fragment = new TopicDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.p("RecommendFragment, onCreate, hashCode = " + hashCode());
        super.onCreate(savedInstanceState);
        // Created here and set to null in onDestroy; sendHttpRequest does nothing while it is
        // null.
        mRequestManager = new RequestManagerEx();
    }

    @Override
    public void setArguments(Bundle savedInstanceState) {
        LogUtils.p("RecommendFragment, setArguments, hashCode = " + hashCode());
        super.setArguments(savedInstanceState);

        // The bundle is read both as the arguments and as saved state; when it holds a saved list,
        // the old list is emptied before being replaced.
        if (savedInstanceState != null) {
            clearColumnList();
            mSaveColumnList = savedInstanceState.getParcelableArrayList(SAVE_KEY_COLUMNLIST);
            mSaveScrollToY = savedInstanceState.getInt(SAVE_KEY_POSITION, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topic_detail, container, false);
    }

    /**
     * fragment恢复的时候，清空保存的数据集合
     */
    private void clearColumnList() {
        // Empties the old list object as well as dropping the reference to it.
        if (mSaveColumnList != null) {
            mSaveColumnList.clear();
        }
        mSaveColumnList = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtils.p("RecommendFragment, onViewCreated, hashCode = " + hashCode());
        super.onViewCreated(view, savedInstanceState);
        // parseIntent must run before resetListData, which checks sectionId, and initView must run
        // before initListener, which uses mViewController.
        parseIntent();
        initView(view);
        initListener();
        resetListData();
    }

    private void parseIntent() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            sectionId = bundle.getString("EXTRA_SECTION_ID");
            sectionName = bundle.getString("EXTRA_SECTION_NAME");
            LogUtils.d(TAG, "topic id : " + sectionId);
        }
    }

    /**
     * fragment恢复的时候，重置列表数据
     */
    private void resetListData() {
        // fragment恢复，设置保存的数据
        if (ListUtils.isNotEmpty(mSaveColumnList)) {
            LogUtils.d(TAG, "恢复mColumnList, hashCode = " + hashCode());
            // arg1 stays 0 on a fresh Message, and 0 is the ordinal of GET_INIT_LIST, so the
            // handler adds the restored list at the top of the adapter.
            Message msg = mHandler.obtainMessage();
            msg.what = MESSAGE_SUCCESS;
            msg.obj = mSaveColumnList;
            mHandler.sendMessage(msg);
        } else {
            // fragment正常新建，初始化获取列表数据
            if (StringUtils.stringToInt(sectionId) <= 0) {
                mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                return;
            }
            sendHttpRequest(HttpRequestType.GET_INIT_LIST);
        }
        LogUtils.d(TAG, "滑动位置mSaveScrollToY = " + mSaveScrollToY + ", hashCode = " + hashCode());
        // Runs on both paths right away, before the data has reached the adapter through the
        // handler or the network.
        mListView.scrollTo(0, mSaveScrollToY);
    }

    private void initListener() {
        // 刷新
        mViewController.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Drops a refresh that is already pending, so only the last pull within
                // DELAYMILLIS sends a request.
                mHandler.removeCallbacks(refreshTaskRunnable);
                mHandler.postDelayed(refreshTaskRunnable, DELAYMILLIS);
            }
        });
        // 重试
        mViewController.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mHandler.removeCallbacks(defaultTaskRunnable);
                mHandler.postDelayed(defaultTaskRunnable, DELAYMILLIS);

            }
        });
        // 向底滑动加载更多
        mViewController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {

            @Override
            public void onClickFootView() {
                LogUtils.d(TAG, "to foot");
                mHandler.removeCallbacks(loadMoreTaskRunnable);
                mHandler.postDelayed(loadMoreTaskRunnable, DELAYMILLIS);
            }
        });
    }

    private void initView(View retView) {

        // Uses the fixed title "专题页" when the section name is blank.
        mTitleBar = (TitleBar) retView.findViewById(R.id.titlebar);
        mTitleBar.setBackAndLeftTitleInfo(StringUtils.isBlank(sectionName)
                ? "专题页" : sectionName, R.drawable.icon_back, actionBarBackBtnListener);
        mListView = (PullRefreshView) retView.findViewById(R.id.listView);
        // The adapter starts empty and is attached now; InnerHandler later fills it.
        mTopicSubViewAdapter = new TopicSubViewAdapter(getContext(),mListView);
        mListView.setAdapter(mTopicSubViewAdapter);
        // 切换视图
        ErrorMaskView maskView = (ErrorMaskView) retView.findViewById(R.id.maskView);
        // Owns the mask states and the refresh, retry and load-more listeners set in initListener.
        mViewController = new PullListMaskController(mListView, maskView);
    }

    /**
     * Ordinals are sent in Message.arg1 and turned back into constants with values(), so both ends
     * rely on this order.
     */
    private enum HttpRequestType {
        GET_INIT_LIST, GET_LIST_LOAD_MORE, GET_LIST_REFRESH
    }

    /**
     * 向服务端异步请求数据
     */
    private void sendHttpRequest(HttpRequestType requestType) {

        LogUtils.d(TAG,"requestType ==== " + requestType);

        DaylilyRequest hrp = getRequestParam(requestType);
        // Parses the response body into a SectionResultModel.
        DefaultResultParser parser = new DefaultResultParser(SectionResultModel.class);
        // 可以设置数据缓存时间
        DefaultCacheListener cache = new DefaultCacheListener();
        // Cached responses stay valid for 5 * 60 = 300 seconds.
        cache.setExpiredTimeInSeconds(5 * 60);
        // 初次加载时显示加载状态
        if (HttpRequestType.GET_INIT_LIST == requestType) {
            // Only the first load covers the screen with the loading mask; refresh and load more
            // keep the current list visible.
            mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_LOADING);
        }

        if (mRequestManager != null) {
            // Each request gets its own receiver that carries its type, so the result handling
            // knows which mask state to show.
            mRequestManager.startDataRequestAsync(hrp, new HttpResultReceiver(requestType), parser, cache);
        }
    }

    /**
     * 返回请求参数
     */
    private DaylilyRequest getRequestParam(HttpRequestType requestType) {

        // Init and refresh reset to page 1, and load more increments first. After an init, the
        // first load more asks for page 2; if it fails, displayErrorResult sets pageIndex back to
        // 1, so the next try asks for page 2 again. Pages hold 15 items.
        if (requestType == HttpRequestType.GET_INIT_LIST) {
            pageIndex = 1;
        } else if (requestType == HttpRequestType.GET_LIST_REFRESH) {
            pageIndex = 1;
        } else if (requestType == HttpRequestType.GET_LIST_LOAD_MORE) {
            pageIndex++;
        }
        return DataRequestUtils.getTopicDetailRequest(sectionId, pageIndex, 15);
    }

    /**
     * Sends success and failure back to the fragment together with the request type it was made
     * for.
     */
    private class HttpResultReceiver extends DefaultDataResponse {
        private HttpRequestType requestType;

        public HttpResultReceiver(HttpRequestType requestType) {
            super();
            this.requestType = requestType;
        }

        @Override
        public void onSuccess(Object notNullData, boolean isCache) {

            // The isCache flag is ignored, so cached and fresh results go through the same path.
            displaySuccessDataResult(notNullData, requestType);

        }

        @Override
        public void onFailure(ErrorType errorCode) {
            displayFailDataResult(requestType);
        }
    }

    /**
     * 网络请求返回成功结果
     */
    private void displaySuccessDataResult(Object resultData, HttpRequestType requestType) {
        displayChannelListResult(resultData, requestType);
    }

    /**
     * 网络请求返回错误结果
     */
    private void displayFailDataResult(HttpRequestType requestType) {
        displayErrorResult(requestType);
    }

    /**
     * 展示视频列表
     */
    private void displayChannelListResult(Object resultData, HttpRequestType requestType) {

        // 视频列表数据请求成功
        if (resultData != null) {

            SectionResultModel videoListDataModel = (SectionResultModel) resultData;
            // A response with no data or an empty content list is not converted. A refresh then
            // ends its spinner, the first load shows the blank mask, and a load more marks the end
            // of the list.
            if (videoListDataModel.getData() != null && !ListUtils.isEmpty(videoListDataModel.getData().getContents())) {

                transformToTemplateData(requestType, videoListDataModel.getData());
            } else {
                // 当前是刷新请求
                if (requestType == HttpRequestType.GET_LIST_REFRESH) {
                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                } else {

                    if (requestType == HttpRequestType.GET_INIT_LIST) {
                        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK);
                    } else {
                        mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                    }
                }
            }
        }
        // 视频列表数据请求失败
        else {
            displayErrorResult(requestType); // 提示视频列表数据请求失败
        }
    }

    /**
     * 展示错误信息
     */
    private void displayErrorResult(HttpRequestType requestType) {
        // A failed first load shows the full retry mask, while a failed refresh or load more
        // leaves the current list in place.
        switch (requestType) {
            case GET_INIT_LIST:
                mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                break;
            case GET_LIST_LOAD_MORE:
                // 加载失败，重试时重新请求同一页
                pageIndex--;
                mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_RETRY);
                break;
            case GET_LIST_REFRESH:
                ToastUtils.ToastShort(SohuApplication.getInstance(), R.string.netError);
                mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                break;
            default:
                mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                break;
        }
    }

    /**
     * 数据转换成模板能识别的数据
     */
    private void transformToTemplateData(final HttpRequestType requestType, final RecommendModel columnModel) {
        // Template conversion runs off the main thread. Results go back through mHandler so the
        // adapter and views are touched only on the main thread. The lock is taken here, since
        // onDestroy nulls the field.
        final byte[] lockObj = mLockObj;
        ThreadTools.startNormalThread(new Runnable() {
            @Override
            public void run() {
                // 可能多个线程执行此方法，线程加锁，单线程顺序执行
                synchronized (lockObj) {
                    // The factory calls the listener with the converted rows while the lock is
                    // still held.
                    TemplateFactoryCreator.getTemplateFactory(1)
                            .createTemplate(columnModel, new AbstractTemplateFactory.ITemplateListener<RecommendModel>() {

                                @Override
                                public void createTemplateListener(ArrayList<RecommendModel> dataList) {
                                    // An empty conversion becomes MESSAGE_FAIL, and the handler
                                    // then shows the full retry mask whatever the request type
                                    // was.
                                    if (ListUtils.isEmpty(dataList)) {
                                        mHandler.sendEmptyMessage(MESSAGE_FAIL);
                                    } else {
                                        Message msg = mHandler.obtainMessage();
                                        // Passes the request type to the main thread so the
                                        // handler can choose between the top and the bottom of the
                                        // list.
                                        msg.arg1 = requestType.ordinal();
                                        msg.what = MESSAGE_SUCCESS;
                                        msg.obj = dataList;
                                        mHandler.sendMessage(msg);
                                    }

                                }
                            });
                }
            }
        });
    }

    /**
     * The handler is static and holds only a weak reference, so queued messages do not keep a
     * destroyed fragment alive.
     */
    private static class InnerHandler extends Handler {
        private WeakReference<TopicDetailFragment> fragmentReference;

        public InnerHandler(TopicDetailFragment fragment) {
            this.fragmentReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            TopicDetailFragment fragment = fragmentReference.get();

            // After onDestroy the adapter is null and a late conversion result is dropped.
            if (fragment != null && fragment.mTopicSubViewAdapter != null) {
                switch (msg.what) {
                    case MESSAGE_SUCCESS:

                        if (msg.obj == null) {
                            LogUtils.e(TAG, "msg.obj ====== null !!!!");
                            fragment.mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                        } else {
                            ArrayList<RecommendModel> dataList = (ArrayList<RecommendModel>) msg.obj;

                            // arg1 was set from requestType.ordinal(), or left at 0 for restored
                            // lists, which maps to GET_INIT_LIST.
                            HttpRequestType requestType = HttpRequestType.values()[msg.arg1];
                            if (requestType == HttpRequestType.GET_LIST_REFRESH
                                    || requestType == HttpRequestType.GET_INIT_LIST) {
                                // Init and refresh results go at the top of the list, and
                                // load-more pages go at the bottom.
                                fragment.mTopicSubViewAdapter.addDataToListHeader(dataList);
                            } else {
                                fragment.mTopicSubViewAdapter.addDataToListFooter(dataList);
                            }

                            // After a refresh the spinner is ended first; every successful result
                            // then sets the has-more state, which keeps load more available.
                            if (requestType == HttpRequestType.GET_LIST_REFRESH) {

                                fragment.mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);

                            }
                            // 提示有更多数据
                            fragment.mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                        }
                        break;
                    case MESSAGE_FAIL:
                        fragment.mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Posted after DELAYMILLIS by the refresh listener; sends a page-1 refresh request.
     */
    private Runnable refreshTaskRunnable = new Runnable() {

        @Override
        public void run() {
            // 刷新.
            sendHttpRequest(HttpRequestType.GET_LIST_REFRESH);
        }
    };
    /**
     * Posted by the retry click; repeats the first load, which shows the loading mask and resets
     * pageIndex to 1.
     */
    private Runnable defaultTaskRunnable = new Runnable() {

        @Override
        public void run() {
            sendHttpRequest(HttpRequestType.GET_INIT_LIST);

        }
    };
    /**
     * Posted by the footer click; requests the next page after pageIndex.
     */
    private Runnable loadMoreTaskRunnable = new Runnable() {

        @Override
        public void run() {
            // 加载更多.
            sendHttpRequest(HttpRequestType.GET_LIST_LOAD_MORE);
        }
    };

    @Override
    public void onDestroyView() {
        LogUtils.p("RecommendFragment, onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtils.p("RecommendFragment, onDetach");
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        LogUtils.p("RecommendFragment, onDestroy");
        super.onDestroy();
        // Pending action runnables and queued result messages are removed, and the adapter is set
        // to null, so InnerHandler drops any result that arrives later.
        mHandler.removeCallbacks(refreshTaskRunnable);
        mHandler.removeCallbacks(defaultTaskRunnable);
        mHandler.removeCallbacks(loadMoreTaskRunnable);
        mHandler.removeCallbacksAndMessages(null);
        if (mTopicSubViewAdapter != null) {
            mTopicSubViewAdapter.clearDataList();
            mTopicSubViewAdapter = null;
        }

        this.mLockObj = null;

        // Cancels requests in flight; the null manager then makes any later sendHttpRequest do
        // nothing.
        if (mRequestManager != null) {
            mRequestManager.cancelAllRequest();
            mRequestManager = null;
        }
    }

    /**
     * Returns the adapter's current rows, the same type that setArguments reads back under
     * SAVE_KEY_COLUMNLIST.
     */
    public ArrayList<RecommendModel> getmColumnList() {
        return mTopicSubViewAdapter.getData();
    }

    public int getScrollPosition() {
        // The list view's vertical scroll offset, the kind of value read back under
        // SAVE_KEY_POSITION.
        return mListView.getScrollY();
    }

    /**
     * Finishes the hosting activity, or only logs an error when the fragment is detached.
     */
    public void onBackPressed() {
        Activity activity = getActivity();
        if (activity == null) {
            LogUtils.e(TAG, "activity == null");
        } else {
            activity.finish();
        }
    }

    /**
     * 标题栏回退按钮监听
     */
    View.OnClickListener actionBarBackBtnListener = new View.OnClickListener() {
        // Back arrow of the title bar; it finishes the activity only while the fragment is
        // attached.
        @Override
        public void onClick(View v) {
            Activity activity = getActivity();
            if (activity == null) {
                LogUtils.e(TAG, "activity == null");
            } else {
                activity.finish();
                onBackPressed();
            }
        }
    };

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}

/*
 * Shows the detail of one video as a single-page list whose setup depends on the "type" value in
 * the fragment's arguments. onViewCreated reads the arguments, finds the views, builds an adapter
 * when needed and then picks a list state. For type 2 the adapter is built in initData from the
 * result passed in the bundle, and requestData attaches it. For type 1 the bundled result is shown
 * at once, or the loading state stays until updateUIByData delivers one. The controller given
 * through setVideoNewDetailController is handed to the adapter that updateUIByData builds.
 */
package com.sohu.sohuacademy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.model.VideoSingleResult;
import com.sohu.sohuacademy.ui.adapter.SingleVideoDetailAdapter;
import com.sohu.sohuacademy.ui.controller.PullListMaskController;
import com.sohu.sohuacademy.ui.controller.VideoNewDetailController;
import com.sohu.sohuacademy.ui.controller.ViewMaskController;
import com.sohu.sohuacademy.ui.view.ErrorMaskView;
import com.sohu.sohuacademy.ui.view.PullRefreshView;

public class SingleVideoDetailFragment extends BaseFragment {

    /**
     * Used as the log tag and returned by getFragmentTag.
     */
    private static String TAG = SingleVideoDetailFragment.class.getSimpleName();
    /**
     * Key that setArguments reads the saved scroll offset from.
     */
    private static String SAVE_KEY_POSITION = "mPosition";
    /**
     * Stays 0 when the bundle has no "type" key; requestData treats every value other than 1 like
     * type 2.
     */
    private int type;
    private long nodeId;
    private long contentId;
    /**
     * Set from the bundle's "single" entry and replaced by every updateUIByData call.
     */
    private VideoSingleResult singleVideo;

    /*UI 控制*/
    private PullRefreshView listView;
    private ErrorMaskView maskView;
    private SingleVideoDetailAdapter mSingleVideoDetailAdapter;
    private VideoNewDetailController mVideoNewDetailController;


    /*状态管理*/
    private ViewMaskController mViewMaskController;
    private PullListMaskController listViewController;
    /**
     * Read from the arguments in setArguments and stays 0 when the key is absent.
     */
    private int mSaveScrollToY;




    /**
     * setArguments is overridden, so the scroll offset is read here, before any lifecycle call.
     */
    public static SingleVideoDetailFragment newInstance(Bundle bundle) {
        SingleVideoDetailFragment fragment = new SingleVideoDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "fragment oncreate>......");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(TAG, "fragment onCreateView.....<");
        return inflater.inflate(R.layout.fragment_single_video_bottom, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtils.d(TAG, "fragment onViewCreated.....<");
        super.onViewCreated(view, savedInstanceState);
        // parseIntent must come first because initData and requestData branch on type, and
        // initView must come before initData because the adapter takes listView.
        parseIntent();
        initView(view);
        initData();
        initListener();
        requestData();
    }

    /**
     * Only type 2 builds an adapter here; with no context none is made, and requestData then only
     * logs "adapter null".
     */
    private void initData() {

        if (type == 2) {
            if (getContext() != null) {
                LogUtils.d(TAG, "adapter created by  getActivity");
                mSingleVideoDetailAdapter = new SingleVideoDetailAdapter(getContext(), listView, singleVideo);
            } else
                LogUtils.d(TAG, "adapter created by  mContext");
        }

    }

    @Override
    public VideoNewDetailController getVideoNewDetailController() {
        return mVideoNewDetailController;
    }

    @Override
    public void setVideoNewDetailController(VideoNewDetailController videoNewDetailController) {
        this.mVideoNewDetailController = videoNewDetailController;
    }

    private void requestData() {
        // Type 1 shows a detail that came before this view was made; otherwise it only switches to
        // the loading state here (nodeId and contentId are logged), and updateUIByData fills the
        // list later.
        if (type == 1) {
            if (singleVideo != null) {
                updateUIByData(singleVideo);
                return;
            }

            LogUtils.d(TAG, "request data fill");
            listViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_LOADING);
            LogUtils.d(TAG, "request data nodeId : " + nodeId);
            LogUtils.d(TAG, "request data contentId : " + contentId);

        } else {
            // Any type other than 1, including the default 0, lands here, and only type 2 with a
            // context has an adapter.
            if (mSingleVideoDetailAdapter != null) {

                LogUtils.d(TAG, "adapter fill");
                // One video's detail is a single page, so the list is marked as having nothing
                // more to load.
                listViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                listView.setAdapter(mSingleVideoDetailAdapter);
            } else {
                LogUtils.d(TAG, "adapter null");
            }


        }
    }

    private void initListener() {


    }

    private void initView(View view) {
        listView = (PullRefreshView) view.findViewById(R.id.listView);
        // Pull-to-refresh and the load-more footer are switched off because the detail has no
        // further pages.
        listView.setCanPullRefresh(false);

        listView.setFootViewAddMore(false, false, false);

        maskView = (ErrorMaskView) view.findViewById(R.id.maskView);
        mViewMaskController = new ViewMaskController(maskView);

        // Switches between the list and the mask view for the loading, empty and list states.
        listViewController = new PullListMaskController(listView, maskView);
    }

    /**
     * Each field is set only when its key is present, so missing keys leave 0 or null; Bundle
     * returns the -1 defaults only when a key holds a value of another type.
     */
    private void parseIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {

            if (bundle.containsKey("type")) {
                type = bundle.getInt("type", 0);
            }
            if (bundle.containsKey("single")) {
                singleVideo = (VideoSingleResult) bundle.getSerializable("single");
                LogUtils.d(TAG, "parsed model :" + singleVideo);
            }
            if (bundle.containsKey("nodeId")) {
                nodeId = bundle.getLong("nodeId", -1);
            }
            if (bundle.containsKey("contentId")) {
                contentId = bundle.getLong("contentId", -1);
            }
        }
    }

    /**
     * 设置Arguments成员变量，方便fragment恢复
     */
    @Override
    public void setArguments(Bundle args) {
        // A null bundle leaves mSaveScrollToY at its current value.
        super.setArguments(args);
        if (args != null) {
            this.mSaveScrollToY = args.getInt(SAVE_KEY_POSITION, 0);
        }
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "fragment onDestroy.....<");
        super.onDestroy();
    }

    /**
     * Replaces any previous adapter with one built from the delivered result. Before onViewCreated
     * it only keeps the result.
     */
    public void updateUIByData(VideoSingleResult returnResult) {

        LogUtils.d(TAG, "updateUIByData");
        LogUtils.d(TAG, "delivered result : " + returnResult);
        singleVideo = returnResult;
        if (listView == null) {
            // The pager has not made this page's view yet; requestData shows the data then.
            return;
        }

        // Clears the loading mask that requestData shows for type 1 when no result was passed in.
        listViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
        mSingleVideoDetailAdapter = new SingleVideoDetailAdapter(getActivity(), listView, returnResult);
        // The controller must already be set through setVideoNewDetailController before this call
        // for the adapter to get it.
        mSingleVideoDetailAdapter.setVideoDetailController(mVideoNewDetailController);
        listView.setAdapter(mSingleVideoDetailAdapter);
    }
}

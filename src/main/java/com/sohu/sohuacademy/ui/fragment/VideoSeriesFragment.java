/*
 * Shows the series list of the current video from a VideoNewDetailController, in a PullRefreshView
 * with pull-to-refresh and the load-more footer turned off. The controller may arrive before the
 * view exists; updateUIWithData stores it and returns while lv_series is null, and onViewCreated
 * replays it through requestDatas. The first update with a view creates the adapter, and later
 * updates only pass it the previous and current series index.
 */
package com.sohu.sohuacademy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.ui.adapter.TestVideoDetailSeriesAdapter;
import com.sohu.sohuacademy.ui.controller.PullListMaskController;
import com.sohu.sohuacademy.ui.controller.VideoNewDetailController;
import com.sohu.sohuacademy.ui.controller.ViewMaskController;
import com.sohu.sohuacademy.ui.view.ErrorMaskView;
import com.sohu.sohuacademy.ui.view.PullRefreshView;

public class VideoSeriesFragment extends BaseFragment {
    private static String TAG = VideoSeriesFragment.class.getSimpleName();
    /**
     * Bundle key for the scroll offset read in setArguments; a missing key gives 0.
     */
    private static String SAVE_KEY_POSITION = "mPosition";

    private VideoNewDetailController mVideoNewDetailController;

    private PullRefreshView lv_series;

    private int mSaveScrollToY;

    private ViewMaskController mViewMaskController;
    private PullListMaskController listViewController;

    private ErrorMaskView maskView;
    private TestVideoDetailSeriesAdapter adapter;

    public static VideoSeriesFragment newInstance(Bundle arg) {
        VideoSeriesFragment fragment = new VideoSeriesFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (bundle != null) {
            mSaveScrollToY = bundle.getInt(SAVE_KEY_POSITION, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "fragment onCreate>>>");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(TAG, "fragment onCreateView>>>");
        return inflater.inflate(R.layout.fragment_video_series, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtils.d(TAG, "fragment onViewCreated>>>");
        super.onViewCreated(view, savedInstanceState);
        parseIntent();
        // initView creates lv_series and listViewController, which updateUIWithData (from
        // requestDatas) uses.
        initView(view);
        initListener();
        requestDatas();
    }

    @Override
    public VideoNewDetailController getVideoNewDetailController() {
        return mVideoNewDetailController;
    }

    @Override
    public void setVideoNewDetailController(VideoNewDetailController mVideoNewDetailController) {
        this.mVideoNewDetailController = mVideoNewDetailController;
    }

    public void updateUIWithData(VideoNewDetailController controller) {
        LogUtils.d(TAG, "updateUIWithData");
        mVideoNewDetailController = controller;
        if (lv_series == null) {
            // The pager has not made this page's view yet; requestDatas shows the data then.
            return;
        }
        // Every update sets the no-more state, because the whole series is shown at once without
        // paging.
        listViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
        if (adapter == null) {
            // The adapter is created once and keeps the controller it was given. Later calls pass
            // it only the two indices, not a new controller.
            adapter = new TestVideoDetailSeriesAdapter(getActivity(), lv_series, mVideoNewDetailController);
            lv_series.setAdapter(adapter);
        } else {
            LogUtils.d(TAG, "  updateUIWithData switch position ");
            // Passes the previous and current series index so the adapter can update the marked
            // entry instead of rebuilding the list. This needs a non-null controller.
            adapter.refreshTextViewOfAdapter(mVideoNewDetailController.preSeriesIndex, mVideoNewDetailController.currentSeriesIndex);
        }
    }

    /**
     * Replays a controller that arrived before the view existed; with none, the list stays without
     * an adapter.
     */
    private void requestDatas() {
        if (mVideoNewDetailController != null) {
            updateUIWithData(mVideoNewDetailController);
        }
    }

    private void initListener() {
    }

    private void initView(View view) {
        lv_series = (PullRefreshView) view.findViewById(R.id.lv_series);
        // Pull-to-refresh and every footer option are switched off, so the list only scrolls.
        lv_series.setCanPullRefresh(false);
        lv_series.setFootViewAddMore(false, false, false);
        maskView = (ErrorMaskView) view.findViewById(R.id.maskView);
        // Both controllers drive the same mask view.
        mViewMaskController = new ViewMaskController(maskView);
        listViewController = new PullListMaskController(lv_series, maskView);
    }

    private void parseIntent() {
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}

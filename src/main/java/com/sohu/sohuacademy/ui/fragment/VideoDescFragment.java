/*
 * Shows the description text of the current video, taken from a VideoNewDetailController that
 * callers hand in. The controller may arrive before or after the view exists. updateUIWithData
 * stores it and returns early while tv_desc is null, and onViewCreated then replays it through
 * requestDatas.
 */
package com.sohu.sohuacademy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ViewUtils;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.ui.controller.VideoNewDetailController;

public class VideoDescFragment extends BaseFragment {
    private static String TAG = VideoDescFragment.class.getSimpleName();
    /**
     * Bundle key for the scroll offset read in setArguments; a missing key gives 0.
     */
    private static String SAVE_KEY_POSITION = "mPosition";

    private VideoNewDetailController mVideoNewDetailController;

    private int mSaveScrollToY;

    private TextView tv_desc;

    public static VideoDescFragment newInstance(Bundle arg) {
        VideoDescFragment fragment = new VideoDescFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (bundle != null) {
            // The offset is stored when the arguments are set.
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
        return inflater.inflate(R.layout.fragment_video_desc, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtils.d(TAG, "fragment onViewCreated>>>");
        super.onViewCreated(view, savedInstanceState);
        parseIntent();
        // initView must run before requestDatas, because updateUIWithData writes to tv_desc.
        initView(view);
        initListener();
        requestDatas();
    }


    /**
     * Returns the last controller stored by the setter or by updateUIWithData, which may be null.
     */
    public VideoNewDetailController getmVideoNewDetailController() {
        return mVideoNewDetailController;
    }

    /**
     * Only stores the controller; the text is shown by the next updateUIWithData call or by
     * onViewCreated.
     */
    public void setmVideoNewDetailController(VideoNewDetailController mVideoNewDetailController) {
        this.mVideoNewDetailController = mVideoNewDetailController;
    }

    /**
     * Before onViewCreated it only keeps the controller, because tv_desc is assigned in initView.
     * A null controller, null current video or blank description hides the text. INVISIBLE keeps
     * the space it takes in the layout.
     */
    public void updateUIWithData(VideoNewDetailController controller) {
        LogUtils.d(TAG, "updateUIWithData");
        mVideoNewDetailController = controller;
        if (tv_desc == null) {
            // The pager has not made this page's view yet; requestDatas shows the data then.
            return;
        }

        if (mVideoNewDetailController != null && mVideoNewDetailController.currentVideo != null && StringUtils.isNotBlank(mVideoNewDetailController.currentVideo.getDesc())) {
            ViewUtils.setVisibility(tv_desc, View.VISIBLE);
            tv_desc.setText(mVideoNewDetailController.currentVideo.getDesc());
            LogUtils.d(TAG, "updateUIWithData  desc textview");
        } else {
            ViewUtils.setVisibility(tv_desc, View.INVISIBLE);
        }
    }


    /**
     * Replays a controller that arrived before the view existed. With no controller, tv_desc keeps
     * the state the layout gives it.
     */
    private void requestDatas() {
        if (mVideoNewDetailController != null) {
            updateUIWithData(mVideoNewDetailController);
        }
    }

    private void initListener() {
    }

    private void initView(View view) {
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
    }

    private void parseIntent() {
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}

/*
 * Shows the stored guide image on the splash screen with a 3-2-1 countdown, then opens the
 * recommend page. NavigateEditorFragment hands over by calling showNavLoadingEidtorImage to load
 * the bitmap and model, then computeEditorConfigInfo. That call starts the progress ticks through
 * InnerHandler and posts disappearRunnable after DELAYMILLIS. computeProgress re-posts itself
 * every UPDATE_PROGRESS_TIME until the bar is full, changing the digit icon as it goes. A tap on
 * the image opens its target, and a tap on the digit skips ahead; onDestroy cancels pending work
 * and recycles the bitmap.
 */
package com.sohu.sohuacademy.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ViewUtils;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.action.PageSwitchUtil;
import com.sohu.sohuacademy.model.SplashDataResultModel;
import com.sohu.sohuacademy.ui.activity.RecommendActivity;
import com.sohu.sohuacademy.ui.presenter.NavigateAdvertPresenter;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 导航广告页
 */
public class NavigateAdvertFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = NavigateAdvertFragment.class.getSimpleName();

    private static final int MAX_PROGRESS = 100; // 最大进度值
    private static final int UPDATE_PROGRESS_TIME = 300; // 300毫秒刷新一次
    private static final int DELAYMILLIS = 2900; // 停留约3秒后跳转
    private static final int FORCESWITCHTIME_OUT = 500;

    public static final int MESSAGE_UPDATE_LOADING_PROGRESS = 1001;

    /**
     * Runs on the Looper of the thread that constructs the fragment. Both the progress ticks and
     * disappearRunnable are queued here, which is why onClick and onDestroy clear it.
     */
    private InnerHandler mHandler = new InnerHandler(this);

    private ImageView mCountingIcon;

    private NavigateAdvertPresenter mPresenter;

    private ProgressBar mLoadingProgressBar;
    private ImageView mLoadingEditorImageView;
    /**
     * Set when computeEditorConfigInfo has started the countdown. computeProgress reads it to
     * decide whether a forced switch still has to be posted.
     */
    private AtomicBoolean mRequestFinshed = new AtomicBoolean();
    /**
     * Set once the bar reaches MAX_PROGRESS. After that, computeEditorConfigInfo returns early, so
     * the countdown is never started a second time.
     */
    private AtomicBoolean mForceSwitchFinshed = new AtomicBoolean();
    private SplashDataResultModel mEditStartInnerModel;

    private Bitmap mEditorBitmap;

    /**
     * http有结果后处理
     */
    public void computeEditorConfigInfo() {

        if(mForceSwitchFinshed.get()) {

            LogUtils.e(TAG, "已经开始了强制跳转逻辑，所以忽略任何http请求的响应!!!");

            return;
        }
        mRequestFinshed.set(true);
        LogUtils.d(TAG, "已经开始进入Http跳转广告逻辑阶段!!!");

        // The first tick runs at once, while startCountDown schedules the switch 2900 ms out, just
        // after the bar fills at about 2700 ms.
        mHandler.sendEmptyMessage(MESSAGE_UPDATE_LOADING_PROGRESS);

        startCountDown();
    }

    private void computeProgress() {

        // getProgress returns an int, so each step adds 10 after truncation: 0→10→20…→100 in ten
        // ticks. The first tick is immediate and the rest come 300 ms apart.
        int progress = (int) (mLoadingProgressBar.getProgress() + mLoadingProgressBar.getMax() * 0.10344828f);

        refreshLoadingProgress(progress);

         if (progress < MAX_PROGRESS) {

            mHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_LOADING_PROGRESS, UPDATE_PROGRESS_TIME);
        } else {

            mHandler.removeMessages(MESSAGE_UPDATE_LOADING_PROGRESS);

            mForceSwitchFinshed.set(true);

            // On the normal path, computeEditorConfigInfo has already set mRequestFinshed and
            // posted disappearRunnable, so no second switch is queued here.
            if(!mRequestFinshed.get()) {

                LogUtils.d(TAG, "已经开始进入强制跳转逻辑阶段!!!");

                mHandler.postDelayed(disappearRunnable, FORCESWITCHTIME_OUT);
            }
        }
    }

    @Override
    public String getFragmentTag() {

        return TAG;
    }

    private void goToNextPage() {

        RecommendActivity.startActivity(getActivity());
        getActivity().finish();
    }

    private void initListener() {

        mCountingIcon.setOnClickListener(this);
        mLoadingEditorImageView.setOnClickListener(this);
    }

    private void initParms() {

        mLoadingProgressBar.setMax(MAX_PROGRESS);
        mLoadingProgressBar.setProgress(0);

        mPresenter = new NavigateAdvertPresenter(this);
    }

    private void initView(View rootView) {

        mLoadingEditorImageView = rootView.findViewById(R.id.welcome_nav_loading_layout);
        mLoadingProgressBar = rootView.findViewById(R.id.loading_progressbar);
        mCountingIcon = rootView.findViewById(R.id.loading_imageview_cutdown_time);
    }

    @Override
    public void onClick(View view) {

        LogUtils.d(TAG, "on click");

        switch (view.getId()) {

            case R.id.welcome_nav_loading_layout:

                LogUtils.d(TAG, "on click  welcome_nav_loading_layout");
                LogUtils.d(TAG, "on click  mEditStartInnerModel " + mEditStartInnerModel);

                if (mHandler != null) {

                    // Passing null removes every pending message and callback, including
                    // disappearRunnable, so the timed switch cannot run after the page opened for
                    // the tapped image.
                    mHandler.removeCallbacksAndMessages(null);
                }

                PageSwitchUtil.splashSwitchToggle(getActivity(), mEditStartInnerModel);

                break;

            case R.id.loading_imageview_cutdown_time:

                if (mHandler.hasMessages(MESSAGE_UPDATE_LOADING_PROGRESS)) {

                    mHandler.removeMessages(MESSAGE_UPDATE_LOADING_PROGRESS);
                }

                // disappearRunnable stays queued; when it fires it finds the activity finishing or
                // detached and does nothing.
                goToNextPage();

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_navigate_editor, container, false);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        LogUtils.d(TAG, "onDestroy ");

        mHandler.removeMessages(MESSAGE_UPDATE_LOADING_PROGRESS);
        // Removing both kinds of pending work stops anything from calling into the fragment after
        // it is destroyed.
        mHandler.removeCallbacks(disappearRunnable);

        if (mEditorBitmap != null) {

            // The bitmap was handed to mLoadingEditorImageView, so it is recycled only here, once
            // the view is going away.
            mEditorBitmap.recycle();
            mEditorBitmap = null;
        }

        // Flags are reset so a reused instance starts with no request or forced switch recorded.
        mForceSwitchFinshed.set(false);
        mRequestFinshed.set(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        initView(view);
        initListener();
        initParms();
    }


    private void refreshLoadingProgress(int progress) {

        if (progress <= MAX_PROGRESS && progress >= 0) {

            if (mLoadingProgressBar != null) {

                mLoadingProgressBar.setProgress(progress);

                // 匹配3 2 1
                if (progress <= 45) {

                    // With steps of 10, progress 10–40 shows 3, 50–80 shows 2, and 90–100 shows 1.
                    mCountingIcon.setImageResource(R.drawable.icon_digital_3);
                } else if (progress > 45 && progress < 85) {

                    mCountingIcon.setImageResource(R.drawable.icon_digital_2);
                } else if (progress >= 85) {

                    mCountingIcon.setImageResource(R.drawable.icon_digital_1);
                }
            }
        }
    }

    /**
     * Called by NavigateEditorFragment before it switches to this fragment. The image is set only
     * if onViewCreated has already found mLoadingEditorImageView. The model is cloned, so the tap
     * handler keeps its own copy rather than the editor's reference. The flag shows the digit icon
     * or makes it INVISIBLE, which keeps its layout space.
     */
    public void showNavLoadingEidtorImage(boolean isNeedCountingTime, SplashDataResultModel innerModel) {

        if (innerModel != null) {

            mEditStartInnerModel = (SplashDataResultModel) innerModel.clone();

            LogUtils.d(TAG, "clone model " + mEditStartInnerModel);
        }

        if (mLoadingEditorImageView != null) {

            mEditorBitmap = mPresenter.getLoadingEditorImage();

            if (mEditorBitmap != null) {

                mLoadingEditorImageView.setImageBitmap(mEditorBitmap);
            }
        }

        if (isNeedCountingTime) {

            ViewUtils.setVisibility(mCountingIcon, View.VISIBLE);
        } else {

            ViewUtils.setVisibility(mCountingIcon, View.INVISIBLE);
        }

    }


    private Runnable disappearRunnable = new Runnable() {

        @Override
        public void run() {

            // Skips the switch when the fragment is detached or the activity is already closing,
            // for example after the skip tap.
            if (getActivity() != null && !getActivity().isFinishing()) {

                goToNextPage();
            }
        }
    };

    private void startCountDown() {

        mHandler.postDelayed(disappearRunnable, DELAYMILLIS);
    }

    private static class InnerHandler extends Handler {

        /**
         * A weak reference, so a queued message does not keep a destroyed fragment reachable;
         * messages that arrive after it is collected are dropped.
         */
        private WeakReference<NavigateAdvertFragment> fragmentReference;

        public InnerHandler(NavigateAdvertFragment fragment) {

            this.fragmentReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            NavigateAdvertFragment fragment = fragmentReference.get();

            if (fragment != null) {

                switch (msg.what) {

                    case MESSAGE_UPDATE_LOADING_PROGRESS:

                        fragment.computeProgress();

                        break;
                }
            }
        }
    }
}

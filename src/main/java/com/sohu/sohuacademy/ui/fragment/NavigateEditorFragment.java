/*
 * First splash step: it requests the guide-image configuration, runs a short progress bar, and
 * then either hands over to NavigateAdvertFragment or goes straight to the recommend page.
 * onViewCreated sends the HTTP request and then starts the progress ticks, and whichever finishes
 * first sets the timing. A response calls computeEditorConfigInfo, which posts disappearRunnable
 * after DELAYMILLIS. A full bar with no response posts it after FORCESWITCHTIME_OUT and makes
 * later responses be ignored. disappearRunnable shows the advert fragment only when the stored
 * image file exists and its URL matches the response; otherwise it starts a download and leaves.
 * The two AtomicBoolean flags are the state these paths share.
 */
package com.sohu.sohuacademy.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.impl.DefaultCacheListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.http.DataRequestUtils;
import com.sohu.sohuacademy.http.DefaultDataResponse;
import com.sohu.sohuacademy.http.DefaultResultParser;
import com.sohu.sohuacademy.model.EditorLoadingImageDataModel;
import com.sohu.sohuacademy.model.SplashDataResultModel;
import com.sohu.sohuacademy.preference.PreferenceTools;
import com.sohu.sohuacademy.system.SohuApplication;
import com.sohu.sohuacademy.ui.activity.RecommendActivity;
import com.sohu.sohuacademy.ui.activity.SplashActivity;
import com.sohu.sohuacademy.ui.presenter.NavigateEditorPresenter;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 导航编辑引导页
 */
public class NavigateEditorFragment extends BaseFragment {

    public static final String TAG = NavigateEditorFragment.class.getSimpleName();

    private static final int MAX_PROGRESS = 100; // 最大进度值
    private static final int UPDATE_PROGRESS_TIME = 300; // 300毫秒刷新一次
    private static final int DELAYMILLIS = 1200; // 停留1.2秒后跳转
    private static final int FORCESWITCHTIME_OUT = 500;

    public static final int MESSAGE_UPDATE_LOADING_PROGRESS = 1001;
    /**
     * One manager per fragment instance, used for the single configuration request made in
     * sendEditorHttpRequest.
     */
    private RequestManagerEx mRequestManager = new RequestManagerEx();

    private NavigateEditorPresenter mPresenter;

    private ProgressBar mLoadingProgressBar;

    private InnerHandler mHandler = new InnerHandler(this);

    /**
     * Set only by a successful response that has a first content image. disappearRunnable reads it
     * to choose between the advert fragment and a direct exit.
     */
    private SplashDataResultModel mEditStartInnerModel;
    /**
     * Set when a response or failure has scheduled the 1200 ms countdown, so computeProgress does
     * not also post a forced switch.
     */
    private AtomicBoolean mRequestFinshed = new AtomicBoolean();
    /**
     * Set when the bar fills. From then on a late response can still store its model, but it
     * cannot schedule another switch.
     */
    private AtomicBoolean mForceSwitchFinshed = new AtomicBoolean();

    /**
     * Kept in portrait order (height is the larger side) and passed to the presenter to size the
     * downloaded image.
     */
    private int mScreenHeight;
    private int mScreenWidth;

    /**
     * http有结果后处理
     */
    private void computeEditorConfigInfo() {

        // Once the bar has filled and a switch is pending, a late response or failure must not
        // post a second disappearRunnable.
        if (mForceSwitchFinshed.get()) {

            LogUtils.e(TAG, "已经开始了强制跳转逻辑，所以忽略任何http请求的响应!!!");

            return;
        }
        mRequestFinshed.set(true);
        LogUtils.d(TAG, "已经开始进入Http跳转广告逻辑阶段!!!");

        startCountDown();
    }

    private void computeProgress() {

        // Each step adds 25: 0→25→50→75→100. The first tick is sent at the end of initParms and
        // the rest come 300 ms apart, so the bar fills at about 900 ms.
        int progress = (int) (mLoadingProgressBar.getProgress() + mLoadingProgressBar.getMax() * 0.25f);

        refreshLoadingProgress(progress);

        if (progress < MAX_PROGRESS) {
            LogUtils.d(TAG, "progress ====== progress < MAX_PROGRESS ========= " + progress);
            mHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_LOADING_PROGRESS, UPDATE_PROGRESS_TIME);
        } else {
            LogUtils.d(TAG, "progress ====== else ========= " + progress);
            mHandler.removeMessages(MESSAGE_UPDATE_LOADING_PROGRESS);

            mForceSwitchFinshed.set(true);

            // If a response already came back, its countdown is pending and nothing more is
            // posted. Otherwise the page leaves 500 ms later, about 1400 ms after the start.
            if(!mRequestFinshed.get()) {

                LogUtils.d(TAG, "已经开始进入强制跳转逻辑阶段!!!");
                mHandler.postDelayed(disappearRunnable, FORCESWITCHTIME_OUT);
            }
        }
    }


    private void downLoadEditorImage(SplashDataResultModel innerModel) {

        String originImageUrl = PreferenceTools.getLoadingEditorImageUrl(SohuApplication.getInstance().getApplicationContext());

        // Downloads only when the model has a non-blank image URL whose hash differs from the
        // stored one, so an unchanged URL is not fetched again.
        if (innerModel != null && StringUtils.isNotBlank(innerModel.getImage()) && originImageUrl.hashCode() != innerModel.getImage().hashCode()) {

            mPresenter.downLoadEditorImage(innerModel, mScreenWidth, mScreenHeight);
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

    }

    private void initParms() {

        mLoadingProgressBar.setMax(MAX_PROGRESS);
        mLoadingProgressBar.setProgress(0);

        // The metrics are read at runtime; the swap below gives the same width and height whatever
        // the current orientation.
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(mDisplayMetrics);

        // For example, 1920×1080 in landscape becomes height 1920 and width 1080.
        if (mDisplayMetrics.heightPixels > mDisplayMetrics.widthPixels) {

            mScreenHeight = mDisplayMetrics.heightPixels;
            mScreenWidth = mDisplayMetrics.widthPixels;
        } else {

            mScreenHeight = mDisplayMetrics.widthPixels;
            mScreenWidth = mDisplayMetrics.heightPixels;
        }

        mPresenter = new NavigateEditorPresenter(this);

        // Starts the progress ticks only after mPresenter and the screen size are set.
        mHandler.sendEmptyMessage(MESSAGE_UPDATE_LOADING_PROGRESS);
    }

    private void initView(View rootView) {

        mLoadingProgressBar = rootView.findViewById(R.id.loading_progressbar);
    }

    private boolean isValidateLocalImageUrl(SplashDataResultModel innerModel) {

        boolean isValidetedLocal = false;

        String originImageUrl = PreferenceTools.getLoadingEditorImageUrl(SohuApplication.getInstance().getApplicationContext());

        // True only when the model's image URL hashes to the same value as the URL saved in
        // preferences. A null model or a blank URL gives false.
        if (innerModel != null && StringUtils.isNotBlank(innerModel.getImage()) && originImageUrl.hashCode() == innerModel.getImage().hashCode()) {

            isValidetedLocal = true;
        }

        return isValidetedLocal;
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
        mHandler.removeCallbacks(disappearRunnable);

        // Drops the response model so a destroyed fragment no longer holds it.
        mEditStartInnerModel = null;

        mForceSwitchFinshed.set(false);
        mRequestFinshed.set(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        initView(view);
        initListener();

        // The request is sent before initParms, so it is in flight while the bar runs; the first
        // tick goes out at the end of initParms.
        sendHttpRequest();

        initParms();
    }

    private void refreshLoadingProgress(int progress) {

        if (progress <= MAX_PROGRESS && progress >= 0) {

            if (mLoadingProgressBar != null) {

                mLoadingProgressBar.setProgress(progress);
            }
        }
    }

    /**
     * 编辑引导图地址
     */
    private void sendEditorHttpRequest() {

        String url = "";
        DaylilyRequest dayliyRequest = DataRequestUtils.getLoadingImageRequestParam(url);

        DefaultResultParser mResponseParser = new DefaultResultParser(EditorLoadingImageDataModel.class);

        DefaultCacheListener mCacheListener = new DefaultCacheListener();

        mCacheListener.setExpiredTimeInSeconds(5 * 60);

        mRequestManager.startDataRequestAsync(dayliyRequest, new DefaultDataResponse() {

            @Override
            public void onFailure(ErrorType errorCode) {

                computeEditorConfigInfo();
            }

            @Override
            public void onSuccess(Object notNullData, boolean isCache) {

                EditorLoadingImageDataModel response = (EditorLoadingImageDataModel) notNullData;
                SplashDataResultModel innerModel = response.getData();

                LogUtils.d(TAG, "getLoadingImageRequestParam ："+ innerModel);

                // A null model, an empty contents list or a blank first image means no guide image
                // is set up, so the stored config and the last downloaded image are cleared.
                // Clearing happens only while the activity is still attached and not finishing.
                if (response == null || (innerModel == null || ListUtils.isEmpty(innerModel.getContents()) || (StringUtils.isBlank(innerModel.getContents().get(0).getImage())))) {

                    if (getActivity() != null && !getActivity().isFinishing()) {

                        NavigateEditorPresenter.resetEditorConfigData(getActivity());

                        NavigateEditorPresenter.deleteLastDownloadImage(getActivity());
                    }

                } else {

                        // Stored even if a forced switch is already pending, so a response that
                        // lands within the 500 ms window is still seen by disappearRunnable.
                        mEditStartInnerModel = response.getData();
                }
                // Every outcome, onFailure included, ends here. The call either starts the 1200 ms
                // countdown or is ignored after a forced switch.
                computeEditorConfigInfo();

            }
        }, mResponseParser);

    }

    private void sendHttpRequest() {

        sendEditorHttpRequest();
    }

    private void startCountDown() {

        mHandler.postDelayed(disappearRunnable, DELAYMILLIS);
    }

    private Runnable disappearRunnable = new Runnable() {

        @Override
        public void run() {

            LogUtils.d(TAG, "mEditStartInnerModel =====disappearRunnable======  " + mEditStartInnerModel);

            // Only the first content entry's image is checked. Without one, the page goes straight
            // to the recommend page.
            if (mEditStartInnerModel != null && !TextUtils.isEmpty(mEditStartInnerModel.getContents().get(0).getImage())) {

                // The host is assumed to be SplashActivity; a detached fragment gets null and
                // stops here without navigating.
                SplashActivity splashActivity = (SplashActivity) getActivity();

                if (splashActivity == null) {

                    LogUtils.e(TAG, "activity == null");

                    return;
                }

                // Both fragments are looked up by TAG in the host, so switchContent can replace
                // this one with the advert fragment.
                NavigateAdvertFragment mNavijateAdvertFragment = (NavigateAdvertFragment) splashActivity.getCurrentFragment(NavigateAdvertFragment.TAG);
                NavigateEditorFragment mNavigateEditorFragment = (NavigateEditorFragment) splashActivity.getCurrentFragment(NavigateEditorFragment.TAG);

                // 图片可点时显示倒计时，否则不显示；本地图片无效时下载并直接跳转
                if (mEditStartInnerModel.isHas_more) {

                    LogUtils.d(TAG, "有图且图片可点,出现倒计时");

                    boolean isLocalFileExist = NavigateEditorPresenter.isEditorImageExist(splashActivity);

                    boolean isValidatedUrl = isValidateLocalImageUrl(mEditStartInnerModel);

                    // A missing file or a changed URL sends the flow to the else branch, so an
                    // outdated image is never shown.
                    if (isLocalFileExist && isValidatedUrl) {

                        LogUtils.d(TAG, "can click  url validate");

                        // The image and model are loaded first; then the content is switched, and
                        // computeEditorConfigInfo starts the advert fragment's own countdown and
                        // progress.
                        mNavijateAdvertFragment.showNavLoadingEidtorImage(true, mEditStartInnerModel);

                        splashActivity.switchContent(mNavigateEditorFragment, mNavijateAdvertFragment);

                        mNavijateAdvertFragment.computeEditorConfigInfo();

                    } else {

                        LogUtils.d(TAG, "can click  url invalidate");

                        // Starts the presenter download (only if the URL changed) and leaves
                        // without showing an image.
                        downLoadEditorImage(mEditStartInnerModel);

                        if (getActivity() != null && !getActivity().isFinishing()) {

                            goToNextPage();

                        }
                    }
                } else {

                    LogUtils.d(TAG, "有图且图片可不点,不出现倒计时");
                    boolean isLocalFileExist = NavigateEditorPresenter.isEditorImageExist(splashActivity);

                    boolean isValidatedUrl = isValidateLocalImageUrl(mEditStartInnerModel);

                    LogUtils.d(TAG, "isLocalFileExist =========  " + isLocalFileExist);
                    LogUtils.d(TAG, "isValidatedUrl =========  " + isValidatedUrl);

                    if (isLocalFileExist && isValidatedUrl) {

                        // false hides the countdown digit; the rest matches the clickable branch.
                        mNavijateAdvertFragment.showNavLoadingEidtorImage(false, mEditStartInnerModel);
                        splashActivity.switchContent(mNavigateEditorFragment, mNavijateAdvertFragment);

                        mNavijateAdvertFragment.computeEditorConfigInfo();

                    } else {

                        downLoadEditorImage(mEditStartInnerModel);

                        if (getActivity() != null && !getActivity().isFinishing()) {

                            goToNextPage();

                        }

                    }

                }

            } else {

                LogUtils.d(TAG, "disappearRunnable 直接跳转....");

                if (getActivity() != null && !getActivity().isFinishing()) {

                    goToNextPage();

                }

            }
        }
    };

    private static class InnerHandler extends Handler {

        private WeakReference<NavigateEditorFragment> fragmentReference;

        public InnerHandler(NavigateEditorFragment fragment) {

            this.fragmentReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // A weak reference, so a pending tick does not keep a destroyed fragment reachable;
            // ticks that arrive after it is collected are dropped.
            NavigateEditorFragment fragment = fragmentReference.get();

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

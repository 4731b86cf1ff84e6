/*
 * Shows a pull-to-refresh list of recommended items and also runs an app update check with its
 * dialogs. List data comes either from a list restored through setArguments or from an async
 * network request. The request result is converted into templates on a background thread and
 * posted to InnerHandler, which fills the adapter and sets the mask controller's status on the
 * handler's thread. Update callbacks from UpdateController open VersionDialog or
 * UpdateNetErrorDialog, and the choices made in those dialogs start, stop or retry the APK
 * download. onViewCreated must run initView before initListener, because the listeners attach to
 * the controller and dialogs that initView creates.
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
import com.sohu.sohuacademy.model.RecommendDataModel;
import com.sohu.sohuacademy.model.RecommendModel;
import com.sohu.sohuacademy.model.VersionDataContent;
import com.sohu.sohuacademy.system.SohuApplication;
import com.sohu.sohuacademy.ui.activity.BaseActivity;
import com.sohu.sohuacademy.ui.activity.UserSettingActivity;
import com.sohu.sohuacademy.ui.adapter.RecommendSubViewAdapter;
import com.sohu.sohuacademy.ui.controller.PullListMaskController;
import com.sohu.sohuacademy.ui.template.TemplateFactoryCreator;
import com.sohu.sohuacademy.ui.template.factory.AbstractTemplateFactory;
import com.sohu.sohuacademy.ui.view.ErrorMaskView;
import com.sohu.sohuacademy.ui.view.PullRefreshView;
import com.sohu.sohuacademy.ui.view.TitleBar;
import com.sohu.sohuacademy.ui.view.UpdateNetErrorDialog;
import com.sohu.sohuacademy.ui.view.VersionDialog;
import com.sohu.sohuacademy.update.UpdateController;
import com.sohu.sohuacademy.util.ThreadTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RecommendFragment extends BaseFragment {

	public static final String TAG = RecommendFragment.class.getSimpleName();

	/**
	 * MESSAGE_SUCCESS carries an ArrayList<RecommendModel> in msg.obj; MESSAGE_FAIL carries no
	 * payload and leads to the retry mask.
	 */
	private static final int MESSAGE_SUCCESS = 1;

	private static final int MESSAGE_FAIL = 2;
	/**
	 * Keys that setArguments reads; the values getmColumnList and getScrollPosition return are of
	 * the same kinds.
	 */
	public static final String SAVE_KEY_POSITION = "mPosition";
	public static final String SAVE_KEY_COLUMNLIST = "mColumnList";
	/**
	 * Delay in milliseconds before a retry tap runs taskRunnable.
	 */
	private final int DELAYMILLIS = 200;

	private RecommendSubViewAdapter mRecommendAdapter;
	private PullRefreshView mListView;
	private PullListMaskController mViewController;
	private UpdateController updateController;
	private VersionDataContent curVersion;
	/**
	 * A non-empty restored list makes resetListData replay it through the handler instead of
	 * sending a network request.
	 */
	private ArrayList<RecommendModel> mSaveColumnList;
	private int mSaveScrollToY = 0;
	/**
	 * Built by the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs the fragment, and handleMessage runs there.
	 */
	private InnerHandler mHandler = new InnerHandler(this);
	/**
	 * A zero-length array used only as a monitor, so that template conversions on background
	 * threads run one at a time.
	 */
	private byte[] mLockObj = new byte[0];
	private VersionDialog versionDialog;
	private UpdateNetErrorDialog errorDialog;
	private TitleBar mTitleBar;
    private RequestManagerEx mRequestManager;

	/**
	 * Static, with a weak reference, so queued messages do not keep a destroyed fragment
	 * reachable.
	 */
	private static class InnerHandler extends Handler {
		private WeakReference<RecommendFragment> fragmentReference;

		public InnerHandler(RecommendFragment fragment) {
			this.fragmentReference = new WeakReference<RecommendFragment>(
					fragment);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			RecommendFragment fragment = fragmentReference.get();
			// After onDestroy the adapter is null and a late template result is dropped.
			if (fragment == null || fragment.mRecommendAdapter == null) {
				return;
			}
			switch (msg.what) {
			case MESSAGE_SUCCESS:
				if (msg.obj == null) {
					LogUtils.e(TAG, "msg.obj ====== null !!!!");
					fragment.mViewController
							.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
					return;
				}
                // Both senders, resetListData and the template listener, put an
                // ArrayList<RecommendModel> here.
                ArrayList<RecommendModel> list = (ArrayList<RecommendModel>) msg.obj;
                LogUtils.d(RecommendFragment.TAG, "list size ============== " + list.size());
				fragment.mRecommendAdapter.addDataToList(list);
				// The refresh is marked finished, then "no more" is set; the footer listener only
				// logs, so no further pages are loaded.
				fragment.mViewController
						.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
				fragment.mViewController
						.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);

				break;
			case MESSAGE_FAIL:
				fragment.mViewController
						.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, TAG + ", " + "onCreate" + ", hashCode = " + this.hashCode());
		super.onCreate(savedInstanceState);
        // Cancelled and set to null in onDestroy; sendRequestGetList checks for null and skips the
        // request once that has happened.
        mRequestManager = new RequestManagerEx();
    }

	@Override
	public void setArguments(Bundle savedInstanceState) {
        LogUtils.d(TAG, TAG + ", " + "setArguments" + ", hashCode = " + this.hashCode());
		super.setArguments(savedInstanceState);
		// A null bundle keeps any earlier saved list; otherwise the old list is cleared before it
		// is replaced. A missing position key gives 0.
		if (savedInstanceState != null) {
			clearColumnList();
			mSaveColumnList = savedInstanceState
					.getParcelableArrayList(SAVE_KEY_COLUMNLIST);
			mSaveScrollToY = savedInstanceState.getInt(SAVE_KEY_POSITION, 0);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recommend, container, false);
	}

	/**
	 * Empties the old list's contents and then drops the reference.
	 */
	private void clearColumnList() {
		if (mSaveColumnList != null) {
			mSaveColumnList.clear();
		}

		mSaveColumnList = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtils.d(TAG, TAG + ", " + "onViewCreated" + ", hashCode = " + this.hashCode());
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initView creates the controller, adapter and dialogs; initListener
		// registers the update callback before getCurVersion can answer; resetListData comes last,
		// once the handler's targets exist.
		initView(view);
		initListener();
		initParams();
        updateController.getCurVersion();
		resetListData();
	}

	private void initParams() {

	}

	private void resetListData() {
		// A null or empty saved list leads to a fresh fetch.
		if (ListUtils.isNotEmpty(mSaveColumnList)) {
            LogUtils.d(TAG, "RecommendFragment, 恢复mColumnList, hashCode = " + this.hashCode());

            // The restored list takes the same handler path as fresh template output and skips
            // both the network and the conversion.
            Message msg = mHandler.obtainMessage();
            msg.what = MESSAGE_SUCCESS;
            msg.obj = mSaveColumnList;
            mHandler.sendMessage(msg);
		} else {
            LogUtils.d(TAG, "RecommendFragment，mColumnList为空，重新请求数据, hashCode = " + this.hashCode());

            fetchRecommendData();
		}
        LogUtils.d(TAG, "RecommendFragment，滑动位置mSaveScrollToY = " + mSaveScrollToY + ", hashCode = " + this.hashCode());
		// Restores the saved vertical pixel offset, which is 0 when nothing was saved.
		mListView.scrollTo(0, mSaveScrollToY);
	}

	private void initListener() {
		mViewController.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				fetchRecommendData();
			}
		});
		mViewController.setOnRetryClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing before posting collapses quick taps: taps 100 ms apart give one run,
				// 200 ms after the last tap.
				mHandler.removeCallbacks(taskRunnable);
				mHandler.postDelayed(taskRunnable, DELAYMILLIS);
			}
		});
		mViewController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {
			@Override
			public void onClickFootView() {
				LogUtils.d(TAG, "to foot");
			}
		});

		updateController
				.setCallBack(new UpdateController.UpdateControllerCallBack() {

					@Override
					public void onVersionBack(VersionDataContent model) {
						// curVersion is stored even when no dialog is shown, because later
						// download and retry steps read it.
						curVersion = model;
						if (updateController.isNeedUpdate(curVersion)
								&& isVisible()) {
							versionDialog
									.showUpdateAlertDialog(getActivity(),
											curVersion);
						}
					}

					@Override
					public void onProgressUpdate(Long... progress) {
						// progress[0] is the divisor and progress[1] the part; {2000, 500} gives
						// 500*100/2000 = 25. The multiplication comes first, in long arithmetic,
						// to keep precision.
						if (progress.length >= 2) {
							versionDialog
									.setCurProgress((int) ((progress[1] * 100) / progress[0]));
						}
					}

					@Override
					public void onLoadSuccess() {
						versionDialog.dissAllDialog();
						updateController.installApk();
						// curVersion is only set in onVersionBack, so it is checked for null; an
						// update type of 1 closes the app after the install starts.
						if (curVersion != null
								&& curVersion.getUpdate_type() == 1) {
							BaseActivity.closeApplication();
						}
					}

					@Override
					public void onError(UpdateController.ErrorCode errorCode) {
						versionDialog.dissAllDialog();
						// Pending update requests are cancelled before the error dialog opens; the
						// dialog keeps curVersion so RETRY can download again.
						updateController.canleAllRequest();
						errorDialog
								.showNetErrorDialog(getActivity(),
										curVersion);
					}
				});

		versionDialog
				.setDismissListener(new VersionDialog.onVersionDialogDismissListener() {
					@Override
					public void onVersionDislogDismiss(VersionDialog.DismissType dismissType) {
						switch (dismissType) {
						case UPDATE_CONFIRM:
							// Confirming opens the progress dialog and starts the download, which
							// then reports through onProgressUpdate, onLoadSuccess or onError.
							versionDialog.showProgressDialog(getContext(),
									curVersion);
							updateController.loadApkFromNet(curVersion);
							break;
						case UPDATE_CANCEL:
							versionDialog.dissAllDialog();
							break;
						case PROGRESS_CANCEL:
							updateController.loadStop();
							versionDialog.dissAllDialog();
							break;
						default:
							break;
						}
					}
				});

		errorDialog
				.setDiaDismissListener(new UpdateNetErrorDialog.OnNetErrorDialogDismissListener() {
					@Override
					public void onNetErrorDismiss(UpdateNetErrorDialog.ErrorDismissType dismissType) {
						switch (dismissType) {
						case RETRY:
							errorDialog.dismissDia();
							versionDialog.showProgressDialog(getContext(),
									curVersion);
							updateController.loadApkFromNet(curVersion);
							break;
						case CANCEL_DISMISS:
							updateController.loadStop();
							versionDialog.dissAllDialog();
							errorDialog.dismissDia();
							break;
						// The same as CANCEL_DISMISS, but the application is also closed.
						case CANCEL_EXIT:
							updateController.loadStop();
							versionDialog.dissAllDialog();
							errorDialog.dismissDia();
							BaseActivity.closeApplication();
							break;
						default:
							break;
						}
					}
				});
	}

	private void initView(View retView) {
		mTitleBar = (TitleBar) retView.findViewById(R.id.titlebar);
		// The settings icon uses actionBarSettingListener, a field set at construction, so it is
		// already non-null here.
		mTitleBar.setTitleInfoWithLogo(R.drawable.title_logo,R.drawable.setting,0,0, actionBarSettingListener, null, null);
		mListView = (PullRefreshView) retView.findViewById(R.id.listView);
		mRecommendAdapter = new RecommendSubViewAdapter(getContext(), mListView);
		mListView.setAdapter(mRecommendAdapter);
		ErrorMaskView maskView = (ErrorMaskView) retView
				.findViewById(R.id.maskView);
		// The controller links the list with the mask view that covers it for empty and retry
		// states.
		mViewController = new PullListMaskController(mListView, maskView);

		// Created on each view creation; initListener then registers this fragment's callbacks on
		// it.
		updateController = new UpdateController(getActivity());
		versionDialog = new VersionDialog();
		errorDialog = new UpdateNetErrorDialog();

	}

	/**
	 * Used for retry taps: it checks the version again and then refetches the list. onDestroy
	 * removes it.
	 */
	private Runnable taskRunnable = new Runnable() {

		@Override
		public void run() {
			updateController.getCurVersion();
			fetchRecommendData();
		}
	};

	/**
	 * 发送请求，获取推荐列表数据
	 */
	private void sendRequestGetList() {
		LogUtils.d(TAG, "sendRequestGetList");
        DaylilyRequest request = DataRequestUtils.getRecommendVideoList("104");
        DefaultResultParser parser = new DefaultResultParser(RecommendDataModel.class);
        DefaultCacheListener cache = new DefaultCacheListener();
        // Cached responses expire after 5 * 60 = 300 seconds.
        cache.setExpiredTimeInSeconds(5 * 60);

        if (mRequestManager != null) {
            mRequestManager.startDataRequestAsync(request, new DefaultDataResponse() {
                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(Object notNullData, boolean isCache) {
                    RecommendDataModel data = (RecommendDataModel) notNullData;
                    if (data != null && data.getData() != null && !ListUtils.isEmpty(data.getData().getRecommendDatas())) {
                        // Only the section list is passed; the history, pending and recommend
                        // lists are null.
                        transformToTemplateData(data.getData().getRecommendDatas(), null, null, null);
                    } else {
                        ToastUtils.ToastShort(SohuApplication.getInstance().getApplicationContext(), R.string.dataError);
                        // An invalid or empty response shows a data-error toast and the retry
                        // mask.
                        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                    }
                    LogUtils.d(TAG, "sendRequestGetList onSuccess");
                }

                @Override
                public void onFailure(ErrorType errorCode) {
                    ToastUtils.ToastShort(SohuApplication.getInstance().getApplicationContext(), R.string.netError);
                    mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                    LogUtils.d(TAG, "sendRequestGetList onFailure");
                }
            }, parser, cache);
        }
	}

	/**
	 * Called from the pull-refresh listener, from taskRunnable and when there is no restored list.
	 */
	public void fetchRecommendData() {
		LogUtils.d(TAG, "request recommend data");
		sendRequestGetList();
	}

	/**
	 * Template转化，在后台线程中进行
	 */
	private void transformToTemplateData(
			final ArrayList<RecommendModel> sectionList,
			final ArrayList<NewContentModel> historyList,
			final ArrayList<NewContentModel> pendList,
			final ArrayList<NewContentModel> recommendList) {
		// The lock is taken here, since onDestroy nulls the field.
		final byte[] lockObj = mLockObj;
		ThreadTools.startNormalThread(new Runnable() {
			@Override
			public void run() {

                // Synchronizing on the captured monitor serializes conversions started by
                // refreshes that overlap.
                synchronized (lockObj) {
					// The listener may be called on this background thread, so its result goes
					// through mHandler and does not touch views directly.
					TemplateFactoryCreator
							.getTemplateFactory(0)
							.createTemplate(
									historyList,
									pendList,
									recommendList,
									sectionList,
									new AbstractTemplateFactory.ITemplateListener<RecommendModel>() {

										@Override
										public void createTemplateListener(
												ArrayList<RecommendModel> list) {
											// A null or empty template result is reported as a
											// failure.
											if (ListUtils.isEmpty(list)) {
												mHandler.sendEmptyMessage(MESSAGE_FAIL);
												return;
											}
											Message msg = mHandler
													.obtainMessage();
											msg.what = MESSAGE_SUCCESS;
											msg.obj = list;
											mHandler.sendMessage(msg);
										}
									});
				}
			}
		});

	}

	/**
	 * ActionBar 设置事件监听
	 */
	View.OnClickListener actionBarSettingListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            UserSettingActivity.startAct(getActivity());
		}
	};

	@Override
	public void onDestroyView() {
        LogUtils.d(TAG, TAG + ", " + "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
        LogUtils.d(TAG, TAG + ", " + "onDetach");
		super.onDetach();
	}

	@Override
	public void onDestroy() {
        LogUtils.d(TAG, TAG + ", " + "onDestroy");
		super.onDestroy();
		mHandler.removeCallbacks(taskRunnable);
		// Passing null removes every pending message and runnable, so anything still queued is
		// dropped.
		mHandler.removeCallbacksAndMessages(null);
		if (mRecommendAdapter != null) {
			mRecommendAdapter.clearDataList();
			mRecommendAdapter = null;
		}
		// Conversions already running hold their own reference to the lock.
		mLockObj = null;
        if (mRequestManager != null) {
            mRequestManager.cancelAllRequest();
            mRequestManager = null;
        }
	}

	/**
	 * Returns the adapter's current data, the kind of list setArguments reads under
	 * SAVE_KEY_COLUMNLIST.
	 */
	public ArrayList<RecommendModel> getmColumnList() {
		return mRecommendAdapter.getData();
	}
	
	public int getScrollPosition() {
		// The list view's vertical scroll offset in pixels, the kind of value setArguments reads
		// under SAVE_KEY_POSITION.
		return mListView.getScrollY();
	}
	
	@Override
	public String getFragmentTag() {
		return TAG;
	}

}

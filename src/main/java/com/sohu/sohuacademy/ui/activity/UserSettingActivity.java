/*
 * Builds a settings screen with three rows: a notification toggle kept in preferences, a
 * cache-clean row showing the combined size of the data and image cache folders, and an update row
 * driven by an UpdateController. onCreate creates the controller and both dialogs before initView
 * and initListener run, and registers this activity as the controller's callback before the first
 * version request. The answer comes back in onVersionBack and is kept in curVersion, which the
 * update dialogs and download calls reuse. The updateFromClick flag makes that same callback act
 * either as a manual check or as a silent refresh of the row label.
 */
package com.sohu.sohuacademy.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.android.sohu.sdk.common.toolbox.FileUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.http.center.tools.CacheUtils;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.model.VersionDataContent;
import com.sohu.sohuacademy.preference.PreferenceTools;
import com.sohu.sohuacademy.system.SohuApplication;
import com.sohu.sohuacademy.ui.view.TitleBar;
import com.sohu.sohuacademy.ui.view.UpdateNetErrorDialog;
import com.sohu.sohuacademy.ui.view.UserInfoItemView;
import com.sohu.sohuacademy.ui.view.VersionDialog;
import com.sohu.sohuacademy.update.UpdateController;
import com.sohu.sohuacademy.util.DialogTools;

import java.io.File;

/**
 * 用户设置页面
 */
public class UserSettingActivity extends BaseActivity implements
		UpdateController.UpdateControllerCallBack {

	private UserInfoItemView honeyCombItem, cacheCleanItem, updateApkItem;
	private VersionDialog versionDialog;
	private UpdateNetErrorDialog errorDialog;
	private VersionDataContent curVersion;
	private UpdateController updateController;
	private boolean updateFromClick;
	private Dialog mDialog;
	private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting);
		updateController = new UpdateController(this);
		findViewById(R.id.tv_uid_fortest);
		versionDialog = new VersionDialog();
		errorDialog = new UpdateNetErrorDialog();
		initView();
		initListener();
		updateController.getCurVersion();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels outstanding update requests and closes the version dialogs when the screen goes
		// away.
		updateController.canleAllRequest();
		versionDialog.dissAllDialog();
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setBackAndLeftTitleInfo(R.string.title_setting,
				R.drawable.icon_back, actionBackButton);
		honeyCombItem = (UserInfoItemView) findViewById(R.id.honeyCombItem);
		honeyCombItem.initData(getString(R.string.setting_honeycomb), "", null,
				null);
		// The toggle starts from the stored flag, and the listener below writes every change back
		// to the same preference.
		honeyCombItem.setRightToggle(PreferenceTools
				.isHoneyCombNotify(SohuApplication.getInstance()
						.getApplicationContext()));

		cacheCleanItem = (UserInfoItemView) findViewById(R.id.cacheCleanItem);
		cacheCleanItem.initData(getString(R.string.setting_cache_clean),
				getCacheFileSize(), null, null);

		updateApkItem = (UserInfoItemView) findViewById(R.id.updateApkItem);
		// Until a newer version is reported, the row shows the installed version name taken from
		// the controller.
		updateApkItem.initData(
				getString(R.string.setting_update),
				new StringBuilder()
						.append(getString(R.string.setting_update_version_lastest))
						.append(updateController.getVersionName()).toString(),
				null, null);
		updateApkItem.setContentSize(14);

		// This single loading dialog is shared by cache cleaning and by manual version checks, so
		// every show is guarded by isShowing.
		mDialog = new DialogTools().buildLoadingDialog(getContext(), "");

	}

	@Override
	protected void initListener() {
		versionDialog
				.setDismissListener(new VersionDialog.onVersionDialogDismissListener() {

					@Override
					public void onVersionDislogDismiss(VersionDialog.DismissType dismissType) {
						switch (dismissType) {
						// The user accepted the update, so the progress dialog opens and the
						// download of curVersion starts.
						case UPDATE_CONFIRM:
							// 从网络获取新版本到数据
							versionDialog.showProgressDialog(getContext(),
									curVersion);
							updateController.loadApkFromNet(curVersion);
							break;

						case UPDATE_CANCEL:
							// 更新阶段点击取消
							versionDialog.dissAllDialog();
							break;

						// Cancelling during the download stops the transfer before closing the
						// dialogs.
						case PROGRESS_CANCEL:
							updateController.loadStop();
							versionDialog.dissAllDialog();
							break;
						}
					}
				});
		errorDialog
				.setDiaDismissListener(new UpdateNetErrorDialog.OnNetErrorDialogDismissListener() {

					@Override
					public void onNetErrorDismiss(UpdateNetErrorDialog.ErrorDismissType dismissType) {
						switch (dismissType) {
						// Retry closes the error dialog and restarts the download of the same
						// curVersion, reusing the confirm path.
						case RETRY:
							// 重新加载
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

						// Same cleanup as CANCEL_DISMISS, then the whole application is closed.
						case CANCEL_EXIT:
							updateController.loadStop();
							versionDialog.dissAllDialog();
							errorDialog.dismissDia();
							BaseActivity.closeApplication();
							break;
						}
					}
				});
		honeyCombItem
				.setRightToggleListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						PreferenceTools.updateHoneyCombFlag(SohuApplication
								.getInstance().getApplicationContext(),
								isChecked);
					}
				});
		cacheCleanItem.setOnItemClickListener(new UserInfoItemView.OnItemClickListener() {

			@Override
			public void onItemClick() {
				cleanCacheFile();
			}
		});

		updateApkItem.setOnItemClickListener(new UserInfoItemView.OnItemClickListener() {

			@Override
			public void onItemClick() {
				// The flag tells onVersionBack that the user is waiting for an answer, not just a
				// label refresh.
				updateFromClick = true;
				// If a version was already fetched, the decision is made at once; otherwise the
				// loading dialog shows and a new request is sent, and the decision moves to
				// onVersionBack.
				if (curVersion != null) {
					if (updateController.isNeedUpdate(curVersion)) // 有新版本
						versionDialog.showUpdateAlertDialog(getContext(),
								curVersion);
					else
						ToastUtils.ToastShort(SohuApplication.getInstance(),
								"已经是最新版本");
				} else {
					if (mDialog != null && !mDialog.isShowing())
						mDialog.show();
					updateController.getCurVersion();
				}
			}
		});
		updateController.setCallBack(UserSettingActivity.this);
	}

	public void cleanCacheFile() {

		// The dialog is shown in onPreExecute and dismissed in onPostExecute on the UI thread,
		// while the folders are emptied in doInBackground off it. The size label is then
		// recomputed from disk.
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected void onPreExecute() {
				if (mDialog != null && !mDialog.isShowing())
					mDialog.show();
			}

			@Override
			protected Object doInBackground(Object... params) {
				FileUtils.deleteAllInFolder(CacheUtils.getDataCacheDir());
				FileUtils.deleteAllInFolder(CacheUtils.getImageCacheDir());
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				if (mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
				cacheCleanItem.initData(getString(R.string.setting_cache_clean),
						getCacheFileSize(), null, null);
			}

		};
		task.execute(null, null, null);

	}

	/**
	 * Returns whole megabytes with integer truncation, or null when the total is under one
	 * megabyte. For example, 1,572,864 bytes becomes 1572864 / 1024 / 1024 = 1, giving "1MB",
	 * while 900,000 bytes gives 0 and so null.
	 */
	public String getCacheFileSize() {
		String cacheSizeFormat = null;
		File dataCacheDir = CacheUtils.getDataCacheDir();
		File imageCacheDir = CacheUtils.getImageCacheDir();
		long cacheSizeTemp = getFileSize(dataCacheDir)
				+ getFileSize(imageCacheDir);
		if (cacheSizeTemp > 0) {
			cacheSizeTemp = cacheSizeTemp / 1024 / 1024;
			if (cacheSizeTemp > 0) {
				cacheSizeFormat = new StringBuilder()
						.append(String.valueOf(cacheSizeTemp)).append("MB")
						.toString();
			}
		}
		return cacheSizeFormat;
	}

	/**
	 * Adds up file sizes recursively, descending into each subdirectory. A null argument, or a
	 * path that is neither a file nor a directory, counts as 0.
	 */
	public long getFileSize(File f) {
		long size = 0;
		if (f == null) {
			size = 0;
		} else if (f.isFile()) {
			size = FileUtils.getFileSize(f);
		} else if (f.isDirectory()) {
			File flist[] = f.listFiles();
			// listFiles() returns null when the directory cannot be read
			if (flist != null) {
				for (File file : flist) {
					if (file.isFile()) {
						size = size + FileUtils.getFileSize(file);
					} else if (file.isDirectory()) {
						size = size + getFileSize(file);
					}
				}
			}
		}
		return size;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	View.OnClickListener actionBackButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Opens this screen from the given activity with a fade-in and fade-out transition.
	 */
	public static void startAct(Activity act) {
		Intent jumpIntent = new Intent(act, UserSettingActivity.class);
		act.startActivity(jumpIntent);
		act.overridePendingTransition(R.anim.fragment_animation_fade_in,
				R.anim.fragment_animation_fade_out);
	}

	@Override
	public void onVersionBack(VersionDataContent model) {
		// The result is cached so that later clicks and download calls can reuse it without
		// another request.
		curVersion = model;
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		// For a manual check, the user gets either the update dialog or a toast. For an automatic
		// check, only the row label changes, and only when an update is needed.
		if (updateFromClick) {
			// 点击升级按钮
			if (updateController.isNeedUpdate(curVersion)) // 有新版本
				versionDialog.showUpdateAlertDialog(getContext(), curVersion);
			else
				ToastUtils.ToastShort(SohuApplication.getInstance(), "已经是最新版本");
		} else {
			// 直接返回数据
			if (updateController.isNeedUpdate(curVersion)) {
				updateApkItem
						.initData(
								getString(R.string.setting_update),
								new StringBuilder()
										.append(getString(R.string.setting_update_version_find_new))
										.append(curVersion.getVersion())
										.toString(), null, null);
				updateApkItem.setContentSize(14);
				updateApkItem.setNamePlus(R.string.setting_update_new);
			}
		}
		// Reset so that a later automatic reply does not pop up a dialog.
		updateFromClick = false;
	}

	/**
	 * 更新进度
	 * 
	 * @param values
	 */
	@Override
	public void onProgressUpdate(Long... values) {
		// The progress is values[1] as a percentage of values[0]. For example, values[0] = 2000
		// and values[1] = 500 give (500 * 100) / 2000 = 25.
		if (values.length >= 2)
			versionDialog.setCurProgress((int) ((values[1] * 100) / values[0]));
	}

	/**
	 * 下载完成
	 */
	@Override
	public void onLoadSuccess() {
		// Forces the bar to 100 before closing the dialogs and starting the install. When the
		// update type equals 1, the application is also closed.
		versionDialog.setCurProgress(100);
		versionDialog.dissAllDialog();
		updateController.installApk();
		if (curVersion.getUpdate_type() == 1)
			closeApplication();
	}

	/**
	 * 出错处理
	 * 
	 * @param errorCode
	 *            错误编码，网络请求失败、SD卡错误
	 */
	@Override
	public void onError(UpdateController.ErrorCode errorCode) {
		// Both error kinds are handled alike. The version dialogs close, requests are cancelled,
		// the error dialog opens with curVersion so that a retry can download it, and any loading
		// dialog from a manual check is dismissed.
		switch (errorCode) {
		case NET_ERROR:
			versionDialog.dissAllDialog();
			updateController.canleAllRequest();
			errorDialog.showNetErrorDialog(UserSettingActivity.this, curVersion);
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			break;

		case SDCARD_UNAVAILABLE:
			versionDialog.dissAllDialog();
			updateController.canleAllRequest();
			errorDialog.showNetErrorDialog(UserSettingActivity.this, curVersion);
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			break;
		}
	}
}

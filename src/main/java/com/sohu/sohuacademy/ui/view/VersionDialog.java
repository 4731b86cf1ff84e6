/*
 * Manages the two dialogs of an app update: an alert asking whether to update, and a horizontal
 * progress dialog for the download. Each show method first dismisses the other dialog, so at most
 * one of them is showing. Button presses are reported to an onVersionDialogDismissListener as a
 * DismissType, and setCurProgress feeds download progress into the progress dialog.
 */
package com.sohu.sohuacademy.ui.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sohu.sohuacademy.model.VersionDataContent;

public class VersionDialog {
/*
 * 更新弹窗的封装
 */
	private onVersionDialogDismissListener dismissListener;
	private AlertDialog updateDialog;
	private ProgressDialog progressDialog;

	public void setDismissListener(
			onVersionDialogDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	public enum DismissType {
		UPDATE_CONFIRM, UPDATE_CANCEL, PROGRESS_CONFRIM, PROGRESS_CANCEL,
	}

	public void setCurProgress(int progress) {
		if (progressDialog != null && progressDialog.isShowing()) {
			// Progress is a percentage, matching the max of 100. Any value outside 0 to 100, for
			// example 101 or -1, closes the progress dialog without telling the listener.
			if (progress <= 100 && progress >= 0) {
				progressDialog.setProgress(progress);
			} else {
				progressDialog.dismiss();
			}
		}
	}

	public void dissAllDialog() {
		if (updateDialog != null) {
			updateDialog.dismiss();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

	}

	public void showProgressDialog(Context context,
			final VersionDataContent versionModel) {

		// The other dialog is dismissed before the null check, so even a null model closes the
		// update alert.
		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.dismiss();
		}

		if (versionModel == null) {
			return;
		}
		// A new dialog is built only when none is showing, so repeated calls during a download
		// keep the current dialog and its progress.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(context);

			progressDialog.setTitle("正在下载");
			progressDialog.setMax(100);
			progressDialog.setProgress(0);
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCanceledOnTouchOutside(false);

			progressDialog.setCancelable(false);
			// When update_type is 1 no cancel button is added, and since cancelling is disabled
			// the dialog can then only be closed from code, for example through setCurProgress or
			// dissAllDialog.
			if (versionModel.getUpdate_type() != 1) {
				// 非强制更新
				progressDialog.setButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dismissListener != null) {
							dismissListener
									.onVersionDislogDismiss(DismissType.PROGRESS_CANCEL);

						}
					}
				});
			}
			progressDialog.show();
		}
	}

	public void showUpdateAlertDialog(Context context,
			final VersionDataContent versionModel) {

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (versionModel == null) {
			return;
		}

		if (updateDialog == null || !updateDialog.isShowing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(versionModel.getTitle());
			builder.setMessage(versionModel.getContent());
			builder.setCancelable(false);
			builder.setNegativeButton("更新", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dismissListener != null) {
						dismissListener
								.onVersionDislogDismiss(DismissType.UPDATE_CONFIRM);

					}
				}
			});

			// Without a cancel button, the update button is the only way to close a forced alert,
			// since cancelling is disabled.
			if (!versionModel.isForce()) {
				// 不是强制的时候就显示取消
				builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (dismissListener != null) {
							dismissListener
									.onVersionDislogDismiss(DismissType.UPDATE_CANCEL);

						}

					}
				});
			}
			updateDialog = builder.create();
			updateDialog.show();
		}
	}

	public interface onVersionDialogDismissListener {
		void onVersionDislogDismiss(DismissType type);
	}

}

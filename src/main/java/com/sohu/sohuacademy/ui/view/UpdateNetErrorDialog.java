/*
 * Shows a non-cancelable alert after an update fails, offering retry or cancel, and reports the
 * choice to an OnNetErrorDialogDismissListener as an ErrorDismissType. The dialog is kept in a
 * field, so a second show while it is visible does nothing, and dismissDia can close it.
 */
package com.sohu.sohuacademy.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sohu.sohuacademy.model.VersionDataContent;

public class UpdateNetErrorDialog {
	
	
	public enum ErrorDismissType {
		RETRY,
		CANCEL_DISMISS,
		CANCEL_EXIT,
	}
	/*
	 * 更新检测网络再次连接或验证失败的弹出重连还是取消的AlertDialog
	 */
	
	private AlertDialog errorDialog;
	private OnNetErrorDialogDismissListener listener;
	
	
	public void setDiaDismissListener(OnNetErrorDialogDismissListener listener) {
		this.listener = listener;
	}
	
	public void showNetErrorDialog(Context context,final VersionDataContent versionModel) {
		
		if (errorDialog!=null&&errorDialog.isShowing()) {
			return;
		}
		// Without a version model the cancel choice cannot be decided, so no dialog is shown.
		if (versionModel==null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("更新失败，是否重试？");
		// With cancelling disabled the back key does not close the dialog, so only the two buttons
		// end it.
		builder.setCancelable(false);
		builder.setNegativeButton("重试",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener!=null) {
					listener.onNetErrorDismiss(ErrorDismissType.RETRY);
				}
			}
		});
		builder.setNeutralButton("取消",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener==null) {
					return;
				}
				// An update_type of 1 turns cancel into CANCEL_EXIT; any other value, for example
				// 0, gives CANCEL_DISMISS.
				if (versionModel.getUpdate_type() == 1) {
					//强制更新
					listener.onNetErrorDismiss(ErrorDismissType.CANCEL_EXIT);
				}else {
					listener.onNetErrorDismiss(ErrorDismissType.CANCEL_DISMISS);
				}
			}
		});
		errorDialog = builder.create();
		errorDialog.show();
		
	}
	
	public void dismissDia() {
		if (errorDialog!=null&&errorDialog.isShowing()) {
			errorDialog.dismiss();
		}
		
	}
	
	public interface OnNetErrorDialogDismissListener {
		void onNetErrorDismiss(ErrorDismissType type);
	}
}

/*
 * Builds a non-cancelable, full-size loading dialog from the dialog_loading layout and lets
 * callers change its message afterwards.
 */
package com.sohu.sohuacademy.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.sohuacademy.R;

public class DialogTools
{
	/**
	 * Holds the label from the latest buildLoadingDialog call. resetLoadingText writes to it, so
	 * that call must come first, and a later build sends further updates to the newer dialog.
	 */
	private TextView loadingTextView = null;

	public Dialog buildLoadingDialog(Context context, String loadingText)
	{
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_loading, null).findViewById(R.id.dialog_view);
		loadingTextView = (TextView) linearLayout.findViewById(R.id.tv_loading_dialog);
		loadingTextView.setText(loadingText);
		Dialog loadingDialog = new Dialog(context, R.style.dialog);
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		return loadingDialog;
	}

	public void resetLoadingText(String loadText)
	{
		// A null text keeps the current message.
		if (loadText != null)
		{
			loadingTextView.setText(loadText);
		}
	}
}

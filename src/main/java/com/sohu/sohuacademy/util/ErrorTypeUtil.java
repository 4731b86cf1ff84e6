/*
 * Turns a request ErrorType into a short toast: both network errors share the netError string,
 * service errors and timeouts get fixed messages, and every other type shows nothing.
 */
package com.sohu.sohuacademy.util;

import android.content.Context;

import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.http.center.ErrorType;
import com.sohu.sohuacademy.R;

public class ErrorTypeUtil {

	public static void showErrorInfo(ErrorType error, Context context) {
		switch (error) {
		case ERROR_NO_NET:
		case ERROR_DEFAULT_NET_FAILED: {
			ToastUtils.ToastShort(context, R.string.netError);
			break;
		}
		case ERROR_SERVICE_EXCEPTION: {
			ToastUtils.ToastShort(context, "服务异常,请重试");
			break;
		}
		case ERROR_SOCKET_TIMEOUT: {
			ToastUtils.ToastShort(context, "请求超时");
			break;
		}

		default: {
			break;
		}

		}
	}
}

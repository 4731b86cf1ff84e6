/*
 * Shows text toasts through the application context and keeps a reference to the last one so it
 * can be cancelled. Every change to that reference runs on the main thread: calls from other
 * threads are posted to a lazily created main-looper Handler, and calls from the main thread run
 * at once. Posted tasks run in the order they were posted.
 */
package com.android.sohu.sdk.common.toolbox;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Text toasts on the application context. Only the last toast is kept: a new one cancels it, and
 * hide() cancels it. Calls from other threads are posted to the main thread.
 */
public class ToastUtils {
    private static final String TAG = "ToastUtils";
    /**
     * Read and written only inside tasks run by runOnMain, so main-thread confinement keeps it
     * consistent without a lock.
     */
    private static Toast sToast;
    private static String sPackageName;
    /**
     * Created on first use off the main thread, under the class lock.
     */
    private static Handler sHandler;

    /**
     * Remembers the application's package name.
     */
    public static void initToast(String packageName) {
        sPackageName = packageName;
    }

    public static void ToastShort(Context context, String text) {
        show(context, text, 0, Toast.LENGTH_SHORT);
    }

    public static void ToastShort(Context context, int resId) {
        show(context, null, resId, Toast.LENGTH_SHORT);
    }

    public static void ToastLong(Context context, String text) {
        show(context, text, 0, Toast.LENGTH_LONG);
    }

    public static void ToastLong(Context context, int resId) {
        show(context, null, resId, Toast.LENGTH_LONG);
    }

    /**
     * Cancels the last toast shown, if any.
     */
    public static void hide() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                    sToast = null;
                }
            }
        });
    }

    /**
     * Shows text, or the string resource resId when text is null.
     */
    private static void show(Context context, final String text, final int resId, final int duration) {
        if (context == null) {
            return;
        }
        // The application context is captured instead of the caller's, so a posted toast does not
        // keep an Activity alive.
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    // With null text and resId 0, getText throws Resources.NotFoundException,
                    // which the catch below logs.
                    CharSequence message = text != null ? text : appContext.getText(resId);
                    // Cancelling first makes a new toast replace the old one instead of waiting
                    // behind it in the system queue.
                    if (sToast != null) {
                        sToast.cancel();
                    }
                    sToast = Toast.makeText(appContext, message, duration);
                    sToast.show();
                } catch (RuntimeException e) {
                    LogUtils.e(TAG, "show toast failed", e);
                }
            }
        });
    }

    private static void runOnMain(Runnable task) {
        Looper mainLooper = Looper.getMainLooper();
        // Without a main looper there is no thread to post to, so the task runs on the caller's
        // thread.
        if (mainLooper == null || Looper.myLooper() == mainLooper) {
            task.run();
            return;
        }
        synchronized (ToastUtils.class) {
            if (sHandler == null) {
                sHandler = new Handler(mainLooper);
            }
        }
        // Posting makes the call return before the toast appears, and tasks posted from several
        // threads still run one at a time on the main thread.
        sHandler.post(task);
    }
}

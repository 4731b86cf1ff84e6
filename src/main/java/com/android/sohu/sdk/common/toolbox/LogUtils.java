/*
 * Routes every log level through one private method, which checks the static debug flag and then
 * builds the text from an optional message and an optional throwable.
 */
package com.android.sohu.sdk.common.toolbox;

import android.util.Log;

/**
 * Logcat wrapper behind one debug switch, off until setDebugMode(true). Every level is gated by the
 * switch, a null message is logged as "null", and a log call never throws.
 */
public class LogUtils {
    private static final String TAG = "LogUtils";
    /**
     * volatile, so a switch made on one thread is seen by loggers on every other thread without
     * locking.
     */
    private static volatile boolean sDebug = false;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, Throwable tr) {
        log(Log.WARN, tag, null, tr);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    /**
     * Logs the stack trace of tr under the default tag.
     */
    public static void e(Throwable tr) {
        log(Log.ERROR, TAG, null, tr);
    }

    /**
     * Trace message under the default tag, at debug level.
     */
    public static void p(String msg) {
        log(Log.DEBUG, TAG, msg, null);
    }

    /**
     * Prints the stack trace of tr, only while debug is on.
     */
    public static void printStackTrace(Throwable tr) {
        // Unlike the other methods, this writes through Throwable.printStackTrace to standard
        // error rather than through Log.println.
        if (sDebug && tr != null) {
            try {
                tr.printStackTrace();
            } catch (Throwable ignored) {
            }
        }
    }

    private static void log(int priority, String tag, String msg, Throwable tr) {
        // Returning first skips building the stack-trace text when logging is off, though callers
        // have already concatenated their messages.
        if (!sDebug) {
            return;
        }
        try {
            String text;
            // Either part may be missing. With only a throwable the trace is logged alone, and
            // with both the message comes first and the trace starts on the next line.
            if (tr == null) {
                text = String.valueOf(msg);
            } else if (msg == null) {
                text = Log.getStackTraceString(tr);
            } else {
                text = msg + '\n' + Log.getStackTraceString(tr);
            }
            // A null tag would make Log.println fail, so the class tag is used in its place.
            Log.println(priority, tag == null ? TAG : tag, text);
        } catch (Throwable ignored) {
            // a log call never throws
        }
    }
}

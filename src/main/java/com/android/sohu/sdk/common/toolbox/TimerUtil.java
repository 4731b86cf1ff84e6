/*
 * Keeps a process-wide registry of stopwatches keyed by tag. Each stopwatch stores the total of
 * its finished runs plus the start time of the current run, and start, pause and getDuration are
 * synchronized on the instance. There is no resume: after pause, start or restart resets the total
 * to 0.
 */
package com.android.sohu.sdk.common.toolbox;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Named stopwatches in milliseconds of elapsed realtime. getTimerByTag returns the same instance
 * for the same tag.
 */
public class TimerUtil {
    /**
     * Guarded by its own monitor and never pruned, so each tag's timer lives as long as the
     * process. A null tag is a valid HashMap key.
     */
    private static final Map<String, TimerUtil> TIMERS = new HashMap<String, TimerUtil>();

    private long mTotal;
    /**
     * Only meaningful while mRunning is true. It is read when the run is folded into mTotal.
     */
    private long mStartTime;
    private boolean mRunning;

    public static TimerUtil getTimerByTag(String tag) {
        // The lookup and the insert happen under one lock, so two threads asking for a new tag at
        // once get the same instance.
        synchronized (TIMERS) {
            TimerUtil timer = TIMERS.get(tag);
            if (timer == null) {
                timer = new TimerUtil();
                TIMERS.put(tag, timer);
            }
            return timer;
        }
    }

    /**
     * Starts running from 0.
     */
    public synchronized void start() {
        mTotal = 0L;
        // elapsedRealtime keeps counting through deep sleep and does not jump when the wall clock
        // is changed.
        mStartTime = SystemClock.elapsedRealtime();
        mRunning = true;
    }

    /**
     * Adds the current run to the total and stops.
     */
    public synchronized void pause() {
        // A second pause, or one before start, changes nothing. For example, start at 1000 ms and
        // pause at 1500 ms leaves a total of 500.
        if (mRunning) {
            mTotal += SystemClock.elapsedRealtime() - mStartTime;
            mRunning = false;
        }
    }

    /**
     * Resets to 0 and runs, like start().
     */
    public synchronized void restart() {
        start();
    }

    /**
     * The total plus the current run, if running.
     */
    public synchronized long getDuration() {
        if (mRunning) {
            // The running total is computed without being stored, so repeated reads while running
            // keep growing and leave the state unchanged.
            return mTotal + SystemClock.elapsedRealtime() - mStartTime;
        }
        return mTotal;
    }
}

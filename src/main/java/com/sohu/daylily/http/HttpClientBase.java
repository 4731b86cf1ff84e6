/*
 * Gives each cache manager one on/off flag per worker slot and a Handler for posting results to
 * the main thread. A worker claims a slot by setting its flag. When it finds the queue empty it
 * frees the slot through onWorkerFinished, which starts the slot again if work arrived in the
 * meantime.
 */
package com.sohu.daylily.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the cache managers: the worker slot flags and the post to the main thread.
 */
public abstract class HttpClientBase {

	protected final AtomicBoolean[] workerRunning = new AtomicBoolean[DataCacheManager.THREAD_COUNT];
	protected Context context;
	/**
	 * The Handler is bound to the main looper, so the manager can be built on any thread and
	 * posted runnables still run on the UI thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	protected HttpClientBase() {
		for (int i = 0; i < workerRunning.length; i++) {
			workerRunning[i] = new AtomicBoolean(false);
		}
	}

	protected HttpClientBase(Context context) {
		this();
		this.context = context;
	}

	protected void runOnMainThread(Runnable runnable) {
		mainHandler.post(runnable);
	}

	/**
	 * Frees the slot of a worker that found the queue empty. A request queued after that last poll
	 * but before the slot was freed found no free slot, so a worker is started for it here.
	 */
	void onWorkerFinished(int index) {
		workerRunning[index].set(false);
		if (this instanceof DataCacheManager) {
			DataCacheManager manager = (DataCacheManager) this;
			// compareAndSet lets only one of the threads racing for this slot start the new
			// worker.
			if (!manager.pendingQueue.isEmpty() && workerRunning[index].compareAndSet(false, true)) {
				Thread worker = manager.createWorker(index);
				// Priority 3 is below Thread.NORM_PRIORITY (5), which keeps the workers behind the
				// UI thread.
				worker.setPriority(3);
				worker.start();
			}
		}
	}

	/**
	 * The synchronous request's checkpoints: true once the request is cancelled, so its thread ends
	 * sooner. (Image requests have their own queue check in DataCacheManager.)
	 */
	public boolean isPending(DaylilyRequest request) {
		return request.isCanceled();
	}

	protected abstract String getCacheName();
}

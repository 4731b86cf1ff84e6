/*
 * Runs data requests cache-first on a shared bounded queue drained by at most two worker threads,
 * and offers a blocking variant that returns the raw response string. enqueue wraps each request,
 * listener, parser and cache listener in a CacheRequest and starts a worker only when it can claim
 * a free slot flag. Each worker polls until the queue is empty. For each request it tries the
 * cache through tryLoadCache; on a miss it fetches through loader, parses with parseResponse,
 * stores through saveToCache and reports through the notify methods, which post to the main
 * thread. runningRequests records what each worker holds, so isPending can see both queued and
 * running work; subclasses change the worker, queue and decoding through createWorker, initQueue
 * and decodeResponse.
 */
package com.sohu.daylily.http;

import android.content.Context;
import android.os.Build;

import com.sohu.daylily.http.cache.PendingRequestQueue;
import com.sohu.daylily.http.exception.DataParseException;
import com.sohu.daylily.http.exception.NetworkException;
import com.sohu.daylily.interfaces.IDataCacheListener;
import com.sohu.daylily.interfaces.IDataResponseListener;
import com.sohu.daylily.interfaces.IResultParserEx;
import com.sohu.http.center.CacheReturnData;
import com.sohu.http.center.ErrorType;
import com.sohu.http.center.tools.HttpLogger;

import java.util.Queue;

/**
 * 支持缓存的HttpClient，这里使用缓存管理器管理不同类型得缓存数据
 */
public class DataCacheManager extends HttpClientBase {

	/**
	 * At most this many workers run at once; it also sizes runningRequests and workers, which are
	 * indexed by worker slot.
	 */
	protected static final int THREAD_COUNT = 2;
	/**
	 * Capacity handed to PendingRequestQueue; when offer returns false in enqueue, no worker is
	 * started for that request and no callback is sent from there.
	 */
	protected static final int QUEUE_CAPACITY = 20;

	private static final String CACHE_NAME = "data_cache";

	/**
	 * Shared by every worker: enqueue offers to it, workers poll it and isPending searches it.
	 */
	protected Queue<CacheRequest> pendingQueue;
	/**对应的Thread映射**/
	private CacheRequest[] runningRequests = new CacheRequest[THREAD_COUNT];
	/**
	 * Thread objects by slot; the entry is replaced with a new thread whenever enqueue wins that
	 * slot's workerRunning flag.
	 */
	private WorkerThread[] workers = new WorkerThread[THREAD_COUNT];
	/**
	 * Performs the fetch for both the worker loop and requestSync; the protected constructor
	 * leaves it null, so a subclass using that constructor must assign it before requests run.
	 */
	protected DataLoader loader;

	/**
	 * Leaves loader unset but still builds the queue.
	 */
	protected DataCacheManager() {
		super();
		initQueue();
	}

	public DataCacheManager(Context context) {
		super(context);
		NetworkFetcher fetcher;
		// On Gingerbread and later an HttpURLConnection-based fetcher is used; older releases get
		// a fetcher wrapping the client built by HttpClientFactory.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			fetcher = new HttpUrlConnectionFetcher();
		} else {
			fetcher = new HttpClientFetcher(HttpClientFactory.createHttpClient(context));
		}
		loader = new NetworkDataLoader(fetcher);
		// initQueue is overridable and runs from this constructor, before any subclass field
		// initializers, so an override may rely only on constants and this.
		initQueue();
	}

	protected void initQueue() {
		pendingQueue = new PendingRequestQueue<CacheRequest>(QUEUE_CAPACITY);
	}

	void enqueue(DaylilyRequest request, IDataResponseListener listener,
			IResultParserEx parser, IDataCacheListener cacheListener) {
		CacheRequest cacheRequest = new CacheRequest(request, listener,
				parser, cacheListener);
		// Only a successful offer triggers a worker start; the loop claims the first slot whose
		// flag flips from false to true and starts one thread there, and if both slots are claimed
		// the request waits for a running worker to poll it.
		if (pendingQueue.offer(cacheRequest)) {
			for (int i = 0; i < THREAD_COUNT; i++) {
				if (workerRunning[i].compareAndSet(false, true)) {
					workers[i] = createWorker(i);
					// Priority 3 is lower than the default thread priority of 5.
					workers[i].setPriority(3);
					workers[i].start();
					break;
				}
			}
		}
	}

	/**
	 * Hook for subclasses to supply the worker type; ImageCacheManager returns an ImageWorker.
	 */
	protected WorkerThread createWorker(int index) {
		return new CacheWorker(index);
	}

	/**
	 * 不需要CacheListenr的时候使用该接口，简单请求时使用
	 */
	void enqueueWithoutCacheListener(DaylilyRequest request,
			IDataResponseListener listener, IResultParserEx parser) {
		// With no cache listener, workers skip tryLoadCache and saveToCache and go straight to the
		// network.
		enqueue(request, listener, parser, null);
	}

	/**
	 *
	 * 同步（对上面来说）,先缓存，再网络
	 *
	 * */
	String fetchSync(DaylilyRequest request) {
		return requestSync(request, null);
	}

	/**
	 *
	 * 同步（对上面来说）,先缓存，再网络
	 *
	 * */
	public String requestSync(DaylilyRequest request,
			IDataCacheListener cacheListener) {
		// Returns null when the same request is queued or running or when the network fails;
		// otherwise it returns the UTF-8 body from cache or network. Only original, unparsed
		// cached data counts as a hit, and parsed cache entries fall through to the network.
		String stringResponse = null;
		try {
			HttpLogger.log(request, "startSyncRequest : ");
			HttpLogger.log(request, "sync Request starts!!!--->"
					+ request.getUrlWithQueryString());
			// 如果请求正在执行
			if (isPending(request)) {
				// isPending matches by request, so a sync call for something already queued or
				// running returns null instead of fetching it a second time.
				return null;
			}
			// 先读缓存
			HttpLogger.log("sync get from cache begin");
			if (cacheListener != null) {
				CacheReturnData cacheData = cacheListener
						.loadLocalDataAsync(request);
				// 如果缓存里有数据，直接返回，否则继续请求网络
				if (cacheData != null && cacheData.isSuccess()
						&& cacheData.getData() != null
						&& cacheData.isOriginalData()) {
					Object rawData = cacheData.getData();
					if (rawData instanceof NetworkResponseEx) {
						NetworkResponseEx networkResponseEx = (NetworkResponseEx) rawData;
						stringResponse = decodeUtf8(networkResponseEx);
						HttpLogger.log("sync get from cache success");
						return stringResponse;
					}
				}
			}
			HttpLogger.log("sync get from cache fail");
			// 方便更快结束网络请求线程
			if (isPending(request)) {
				// Checked again before and after the blocking fetch, so a request that became
				// pending meanwhile ends this call with null and its result is not saved.
				return null;
			}
			// 再读网络
			HttpLogger.log("sync get from net");
			NetworkResponseEx networkResponseEx = loader.performRequest(request);
			if (isPending(request)) {
				return null;
			}
			HttpLogger.log("sync get from net success");
			stringResponse = decodeUtf8(networkResponseEx);
			if (cacheListener != null) {
				// Saves the raw response, which is what lets a later call decode it as original
				// data.
				cacheListener.saveDataAsync(request, networkResponseEx);
			}
		} catch (NetworkException e) {
			// Network failures give null; when the request is also pending elsewhere, nothing is
			// logged.
			if (isPending(request)) {
				return null;
			}
			HttpLogger.log("Request Failed!!!, could not open response entity!!!");
			HttpLogger.logException(e);
		}
		return stringResponse;
	}

	@Override
	protected String getCacheName() {
		return CACHE_NAME;
	}

	/**
	 * 通知请求成功
	 *
	 */
	protected final void notifySuccess(final CacheRequest cacheRequest,
			final Object data, final boolean isLocalData) {
		// The callback runs on the main thread and checks cancellation there, so a request
		// canceled after its data loaded gets onCancelled instead of onSuccess; a null listener
		// gets no callback at all.
		runOnMainThread(new Runnable() {
			public void run() {
				DaylilyRequest request = cacheRequest.getRequest();
				IDataResponseListener listener = cacheRequest.getListener();
				// 如果请求被取消，则回调取消处理
				if (listener != null) {
					if (request != null && request.isCanceled()) {
						listener.onCancelled();
					} else {
						listener.onSuccess(data, isLocalData);
					}
				}
			}
		});
	}

	/**
	 * 通知请求失败
	 *
	 */
	protected void notifyFailure(final CacheRequest cacheRequest,
			final ErrorType error) {
		// Same cancellation rule as notifySuccess: a canceled request reports onCancelled and
		// never onFailure.
		runOnMainThread(new Runnable() {
			public void run() {
				DaylilyRequest request = cacheRequest.getRequest();
				IDataResponseListener listener = cacheRequest.getListener();
				if (listener != null) {
					if (request != null && request.isCanceled()) {
						listener.onCancelled();
					} else {
						listener.onFailure(error);
					}
				}
			}
		});
	}

	// 通知请求被取消
	protected void notifyCancelled(final IDataResponseListener listener) {
		runOnMainThread(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onCancelled();
				}
			}
		});
	}

	/**
	 * Worker for plain data; the cache listener returns either raw response bytes, marked as
	 * original data and parsed here, or an already parsed object that is passed straight through.
	 */
	public class CacheWorker extends WorkerThread {

		public CacheWorker(int index) {
			super(index);
		}

		@Override
		protected boolean tryLoadCache(CacheRequest cacheRequest) {
			// Returns true only after a callback was sent. For example, cached original bytes that
			// parse to a non-null object give onSuccess(data, true), while a parse exception or a
			// null result returns false so run fetches from the network. Already parsed cache data
			// is delivered with isLocalData false.
			DaylilyRequest request = cacheRequest.getRequest();
			// 先读缓存，再读网络
			CacheReturnData cacheData = cacheRequest.getCacheListener().loadLocalDataAsync(
					request);
			IResultParserEx parser = cacheRequest.getParser();
			if (cacheData != null && cacheData.isSuccess()
					&& cacheData.getData() != null) {
				// 缓存未解析的情况，走解析
				if (cacheData.isOriginalData()) {
					HttpLogger.log(request, "original data");
					Object rawData = cacheData.getData();
					if (rawData instanceof NetworkResponseEx) {
						Object parsedData = null;
						NetworkResponseEx networkResponseEx = (NetworkResponseEx) rawData;
						try {
							parsedData = parseResponse(request, parser,
									networkResponseEx);
						} catch (DataParseException e) {
							return false;
						}
						// 如果解析成功，返回解析后的数据
						if (parsedData != null) {
							notifySuccess(cacheRequest, parsedData, true);
							return true;
						} else {
							HttpLogger.log(request,
									" data from cache parse error, getting from net");
						}
					}
				} else {
					// 否则直接返回解析好的数据
					HttpLogger.log(request, "parsed data, invoke onRecvSuccess");
					notifySuccess(cacheRequest, cacheData.getData(), false);
					return true;
				}
			}
			return false;
		}

		@Override
		protected void saveToCache(CacheRequest cacheRequest,
				NetworkResponseEx networkResponseEx) {
			DaylilyRequest request = cacheRequest.getRequest();
			// Stores the network response, on which run has already set the parsed data.
			cacheRequest.getCacheListener().saveDataAsync(request, networkResponseEx);
		}
	}

	/**
	 * Loop shared by every worker type; subclasses decide only how the cache is read and written.
	 */
	public abstract class WorkerThread extends Thread {
		protected int index = 0;

		public WorkerThread(int index) {
			this.index = index;
		}

		@SuppressWarnings("static-access")
		public void run() {
			// 如果发了异常，或者没拿到请求数据，或者没有回调接口，都直接跳过
			CacheRequest cacheRequest = null;
			while (true) {
				try {
					cacheRequest = pendingQueue.poll();
					// Recorded before the null check, so the slot is reset to null when the queue
					// runs dry and isInProgress stops reporting the last request.
					runningRequests[index] = cacheRequest;
					// 队列为空时结束线程
					if (cacheRequest == null) {
						// An empty queue ends the loop, after which onWorkerFinished runs with
						// this slot's index.
						break;
					}
					DaylilyRequest request = cacheRequest.getRequest();
					// Entries missing a request, listener or parser are dropped with no callback.
					if (request == null) {
						continue;
					}
					HttpLogger.log(request, "async Request starts!!!--->"
							+ request.getUrlWithQueryString());
					IDataResponseListener listener = cacheRequest.getListener();
					if (listener == null) {
						continue;
					}
					IResultParserEx parser = cacheRequest.getParser();
					if (parser == null) {
						continue;
					}
					// 如果请求被标记为取消，则跳过
					if (cancelIfCanceled(request, listener)) {
						continue;
					}
					HttpLogger.log(request, "get data from cache");
					IDataCacheListener cacheListener = cacheRequest.getCacheListener();
					// 如果从缓存读取成功，直接返回，否则走网络加载流程
					if (cacheListener != null) {
						if (tryLoadCache(cacheRequest)) {
							continue;
						}
					}
					// 如果请求被标记为取消，则跳过
					if (cancelIfCanceled(request, listener)) {
						// Second cancel check, after a cache miss and before the fetch, so a
						// request canceled during the cache read never reaches the network.
						continue;
					}
					HttpLogger.log(request,
							"cache did not hit, get data from net");
					NetworkResponseEx networkResponseEx = loader.performRequest(request);
					HttpLogger
							.log(request, "get " + networkResponseEx
									+ "from net , begin to parse it");
					// parseResponse turns any parser error into DataParseException, which is
					// caught below; a null result is handled as a failure right after.
					Object parsedData = parseResponse(request, parser,
							networkResponseEx);
					// 如果解析出来的数据为空直接返回失败
					if (parsedData == null) {
						HttpLogger.log("parsed Data is null");
						notifyFailure(cacheRequest,
								ErrorType.ERROR_DEFAULT_NET_FAILED);
						continue;
					}
					// 否则，将网络数据缓存到本地，并将其通知给主线程
					HttpLogger.log(request, "get " + parsedData
							+ " after parse, save to cache");
					// The parsed data is attached so saveToCache can reuse it; ImageWorker reads
					// it back as the Bitmap for its memory cache.
					networkResponseEx.setParsedData(parsedData);
					// 本地缓存
					if (cacheListener != null) {
						saveToCache(cacheRequest, networkResponseEx);
					}
					HttpLogger.log(request, "refresh ui success");
					notifySuccess(cacheRequest, parsedData, false);
				} catch (NetworkException e) {
					// Any exception fails only the request just polled, with
					// ERROR_DEFAULT_NET_FAILED, and the loop moves on to the next entry.
					HttpLogger.logException(e);
					notifyFailure(cacheRequest,
							ErrorType.ERROR_DEFAULT_NET_FAILED);
				} catch (Exception e) {
					HttpLogger.logException(e);
					notifyFailure(cacheRequest,
							ErrorType.ERROR_DEFAULT_NET_FAILED);
				}
			}
			// 线程运行完成处理
			onWorkerFinished(index);
		}

		/**
		 * Must return true only after it has called a notify method, because run then skips the
		 * network for that request.
		 */
		protected abstract boolean tryLoadCache(CacheRequest cacheRequest);

		protected abstract void saveToCache(CacheRequest cacheRequest,
				NetworkResponseEx networkResponseEx);
	}

	/**
	 * 解析数据
	 * @throws DataParseException
	 */
	protected Object parseResponse(DaylilyRequest request, IResultParserEx parser, NetworkResponseEx networkResponseEx) throws DataParseException {
		try {
			// The parser receives both the response object and this string, so a subclass can
			// return an empty string here and let the parser work from the bytes.
			String jsonResponse = decodeResponse(request, networkResponseEx);
			Object parsedData = parser.parse(networkResponseEx, jsonResponse);
			return parsedData;
		} catch (Exception e) {
			HttpLogger.log(request, "exception occured when parsing data");
			HttpLogger.logException(e);
			// The original exception is logged but not carried in the thrown DataParseException.
			throw new DataParseException();
		}
	}

	/**
	 * 解码NetworkResponse并转换成string
	 *
	 */
	protected String decodeResponse(DaylilyRequest request, NetworkResponseEx networkResponseEx) {
		// Null data or a decoding error gives an empty string rather than an exception.
		String jsonResponse = "";
		try {
			if (networkResponseEx.data != null) {
				jsonResponse = new String(networkResponseEx.data, "UTF-8");
			}
		} catch (Exception e) {
			HttpLogger.logException(e);
		}
		HttpLogger.log(request, "net response string is : " + jsonResponse);
		return jsonResponse;
	}

	/**
	 * 将NetworkResponseEx解码成String
	 *
	 */
	private String decodeUtf8(NetworkResponseEx networkResponseEx) throws DataParseException {
		try {
			// Unlike decodeResponse, any failure here, including null data, becomes a
			// DataParseException.
			String jsonResponse = new String(networkResponseEx.data, "UTF-8");
			return jsonResponse;
		} catch (Exception e) {
			throw new DataParseException();
		}
	}

	/**
	 * 该请求取消执行返回True,否则false
	 */
	private boolean cancelIfCanceled(DaylilyRequest request,
			IDataResponseListener listener) {
		// When the request is canceled, onCancelled is posted to the main thread before returning
		// true.
		if (request.isCanceled()) {
			HttpLogger.log(request, "request " + request + " canceled");
			notifyCancelled(listener);
			return true;
		}
		return false;
	}

	/**
	 * 请求是否已经在处理中
	 *
	 */
	protected boolean isInProgress(CacheRequest cacheRequest) {
		if (cacheRequest == null) {
			return false;
		}
		// Linear scan over the THREAD_COUNT slots; empty slots are skipped and a match uses
		// CacheRequest.equals.
		for (int i = 0; i < runningRequests.length; i++) {
			CacheRequest runningRequest = runningRequests[i];
			if (runningRequest != null) {
				if (runningRequest.equals(cacheRequest)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isPending(ImageRequest request) {
		// The request is wrapped with null callbacks, and CacheRequest.equals decides whether it
		// matches a queued or running entry.
		CacheRequest cacheRequest = new CacheRequest(request, null, null, null);
		return pendingQueue.contains(cacheRequest) || isInProgress(cacheRequest);
	}

}

/*
 * Wraps a native subtitle cache behind a singleton: init creates a native context from a cache
 * directory and stores its handle, the download, get and remove calls pass that handle to native
 * code, and release frees it and resets the handle to 0. A handle of 0 means not initialized, and
 * init must come before the other calls. Results of asynchronous fetches come back through the
 * static callAppWith to one static listener shared by all callers.
 */
package com.sohu.player;

import android.text.TextUtils;

public class SohuSubtitleManager {
	
	/**
	 * Native context handle returned by initWith; 0 until init succeeds and again after release.
	 */
	private int mNativeSubtitleCtx = 0;
	private static NoteObtainFinish noteObtainFinish = null;
	
	public static class DownloadMode
	{
		public static final int DOWNLOAD_MODE_APPEND = 0;
		public static final int DOWNLOAD_MODE_INSERT = 1;
		public static final int DOWNLOAD_MODE_CLEAR = 2;
	}
	
	public static class RetObtainSubtitle
	{
		public static final int OBTAIN_SUBTITLE_SUCCESS = 0;
		public static final int OBTAIN_SUBTITLE_LOAD_NOW = 1;
		public static final int OBTAIN_SUBTITLE_FAILED = -1;
	}
	
	public interface NoteObtainFinish{
		public void messageCallBack(int ret, String sub_id, String local_path);
	}
	
	private native int initWith(String cache_path);
	private native int downloadSubtitle(int subtitleCtx, String sub_id, String url, int download_mode);
	private native int getSubtitle(int subtitleCtx, String sub_id, String url);
	private native int removeSubtitle(int subtitleCtx, String sub_id);
	private native int removeAll(int subtitleCtx);
	private native void release(int subtitleCtx);
	
	// called from native code when a subtitle has been obtained
	private static void callAppWith(int ret, String sub_id, String local_path)
	{
		// Results are dropped when no listener is registered. The field is read once, as the app
		// may clear it on another thread.
		NoteObtainFinish listener = noteObtainFinish;
		if (listener != null)
		{
			listener.messageCallBack(ret, sub_id, local_path);
		}
	}
	
	/*
	 * inner class to implement singleton 
	 */
	private static class SingletonContainer {
		private static SohuSubtitleManager instance = new SohuSubtitleManager();
	}
	private SohuSubtitleManager() {
		super();
	}
	public static SohuSubtitleManager getInstance() {
		return SingletonContainer.instance;
	}
	
	public static void setNoteObtainFinish(NoteObtainFinish listener){
		noteObtainFinish = listener;
	}
	
	public boolean isInited()
	{
		return (mNativeSubtitleCtx != 0);
	}
	
	public void init(String cache_path)
	{
		// A second init is ignored while a context exists, and an empty or null path creates none,
		// leaving isInited false.
		if (mNativeSubtitleCtx != 0) return;
		if (TextUtils.isEmpty(cache_path)) return;
		mNativeSubtitleCtx = initWith(cache_path);
	}
	
	public int downloadSubtitle(String sub_id, String url, int download_mode)
	{
		// Passes the handle unchecked, so before init the native side receives 0; download_mode
		// takes a DownloadMode value.
		return downloadSubtitle(mNativeSubtitleCtx, sub_id, url, download_mode);
	}
	
	public int getSubtitle(String sub_id, String url)
	{
		return getSubtitle(mNativeSubtitleCtx, sub_id, url);
	}
	
	public int removeSubtitle(String sub_id)
	{
		return removeSubtitle(mNativeSubtitleCtx, sub_id);
	}
	
	public int removeAll()
	{
		return removeAll(mNativeSubtitleCtx);
	}

	public void release()
	{
		release(mNativeSubtitleCtx);
		mNativeSubtitleCtx = 0;
	}
	
}

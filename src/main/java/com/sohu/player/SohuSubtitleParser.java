/*
 * Holds one native subtitle handle per instance and forwards each query to native code with it.
 * Every public method runs under mNativeLock, so opening or closing cannot swap the handle while
 * another thread is reading cue text, timing or alignment. Opening a new file first closes any
 * file already open, and a handle of 0 marks that nothing is open.
 */
package com.sohu.player;

public class SohuSubtitleParser {
    private Object  mNativeLock = new Object();
    /**
     * Native subtitle handle from openSubtitleWith; 0 when no file is open, after a failed open,
     * or after closeSubtitle.
     */
    private int mNativeSubtitle = 0;

    private native void closeSubtitle(int subtitle_ptr);
    private native int getSubtitleTxtCount(int subtitle_ptr);
    private native String getSubtitleTxtByTs(int subtitle_ptr, long pts);
    private native String getSubtitleTxtByIdx(int subtitle_ptr, int index);
    private native int getSubtitleCurAlignment(int subtitle_ptr);
    private native int getSubtitleCurIdx(int subtitle_ptr);
    private native long getSubtitleCurStartTime(int subtitle_ptr);
    private native long getSubtitleCurEndTime(int subtitle_ptr);
    private native int openSubtitleWith(String fileName);
    
    public boolean openSubtitle(String fileName) {
    	synchronized (mNativeLock) {
			if (mNativeSubtitle != 0)
			{
			    closeSubtitle(mNativeSubtitle);
			}

    		// If this open fails, the old handle has already been closed and is replaced by 0, so
    		// the parser ends up with no file open.
    		mNativeSubtitle = openSubtitleWith(fileName);	
    		if (mNativeSubtitle == 0)
    			return false;
    		else
    			return true;
    	}
	}
    
    public void closeSubtitle() {
    	synchronized (mNativeLock) {
    		closeSubtitle(mNativeSubtitle);
    		mNativeSubtitle = 0;
    	}
	}
    
    public int getSubtitleTxtCount() {
    	synchronized (mNativeLock) {
    	    return getSubtitleTxtCount(mNativeSubtitle);
    	}
	}
    
    public int getSubtitleCurAlignment() {
    	synchronized (mNativeLock) {
    	    return getSubtitleCurAlignment(mNativeSubtitle);
    	}
	}
    
    public int getSubtitleCurIdx() {
    	synchronized (mNativeLock) {
    	    return getSubtitleCurIdx(mNativeSubtitle);
    	}
	}
    
    public long getSubtitleCurStartTime() {
    	synchronized (mNativeLock) {
    	    return getSubtitleCurStartTime(mNativeSubtitle);
    	}
	}
    
    public long getSubtitleCurEndTime() {
    	synchronized (mNativeLock) {
    	    return getSubtitleCurEndTime(mNativeSubtitle);
    	}
	}
    
    public String getSubtitleTxtByTs(long pts) {
		synchronized (mNativeLock) {
			return getSubtitleTxtByTs(mNativeSubtitle, pts);
		}
    }
    
    public String getSubtitleTxtByIdx(int index) {
		synchronized (mNativeLock) {
			return getSubtitleTxtByIdx(mNativeSubtitle, index);
		}
    }
}

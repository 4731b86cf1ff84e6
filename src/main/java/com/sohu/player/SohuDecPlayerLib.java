/*
 * Eagerly created singleton. decLib runs the native decode on the calling thread, stores the
 * result, then calls any registered callback before returning that result.
 */
package com.sohu.player;

/**
 * Bridge from the player library to the DecRes natives: reports their version and decodes the
 * packed libraries, telling the callback how the decode ended.
 */
public class SohuDecPlayerLib
{
	public interface SohuDecSoCallback
	{
		void decSoFinish(boolean res);
	}

	private static SohuDecPlayerLib instance = new SohuDecPlayerLib();
	private SohuDecSoCallback mCallback;
	private boolean mSuccessed = false;

	public static SohuDecPlayerLib getInstance()
	{
		return instance;
	}

	/**
	 * Result of the last decode; false until one has succeeded.
	 */
	public boolean isSuccessed()
	{
		return mSuccessed;
	}

	/**
	 * Loads DecRes (which also picks the ABI folder) and returns its version, or null when it
	 * could not be loaded.
	 */
	public String curVersion()
	{
		// Must run before version, which calls into the library that this call loads.
		SohuDecRes.loadLib();
		return SohuDecRes.version();
	}

	public void setDecCallback(SohuDecSoCallback callback)
	{
		mCallback = callback;
	}

	public boolean decLib(String inPath, String outPath)
	{
		// A later failed decode sets the flag back to false.
		mSuccessed = SohuDecRes.resDecode(inPath, outPath);
		if(mCallback != null)
		{
			mCallback.decSoFinish(mSuccessed);
		}
		return mSuccessed;
	}
}

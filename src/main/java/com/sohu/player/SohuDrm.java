/*
 * Exposes a lazily created singleton that initializes the native DRM engine, but only when
 * SohuMediaPlayer reported the player as supported while the singleton was being built; otherwise
 * init fails without calling native code.
 */
package com.sohu.player;

/**
 * @desc 搜狐内核DRM加载引擎类
 *
 */
public class SohuDrm
{
	private static boolean supportSohuDrm = false;
	private static final String TAG = "SohuDrm";
	
	public static SohuDrm getInstance() {
		DLog.v(TAG, "call SohuDrm getInstance");
		return SingletonContainer.instance;
	}
	
	private static class SingletonContainer {
		private static SohuDrm instance = new SohuDrm();
		
	}
	
	private SohuDrm() {
		super();
		DLog.v(TAG, "call SohuDrm SingletonContainer");
		supportSohuDrm = SohuMediaPlayer.getInstance().isSupportSohuPlayer();

	}
	
	/**
	 * 初始化drm引擎
	 * @param uid 用户id
	 * @param rootPath 根路径
	 * @return 初始化结果 -1:初始化失败 0:初始化成功
	 */
	public long init(String uid, String rootPath)
	{
		DLog.v(TAG, "call SohuDrm init1supportSohuDrm="+supportSohuDrm);
		// Any nonzero native result is collapsed to -1, so callers see only 0 or -1.
		long ret = -1;
		if (!supportSohuDrm) return ret;
		long nRet = DRMInit(uid, rootPath);
		if(nRet == 0)
		{
			ret = 0;
		}
		return ret;
	}
	
	private static native long DRMInit(String uid, String rootPath);
		
}

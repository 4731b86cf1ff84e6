/*
 * Starts, stops and queries a native download server through a lazily created singleton. Support
 * is read once from SohuMediaPlayer when the singleton is built; init then returns -1 when
 * unsupported and otherwise returns the native result unchanged. uninit and getDownloadServerPort
 * call native code without that check.
 */
package com.sohu.player;

/******************************************************
 * @brief  下载服务启动类
 * @detail 调用函数init 来启动下载服务
 *      在使用内核前必须先判断是否支持内核
 * 
 ******************************************************/
public class SohuOfflineDownload
{
	private static boolean supportP2PDownload = false;
	private static final String TAG = "SohuOfflineDownload";
	
	private static SohuOfflineDownload mInstance = null;
	
	private SohuOfflineDownload() {
		supportP2PDownload = SohuMediaPlayer.getInstance().isSupportSohuPlayer();
	}
	
	// inner class for singleton
	private static class SingletonContainer {
		/**
		 * Holder idiom: the instance, and with it the support check, is created on the first
		 * getInstance call, and class initialization makes that creation happen once.
		 */
		private static SohuOfflineDownload instance = new SohuOfflineDownload();
	}
	
	/**
	 * @brief 获取单例对象
	 */
	public static SohuOfflineDownload getInstance() {
		return SingletonContainer.instance;
	}
	
	/**
	 * @brief 初始化下载服务
	 * @detail platformType: Android pad = 5, phone = 4; Android tv = 6
	 */
	public long init(String rootPath, String appVersion, String machineCode, String sysVersion, int platformType) {
		
		if (!supportP2PDownload) return -1;
		return initServer(rootPath, appVersion, machineCode, sysVersion, platformType);
	}
	
	/**
	 * @brief 卸载下载服务
	 */
	public void uninit() {

		uninitServer();
	}
	
	/**
	 * @brief 返回下载服务端口
	 */
	public short getDownloadServerPort() {
		
		return getServerPort();
	}

	/**
	 * @brief 初始化下载服务
	 */
	private static native long initServer(String rootPath, String appVersion, String machineCode, String sysVersion, int platformType);
	
	/**
	 * @brief 卸载下载服务
	 */
	private static native void uninitServer();
	
	/**
	 * @brief 返回下载服务端口
	 */
	private static native short getServerPort();

	/**
	 * @brief 下载服务支持的平台类型
	 */
	public static class SohuPlatformType {
		public static final int PLATFORM_ANDROID_PHONE = 4;
		public static final int PLATFORM_ANDROID_PAD = 5;
		/**
		 * Pass one of these as init's platformType, for example PLATFORM_ANDROID_PAD (5) for a
		 * tablet.
		 */
		public static final int PLATFORM_ANDROID_TV = 6;
	}
}

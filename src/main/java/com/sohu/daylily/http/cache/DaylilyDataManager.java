/*
 * Keeps one data manager, one image manager and one local-image manager per process, each created
 * lazily under the class lock. init must run first: managers made before it receive a null
 * context, and a later init does not rebuild them.
 */
package com.sohu.daylily.http.cache;

import android.content.Context;

import com.sohu.daylily.http.DataCacheManager;
import com.sohu.daylily.http.DefaultImageCacheManager;
import com.sohu.daylily.http.ImageCacheManager;

/**
 * The process-wide cache managers, each made on its first use.
 */
public final class DaylilyDataManager {

	private static Context sContext;
	private static DataCacheManager sDataCacheManager;
	private static ImageCacheManager sImageCacheManager;
	private static ImageCacheManager sLocalImageCacheManager;

	private DaylilyDataManager() {
	}

	public static synchronized void init(Context context) {
		// The application context lives as long as the process, so the singletons keep no activity
		// alive.
		sContext = context.getApplicationContext();
	}

	public static synchronized DataCacheManager getDataCacheManager() {
		if (sDataCacheManager == null) {
			sDataCacheManager = new DataCacheManager(sContext);
		}
		return sDataCacheManager;
	}

	public static synchronized ImageCacheManager getImageCacheManager() {
		if (sImageCacheManager == null) {
			sImageCacheManager = new ImageCacheManager(sContext);
		}
		return sImageCacheManager;
	}

	public static synchronized ImageCacheManager getLocalImageCacheManager() {
		if (sLocalImageCacheManager == null) {
			// Unlike the two managers above, this one is built without the context.
			sLocalImageCacheManager = new DefaultImageCacheManager();
		}
		return sLocalImageCacheManager;
	}
}

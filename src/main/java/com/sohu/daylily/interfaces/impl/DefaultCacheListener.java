/*
 * Serves a data request from its cache file while the file is younger than the expiry time. It
 * hands back the unparsed bytes, so the caller parses them as if they came from the network.
 * Saving overwrites the file for the same cache key.
 */
package com.sohu.daylily.interfaces.impl;

import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.NetworkResponseEx;
import com.sohu.daylily.interfaces.IDataCacheListener;
import com.sohu.http.center.CacheReturnData;
import com.sohu.http.center.tools.CacheUtils;
import com.sohu.http.center.tools.HttpLogger;

import java.io.File;

/**
 * The file cache of data responses: the raw bytes in a file per cache key under the data cache
 * folder, answered as unparsed data while younger than the expiry time.
 */
public class DefaultCacheListener implements IDataCacheListener {

	private long expiredTimeMillis = 5 * 60 * 1000L;

	public DefaultCacheListener() {
	}

	public void setExpiredTimeInSeconds(long seconds) {
		expiredTimeMillis = seconds * 1000L;
	}

	@Override
	public CacheReturnData loadLocalDataAsync(DaylilyRequest request) {
		CacheReturnData returnData = new CacheReturnData();
		File file = CacheUtils.getDataFileForKey(request.getCacheKey());
		long age = System.currentTimeMillis() - file.lastModified();
		// age >= 0 rejects a file stamped in the future, and the strict < means a file exactly as
		// old as the expiry is already stale. Example: with the default 300000 ms, a file written
		// 299 s ago is a hit and one written 300 s ago is a miss.
		if (file.isFile() && age >= 0 && age < expiredTimeMillis) {
			byte[] data = CacheUtils.readFile(file);
			// An unreadable file leaves the result unsuccessful, so the caller falls back to the
			// network.
			if (data != null) {
				HttpLogger.log(request, "data cache hit");
				returnData.setData(new NetworkResponseEx(data));
				returnData.setOriginalData(true);
				returnData.setSuccess(true);
			}
		}
		// Never null: on a miss the success flag stays false.
		return returnData;
	}

	@Override
	public void saveDataAsync(DaylilyRequest request, NetworkResponseEx response) {
		CacheUtils.writeFile(CacheUtils.getDataFileForKey(request.getCacheKey()), response.data);
	}
}

/*
 * Lets a manager plug in the local store of a request. Load answers a CacheReturnData whose
 * success flag tells a hit from a miss, and save stores a fetched response.
 */
package com.sohu.daylily.interfaces;

import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.NetworkResponseEx;
import com.sohu.http.center.CacheReturnData;

/**
 * Reads and writes the local copy of a response; both run on the worker threads.
 */
public interface IDataCacheListener {

	CacheReturnData loadLocalDataAsync(DaylilyRequest request);

	void saveDataAsync(DaylilyRequest request, NetworkResponseEx response);
}

/*
 * Cache listener whose local lookup always fails: loadLocalDataAsync reads no cache, logs the
 * request, and returns a new CacheReturnData marked unsuccessful, so callers get no cached data.
 */
package com.sohu.daylily.interfaces.impl;

import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.http.center.CacheReturnData;
import com.sohu.http.center.tools.HttpLogger;

public class FailedCacheListener extends DefaultCacheListener {

    public FailedCacheListener() {
        super();
    }

    @Override
    public CacheReturnData loadLocalDataAsync(DaylilyRequest request) {
        HttpLogger.log(request, "use Pull2RefreshCacheListener to get data: data is not success");
        CacheReturnData returnData = new CacheReturnData();
        returnData.setSuccess(false);
        return returnData;
    }

}

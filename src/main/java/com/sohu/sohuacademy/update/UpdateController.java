/*
 * Checks the server for the newest app version, downloads that APK to a folder on external storage
 * and installs it when it is newer than the running app and signed the same way. Callers start
 * with getCurVersion, whose result arrives through onVersionBack or onError. They then use
 * isNeedUpdate to decide, loadApkFromNet to fetch the file and installApk to hand it to the
 * installer. getCurVersion stores the server answer in curVersionModel, which installApk reads,
 * and the download handle is kept so it can later be paused or cancelled. Versions are compared as
 * "versionName.versionCode" strings by isBigger.
 */
package com.sohu.sohuacademy.update;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;

import com.android.sohu.sdk.common.toolbox.ApkUtils;
import com.android.sohu.sdk.common.toolbox.FileUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IDataResponseListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.http.DataRequestUtils;
import com.sohu.sohuacademy.http.DefaultResultParser;
import com.sohu.sohuacademy.model.VersionDataContent;
import com.sohu.sohuacademy.model.VersionDataModel;
import com.sohu.sohuacademy.system.SohuApplication;
import com.sohu.sohuacademy.util.ErrorTypeUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateController {

    private static String TAG = UpdateController.class.getSimpleName();

    public static final int DOWNLOAD_PROGRESS = 0;
    public static final int DOWNLOAD_COMPLETE = 1;
    public static final int INSTALL = 2;
    public static final int MAX_PROGRESS = 100;

    /**
     * Activity used for the package manager, toasts and the install call.
     */
    private Activity mContext;
    /**
     * Download handle from the latest loadApkFromNet call; null until a download starts, so pause,
     * stop and cancel do nothing before then.
     */
    private HttpHandler handler;
    /**
     * Reasons passed to UpdateControllerCallBack.onError.
     */
    public static enum ErrorCode {
        NET_ERROR , SDCARD_UNAVAILABLE,ON_CANCEL
    }

    /**
     * Receives version-check and download results; every method is called only when a callback has
     * been set.
     */
    public interface UpdateControllerCallBack{

        /**
         * Called with two values, the total size first and the bytes received so far second.
         */
        public abstract void onProgressUpdate (Long... values);

        public abstract void onLoadSuccess();

        public abstract void onError(ErrorCode errorType);

        /**
         * Called only when the version request answers with status 200.
         */
        public abstract void onVersionBack(VersionDataContent versionContent);
    }

    private UpdateControllerCallBack callBack;
    private RequestManagerEx requestManager = new RequestManagerEx();
    /**
     * Server version data from the last getCurVersion call, set to null on a non-200 status, a
     * failure or a cancel; installApk reads its URL.
     */
    private VersionDataContent curVersionModel;
    private String appVersionName;
    private  String appVersionCode;
    /**
     * Installed version as "versionName.versionCode", for example name "2.1" and code 15 give
     * "2.1.15"; stays null if the package lookup fails.
     */
    private String appVersion;

    public String getVersionName(){
        return appVersionName;
    }

    public String getVersionCode(){
        return appVersionCode;
    }

    public void setCallBack(UpdateControllerCallBack _callBack){
        callBack = _callBack;
    }

    public void loadPause(){
        if(handler != null){
            handler.pause();
        }
    }

    public void loadStop(){
        if(handler != null) {
            handler.cancel();
        }
    }

    /**
     * Stops both the pending version request and any running download.
     */
    public void canleAllRequest(){
        if(requestManager!=null)
            requestManager.cancelAllDataRequest();
        if(handler!=null){
            handler.cancel();
        }
    }

    /**
     * Reads the installed version once; a lookup failure is swallowed and leaves the three version
     * fields null, which isNeedUpdate retries and installApk treats as "do not install".
     */
    public UpdateController(Activity _context){
        mContext = _context;
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi;
            pi = pm.getPackageInfo(mContext.getPackageName() , 0 );
            appVersionName = pi.versionName;
            appVersionCode = pi.versionCode + "";
            appVersion = appVersionName + "." + appVersionCode;
        } catch (Exception e) {
        }
    }

    /**
     * Runs asynchronously; the outcome is delivered only through the callback, never returned.
     */
    public void getCurVersion(){
        DaylilyRequest request = DataRequestUtils.getCurVersionRequest();
        DefaultResultParser parser = new DefaultResultParser(VersionDataModel.class);
        requestManager.startDataRequestAsync(request, new IDataResponseListener(){

            @Override
            public void onSuccess(Object data, boolean isOffOnly) {
                VersionDataModel model = (VersionDataModel) data;
                if(model.getStatus() == 200){
                    if(callBack != null){
                        curVersionModel = model.getData();
                        callBack.onVersionBack(curVersionModel);
                    }
                }else{
                    curVersionModel = null;
                    // A non-200 answer shows the server's status text to the user before reporting
                    // NET_ERROR.
                    ToastUtils.ToastShort(mContext,model.getStatusText());
                    if(callBack != null){
                        callBack.onError(ErrorCode.NET_ERROR);
                    }
                }
            }

            @Override
            public void onFailure(ErrorType errorType) {
                curVersionModel = null;
                ErrorTypeUtil.showErrorInfo(errorType,mContext);
                if(callBack != null){
                    callBack.onError(ErrorCode.NET_ERROR);
                }
            }

            @Override
            public void onCancelled() {
                curVersionModel = null;
                if(callBack != null){
                    callBack.onError(ErrorCode.ON_CANCEL);
                }
            }
        }, parser);
    }


    /**
     * Returns true when a usable APK is already on disk or a download has started, and false when
     * the URL is missing or storage is unavailable. The local file name is derived from the URL,
     * so the same URL always maps to the same file.
     */
    public boolean loadApkFromNet(VersionDataContent versionContent){

        // 数据为空直接返回false
        if(versionContent == null || StringUtils.isEmpty(versionContent.getUrl())){
            return false;
        }

        // 文件已下载且是最新版本
        String appLocalPath = getApkFileAbsolutePath(versionContent.getUrl());
        // Reuses the file already on disk when isNeedToLoad finds it valid, signed like the
        // installed app and not older than the server version; success is reported at once.
        if( StringUtils.isNotEmpty(appLocalPath) && !isNeedToLoad(new File(appLocalPath),versionContent) && callBack!=null){
            callBack.onLoadSuccess();
            return true;
        }

        HttpUtils httpUtils = new HttpUtils();
        String path = getApkFileAbsolutePath(versionContent.getUrl());
        // An empty path means external storage is not mounted, so there is nowhere to save the
        // APK.
        if(StringUtils.isEmpty(path)){
            ToastUtils.ToastLong(mContext, R.string.sdcard_unavailable);
            if(callBack != null){
                callBack.onError(ErrorCode.SDCARD_UNAVAILABLE);
            }
            return false;
        }
        // The handle is stored so loadPause, loadStop and canleAllRequest can act on this
        // download.
        handler = httpUtils.download(versionContent.getUrl(),
                path,
                true,
                true,
                new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        if(callBack!=null){
                            callBack.onProgressUpdate(total,current);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {

                        if(callBack!=null){
                            callBack.onLoadSuccess();
                        }
                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.d(TAG, "error is : "+error.toString() );
                        LogUtils.d(TAG , "msg is : "+msg);
                        if(callBack!=null){
                            ToastUtils.ToastShort(SohuApplication.getInstance().getApplicationContext(), R.string.netError);
                            callBack.onError(ErrorCode.NET_ERROR);
                        }
                    }
                });
        return true;

    }

    /**
     * Needs a successful getCurVersion first, since the file path comes from curVersionModel's
     * URL. The install starts only if the file exists, parses as an APK, is newer than the
     * installed version and carries the same signatures.
     */
    public boolean installApk(){

        String appLocalPath = getApkFileAbsolutePath(curVersionModel.getUrl());
        if(StringUtils.isEmpty(appLocalPath)){
            return false;
        }

        File apk = new File(appLocalPath);
        if (apk == null || !apk.exists()||apk.isDirectory()) {
            return false;
        }
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi =  pm.getPackageArchiveInfo(apk.toString(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
        // Example: installed "2.1.15" and archive name "2.1" with code 16 give "2.1.16", and 16 >
        // 15 passes this check.
        if(pi==null||StringUtils.isEmpty(appVersion)||!isBigger(pi.versionName + "." + pi.versionCode,appVersion)){
            return false;
        }
        if(!hasSameSignatures(pi)){
            return false;
        }
        ApkUtils.installApk(apk, mContext);
        return true;
    }

    /**
     * Compares the server version with the installed one, filling appVersion first if the
     * constructor could not. Example: server "2.2.20" against installed "2.1.15" returns true; any
     * exception yields false.
     */
    public boolean isNeedUpdate(VersionDataContent versionContent){

        if(versionContent == null || StringUtils.isEmpty(versionContent.getVersion())){
            return false;
        }
        try {
            if(StringUtils.isEmpty(appVersion)){
                PackageManager pm = mContext.getPackageManager();
                PackageInfo pi;
                pi = pm.getPackageInfo(mContext.getPackageName() , 0 );
                appVersion = pi.versionName + "." + pi.versionCode;
            }

            String curVersion = versionContent.getVersion();
            if(isBigger(curVersion, appVersion)){
              return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Returns false only when the file on disk is a valid APK signed like the installed app and
     * its version is not older than the server's. A file with other signatures or an older version
     * is deleted first, so the next download writes a fresh copy; a missing or unparseable file
     * also returns true.
     */
    private boolean isNeedToLoad(File apkFile,VersionDataContent versionContent){

        if(apkFile != null && apkFile.exists()){
            if(ApkUtils.isEffectiveApk(apkFile.getAbsolutePath(), mContext)){
                PackageManager pm = mContext.getPackageManager();
                PackageInfo pi =  pm.getPackageArchiveInfo(apkFile.toString(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
                if(pi != null){
                    if(!hasSameSignatures(pi)){
                        apkFile.delete();
                        return true;
                    }
                    String code = pi.versionCode + "";
                    String vn = pi.versionName;
                    String vc = vn+"." + code;
                    // Example: archive "2.1.15" and server "2.1.16" make the file stale, so it is
                    // deleted.
                    if(isBigger(versionContent.getVersion(), vc)){
                        apkFile.delete();
                        return true;
                    }
                    return false;
                }
            }
        }

        return true;
    }



    /**
     * Returns null when external storage is unavailable; otherwise creates the update folder if it
     * is missing and joins it with a file name built from the key and ".apk".
     */
    public String getApkFileAbsolutePath(String key) {
        String fileName = FileUtils.getFilenameForKey(key, ".apk");
        String apkPath = getAPKUpdatePath();
        if (StringUtils.isEmpty(apkPath)) {
            return null;
        } else {
            File destDir = new File(apkPath);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            return apkPath + File.separator + fileName;
        }
    }

    /**
     * Builds the update folder under the external storage root, adding a separator only when the
     * root lacks a trailing one; null when storage is not mounted.
     */
    public String getAPKUpdatePath() {

        String sdCardPath = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File item = Environment.getExternalStorageDirectory();
            sdCardPath = item.getPath();
            String path = sdCardPath;
            if (StringUtils.isEmpty(path)) {
                return null;
            }
            sdCardPath = path.endsWith(File.separator) ? path + "com.sohu.sohuacademy" + "/update"
                    : path + File.separator + "com.sohu.sohuacademy" + "/update";
            return sdCardPath;
        }
        return null;
    }


    /**
     * Compares the archive's signatures with the installed app's as sets, so order and repeats do
     * not matter. Missing or empty signatures on either side, or a lookup exception, give false.
     */
    private boolean hasSameSignatures(PackageInfo archiveInfo){
        if(archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0){
            return false;
        }
        try {
            PackageInfo installed = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if(installed == null || installed.signatures == null || installed.signatures.length == 0){
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Compares dot-separated numeric versions part by part and returns true only when newVersion
     * is strictly greater. Example: "2.10" against "2.9" is true since 10 > 9, and "1.5.3" against
     * "1.6" is false since 5 < 6. A part that is not an integer, as in "2.1-beta", throws and
     * yields false.
     */
    private boolean isBigger(String newVersion, String oldVersion){
        try {
            if(StringUtils.isEmpty(newVersion)||StringUtils.isEmpty(oldVersion)){
                return false;
            }
            boolean result = true;
            String[] newParts = newVersion.split("\\.");
            String[] oldParts = oldVersion.split("\\.");
            // Only the parts both strings share are compared here; extra trailing parts are
            // handled after the loop.
            int min = newParts.length > oldParts.length ? oldParts.length : newParts.length;
            for(int i = 0; i < min; i++){
                int newPart = Integer.parseInt(newParts[i]);
                int oldPart = Integer.parseInt(oldParts[i]);
                if(newPart > oldPart){
                    return true;
                } else if(newPart < oldPart){
                    result = false;
                    break;
                }
            }
            // A new version whose parts all match wins only when it is longer: "2.1" vs "2.1.5"
            // and "2.1" vs "2.1" are false.
            if(newParts.length <= oldParts.length){
                result = false;
            }
            return result;
        } catch (Exception e) {
            return false;
        }

    }

}

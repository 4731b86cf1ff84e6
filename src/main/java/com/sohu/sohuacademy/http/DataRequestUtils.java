/*
 * Builds DaylilyRequest objects for the app's server calls. Each public builder joins a host from
 * DataHostUtils with a path constant through combineRequestUrl, then adds query parameters and,
 * for most requests, common headers from addGetBaseParams. addGetParams layers user and device
 * headers on top of that base set. getDaylilyRequestHeader exposes the full set as a map for code
 * that needs the headers without a request. No state is kept between calls.
 */
package com.sohu.sohuacademy.http;

import com.android.sohu.sdk.common.toolbox.DeviceUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.sohuacademy.system.AppConfigHelper;
import com.sohu.sohuacademy.system.AppConstants;
import com.sohu.sohuacademy.system.SohuApplication;
import com.sohu.sohuacademy.util.DeviceInfoUtils;

import java.util.concurrent.ConcurrentHashMap;

public class DataRequestUtils {

    private static final String GET_HOMEPAGE_COLUMN_LIST = "/home";
    private static final String FILE_SEPARATOR = "/";
    private static final String GET_TOPIC_LIST = "/module/";
    private static final String GET_TOPIC_DETAIL = "/module/";
    private static final String GET_COLUMN_DETAIL = "/v3/section/contents/";
    private static final String GET_LOADING_DOMAIN = GET_TOPIC_DETAIL + "template/splash_screen";
    private static final String URL_APK_VERSION = "/changelog";

    public final static String MOBILE_KEY = "/checkSecureKey";


    /**
     * 链接字符连接方法
     *
     * @param host
     * @param method
     * @return url
     */
    public static String combineRequestUrl(String host, String method) {

        if (StringUtils.isNotBlank(host) && host.endsWith(DataRequestUtils.FILE_SEPARATOR)) {
            host = host.substring(0, host.length() - FILE_SEPARATOR.length());
        }

        // Ensures the path starts with a slash, e.g. "home" becomes "/home"; a path that already
        // starts with one, or a blank path, is kept.
        if (StringUtils.isNotBlank(method) && !method.startsWith(DataRequestUtils.FILE_SEPARATOR)) {
            method = (DataRequestUtils.FILE_SEPARATOR + method);
        }

        return (new StringBuilder(String.valueOf(host)).append(method)).toString();
    }

    /**
     * 拼接动态Url
     *
     * @param host
     * @param method
     * @param param
     * @return url
     */
    public static String combineRequestUrlWithParam(String host, String method, long param) {
        // The joined URL is used as a format string, so the path must carry one placeholder such
        // as %d for the long, e.g. "/item/%d" with 7 gives the host plus "/item/7"; any other
        // percent sign in host or path would be read as a format specifier.
        String url = String.format(combineRequestUrl(host, method), param);
        return url;
    }

    /**
     * 拼接动态Url
     *
     * @param host
     * @param method
     * @param param1
     * @param param2
     * @return url
     */
    public static String combineRequestUrlWithParam(String host, String method, long param1, long param2) {
        // Same as above with two placeholders, filled in order by param1 and param2.
        String url = String.format(combineRequestUrl(host, method), param1, param2);
        return url;
    }

    /**
     * 类似gid的唯一标示必传参数
     *
     * @param request daylily基本请求对象
     */
    protected static void addGetBaseParams(DaylilyRequest request) {

        //公共 需添加到Header
        request.addHeaderParam("app_id", AppConfigHelper.getAppId());
        // These three headers identify the app, the platform and the device; builders that need
        // only this identity call this method.
        request.addHeaderParam("plat", AppConfigHelper.getPlatformId());
        request.addHeaderParam("gid", DeviceInfoUtils.generateGID(SohuApplication.getInstance()));

        LogUtils.d("DataRequestUtils", "app_id=" + AppConstants.APP_ID
                + ", plat=" + AppConstants.PLATFORM_ID
                + ", gid=" + DeviceInfoUtils.generateGID(SohuApplication.getInstance()));
    }

    /**
     * 其他必传参数
     *
     * @param request
     */
    protected static void addGetParams(DaylilyRequest request) {
        // The base identity headers go first, then user, version and device headers are added to
        // the same request.
        addGetBaseParams(request);
        //公共 需拼接到 Header 中
        request.addHeaderParam("uid", DeviceInfoUtils.getUid(SohuApplication.getInstance().getApplicationContext()));
        request.addHeaderParam("pn", AppConfigHelper.getPn());
        request.addHeaderParam("sver", DeviceInfoUtils.getAppVersion());
        request.addHeaderParam("sys", "android");
        request.addHeaderParam("sysver", DeviceUtils.getVersionRelease());
        request.addHeaderParam("mfo", DeviceInfoUtils.getManufacturer());
        request.addHeaderParam("mfov", DeviceInfoUtils.getDeviceModel(SohuApplication.getInstance().getApplicationContext()));
    }

    // ////////////////GET//////////////////////////

    /**
     * 获取启动页图片
     *
     * @return request 对象
     */
    public static DaylilyRequest getLoadingImageRequestParam(String resolution) {
        String url = DataRequestUtils.combineRequestUrl(DataHostUtils.getSohuTvFilmApiHost(),
                GET_LOADING_DOMAIN);

        // Fetches splash content from the film host at /module/template/splash_screen with only
        // the base headers.
        DaylilyRequest requestParams = new DaylilyRequest(url, 0);
        addGetBaseParams(requestParams);
        return requestParams;
    }

    public static DaylilyRequest getRecommendVideoList(String gid) {
        String url = DataRequestUtils.combineRequestUrl(DataHostUtils.getSohuTvFilmApiHost(), GET_HOMEPAGE_COLUMN_LIST);
        // This request gets neither headers nor query parameters beyond the /home path.
        DaylilyRequest requestParams = new DaylilyRequest(url, 0);
        return requestParams;
    }

    /**
     * 获取栏目列表
     *
     * @param nodeid
     * @param page
     * @param pagesize
     * @return
     */
    public static DaylilyRequest getTopicListRequest(long nodeid, int page, int pagesize) {


        // The node id becomes the last path segment, e.g. nodeid 15 gives the film host plus
        // "/module/15"; page and size go in the query.
        String url = DataRequestUtils.combineRequestUrl(DataHostUtils.getSohuTvFilmApiHost(),
                GET_TOPIC_LIST + nodeid);
        DaylilyRequest requestParams = new DaylilyRequest(url, 0);


        addGetBaseParams(requestParams);

        requestParams.addQueryParam("page", page);//分页，第几页
        requestParams.addQueryParam("size", pagesize);//每页记录数
        return requestParams;
    }


    /**
     * 获取栏目内容 page , pagesize
     *
     * @param id
     * @param page
     * @param pagesize
     * @return
     */
    public static DaylilyRequest getTopicDetailRequest(String id, int page, int pagesize) {

        // Shares the /module/ prefix with the topic list but takes the id as a string, appended
        // unchanged to the path.
        String url = DataRequestUtils.combineRequestUrl(DataHostUtils.getSohuTvFilmApiHost(),
                GET_TOPIC_DETAIL + id);

        LogUtils.d("request", "section  id :  " + id);

        DaylilyRequest requestParams =
                new DaylilyRequest(url, 0);

        requestParams.addQueryParam("page", page);
        requestParams.addQueryParam("size",pagesize);

        addGetBaseParams(requestParams);

        return requestParams;
    }


    public static DaylilyRequest getColumnDetailRequest(long gid, int page, int pagesize) {
        // The path ends in a slash and is kept as is; the column is chosen by the gid query
        // parameter, not by the path.
        String url = DataRequestUtils.combineRequestUrl(DataHostUtils.getSohuTvFilmApiHost(), GET_COLUMN_DETAIL);
        DaylilyRequest requestParams = new DaylilyRequest(url, 0);

        addGetBaseParams(requestParams);

        requestParams.addQueryParam("gid", gid);//栏目GID
        requestParams.addQueryParam("page", page);//分页，第几页
        // Sent as a query parameter in addition to the plat header set by addGetBaseParams.
        requestParams.addQueryParam("plat","800");
        requestParams.addQueryParam("pagesize",pagesize);// 每页记录数

        return requestParams;
    }

    public static DaylilyRequest getCurVersionRequest() {
        String url = DataRequestUtils.combineRequestUrl(DataHostUtils.getSohuTvFilmApiHost(), URL_APK_VERSION);
        DaylilyRequest request = new DaylilyRequest(url, 0);
        addGetBaseParams(request);
        return request;
    }

    public static DaylilyRequest getMvKey(){
        // Uses the MV host, sends nodeType=mv and adds no headers.
        String url = DataRequestUtils.combineRequestUrl(DataHostUtils.getMvHost(), MOBILE_KEY);
        DaylilyRequest request = new DaylilyRequest(url, 0);
        request.addQueryParam("nodeType","mv");

        return request;
    }


    public static ConcurrentHashMap<String, String> getDaylilyRequestHeader() {
        // The empty-URL request is only a carrier: addGetParams fills its headers and the header
        // map is returned, while the request itself is not sent here.
        DaylilyRequest request = new DaylilyRequest("", 0);
        DataRequestUtils.addGetParams(request);
        return request.getHeaderParams();
    }

}

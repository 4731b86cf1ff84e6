/*
 * Drives a video detail screen by starting series-list, single-detail, login, authorization and
 * key requests, passing its Handler to each request helper. Its handleMessage turns each incoming
 * what code into parsed state and VideoDetailListener callbacks. In that handler, a parsed series
 * list (61) selects an item and requests its detail, and a parsed detail (71) leads to login, or
 * straight to authorization once doLoginSuccess is true. Play and download URLs (22, 24) are
 * stored on currentVideo and forwarded to the listener. The selected index, ids, rate, login flag
 * and last request type are plain fields shared by the public methods and the handler without
 * synchronization.
 */
package com.sohu.sohuacademy.ui.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IDataResponseListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohuacademy.http.DataParseUtils;
import com.sohu.sohuacademy.http.DataRequestUtils;
import com.sohu.sohuacademy.http.DefaultResultParser;
import com.sohu.sohuacademy.http.RemoteException;
import com.sohu.sohuacademy.http.VideoDataRequestUtils;
import com.sohu.sohuacademy.model.MobileKeyResultData;
import com.sohu.sohuacademy.model.PlayUrlsModel;
import com.sohu.sohuacademy.model.VideoDetailRecommendModel;
import com.sohu.sohuacademy.model.VideoDetailRecommendResult;
import com.sohu.sohuacademy.model.VideoSeriesResult;
import com.sohu.sohuacademy.model.VideoSingleIntro;
import com.sohu.sohuacademy.model.VideoSingleResult;
import com.sohu.sohuacademy.preference.PreferenceTools;
import com.sohu.sohuacademy.util.JsonFileReaderUtil;

import java.util.ArrayList;

import org.json.JSONException;

public class VideoNewDetailController {
    private static final String TAG = VideoNewDetailController.class.getSimpleName();

    /**
     * Parsed detail of the video being shown; null until a detail message parses, and reset to
     * null at the start of each 71 message so a failed parse reports BLANK.
     */
    public VideoSingleResult currentVideo;
    public ArrayList<VideoSingleIntro> videoSeries;
    public ArrayList<VideoDetailRecommendModel> videoRecommends;
    public Context mContext;
    /**
     * Index that was selected before the last call to switchVideoSeletedState; it is saved even
     * when the list is empty.
     */
    public int preSeriesIndex = 0;
    /**
     * Index into videoSeries of the selected item; each path that reads it clamps it to 0..size-1
     * first, except playNextVideo, which only checks the upper bound.
     */
    public int currentSeriesIndex = 0;
    public VideoDetailListener mVideoDetailListener;
    int result;
    private int resultCode;
    /**
     * Starts false; set true only by message 11 and false again by 12 and 13, so
     * videoDoAuthenProcess logs in first until a login has succeeded.
     */
    private boolean doLoginSuccess;
    /**
     * http request manager
     */
    private RequestManagerEx mRequestManager;
    /**
     * message handler
     */
    private Handler handler = new Handler() {
        // The field's no-arg Handler binds to the Looper of the thread that creates the
        // controller, so construction must happen on a thread with a Looper, normally the main
        // thread.
        @Override
        public void handleMessage(Message msg) {
            LogUtils.d(TAG, "mv handler handle msg!");
            if (msg != null) {
                LogUtils.d(TAG, "mv handler handle msg what:" + msg.what);
                LogUtils.d(TAG, "mv handler handle msg arg1:" + msg.arg1);
                LogUtils.d(TAG, "mv handler handle msg arg2:" + msg.arg2);
            } else {
                LogUtils.d(TAG, "mv handler handle msg null!");
            }
            // Every branch that only reports status forwards its own what code to showViewStatus,
            // so the listener can tell which step failed.
            switch (msg.what) {
                case 10:
                    doLogin();
                    break;
                case 22:
                    String playUrl = (String) msg.obj;
                    LogUtils.d(TAG, "mv handler doauth failure : ordered playUrl"
                            + playUrl);
                    if (currentVideo != null && StringUtils.isNotBlank(playUrl)) {
                        if (currentVideo.getPlay_urls() == null) {
                            PlayUrlsModel urls = new PlayUrlsModel();
                            currentVideo.setPlay_urls(urls);
                        }
                        LogUtils.d(TAG, " handler : 22 and currentRate : " + currentRate);
                        // currentRate picks which quality slot receives the URL, matching the rate
                        // last sent by videoDoAuth(int); any value other than 3 or 2 falls into
                        // the high slot, as with the default 4.
                        switch (currentRate) {
                            default:
                            case 4:
                                currentVideo.getPlay_urls().setHigh(playUrl);
                                break;
                            case 3:
                                currentVideo.getPlay_urls().setShigh(playUrl);
                                break;
                            case 2:
                                currentVideo.getPlay_urls().setOhigh(playUrl);
                                break;
                        }
                        showViewStatus(22,
                                MobileRequestResult.SUCCESS);

                        // The URL is stored on the model before the listener callback, so a
                        // listener that reads currentVideo inside onPlayUrlBack already sees it.
                        currentVideo.setPlayUrl(playUrl);
                        onPlayUrlBack(playUrl);
                    } else {
                        showViewStatus(22, MobileRequestResult.BLANK);
                    }
                    break;
                case 23:
                    LogUtils.d(TAG, "mv handler doauth failure : params error");
                    showViewStatus(23, MobileRequestResult.ERROR);
                    break;
                case 200:
                    String recommends = (String) msg.obj;
                    VideoDetailRecommendResult recommendResult = null;
                    try {
                        recommendResult = DataParseUtils.parseContent(VideoDetailRecommendResult.class, recommends);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // A parse exception is only printed, leaving recommendResult null, so parse
                    // errors and empty lists both end as BLANK.
                    if (null != recommendResult && ListUtils.isNotEmpty(recommendResult.getContentList())) {
                        videoRecommends = recommendResult.getContentList();
                        updateUiByData();
                    } else {
                        showViewStatus(200, MobileRequestResult.BLANK);
                    }
                    break;
                case 24:
                    String downloadUrl = (String) msg.obj;
                    LogUtils.d(TAG, "mv handler doauth failure : ordered downloadUrl"
                            + downloadUrl);
                    if (currentVideo != null && StringUtils.isNotBlank(downloadUrl)) {
                        currentVideo.setDownloadUrl(downloadUrl);
                        showViewStatus(24,
                                MobileRequestResult.SUCCESS);
                        onDownloadUrlBack(downloadUrl);
                        // Authorization is started whether or not a download URL arrived, so a
                        // blank download URL does not stop playback authorization.
                        videoDoAuth();
                    } else {
                        showViewStatus(24, MobileRequestResult.BLANK);
                        videoDoAuth();
                    }
                    break;
                case 11:
                    // Records the login so later detail loads skip doLogin and authorize directly
                    // through videoDoAuthenProcess.
                    doLoginSuccess = true;
                    videoDoAuth();
                    break;
                case 12:
                    doLoginSuccess = false;
                    showViewStatus(12,
                            MobileRequestResult.RETYR);
                    break;
                case 13:
                    doLoginSuccess = false;
                    showViewStatus(13, MobileRequestResult.ERROR);
                    break;
                case 31:
                    videoDoAuth();
                    break;
                case 32:
                    showViewStatus(32, MobileRequestResult.ERROR);
                    break;
                case 33:
                    showViewStatus(33, MobileRequestResult.SUCCESS);
                    break;
                case 34:
                    showViewStatus(34, MobileRequestResult.SUCCESS);
                    break;
                case 71:
                    String contentDetail = (String) msg.obj;
                    LogUtils.e(TAG, " msg: " + msg.what + " contentDetail " + contentDetail);
                    currentVideo = null;
                    try {
                        currentVideo = DataParseUtils.parseContent(
                                VideoSingleResult.class, contentDetail);
                        // Overwrites the ids held by the controller with those of the parsed
                        // detail, so the next videoDoAuth call uses this video rather than the ids
                        // given to the constructor.
                        nodeId = Long.parseLong(currentVideo.getNodeId());
                        contentId = Long.parseLong(currentVideo.getContentId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    if (currentVideo != null) {
                        LogUtils.e(TAG, " currentVideo: " + currentVideo);
                        showViewStatus(71,
                                MobileRequestResult.SUCCESS);
                        updateUiByData();
                        // Runs after updateUiByData, so the UI is filled from the detail before
                        // login or authorization starts.
                        videoDoAuthenProcess();
                    } else {
                        showViewStatus(71, MobileRequestResult.BLANK);
                    }
                    break;
                case 72:
                    showViewStatus(72, MobileRequestResult.ERROR);

                    break;
                case 73:
                    showViewStatus(73, MobileRequestResult.ERROR);
                    break;
                case 61:
                    String contentList = (String) msg.obj;
                    LogUtils.d(TAG, " msg: " + msg.what + " contentList " + contentList);
                    VideoSeriesResult result = null;
                    try {
                        result = DataParseUtils.parseContent(
                                VideoSeriesResult.class, contentList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    if (result != null && ListUtils.isNotEmpty(result.getResultList())) {
                        videoSeries = result.getResultList();
                        int size = videoSeries.size();
                        // Clamps a stale index against the new list; for example, index 7 with 5
                        // items becomes 4, and a negative index becomes 0.
                        if (currentSeriesIndex >= size) {
                            currentSeriesIndex = size - 1;
                        }
                        if (currentSeriesIndex < 0) {
                            currentSeriesIndex = 0;
                        }
                        switchVideoSeletedState(currentSeriesIndex);
                        if (currentSeriesIndex == 0) {
                            videoSeries.get(currentSeriesIndex).setSelected(true);
                        }

                        VideoSingleIntro nowVideo = result.getResultList().get(currentSeriesIndex);
                        // Uses the controller's nodeId but the selected item's contentId to fetch
                        // the detail, which then arrives as message 71.
                        requestVideoSingleDetail(String.valueOf(nodeId), nowVideo.getContentId());
                    } else {
                        showViewStatus(61, MobileRequestResult.BLANK);
                    }
                    break;
                case 62:
                    showViewStatus(62, MobileRequestResult.ERROR);
                    break;
                case 63:
                    showViewStatus(63, MobileRequestResult.ERROR);
                    break;
                case 150:
                    // network failure: only the series request may be retried
                    switch (currentRequestType) {
                        default:
                        case REQUEST_SERIES:
                            showViewStatus(150, MobileRequestResult.RETYR);
                            break;
                        case REQUEST_SINGLE:
                        case REQUEST_AUTHEN:
                        case REQUEST_LOGIN:
                            showViewStatus(150, MobileRequestResult.ERROR);
                            break;
                    }
                    break;
                case 15:
                    showViewStatus(15, MobileRequestResult.ERROR);
                    break;
                case 915:
                    showViewStatus(915, MobileRequestResult.ERROR);
                    break;
            }
            // Passes the message on to the base Handler after the dispatch above.
            super.handleMessage(msg);
        }
    };
    //    videodetail 中的nodeid
    private long nodeId = -1;
    //    videodetail 中的contentId
    private long contentId = -1;
    /**
     * Quality code passed to videoDoAuth(int); 4, 3 and 2 are mapped to request values there, and
     * 4 is used until another rate is chosen.
     */
    private int currentRate = 4;

    //活动
    private int activityType;

    /** 获取key的重试次数 */
    private int keyCounter = 0;

    public VideoNewDetailController(Context context, long nodeId) {
        mContext = context;
        this.nodeId = nodeId;
        init();
    }

    public VideoNewDetailController(Context context, long nodeId, long contentId) {
        mContext = context;
        this.nodeId = nodeId;
        this.contentId = contentId;
        init();
    }

    public VideoNewDetailController(Context context, long nodeId, long contentId, int activityType) {
        mContext = context;
        this.nodeId = nodeId;
        this.contentId = contentId;
        this.activityType = activityType;
        init();
    }


    /**
     * The given Handler replaces the built-in one, so message results go to the caller's handler
     * and the dispatch in this class does not run.
     */
    public VideoNewDetailController(Context context, long nodeId, long contentId, Handler handler) {
        mContext = context;
        this.nodeId = nodeId;
        this.contentId = contentId;
        this.handler = handler;
        init();
    }

    /**
     * Only swaps the ids and type; currentVideo, videoSeries and the selected index are kept,
     * because init creates objects only when they are missing.
     */
    public void refreshIds(long nodeId, long contentId, int activityType) {
        this.nodeId = nodeId;
        this.contentId = contentId;
        this.activityType = activityType;
        init();
    }

    /**
     * Safe to call repeatedly, since the request manager and series list are created only when
     * null.
     */
    public void init() {
        if (mRequestManager == null) {
            mRequestManager = new RequestManagerEx();
        }

        if (videoSeries == null) {
            videoSeries = new ArrayList<>();
        }
    }

    /**
     * start to get data from net (single detail or series info)
     */
    public void startGetAllDataHttpRequest() {
        LogUtils.d(TAG, "start request!");

        // 1 goes straight to the detail of the given content; otherwise the series list is loaded
        // and message 61 later picks the item.
        if (activityType == 1) {

            resultCode = requestVideoSingleDetail(String.valueOf(nodeId), String.valueOf(contentId));
        } else {
            resultCode = requestVideoSeriesDetail(nodeId);
        }
        LogUtils.d(TAG, "start request resultCode : " + resultCode);
        // A return value of 1 from the request helper is shown as BLANK with the code -1, which is
        // not used by any message.
        if (resultCode == 1) {
            showViewStatus(-1, MobileRequestResult.BLANK);
        }
    }

    /**
     * 异步切换视频
     *
     * @param position
     */
    public void switchToSelectedVideo(int position) {
        // With no list loaded, the requested position is stored and the series is fetched; message
        // 61 then clamps that index and loads its detail.
        if (ListUtils.isEmpty(videoSeries)) {
            if (nodeId == -1) {
                showViewStatus(-1, MobileRequestResult.ERROR);
            } else {
                currentSeriesIndex = position;
                showViewStatus(-1, MobileRequestResult.LOADING);
                requestVideoSeriesDetail(nodeId);
            }
        } else {

            //正常情况下的position会小于结合的size所以会走下一步
            if (position < 0 || (position >= videoSeries.size() || (videoSeries.get(position) == null))) {//条目错误的时候
                if (position < 0) {
                    position = 0;
                }
                if (position >= videoSeries.size()) {
                    position = videoSeries.size() - 1;
                }
            }
            // The position has been clamped above only when it was out of range; for example, with
            // 3 items, position 5 becomes 2 and -1 becomes 0.
            showViewStatus(-1, MobileRequestResult.LOADING);
            switchVideoSeletedState(position);
            // Reads currentSeriesIndex rather than position, because switchVideoSeletedState has
            // just moved the index to the clamped position.
            requestVideoSingleDetail(String.valueOf(nodeId), videoSeries.get(currentSeriesIndex).getContentId());

        }
    }

    /**
     * Reloads the detail of the selected item, or the whole series when no list is loaded yet.
     */
    public void switchToSelectedVideo() {
        if (ListUtils.isNotEmpty(videoSeries)) {
            requestVideoSingleDetail(String.valueOf(nodeId), videoSeries.get(currentSeriesIndex).getContentId());
        } else {
            requestVideoSeriesDetail(nodeId);
        }
    }

    private void switchVideoSeletedState(int position) {
        LogUtils.d(TAG, "switchVideoSeletedState");
        preSeriesIndex = currentSeriesIndex;
        if (ListUtils.isEmpty(videoSeries)) {
            return;
        }
        // Reselecting the current item only re-marks it as selected; no other item's flag changes.
        if(position == currentSeriesIndex){
            videoSeries.get(currentSeriesIndex).setSelected(true);
            return;
        }

        if (position >= videoSeries.size()) {
            //视频列表中没有条目
            position = videoSeries.size() - 1;
        }

        if (position < 0) {
            position = 0;
        }

        // The old item is cleared before the index moves, so at most one item is marked selected
        // by this method.
        videoSeries.get(currentSeriesIndex).setSelected(false);
        currentSeriesIndex = position;
        videoSeries.get(currentSeriesIndex).setSelected(true);
    }

    /**
     * Called after each parsed detail; before the first successful login it logs in, and message
     * 11 then starts authorization.
     */
    public int videoDoAuthenProcess() {
        LogUtils.d(TAG, "videoDoAuthenProcess doLogin code : ");
        LogUtils.d(TAG, "videoDoAuthenProcess doLoginSuccess : " + doLoginSuccess);
        if (doLoginSuccess) {
            return videoDoAuth();
        } else {
            return doLogin();
        }
    }

    public int requestVideoSingleDetail() {
        return requestVideoSingleDetail(String.valueOf(nodeId), String.valueOf(contentId));
    }

    /**
     * Each request method records its type first, so a later network failure (150) can choose
     * between RETYR and ERROR.
     */
    private int requestVideoSeriesDetail(long nodeId) {
        LogUtils.d(TAG, "request series detail");
        currentRequestType = MobileRequestType.REQUEST_SERIES;
        return VideoDataRequestUtils.requestVideoSeriesList(mContext, nodeId, handler);
    }

    public int requestVideoSingleDetail(String nodeId, String contentId) {
        LogUtils.d(TAG, "request single detail");
        currentRequestType = MobileRequestType.REQUEST_SINGLE;
        return VideoDataRequestUtils.requestVideoSingleDetail(mContext, nodeId, contentId, handler);
    }

    public int requestVideoSingleDetail(long nodeId, long contentId) {
        LogUtils.d(TAG, "request single detail");
        currentRequestType = MobileRequestType.REQUEST_SINGLE;
        return VideoDataRequestUtils.requestVideoSingleDetail(mContext, String.valueOf(nodeId), String.valueOf(contentId), handler);
    }

    public int videoDoAuth() {
        return videoDoAuth(currentRate);
    }

    public int doLogin() {
        LogUtils.d(TAG, "doLogin");
        currentRequestType = MobileRequestType.REQUEST_LOGIN;
        int code = VideoDataRequestUtils.doLogin(mContext, handler);
        // A return code of 4 from the login helper is reported straight away as status 15 ERROR,
        // the same pair message 15 sends.
        if (code == 4)
            showViewStatus(15, MobileRequestResult.ERROR);

        return code;
    }

    /**
     * Private worker for the public overloads; it records the request type before sending.
     */
    private int videoDoAuth(String nodeId, String contentId, String rate) {
        currentRequestType = MobileRequestType.REQUEST_AUTHEN;
        return VideoDataRequestUtils.videoDoAuth(mContext, nodeId, contentId, rate, handler);
    }

    /**
     * Returns null on an empty list; otherwise the item at currentSeriesIndex, which the
     * list-filling paths keep in range.
     */
    public VideoSingleIntro getCurrentVideoOfSeries() {
        if (ListUtils.isEmpty(videoSeries)) {
            return null;
        } else {
            return videoSeries.get(currentSeriesIndex);
        }
    }

    /**
     * Both id getters return an empty string rather than null when no detail is loaded.
     */
    public String getCurrentVideoNodeId() {
        return currentVideo == null ? "" : currentVideo.getNodeId();
    }

    public String getCurrentVideoContentId() {
        return currentVideo == null ? "" : currentVideo.getContentId();
    }

    /**
     * 去拿key
     */

    public void reuqestMobileKeyParam() {
        //param
        DaylilyRequest request = DataRequestUtils.getMvKey();

        // Up to three retries follow the first attempt: failures at counter 0, 1 and 2 each retry,
        // and a failure at counter 3 clears the stored key and reports 915 ERROR.
        DefaultResultParser parser = new DefaultResultParser(MobileKeyResultData.class);
        //startRequest
        mRequestManager.startDataRequestAsync(request, new IDataResponseListener() {

            @Override
            public void onSuccess(Object data, boolean fromCache) {
                LogUtils.e(TAG, "get key onSuccess! : ");
                MobileKeyResultData result = (MobileKeyResultData) data;
                if (result != null) {
                    int retCode = 0;

                    // Only a status of 200 with a non-null data part is examined; anything else
                    // falls through to the retry logic below.
                    if (result.getData() != null && result.getStatus() == 200) {
                        String key = result.getData().getKey();
                        try {
                            // A retCode that cannot be parsed stays 0, which goes to the default
                            // case and counts as a failed attempt.
                            retCode = Integer.valueOf(result.getData().getRetCode());
                        } catch (Exception exception) {
                            ;
                        }
                        LogUtils.d(TAG, "retCode : " + retCode);
                        switch (retCode) {
                            case 1000:
                                // Only retCode 1000 with the message "success" and a non-blank key
                                // stores the key, resets the counter and returns before the retry
                                // logic.
                                if ("success".equals(result.getData().getRetMsg()) && StringUtils.isNotBlank(key)) {

                                    LogUtils.e(TAG, "get key onSuccess key received");
                                    LogUtils.d(TAG, "keyCounter : " + keyCounter);
                                    keyCounter = 0;
                                    PreferenceTools.updateMobileKey(mContext, key);
                                    showViewStatus(915, MobileRequestResult.SUCCESS);

                                    return;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                if (keyCounter > 2) {
                    PreferenceTools.clearMobileKey(mContext);
                    showViewStatus(915, MobileRequestResult.ERROR);
                } else {
                    keyCounter++;
                    reuqestMobileKeyParam();
                }
            }

            @Override
            public void onFailure(ErrorType error) {
                if (keyCounter > 2) {
                    PreferenceTools.clearMobileKey(mContext);
                    showViewStatus(915, MobileRequestResult.ERROR);
                } else {
                    keyCounter++;
                    reuqestMobileKeyParam();
                }
                LogUtils.e(TAG, "get key onFailure! : ");
            }

            @Override
            public void onCancelled() {
                LogUtils.e(TAG, "get key onCancelled! : ");
                // A cancelled request stops the retry chain and cancels every other request in the
                // same manager.
                keyCounter = 0;
                mRequestManager.cancelAllDataRequest();
            }
        }, parser, null);
    }

    /**
     * update ui by currentVideoItem
     */
    public void updateUiByData() {
        LogUtils.d(TAG, "updateUiByData");
        if (mVideoDetailListener != null) {
            mVideoDetailListener.updateUIByData();
        }
    }

    /**
     * When no detail has been loaded, falls back to parsing the bundled recommend.json through
     * JsonFileReaderUtil; a parse error leaves the result null.
     */
    public VideoSingleResult getSingleVideo() {
        if (currentVideo == null) {
            try {
                currentVideo = DataParseUtils.parseContent(VideoSingleResult.class, JsonFileReaderUtil.getJson(mContext, "recommend.json"));
                LogUtils.d(TAG, "parsed model : " + currentVideo);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return currentVideo;
    }

    /**
     * The rate is saved before sending, so message 22 later stores the URL in the matching quality
     * slot.
     */
    public int videoDoAuth(int rate) {
        LogUtils.d(TAG, "rate is : " + rate);
        currentRate = rate;
        String rateTemp;
        // Maps the rate to the request value: 4 gives "3", 3 gives "4", 2 gives "5", and any other
        // rate gives "3".
        switch (rate) {
            default:
            case 4:
                rateTemp = "3";
                break;
            case 3:
                rateTemp = "4";
                break;
            case 2:
                rateTemp = "5";
                break;
        }
        // Sends the controller's nodeId and contentId fields, which message 71 updates from each
        // parsed detail.
        return videoDoAuth(String.valueOf(nodeId), String.valueOf(contentId), rateTemp);
    }

    /**
     * Returns the cached detail; otherwise it starts a detail request for the selected item and
     * returns null, and the result arrives later through the listener.
     */
    public VideoSingleResult getCurrentVideo() {
        if (currentVideo != null) {
            return currentVideo;
        }
        if (ListUtils.isNotEmpty(videoSeries) && videoSeries.get(currentSeriesIndex) != null) {
            if (StringUtils.isNotEmpty(videoSeries.get(currentSeriesIndex).getNodeId()) && StringUtils.isNotEmpty(videoSeries.get(currentSeriesIndex).getContentId())) {
                requestVideoSingleDetail(videoSeries.get(currentSeriesIndex).getNodeId(), videoSeries.get(currentSeriesIndex).getContentId());
            }
        }
        return null;
    }

    /**
     * Moves the selection forward by one and returns that item, or returns null without moving;
     * for example, with 3 items, index 1 advances to 2, while index 2 stays put and gives null.
     */
    public VideoSingleIntro getNextAlbumModel() {

        //定义当档将要播放的视频
        VideoSingleIntro nextVideo = null;
        if (currentSeriesIndex + 1 < videoSeries.size()) {

            switchVideoSeletedState((currentSeriesIndex + 1));
            if (ListUtils.isNotEmpty(videoSeries) && currentSeriesIndex < videoSeries.size()) {
                nextVideo = videoSeries.get(currentSeriesIndex);
            }
        }
        return nextVideo;
    }

    /**
     * Requests the detail of the item at currentSeriesIndex, so getNextAlbumModel must be called
     * first to move to the next item.
     */
    public void playNextVideo() {
        if (ListUtils.isNotEmpty(videoSeries) && currentSeriesIndex < videoSeries.size()) {
            requestVideoSingleDetail(videoSeries.get(currentSeriesIndex).getNodeId(), videoSeries.get(currentSeriesIndex).getContentId());
        }
    }

    /**
     * All status reporting goes through here and is dropped when no listener is set.
     */
    public void showViewStatus(int handlerCode, MobileRequestResult result) {
        if (mVideoDetailListener != null) {
            mVideoDetailListener.showViewStatus(handlerCode, result);
        }
    }

    /**
     * Both URL callbacks skip blank values and a missing listener.
     */
    private void onPlayUrlBack(String playUrl) {
        if (StringUtils.isNotBlank(playUrl)) {
            if (mVideoDetailListener != null) {
                mVideoDetailListener.onPlayUrlBack(playUrl);
            }
        }
    }

    private void onDownloadUrlBack(String downloadUrl) {
        if (StringUtils.isNotBlank(downloadUrl)) {
            if (mVideoDetailListener != null) {
                mVideoDetailListener.onDownloadUrlBack(downloadUrl);
            }
        }
    }

    public void setVideoDetailListener(VideoDetailListener listener) {
        mVideoDetailListener = listener;
    }

    /**
     * Cancels pending requests and drops queued messages; the handler field is then null, so the
     * controller should not start new requests afterwards.
     */
    public void clearData() {
        if (mRequestManager != null) {
            mRequestManager.cancelAllDataRequest();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Callbacks from the controller; showViewStatus receives the what code of the message, or -1
     * for a status started outside a message.
     */
    public interface VideoDetailListener {
        void showViewStatus(int handlerCode, MobileRequestResult result);

        void updateUIByData();

        void onPlayUrlBack(String playUrl);

        void onDownloadUrlBack(String downloadUrl);
    }

    /**
     * MobileRequestResult type
     */
    public enum MobileRequestResult {
        SUCCESS,
        BLANK,
        RETYR,
        ERROR,
        LOADING
    }

    /**
     * MobileRequest type
     */
    private enum MobileRequestType {
        /**
         * Kind of the last request sent, set by each request method and read only by the
         * network-failure branch of the handler.
         */
        REQUEST_SERIES,
        REQUEST_SINGLE,
        REQUEST_LOGIN,
        REQUEST_AUTHEN
    }

    /**
     * current request type
     */
    private MobileRequestType currentRequestType;
}

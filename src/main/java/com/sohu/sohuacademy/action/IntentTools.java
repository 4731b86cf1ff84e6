/*
 * Builds explicit intents for the app's screens, each aimed at one activity class and carrying its
 * arguments as extras under the string keys declared here. Every method only returns the intent,
 * and the caller starts it. Sender and receiver must agree on both the key and the value type,
 * because extras are typed: a value put as a long cannot be read back as a String. Overloads for
 * one screen differ only in which extras they set, and an extra that is not set reaches the
 * receiver as its default.
 */
package com.sohu.sohuacademy.action;

import android.content.Context;
import android.content.Intent;

import com.sohu.sohuacademy.model.NewContentModel;
import com.sohu.sohuacademy.model.RecommendModel;
import com.sohu.sohuacademy.ui.activity.ColumnListActivity;
import com.sohu.sohuacademy.ui.activity.RecommendActivity;
import com.sohu.sohuacademy.ui.activity.TopicDetailActivity;
import com.sohu.sohuacademy.ui.activity.TopicListActivity;
import com.sohu.sohuacademy.ui.activity.VideoNewDetailActivity;
import com.sohu.sohuacademy.ui.activity.WebViewActivity;

/**
 * @ClassName: IntentTools
 * @Description: 所有页面跳转意图，统一放置在此类中
 * 
 */
public class IntentTools {

	/**
	 * 公用参数
	 */
	public static final int PARAMS_FROM_SPLASH_TYPE = 28932;
	/**
	 * Every key here is a string equal to its constant's name, so keys differ exactly when names
	 * differ.
	 */
	public static final String PARAMS_FROM_SPLASH = "PARAMS_FROM_SPLASH";
	
	/**
	 * The video detail builders store an int under this key.
	 */
	public static final String EXTRA_TYPE = "EXTRA_TYPE";
	public static final String EXTRA_MODEL = "EXTRA_MODEL";
	

	/**
	 * 欢迎页参数
	 */
	public static final String EXTRA_DEVICETOKEN = "EXTRA_DEVICETOKEN";
	public static final String EXTRA_ISREVPUSHMSG = "EXTRA_ISREVPUSHMSG";
	public static final String EXTRA_REVPUSHBTIME = "EXTRA_REVPUSHBTIME";
	public static final String EXTRA_REVPUSHETIME = "EXTRA_REVPUSHETIME";

 

	/**
	 * 激活使用的参数
	 */
	public static final String EXTRA_PLAT = "EXTRA_PLAT";
	// 获取渠道号
	public static final String EXTRA_CHANNEL = "EXTRA_CHANNEL";
	public static final String EXTRA_APP_VERSION = "EXTRA_APP_VERSION";
	public static final String EXTRA_IMEI = "EXTRA_IMEI";
	public static final String EXTRA_MAC = "EXTRA_MAC";
	public static final String EXTRA_BRAND = "EXTRA_BRAND";
	public static final String EXTRA_ACTIVE_CODE = "EXTRA_ACTIVE_CODE";
	public static final String EXTRA_PHONENO = "EXTRA_PHONENO";

	/**
	 * 栏目页
	 */
	public static final String EXTRA_SERIES_ID = "EXTRA_SERIES_ID";
	public static final String EXTRA_SINGLE_ID = "EXTRA_SINGLE_ID";
	public static final String EXTRA_COLUMN_MODEL = "EXTRA_COLUMN_MODEL";
	public static final String EXTRA_SECTION_ID = "EXTRA_SECTION_ID";
	public static final String EXTRA_SECTION_NAME = "EXTRA_SECTION_NAME";
	public static final String EXTRA_TOPIC_MODEL = "EXTRA_TOPIC_MODEL";
	public static final String EXTRA_TOPIC_GID = "EXTRA_TOPIC_GID";
	/**
	 * Distinct from EXTRA_CHANNEL; neither key reads the other's value.
	 */
	public static final String EXTRA_CHANNEL_ED = "EXTRA_CHANNEL_ED";

	/**
	 * WebView页
	 */
	public static final String EXTRA_WEBVIEW_TITLE = "EXTRA_WEBVIEW_TITLE";
	public static final String EXTRA_WEBVIEW_URL = "EXTRA_WEBVIEW_URL";
	public static final String EXTRA_WEBVIEW_PARAMS = "EXTRA_WEBVIEW_PARAMS";
	public static final String EXTRA_WEBVIEW_BACK_URL = "EXTRA_WEBVIEW_BACK_URL";

	/**
	 * Shared by two screens: the video detail builder stores a source tag under it, and
	 * getWebViewActivityIntent stores a back URL under it.
	 */
	public static final String EXTRA_ACTIVITY_FROM = "EXTRA_ACTIVITY_FROM";//启动视播放页面标识

	/*
	 * VIP会员购买
	 */
	public static final String EXTRA_VIP_PAY_COMMODITIES = "EXTRA_VIP_PAY_COMMODITIES";
	public static final String EXTRA_VIP_PAY_ISRENEW = "EXTRA_VIP_PAY_ISRENEW";

	/**
	 * 上传记录
	 */
	public static final String EXTRA_UPLOAD_RECORD_PASSPORT = "EXTRA_UPLOAD_RECORD_PASSPORT";
	public static final String EXTRA_UPLOAD_RECORD_VID = "EXTRA_UPLOAD_RECORD_VID";
	public static final String EXTRA_UPLOAD_RECORD_AID = "EXTRA_UPLOAD_RECORD_AID";
	public static final String EXTRA_UPLOAD_RECORD_POSITION = "EXTRA_UPLOAD_RECORD_POSITION";
	public static final String EXTRA_UPLOAD_RECORD_TOKEN = "EXTRA_UPLOAD_RECORD_TOKEN";
	

	public static final String EXTRA_POSITION = "EXTRA_POSITION";
    /**
     * A separate key from EXTRA_SECTION_ID, differing by one underscore, so a value stored under
     * one is not found under the other.
     */
    public static final String EXTRA_SECTIONID = "EXTRA_SECTIONID";

	public static final String EXTRA_VIDEO_ID = "EXTRA_VIDEO_ID";
	public static final String EXTRA_VIDEO_DETAIL_CONTENT = "EXTRA_VIDEO_DETAIL_CONTENT";
	public static final String EXTRA_ALBUM_ID = "EXTRA_ALBUM_ID";
	public static final String EXTRA_TOPICID = "EXTRA_TOPICID";
	public static final String EXTRA_PAY_BUY_TYPE = "EXTRA_PAY_BUY_TYPE";
	public static final String EXTRA_PAY_COMMODITE = "EXTRA_PAY_COMMODITE";


	public static final String EXTRA_PASSPORT = "EXTRA_PASSPORT";
	public static final String EXTRA_FILTER_MODEL = "EXTRA_FILTER_MODEL";
	public static final String EXTRA_INDEX = "EXTRA_INDEX";
	public static final String EXTRA_TOPIC_NAME = "EXTRA_TOPIC_NAME";
	public static final String EXTRA_POID = "EXTRA_POID";
	/**
	 * Likewise distinct from EXTRA_TOPICID, so each reader must use the same key its sender used.
	 */
	public static final String EXTRA_TOPIC_ID = "EXTRA_TOPIC_ID";

	/**
	 * 获取主页面的意图
	 * @return
	 */
	public static Intent getMainActivityIntent(Context context) {
		// Carries no extras.
		Intent intent = new Intent(context, RecommendActivity.class);
		return intent;
	}

	/**
	 * 获取列表页的意图
	 * @return
	 */
	public static Intent getColumnListActivityIntent(Context context,String sectionId,String sectionName) {
		Intent intent = new Intent(context, ColumnListActivity.class);
		// Here the section id and name go in as Strings. Either may be null, and the activity then
		// reads null for it.
		intent.putExtra(EXTRA_SECTION_ID, sectionId);
		intent.putExtra(EXTRA_SECTION_NAME, sectionName);
		return intent;
	}

	/**
	 * 获取列表页的意图
	 * @return
	 */
	public static Intent getColumnListActivityIntent(Context context,RecommendModel model) {
		// ColumnListActivity is opened either with this whole model or with the String id and name
		// above.
		Intent intent = new Intent(context, ColumnListActivity.class);
		intent.putExtra(EXTRA_COLUMN_MODEL, model);
		return intent;
	}
	
	/**
	 * 获取详情页的意图
	 * @return
	 */
	public static Intent getTopicDetailActivityIntent(Context context,NewContentModel model) {
		// TopicDetailActivity likewise receives either this model or a section id and name as
		// Strings.
		Intent intent = new Intent(context, TopicDetailActivity.class);
		intent.putExtra(EXTRA_TOPIC_MODEL, model);
		return intent;
	}

	/**
	 * 获取详情页的意图
	 * @return
	 */
	public static Intent getTopicDetailActivityIntent(Context context,String sectionId,String sectionName) {
		Intent intent = new Intent(context, TopicDetailActivity.class);
		intent.putExtra(EXTRA_SECTION_ID, sectionId);
		intent.putExtra(EXTRA_SECTION_NAME, sectionName);
		return intent;
	}

	/**
	 * 获取专题列表页的意图
	 * @return
	 */
	public static Intent getTopicListActivityIntent(Context context,String gid,long section_id,String more_channel_ed) {
		Intent intent = new Intent(context, TopicListActivity.class);
		intent.putExtra(EXTRA_TOPIC_GID, gid);
		// Unlike the column and detail builders, the section id here is a long, so
		// TopicListActivity must read EXTRA_SECTION_ID as a long; reading it as a String yields
		// null.
		intent.putExtra(EXTRA_SECTION_ID, section_id);
		intent.putExtra(EXTRA_CHANNEL_ED, more_channel_ed);
		return intent;
	}

	/**
	 * 获取专题列表页的意图
	 * @return
	 */
	public static Intent getTopicListActivityIntent(Context context,long nodeid,String name) {
		// The same screen, keyed by a node id passed as the long section id, plus a display name.
		Intent intent = new Intent(context, TopicListActivity.class);
		intent.putExtra(EXTRA_SECTION_ID, nodeid);
		intent.putExtra(EXTRA_SECTION_NAME, name);
		return intent;
	}
	/**
	 * 获取专题列表页的意图
	 * @return
	 */
	public static Intent getTopicListActivityIntent(Context context,long nodeid) {
		// Only the id is set; the name, gid and channel extras are absent.
		Intent intent = new Intent(context, TopicListActivity.class);
		intent.putExtra(EXTRA_SECTION_ID, nodeid);
		return intent;
	}


	/**
	 * Sets the same two extras as the three-argument getNewVideoDetailIntent and builds an
	 * identical intent.
	 */
	public static Intent getVideoDetailIntent(Context context,long nodeID,long contentID){
		Intent intent = new Intent(context,VideoNewDetailActivity.class);
		intent.putExtra(EXTRA_SERIES_ID,nodeID);
		intent.putExtra(EXTRA_SINGLE_ID,contentID);
		return intent;

	}
	
	/**
	 * nodeID goes under EXTRA_SERIES_ID and contentID under EXTRA_SINGLE_ID, both as longs;
	 * activityType is an int under EXTRA_TYPE.
	 */
	public static Intent getNewVideoDetailIntent(Context context,long nodeID,long contentID,int activityType){
		Intent intent = new Intent(context,VideoNewDetailActivity.class);
		intent.putExtra(EXTRA_SERIES_ID,nodeID);
		intent.putExtra(EXTRA_SINGLE_ID,contentID);
		intent.putExtra(EXTRA_TYPE, activityType);
		return intent;
	}

	/**
	 * 带有默认选中的集
	 * @param context
	 * @param nodeID
	 * @param contentID
	 * @param activityType
	 * @param selectedPositon
     * @return
     */
	public static Intent getNewVideoDetailIntent(Context context,long nodeID,long contentID,int activityType,int selectedPositon){
		Intent intent = new Intent(context,VideoNewDetailActivity.class);
		intent.putExtra(EXTRA_SERIES_ID,nodeID);
		intent.putExtra(EXTRA_SINGLE_ID,contentID);
		intent.putExtra(EXTRA_TYPE, activityType);
		// The preselected position is an int under EXTRA_POSITION, and the shorter overloads leave
		// it absent.
		intent.putExtra(EXTRA_POSITION, selectedPositon);
		return intent;
	}
	public static Intent getNewVideoDetailIntent(Context context,long nodeID,long contentID){
		Intent intent = new Intent(context,VideoNewDetailActivity.class);
		intent.putExtra(EXTRA_SERIES_ID,nodeID);
		intent.putExtra(EXTRA_SINGLE_ID,contentID);
		return intent;
	}
	/**
	 * No content id is set here, only the series id and a String source tag under
	 * EXTRA_ACTIVITY_FROM.
	 */
	public static Intent getNewVideoDetailIntent(Context context,long nodeID,String fromWhere){
		Intent intent = new Intent(context,VideoNewDetailActivity.class);
		intent.putExtra(EXTRA_SERIES_ID,nodeID);
		intent.putExtra(EXTRA_ACTIVITY_FROM,fromWhere);
		return intent;
	}
	/**
	 * The minimal form: just the series id, with every other extra absent.
	 */
	public static Intent getNewVideoDetailIntent(Context context,long nodeID){
		Intent intent = new Intent(context,VideoNewDetailActivity.class);
		intent.putExtra(EXTRA_SERIES_ID,nodeID);
		return intent;
	}

	/**
	 * 获取webview意图
	 * */
	public static Intent getWebViewActIntent(Context context, String title, String url) {
		// Title and URL only; EXTRA_WEBVIEW_PARAMS and EXTRA_ACTIVITY_FROM are not set.
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(EXTRA_WEBVIEW_TITLE, title);
		intent.putExtra(EXTRA_WEBVIEW_URL, url);
		return intent;
	}

	/**
	 * 获取webview意图，带参数
	 * */
	public static Intent getWebViewActIntent(Context context, String title, String url, String params) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(EXTRA_WEBVIEW_TITLE, title);
		intent.putExtra(EXTRA_WEBVIEW_URL, url);
		// The params travel as a single String alongside the title and URL.
		intent.putExtra(EXTRA_WEBVIEW_PARAMS, params);
		return intent;
	}
	/**
	 * 获取webview意图，带来源标识
	 * @param context
	 * @param backUrl
	 * @return
     */
	public static Intent getWebViewActivityIntent(Context context,String title,String url,String backUrl){
		Intent intent = new Intent(context,WebViewActivity.class);
		intent.putExtra(EXTRA_WEBVIEW_TITLE,title);
		intent.putExtra(EXTRA_WEBVIEW_URL,url);
		// The back URL is stored under EXTRA_ACTIVITY_FROM rather than EXTRA_WEBVIEW_BACK_URL, so
		// WebViewActivity must look for it there.
		intent.putExtra(EXTRA_ACTIVITY_FROM,backUrl);
		return intent;
	}

}

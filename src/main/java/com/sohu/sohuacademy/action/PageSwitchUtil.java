/*
 * Routes a tap on a content, section or splash item to the screen it points at. The two
 * columnContentSwitchToggle overloads read the content model's link type index and link value,
 * then switch on the index. Topic, brand-section and common-section types open list or detail
 * activities, serial and video types open the video detail screen, and the link type fires a VIEW
 * intent. moreContentSwitchToggle opens a section's column list by its numeric id, and
 * splashSwitchToggle reuses the content routing for the first content of the splash data. All
 * methods are static and keep no state beyond constants.
 */
package com.sohu.sohuacademy.action;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.sohuacademy.model.NewContentModel;
import com.sohu.sohuacademy.model.RecommendModel;
import com.sohu.sohuacademy.model.SplashDataResultModel;
import com.sohu.sohuacademy.ui.activity.ColumnListActivity;
import com.sohu.sohuacademy.ui.activity.TopicDetailActivity;
import com.sohu.sohuacademy.ui.activity.TopicListActivity;
import com.sohu.sohuacademy.ui.activity.VideoNewDetailActivity;

import java.util.ArrayList;

public class PageSwitchUtil {
    private static final String TAG = PageSwitchUtil.class.getSimpleName();

    //栏目的跳转类型
    public static final int COLUMN_CONTENT_TYPE_1 = 1;
    public static final int COLUMN_CONTENT_TYPE_2 = 2;
    public static final int COLUMN_CONTENT_TYPE_3 = 3;
    public static final int COLUMN_CONTENT_TYPE_6 = 6;

    //更多页面的content的itemview点击类型
    public static final int MORE_CONTENT_TYPE_1 = 1;
    public static final int MORE_CONTENT_TYPE_2 = 2;
    public static final int MORE_CONTENT_TYPE_3 = 3;

    //更多页面的rank的itemview点击类型
    public static final int MORE_SPLASH_TYPE_1 = 1;
    public static final int MORE_SPLASH_TYPE_2 = 2;
    public static final int MORE_SPLASH_TYPE_3 = 3;
    public static final int MORE_SPLASH_TYPE_4 = 4;

    // 内容的跳转类型 (linkTypeIndex)
    public static final int TOPIC_ID = 0;
    public static final int BRAND_SECTION_ID = 1;
    public static final int COMMON_SECTION_ID = 2;
    public static final int SERIAL_ID = 3;
    public static final int VIDEO_ID = 4;
    public static final int LINK = 5;//外链


    /**
     * Variant that carries fromWhere to the video detail screen; fromWhere is passed on only in
     * the serial branch, and every other branch behaves as in the three-argument overload.
     * sectionModel is not read here, so callers may pass null.
     */
    public static void columnContentSwitchToggle(Context context, RecommendModel sectionModel, NewContentModel contentModel, String fromWhere) {
        // A null context or content model logs and returns without opening anything; sectionModel
        // is not part of this check.
        if (null == context || null == contentModel) {
            LogUtils.e(TAG, "(context == null) || (sectionModel == null) || (contentModel == null)");
            return;
        }

        int linkType = contentModel.getLinkTypeIndex();

        String linkValue = contentModel.getLinkValue();

        String title = contentModel.getName();

        String sectionName = title;// 标签名字

        LogUtils.d(TAG, " linkValue :" + linkValue);
        LogUtils.d(TAG, " linkTypeIndex :" + linkType);

        // Each branch except serial and video first requires a non-blank link value, so an empty
        // or whitespace-only value leaves the tap without effect.
        switch (linkType) {
            case TOPIC_ID:
                if (StringUtils.isNotBlank(linkValue)) {
                    // For a topic the link value holds the numeric id, e.g. "105" becomes 105L
                    // before the topic list opens.
                    long Id = StringUtils.stringToLong(linkValue);
                    TopicListActivity.startActivity(context, Id);
                }
                break;
            case BRAND_SECTION_ID:

                if (StringUtils.isNotBlank(linkValue)) {
                    TopicDetailActivity.startActivity(context, linkValue, sectionName);
                }
                break;
            case COMMON_SECTION_ID:

                if (StringUtils.isNotBlank(linkValue)) {
                    ColumnListActivity.startActivity(context, linkValue, sectionName);
                }
                break;
            case SERIAL_ID:


                LogUtils.d(TAG, "nodeid :" + contentModel.getLinkValue());

                // Serial content has no blank check: the link value itself is converted to the id
                // passed to the detail screen, together with fromWhere.
                VideoNewDetailActivity.startVideoDetailActivity(context,
                        StringUtils.stringToLong(contentModel.getLinkValue()),fromWhere);

                break;
            case VIDEO_ID:

                LogUtils.d(TAG, "nodeid :" + contentModel.getNodeId() + "\ncontentid : " + contentModel.getLinkValue());

                // Video content needs two ids: the node id from the model and the content id
                // parsed from the link value.
                VideoNewDetailActivity.startVideoDetailActivity(context,
                        contentModel.getNodeId(),
                        StringUtils.stringToLong(contentModel.getLinkValue()));

                break;
            case LINK:
                if (StringUtils.isNotBlank(linkValue)) {

                    // Plain VIEW intent, so the system picks the handler for the URI scheme of
                    // linkValue; with no handler the tap opens nothing.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(linkValue);
                    intent.setData(content_url);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LogUtils.e(TAG, "no activity for link : " + linkValue, e);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Same routing as the four-argument overload, except that the serial branch opens the video
     * detail screen without a fromWhere value.
     */
    public static void columnContentSwitchToggle(Context context, RecommendModel sectionModel, NewContentModel contentModel) {
        if (null == context || null == contentModel) {
            LogUtils.e(TAG, "(context == null) || (sectionModel == null) || (contentModel == null)");
            return;
        }

        int linkType = contentModel.getLinkTypeIndex();

        String linkValue = contentModel.getLinkValue();

        String title = contentModel.getName();

        String sectionName = title;// 标签名字

        LogUtils.d(TAG, " linkValue :" + linkValue);
        LogUtils.d(TAG, " linkTypeIndex :" + linkType);

        switch (linkType) {
            case TOPIC_ID:
                if (StringUtils.isNotBlank(linkValue)) {
                    long Id = StringUtils.stringToLong(linkValue);
                    TopicListActivity.startActivity(context, Id);
                }
                break;
            case BRAND_SECTION_ID:

                if (StringUtils.isNotBlank(linkValue)) {
                    TopicDetailActivity.startActivity(context, linkValue, sectionName);
                }
                break;
            case COMMON_SECTION_ID:

                if (StringUtils.isNotBlank(linkValue)) {
                    ColumnListActivity.startActivity(context, linkValue, sectionName);
                }
                break;
            case SERIAL_ID:


                LogUtils.d(TAG, "nodeid :" + contentModel.getLinkValue());

                VideoNewDetailActivity.startVideoDetailActivity(context,
                        StringUtils.stringToLong(contentModel.getLinkValue()));

                break;
            case VIDEO_ID:

                LogUtils.d(TAG, "nodeid :" + contentModel.getNodeId() + "\ncontentid : " + contentModel.getLinkValue());

                VideoNewDetailActivity.startVideoDetailActivity(context,
                        contentModel.getNodeId(),
                        StringUtils.stringToLong(contentModel.getLinkValue()));

                break;
            case LINK:
                if (StringUtils.isNotBlank(linkValue)) {

                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(linkValue);
                    intent.setData(content_url);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LogUtils.e(TAG, "no activity for link : " + linkValue, e);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Checks the same null preconditions and then delegates, so rank items open the same column
     * list as other more-page items.
     */
    public static void moreRankContentSwitchToggle(Context context, RecommendModel sectionModel) {
        if (null == context || null == sectionModel) {
            LogUtils.e(TAG, "(context == null) || (sectionModel == null) ");
            return;
        }

        moreContentSwitchToggle(context, sectionModel);
    }

    public static void moreContentSwitchToggle(Context context, RecommendModel sectionModel) {
        if (null == context || null == sectionModel) {
            LogUtils.e(TAG, "(context == null) || (sectionModel == null) ");
            return;
        }

        String title = sectionModel.getName();
        long id = sectionModel.getId();
        // The numeric id is turned into the string id the column list takes, e.g. id 42 becomes
        // "42", with the section name as title.
        ColumnListActivity.startActivity(context, String.valueOf(id), title);
    }


    /**
     * Takes an Activity rather than a Context so it can refuse to navigate from a screen that is
     * already finishing.
     */
    public static void splashSwitchToggle(Activity context, SplashDataResultModel model) {
        if (context == null || model == null) {

            LogUtils.e(TAG, "(context == null) || (model == null)");
            return;
        }

        if (context.isFinishing()) {
            LogUtils.e(TAG, "context.isFinishing()");
            return;
        }

        LogUtils.e(TAG, "splashSwitchToggle");

        ArrayList<NewContentModel> contentModels = model.getContents();
        // A null or empty content list gives size 0 and no navigation; otherwise only the first
        // content is routed and the rest are ignored.
        int size = ListUtils.isEmpty(contentModels) ? 0 : contentModels.size();
        if (size > 0) {

            LogUtils.e(TAG, "splashSwitchToggle size > 0");

            NewContentModel temp = contentModels.get(0);
            LogUtils.e(TAG, "splashSwitchToggle temp : " + temp);
            // No section model is passed because the content routing does not read it; the
            // "PARAMS_FROM_SPLASH" marker reaches the video detail screen only for serial content.
            PageSwitchUtil.columnContentSwitchToggle(context, null, temp, "PARAMS_FROM_SPLASH");
        }

    }
}

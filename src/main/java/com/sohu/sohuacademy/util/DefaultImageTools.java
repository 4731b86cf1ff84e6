/*
 * Lazily loads placeholder bitmaps from drawable resources and caches each one in a static field,
 * so later calls return the same Bitmap object for as long as the class stays loaded. Each getter
 * loads its resource on its first call and uses the Context passed on that call; contexts passed
 * later are ignored. A getter whose load returns null tries again on its next call. Several
 * getters load the same drawable into separate fields, while the column-detail and topic-detail
 * portrait getters share one field and therefore return the same instance.
 */
package com.sohu.sohuacademy.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.sohu.sdk.common.toolbox.ImageUtils;
import com.sohu.sohuacademy.R;

public class DefaultImageTools {

    private static Bitmap mUserHeadDefaultBitmap;
    private static Bitmap mTopicDetailDefaultBitmap;
    private static Bitmap mColumnDetailPortBitmap;
    private static Bitmap mHorizontalDefaultBitmap;
    private static Bitmap mRecommandDefaultBitmap;
    private static Bitmap mRecommendHorTopicBitmap;
    private static Bitmap mRecommendRecordBitmap;
    private static Bitmap mRecommendColumnListBitmap;
    private static Bitmap mDefaultVideoBitmap;
    private static Bitmap mNoticeEmptyBitmap;
    private static Bitmap mNoticeErrorBitmap;

    /**
     * Placeholder shown for a network error notice.
     */
    public static Bitmap getNoticeErrorBitmap(Context context){
        if(mNoticeErrorBitmap==null){
            mNoticeErrorBitmap = ImageUtils.getBitmapFromRes(context,R.drawable.icon_network);
        }
        return mNoticeErrorBitmap;
    }

    /**
     * Placeholder shown for an empty-content notice.
     */
    public static Bitmap getNoticeEmptyBitmap(Context context){
        if(mNoticeEmptyBitmap==null){
            mNoticeEmptyBitmap = ImageUtils.getBitmapFromRes(context,R.drawable.icon_empty);
        }
        return mNoticeEmptyBitmap;
    }

    public static Bitmap getDefaultVideoBitmap(Context context){
        if(mDefaultVideoBitmap==null){
            mDefaultVideoBitmap = ImageUtils.getBitmapFromRes(context, R.drawable.icon_port_default_bg);
        }
        return mDefaultVideoBitmap;
    }

    public static Bitmap getRecommendRecordDefaultVideoBitmap(Context context){
        if(mRecommendRecordBitmap==null){
            mRecommendRecordBitmap = ImageUtils.getBitmapFromRes(context, R.drawable.icon_port_default_bg);
        }
        return mRecommendRecordBitmap;
    }

    public static Bitmap getRecommendColumnListDefaultVideoBitmap(Context context){
        if(mRecommendColumnListBitmap==null){
            mRecommendColumnListBitmap = ImageUtils.getBitmapFromRes(context, R.drawable.icon_port_default_bg);
        }
        return mRecommendColumnListBitmap;
    }

    public static Bitmap getRecommendTopicVideoBitmap(Context context){
        if(mRecommendHorTopicBitmap ==null){
            mRecommendHorTopicBitmap = ImageUtils.getBitmapFromRes(context, R.drawable.icon_recommendtopic_default_bg);
        }
        return mRecommendHorTopicBitmap;
    }

    public static Bitmap getRcommandFocusDefaultBitmap(Context context){
        if(mRecommandDefaultBitmap == null){
            mRecommandDefaultBitmap = ImageUtils.getBitmapFromRes(context, R.drawable.icon_focus_default_bg);
        }
        return mRecommandDefaultBitmap;
    }

    public static Bitmap getUserHeadDefaultBitmap(Context context) {
        if (mUserHeadDefaultBitmap == null) {
            mUserHeadDefaultBitmap = ImageUtils.getBitmapFromRes(context, R.drawable.default_user);
        }
        return mUserHeadDefaultBitmap;
    }

    public static Bitmap getTopicDetailItemHorDefaultBitmap(Context context) {
        if (mTopicDetailDefaultBitmap == null) {
            mTopicDetailDefaultBitmap = ImageUtils.getBitmapFromRes(context, R.drawable.icon_topic_default_bg);
        }
        return mTopicDetailDefaultBitmap;
    }

    public static Bitmap getColumnDetailItemPortDefaultBitmap(Context context) {
        if (mColumnDetailPortBitmap == null) {
            mColumnDetailPortBitmap = ImageUtils.getBitmapFromRes(context, R.drawable.icon_port_default_bg);
        }
        return mColumnDetailPortBitmap;
    }

    /**
     * Shares mColumnDetailPortBitmap with getColumnDetailItemPortDefaultBitmap, so whichever of
     * the two runs first loads the bitmap for both.
     */
    public static Bitmap getTopicDetailItemPortDefaultBitmap(Context context) {
        if (mColumnDetailPortBitmap == null) {
            mColumnDetailPortBitmap = ImageUtils.getBitmapFromRes(context, R.drawable.icon_port_default_bg);
        }
        return mColumnDetailPortBitmap;
    }

    /**
     * Loads the same drawable as getRecommendTopicVideoBitmap but caches it in its own field.
     */
    public static Bitmap getHorizontalDefaultBitmap(Context context) {
        if (mHorizontalDefaultBitmap == null) {
            mHorizontalDefaultBitmap = ImageUtils.getBitmapFromRes(context,
                    R.drawable.icon_recommendtopic_default_bg);
        }
        return mHorizontalDefaultBitmap;
    }

}

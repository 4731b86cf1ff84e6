/*
 * Registers video files with the Android media store, removes them by row id or by file path,
 * resolves a file path from a file or content Uri, and turns durations, sizes and upload progress
 * into display strings. The path-based register builds a ContentValues row from the file's
 * metadata and hands it to the values-based register, which inserts into the external video table.
 * toUri and the id-based delete use that same table, so an id taken from a registered Uri with
 * parseId can be deleted again. The formatting helpers share no state; each splits a second count
 * into hours, minutes and seconds.
 */
package com.android.sohu.sdk.common.toolbox;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Video;

/**
 * 视频工具
 *
 */
public class VideoUtils {
    private static final String TAG = VideoUtils.class.getSimpleName();
    /**
     * Holds only the DATA column, so getPath can read the path at column index 0.
     */
    private static final String[] DATA_PATH_PROJECTION = new String[] {
            MediaStore.Video.Media.DATA
    };

    /**
     * 注册视频到媒体库
     * 
     * @param context
     * @param values 视频数据
     * @return 视频Uri
     */
    public static Uri register(Context context, ContentValues values) {
        Uri uri = null;
        // Returns null when values is null or empty, or when insert throws; the exception is
        // logged and not passed on to the caller.
        if (values != null && values.size() != 0) {
            Uri table = Video.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();
            try {
                uri = resolver.insert(table, values);
            } catch (Exception e) {
                LogUtils.w(TAG, e);
            }
        }
        return uri;
    }

    /**
     * 注册视频到媒体库
     * 
     * @param context
     * @param path 文件路径
     * @param duration 时长(毫秒)
     * @return 视频Uri
     */
    public static Uri register(Context context, String path, int duration) {
        Uri uri = null;
        // Nothing is inserted when the file does not exist; the caller then gets null.
        if (FileUtils.isFileExist(path)) {
            ContentValues values = new ContentValues(7);
            String title = FileUtils.getFileNameWithoutExtension(path);
            String ext = FileUtils.getFileExtension(path);
            // DATE_TAKEN is the moment of registration, not the file's own timestamp.
            long time = System.currentTimeMillis();
            long size = FileUtils.getFileSize(path);
            String mime = getMimeType(ext);
            values.put(Video.Media.TITLE, title); // 标题
            values.put(Video.Media.DISPLAY_NAME, title); // 显示的名字
            values.put(Video.Media.DATE_TAKEN, time); // 时间
            values.put(Video.Media.MIME_TYPE, mime); // 类型
            values.put(Video.Media.DATA, path); // 路径
            values.put(Video.Media.SIZE, size); // 大小
            values.put(Video.Media.DURATION, duration); // 时长
            uri = register(context, values);
        }
        return uri;
    }

    /**
     * Only the extension "3gp", in any letter case, gives video/3gpp; every other extension,
     * including an empty or null one, falls back to video/mp4 (for example "MKV" gives video/mp4).
     */
    private static String getMimeType(String ext) {
        String mime = "video/mp4";
        if (!StringUtils.isEmpty(ext)) {
            if (ext.equalsIgnoreCase("3gp")) {
                mime = "video/3gpp";
            }
        }
        return mime;
    }

    /**
     * 从媒体库删除视频
     * 
     * @param context
     * @param id 视频Id
     * @return 是否删除成功
     */
    public static boolean delete(Context context, long id) {
        Uri uri = toUri(id);
        int count = context.getContentResolver().delete(uri, null, null);
        // Success means exactly one row was removed; a missing id gives a count of 0 and returns
        // false.
        return count == 1;
    }

    /**
     * 从媒体库删除视频
     * 
     * @param context
     * @param path 文件路径
     * @return 是否删除成功
     */
    public static boolean delete(Context context, String path) {
        String where = Video.Media.DATA + "=?";
        // Matches the DATA column exactly, and String.valueOf turns a null path into the text
        // "null". If the same path was registered twice, both rows are deleted but the count of 2
        // returns false.
        int count = context.getContentResolver().delete(Video.Media.EXTERNAL_CONTENT_URI, where,
                new String[] {
                        String.valueOf(path)
                });
        return count == 1;
    }

    /**
     * 根据Uri获取视频的路径
     * 
     * @param resolver Content解析器
     * @param uri Uri可以是以"file"开头的，也可以是以"content"开头的
     * @return 文件的路径
     */
    public static String getPath(ContentResolver resolver, Uri uri) {
        String path = null;
        // A file Uri yields its path component directly, a content Uri is looked up in the
        // provider, and any other scheme is logged and returns null.
        if (uri.getScheme().equals("file")) {
            path = uri.getPath();
        } else if (uri.getScheme().equals("content")) {
            Cursor cursor = null;
            try {
                // Returns null when the cursor is null or has no rows; the finally block closes
                // the cursor even if reading the column throws.
                cursor = resolver.query(uri, DATA_PATH_PROJECTION, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(0);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            LogUtils.w(TAG, "非法的Url");
        }
        return path;
    }

    /**
     * 视频Id转换为Uri
     * 
     * @param dbRowId 视频Id
     * @return 视频Uri
     */
    public static Uri toUri(long dbRowId) {
        // Appends the row id to the external video table Uri; for example, id 42 gives that Uri
        // with "/42" at the end.
        return ContentUris.withAppendedId(Video.Media.EXTERNAL_CONTENT_URI, dbRowId);
    }

    /**
     * Uri转换为Id
     * 
     * @param uri 视频Uri
     * @return 视频Id
     */
    public static long parseId(Uri uri) {
        return ContentUris.parseId(uri);
    }

    /**
     * 根据毫秒单位的时长返回时长的格式字符串(mm:ss 或 hh:mm:ss)
     *
     * @param milliseconds 时长，单位毫秒
     * @param check 为true时，秒数为0则显示为1
     * @return 格式字符串
     */
    public static String getDurationFormatString(int milliseconds, boolean check) {
        int seconds = milliseconds / 1000;
        // Any positive value under one second counts as 1 s, so 999 ms gives "00:01" while 0 ms
        // gives "00:00". As a worked case, 3725000 ms is 3725 s, which is 62 min, so the result is
        // 1 h 2 min 5 s, shown as "01:02:05".
        if (milliseconds < 1000 && milliseconds > 0) {
            seconds = 1;
        }
        int minutes = seconds / 60;
        int hours = minutes / 60;
        minutes = minutes % 60;
        seconds = seconds % 60;
        // With check set, a zero seconds field becomes 1 even for whole minutes: 120000 ms shows
        // "02:01" and 0 ms shows "00:01".
        if (check) {
            if (0 == seconds) {
                seconds = 1;
            }
        }
        String dura;
        if (hours == 0) {
            dura = String.format("%02d:%02d", minutes, seconds);
        } else {
            dura = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return dura;
    }

    /**
     * 根据秒单位的时长返回时长的格式字符串(hh:mm:ss)
     *
     * @param seconds 时长，单位秒
     * @return 格式字符串，如"01:07:53”
     */
    public static String getDurationFormatStringWithSec(int seconds) {
        // For example, 4073 s is 67 min, which gives 1 h 7 min 53 s and "01:07:53"; under an hour
        // the hour field is dropped, so 65 s gives "01:05".
        int minutes = seconds / 60;
        int hours = minutes / 60;
        minutes = minutes % 60;
        seconds = seconds % 60;

        String duration;
        if (hours == 0) {
            duration = String.format("%02d:%02d", minutes, seconds);
        } else {
            duration = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return duration;
    }

    /**
     * 根据字节长度(byte)返回长度的格式字符串<br>
     * 如：视频大小
     *
     * @param size 视频大小，单位字节
     * @return 格式字符串，单位B,KB,MB,GB,TB
     */
    public static String getSizeFormatString(long size) {
        final long TB = 1024l * 1024 * 1024 * 1024;
        final long GB = 1024l * 1024 * 1024;
        final long MB = 1024l * 1024;
        final long KB = 1024l;
        float fSize;
        String info;

        // The comparisons are strict, so exactly 1024 bytes stays "1024B" and exactly 1 MB shows
        // "1024.0KB", while 1536 bytes gives "1.5KB". String.format uses the default locale, so
        // the decimal separator can differ.
        if (size > TB) {
            fSize = (size / (float) TB);
            info = String.valueOf(String.format("%.1f", fSize)) + "TB";
        } else if (size > GB) {
            fSize = (size / (float) GB);
            info = String.valueOf(String.format("%.1f", fSize)) + "GB";
        } else if (size > MB) {
            fSize = size / (float) MB;
            info = String.valueOf(String.format("%.1f", fSize)) + "MB";
        } else if (size > KB) {
            fSize = (size / (float) KB);
            info = String.valueOf(String.format("%.1f", fSize)) + "KB";
        } else {
            info = String.valueOf(String.valueOf(size)) + "B";
        }
        return info;
    }

    /**
     * 根据百分比和byte返回进度字符串<br>
     * 如：视频上传的进度（百分比）和视频总大小
     *
     * @param progress 显示当前的百分比
     * @param totalSize 当前视频的总大小
     * @return 进度字符串
     */
    public static String getProgressString(int progress, long totalSize) {
        String ret = progress + "%";
        // A size of zero or less leaves only the percentage. For example, 45 and 2097152 give "45%
        // 2.0MB".
        if (totalSize > 0) {
            ret = ret + " " + getSizeFormatString(totalSize);
        }
        return ret;
    }


    /**
     * 根据毫秒单位的时长返回给用户看到的时长字符串<br/>
     * 不足1秒的正时长显示为1秒<br>
     *
     * @param milliseconds 时长，单位毫秒
     * @return 时长字符串，——是个自然的文字描述，如"1时7分53秒”<br>
     */
    public static String getDurationFormatNoticeString(int milliseconds) {
        int seconds = milliseconds / 1000;
        // Uses the same rounding as getDurationFormatString but without zero padding, and minutes
        // always appear: 999 ms gives "0分1秒" and 3725000 ms gives "1时2分5秒".
        if (milliseconds < 1000 && milliseconds > 0) {
            seconds = 1;
        }
        int minutes = seconds / 60;
        int hours = minutes / 60;
        minutes = minutes % 60;
        seconds = seconds % 60;
        String dura;
        if (hours == 0) {
            dura = String.format("%d分%d秒", minutes, seconds);
        } else {
            dura = String.format("%d时%d分%d秒", hours, minutes, seconds);
        }
        return dura;
    }

}

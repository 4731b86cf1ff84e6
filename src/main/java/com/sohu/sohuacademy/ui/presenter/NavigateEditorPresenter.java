/*
 * Fetches the splash image named by a SplashDataResultModel, scales it to the screen and keeps it
 * as a JPEG in the app's private files for the loading page shown before the main screen.
 * downLoadEditorImage resolves the activity from a weakly held fragment on the caller's thread,
 * then a background thread downloads and decodes the image, replaces the stored file and records
 * the image URL in preferences. getLoadingEditorImage reads that file back later, and the static
 * helpers check for it, delete it, or clear the saved URL. The file name and preference accessors
 * match NavigateAdvertPresenter's, so a download by either class replaces the image the other one
 * reads.
 */
package com.sohu.sohuacademy.ui.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.sohu.sdk.common.toolbox.BitmapUtil;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.sohuacademy.http.HttpDelegate;
import com.sohu.sohuacademy.http.RemoteException;
import com.sohu.sohuacademy.model.SplashDataResultModel;
import com.sohu.sohuacademy.preference.PreferenceTools;
import com.sohu.sohuacademy.ui.fragment.NavigateEditorFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

/**
 *  进入主界面之间的生图页面加载样式
 */
public class NavigateEditorPresenter {
    private static final String TAG = NavigateEditorPresenter.class.getSimpleName();

    /**
     * Shared name of the stored image inside the app's files directory; NavigateAdvertPresenter
     * reads and writes the same file.
     */
    private static final String SOHU_NAV_LOADING_IMAGE = "sohu_nav_loading_image.jpg";

    private static final int DOWNLOAD_BYTES_SIZE = 1024 * 10;

    /**
     * Weak reference so a destroyed fragment can be collected; every instance method checks it,
     * and its activity, before doing any work.
     */
    private WeakReference<NavigateEditorFragment> fragmentReference;

    public NavigateEditorPresenter(final NavigateEditorFragment fragment) {
        this.fragmentReference = new WeakReference<NavigateEditorFragment>(fragment);
    }

    /**
     *  在后台线程下载图片
     *
     * @param imageModel
     * @param screenWidth
     *          PX像素
     * @param screenHeight
     *          PX像素
     */
    public void downLoadEditorImage(final SplashDataResultModel imageModel, final int screenWidth, final int screenHeight) {
        // With no fragment or no attached activity, nothing is fetched and the stored image and
        // URL stay as they were.
        if (null == fragmentReference.get() || null == fragmentReference.get().getActivity()) {
            LogUtils.e(TAG, "fragmentReference.get() == null || fragmentReference.get().getActivity() !!!!");
            return;
        }

        // The context is taken here: the fragment may be gone when the thread runs.
        final Context context = fragmentReference.get().getActivity();
        // Each call starts its own thread at the lowest priority and returns at once; the fragment
        // is not told when the download finishes or fails.
        Thread downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.e(TAG, "downloadImage starts !!!");
                downloadImage(context, imageModel, screenWidth, screenHeight);
            }
        });
        downloadThread.setPriority(Thread.MIN_PRIORITY);
        downloadThread.start();
    }

    /**
     *  下载图片 并保存到本地
     *
     * @param context
     * @param imageModel
     * @param screenHeight
     * @param screenWidth
     */
    private void downloadImage(final Context context, final SplashDataResultModel imageModel,
                               final int screenWidth, final int screenHeight) {
        if (null == context) {
            return;
        }

        Bitmap bitmap = null;

        // ------ 网络加载图片（直接从网络加载）
        // 1. 加载到内存
        byte[] bytes = null;
        try {
            // A RemoteException is only logged; bytes then stays null and every later step is
            // skipped, leaving the previous file and URL in place.
            bytes = HttpDelegate.getData(imageModel.getImage());
        } catch (RemoteException e) {
            LogUtils.e(TAG, "downloadImage SohuTvHttpException break out !!!", e);
        }

        // 2. 对获取到的数据，使用[等比缩放]的方式进行优化
        if (null != bytes) {
            BitmapFactory.Options options = BitmapUtil.getOptionsForByteArray(bytes);
            // Scales the decode toward the given screen size in pixels; if it returns null,
            // nothing below runs.
            bitmap = BitmapUtil.getBitmapByByteArray(bytes, options, screenWidth, screenHeight);
        }

        // Deleting comes only after a bitmap was decoded, so a failed download never removes the
        // image saved by an earlier run.
        if (null != bitmap) {
            // 1. 删除以前的图片
            deleteLastDownloadImage(context);

            // 2. 保存本次图片到本地
            FileOutputStream fileOutputStream = null;
            // The bitmap is written as JPEG at quality 100 through a private-mode stream; write
            // errors are logged and swallowed, so the URL is still saved afterwards even if the
            // file is missing or incomplete.
            try {
                fileOutputStream = context.openFileOutput(SOHU_NAV_LOADING_IMAGE, Context.MODE_PRIVATE);
                if (fileOutputStream != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    LogUtils.d(TAG, "downloadImage is success");
                }
            } catch (FileNotFoundException e) {
                LogUtils.e(TAG, "downloadImage FileNotFoundException break out !!!", e);
            } catch (Exception e) {
                LogUtils.e(TAG, "downloadImage Exception break out !!!", e);
            } finally {
                if (null != fileOutputStream) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception e) {
                        LogUtils.e(TAG, "downloadImage outStream close Exception break out !!!", e);
                    }
                }
            }

            // 3. 保存配置数据
            saveEditorConfigData(context, imageModel);
        }
    }

    /**
     * Context.deleteFile reports a missing file by returning false, so this can be called whether
     * or not an image is stored.
     */
    public static void deleteLastDownloadImage(final Context context) {
        try {
            context.deleteFile(SOHU_NAV_LOADING_IMAGE);
        } catch (Exception e) {
            LogUtils.e(TAG, "deleteLastDownloadImage Exception break out !!!", e);
        }
    }

    public static boolean isEditorImageExist(final Context context) {
        boolean bExist = false;
        // The path is inside the app's files directory; the check reads the file system on every
        // call.
        File file = context.getFileStreamPath(SOHU_NAV_LOADING_IMAGE);
        if (null != file && file.exists()) {
            bExist = true;
        }

        return bExist;
    }

    /**
     * Reads the stored JPEG on the caller's thread and decodes it at full size with no scaling;
     * returns null when the fragment or activity is gone, the file does not exist, or decoding
     * fails.
     */
    public Bitmap getLoadingEditorImage() {
        Bitmap bitmap = null;

        if (null == fragmentReference.get() || null == fragmentReference.get().getActivity()) {
            LogUtils.e(TAG, "fragmentReference.get() == null || fragmentReference.get().getActivity() !!!!");
            return bitmap;
        }

        Context context = fragmentReference.get().getActivity();
        if (!isEditorImageExist(context)) {
            return bitmap;
        }

        FileInputStream fis = null;
        // Besides exceptions, OutOfMemoryError is also caught here, so an oversized image gives
        // null rather than a crash, and each failure path asks for a garbage collection.
        try {
            fis = context.openFileInput(SOHU_NAV_LOADING_IMAGE);
            if (null != fis) {
                bitmap = BitmapFactory.decodeStream(fis);
            }
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG, "FileNotFoundException break exception !!!", e);
            System.gc();
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception break exception !!!", e);
            System.gc();
        } catch (OutOfMemoryError e) {
            LogUtils.e(TAG, "OutOfMemoryError break exception !!!", e);
            System.gc();
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (Exception e) {
                    LogUtils.e(TAG, "Exception break exception !!!", e);
                }
            }
        }

        return bitmap;
    }

    /**
     *  保存生图数据结果
     *
     * @param model
     */
    private void saveEditorConfigData(final Context context, final SplashDataResultModel model) {
        if (null == context) {
            return;
        }

        LogUtils.d(TAG, "saveEditorConfigData url : " + model.getImage());

        // Example: stored "x.jpg" and model "y.jpg" have different hashes, so "y.jpg" is written;
        // if the model's URL equals the stored one the hashes match and an empty string is written
        // instead; a blank URL also writes an empty string.
        boolean bUrlNeedSave = (null != model && StringUtils.isNotBlank(model.getImage())
                && PreferenceTools.getLoadingEditorImageUrl(context).hashCode() != model.getImage().hashCode());
        PreferenceTools.updateLoadingEditorImageUrl(context, bUrlNeedSave ? model.getImage() : "");
    }

    /**
     *  清空已保存的生图URL
     *
     * @param context
     */
    public static void resetEditorConfigData(final Context context) {
        // Clears only the saved URL; the stored image file stays until deleteLastDownloadImage
        // removes it.
        PreferenceTools.updateLoadingEditorImageUrl(context, "");
    }
}

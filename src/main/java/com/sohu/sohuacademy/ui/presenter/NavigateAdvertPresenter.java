/*
 * Downloads an advert image for the screen shown before the main interface, scales it to the
 * screen size, stores it as a JPEG in the app's private files, and later reads it back as a
 * bitmap. downLoadEditorImage takes the activity from the weakly held fragment and hands the work
 * to a background thread. That thread fetches the bytes over HTTP, decodes them, replaces the
 * stored file and then updates the saved image URL preference. getLoadingEditorImage and the
 * static helpers use the same file name, so a later launch can show the image saved by an earlier
 * download. The file name and the preference accessors are the same ones NavigateEditorPresenter
 * uses, so both classes share one stored image.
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
import com.sohu.sohuacademy.model.EditorLoadingImageModel;
import com.sohu.sohuacademy.preference.PreferenceTools;
import com.sohu.sohuacademy.ui.fragment.NavigateAdvertFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

/**
 *  进入主界面之间的广告长图界面presenter
 */
public class NavigateAdvertPresenter {
    private static final String TAG = NavigateAdvertPresenter.class.getSimpleName();

    /**
     * Name of the file in the app's private files directory; every read, write, delete and
     * existence check in this class uses it, and NavigateEditorPresenter uses the same name.
     */
    private static final String SOHU_NAV_LOADING_IMAGE = "sohu_nav_loading_image.jpg";

    private static final int DOWNLOAD_BYTES_SIZE = 1024 * 10;

    /**
     * Held weakly so the presenter does not keep a closed fragment alive; each instance method
     * checks both the fragment and its activity before using them.
     */
    private WeakReference<NavigateAdvertFragment> fragmentReference;

    public NavigateAdvertPresenter(final NavigateAdvertFragment fragment) {
        this.fragmentReference = new WeakReference<NavigateAdvertFragment>(fragment);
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
    public void downLoadEditorImage(final EditorLoadingImageModel imageModel,
                                    final int screenWidth, final int screenHeight) {
        // Returns without starting a thread when the fragment has been collected or is no longer
        // attached to an activity, so no download happens.
        if (null == fragmentReference.get() || null == fragmentReference.get().getActivity()) {
            LogUtils.e(TAG, "fragmentReference.get() == null || fragmentReference.get().getActivity() !!!!");
            return;
        }

        // The context is taken here: the fragment may be gone when the thread runs.
        final Context context = fragmentReference.get().getActivity();
        // A new thread is made on each call and started at the lowest priority; this method
        // returns at once and reports no result back to the fragment.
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
    private void downloadImage(final Context context, final EditorLoadingImageModel imageModel,
                               final int screenWidth, final int screenHeight) {
        if (null == context) {
            return;
        }

        Bitmap bitmap = null;

        // ------ 网络加载图片（直接从网络加载）
        // 1. 加载到内存
        byte[] bytes = null;
        try {
            // On RemoteException bytes stays null, so no bitmap is built, the old file is kept and
            // the preference is left unchanged.
            bytes = HttpDelegate.getData(imageModel.getImage());
        } catch (RemoteException e) {
            LogUtils.e(TAG, "downloadImage SohuTvHttpException break out !!!", e);
        }

        // 2. 对获取到的数据，使用[等比缩放]的方式进行优化
        if (null != bytes) {
            BitmapFactory.Options options = BitmapUtil.getOptionsForByteArray(bytes);
            // Decodes with the screen size in pixels as the target; a null result, like a failed
            // fetch, skips all of the saving below.
            bitmap = BitmapUtil.getBitmapByByteArray(bytes, options, screenWidth, screenHeight);
        }

        // The old file is removed only once a new bitmap is in hand, so a failed fetch or decode
        // keeps the previous image on disk.
        if (null != bitmap) {
            // 1. 删除以前的图片
            deleteLastDownloadImage(context);

            // 2. 保存本次图片到本地
            FileOutputStream fileOutputStream = null;
            // Errors while opening or writing are caught and logged, so the preference update
            // after this block still runs even when the file could not be written.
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
     * Context.deleteFile returns false instead of throwing when the file is absent, so calling
     * this with nothing stored is harmless; any other exception is only logged.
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
        // getFileStreamPath resolves the name inside the app's files directory, and each call
        // checks the file system again.
        File file = context.getFileStreamPath(SOHU_NAV_LOADING_IMAGE);
        if (null != file && file.exists()) {
            bExist = true;
        }
        return bExist;
    }

    /**
     * Decodes the stored file on the calling thread at full size, without the scaling used when
     * saving; returns null when the fragment or activity is gone, the file is missing, or decoding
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
        // OutOfMemoryError is caught along with exceptions, so an image that is too large yields
        // null instead of crashing; each failure path also requests a garbage collection.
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
    private void saveEditorConfigData(final Context context, final EditorLoadingImageModel model) {
        if (null == context) {
            return;
        }

        // Worked cases: stored "a.jpg" and model "b.jpg" give different hashes, so "b.jpg" is
        // written; the same URL gives equal hashes, so an empty string is written; a null model or
        // a blank URL also writes an empty string.
        boolean bUrlNeedSave = (null != model && StringUtils.isNotBlank(model.getImage())
                && PreferenceTools.getLoadingEditorImageUrl(context).hashCode() != model.getImage().hashCode());
        PreferenceTools.updateLoadingEditorImageUrl(context, bUrlNeedSave ? model.getImage() : "");
    }
}

package com.sohu.sohuacademy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.FileUtils;
import com.sohu.http.center.tools.CacheUtils;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.preference.PreferenceTools;
import com.sohu.sohuacademy.standin.ApiHost;
import com.sohu.sohuacademy.standin.ApiServer;
import com.sohu.sohuacademy.ui.activity.UserSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

/**
 * The settings screen against the stand-in server on loopback: the mobile-network switch, clearing
 * the caches, and the version check, download and install of an update.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {

    /**
     * Some tests stop and start the server again, which replaces this field, so tearDown stops the
     * latest one.
     */
    private ApiServer server;
    /**
     * Each open call replaces this with a new activity. The next test step reads from the newest
     * one.
     */
    private UserSettingActivity activity;

    @Before
    public void setUp() throws Exception {
        // Set before any screen exists, so code that reads Environment.getExternalStorageState
        // sees storage as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = ApiHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As UserSettingActivity.startAct opens it: no extras. */
    private void open() {
        activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
    }

    private TextView text(int rowId, int viewId) {
        // Setting rows are included layouts that share child ids, so the lookup is narrowed to the
        // row first.
        return (TextView) activity.findViewById(rowId).findViewById(viewId);
    }

    private void tap(int rowId) {
        // The click goes to the row's container view, not to the row root.
        activity.findViewById(rowId).findViewById(R.id.container).performClick();
    }

    private void await(Callable<Boolean> done) throws Exception {
        assertTrue(ApiHost.idleUntil(done, 10000));
    }

    private void awaitNewVersionRow() throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The tests take a visible itemNamePlus view as the sign that the version check
                // answered with a newer version.
                return text(R.id.updateApkItem, R.id.itemNamePlus).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Taps the update row and the dialog's "更新"; returns the progress dialog that follows. */
    private ProgressDialog tapUpdate() {
        tap(R.id.updateApkItem);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        return clickForProgress(prompt);
    }

    /**
     * Clicks the dialog's negative button, which reaches its listener through the looper, and runs
     * the looper only until the progress dialog shows (the download's own answers still wait).
     */
    private static ProgressDialog clickForProgress(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Tasks run one at a time, and the loop stops as soon as a ProgressDialog is the latest
        // dialog, so later download answers stay queued. After 100 tasks without one, the cast
        // below fails.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return (ProgressDialog) ShadowDialog.getLatestDialog();
    }

    /** Where UpdateController keeps the APK of this URL. */
    private File apkFile(String url) {
        // This must build the same name the app derives from the download URL, so callers pass
        // exactly the URL the server offers.
        return new File(Environment.getExternalStorageDirectory(),
                "com.sohu.sohuacademy/update/" + FileUtils.getFilenameForKey(url, ".apk"));
    }

    @Test
    public void theMobileNetworkSwitchPersistsWhereTheDetailScreenReadsIt() {
        open();
        CheckBox toggle = (CheckBox) activity.findViewById(R.id.honeyCombItem).findViewById(R.id.rightToogle);
        // The switch starts checked.
        assertTrue(toggle.isChecked());
        // The click toggles the switch, and it is saved at once.
        toggle.performClick();
        // VideoNewDetailActivity asks this before playing off Wi-Fi
        assertFalse(PreferenceTools.isHoneyCombNotify(activity));
        // A new instance shows the stored value, not a default.
        open();
        assertFalse(((CheckBox) activity.findViewById(R.id.honeyCombItem).findViewById(R.id.rightToogle)).isChecked());
    }

    @Test
    public void clearCacheEmptiesBothFoldersAndShowsTheNewSize() throws Exception {
        // 1.5 MB of data plus 1 MB of images is 2.5 MB in all, which shows as "2MB".
        write(new File(CacheUtils.getDataCacheDir(), "data"), 1536 * 1024);
        write(new File(CacheUtils.getImageCacheDir(), "thumbs/image"), 1024 * 1024);
        open();
        // Waits for the startup version check to answer before the size is read and the cache is
        // cleared.
        awaitNewVersionRow();
        assertEquals("2MB", text(R.id.cacheCleanItem, R.id.itemContent).getText().toString());

        tap(R.id.cacheCleanItem);
        // The dialog shown just after the tap is the loading dialog. Its dismissal marks the end
        // of the clearing.
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        assertEquals(0, CacheUtils.getDataCacheDir().list().length);
        // The image folder is also empty at the top level, so its "thumbs" subfolder is gone too.
        assertEquals(0, CacheUtils.getImageCacheDir().list().length);
        // under 1 MB shows no size
        assertEquals(View.INVISIBLE, text(R.id.cacheCleanItem, R.id.itemContent).getVisibility());
    }

    private static void write(File file, int size) throws Exception {
        // Creates missing parents such as the "thumbs" folder. The file is filled with zero bytes
        // of the given length.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }

    @Test
    public void aNewerVersionRelabelsTheRowAndATapShowsTheUpdateDialog() throws Exception {
        open();
        awaitNewVersionRow();
        // The row shows the offered version name.
        assertEquals("发现新版本：1.0.1", text(R.id.updateApkItem, R.id.itemContent).getText().toString());

        tap(R.id.updateApkItem);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("发现新版本", shadowOf(prompt).getTitle().toString());
        // not forced: it can be put off
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void anEqualVersionIsTheLatestAndATapBeforeAnyAnswerChecksAgain() throws Exception {
        // With the server down, the startup check fails and shows the netError toast, so no answer
        // has been stored when the row is tapped.
        server.stop();
        open();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getString(R.string.netError).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        server = ApiHost.start();
        PackageInfo installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        server.setVersion(installed.versionName + "." + installed.versionCode);

        // With no stored answer, the tap runs a fresh check behind a loading dialog.
        tap(R.id.updateApkItem);
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        // An equal version shows a toast and no alert dialog at all, and the row keeps showing the
        // installed version.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("当前版本：1.0.0", text(R.id.updateApkItem, R.id.itemContent).getText().toString());
    }

    @Test
    public void updateDownloadsTheApkWithProgressInstallsItAndReusesItNextTime() throws Exception {
        // the server offers 1.0.1 (code 2); the device reads the file it serves as that build of
        // this app, signed as the installed one
        server.setVersion("1.0.1.2");
        // The APK path comes from the URL the server offers for 1.0.1.
        File apk = apkFile(server.getBaseUrl() + "/files/sohuacademy-1.0.1.apk");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Arbitrary bytes. The only point is that the installed package and the archive share
        // them.
        Signature key = new Signature(new byte[] {1, 2, 3});
        shadowOf(pm).getInternalMutablePackageInfo("com.sohu.sohuacademy").signatures =
                new Signature[] {key};
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.sohu.sohuacademy";
        archive.versionName = "1.0.1";
        archive.versionCode = 2;
        archive.signatures = new Signature[] {key};
        // From here on, archive info read for that path describes a signed 1.0.1 build of this
        // package.
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);

        open();
        awaitNewVersionRow();
        ProgressDialog progress = tapUpdate();
        assertTrue(progress.isShowing());
        // one main-thread task at a time: the progress reaches the dialog before the install
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        Intent install = null;
        int shown = -1;
        // Sleeps while the looper is idle, giving the download thread time to post. Each task runs
        // alone, so every progress value can be read before the dialog closes. The loop ends at
        // the first started activity or after 10 s.
        for (long end = System.currentTimeMillis() + 10000; install == null && System.currentTimeMillis() < end; ) {
            if (looper.isIdle()) {
                Thread.sleep(10);
                continue;
            }
            looper.runOneTask();
            if (progress.isShowing()) {
                shown = progress.getProgress();
            }
            install = shadowOf(activity).getNextStartedActivity();
        }
        // 100 was the last value seen while the dialog was showing, which shows the full progress
        // reached it before it was dismissed.
        assertEquals(100, shown);
        assertFalse(progress.isShowing());
        assertInstalls(apk, install);
        // The downloaded file is a real zip archive with a manifest entry.
        assertNotNull(new ZipFile(apk).getEntry("AndroidManifest.xml"));

        // the valid APK of the offered version is installed again without a fetch
        server.stop();
        tapUpdate();
        shadowOf(Looper.getMainLooper()).idle();
        assertInstalls(apk, shadowOf(activity).getNextStartedActivity());
    }

    private static void assertInstalls(File apk, Intent install) {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        // The install is a VIEW intent on the file's URI with the package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aFailedDownloadOffersARetryThatFetchesIt() throws Exception {
        open();
        awaitNewVersionRow();
        // The port is kept so the restarted server has the same base URL the app already uses and
        // offered the download from.
        int port = server.getPort();
        server.stop();
        // The download fails with the server down, and the screen then shows a retry dialog with
        // that exact message.
        tapUpdate();
        await(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
                return latest.isShowing() && "更新失败，是否重试？".equals(shadowOf(latest).getMessage().toString());
            }
        });
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();

        server = ApiServer.start(port);
        // The retry dialog's negative button starts the download again, this time against the
        // restarted server.
        final ProgressDialog progress = clickForProgress(retry);
        assertTrue(progress.isShowing());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !progress.isShowing();
            }
        });
        File apk = apkFile(server.getBaseUrl() + "/files/sohuacademy-1.0.1.apk");
        assertNotNull(new ZipFile(apk).getEntry("AndroidManifest.xml"));
        // the device does not read this file as a build of this app, so nothing is installed
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

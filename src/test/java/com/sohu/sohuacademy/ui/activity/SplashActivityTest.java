package com.sohu.sohuacademy.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.action.IntentTools;
import com.sohu.sohuacademy.preference.PreferenceTools;
import com.sohu.sohuacademy.receiver.NetStateChangeReceiver;
import com.sohu.sohuacademy.standin.ApiHost;
import com.sohu.sohuacademy.standin.ApiServer;
import com.sohu.sohuacademy.system.AppContext;
import com.sohu.sohuacademy.system.CrashHandler;
import com.sohu.sohuacademy.ui.fragment.NavigateAdvertFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app's start as the host makes it: SohuApplication, then the launcher SplashActivity against
 * the stand-in server on loopback. The app's clock stands still while the server answers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static File storedImage() {
        return RuntimeEnvironment.getApplication().getFileStreamPath("sohu_nav_loading_image.jpg");
    }

    private static String storedUrl() {
        return PreferenceTools.getLoadingEditorImageUrl(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the main thread, its clock standing still, until the splash has the server's answer (or
     * failure): it then schedules its move 1.2 s ahead, beyond its 300 ms progress ticks.
     */
    private static void awaitAnswer() throws Exception {
        assertTrue("no answer", ApiHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(getMainLooper()).getLastScheduledTaskTime().toMillis() >= SystemClock.uptimeMillis() + 1200;
            }
        }, 10000));
    }

    private static void runFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertStarted(Class<?> screen, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /** The first start: the server's splash answer, then the image stored as the app leaves for the home screen. */
    private SplashActivity firstStart() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        awaitAnswer();
        runFor(1200);
        assertStarted(RecommendActivity.class, splash);
        assertTrue(splash.isFinishing());
        assertTrue(ApiHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return storedImage().exists() && !storedUrl().isEmpty();
            }
        }, 10000));
        return splash;
    }

    @Test
    public void firstStartStoresTheSplashImageAndOpensTheHomeScreen() throws Exception {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertFalse(storedImage().exists());
        SplashActivity splash = firstStart();
        assertTrue(storedUrl().startsWith(server.getBaseUrl() + "/img/splash/"));
        assertFalse(splash.getCurrentFragment(NavigateAdvertFragment.TAG).isVisible());
    }

    @Test
    public void theAppStartsWithoutTheVideoSdkNativeLibrary() {
        // no mgpbase is built for this machine: the start still runs to its last step
        List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            receivers.add(wrapper.broadcastReceiver);
        }
        assertTrue(receivers.get(receivers.size() - 1) instanceof NetStateChangeReceiver);
    }

    @Test
    public void lockingTheScreenSendsTheAppToTheBackgroundAndUnlockingBringsItBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, SplashActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        Robolectric.buildActivity(SplashActivity.class).setup();
        runFor(0);
        AppContext appContext = AppContext.getInstance();
        appContext.setEnterId("front");
        BroadcastReceiver screen = appContext.new ScreenStateReceiver();
        screen.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        runFor(0);
        // in the background the enter id is cleared and may be replaced
        assertEquals("", appContext.getEnterId());
        appContext.updateEnterIdIfNeed("back");
        screen.onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        runFor(0);
        appContext.updateEnterIdIfNeed("ignored in front");
        assertEquals("back", appContext.getEnterId());
    }

    /** A start with the image stored, up to the advert page showing it with the countdown. */
    private NavigateAdvertFragment advertStart(SplashActivity splash) throws Exception {
        awaitAnswer();
        runFor(1200);
        NavigateAdvertFragment advert = (NavigateAdvertFragment) splash.getCurrentFragment(NavigateAdvertFragment.TAG);
        assertTrue(advert.isVisible());
        ImageView image = advert.getView().findViewById(R.id.welcome_nav_loading_layout);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, advert.getView().findViewById(R.id.loading_imageview_cutdown_time).getVisibility());
        return advert;
    }

    @Test
    public void startWithTheImageStoredShowsTheAdvertCountingDownThenTheHomeScreen() throws Exception {
        firstStart();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView countdown = advertStart(splash).getView().findViewById(R.id.loading_imageview_cutdown_time);
        List<Integer> digits = new ArrayList<Integer>();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            int digit = shadowOf(countdown.getDrawable()).getCreatedFromResId();
            if (digits.isEmpty() || digits.get(digits.size() - 1) != digit) {
                digits.add(digit);
            }
            runFor(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(Arrays.asList(R.drawable.icon_digital_3, R.drawable.icon_digital_2, R.drawable.icon_digital_1), digits);
        assertEquals(RecommendActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tappingTheAdvertOpensItsSeriesAndTappingTheCountdownSkips() throws Exception {
        firstStart();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advertStart(splash).getView().findViewById(R.id.welcome_nav_loading_layout).performClick();
        Intent series = shadowOf(splash).getNextStartedActivity();
        assertEquals(VideoNewDetailActivity.class.getName(), series.getComponent().getClassName());
        assertEquals(103, series.getLongExtra(IntentTools.EXTRA_SERIES_ID, 0));
        assertEquals("PARAMS_FROM_SPLASH", series.getStringExtra(IntentTools.EXTRA_ACTIVITY_FROM));
        runFor(5000);
        assertNull(shadowOf(splash).getNextStartedActivity());

        SplashActivity skipped = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advertStart(skipped).getView().findViewById(R.id.loading_imageview_cutdown_time).performClick();
        assertStarted(RecommendActivity.class, skipped);
        assertTrue(skipped.isFinishing());
    }

    @Test
    public void serverDownOrSilentStillLeadsToTheHomeScreen() throws Exception {
        server.stop();
        SplashActivity refused = Robolectric.buildActivity(SplashActivity.class).setup().get();
        awaitAnswer();
        runFor(1200);
        assertStarted(RecommendActivity.class, refused);

        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        try {
            ApiHost.pointAppAt("http://127.0.0.1:" + silent.getLocalPort());
            SplashActivity waiting = Robolectric.buildActivity(SplashActivity.class).setup().get();
            runFor(1300);
            assertNull(shadowOf(waiting).getNextStartedActivity());
            runFor(200);
            assertStarted(RecommendActivity.class, waiting);
        } finally {
            silent.close();
        }
        assertFalse(storedImage().exists());
    }

    @Test
    public void aRecreatedSplashHoldsOneEditorAndOneAdvertPage() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.recreate();
        int pages = 0;
        for (Fragment page : splash.get().getSupportFragmentManager().getFragments()) {
            pages += page != null && page.isAdded() ? 1 : 0;
        }
        assertEquals(2, pages);
    }
}

/*
 * openAndPlay opens the detail screen the way the home screen would, through PageSwitchUtil with a
 * series tile for 102, waits until the VideoView has a URL, fires surfaceCreated and waits for the
 * engine to play, so every test starts mid-playback. Helpers find views inside PlayerView by type,
 * drawable or text rather than by id, while tap, hold and rotate inject touches, accelerometer
 * readings and configuration changes, each followed by an idle of the main looper so that posted
 * work runs before assertions. Casting tests share one static TvStandIn and set casting, which
 * makes tearDown leave the TV and wait out the running search.
 */
package com.sohu.sohuacademy.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.cmvsdk.main.MvSdkJar;
import com.sohu.player.SohuMediaPlayer;
import com.sohu.screenshare.ScreenShare;
import com.sohu.screenshare.mediarender.MediaRender;
import com.sohu.screenshare.protocol.ScreenShareProtocol;
import com.sohu.sohuacademy.R;
import com.sohu.sohuacademy.action.PageSwitchUtil;
import com.sohu.sohuacademy.model.NewContentModel;
import com.sohu.sohuacademy.standin.ApiHost;
import com.sohu.sohuacademy.standin.ApiServer;
import com.sohu.sohuacademy.ui.activity.VideoNewDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import standin.ShadowSohuMediaPlayer;
import standin.TvStandIn;

import java.net.DatagramSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The player on the video detail screen: the paid first episode of series 102 plays on the engine
 * stand-in. The test does the window system's part (it fires the surface callbacks) and sends the
 * engine's own events through RecvMessage. Casting goes to a stand-in TV on loopback; each TV search
 * takes its fixed 8 s, and a test that casts waits for its end, so that the next search starts afresh.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerViewTest {

    private ApiServer server;
    private ActivityController<VideoNewDetailActivity> controller;
    private VideoNewDetailActivity activity;
    private PlayerView player;
    /**
     * Static so the TV server is started once and reused by every casting test.
     */
    private static TvStandIn tv;
    /**
     * Set by castToTheTv; tells tearDown it must leave the TV and wait for the search.
     */
    private boolean casting;

    @Before
    public void openAndPlay() throws Exception {
        // The engine is one per process: each test starts with a fresh one (the stand-in's
        // resetter doesn't run between tests by itself).
        ShadowSohuMediaPlayer.reset();
        server = ApiHost.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is reported before the activity starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Marks content 10201 as paid so its episode plays; tearDown turns this back off so later
        // tests start unpaid.
        MvSdkJar.setContentPaid("10201", true);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer must exist before the activity asks for it, or the readings sent by
        // hold have no listener to reach.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // 600500 ms is 10:00.5; the board's total shows it rounded down to 10:00, and the seek
        // test's figure of 41 ms follows from it.
        ShadowSohuMediaPlayer.duration = 600500;
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NewContentModel tile = new NewContentModel();
        tile.setLinkTypeIndex(PageSwitchUtil.SERIAL_ID);
        tile.setLinkValue("102");
        // The app builds the start intent itself; getNextStartedActivity hands that same intent to
        // the controller.
        PageSwitchUtil.columnContentSwitchToggle(home, null, tile);
        controller = Robolectric.buildActivity(VideoNewDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible();
        activity = controller.get();
        player = (PlayerView) activity.findViewById(R.id.player);
        // The surface callback is fired only once the VideoView exists and has its URL.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return video() != null && video().getCurrentUrl() != null;
            }
        });
        surfaceCreated();
        awaitPlaying();
    }

    @After
    public void tearDown() throws Exception {
        if (casting) {
            // The exit button may already be gone, as after a test that left the TV itself.
            if (player.findViewById(R.id.dlnaExistBtn) != null) {
                tap(player.findViewById(R.id.dlnaExistBtn), 1, 1);
            }
            awaitSearchEnd();
        }
        MvSdkJar.setContentPaid("10201", false);
        server.stop();
    }

    private void await(Callable<Boolean> done) throws Exception {
        // Every wait shares the same 10 s limit.
        assertTrue(ApiHost.idleUntil(done, 10000));
    }

    private void awaitPlaying() throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return SohuMediaPlayer.getInstance().isPlaying();
            }
        });
    }

    /** The window system's part: the video's surface is created. */
    private void surfaceCreated() {
        SurfaceHolder holder = video().getHolder();
        // Iterates over a copy because a callback may change the holder's callback list while it
        // runs.
        for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(shadowOf(video()).getFakeSurfaceHolder().getCallbacks())) {
            c.surfaceCreated(holder);
        }
    }

    /** The window system's part: the video's surface is destroyed. */
    private void surfaceDestroyed() {
        SurfaceHolder holder = video().getHolder();
        for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(shadowOf(video()).getFakeSurfaceHolder().getCallbacks())) {
            c.surfaceDestroyed(holder);
        }
    }

    private void engineSends(int what, int arg1) {
        // RecvMessage is called on the class; the idle then delivers whatever it posted to the
        // main looper.
        SohuMediaPlayer.RecvMessage(what, arg1, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks only at direct children and returns the first of the given type, or null if there is
     * none.
     */
    private <T extends View> T child(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
        }
        return null;
    }

    private VideoView video() {
        return child(player, VideoView.class);
    }

    private TextView text(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // Needs an exact match of the full text.
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return (TextView) v;
            }
        }
        return null;
    }

    private List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) group.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    /** The image view in group that shows drawable res. */
    private ImageView image(ViewGroup group, int res) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // Matches by the resource the drawable was created from, so a button that swaps its
            // drawable (pause to play) is found by its current one.
            if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
                    && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == res) {
                return (ImageView) v;
            }
        }
        return null;
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up share one timestamp, a tap with no duration, at coordinates in v's own
        // frame.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PlayDashboard board() {
        return child(player, PlayDashboard.class);
    }

    private boolean boardShown() {
        // The board counts as shown while its top lies above the player's bottom edge.
        return board().getTop() < player.getHeight();
    }

    /** The device is held so that gravity reads x, y on the accelerometer. */
    private void hold(float x, float y) {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Only x and y carry gravity; z stays 0.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {x, y, 0}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The window system's part of a rotation the activity handles itself. */
    private void rotate(String orientation) {
        // The + adds to the current qualifiers; configurationChange then delivers the change to
        // the running activity.
        RuntimeEnvironment.setQualifiers("+" + orientation);
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsTheEpisodeShowsPositionAndDurationAndLoadingOnlyWhileBuffering() throws Exception {
        View loading = activity.findViewById(R.id.loading_view);
        assertEquals(View.INVISIBLE, loading.getVisibility());
        assertTrue(boardShown());
        assertTrue(texts((ViewGroup) player.findViewById(R.id.backBtn).getParent()).contains("Android开发基础 第1课"));
        // 65000 ms reads as "01:05/" beside the 10:00 total from 600500 ms.
        engineSends(6, 65000);
        assertEquals(Arrays.asList("10:00", "01:05/"), texts(board()));
        engineSends(3, 100);
        // The loading view follows the engine's messages: still hidden after 3, shown after 1,
        // hidden again after 7, with playback still running at the end.
        assertEquals(View.INVISIBLE, loading.getVisibility());
        engineSends(1, 0);
        assertEquals(View.VISIBLE, loading.getVisibility());
        engineSends(7, 0);
        assertEquals(View.INVISIBLE, loading.getVisibility());
        assertTrue(SohuMediaPlayer.getInstance().isPlaying());
    }

    @Test
    public void pauseKeepsTheBoardUpAndPlayResumes() throws Exception {
        // The pause icon is found by its drawable; the tap lands at 1, 1 inside it.
        tap(image(board(), R.drawable.port_pause), 1, 1);
        assertFalse(SohuMediaPlayer.getInstance().isPlaying());
        // Six seconds of looper time pass while paused, and the board must still be shown
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(boardShown());
        // The same button now draws port_play, and tapping it brings back port_pause.
        tap(image(board(), R.drawable.port_play), 1, 1);
        assertTrue(SohuMediaPlayer.getInstance().isPlaying());
        assertTrue(image(board(), R.drawable.port_pause) != null);
    }

    @Test
    public void anErrorShowsRetryAndRetryPlaysAgain() throws Exception {
        // After message 9 the retry view shows the internal error text and the retry label.
        engineSends(9, 0);
        PlayRetry retry = child(player, PlayRetry.class);
        assertEquals(Arrays.asList(activity.getString(R.string.player_internal_error), activity.getString(R.string.player_retry)), texts(retry));
        tap(image(retry, R.drawable.obtain_vip_normal), 1, 1);
        assertFalse(player.isRetryShown());
        // Retrying puts up a video whose surface the window has to create again.
        surfaceCreated();
        awaitPlaying();
        // Plays again from the high-rate URL of content 10201 on this run's server.
        assertEquals(server.getBaseUrl() + "/video/10201/high.mp4", video().getCurrentUrl());
    }

    /**
     * The app goes to the background (the window destroys the video's surface) and back: the
     * released video makes way for a new one, which goes on where it was.
     */
    @Test
    public void backFromTheBackgroundANewVideoTakesTheOldOnesPlaceWhereItWas() throws Exception {
        engineSends(6, 65000);
        // The order matters: pause, then the surface is destroyed as the window does for the
        // background, then resume.
        controller.pause();
        surfaceDestroyed();
        controller.resume();
        // Counts VideoView children; exactly one means the released one left and a new one came,
        // with no duplicate.
        int videos = 0;
        for (int i = 0; i < player.getChildCount(); i++) {
            videos += player.getChildAt(i) instanceof VideoView ? 1 : 0;
        }
        assertEquals(1, videos);
        surfaceCreated();
        awaitPlaying();
        // The new video opens at 65000, the last position the engine reported.
        assertEquals(65000, ShadowSohuMediaPlayer.startPos);
    }

    /**
     * The bar rounds the played length down to whole pixels: at 50 s of a 600.5 s video, dragging
     * the thumb back to the start asks for 41 ms before it, which the engine refuses.
     */
    @Test
    public void aSeekMovesThePositionAndASecondSeekWorks() throws Exception {
        // A 50 s position first, so the bar has a played length to round when the thumb is
        // dragged.
        engineSends(6, 50000);
        ImageView thumb = image(board(), R.drawable.port_progressbutton);
        long t = SystemClock.uptimeMillis();
        thumb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        thumb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, -100, 1, 0));
        thumb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, -100, 1, 0));
        awaitPlaying();
        // The refused seek still leaves the video at position 0.
        assertEquals(0, video().getPosition());
        // Taps halfway between the thumb and the board's right edge; the assertion only needs the
        // resulting seek to pass 200000 ms of the 600500.
        tap(board(), thumb.getLeft() + (board().getWidth() - thumb.getLeft()) / 2, 1);
        awaitPlaying();
        assertTrue(video().getPosition() > 200000);
    }

    @Test
    public void inFullScreenTheResolutionMenuSwitchesToTheChosenRateWhereItWas() throws Exception {
        engineSends(6, 120000);
        // The screen switcher requests landscape and hides the pull view; rotate then does the
        // window's part.
        tap(image(board(), R.drawable.port_screenswitcher), 1, 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pullview).getVisibility());
        rotate("land");
        ImageView resolution = image(board(), R.drawable.land_resolution);
        // Taps the board at the icon's position, offset by 2 px, in the board's own coordinates.
        tap(board(), resolution.getLeft() + 2, resolution.getTop() + 2);
        PlayMenu menu = child(player, PlayMenu.class);
        assertEquals(Arrays.asList("480P", "720P", "1080P"), texts(menu));
        tap(text(menu, "720P"), 1, 1);
        // Choosing 720P must switch the URL to one ending in /shigh.mp4 and play it.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return video().getCurrentUrl().endsWith("/shigh.mp4") && SohuMediaPlayer.getInstance().isPlaying();
            }
        });
        assertEquals(null, child(player, PlayMenu.class));
        assertTrue(texts(board()).contains("720P"));
        // The new rate opens at 120000, the position reported before the switch.
        assertEquals(120000, ShadowSohuMediaPlayer.startPos);
    }

    @Test
    public void turnedOnItsSideThePlayerFillsTheScreenAndTheLockHoldsIt() throws Exception {
        // 9.8 along x and 0 along y is the device lying on its side.
        hold(9.8f, 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pullview).getVisibility());
        rotate("land");
        // Tapping the icon shown as port_unlock locks the orientation, so the upright reading that
        // follows must leave it in landscape.
        tap(image(player, R.drawable.port_unlock), 1, 1);
        hold(-1.7f, 9.65f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Tapping the port_lock icon unlocks, and the same upright reading now returns to portrait
        // with the pull view shown.
        tap(image(player, R.drawable.port_lock), 1, 1);
        hold(-1.7f, 9.65f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pullview).getVisibility());
    }

    @Test
    public void inFullScreenASwipeSeeks() throws Exception {
        tap(image(board(), R.drawable.port_screenswitcher), 1, 1);
        rotate("land");
        long t = SystemClock.uptimeMillis();
        video().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Twenty moves 10 px and 10 ms apart, 200 px to the right over 200 ms; the seek they cause
        // must land past 60000 ms.
        for (int i = 1; i <= 20; i++) {
            video().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100 + i * 10, 100, 0));
        }
        video().dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, 300, 100, 0));
        awaitPlaying();
        assertTrue(video().getPosition() > 60000);
    }

    @Test
    public void completionShowsTheNextEpisode() throws Exception {
        // After message 13 the tip names the next episode and the play icon shows; after 3 s of
        // looper time the controller moves on to 10202.
        engineSends(13, 0);
        TextView tip = (TextView) activity.findViewById(R.id.tv_pop_tip2);
        assertEquals(activity.getString(R.string.detail_pop_tip2_next) + "Android开发基础 第2课", tip.getText().toString());
        assertTrue(image(board(), R.drawable.port_play) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "10202".equals(activity.mVideoDetailController.getCurrentVideoContentId());
            }
        });
    }

    /** In full screen the TV button searches for TVs at 127.0.0.1:ssdpPort; the list in its dialog. */
    private ListView searchForTvs(int ssdpPort) {
        // Both properties are set before the TV button is tapped, because the search reads them
        // when it starts.
        System.setProperty("cybergarage.ssdp.host", "127.0.0.1");
        System.setProperty("cybergarage.ssdp.port", String.valueOf(ssdpPort));
        tap(image(board(), R.drawable.port_screenswitcher), 1, 1);
        rotate("land");
        tap(player.findViewById(R.id.dlnaBtn), 1, 1);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        return (ListView) dialog.getView().findViewById(R.id.device_search_list);
    }

    /** The dialog lists the TV by its friendly name; choosing it casts until the TV reports playing. */
    private void castToTheTv() throws Exception {
        if (tv == null) {
            // The TV server is created once and reused by later casting tests.
            tv = new TvStandIn("Lounge TV", "0").start(0);
        }
        casting = true;
        final ListView list = searchForTvs(tv.getSsdpPort());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        // The list must show exactly the one TV, by its friendly name.
        assertEquals(Arrays.asList("Lounge TV"), texts(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The status view may not exist until casting starts, hence the null check.
                TextView status = (TextView) player.findViewById(R.id.dlnaStatusTxt);
                return status != null && status.getText().toString()
                        .equals(activity.getString(R.string.dlna_status_playing, "Lounge TV"));
            }
        });
    }

    private void awaitTv(final String state) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return state.equals(tv.getState());
            }
        });
    }

    /** Joins the TV search as its listener and waits for its end. */
    private static void awaitSearchEnd() throws InterruptedException {
        final CountDownLatch end = new CountDownLatch(1);
        // An error also counts the latch down, so a failed search doesn't hold tearDown for the
        // whole 20 s.
        ScreenShare.getInstance().getProtocol(ScreenShare.DLNA).searchMediaRender(new ScreenShareProtocol.OnMediaRenderFoundListener() {
            public void onMediaRenderFound(List<MediaRender> found, boolean done) {
                if (done) {
                    end.countDown();
                }
            }

            public void onMediaRenderSearchError(String msg) {
                end.countDown();
            }
        });
        assertTrue(end.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void theTvButtonListsTheTvAndChoosingItCastsThePlayingVideo() throws Exception {
        String url = video().getCurrentUrl();
        castToTheTv();
        // The TV must receive the same URL the local video was playing.
        assertEquals(url, tv.getUri());
        assertEquals("PLAYING", tv.getState());
        assertTrue(image((ViewGroup) player.findViewById(R.id.dlnaStatusIcn).getParent(), R.drawable.dlna_connected) != null);
        // While casting, the local VideoView is taken out of the player.
        assertNull(video());
    }

    @Test
    public void whileCastingPauseSeekAndPlayActOnTheTvAndTheBoardShowsItsPosition() throws Exception {
        castToTheTv();
        tap(image(board(), R.drawable.port_pause), 1, 1);
        awaitTv("PAUSED_PLAYBACK");
        ImageView thumb = image(board(), R.drawable.port_progressbutton);
        // A tap 100 px right of the thumb must move the TV past 60000 ms.
        tap(board(), thumb.getLeft() + 100, 1);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return tv.getPosition() > 60000;
            }
        });
        // Whole seconds, so that, for example, 61 s is expected on the board as "01:01".
        final long s = tv.getPosition() / 1000;
        await(new Callable<Boolean>() {
            public Boolean call() {
                return texts(board()).contains(String.format("%02d:%02d", s / 60, s % 60));
            }
        });
        tap(image(board(), R.drawable.port_play), 1, 1);
        awaitTv("PLAYING");
    }

    @Test
    public void leavingTheTvStopsItAndLocalPlayResumesWhereItWas() throws Exception {
        // 65000 ms is reported before casting, so local play can be checked to resume there after
        // leaving the TV.
        engineSends(6, 65000);
        castToTheTv();
        tap(player.findViewById(R.id.dlnaExistBtn), 1, 1);
        awaitTv("STOPPED");
        assertNull(player.findViewById(R.id.dlnaStatusTxt));
        surfaceCreated();
        awaitPlaying();
        assertEquals(65000, ShadowSohuMediaPlayer.startPos);
    }

    @Test
    public void aSearchThatFindsNoTvEndsWithATipAndLocalPlayResumes() throws Exception {
        // Binds a UDP socket only to learn a free port, then closes it so nothing answers SSDP
        // there.
        DatagramSocket nobody = new DatagramSocket();
        int port = nobody.getLocalPort();
        nobody.close();
        searchForTvs(port);
        // Local playback pauses while the search runs.
        assertFalse(SohuMediaPlayer.getInstance().isPlaying());
        // 15 s, longer than one 8 s search, for the no-result toast to appear.
        assertTrue(ApiHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getString(R.string.dlna_search_no_result).equals(ShadowToast.getTextOfLatestToast());
            }
        }, 15000));
        // The search dialog has to be gone before local playback resumes.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(""));
        assertTrue(SohuMediaPlayer.getInstance().isPlaying());
    }

    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void theMenuShowsOnlyItsNewRatesAndTheBoardTakesTimesBeforeItsModeIsBuilt() throws Exception {
        PlayMenu menu = new PlayMenu(activity);
        HashMap<Integer, String> rates = new HashMap<Integer, String>();
        rates.put(4, "a");
        rates.put(3, "b");
        rates.put(2, "c");
        menu.setData(rates);
        // Laid out at 600 by 400 after each setData, so the rows get real sizes.
        layOut(menu, 600, 400);
        rates = new HashMap<Integer, String>();
        rates.put(5, "d");
        rates.put(4, "a");
        // Rate 4 is in both sets, so keeping the old rows or skipping a repeated one would give a
        // different child count.
        menu.setData(rates);
        layOut(menu, 600, 400);
        // two rows and the divider between them, the rows placed
        assertEquals(3, menu.getChildCount());
        for (int i = 0; i < menu.getChildCount(); i++) {
            assertTrue(menu.getChildAt(i).getWidth() > 0);
        }

        // landscape: a total before the first layout; then portrait: a time before its build
        PlayDashboard board = new PlayDashboard(activity);
        // Nothing is asserted for the board; the test passes as long as none of these calls
        // throws.
        board.setMode(true);
        board.setTotalTime(600000);
        layOut(board, 800, 60);
        board.setMode(false);
        board.setCurrentTime(60000);
    }

    @Test
    public void playsAskedForBeforeThePlayerExistsWaitWithoutBlocking() throws Exception {
        // The player is created on the test thread, but play is asked for from another thread
        // before anything else has happened.
        final VideoPlayer early = new VideoPlayer(activity);
        Thread asks = new Thread() {
            public void run() {
                early.play("a", 0);
                early.play("b", 0);
            }
        };
        // A daemon thread, so one that stays blocked can't keep the JVM alive; join waits at most
        // 5 s, and the thread must have finished by then.
        asks.setDaemon(true);
        asks.start();
        asks.join(5000);
        assertFalse(asks.isAlive());
    }
}

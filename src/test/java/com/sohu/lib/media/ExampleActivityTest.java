/*
 * Drives the media library's demo activity and its SohuPlayer under Robolectric, idling the main
 * looper by hand so that posted work runs before each assertion. Tests either start the demo
 * through startDemo, which configures ShadowMediaPlayer before the activity exists, or build a
 * SohuPlayer directly through open, whose awaitOpened polls ApiHost.idleUntil until the engine has
 * recorded the expected start position and the prepared listener has fired. The shared heard list
 * collects callback notes, is cleared between phases, and resetEngine restores
 * ShadowSohuMediaPlayer after every test.
 */
package com.sohu.lib.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.lib.media.delegate.Player;
import com.sohu.lib.media.delegate.Player.PlayerType;
import com.sohu.lib.media.player.SohuPlayer;
import com.sohu.lib.media.view.VideoView;
import com.sohu.sohuacademy.standin.ApiHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.ShadowSohuMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExampleActivityTest {
    /**
     * Only passed on as the data source; the assertions read the start position the engine
     * recorded, not anything fetched from this address.
     */
    private static final String NET = "http://127.0.0.1:9/v/lesson.mp4";

    private Context context;
    /**
     * Filled by the prepared listener and the display callback in arrival order, which the last
     * test compares as a whole list.
     */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void context() {
        context = RuntimeEnvironment.getApplication();
    }

    /** A fresh engine for each test, as a new process would have. */
    @After
    public void resetEngine() {
        ShadowSohuMediaPlayer.reset();
    }

    /**
     * The demo, started on its local video (a minute long) with the system player, which throws
     * on a call its state doesn't allow, as on a device. The demo keeps the path of the first
     * storage folder a test gave, so any source plays here.
     */
    private VideoView startDemo() {
        // Every data source is reported as 60000 ms long with a preparation delay of 0, whatever
        // its path.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        // Set before setupActivity because the listener only applies to players created after it
        // is registered.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            }
        });
        ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);
        // Takes the first child of the surface layout as the VideoView; the cast fails if the
        // activity puts anything else there first.
        VideoView video = (VideoView) ((LinearLayout) activity.findViewById(R.id.surfaceLayout)).getChildAt(0);
        // Runs the work the activity posted during setup, so playback has started before the
        // caller reads isPlaying.
        shadowOf(Looper.getMainLooper()).idle();
        return video;
    }

    @Test
    public void playsWithTheSystemPlayerThenSwitchesToTheSohuPlayer() throws Exception {
        VideoView video = startDemo();
        ExampleActivity activity = (ExampleActivity) video.getContext();
        assertEquals(PlayerType.SYSTEM_TYPE, video.getPlayerType());
        assertTrue(video.isPlaying());

        activity.findViewById(R.id.buttonChangeType).performClick();
        activity.findViewById(R.id.buttonChangePath).performClick();
        activity.findViewById(R.id.button).performClick();
        // Polls up to 500 rounds of 10 ms, about 5 s, idling the looper each round so callbacks
        // posted in the meantime are delivered; it stops as soon as the video plays.
        for (int i = 0; i < 500 && !video.isPlaying(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(PlayerType.SOHU_TYPE, video.getPlayerType());
        assertTrue(video.isPlaying());
        assertEquals(640, video.getVideoWidth());
        // The title text must start with the player type line for SOHU followed by an http
        // address.
        assertTrue(((TextView) activity.findViewById(R.id.title)).getText().toString().startsWith("播放器:SOHU\n地址:http"));
    }

    @Test
    public void aFinishedVideoIsNoLongerPlayedOrAskedThroughItsReleasedPlayer() throws Exception {
        VideoView video = startDemo();
        // Advances the looper clock by 61 s, one second past the 60000 ms duration from startDemo,
        // so the system player reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // With EMULATE set, a call that reached a player in a state that forbids it would throw,
        // so this start must be handled without reaching it; the view then reports 0 and not
        // playing.
        video.start();
        assertEquals(0, video.getCurrentPosition());
        assertFalse(video.isPlaying());
    }

    /** The engine through the library's player: a source at startPos, opened; heard notes "prepared". */
    private SohuPlayer open(SurfaceView view, int startPos) throws Exception {
        SohuPlayer player = new SohuPlayer(context);
        player.setOnPreparedListener(new Player.OnPreparedListener() {
            public void onPrepared(Player p) {
                heard.add("prepared");
            }
        });
        player.setDisplay(view);
        // The third argument is passed as 0; the fourth is the start position that awaitOpened
        // later compares with ShadowSohuMediaPlayer.startPos.
        player.setDataSource(context, NET, 0, startPos);
        player.prepareAsync();
        awaitOpened(startPos);
        return player;
    }

    private void awaitOpened(final int startPos) throws Exception {
        // Both conditions are needed: the recorded start position alone could still match an
        // earlier open before this one reports prepared; the wait gives up after 5000 ms.
        assertTrue(ApiHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowSohuMediaPlayer.startPos == startPos && heard.contains("prepared");
            }
        }, 5000));
    }

    @Test
    public void theEngineOpensAgainAfterASeekWithNothingOpenAndAfterAReleaseWhileOpening() throws Exception {
        SurfaceView view = new SurfaceView(context);
        SohuPlayer player = open(view, 0);
        // A seek between stop and the next open, past its 200 ms delay.
        player.stop();
        player.seekTo(60000);
        // A real sleep rather than idleFor, so a delay kept on a timer thread actually elapses;
        // the idle then delivers whatever that seek posted to the main looper.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared so awaitOpened(5000) needs a new prepared note and can't pass on the first
        // open's.
        heard.clear();
        player.setDataSource(context, NET, 0, 5000);
        player.prepareAsync();
        awaitOpened(5000);

        // A release while the open still runs, then a new player.
        player.stop();
        player.release();
        player = new SohuPlayer(context);
        player.setDisplay(view);
        player.setDataSource(context, NET, 0, 6000);
        player.prepareAsync();
        // Released straight after prepareAsync, while the open is still running; the open at 7000
        // that follows must still succeed on a new player.
        player.release();
        heard.clear();
        open(view, 7000);
    }

    /** Waits up to 10 s for a thread in the given state whose stack names the given text. */
    private static Thread await(Thread.State state, String inStack) throws InterruptedException {
        // 1000 rounds of 10 ms make the 10 s limit; the method returns null on timeout, which
        // callers check.
        for (int i = 0; i < 1000; i++) {
            for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                // Matches the whole stack printed as one string, so inStack can be a method or
                // class name found anywhere in it.
                if (t.getKey().getState() == state && Arrays.toString(t.getValue()).contains(inStack)) {
                    return t.getKey();
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void aSecondSeekWhileTheFirstIsUnderWayIsNotLost() throws Exception {
        final SohuPlayer player = open(new SurfaceView(context), 0);
        heard.clear();
        // Another thread holds the main thread's queue, so the first seek, 200 ms on, waits there
        // as it reports back; the second seek comes meanwhile, and the queue is let go once that
        // seek waits too. Each seek ends with the engine's will-play, which the player reports as
        // prepared.
        final MessageQueue queue = Looper.getMainLooper().getQueue();
        final CountDownLatch held = new CountDownLatch(1);
        // Holding the queue's monitor works because MessageQueue.enqueueMessage synchronizes on
        // the queue itself, so every post to the main looper blocks while this thread keeps it.
        new Thread() {
            public void run() {
                synchronized (queue) {
                    // Counted down only once the monitor is held, so the first seek can't post
                    // before the hold starts.
                    held.countDown();
                    try {
                        // Returns once the test thread is blocked on the queue, or after 10 s
                        // either way; leaving the synchronized block then lets all waiting posts
                        // through.
                        await(Thread.State.BLOCKED, "aSecondSeekWhileTheFirstIsUnderWayIsNotLost");
                    } catch (InterruptedException e) {
                    }
                }
            }
        }.start();
        held.await();
        player.seekTo(100000);
        // Confirms the first seek's timer thread is stuck reporting back, so the second seek
        // really is issued while the first is still under way.
        assertTrue(await(Thread.State.BLOCKED, "MyTimerTask") != null);
        player.seekTo(200000);
        assertTrue(ApiHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return heard.size() == 2;
            }
        }, 3000));
        // The final position must be the second seek's 200000, so it was neither dropped nor
        // overwritten by the first.
        assertEquals(200000, player.getCurrentPosition());
    }

    private void surface(SurfaceView view, boolean created) {
        // Iterates over a copy because a callback may add or remove callbacks while it runs.
        for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            if (created) {
                c.surfaceCreated(view.getHolder());
            } else {
                c.surfaceDestroyed(view.getHolder());
            }
        }
    }

    @Test
    public void aSurfaceMadeAgainAfterThePlayerShowedTheViewReachesTheDisplayCallback() throws Exception {
        final SurfaceView view = new SurfaceView(context);
        SohuPlayer player = new SohuPlayer(context);
        player.setDisplayCallback(new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder holder) {
                heard.add("created");
            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
                heard.add("destroyed");
            }
        });
        // The window's part: the player hides the view, which takes its surface, and shows it
        // again once it knows the player type, which makes a new one.
        player.setDisplay(view);
        // The surface is taken before any data source is set, as when the player hides the view.
        surface(view, false);
        player.setDataSource(context, NET, 0, 0);
        player.prepareAsync();
        // Polls up to 5 s until the player has made the view visible again.
        assertTrue(ApiHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        }, 5000));
        // The final assertion lists only two notes, so neither this call nor the destroy before
        // setDataSource may reach the display callback.
        surface(view, true);
        // The app goes to the background and comes back: the window takes the surface and makes
        // a new one, and the display callback hears of both.
        surface(view, false);
        surface(view, true);
        assertEquals(Arrays.asList("destroyed", "created"), heard);
    }
}

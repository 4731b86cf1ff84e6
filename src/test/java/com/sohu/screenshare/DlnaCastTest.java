package com.sohu.screenshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.sohu.screenshare.mediarender.DlnaMediaRender;
import com.sohu.screenshare.mediarender.MediaRender;
import com.sohu.screenshare.protocol.ScreenShareProtocol;

import standin.TvStandIn;

/**
 * Casting through ScreenShare's DLNA protocol, as PlayerView drives it, to stand-in TVs on loopback.
 * Every search is awaited to its end (8 s), so no search's timer outlives its test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DlnaCastTest {
    private static final String TITLE = "Lesson 1 <intro> & more";
    private static final String URL = "http://127.0.0.1:9/v/lesson.mp4?a=1&b=2";

    private static TvStandIn livingRoom;
    private static TvStandIn bedroom;
    private static MediaRender livingRoomTv;

    private final ScreenShareProtocol dlna = ScreenShare.getInstance().getProtocol(ScreenShare.DLNA);

    @Before
    public void startTvs() throws IOException {
        if (livingRoom == null) {
            livingRoom = new TvStandIn("Living Room TV", "0").start(0);
            bedroom = new TvStandIn("Bedroom TV", "7").start(0);
            System.setProperty("cybergarage.ssdp.host", "127.0.0.1");
        }
    }

    @Test
    public void pushingTheVideoMakesTheTvPlayIt() throws Exception {
        MediaRender tv = cast(livingRoomTv());
        assertEquals(MediaRender.STATUS_PLAYING, tv.getState());
        assertEquals(TITLE, livingRoom.getTitle());
        assertTrue(tv.isSameMedia());
    }

    @Test
    public void pauseResumeAndSeekReachTheTvAndThePositionFollows() throws Exception {
        MediaRender tv = cast(livingRoomTv());
        tv.pause();
        assertEquals(MediaRender.STATUS_PAUSED_PLAYBACK, tv.getState());
        tv.resume();
        assertEquals(MediaRender.STATUS_PLAYING, tv.getState());
        tv.seek(((12 * 60) * 60 + 5) * 1000);
        int position = tv.getPosition();
        assertTrue("position " + position, position >= 43205000 && position < 43215000);
        assertEquals(0, ((DlnaMediaRender) tv).convertMovieDurationToM("NOT_IMPLEMENTED"));
    }

    @Test
    public void stopEndsPlayOnTheTv() throws Exception {
        MediaRender tv = cast(livingRoomTv());
        tv.stop();
        assertEquals(MediaRender.STATUS_STOPPED, tv.getState());
    }

    @Test
    public void aSoapFaultReachesTheCallerAsScreenShareException() {
        MediaRender tv = livingRoomTv();
        tv.prepare(null);
        tv.stop();
        try {
            tv.pause();
            fail();
        } catch (ScreenShareException e) {
            assertEquals(ScreenShareException.ERROR_ACTION_FAIL, e.getMessage());
            assertEquals("Transition not available", e.getDescription());
            assertEquals("pause", e.getFunction());
            assertEquals("Living Room TV", e.getDeviceName());
        }
    }

    @Test
    public void aSearchStartedAsOneEndsFindsTheNextTvWhichGetsItsOwnInstanceId() throws Exception {
        final Search second = new Search();
        Search first = new Search() {
            @Override
            public void onMediaRenderFound(List<MediaRender> mrs, boolean done) {
                super.onMediaRenderFound(mrs, done);
                if (done) {
                    search(bedroom, second);
                }
            }
        };
        MediaRender tv = named(search(livingRoom, first).awaitDone(), "Living Room TV");
        MediaRender other = named(second.awaitDone(), "Bedroom TV");
        cast(tv);
        cast(other);
        assertEquals(MediaRender.STATUS_PLAYING, other.getState());
    }

    @Test
    public void aSearchWithNoTvEndsWithTheEmptyResult() throws Exception {
        DatagramSocket nobody = new DatagramSocket();
        System.setProperty("cybergarage.ssdp.port", String.valueOf(nobody.getLocalPort()));
        nobody.close();
        Search search = new Search();
        dlna.reset();
        dlna.searchMediaRender(search);
        assertTrue(search.awaitDone().isEmpty());
    }

    private MediaRender livingRoomTv() {
        if (livingRoomTv == null) {
            livingRoomTv = named(search(livingRoom, new Search()).awaitDone(), "Living Room TV");
        }
        return livingRoomTv;
    }

    /** As PlayerView does: reset, then search, here on the TV's SSDP port. */
    private Search search(TvStandIn tv, Search search) {
        System.setProperty("cybergarage.ssdp.port", String.valueOf(tv.getSsdpPort()));
        dlna.reset();
        dlna.searchMediaRender(search);
        return search;
    }

    /** As PlayerView does on choosing a TV: prepare, check its formats, play the URL. */
    private static MediaRender cast(MediaRender tv) throws ScreenShareException {
        tv.prepare(null);
        assertTrue(tv.getSupportedFormat().contains("mp4"));
        MediaRender.PlayParam param = new MediaRender.PlayParam();
        param.title = TITLE;
        param.url = URL;
        tv.play(param);
        return tv;
    }

    private static MediaRender named(List<MediaRender> found, String name) {
        assertEquals(1, found.size());
        assertEquals(name, found.get(0).getName());
        return found.get(0);
    }

    static class Search implements ScreenShareProtocol.OnMediaRenderFoundListener {
        private final CountDownLatch done = new CountDownLatch(1);
        private volatile List<MediaRender> found;

        @Override
        public void onMediaRenderFound(List<MediaRender> mrs, boolean isDone) {
            found = new ArrayList<MediaRender>(mrs);
            if (isDone) {
                done.countDown();
            }
        }

        @Override
        public void onMediaRenderSearchError(String msg) {
            fail(msg);
        }

        List<MediaRender> awaitDone() {
            try {
                assertTrue(done.await(20, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return found;
        }
    }
}
